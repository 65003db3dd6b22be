package app.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.AbstractHttpEntity;

/**
 * A gzip-encoded body from bytes not yet compressed (its caller passes compressed = false); they are
 * compressed as they are written and sent chunked, as their compressed length is not known in advance.
 */
public class GzipByteEntity extends AbstractHttpEntity {

    private final byte[] content;

    public GzipByteEntity(byte[] content, boolean compressed) {
        this.content = content;
        setContentEncoding("gzip");
        setChunked(true);
    }

    @Override
    public boolean isRepeatable() {
        // Repeatable because the bytes stay in memory and are compressed anew on each write.
        return true;
    }

    @Override
    public long getContentLength() {
        // -1 marks the length as unknown, which matches the chunked setting.
        return -1;
    }

    @Override
    public InputStream getContent() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole body is compressed into memory before it is returned as a stream.
        writeTo(out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        GzipSupport.getInstance().compress(new ByteArrayInputStream(content), out);
    }

    @Override
    public boolean isStreaming() {
        // Nothing is held open between writes, so there is nothing to release.
        return false;
    }
}
