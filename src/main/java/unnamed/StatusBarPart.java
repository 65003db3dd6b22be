/*
 * Drives the launcher's status bar. onInitView binds the clock, download count and search views,
 * and makes search open the search page through Router. startRefresh starts a clock that redraws
 * every second on the main looper, registers for the download-count broadcast and starts the
 * download counter on the same root view; stopRefresh undoes all three. onInitView must run before
 * startRefresh, because both refresh methods use the context and root view it stores. Each
 * startRefresh should be paired with one stopRefresh, so that registering and unregistering the
 * receiver match.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.mp.R;

import app.server.UpgradeViewManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 首页状态栏: 搜索入口, 时钟, 下载数
 */
public class StatusBarPart extends BasePart {
    private Context context;
    private TextView clockView;
    private TextView downloadCountView;
    private View rootView;
    // 观察下载数据, 发出下载数广播
    private final UpgradeViewManager downloadCounter = new UpgradeViewManager();
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onInitView(View rootView) {
        super.onInitView(rootView);
        context = rootView.getContext();
        this.rootView = rootView;
        clockView = (TextView) rootView.findViewById(R.id.status_clock);
        downloadCountView = (TextView) rootView.findViewById(R.id.status_download_count);
        rootView.findViewById(R.id.status_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.getInstance().open(context, UriFactory.create("page", "page=search", ""));
            }
        });
    }

    private final Runnable clockTask = new Runnable() {
        @Override
        public void run() {
            clockView.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
            // Reposting itself makes the task loop until stopRefresh removes it; a one-second
            // period keeps the shown minute current.
            handler.postDelayed(this, 1000);
        }
    };

    // UpgradeViewManager 发出的粘性广播
    private final BroadcastReceiver downloadCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // A broadcast without the extra shows a count of 0.
            int count = intent.getIntExtra("action_download_status_number_extra", 0);
            downloadCountView.setText(context.getString(R.string.status_download_count, count));
        }
    };

    public void startRefresh() {
        // Running the task directly draws the time at once and schedules every later tick.
        clockTask.run();
        context.registerReceiver(downloadCountReceiver, new IntentFilter("action_download_status_number"));
        downloadCounter.onInitView(rootView);
    }

    public void stopRefresh() {
        handler.removeCallbacks(clockTask);
        // unregisterReceiver throws if the receiver is not registered, so this call must follow a
        // startRefresh.
        context.unregisterReceiver(downloadCountReceiver);
        downloadCounter.onDestroy();
    }
}
