package app.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.http.Header;
import org.apache.http.HttpRequest;

/**
 * Gzip negotiation and compression for the web server.
 */
public class GzipSupport {

    public static GzipSupport getInstance() {
        return InstanceHolder.instance;
    }

    static class InstanceHolder {
        /**
         * Created when the holder class is first loaded, that is on the first getInstance call.
         */
        static GzipSupport instance = new GzipSupport();
    }

    private GzipSupport() {

    }

    public boolean acceptsGzip(HttpRequest request) {
        Header header = request.getFirstHeader("Accept-Encoding");
        // Only the first Accept-Encoding header is read, and it is matched as a case-insensitive
        // substring.
        return header != null && header.getValue().toLowerCase().contains("gzip");
    }

    /**
     * Writes the compressed input to out; out is finished but left open.
     */
    public void compress(InputStream in, OutputStream out) throws IOException {
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        IOUtils.copy(in, gzip);
        // finish writes the gzip trailer without closing out, so the connection stays usable.
        gzip.finish();
    }
}
