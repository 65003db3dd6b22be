/*
 * Drives the launcher's sixth tab, a grid of six tools, under Robolectric and checks what each
 * tool does: its labels and server address, the memory cleaner and its cancel button, the network
 * speed test, the device info dialog, and the pages or settings it opens. Every test goes through
 * click, which builds the activity once, steps the tab bar right five times and keeps the tab's
 * view in tools; later clicks in the same test reuse both. System behaviour comes from Robolectric
 * shadows set up before the click. Results are read from the latest dialog, toast or started
 * intent, with TestSupport.idleUntil used where the work runs off the main thread.
 */
package app.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.TextView;

import com.app.mp.R;
import com.app.mp.TestSupport;
import com.app.mp.launcher.LauncherActivity;
import com.app.mp.launcher.adapter.LauncherPagerAdapter;
import com.app.mp.launcher.webserver.service.WebService;
import com.app.mp.launcher.widget.ArcGradientView;
import com.app.mp.launcher.widget.LauncherViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import appstore.AppStoreServer;

@RunWith(RobolectricTestRunner.class)
public class RemoteInstallFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both stay null until the first click of a test and are then shared by its later clicks;
     * JUnit makes a new instance per test, so every test starts from a fresh launcher.
     */
    private LauncherActivity activity;
    private View tools;

    /** Robolectric gives no process memory: a process's pid stands for its dalvikPrivateDirty (kB). */
    @Implements(ActivityManager.class)
    public static class MemoryShadow extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            // Only the first pid is read and a single entry is returned, so a call for pid 12636
            // reports 12636 kB.
            info.dalvikPrivateDirty = pids[0];
            return new Debug.MemoryInfo[]{info};
        }
    }

    /** The launcher, then right on the tab bar up to the sixth tab, and a click on a tool. */
    private void click(int toolId) {
        if (activity == null) {
            activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
            // Giving the window focus lets the view root deliver the key events below.
            root.windowFocusChanged(true);
            // Ten events alternate down (even i) and up (odd i), which makes five DPAD_RIGHT
            // presses; the looper is idled before each so focus moves settle, and the pager must
            // then sit on page 5, the sixth tab.
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                root.dispatchInputEvent(new KeyEvent(i % 2 == 0 ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_DPAD_RIGHT));
            }
            shadowOf(Looper.getMainLooper()).idle();
            LauncherViewPager pager = activity.findViewById(R.id.main_page);
            assertEquals(5, pager.getCurrentItem());
            // The fragment's root view holds all six tools and is kept so later clicks skip the
            // navigation.
            tools = ((LauncherPagerAdapter) pager.getAdapter()).getFragment(5).getView();
        }
        // An id of 0 only opens the tab, as the first test does before inspecting it.
        if (toolId != 0) {
            tools.findViewById(toolId).performClick();
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheSixToolsTheVersionAndTheAddressOnceTheServiceIsBound() {
        // Makes bindService for WebService succeed with a bare Binder, the bound state this test
        // checks the tab in.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, WebService.class), new Binder());
        click(0);
        // ids and names are parallel arrays: the tool at ids[i] must show the string names[i] and
        // have an icon background.
        int[] ids = {R.id.yijianjiasu, R.id.xiazaiguanli, R.id.xiezaigengxin, R.id.setting, R.id.netspeed, R.id.deviceinfo};
        int[] names = {R.string.accelerate, R.string.app_download_title, R.string.uninstall_update,
                R.string.system_setting, R.string.net_speed, R.string.device_info};
        for (int i = 0; i < ids.length; i++) {
            View tool = tools.findViewById(ids[i]);
            assertTrue(tool.isShown());
            assertEquals(app.getString(names[i]), text(tool, R.id.category_item_name));
            assertNotNull(tool.findViewById(R.id.category_img).getBackground());
        }
        // The version text is the label string followed directly by "1.0".
        assertEquals(app.getString(R.string.remote_fragment_version) + "1.0", text(tools, R.id.about_version));
        // Without a non-loopback IPv4 address the text stays empty.
        String ip = ServerUtils.getInstance().getLocalIpAddress();
        assertEquals(ip == null ? "" : " http://" + ip + ":" + AppPaths.Config.serverPort, text(tools, R.id.upload_url));
    }

    @Test
    @Config(shadows = MemoryShadow.class)
    public void accelerateListsOtherAppsWithTheirMemoryEndsThemAndSaysWhatWasFreed() {
        // This app, a system app, then two others; a process's pid is its memory in kB (MemoryShadow).
        String[] packages = {"com.app.mp", "com.sys.app", "com.game.app", "com.video.app"};
        // Through MemoryShadow these are 3000, 4000, 12636 and 2048 kB; only the last two are
        // ordinary apps, listed as 12636 / 1024 = 12.34 MB and 2048 / 1024 = 2.00 MB, and their
        // sum 14684 kB = 14.34 MB is the amount reported freed.
        int[] pids = {3000, 4000, 12636, 2048};
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (int i = 0; i < packages.length; i++) {
            processes.add(new ActivityManager.RunningAppProcessInfo(packages[i], pids[i], null));
            PackageInfo info = new PackageInfo();
            info.packageName = packages[i];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packages[i];
            info.applicationInfo.nonLocalizedLabel = "App" + i;
            info.applicationInfo.flags = i == 1 ? ApplicationInfo.FLAG_SYSTEM : 0;
            // Index 0 is the app under test and is kept out of the package manager; index 1 gets
            // FLAG_SYSTEM below. The cleaner has to skip both, which leaves two apps to end.
            if (i > 0) {
                shadowOf(app.getPackageManager()).installPackage(info);
            }
        }
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The cleaner takes its candidates from this running-process list.
        shadowOf(am).setProcesses(processes);

        click(R.id.yijianjiasu);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Rows are reused as processes go: record every memory text a row shows.
        List<String> shown = new ArrayList<>();
        ((ViewGroup) dialog.findViewById(R.id.clear_list)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View row) {
                ((TextView) row.findViewById(R.id.app_item_action)).addTextChangedListener(new TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    public void afterTextChanged(Editable s) {
                        // Each record is the row's app label, a space and its memory text, e.g.
                        // "App2 12.34MB".
                        shown.add(text(row, R.id.app_item_name) + " " + s);
                    }
                });
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // clean_first, the count 2, clean_second and the total 14.34MB, joined without spaces.
        String done = app.getString(R.string.clean_first) + "2" + app.getString(R.string.clean_second) + "14.34MB";
        // Polls for up to 20 s of wall time while the cleaner's background work ends the
        // processes.
        assertTrue(TestSupport.idleUntil(() -> text(dialog, R.id.clear_result).equals(done), 20000));
        // Only the first two records are compared, since later text changes on reused rows may add
        // more.
        assertEquals(Arrays.asList("App2 12.34MB", "App3 2.00MB"), shown.subList(0, 2));
        // Each row is removed once its process has been ended.
        assertEquals(0, ((ViewGroup) dialog.findViewById(R.id.clear_list)).getChildCount());
        // Robolectric keeps the package of the last killBackgroundProcesses call, so
        // com.video.app, the last ordinary app, was ended last.
        assertEquals("com.video.app", shadowOf(am).getBackgroundPackage());
        // When the run is over, the cancel button's text changes to clear_over.
        assertEquals(app.getString(R.string.clear_over), text(dialog, R.id.update_cancel));

        // Only this app and the system app remain, so nothing can be ended and the dialog must
        // show clean_result instead of a total.
        shadowOf(am).setProcesses(processes.subList(0, 2));
        click(R.id.yijianjiasu);
        View second = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(TestSupport.idleUntil(() -> text(second, R.id.clear_result).equals(app.getString(R.string.clean_result)), 20000));
    }

    @Test
    @Config(shadows = MemoryShadow.class)
    public void cancelStopsEndingTheRestOfTheProcesses() {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            // Six ordinary apps, each with pid 1024 and so 1024 kB through MemoryShadow.
            processes.add(new ActivityManager.RunningAppProcessInfo("com.p" + i, 1024, null));
            PackageInfo info = new PackageInfo();
            info.packageName = "com.p" + i;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(processes);

        click(R.id.yijianjiasu);
        // Waits until the first process has been ended, so the cancel lands in the middle of the
        // run.
        assertTrue(TestSupport.idleUntil(() -> shadowOf(am).getBackgroundPackage() != null, 20000));
        ShadowDialog.getLatestDialog().findViewById(R.id.update_cancel).performClick();
        // Thread.interrupted also clears the flag; false means the cancel did not interrupt the
        // test's main thread.
        assertFalse(Thread.interrupted());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Expected to time out: during one more second of idling, com.p5, the last of the six,
        // must never be recorded as ended.
        assertFalse(TestSupport.idleUntil(() -> "com.p5".equals(shadowOf(am).getBackgroundPackage()), 1000));
    }

    @Test
    public void netSpeedMeasuresTheServerDownloadOnTheGaugeOrToastsWithoutNetwork() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The live network info is saved so it can be restored after the no-network check.
        NetworkInfo up = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        click(R.id.netspeed);
        assertEquals(app.getString(R.string.NETWORK_NA), ShadowToast.getTextOfLatestToast());
        // With no active network the tool only shows a toast and opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // A scale of 0 makes value animators finish at once, so the gauge reaches its angle
        // without waiting.
        ValueAnimator.setDurationScale(0);
        shadowOf(cm).setActiveNetworkInfo(up);
        // The speed test downloads from this server; the finally block stops it even when an
        // assertion fails.
        AppStoreServer server = TestSupport.startServer(TestSupport.SAMPLE_CATALOG);
        try {
            click(R.id.netspeed);
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            String testing = app.getString(R.string.net_speed_testing);
            // The result keeps the net_speed_testing text until the measurement ends.
            assertTrue(TestSupport.idleUntil(() -> !text(dialog, R.id.net_speed_result).equals(testing), 20000));
            String result = text(dialog, R.id.net_speed_result);
            // net_speed_done is formatted with a regex for a number followed by an optional K, M
            // or G and then B, so "1.25 MB" would match.
            assertTrue(result, result.matches(app.getString(R.string.net_speed_done, "[0-9.,]+ [KMG]?B")));
            ArcGradientView gauge = dialog.findViewById(R.id.net_speed_gauge);
            // angle is private and is read through reflection.
            Field angle = ArcGradientView.class.getDeclaredField("angle");
            angle.setAccessible(true);
            assertTrue(angle.getFloat(gauge) > 0);
            // A fixed speed of 65536 must place the needle at 30, within 0.01, once the looper has
            // run.
            gauge.setSpeed(65536);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(30f, angle.getFloat(gauge), 0.01f);
        } finally {
            server.stop();
        }
    }

    @Test
    public void deviceInfoShowsModelCpuOsStorageMemoryAndAdb() throws Exception {
        ShadowBuild.setModel("MiBox 3");
        ShadowBuild.setVersionRelease("5.1.1");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // ShadowStatFs counts in 4096-byte blocks, so 262144 blocks make 1 GiB on the system
        // partition and 524288 make 2 GiB on external storage; the 3 GiB total shows as "3.00G".
        // Free and available blocks are zero.
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 262144, 0, 0);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 524288, 0, 0);
        // adb_enabled set to 1 must produce the devices_adb_open text.
        Settings.Secure.putInt(app.getContentResolver(), "adb_enabled", 1);

        click(R.id.deviceinfo);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        int cores = Runtime.getRuntime().availableProcessors();
        // For up to 8 cores the CPU line ends with the string proc_<cores>; above that the
        // expected suffix is empty, and any text ending in a space matches.
        String proc = cores > 8 ? "" : app.getString(app.getResources().getIdentifier("proc_" + cores, "string", "com.app.mp"));
        assertTrue(TestSupport.idleUntil(() -> text(dialog, R.id.device_cpu).endsWith(" " + proc), 10000));
        assertEquals("MiBox 3", text(dialog, R.id.device_name));
        assertEquals("5.1.1", text(dialog, R.id.device_os));
        assertEquals("3.00G", text(dialog, R.id.device_sd));
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            // Memory comes from the host's /proc/meminfo: the second field of its first line, in
            // kB, divided by 1024 twice and shown with two decimals and G, e.g. 8388608 kB becomes
            // "8.00G".
            long kb = Long.parseLong(reader.readLine().split("\\s+")[1]);
            assertEquals(new DecimalFormat("0.00").format(kb / 1024f / 1024f) + "G", text(dialog, R.id.device_mm));
        }
        assertEquals(app.getString(R.string.devices_adb_open), text(dialog, R.id.device_adb));
    }

    @Test
    public void settingsOpensTheSystemSettingsOrToastsWhenNothingHandlesThem() {
        // With activity checking on, startActivity throws when nothing resolves the intent, and
        // the toast shows that the tool handled the failure.
        shadowOf(app).checkActivities(true);
        click(R.id.setting);
        assertEquals(app.getString(R.string.setting_invalid), ShadowToast.getTextOfLatestToast());

        Intent settings = new Intent(Settings.ACTION_SETTINGS);
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.android.settings";
        handler.activityInfo.name = "Settings";
        // Registering a handler for ACTION_SETTINGS lets the second click start the settings
        // screen.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(settings, handler);
        click(R.id.setting);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void downloadManagerAndUninstallUpdateOpenTheirPages() {
        click(R.id.xiazaiguanli);
        // Each intent is taken right after its click, so they are read in order. Both are VIEW
        // intents that differ only in their page query parameter.
        Intent download = shadowOf(activity).getNextStartedActivity();
        click(R.id.xiezaigengxin);
        Intent manage = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("download", download.getData().getQueryParameter("page"));
        assertEquals(Intent.ACTION_VIEW, manage.getAction());
        assertEquals("appmanagement", manage.getData().getQueryParameter("page"));
    }
}
