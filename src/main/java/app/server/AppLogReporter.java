package app.server;

import unnamed.AppConfig;
import unnamed.BaseLogReporter;
import unnamed.LogEvent;

/**
 * 日志上报工具类
 */
public class AppLogReporter extends BaseLogReporter {
    private static volatile AppLogReporter sInstance;

    private AppLogReporter() {
    }

    public static AppLogReporter getInstance() {
        if (sInstance == null) {
            synchronized (AppLogReporter.class) {
                if (sInstance == null) {
                    sInstance = new AppLogReporter();
                }
            }
        }
        return sInstance;
    }

    public void reportLaunchClick(String barCode, String rowModel, String initialPos, long requestLaunchTime,
            int firstLine) {
        LogEvent.Params mapValue = new LogEvent.Params();
        mapValue.put("logType", "event");
        mapValue.put("logVersion", "03");
        mapValue.put("eventId", "launcher_click");
        String version = AppConfig.getInstance().getVersionName();
        mapValue.put("eagleAppVersion", version);
        mapValue.put("classifyCode", barCode);
        mapValue.put("appPkg", rowModel);
        mapValue.put("appName", initialPos);
        mapValue.put("barCode", null);
        mapValue.put("barName", null);
        mapValue.put("resultIndex", String.valueOf(firstLine));
        mapValue.put("duration", String.valueOf(requestLaunchTime));
        report(mapValue);
    }

    public void reportSubjectClick(String cardIndex, String requestTime, int httpStatus, long requestTimeMill) {
        LogEvent.Params mapValue = new LogEvent.Params();
        mapValue.put("logType", "event");
        mapValue.put("logVersion", "03");
        mapValue.put("eventId", "subjectDetail_click");

        String version = AppConfig.getInstance().getVersionName();
        mapValue.put("eagleAppVersion", version);
        mapValue.put("subjectCode", cardIndex);
        mapValue.put("subjectName", requestTime);
        mapValue.put("resultIndex", String.valueOf(httpStatus));
        mapValue.put("duration", String.valueOf(requestTimeMill));

        report(mapValue);
    }
}
