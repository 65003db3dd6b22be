/*
 * Supplies one DetailRecommendItemView per recommended app, reusing the recycled view when the
 * list offers one. Each cell is filled with the icon, name and score of the app at its position.
 */
package app.server;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.mp.R;
import com.app.mp.detail.view.DetailRecommendItemView;
import com.app.mp.detail.view.DetailRecommendScoreView;
import com.lib.view.widget.NetFocusImageView;
import com.telvino.lib.uisdk.widget.FocusTextView;

import java.util.ArrayList;

import unnamed.AppData;

/**
 * Cells of the detail page's recommendation row: icon, name and score of each app.
 */
public class RecommendAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<AppData.RecommendApp> apps;

    public RecommendAdapter(Context context, ArrayList<AppData.RecommendApp> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return apps == null ? 0 : apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is refilled rather than rebuilt; icon, name and score are all set below,
        // so nothing of the app it showed before is left.
        View cell = convertView != null ? convertView : new DetailRecommendItemView(context);
        AppData.RecommendApp app = apps.get(position);
        ((NetFocusImageView) cell.findViewById(R.id.detail_recommend_item_icon)).loadImage(app.iconUrl, R.drawable.detail_app_image_default);
        ((FocusTextView) cell.findViewById(R.id.detail_recommend_item_name)).setText(app.name);
        ((DetailRecommendScoreView) cell.findViewById(R.id.detail_recommend_item_score)).setScoreValue(app.score);
        return cell;
    }
}
