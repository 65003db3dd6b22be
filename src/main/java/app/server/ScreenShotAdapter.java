/*
 * Supplies one DetailScreenShotItemView per screenshot url, reusing recycled views and loading
 * that url's image into each cell.
 */
package app.server;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.mp.R;
import com.app.mp.detail.view.DetailScreenShotItemView;
import com.lib.view.widget.NetFocusImageView;

import java.util.ArrayList;

/**
 * Cells of the detail page's screenshot row, one image per url.
 */
public class ScreenShotAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> urls;

    public ScreenShotAdapter(Context context, ArrayList<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        // A null url list counts as zero cells.
        return urls == null ? 0 : urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps its view tree; only the image is reloaded, with detail_default_img
        // passed as the default drawable.
        View cell = convertView != null ? convertView : new DetailScreenShotItemView(context);
        ((NetFocusImageView) cell.findViewById(R.id.detail_screenshot_item_icon)).loadImage(urls.get(position), R.drawable.detail_default_img);
        return cell;
    }
}
