/*
 * Deletes the file under the root that the fname query parameter names and reports the outcome as
 * JSON.
 */
package app.server;

import android.net.Uri;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

/**
 * /dodelete?fname=: deletes the file (path relative to the root), answering {"deleted":true|false}.
 */
public class FileCheckHandler implements HttpRequestHandler {

    private String rootDir;

    public FileCheckHandler(String rootDir) {
        this.rootDir = rootDir;
    }

    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException {
        String fname = Uri.parse(request.getRequestLine().getUri()).getQueryParameter("fname");
        // A missing fname skips the delete and reports false; File.delete also returns false for a
        // missing file or a non-empty directory, so these answer {"deleted":false}.
        boolean deleted = fname != null && new File(rootDir, fname).delete();
        response.setEntity(new StringEntity("{\"deleted\":" + deleted + "}", ContentType.APPLICATION_JSON));
    }
}
