/*
 * Answers with the device's launcher apps as JSON from LauncherAppList, building the list anew on
 * each request.
 */
package app.server;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

/**
 * /getapplist: the launcher apps of the device as JSON.
 */
public class StaticTextHandler implements HttpRequestHandler {

    public StaticTextHandler(String rootDir) {
        // 应用列表不读根目录
    }

    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException {
        String json = new LauncherAppList().listLauncherApps();
        // Naming the charset makes StringEntity encode the body as UTF-8 and put that charset into
        // the Content-Type header, so non-ASCII app names arrive intact.
        response.setEntity(new StringEntity(json, ContentType.create("application/json", "UTF-8")));
    }
}
