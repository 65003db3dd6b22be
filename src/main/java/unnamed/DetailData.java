/*
 * Gson models for the detail and rating responses, holding the app's fields, its comments, its
 * score, and the AppState enum.
 */
package unnamed;

import java.util.ArrayList;

/**
 * 应用详情数据 (GET detail?pkg=, rating?pkg=)
 */
public class DetailData {

    public static class AppInfo {
        public String packageName;
        public String title;
        public String versionName;
        public int versionCode;
        public String displayVersion;
        public String downloadUrl;
        public String md5;
        public int score;
        public String statsId;
        public String statsType;
        public String iconUrl;
        // 字节数
        public String size;
        public long downloadCount;
        public String updateTime;
        public String introduction;
        public String subCategory;
        public String category;
        /**
         * Nested JSON objects and arrays are parsed into these fields, and they stay null when the
         * response lacks them.
         */
        public AppDetail.ScreenShotInfo screenShotInfo;
        public ArrayList<AppData.RecommendApp> recommends;
    }

    public static class CommentItem {
        public String iconUrl;
        public String userName;
        public String time;
        public String text;
        public int score;
    }

    public static class RatingInfo {
        public int score;
    }

    public enum AppState {
        INSTALLED, UPDATABLE, NOT_INSTALLED
    }
}
