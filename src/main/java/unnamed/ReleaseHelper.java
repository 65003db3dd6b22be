package unnamed;

public class ReleaseHelper {

    // 退出时释放内存数据和图片缓存
    public static void release() {
        MemoryStore.getInstance().clear();
        ImageLoadManager.getInstance().clearCache();
    }
}
