// Stand-in for the system download provider: queued rows are downloaded over HTTP into files on a background thread.
package com.download.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Table downloads: _id, package, title, uri, _data, status (190 pending, 192 running, 193 paused,
 * 200 success, 4xx/5xx failed), control (1 paused), total_bytes, current_bytes, md5, version_name,
 * version_code. Setting control to 1 stops the transfer, 0 starts it again from the beginning.
 */
public class DownloadProvider extends ContentProvider {
    private static final String TABLE = "downloads";
    private SQLiteOpenHelper helper;
    /** The thread that currently transfers each row; a thread that is no longer listed stops. */
    private final ConcurrentHashMap<Long, Thread> transfers = new ConcurrentHashMap<Long, Thread>();

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "downloads.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, package TEXT, title TEXT,"
                        + " uri TEXT, _data TEXT, status INTEGER, control INTEGER DEFAULT 0, total_bytes INTEGER DEFAULT -1,"
                        + " current_bytes INTEGER DEFAULT 0, md5 TEXT, version_name TEXT, version_code INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values.put("status", 190);
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        notifyChange();
        start(id);
        return ContentUris.withAppendedId(Downloads.Impl.CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
        if (values.containsKey("control")) {
            for (long id : ids(selection, selectionArgs)) {
                if (values.getAsInteger("control") == 1) {
                    transfers.remove(id);
                } else {
                    start(id);
                }
            }
        }
        notifyChange();
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"_id", "_data"}, selection, selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            transfers.remove(cursor.getLong(0));
            if (cursor.getString(1) != null) {
                new File(cursor.getString(1)).delete();
            }
        }
        cursor.close();
        int count = helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
        notifyChange();
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private long[] ids(String selection, String[] selectionArgs) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"_id"}, selection, selectionArgs, null, null, null);
        long[] ids = new long[cursor.getCount()];
        for (int i = 0; cursor.moveToNext(); i++) {
            ids[i] = cursor.getLong(0);
        }
        cursor.close();
        return ids;
    }

    private void start(final long id) {
        Thread thread = new Thread("download-" + id) {
            @Override
            public void run() {
                transfer(id);
            }
        };
        transfers.put(id, thread);
        thread.start();
    }

    // 下载一行, 继续下载时也从头开始
    private void transfer(long id) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"uri", "package"}, "_id=?",
                new String[]{String.valueOf(id)}, null, null, null);
        if (!cursor.moveToFirst()) {
            cursor.close();
            return;
        }
        String url = cursor.getString(0);
        File file = new File(getContext().getExternalFilesDir("downloads"), cursor.getString(1) + "-" + id + ".apk");
        cursor.close();
        ContentValues values = new ContentValues();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            int code = connection.getResponseCode();
            if (code >= 400) {
                values.put("status", code);
                write(id, values);
                return;
            }
            values.put("status", 192);
            values.put("_data", file.getPath());
            values.put("total_bytes", connection.getContentLength());
            values.put("current_bytes", 0);
            write(id, values);
            long current = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long lastNotify = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (transfers.get(id) != Thread.currentThread()) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    current += n;
                    if (System.currentTimeMillis() - lastNotify > 200) {
                        lastNotify = System.currentTimeMillis();
                        values.clear();
                        values.put("current_bytes", current);
                        write(id, values);
                    }
                }
            }
            values.clear();
            values.put("status", 200);
            values.put("total_bytes", current);
            values.put("current_bytes", current);
            write(id, values);
        } catch (IOException e) {
            values.clear();
            values.put("status", 495);
            write(id, values);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            transfers.remove(id, Thread.currentThread());
        }
    }

    /** Writes a transfer's progress, unless the row was paused or removed meanwhile. */
    private void write(long id, ContentValues values) {
        if (transfers.get(id) == Thread.currentThread()) {
            helper.getWritableDatabase().update(TABLE, values, "_id=?", new String[]{String.valueOf(id)});
            notifyChange();
        }
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(Downloads.Impl.CONTENT_URI, null);
    }
}
