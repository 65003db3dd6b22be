/*
 * Answers a download request by resolving the fname query parameter against the root directory and
 * streaming that file with a generic binary content type. A missing parameter, or a path that is
 * not a regular file, gets 404 with no body.
 */
package app.server;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.FileEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

/**
 * /dodownload?fname=: sends the file (path relative to the root) as an attachment.
 */
public class DownloadHandler implements HttpRequestHandler {

    private String rootDir;

    public DownloadHandler(String rootDir) {
        this.rootDir = rootDir;
    }

    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException {
        String fname = Uri.parse(request.getRequestLine().getUri()).getQueryParameter("fname");
        File file = fname == null ? null : new File(rootDir, fname);
        if (file == null || !file.isFile()) {
            response.setStatusCode(HttpStatus.SC_NOT_FOUND);
            return;
        }
        // 头部只能是 ASCII，文件名按 RFC 5987 编码
        String name = URLEncoder.encode(file.getName(), "UTF-8").replace("+", "%20");
        response.setHeader("Content-Disposition", "attachment; filename=\"" + name + "\"; filename*=UTF-8''" + name);
        response.setEntity(new FileEntity(file, "application/octet-stream"));
    }
}
