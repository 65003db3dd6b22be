/*
 * Holds response data classes; UpgradeInfo has only public string fields and no logic.
 */
package unnamed;

public class ResponseBeans {

    // 升级信息 (GET upgrade)
    public static class UpgradeInfo {
        public String version;
        public String md5;
        public String url;
        public String content;
    }
}
