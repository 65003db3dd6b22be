/*
 * Reads an app's score, keyed by package name, from the score_cache preferences file.
 */
package unnamed;

import android.content.Context;

import com.lib.entry.App;

/**
 * 本地缓存的应用评分
 */
public class ScoreCache {

    // 没有缓存时为 0
    public static int getScore(String pkg) {
        return App.getContext().getSharedPreferences("score_cache", Context.MODE_PRIVATE).getInt(pkg, 0);
    }
}
