/*
 * Starts the app as a user would and reports what it shows. StartupActivity runs its upgrade check
 * against the local app-store server with the sample catalog, and the intent it starts is used to
 * build the launcher. Services the app asked for are created by hand, the first page gets time to
 * load its big tile, and the whole window is drawn to target/launcher.png. The tab names, the
 * current page and every tagged tile are then printed to standard output; nothing is asserted.
 */
package com.app.mp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.mp.launcher.LauncherActivity;
import com.app.mp.launcher.adapter.LauncherPagerAdapter;
import com.app.mp.launcher.widget.LauncherViewPager;
import com.app.mp.launcher.widget.TabBarView;
import com.lib.view.widget.NetFocusImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.server.BaseTabFragment;
import appstore.AppStoreServer;

/**
 * The start: runs the app in its host, Robolectric, against the app-store stand-in with its sample catalog.
 * Run it with {@code mvn -q test -Dtest=StartApp}; the plain test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppStoreServer server = TestSupport.startServer(TestSupport.SAMPLE_CATALOG);
        try {
            StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
            List<Intent> next = new ArrayList<>();
            // Collects the first started intent, and the wait ends once the list holds it. If
            // nothing starts within 10 s, next.get(0) below throws.
            TestSupport.idleUntil(() -> addIfNotNull(next, shadowOf(startup).getNextStartedActivity()), 10000);
            System.out.println("startup: upgrade check over, next " + next.get(0).getComponent().getClassName());

            LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, next.get(0)).setup().get();
            // Robolectric only records startService calls, so the launcher's services run only
            // from here.
            startServices();
            LauncherViewPager pager = launcher.findViewById(R.id.main_page);
            LauncherPagerAdapter adapter = (LauncherPagerAdapter) pager.getAdapter();
            BaseTabFragment page = (BaseTabFragment) adapter.getFragment(pager.getCurrentItem());
            NetFocusImageView big = page.getContainer().findViewById(R.id.hot_home_big_1);
            // Waits up to 10 s for the big tile to get a tag; the result is ignored, so the run
            // goes on either way.
            TestSupport.idleUntil(() -> big.getTag() != null, 10000);
            // The condition is never true, so this always idles for the full second and lets
            // pending work run.
            TestSupport.idleUntil(() -> false, 1000);

            View root = launcher.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, and NATIVE graphics mode makes draw
            // produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File shot = new File("target/launcher.png");
            // PNG at quality 100; try-with-resources closes the file even if compress fails.
            try (FileOutputStream out = new FileOutputStream(shot)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }

            TabBarView tabs = launcher.findViewById(R.id.tab_bar);
            StringBuilder names = new StringBuilder();
            for (int i = 0; i < tabs.getChildCount(); i++) {
                // Tab labels are joined with " | "; each tab child is cast to TextView.
                names.append(i == 0 ? "" : " | ").append(((TextView) tabs.getChildAt(i)).getText());
            }
            System.out.println("tabs: " + names);
            System.out.println("page shown: " + pager.getCurrentItem() + " of " + adapter.getCount()
                    + " (" + page.getClass().getSimpleName() + ", tab " + tabs.getFocusIndex() + ")");
            printTiles((ViewGroup) page.getContainer());
            System.out.println("screenshot: " + shot.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Null polls are dropped, and true is returned once the list holds an intent, which ends
     * idleUntil.
     */
    private static boolean addIfNotNull(List<Intent> list, Intent intent) {
        if (intent != null) {
            list.add(intent);
        }
        return !list.isEmpty();
    }

    /** Robolectric only records started services: create and start each one the app asked for. */
    @SuppressWarnings("unchecked")
    private static void startServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each call removes one recorded intent, so the loop drains the queue, including services
        // started while earlier ones were created or started.
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null;
                intent = shadowOf(app).getNextStartedService()) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // startCommand with flags 0 and startId 1 runs onStartCommand once after onCreate.
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
            System.out.println("service started: " + type.getName());
        }
    }

    private static void printTiles(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Tiles tagged with a package print their resource name, app name and package, and
            // other tagged tiles print their plain tag. Untagged tiles print nothing, and any
            // other view group is searched recursively.
            if (child instanceof NetFocusImageView && child.getTag(R.id.tag_app_pkg) != null) {
                System.out.println("tile " + child.getResources().getResourceEntryName(child.getId()) + ": "
                        + child.getTag(R.id.tag_app_name) + " (" + child.getTag(R.id.tag_app_pkg) + ")");
            } else if (child instanceof NetFocusImageView && child.getTag() != null) {
                System.out.println("tile " + child.getResources().getResourceEntryName(child.getId()) + ": " + child.getTag());
            } else if (child instanceof ViewGroup) {
                printTiles((ViewGroup) child);
            }
        }
    }
}
