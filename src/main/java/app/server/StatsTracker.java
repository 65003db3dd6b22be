/*
 * Singleton log reporter for app detail page events. Each method builds a LogEvent.Params map with
 * the common event fields (type, format version "03", event id and the app version from
 * AppConfig), adds the caller's values and hands the map to the inherited report.
 */
package app.server;

import unnamed.AppConfig;
import unnamed.BaseLogReporter;
import unnamed.LogEvent;

public class StatsTracker extends BaseLogReporter {
    private static volatile StatsTracker instance;

    private StatsTracker() {
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null. volatile makes
     * other threads see a fully built object.
     */
    public static StatsTracker getInstance() {
        if(instance == null) {
            synchronized(StatsTracker.class) {
                if(instance == null) {
                    instance = new StatsTracker();
                }
            }
        }

        return instance;
    }

    /**
     * Sends an "appDetail_click" event; every value, including indexes and duration, is passed
     * through as a string.
     */
    public void logDetailClick(String clickContent, String appPkg, String appName, String appCategory, String appSubcate, String recommendPkg, String recommendIndex, String imageIndex, String duration) {
        LogEvent.Params params = new LogEvent.Params();
        params.put("logType", "event");
        params.put("logVersion", "03");
        params.put("eventId", "appDetail_click");
        params.put("eagleAppVersion", AppConfig.getInstance().getVersionName());
        params.put("clickContent", clickContent);
        params.put("appPkg", appPkg);
        params.put("appName", appName);
        params.put("appCategory", appCategory);
        params.put("appSubcate", appSubcate);
        params.put("appRecommendPkg", recommendPkg);
        params.put("appRecommendIndex", recommendIndex);
        params.put("appImageIndex", imageIndex);
        params.put("duration", duration);
        this.report(params);
    }

    /**
     * Sends an "appDetail_result" event carrying the app's identity and the caller's result
     * string.
     */
    public void logDetailResult(String appPkg, String appName, String appCategory, String appSubcate, String result) {
        LogEvent.Params params = new LogEvent.Params();
        params.put("logType", "event");
        params.put("logVersion", "03");
        params.put("eventId", "appDetail_result");
        params.put("eagleAppVersion", AppConfig.getInstance().getVersionName());
        params.put("appPkg", appPkg);
        params.put("appName", appName);
        params.put("appCategory", appCategory);
        params.put("appSubcate", appSubcate);
        params.put("result", result);
        this.report(params);
    }
}
