/*
 * Checks StartupActivity's upgrade check end to end against a local AppStoreServer whose catalog
 * holds only an upgrade entry. Each test writes that entry with serve, builds a real APK with
 * versionCode 2 through aapt when needed, and starts the activity with start, which waits for the
 * upgrade dialog or for another activity to start. A newer version with a matching MD5 leads to
 * the dialog and an install intent for upgrade.apk in the app's files directory. A wrong checksum,
 * the same version, or no server leads straight to LauncherActivity.
 */
package com.app.mp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.app.mp.launcher.LauncherActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import appstore.AppStoreServer;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {
    private static final String CONTENT = "1. new home page";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set by serve and stopped after each test; a test that stops it itself sets it to null so the
     * stop is not repeated.
     */
    private AppStoreServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void aNewerVersionIsDownloadedCheckedAndOfferedAndOkInstallsIt() throws Exception {
        File apk = buildApk(tmp.newFolder("files"));
        // Version 2 with the APK's true MD5; the catalog URL points at files/upgrade.apk beside
        // the catalog, where buildApk just wrote the file.
        serve("2", md5(apk));
        StartupActivity startup = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(CONTENT, ((TextView) dialog.findViewById(R.id.update_content)).getText().toString());

        dialog.findViewById(R.id.update_ok).performClick();
        Intent install = shadowOf(startup).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent must point at upgrade.apk in the app's files directory, and its bytes
        // must hash to the same MD5 as the served APK.
        assertEquals(Uri.fromFile(new File(startup.getFilesDir(), "upgrade.apk")), install.getData());
        assertEquals(md5(apk), md5(new File(install.getData().getPath())));
    }

    @Test
    public void anApkAlreadyDownloadedIsOfferedWithoutDownloadAndCancelOpensTheLauncher() throws Exception {
        // Built in an apk folder rather than files, so the server has nothing to serve and only
        // the copy in the app's files directory exists.
        File apk = buildApk(tmp.newFolder("apk"));
        Files.copy(apk.toPath(), new File(RuntimeEnvironment.getApplication().getFilesDir(), "upgrade.apk").toPath());
        serve("2", md5(apk)); // the server has no file to download
        StartupActivity startup = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.update_cancel).performClick();
        assertLauncherOpened(startup);
    }

    @Test
    public void wrongMd5SameVersionOrNoServerGoOnToTheLauncher() throws Exception {
        File apk = buildApk(tmp.newFolder("files"));
        // This checksum does not match the served APK, and the download must not be kept, as
        // checked below.
        serve("2", "0123456789abcdef0123456789abcdef");
        StartupActivity startup = start();
        assertLauncherOpened(startup);
        assertFalse(new File(startup.getFilesDir(), "upgrade.apk").exists());
        server.stop();

        serve("1", md5(apk)); // the app's own version
        assertLauncherOpened(start());
        server.stop();
        server = null;

        assertLauncherOpened(start());
        // No start in this test showed a dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    private void assertLauncherOpened(StartupActivity startup) {
        Intent next = shadowOf(startup).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(startup.isFinishing());
    }

    /** Starts the app and waits until it shows the dialog or opens another page. */
    private static StartupActivity start() {
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // peek leaves the intent queued, so assertLauncherOpened can still take it.
        assertTrue(TestSupport.idleUntil(() -> shadowOf(startup).peekNextStartedActivity() != null
                || ShadowDialog.getLatestDialog() != null, 30000));
        return startup;
    }

    /** The app-store stand-in answering this upgrade, its APK at files/upgrade.apk beside the catalog. */
    private void serve(String version, String md5) throws Exception {
        File catalog = tmp.newFile();
        Files.writeString(catalog.toPath(), "{\"upgrade\":{\"version\":\"" + version + "\",\"md5\":\"" + md5
                + "\",\"url\":\"{base}files/upgrade.apk\",\"content\":\"" + CONTENT + "\"}}");
        server = TestSupport.startServer(catalog);
    }

    /** An APK of package com.app.mp with versionCode 2, made by aapt. */
    private static File buildApk(File dir) throws Exception {
        File manifest = new File(dir, "AndroidManifest.xml");
        Files.writeString(manifest.toPath(), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"com.app.mp\" android:versionCode=\"2\" android:versionName=\"2\"/>");
        File apk = new File(dir, "upgrade.apk");
        // aapt packages only the manifest, linked against framework-res.apk; it must be on the
        // PATH and exit with 0.
        Process aapt = new ProcessBuilder("aapt", "package", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
        assertEquals(0, aapt.waitFor());
        // Deleting the manifest leaves only upgrade.apk in the folder.
        manifest.delete();
        // Confirms that the package manager can parse the archive and reads versionCode 2 from it.
        assertEquals(2, RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageArchiveInfo(apk.getPath(), 0).versionCode);
        return apk;
    }

    private static String md5(File file) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
        // BigInteger(1, ...) reads the digest as positive, and %032x pads it with leading zeros to
        // 32 hex digits, so a digest whose first byte is 0x0a still begins with "0a".
        return String.format("%032x", new BigInteger(1, digest));
    }
}
