/*
 * Gson target for the home response: each of the four lists is filled from the JSON key of the
 * same name, and a missing key leaves its list null.
 */
package unnamed;

import java.util.List;

/**
 * 首页数据 (GET home?tab=)
 */
public class ApiModels {

    public static class HomeData {
        public List<Item> slides;
        public List<Item> hot;
        public List<Item> updates;
        public List<Item> recent;

        /**
         * Gson sets these fields by name, and any field absent from an entry stays null.
         */
        public static class Item {
            public String code;
            public String name;
            public String icon;
            public String poster;
            public String title;
            public String packageName;
            public String intro;
            public String subcate;
            public String category;
        }
    }
}
