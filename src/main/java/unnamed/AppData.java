/*
 * Holds the recommended-app model that DetailData.AppInfo lists in its recommends field.
 */
package unnamed;

public class AppData {

    // 详情页推荐的应用
    public static class RecommendApp {
        public String packageName;
        public String subCategory;
        public String category;
        public String name;
        public String iconUrl;
        public int score;
    }
}
