/*
 * Copies an asset file or a whole asset folder tree from the APK into the file system. copyAssets
 * asks the AssetManager for the children of a path. A path with children is walked recursively,
 * with joinPath building matching source and target paths. A path with none is opened and streamed
 * to its target file by copyStream, which closes both streams. The overwrite flag passes unchanged
 * to each level.
 */
package app.server;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetCopier {

    private Context context;

    public AssetCopier(Context context) {
        this.context = context;
    }

    /**
     * Recursion ends where list returns an empty array, which is how a plain file is told apart
     * from a folder. For example, "www" with children "index.html" and "js" copies to
     * targetPath/index.html and recurses into targetPath/js.
     */
    public void copyAssets(String sourcePath, String targetPath, boolean overwrite) throws IOException {
        AssetManager assetManager = context.getAssets();
        String[] files = assetManager.list(sourcePath);
        if (files.length == 0) {
            File target = new File(targetPath);
            // Without overwrite an existing target is kept.
            if (!overwrite && target.exists()) {
                return;
            }

            // 确保父目录存在
            target.getParentFile().mkdirs();

            // 生成文件，这里只需操作非文件夹的资源
            target.createNewFile();
            InputStream in = assetManager.open(sourcePath);
            OutputStream out = new FileOutputStream(target);
            copyStream(in, out);
        } else {
            for (String df : files) {
                String assetSource = joinPath(sourcePath, df);
                String assetTarget = joinPath(targetPath, df);

                copyAssets(assetSource, assetTarget, overwrite);
            }
        }
    }

    /**
     * Adds a separator only where neither side supplies one. With '/' as separator, ("a", "b")
     * gives "a/b", while ("a/", "b") and ("a", "/b") give the plain concatenation; ("", "b") gives
     * "/b". When both sides supply a separator, both are kept.
     */
    private static String joinPath(String parent, String child) {
        int parentPathLen = parent.length();
        int childPathLen = child.length();

        boolean parentHasLastSeparator = false;
        if (parentPathLen > 0) {
            parentHasLastSeparator = (parent.charAt(parentPathLen - 1) == File.separatorChar);
        }

        boolean childStartWithSeparator = parentHasLastSeparator;
        if (childPathLen > 0) {
            childStartWithSeparator = childStartWithSeparator || (child.charAt(0) == File.separatorChar);
        }

        if (childStartWithSeparator) {
            return parent + child;
        }

        return parent + File.separatorChar + child;
    }

    /**
     * Copies in 4096-byte chunks until read returns -1. The finally block closes both streams even
     * when a read or write fails, so callers hand over ownership of both.
     */
    private void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int read;
        try {
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } finally {
            in.close();
            out.close();
        }
    }
}
