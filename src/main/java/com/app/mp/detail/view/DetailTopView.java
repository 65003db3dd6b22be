/*
 * Header block of an app detail page: it inflates its layout, caches the icon, name, rating,
 * stats, button and introduction views, and fills them from an AppInfo in setData. Clicks from the
 * install button and the button view both go through one inner listener, which forwards them to
 * whatever listener setDetailClickListener stored. The app's install state, read from the device
 * by package name and version code, drives both buttons.
 */
package com.app.mp.detail.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.app.mp.R;
import com.app.mp.detail.manager.DetailNewViewManager;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.view.widget.NetFocusImageView;

import unnamed.DensityUtils;
import unnamed.DetailData;
import unnamed.DeviceUtils;

public class DetailTopView extends FocusRelativeLayout{
    private DetailNewViewManager.OnItemClickListener detailClickListener;
    private NetFocusImageView appIcon;
    private FocusTextView appName;
    private FocusTextView downloadNumberText;
    private FocusTextView versionText;
    private FocusTextView updateTimeText;
    private FocusTextView sizeText;
    private DetailTopScoreView scoreView;

    public DetailTopInstallButtonView installButton;
    public DetailTopButtonView buttonView;
    private View divider;

    private FocusTextView introduceText;

    public DetailTopView(Context context) {
        super(context);
        initViews(context);
    }

    public DetailTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DetailTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context){
        DensityUtils.scaleView(this);
        setClipChildren(false);
        View view = LayoutInflater.from(context).inflate(R.layout.view_detail_top_view_layout, this, true);

        appIcon = (NetFocusImageView)view.findViewById(R.id.detail_top_app_icon);
        appName = (FocusTextView)view.findViewById(R.id.detail_top_app_name);
        scoreView = (DetailTopScoreView)view.findViewById(R.id.detail_top_app_score);
        downloadNumberText = (FocusTextView)view.findViewById(R.id.detail_top_download_number);
        versionText = (FocusTextView)view.findViewById(R.id.detail_top_app_version_title);
        sizeText = (FocusTextView)view.findViewById(R.id.detail_top_app_size_title);
        updateTimeText = (FocusTextView)view.findViewById(R.id.detail_top_app_update_time_title);

        // Both buttons start in a neutral state (a null state and false) until setData supplies
        // the device's install state.
        installButton = (DetailTopInstallButtonView)view.findViewById(R.id.detail_top_install_progressBar);
        installButton.setData(null);
        installButton.setDetailClickListener(innerClickListener);

        buttonView = (DetailTopButtonView) view.findViewById(R.id.detail_top_button_view);
        buttonView.setData(false);
        buttonView.setDetailClickListener(innerClickListener);

        divider = view.findViewById(R.id.detail_top_line);
        introduceText = (FocusTextView)view.findViewById(R.id.detail_top_app_introduce_title);
    }

    /**
     * Shared by both buttons. It forwards the view and position unchanged and reads
     * detailClickListener at click time, so a listener set after initViews still takes effect.
     */
    private DetailNewViewManager.OnItemClickListener innerClickListener = new DetailNewViewManager.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            detailClickListener.onItemClick(view,position);
        }
    };

    /**
     * The install state is worked out first, so the buttons reflect what is on the device before
     * the text fields are filled.
     */
    public void setData(DetailData.AppInfo appInfo) {
        DetailData.AppState appState = DeviceUtils.getAppState(getContext(),appInfo.packageName,appInfo.versionCode);
        setBtnStatus(appState);
        installButton.setData(appState);

        appIcon.loadImage(
                appInfo.iconUrl,
                R.drawable.detail_app_image_default,
                R.drawable.detail_app_image_default,
                R.drawable.detail_app_image_default);

        appName.setText(appInfo.title);
        if(appInfo != null){
            // appInfo.size is read as a byte count and passed to DetailNewViewManager.divide
            // together with 1024*1024 and 2. A value that does not parse, such as an empty string,
            // falls back to showing 0MB.
            String sizeMb = "0";
            try{
                double sizeBytes = Double.parseDouble(appInfo.size);
                sizeMb = Double.toString( DetailNewViewManager.divide(sizeBytes,1024.0 * 1024,2));
            }catch (NumberFormatException e){
                sizeMb = "0";
            }

            // The label resource and the formatted count are joined with a space and run through
            // Html.fromHtml, so any markup in the resource string is rendered.
            downloadNumberText.setText(Html.fromHtml(getResources().getString(R.string.detail_download_number) +" "+ DeviceUtils.formatDownloadCount(appInfo.downloadCount)));
            versionText.setText(appInfo.versionName);
            updateTimeText.setText(appInfo.updateTime + "");
            sizeText.setText(sizeMb +"MB");
            scoreView.setScoreValue(appInfo.score);

            // With no introduction the divider and text are made INVISIBLE rather than GONE, so
            // they keep their space in the layout.
            if(!TextUtils.isEmpty(appInfo.introduction)){
                introduceText.setText(appInfo.introduction);
                divider.setVisibility(VISIBLE);
                introduceText.setVisibility(VISIBLE);
            }else{
                divider.setVisibility(INVISIBLE);
                introduceText.setVisibility(INVISIBLE);
            }
        }
    }

    public void setDetailClickListener(DetailNewViewManager.OnItemClickListener detailClickListener) {
        this.detailClickListener = detailClickListener;
    }

    /**
     * Only INSTALLED and UPDATABLE switch the button view to true. Every other state, and null,
     * leave it as it was, so a true set by an earlier call is not reset to false here.
     */
    public void setBtnStatus(DetailData.AppState appState){
        if(appState != null){
            switch (appState){
                case INSTALLED:
                    buttonView.setData(true);
                    break;
                case UPDATABLE:
                    buttonView.setData(true);
                    break;

                default:
                    break;
            }
        }
    }
}
