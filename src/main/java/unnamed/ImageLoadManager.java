/*
 * Displays remote images in ImageViews through the one shared universal-image-loader ImageLoader.
 * load, pause and resume go through loader(), which initialises that loader on first use with the
 * library's default configuration for the application context. Every display uses the same
 * options, which cache in memory and on disk.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.ImageView;

import com.lib.entry.App;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 图片加载, 交给 universal-image-loader; 加载中和失败时保留 ImageView 当前的图
 */
public class ImageLoadManager {
    private static final ImageLoadManager instance = new ImageLoadManager();
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    public static ImageLoadManager getInstance() {
        return instance;
    }

    private ImageLoader loader() {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(App.getContext()));
        }
        return loader;
    }

    public void load(String url, ImageView view) {
        // universal-image-loader 会清掉空地址的 ImageView
        if (!TextUtils.isEmpty(url)) {
            loader().displayImage(url, view, options);
        }
    }

    public void pause() {
        loader().pause();
    }

    public void resume() {
        loader().resume();
    }

    public void clearCache() {
        // clearCache checks isInited itself instead of calling loader(), so clearing never
        // initialises the loader; only the memory cache is cleared and the disk cache stays.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }
}
