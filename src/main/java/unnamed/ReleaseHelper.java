/*
 * Clears the shared MemoryStore and the image memory cache together.
 */
package unnamed;

public class ReleaseHelper {

    // 退出时释放内存数据和图片的内存缓存, 磁盘缓存留给离线首页
    public static void release() {
        MemoryStore.getInstance().clear();
        ImageLoadManager.getInstance().clearCache();
    }
}
