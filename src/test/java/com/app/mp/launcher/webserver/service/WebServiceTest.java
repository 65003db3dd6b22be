/*
 * Integration tests for the on-device web service. Before each test the server port is set, the
 * WebService is created through Robolectric, and the test waits until a TCP connect to that port
 * succeeds; after each test the service is destroyed. Tests then talk to it over real HTTP through
 * request, which returns the status, body and headers. They cover the index and folder pages, the
 * installed-app list, multipart upload with progress and an install intent for APKs, download and
 * delete, gzip encoding, and a second server on a taken port, and one test drives the two
 * broadcast receivers directly.
 */
package com.app.mp.launcher.webserver.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.SpannedString;

import com.app.mp.TestSupport;
import com.app.mp.launcher.webserver.receiver.ServiceListener;
import com.app.mp.launcher.webserver.receiver.StorageListener;
import com.app.mp.launcher.webserver.receiver.StorageReceiver;
import com.app.mp.launcher.webserver.receiver.WSReceiver;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import app.server.AppInfo;
import app.server.AppPaths;
import app.server.LocalHttpServer;

@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {
    /**
     * One fixed local port is shared by the service and every request, so another process holding
     * it would make startService time out.
     */
    private static final int PORT = 19906;

    private ServiceController<WebService> service;
    private File root;

    @Before
    public void startService() {
        // Must be set before the service is created so that its server binds to PORT.
        AppPaths.Config.serverPort = PORT;
        root = new File(AppPaths.rootPath);
        service = Robolectric.buildService(WebService.class).create();
        // The server starts on its own thread, so tests wait, for up to 10000 ms, until a socket
        // connect succeeds before sending requests.
        assertTrue(TestSupport.idleUntil(() -> {
            try (Socket s = new Socket("127.0.0.1", PORT)) {
                return true;
            } catch (Exception e) {
                return false;
            }
        }, 10000));
    }

    @After
    public void stopService() {
        service.destroy();
    }

    @Test
    public void servesIndexListingAnd404() throws Exception {
        File dir = new File(root, "sub");
        dir.mkdirs();
        Files.write(new File(dir, "a.txt").toPath(), "hello".getBytes());

        // The index page carries the upload form posting to /doupload and links to folders in the
        // root, such as sub/.
        Response index = request("GET", "/", null);
        assertEquals(200, index.status);
        assertTrue(index.text().contains("<h1>MP 远程安装</h1>"));
        assertTrue(index.text().contains("action=\"/doupload\""));
        assertTrue(index.text().contains("sub/"));

        Response listing = request("GET", "/sub/", null);
        assertEquals(200, listing.status);
        assertTrue(listing.text().contains("<h1>/sub/</h1>"));
        // Files are listed with their size in bytes ("hello" is 5 B) and a download link whose
        // fname is the URL-encoded path from the root.
        assertTrue(listing.text().contains("a.txt (5 B)"));
        assertTrue(listing.text().contains("/dodownload?fname=%2Fsub%2Fa.txt"));

        assertEquals(404, request("GET", "/missing.html", null).status);

        // A new start rewrites the pages.
        Files.write(new File(root, "index.html").toPath(), "old".getBytes());
        // Restarting through the same before and after methods gives a new service on the same
        // port, which must replace the stale index.html written above.
        stopService();
        startService();
        assertTrue(request("GET", "/", null).text().contains("<h1>MP 远程安装</h1>"));
    }

    @Test
    public void receiversTellTheirListenersWhatHappened() {
        List<String> events = new ArrayList<>();
        StorageReceiver storage = new StorageReceiver();
        storage.setListener(new StorageListener() {
            public void onMounted() {
                events.add("mounted");
            }

            public void onUnmounted() {
                events.add("unmounted");
            }
        });
        WSReceiver ws = new WSReceiver();
        ws.setListener(new ServiceListener() {
            public void onAvailable() {
                events.add("available");
            }

            public void onUnavailable() {
                events.add("unavailable");
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        // ACTION_MEDIA_EJECT, not an unmount action, is the intent used here to report unmounted.
        storage.onReceive(app, new Intent(Intent.ACTION_MEDIA_MOUNTED));
        storage.onReceive(app, new Intent(Intent.ACTION_MEDIA_EJECT));
        // The service receiver reacts to the two custom action strings; since events records calls
        // in order, the exact final list also proves that no callback fired twice.
        ws.onReceive(app, new Intent("org.join.action.SERV_AVAILABLE"));
        ws.onReceive(app, new Intent("org.join.action.SERV_UNAVAILABLE"));
        assertEquals("[mounted, unmounted, available, unavailable]", events.toString());
    }

    @Test
    public void appListHasTheLauncherAppsOfThePackageManager() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.example.player";
        pkg.versionName = "2.1.0";
        pkg.versionCode = 21;
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = pkg.packageName;
        // Both the installed package and a launcher entry for MAIN/LAUNCHER are registered; the
        // app name checked below exists only in the entry's label and the version fields only in
        // the package.
        shadowOf(app.getPackageManager()).installPackage(pkg);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg.packageName;
        launcher.activityInfo.name = "com.example.player.Main";
        launcher.nonLocalizedLabel = new SpannedString("Player");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);

        Response response = request("GET", "/getapplist", null);
        assertEquals(200, response.status);
        List<AppInfo> apps = new Gson().fromJson(response.text(), new TypeToken<List<AppInfo>>() { }.getType());
        AppInfo found = null;
        // The list may hold other apps, so the match is found by package name; if it is missing,
        // found stays null and the assertions fail.
        for (AppInfo a : apps) {
            if (pkg.packageName.equals(a.packageName)) {
                found = a;
            }
        }
        assertEquals("Player", found.appName);
        assertEquals("2.1.0", found.versionName);
        assertEquals(21, found.versionCode);
    }

    @Test
    public void uploadStoresFilesReportsProgressAndInstallsTheApk() throws Exception {
        String b = "----mpboundary";
        // The body has three parts: a plain field named note, then two files. The first filename
        // is a full Windows path, and only readme.txt should be kept.
        String body = "--" + b + "\r\nContent-Disposition: form-data; name=\"note\"\r\n\r\nx\r\n"
                + "--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"C:\\tmp\\readme.txt\"\r\n"
                + "Content-Type: text/plain\r\n\r\nread me\r\n"
                + "--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"game.apk\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\nPK-apk-bytes\r\n--" + b + "--\r\n";
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);

        // The id query parameter names this upload so that its progress can be fetched from
        // /doprogress with the same id.
        Response upload = request("POST", "/doupload?id=up1", bytes, "Content-Type", "multipart/form-data; boundary=" + b);
        assertEquals(200, upload.status);
        // The response is a JSON array of the stored file names in upload order, and the plain
        // field is not listed.
        assertEquals("[\"readme.txt\",\"game.apk\"]", upload.text());
        assertEquals("read me", new String(Files.readAllBytes(new File(root, "readme.txt").toPath())));
        File apk = new File(root, "game.apk");
        assertEquals("PK-apk-bytes", new String(Files.readAllBytes(apk.toPath())));

        Map<String, Object> progress = json(request("GET", "/doprogress?id=up1", null));
        // Gson reads JSON numbers as doubles, hence the casts. Progress counts the whole request
        // body, boundaries included, so both values equal bytes.length and percent is 100.
        assertEquals((double) bytes.length, progress.get("bytesRead"));
        assertEquals((double) bytes.length, progress.get("contentLength"));
        assertEquals(100.0, progress.get("percent"));
        // An unknown id reports 0 percent rather than an error.
        assertEquals(0.0, json(request("GET", "/doprogress?id=unknown", null)).get("percent"));

        // Only the .apk upload starts an install view intent; the final null shows that the text
        // file started nothing.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void downloadsAFileAsAttachmentAndDeletesIt() throws Exception {
        // The space in the name checks that the fname parameter is URL-decoded on the way in.
        File file = new File(root, "movie list.txt");
        Files.write(file.toPath(), "abc".getBytes());

        Response download = request("GET", "/dodownload?fname=movie%20list.txt", null);
        assertEquals(200, download.status);
        // The attachment filename is sent back percent-encoded, not as the raw name with a space.
        assertTrue(download.header("Content-Disposition").startsWith("attachment; filename=\"movie%20list.txt\""));
        assertEquals("abc", download.text());

        // Gson turns JSON booleans into Boolean, so comparing with true works. A second delete of
        // the same name reports false, and the later download gets 404.
        assertEquals(true, json(request("GET", "/dodelete?fname=movie%20list.txt", null)).get("deleted"));
        assertFalse(file.exists());
        assertEquals(false, json(request("GET", "/dodelete?fname=movie%20list.txt", null)).get("deleted"));
        assertEquals(404, request("GET", "/dodownload?fname=movie%20list.txt", null).status);
    }

    @Test
    public void gzipsOnlyWebFilesForClientsThatAcceptIt() throws Exception {
        // .js and .css are web files that should be gzipped; .txt is the control that must go out
        // plain even when gzip is accepted.
        String[][] files = {{"app.js", "var a = 1;"}, {"site.css", "body { color: red; }"}, {"data.txt", "plain"}};
        for (String[] f : files) {
            Files.write(new File(root, f[0]).toPath(), f[1].getBytes());
        }
        // index.html here is the page the service writes at start, not a file written by the test.
        for (String name : new String[]{"/app.js", "/site.css", "/index.html"}) {
            Response r = request("GET", name, null, "Accept-Encoding", "gzip");
            assertEquals(name, "gzip", r.header("Content-Encoding"));
            byte[] plain = Files.readAllBytes(new File(root, name).toPath());
            assertEquals(name, new String(plain), new String(gunzip(r.body)));
            // When gzip is not requested, the same file comes back uncompressed.
            assertNull(request("GET", name, null).header("Content-Encoding"));
        }
        Response txt = request("GET", "/data.txt", null, "Accept-Encoding", "gzip");
        assertNull(txt.header("Content-Encoding"));
        assertEquals("plain", txt.text());

        // The root path also goes out gzipped, so compression applies to the page served for / and
        // not only to names that end in a web extension.
        Response index = request("GET", "/", null, "Accept-Encoding", "gzip");
        assertEquals("gzip", index.header("Content-Encoding"));
        assertTrue(new String(gunzip(index.body), StandardCharsets.UTF_8).contains("action=\"/doupload\""));
    }

    @Test
    public void secondServerOnATakenPortReportsErrorAndDoesNotStart() throws Exception {
        List<String> events = new ArrayList<>();
        // A second server on the port the service already holds; the test never stops it, so it
        // has to end on its own.
        LocalHttpServer second = new LocalHttpServer(PORT, AppPaths.rootPath);
        second.setListener(new LocalHttpServer.ServerListener() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onStop() {
                events.add("stop");
            }

            @Override
            public void onError(int errorCode) {
                events.add("error " + errorCode);
            }
        });
        second.start();
        // join waits up to 10000 ms for the server thread to end.
        second.join(10000);

        assertFalse(second.isAlive());
        // The failed bind reports error 258 and then stop, never start, and the running service
        // still answers afterwards.
        assertEquals("[error 258, stop]", events.toString());
        assertEquals(200, request("GET", "/", null).status);
    }

    /**
     * Parses a JSON object body into a map in which numbers become Double and booleans become
     * Boolean.
     */
    private static Map<String, Object> json(Response r) {
        return new Gson().fromJson(r.text(), new TypeToken<Map<String, Object>>() { }.getType());
    }

    private static byte[] gunzip(byte[] data) throws Exception {
        return read(new GZIPInputStream(new ByteArrayInputStream(data)));
    }

    /**
     * Copies the stream to its end in 4096-byte chunks, then closes it.
     */
    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * The headers must come as name, value pairs in order, and each pair is set on the connection.
     */
    private static Response request(String method, String path, byte[] body, String... headers) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + path).openConnection();
        conn.setRequestMethod(method);
        // Connection: close stops keep-alive, so the server sees each request on a new socket.
        conn.setRequestProperty("Connection", "close");
        for (int i = 0; i < headers.length; i += 2) {
            conn.setRequestProperty(headers[i], headers[i + 1]);
        }
        if (body != null) {
            conn.setDoOutput(true);
            // Fixed-length streaming sends the body with a Content-Length header instead of
            // chunked encoding.
            conn.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
        }
        Response r = new Response();
        r.status = conn.getResponseCode();
        r.conn = conn;
        // HttpURLConnection throws from getInputStream for status 400 and above, so error bodies
        // come from getErrorStream, which may be null; an empty array is used in that case.
        InputStream in = r.status < 400 ? conn.getInputStream() : conn.getErrorStream();
        r.body = in == null ? new byte[0] : read(in);
        conn.disconnect();
        return r;
    }

    /**
     * Holds what a request returned; header reads from the connection kept in conn.
     */
    private static class Response {
        int status;
        byte[] body;
        HttpURLConnection conn;

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        String header(String name) {
            return conn.getHeaderField(name);
        }
    }
}
