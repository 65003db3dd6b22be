/*
 * Two nested Gson models: CommentInfo pairs a total count with a list of DetailData.CommentItem,
 * and ScreenShotInfo holds a list of screenshot strings plus fields naming the app and its
 * version.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class AppDetail {

    // 评论 (GET comments?pkg=)
    public static class CommentInfo {
        public int count;
        public List<DetailData.CommentItem> items;
    }

    // 截图
    public static class ScreenShotInfo {
        public ArrayList<String> screenShots;
        public String commend;
        public String appId;
        public String appName;
        public String versionName;
        public String packageName;
    }
}
