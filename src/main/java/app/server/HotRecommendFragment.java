/*
 * Builds one launcher tab page with four category tiles, one big tile and five small tiles; the
 * tab given at creation decides which icon set the category tiles show. onInitView gathers the
 * views and wires the clicks. On non-hot tabs a tile opens a common list filtered by tab and tile
 * position. On the hot tab the four tiles are rebound to this fragment's onClick, which opens
 * search, rank, the movie category or a subject. onDataLoaded puts the first recent item's poster
 * and query string on the fourth tile before passing the data to the base class.
 */
package app.server;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.app.mp.R;
import com.app.mp.launcher.LauncherTab;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.view.widget.NetFocusImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.DeviceUtils;
import unnamed.FocusDrawable;
import unnamed.FocusParams;
import unnamed.ApiModels;
import unnamed.ResourceLoader;
import unnamed.Router;
import unnamed.UriFactory;

/**
 * 热门推荐页面
 */
public class HotRecommendFragment extends BaseTabFragment implements View.OnClickListener {

    /**
     * Holds the four category tiles in layout order; position i pairs with icons[i] and is the
     * position that is reported and sent to the common list.
     */
    List<NetFocusImageView> categoryViews = new ArrayList<NetFocusImageView>();

    /**
     * Icon sets for the category tiles, one per tab; each has four entries, matching the four
     * tiles in categoryViews, so the icon loop's get(i) stays in range.
     */
    int[] hotIcons = {
            R.drawable.icon_launcher_home_search, // 搜索
            R.drawable.icon_launcher_home_rank,  // 排行榜
            R.drawable.icon_launcher_home_update,  // 最近更新
            R.drawable.app_image_default,     // 最新专题
    };

    int[] videoIcons = {
            R.drawable.icon_launcher_video_all, // 全部
            R.drawable.icon_launcher_video_live,  // 直播
            R.drawable.icon_launcher_video_music,  // 音乐
            R.drawable.icon_launcher_video_child,     // 少儿
    };

    int[] gameIcons = {
            R.drawable.icon_launcher_game_all, // 全部
            R.drawable.icon_launcher_game_card,  // 棋牌
            R.drawable.icon_launcher_game_sport,  // 体育
            R.drawable.icon_launcher_game_fly,     // 飞行
    };

    int[] toolIcons = {
            R.drawable.icon_launcher_tools_all, // 全部
            R.drawable.icon_launcher_tools_system,  // 系统
            R.drawable.icon_launcher_tools_theme,  // 主题
            R.drawable.icon_launcher_tools_life,     // 生活
    };

    /**
     * Passes the tab as a serializable argument under the key "tab", which the framework keeps
     * when it recreates the fragment.
     */
    public static Fragment newInstance(LauncherTab tab) {

        Fragment fragment = new HotRecommendFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("tab", tab);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onInitView(View containerView) {

        // All three lists are cleared before refilling, so running onInitView again on a new view
        // does not append a second set of tiles.
        categoryViews.clear();
        bigViews.clear();
        smallViews.clear();

        FocusRelativeLayout layout = (FocusRelativeLayout)containerView.findViewById(R.id.layout);
        layout.setHasChildOverlappingRendering(true);
        categoryViews.add((NetFocusImageView)containerView.findViewById(R.id.hot_category_1));
        categoryViews.add((NetFocusImageView)containerView.findViewById(R.id.hot_category_2));
        categoryViews.add((NetFocusImageView)containerView.findViewById(R.id.hot_category_3));
        categoryViews.add((NetFocusImageView)containerView.findViewById(R.id.hot_category_4));

        bigViews.add((NetFocusImageView) containerView.findViewById(R.id.hot_home_big_1));
        smallViews.add((NetFocusImageView) containerView.findViewById(R.id.hot_home_small_1));
        smallViews.add((NetFocusImageView) containerView.findViewById(R.id.hot_home_small_2));
        smallViews.add((NetFocusImageView) containerView.findViewById(R.id.hot_home_small_3));
        smallViews.add((NetFocusImageView) containerView.findViewById(R.id.hot_home_small_4));
        smallViews.add((NetFocusImageView) containerView.findViewById(R.id.hot_home_small_5));

        final int[] icons;

        // 每个tab下有4个icon图片
        switch (tab) {
            case hot:
                icons = hotIcons;
                break;
            case video:
                icons = videoIcons;
                break;
            case game:
                icons = gameIcons;
                break;
            case other:
                icons = toolIcons;
                break;
            default:
                icons = null;
                break;
        }

        // Every category tile gets the same focus setup: the 83/21/83/129 padding and its own
        // FocusParams whose focus drawable wraps launcher_focus_shadow.
        for (NetFocusImageView view : categoryViews) {
            view.setFocusPadding(83, 21, 83, 129);
            FocusParams focusParams = new FocusParams(1.1f, 1.1f, 0f, 1f);
            Drawable focusDrawable = ResourceLoader.getInstance().getDrawable(R.drawable.launcher_focus_shadow);
            focusParams.setFocusDrawable(new FocusDrawable(focusDrawable));
            view.setFocusParams(focusParams);
        }

        for (int i = 0, count = icons.length; i < count; ++i) {
            // A final copy of i is captured so each listener opens the common list at its own tile
            // position, 0 to 3.
            final int index = i;
            NetFocusImageView imageView = categoryViews.get(i);
            imageView.setDrawFocusAboveContent(true);
            imageView.setBackgroundResource(icons[i]);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!DeviceUtils.isNetworkAvailable(getActivity())) {
                        Toast.makeText(getActivity(), R.string.NETWORK_NA, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // For example, the second tile on the video tab builds page=commonList with
                    // type set to the video tab's label and position=1.
                    openCommonList(tab, index);
                }
            });
        }

