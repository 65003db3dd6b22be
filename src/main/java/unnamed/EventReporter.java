/*
 * Wraps an event id and its values in LogEvent.Params and passes them to one shared
 * BaseLogReporter, so each call sends one asynchronous POST.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

/**
 * 自定义事件上报
 */
public class EventReporter {
    private static final BaseLogReporter reporter = new BaseLogReporter();

    public static void onEvent(Context context, String eventId, HashMap<String, String> values) {
        LogEvent.Params params = new LogEvent.Params();
        params.put("eventId", eventId);
        params.putAll(values);
        reporter.report(params);
    }
}
