/*
 * Supplies the launcher pager with six fragments built up front in tab order: four recommendation
 * pages, a subject page and a remote-install page.
 */
package com.app.mp.launcher.adapter;

import android.app.Fragment;
import android.app.FragmentManager;

import com.app.mp.launcher.LauncherTab;
import com.app.mp.launcher.viewpager.FragmentPagerAdapter;

import java.util.ArrayList;

import app.server.HotRecommendFragment;
import app.server.RemoteInstallFragment;
import app.server.SubjectFragment;

public class LauncherPagerAdapter extends FragmentPagerAdapter {

    ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    public LauncherPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments.add(HotRecommendFragment.newInstance(LauncherTab.hot));
        fragments.add(HotRecommendFragment.newInstance(LauncherTab.video));
        fragments.add(HotRecommendFragment.newInstance(LauncherTab.game));
        fragments.add(HotRecommendFragment.newInstance(LauncherTab.other));
        fragments.add(SubjectFragment.newInstance(LauncherTab.topic));
        fragments.add(RemoteInstallFragment.newInstance());
    }

    /**
     * The fixed count of 6 matches the six fragments added in the constructor.
     */
    public int getCount() {
        return 6;
    }

    @Override
    public Fragment getItem(final int position) {
        // A position past the list returns null, not an exception.
        if (position < fragments.size()) {
            return fragments.get(position);
        } else{
            return null;
        }

    }
}
