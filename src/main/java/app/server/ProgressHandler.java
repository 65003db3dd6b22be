/*
 * Reports the upload progress that UploadHandler's listener records in its shared progress map.
 * The entry is looked up by the id query parameter and answered as JSON, with keys in insertion
 * order because of the LinkedHashMap.
 */
package app.server;

import android.net.Uri;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

/**
 * /doprogress?id=: the progress of that upload as JSON {id, bytesRead, contentLength, percent};
 * zeros for an id not (yet) known.
 */
public class ProgressHandler implements HttpRequestHandler {

    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException {
        String id = Uri.parse(request.getRequestLine().getUri()).getQueryParameter("id");
        long[] p = UploadHandler.progress.get(id);
        if (p == null) {
            // A new long[2] holds zeros, so an unknown id reports 0 bytes, length 0 and 0 percent.
            p = new long[2];
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("id", id);
        result.put("bytesRead", p[0]);
        result.put("contentLength", p[1]);
        // Whole-number percent, computed only for a positive length, so an unknown length of -1
        // gives 0. Example: 512 of 2048 bytes gives 25.
        result.put("percent", p[1] > 0 ? p[0] * 100 / p[1] : 0);
        response.setEntity(new StringEntity(new Gson().toJson(result), ContentType.APPLICATION_JSON));
    }
}
