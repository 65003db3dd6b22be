/*
 * Plain holder pairing an app's path, display name, package name and icon drawable.
 */
package app.server;

import android.graphics.drawable.Drawable;

public class AppIconInfo {

    /** 应用路径 */
    public String path;

    /** 应用名 */
    public String appName;

    /** 包名 */
    public String packageName;

    /** icon资源 */
    public Drawable icon;
}
