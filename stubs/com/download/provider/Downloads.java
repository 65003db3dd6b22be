// Stand-in for the system download provider's contract class (com.download.provider.Downloads).
package com.download.provider;

import android.net.Uri;

public final class Downloads {
    public static final class Impl {
        public static final Uri CONTENT_URI = Uri.parse("content://com.app.mp.downloads/downloads");
    }
}
