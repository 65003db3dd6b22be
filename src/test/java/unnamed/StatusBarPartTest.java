package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.app.mp.R;
import com.app.mp.TestSupport;
import com.app.mp.launcher.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StatusBarPartTest {

    @Test
    public void clockAndDownloadCountRefreshWhileTheLauncherIsShown() {
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        LauncherActivity activity = controller.get();
        TextView clock = activity.findViewById(R.id.status_clock);
        TextView count = activity.findViewById(R.id.status_download_count);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.status_download_count, 0), count.getText().toString());
        assertTrue(clock.getText().toString().matches("\\d\\d:\\d\\d"));
        clock.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(clock.getText().toString().matches("\\d\\d:\\d\\d"));

        // No server answers at the configured address: the download fails and still counts.
        AppDownloadManager downloads = AppDownloadManager.getInstance(activity);
        String url = AppConfig.getInstance().getServerUrl() + "files/none.apk";
        long failing = downloads.startDownload("com.example.none", "none", "1.0", 1, url, "", false, false);
        assertTrue(TestSupport.idleUntil(() -> activity.getString(R.string.status_download_count, 1)
                .equals(count.getText().toString()), 20000));
        downloads.removeDownload(new long[]{failing});
        assertTrue(TestSupport.idleUntil(() -> activity.getString(R.string.status_download_count, 0)
                .equals(count.getText().toString()), 20000));

        controller.pause();
        clock.setText("");
        downloads.startDownload("com.example.none", "none", "1.0", 1, url, "", false, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", clock.getText().toString());
        assertEquals(activity.getString(R.string.status_download_count, 0), count.getText().toString());

        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.status_download_count, 1), count.getText().toString());
        assertTrue(clock.getText().toString().matches("\\d\\d:\\d\\d"));
    }
}