        // Only the hot tab replaces the per-index listeners set above with this fragment's
        // onClick, so its tiles route to search, rank, the movie category and a subject instead of
        // a common list; the tabs are compared by label.
        if(TextUtils.equals(tab.getLabel(), LauncherTab.hot.getLabel())) {
            containerView.findViewById(R.id.hot_category_1).setOnClickListener(this);
            containerView.findViewById(R.id.hot_category_2).setOnClickListener(this);
            containerView.findViewById(R.id.hot_category_3).setOnClickListener(this);
            containerView.findViewById(R.id.hot_category_4).setOnClickListener(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hot_recommend_fragment;
    }


    @Override
    void onDataLoaded(ApiModels.HomeData data) {
        // With nothing saved and no server the lists are empty, and the subject tile keeps its placeholder.
        if(TextUtils.equals(tab.getLabel(), LauncherTab.hot.getLabel()) && !data.recent.isEmpty()) {
            // 专题画面单独拿出来处理
            NetFocusImageView netFocusImageView = categoryViews.get(categoryViews.size() - 1);
            // The subject tile is the last category view (index 3), and its poster comes from the
            // first recent item.
            netFocusImageView.loadImage(data.recent.get(0).poster, 0, R.drawable.app_image_default, R.drawable.app_image_default, R.drawable.app_image_default);
            ApiModels.HomeData.Item subject = data.recent.get(0);
            // The tag is a ready query string: a code "a b" and a title "x&y" give
            // subjectCode=a%20b&subjectName=x%26y, which onClick passes unchanged to
            // openSubjectDetail.
            netFocusImageView.setTag("subjectCode=" + Uri.encode(subject.code) + "&subjectName=" + Uri.encode(subject.title));
        }
        super.onDataLoaded(data);
    }

    @Override
    public void onClick(View v) {

        // Checked before any routing or reporting, so an offline click sends no stat.
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.NETWORK_NA, Toast.LENGTH_SHORT).show();
            return;
        }

        switch (v.getId()) {
            case R.id.hot_category_1:
                openSearch();
                reportStat(0);
                break;
            case R.id.hot_category_2:
                openRank();
                reportStat(1);
                break;
            case R.id.hot_category_3:
                // The third hot tile passes "movie", which openCategory maps to page=category.
                openCategory("movie");
                reportStat(2);
                break;
            case R.id.hot_category_4:
                // The tag is only set once data has loaded; before that the tile opens nothing.
                if (v.getTag() != null) {
                    openSubjectDetail((String) v.getTag());
                }
                reportStat(3);
                break;
            default:
                break;
        }
    }

    private void reportStat(int position) {
        // Time since startTime in whole seconds; integer division truncates, so 12,900 ms is
        // reported as 12.
        long duration = (System.currentTimeMillis() - startTime) / 1000;
        // 统计
        AppLogReporter.getInstance().reportLaunchClick(tab.getLabel(), null, null, duration, position);
    }

    private void openRank() {
        // page=rank
        Uri uri = UriFactory.create("page", "page=rank", "");
        Router.getInstance().open(getActivity(), uri);
    }

    private void openSearch() {
        // page=search&searchType=launcher
        Uri uri = UriFactory.create("page", "page=search", "searchType=launcher");
        Router.getInstance().open(getActivity(), uri);
    }

    private void openCategory(String recommend) {
        // An empty or null recommend opens nothing.
        if (!TextUtils.isEmpty(recommend)) {
            // page=category&recommend=xxx
            String key, value;
            // "must" and "movie" open the category page and any other value opens page=subject, so
            // "movie" yields page=category with recommend=movie.
            if ("must".equals(recommend) || "movie".equals(recommend)) {
                key = "page";
                value = "page=category";
            } else {
                key = "page";
                value = "page=subject";
            }

            Uri uri = UriFactory.create(key, value, "recommend=" + recommend);
            Router.getInstance().open(getActivity(), uri);
        }
    }

    private void openCommonList(LauncherTab tab, int position) {

        // page=commonList&type=xxx&position=xxx
        Uri uri = UriFactory.create("page", "page=commonList", "type=" + tab.getLabel() + "&position=" + position);
        Router.getInstance().open(getActivity(), uri);
        // Reports the same 0-3 position that was put in the URI.
        reportStat(position);
    }

    /**
     * Takes a query string that is already encoded, as stored in the subject tile's tag, and
     * appends it after page=subjectDetail.
     */
    public void openSubjectDetail(String queryString) {

        // page=subjectDetail&subjectCode=xxx&subjectName=xxx
        Uri uri = UriFactory.create("page", "page=subjectDetail", queryString);
        Router.getInstance().open(getActivity(), uri);
    }
}
