package app.server;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.entity.FileEntity;

/**
 * Serves a file with the given content type, gzip-compressed when enabled, accepted by the client
 * and the file is a web page, script or style sheet.
 */
public class FileEntityProvider extends EntityProvider<File, String> {

    @Override
    public HttpEntity createEntity(HttpRequest request, File file, String contentType) {
        if (AppPaths.Config.enableGzip && GzipSupport.getInstance().acceptsGzip(request) && WebFileTypes.isWebFile(file)) {
            // false means the file on disk is plain, so it is compressed while it is written and
            // sent chunked.
            return new GzipFileEntity(file, contentType, false);
        }
        // Otherwise the plain file is sent with its known length.
        return new FileEntity(file, contentType);
    }
}
