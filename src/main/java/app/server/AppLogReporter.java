/*
 * Builds flat string-keyed event records for two kinds of click and passes each one to the
 * inherited report method. One shared instance is created lazily on first request. Both methods
 * stamp the same log type, log version and current app version, then add their event-specific
 * fields, turning numbers into strings.
 */
package app.server;

import unnamed.AppConfig;
import unnamed.BaseLogReporter;
import unnamed.LogEvent;

/**
 * 日志上报工具类
 */
public class AppLogReporter extends BaseLogReporter {
    /**
     * volatile so that a thread which sees a non-null reference also sees a fully built instance
     * under the double-checked locking in getInstance.
     */
    private static volatile AppLogReporter sInstance;

    private AppLogReporter() {
    }

    public static AppLogReporter getInstance() {
        // The outer check avoids locking once the instance exists, and the inner check stops two
        // racing threads from each creating one.
        if (sInstance == null) {
            synchronized (AppLogReporter.class) {
                if (sInstance == null) {
                    sInstance = new AppLogReporter();
                }
            }
        }
        return sInstance;
    }

    public void reportLaunchClick(String classifyCode, String appPkg, String appName, long duration,
            int resultIndex) {
        LogEvent.Params mapValue = new LogEvent.Params();
        mapValue.put("logType", "event");
        mapValue.put("logVersion", "03");
        mapValue.put("eventId", "launcher_click");
        String version = AppConfig.getInstance().getVersionName();
        mapValue.put("eagleAppVersion", version);
        mapValue.put("classifyCode", classifyCode);
        mapValue.put("appPkg", appPkg);
        mapValue.put("appName", appName);
        // Launch clicks carry both bar fields with an explicit null value instead of leaving the
        // keys out.
        mapValue.put("barCode", null);
        mapValue.put("barName", null);
        // Numbers are sent as decimal strings, so resultIndex 3 becomes "3" and duration 1500
        // becomes "1500".
        mapValue.put("resultIndex", String.valueOf(resultIndex));
        mapValue.put("duration", String.valueOf(duration));
        report(mapValue);
    }

    public void reportSubjectClick(String subjectCode, String subjectName, int resultIndex, long duration) {
        LogEvent.Params mapValue = new LogEvent.Params();
        mapValue.put("logType", "event");
        mapValue.put("logVersion", "03");
        mapValue.put("eventId", "subjectDetail_click");

        String version = AppConfig.getInstance().getVersionName();
        mapValue.put("eagleAppVersion", version);
        mapValue.put("subjectCode", subjectCode);
        mapValue.put("subjectName", subjectName);
        mapValue.put("resultIndex", String.valueOf(resultIndex));
        mapValue.put("duration", String.valueOf(duration));

        report(mapValue);
    }
}
