/*
 * Plain holder for an app's package name, version code, version name and label.
 */
package app.server;

public class AppInfo {

    /** 包名 */
    public String packageName;

    /** 版本号 */
    public int versionCode;

    /** 版本名 */
    public String versionName;

    /** 应用名 */
    public String appName;
}
