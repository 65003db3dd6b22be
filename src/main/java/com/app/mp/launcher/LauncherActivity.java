/*
 * Builds the launcher screen: it inflates the layout, sets up focus visuals, wires the pager, tab
 * bar, focus controller and status bar parts to the presenter, and then reports launch timing and
 * version events. initController must assign the presenter before onCreate reaches bindParts.
 * reportStartupTime reads the stored time of the previous launch and then overwrites it with the
 * current time, so each launch is measured against the one before it.
 */
package com.app.mp.launcher;

import android.os.Bundle;

import com.app.mp.R;
import com.app.mp.launcher.adapter.LauncherPagerAdapter;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.widget.EagleBaseActivity;

import java.util.HashMap;
import java.util.List;

import app.server.FocusPart;
import app.server.MainPagePresenter;
import app.server.TabBarPart;
import app.server.ViewPagerPart;

import tangram.android.tools.rt.PluginInitializer;
import tangram.android.tools.rt.PluginSimpleInfo;

import unnamed.BasePart;
import unnamed.DeviceUtils;
import unnamed.ResourceLoader;
import unnamed.EventReporter;
import unnamed.FocusAnimationSetter;
import unnamed.FocusDrawable;
import unnamed.Logger;
import unnamed.ReleaseHelper;
import unnamed.StatusBarPart;
import unnamed.StorageManager;

public class LauncherActivity extends EagleBaseActivity {

    private ViewPagerPart mainPage = new ViewPagerPart();
    private TabBarPart tabBar = new TabBarPart();
    private FocusPart focusController = new FocusPart();
    private StatusBarPart statusBarPart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set first, because every findViewById below looks up views inside it.
        setContentView(R.layout.activity_launcher);
        FocusManagerLayout focusManagerLayout = (FocusManagerLayout) findViewById(R.id.focus_manager);
        focusManagerLayout.setAnimationSetter(new FocusAnimationSetter(15, 200,
                1.1f, 1.1f, 0, 1));
        focusManagerLayout.setFocusDrawable(new FocusDrawable(ResourceLoader.getInstance().getDrawable(R.drawable.launcher_focus_shadow)));
        // Focus animation, focus shadow and search settings go on the layout before
        // focusController.onInitView receives it.
        focusManagerLayout.setFocusSearchPreFocusFirst(false);
        mainPage.onInitView(findViewById(R.id.main_page));
        tabBar.onInitView(findViewById(R.id.tab_bar));
        focusController.onInitView(focusManagerLayout);
        // The adapter is bound only after mainPage.onInitView has received its view.
        mainPage.bindAdapter(new LauncherPagerAdapter(getFragmentManager()));
        // Logs each plugin in use by name and version code, with no other effect on startup.
        List<PluginSimpleInfo> plugins = PluginInitializer.instance().getUsingPluginInfo();
        for (PluginSimpleInfo plugin: plugins) {
           Logger.log("plugin-update", plugin.name + " version" + plugin.versionCode);
        }
        statusBarPart = new StatusBarPart();
        statusBarPart.onInitView(findViewById(R.id.detail_search_menu));
        // The presenter must already be set, as initController does, and each part must have had
        // onInitView before the parts are bound in this order; onShow runs only after binding.
        presenter.bindParts(new BasePart[]{mainPage, tabBar, focusController, statusBarPart});
        presenter.onShow();
        reportStartupTime();
    }

    public void initController() {
        // Creates the presenter and attaches this activity to it; onCreate depends on this field
        // being set.
        presenter = new MainPagePresenter();
        presenter.attachActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the superclass teardown.
        ReleaseHelper.release();
    }

    private void reportStartupTime(){
        // The stored value is cast to Long, with 0L as the default when nothing is stored under
        // "timeStamp".
        long lastLaunchTime = (Long) StorageManager.getInstance().getValue("timeStamp", 0L,2) ;
        // time since the previous launch, 0 when none was stored
        long sinceLastLaunch = 0;
        // On first launch sinceLastLaunch stays 0, so the report reads "0:0:0".
        if (0 != lastLaunchTime){
            sinceLastLaunch = System.currentTimeMillis() - lastLaunchTime ;
        }
        // The version for "mp" names the first event and is the value of the second.
        String currentVersion = DeviceUtils.getVersionMap("mp", this).get("mp") ;
        HashMap<String, String> params = new HashMap<String, String>() ;
        params.put("timeStamp", formatDuration(sinceLastLaunch)) ;
        // The event name is the version followed by "_timeStamp", so each app version gets its own
        // launch-interval event.
        EventReporter.onEvent(this, currentVersion+"_timeStamp",params) ;
        // The map is reused, and clearing it keeps the second event to the version entry alone.
        params.clear();
        params.put("version",currentVersion) ;
        EventReporter.onEvent(this, "mp_version",params) ;
        // The timestamp is saved only after both events are sent, so the next launch measures from
        // this one.
        StorageManager.getInstance().putValue("timeStamp",System.currentTimeMillis(),2) ;
    }

    /**
     * Turns milliseconds into hours:minutes:seconds without zero padding, and hours can go past
     * 24; for example, 3,725,000 ms gives d = 3725, which prints as "1:2:5".
     */
    public static String formatDuration(long duration){
        long d = duration/1000 ;
        return d/3600 +":"+d/60%60+":"+d%60 ;
    }
}
