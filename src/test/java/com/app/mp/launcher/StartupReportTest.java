/*
 * Robolectric test of the launcher's startup report. Each launch stores its start time under the
 * timeStamp key and sends two events to a local app-store server: one with the time since the
 * previous start as hours:minutes:seconds, and one with the version. The test checks that a first
 * start reports zero, then backdates the stored time and checks the interval in the second report.
 */
package com.app.mp.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.mp.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import appstore.AppStoreServer;
import unnamed.StorageManager;

@RunWith(RobolectricTestRunner.class)
public class StartupReportTest {

    @Test
    public void eachStartStoresItsTimeAndReportsTheIntervalSinceThePreviousOne() throws Exception {
        AppStoreServer server = TestSupport.startServer(TestSupport.SAMPLE_CATALOG);
        try {
            long before = System.currentTimeMillis();
            Robolectric.buildActivity(LauncherActivity.class).setup();
            long first = storedTime();
            assertTrue(first >= before && first <= System.currentTimeMillis());
            assertTrue(TestSupport.idleUntil(() -> server.loggedEvents().size() == 2, 20000));
            // With no earlier start stored, the interval is reported as all zeros.
            assertEquals("0:0:0", logged(server, "1.0_timeStamp").get(0).get("timeStamp"));
            assertEquals("1.0", logged(server, "mp_version").get(0).get("version"));

            // The previous start was 1 h 2 min 5 s ago.
            long previous = first - 3725000L;
            // Writing the backdated time into the same store the launcher reads replaces the first
            // start's value; 3725000 ms is 3725 s, so the report should read about 1:2:5 plus the
            // short gap between the two starts.
            StorageManager.getInstance().putValue("timeStamp", previous, 2);
            Robolectric.buildActivity(LauncherActivity.class).setup();
            long second = storedTime();
            // The second start adds two more events, making four in all.
            assertTrue(TestSupport.idleUntil(() -> server.loggedEvents().size() == 4, 20000));
            String[] interval = logged(server, "1.0_timeStamp").get(1).get("timeStamp").split(":");
            long seconds = Long.parseLong(interval[0]) * 3600 + Long.parseLong(interval[1]) * 60
                    + Long.parseLong(interval[2]);
            // The h:m:s parts are turned back into seconds, so "1:2:5" gives 3600 + 120 + 5 =
            // 3725; a delta of 1 allows for whole-second rounding.
            assertEquals((second - previous) / 1000, seconds, 1);
            assertEquals(2, logged(server, "mp_version").size());
        } finally {
            server.stop();
        }
    }

    private static long storedTime() {
        // Reads the stored start time using the same key and the same mode argument, 2, that the
        // test passes to putValue.
        return (Long) StorageManager.getInstance().getValue("timeStamp", 0L, 2);
    }

    /**
     * Keeps the logged events whose eventId matches, in arrival order, so get(0) and get(1) belong
     * to the first and second start.
     */
    private static List<Map<String, String>> logged(AppStoreServer server, String eventId) {
        List<Map<String, String>> events = new ArrayList<>();
        for (Map<String, String> event : server.loggedEvents()) {
            if (eventId.equals(event.get("eventId"))) {
                events.add(event);
            }
        }
        return events;
    }
}
