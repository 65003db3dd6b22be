/*
 * Shows the tools page: six tiles open a cleaning dialog, the download and app management pages,
 * system settings, a network speed dialog and a device info dialog. The page also shows the app
 * version and the upload address of a local web server. The fragment starts and binds WebService
 * in onStart and unbinds it in onStop. Once the service is bound, it reads the device's local IP
 * and shows it with the configured port. Views and the service intent are built in onCreateView,
 * before onStart uses them.
 */
package app.server;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.app.mp.R;
import com.app.mp.launcher.webserver.service.WebService;
import com.app.mp.launcher.widget.CategoryWidget;
import com.app.mp.launcher.widget.NetSpeedDialog;
import com.telvino.lib.uisdk.widget.FocusTextView;

import unnamed.DeviceUtils;
import unnamed.FocusDrawable;
import unnamed.FocusParams;
import unnamed.ResourceLoader;
import unnamed.Router;
import unnamed.UriFactory;

public class RemoteInstallFragment extends Fragment implements View.OnClickListener {

    private FocusTextView uploadUrlView, versionView;
    /**
     * Set when the service connects; stays null until then.
     */
    private String serverIp;

    private CategoryWidget accelerateWidget;
    private CategoryWidget downloadWidget;
    private CategoryWidget uninstallWidget;
    private CategoryWidget settingWidget;
    private CategoryWidget netSpeedWidget;
    private CategoryWidget deviceInfoWidget;

    /**
     * Created in onCreateView and reused by onStart, which the fragment lifecycle runs afterwards.
     */
    private Intent serviceIntent;

    public static RemoteInstallFragment newInstance(){
        return new RemoteInstallFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.remote_install_fragment, container, false);
        // Focus styling touches only direct children of the inflated root that are focusable
        // CategoryWidgets; widgets nested deeper keep their defaults.
        for (int i = 0, childCount = contentView.getChildCount(); i < childCount; ++i) {
            View view = contentView.getChildAt(i);
            if (view instanceof CategoryWidget && view.isFocusable()) {
                CategoryWidget categoryWidget = (CategoryWidget)view;
                categoryWidget.setFocusPadding(83, 21, 83, 150);
                FocusParams focusParams = new FocusParams(1.1f, 1.1f, 0f, 1f);
                Drawable focusDrawable = ResourceLoader.getInstance().getDrawable(R.drawable.launcher_focus_shadow);
                focusParams.setFocusDrawable(new FocusDrawable(focusDrawable));
                categoryWidget.setFocusParams(focusParams);
            }
        }

        initViews(contentView);

        serviceIntent = new Intent(getActivity(), WebService.class);
        return contentView;
    }

    /**
     * Looks up the six tiles by id, gives each a label and icon, appends the version name to the
     * version label, and makes this fragment every tile's click listener.
     */
    private void initViews(View container) {

        uploadUrlView = (FocusTextView)container.findViewById(R.id.upload_url);
        versionView = (FocusTextView)container.findViewById(R.id.about_version);

        accelerateWidget = (CategoryWidget) container.findViewById(R.id.yijianjiasu);
        downloadWidget = (CategoryWidget) container.findViewById(R.id.xiazaiguanli);
        uninstallWidget = (CategoryWidget) container.findViewById(R.id.xiezaigengxin);
        settingWidget = (CategoryWidget) container.findViewById(R.id.setting);
        netSpeedWidget = (CategoryWidget) container.findViewById(R.id.netspeed);
        deviceInfoWidget = (CategoryWidget) container.findViewById(R.id.deviceinfo);

        accelerateWidget.setData(getResources().getString(R.string.accelerate), R.drawable.icon_launcher_tools_up_speed);
        downloadWidget.setData(getResources().getString(R.string.app_download_title), R.drawable.icon_launcher_tools_download_manager);
        uninstallWidget.setData(getResources().getString(R.string.uninstall_update), R.drawable.icon_launcher_tools_uninstall_upgrade);
        settingWidget.setData(getResources().getString(R.string.system_setting), R.drawable.icon_launcher_tools_sys_setting);
        netSpeedWidget.setData(getResources().getString(R.string.net_speed), R.drawable.icon_launcher_tools_net_speed);
        deviceInfoWidget.setData(getResources().getString(R.string.device_info), R.drawable.icon_launcher_tools_device_info);

        // The version name is appended directly after the resource text, with no separator added
        // here.
        versionView.setText(getResources().getString(R.string.remote_fragment_version) +
                DeviceUtils.getVersionName(getActivity()));

        accelerateWidget.setOnClickListener(this);
        downloadWidget.setOnClickListener(this);
        uninstallWidget.setOnClickListener(this);
        settingWidget.setOnClickListener(this);
        netSpeedWidget.setOnClickListener(this);
        deviceInfoWidget.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The getActivity() checks skip the action when the fragment is not attached, since each
        // dialog and route needs an activity context.
        switch (v.getId()) {
            case R.id.yijianjiasu:
                if(getActivity() != null) {
                    new CleanDialog(getActivity(), R.style.CleanDialogStyle).show();
                }
                break;
            case R.id.netspeed:
                // The speed dialog opens only when a network is available; otherwise a toast is
                // shown.
                if (!DeviceUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), R.string.NETWORK_NA, Toast.LENGTH_SHORT).show();
                } else {
                    if (getActivity() != null) {
                        new NetSpeedDialog(getActivity(), R.style.CleanDialogStyle).show();
                    }
                }
                break;
            case R.id.xiezaigengxin:
                if(getActivity() != null) {
                    // page=appmanagement
                    Uri uri = UriFactory.create("page", "page=appmanagement", "");
                    Router.getInstance().open(getActivity(), uri);
                }
                break;
            case R.id.xiazaiguanli:
                if (getActivity() != null) {
                    // page=download
                    Uri uri = UriFactory.create("page", "page=download", "");
                    Router.getInstance().open(getActivity(), uri);
                }
                break;
            case R.id.setting:
                if (getActivity() != null) {
                    try {
                        // If no activity handles ACTION_SETTINGS, startActivity throws, and the
                        // catch turns that into a toast.
                        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                        startActivity(intent);
                    }catch (Exception e){
                        Toast.makeText(getActivity(), getResources().getString(R.string.setting_invalid), Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            case R.id.deviceinfo:
                if(getActivity() != null) {
                    new DeviceInfoDialog(getActivity(), R.style.UpdateDialogStyle).show();
                }
                break;
            default:
                break;
        }

    }

    /**
     * The binder is ignored; the connection only signals that the service is up, after which the
     * address is read from ServerUtils.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {

            serverIp = ServerUtils.getInstance().getLocalIpAddress();

            if (!TextUtils.isEmpty(serverIp)) {
                uploadUrlView.setText(" http://" + serverIp + ":" + AppPaths.Config.serverPort);
            }
        }

        // Nothing is cleared on disconnect, so the last address stays on screen.
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the bind in onStart; because the service was also started, unbinding alone
        // does not stop it.
        getActivity().unbindService(serviceConnection);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Calling startService before bindService lets the server outlive this binding, while
        // BIND_AUTO_CREATE creates it for the bind if needed.
        getActivity().startService(serviceIntent);
        getActivity().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }
}
