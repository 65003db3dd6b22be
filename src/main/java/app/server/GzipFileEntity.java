/*
 * Wraps a file as a gzip-encoded HTTP body in one of two modes chosen by compressed. A file that
 * already holds gzip data is copied as it is and reports its real length. A plain file is run
 * through GzipSupport.compress while it is written. writeTo does the work for both modes, and
 * getContent reuses it for the plain case by compressing into memory.
 */
package app.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.http.entity.AbstractHttpEntity;

/**
 * A gzip-encoded body from a file; a file not yet compressed is compressed as it is written
 * (sent chunked, as its compressed length is not known in advance).
 */
public class GzipFileEntity extends AbstractHttpEntity {

    private final File file;
    private final boolean compressed;

    public GzipFileEntity(File file, String contentType, boolean compressed) {
        this.file = file;
        this.compressed = compressed;
        setContentType(contentType);
        setContentEncoding("gzip");
        // Only a precompressed file has a known length; the plain case has to be chunked because
        // getContentLength reports -1.
        setChunked(!compressed);
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public long getContentLength() {
        // -1 is the HttpCore value for an unknown length.
        return compressed ? file.length() : -1;
    }

    @Override
    public InputStream getContent() throws IOException {
        if (compressed) {
            return new FileInputStream(file);
        }
        // The whole compressed body is held in memory, so memory use grows with the file's size.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeTo(out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            if (compressed) {
                IOUtils.copy(in, out);
            } else {
                GzipSupport.getInstance().compress(in, out);
            }
        } finally {
            // Closing in finally releases the file even when the copy or the compression throws;
            // out stays open for the connection.
            in.close();
        }
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}
