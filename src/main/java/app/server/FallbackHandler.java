/*
 * Maps the request path onto a file under the root directory and picks the response by what it
 * finds. A directory is rendered through a template whose context listing builds; a file is handed
 * to RequestEntityFactory with a content type guessed from its name; any other path gets a plain
 * 404 body. listing sorts the directory's entries and turns each into a small map that the
 * template reads.
 */
package app.server;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

/**
 * Every other path, taken relative to the root: "/" renders index.html and any other directory the
 * listing template, both with the directory's files; a file is sent as it is; anything else is 404.
 */
public class FallbackHandler implements HttpRequestHandler {

    private String rootDir;

    public FallbackHandler(String rootDir) {
        this.rootDir = rootDir;
    }

    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException {
        String path = Uri.parse(request.getRequestLine().getUri()).getPath();
        // Uri.getPath gives the decoded path, which is joined to the root: "/docs" maps to
        // rootDir/docs.
        File file = new File(rootDir, path);
        RequestEntityFactory factory = RequestEntityFactory.getInstance();
        if (file.isDirectory()) {
            // 模板结果的实体不一定带 text/html，这里先定下
            response.setHeader("Content-Type", "text/html; charset=UTF-8");
            // Only the root path itself uses index.html; "/docs" and "/docs/" both use
            // dirlist.html.
            String template = "/".equals(path) ? "index.html" : "dirlist.html";
            response.setEntity(factory.createTemplateEntity(request, template, listing(path, file)));
        } else if (file.isFile()) {
            // guessContentTypeFromName returns null for an extension it does not know, and that
            // null is passed on as the type.
            response.setEntity(factory.createFileEntity(request, file, URLConnection.guessContentTypeFromName(file.getName())));
        } else {
            response.setStatusCode(HttpStatus.SC_NOT_FOUND);
            response.setEntity(new StringEntity("404 Not Found"));
        }
    }

    /**
     * Template context: path (ending in "/") and files, each with name, size and isDir.
     */
    private Map<String, Object> listing(String path, File dir) {
        File[] children = dir.listFiles();
        // File sorts by path name, case-sensitively on Android, so directories and files are mixed
        // in name order.
        Arrays.sort(children);
        List<Map<String, Object>> files = new ArrayList<>();
        for (File child : children) {
            Map<String, Object> item = new HashMap<>();
            item.put("name", child.getName());
            // size is formatted text such as "1.5 MB", not a number.
            item.put("size", ServerUtils.getInstance().formatFileSize(child.length()));
            item.put("isDir", child.isDirectory());
            files.add(item);
        }
        Map<String, Object> context = new HashMap<>();
        // With the trailing slash, path + name is the entry's path: "/docs" becomes "/docs/", and
        // a.txt then gives "/docs/a.txt".
        context.put("path", path.endsWith("/") ? path : path + "/");
        context.put("files", files);
        return context;
    }
}
