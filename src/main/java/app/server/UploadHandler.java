/*
 * Streams a multipart upload through Commons FileUpload's item iterator, reading each part
 * straight from the HttpCore request entity through an adapter RequestContext. Each file part is
 * written under the root by its base name and added to the list that becomes the JSON answer. A
 * file ending in .apk is also made readable to all and passed to PackageInstallService. While
 * bytes arrive, a progress listener updates the static progress map under the request's id, and
 * ProgressHandler reads that same map on other connections' threads, which is why the map is
 * synchronized.
 */
package app.server;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lib.entry.App;
import com.services.PackageInstallService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.ProgressListener;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

/**
 * /doupload?id=: saves the files of a multipart upload into the root and answers their names as
 * JSON; an uploaded APK is handed to the installer. The progress is kept under id for ProgressHandler.
 */
public class UploadHandler implements HttpRequestHandler {

    /**
     * Upload id -> {bytes read, request length}.
     */
    static final Map<String, long[]> progress = Collections.synchronizedMap(new HashMap<String, long[]>());

    private String rootDir;

    public UploadHandler(String rootDir) {
        this.rootDir = rootDir;
    }

    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException {
        final String id = Uri.parse(request.getRequestLine().getUri()).getQueryParameter("id");
        // Precondition: the request carries a body, such as a POST, as the cast to
        // HttpEntityEnclosingRequest needs.
        final HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();

        FileUpload upload = new FileUpload();
        upload.setProgressListener(new ProgressListener() {
            @Override
            public void update(long bytesRead, long contentLength, int items) {
                // Each update stores a new array, so a reader never pairs bytesRead from one
                // update with the length from another.
                progress.put(id, new long[]{bytesRead, contentLength});
            }
        });

        List<String> names = new ArrayList<>();
        try {
            FileItemIterator items = upload.getItemIterator(new RequestContext() {
                @Override
                public String getCharacterEncoding() {
                    return "UTF-8";
                }

                @Override
                public String getContentType() {
                    // FileUpload takes the multipart boundary from this Content-Type value.
                    return entity.getContentType().getValue();
                }

                @Override
                public int getContentLength() {
                    // An unknown length, as with a chunked body, is -1 and stays -1 after the
                    // cast.
                    return (int) entity.getContentLength();
                }

                @Override
                public InputStream getInputStream() throws IOException {
                    return entity.getContent();
                }
            });
            while (items.hasNext()) {
                FileItemStream item = items.next();
                // 跳过普通字段和未选文件的文件框
                if (item.isFormField() || TextUtils.isEmpty(item.getName())) {
                    continue;
                }
                // 有的浏览器带上客户端路径(含 Windows 的 \)，只取文件名
                File file = new File(rootDir, FilenameUtils.getName(item.getName()));
                // A file of the same name is overwritten, and missing parent directories are
                // created.
                FileUtils.copyInputStreamToFile(item.openStream(), file);
                names.add(file.getName());
                // The extension check ignores case, so ".APK" is installed too.
                if (file.getName().toLowerCase().endsWith(".apk")) {
                    // 系统安装器以另一个用户读取这个文件
                    file.setReadable(true, false);
                    PackageInstallService.install(App.getContext(), file.getAbsolutePath());
                }
            }
        } catch (FileUploadException e) {
            // Rethrown with the original as cause; files saved before the failure stay in the
            // root.
            throw new HttpException(e.getMessage(), e);
        }
        // Names are in upload order, and skipped parts are not listed, so an upload without a file
        // answers [].
        response.setEntity(new StringEntity(new Gson().toJson(names), ContentType.APPLICATION_JSON));
    }
}
