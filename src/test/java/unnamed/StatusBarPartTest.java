package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.app.mp.R;
import com.app.mp.launcher.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StatusBarPartTest {

    @Test
    public void clockAndDownloadCountRefreshWhileTheLauncherIsShown() {
        sendCount(3);
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        LauncherActivity activity = controller.get();
        TextView clock = activity.findViewById(R.id.status_clock);
        TextView count = activity.findViewById(R.id.status_download_count);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.status_download_count, 3), count.getText().toString());
        assertTrue(clock.getText().toString().matches("\\d\\d:\\d\\d"));
        clock.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(clock.getText().toString().matches("\\d\\d:\\d\\d"));

        controller.pause();
        clock.setText("");
        sendCount(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", clock.getText().toString());
        assertEquals(activity.getString(R.string.status_download_count, 3), count.getText().toString());

        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.status_download_count, 5), count.getText().toString());
        assertTrue(clock.getText().toString().matches("\\d\\d:\\d\\d"));
    }

    /** As UpgradeViewManager announces the number of downloads. */
    private static void sendCount(int count) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent("action_download_status_number").putExtra("action_download_status_number_extra", count));
    }
}
