/*
 * Feeds a ViewPager with android.app fragments, tagging each one by container id and position so
 * that a page's fragment can be found again in the FragmentManager. instantiateItem and
 * destroyItem queue attach, add and detach steps on one shared transaction, which they open
 * lazily. finishUpdate commits that transaction and runs it at once, so the pager must call
 * finishUpdate after each batch. getFragment builds the same tag so code outside the pager can
 * reach a live page.
 */
package com.app.mp.launcher.viewpager;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * PagerAdapter over android.app fragments: a page's fragment is added once, then detached and
 * attached again as the pager moves.
 */
public abstract class FragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    /**
     * The one open transaction shared by instantiateItem and destroyItem until finishUpdate
     * commits it; it is null between batches.
     */
    private FragmentTransaction transaction;
    /**
     * Id of the last container passed to instantiateItem; tags built before that first call use 0.
     */
    private int containerId;

    public FragmentPagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    /**
     * Creates a new fragment for a position; instantiateItem calls it only when no fragment with
     * that position's tag exists yet.
     */
    public abstract Fragment getItem(int position);

    /**
     * The fragment already instantiated for this position, or getItem's when there is none yet.
     */
    public Fragment getFragment(int position) {
        Fragment fragment = fragmentManager.findFragmentByTag(makeFragmentName(containerId, position));
        // A fragment from the getItem fallback is not added to the FragmentManager by this call.
        return fragment != null ? fragment : getItem(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        containerId = container.getId();
        String name = makeFragmentName(containerId, position);
        // Example: container id 100 and position 2 give the tag "android:switcher:100:2". A
        // fragment detached by destroyItem keeps its tag, so a page that is revisited is attached
        // again here instead of being rebuilt.
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            fragment = getItem(position);
            transaction.add(containerId, fragment, name);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // The code detaches rather than removes: the fragment stays in the manager under its tag
        // and only its view hierarchy is destroyed, which is what lets instantiateItem attach it
        // again.
        transaction.detach((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // commitAllowingStateLoss also commits after the activity has saved its state.
            // executePendingTransactions then creates the fragments' views at once, before the
            // pager matches them in isViewFromObject.
            transaction.commitAllowingStateLoss();
            transaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches by identity: a detached fragment has no view, so it matches no page view.
        return ((Fragment) object).getView() == view;
    }

    private static String makeFragmentName(int viewId, int position) {
        return "android:switcher:" + viewId + ":" + position;
    }
}
