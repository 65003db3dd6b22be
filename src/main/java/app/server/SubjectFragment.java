/*
 * Shows the subject tab as a four-column poster grid. A placeholder adapter fills the grid at view
 * setup, and once home data arrives a SubjectGridAdapter over the recent items replaces it. When
 * the network is up, clicking a poster reports the subject and opens its detail page through the
 * router.
 */
package app.server;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.app.mp.R;
import com.app.mp.launcher.LauncherTab;
import com.app.mp.launcher.adapter.PlaceholderGridAdapter;
import com.app.mp.launcher.adapter.SubjectGridAdapter;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusGridView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;

import unnamed.DeviceUtils;
import unnamed.ApiModels;
import unnamed.Router;
import unnamed.UriFactory;

public class SubjectFragment extends BaseTabFragment implements AdapterView.OnItemClickListener {

    private FocusGridView gridView;
    private SubjectGridAdapter subjectAdapter;

    public static Fragment newInstance(LauncherTab tab) {

        Fragment fragment = new SubjectFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("tab", tab);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onInitView(View containerView) {
        // Cleared so the base lists hold no views from an earlier layout.
        bigViews.clear();
        smallViews.clear();
        FocusRelativeLayout layout = (FocusRelativeLayout)containerView.findViewById(R.id.layout);
        layout.setHasChildOverlappingRendering(true);
        gridView = (FocusGridView)containerView.findViewById(R.id.subject_gridview);
        gridView.setNumColumns(4);    // 4个海报一行
        gridView.setVerticalSpacing(33);
        gridView.setClipToPadding(false);
        // Placeholders keep the grid filled until onDataLoaded swaps in the real adapter.
        gridView.setAdapter(new PlaceholderGridAdapter(getActivity()));
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_common_fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    void onDataLoaded(ApiModels.HomeData data) {
        super.onDataLoaded(data);
        // A new adapter is built on every load, so the grid always reflects the latest recent
        // list.
        subjectAdapter = new SubjectGridAdapter(getActivity(), data.recent);
        gridView.setAdapter(subjectAdapter);
        subjectAdapter.notifyDataSetChanged();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.NETWORK_NA, Toast.LENGTH_SHORT).show();
            return;
        }

        // Before data loads subjectAdapter is null, so clicks on placeholder cells do nothing.
        if (subjectAdapter != null) {
            // Stay time here is sent in milliseconds, unlike the whole seconds reported by the hot
            // tab.
            long stayTime = System.currentTimeMillis() - startTime;

            // 统计
            String subjectCode = ((ApiModels.HomeData.Item) subjectAdapter.getItem(position)).code;
            String subjectName = ((ApiModels.HomeData.Item) subjectAdapter.getItem(position)).title;
            AppLogReporter.getInstance().reportSubjectClick(subjectCode, subjectName, position, stayTime);

            openSubjectDetail(subjectCode, subjectName);
        }
    }

    /**
     * Encodes code and name separately, so an & or = in a title cannot split the query; the result
     * has the same form as the tag the hot tab builds.
     */
    public void openSubjectDetail(String subjectCode, String subjectName) {

        // page=subjectDetail&subjectCode=xxx&subjectName=xxx
        Uri uri = UriFactory.create("page", "page=subjectDetail", "subjectCode=" + Uri.encode(subjectCode) + "&" + "subjectName=" + Uri.encode(subjectName));
        Router.getInstance().open(getActivity(), uri);
    }
}
