/*
 * Caches the home screen data of each launcher tab in the SQLite table homedata, one row per item.
 * A single shared instance holds one writable database. saveHomeData replaces a tab's rows on a
 * background thread, writing each item through insertHomeItem with a position code for its list.
 * loadHomeData reads the rows back and sorts them into the four lists by that code. Rows are keyed
 * by the tab's label, so tabs sharing a label share rows.
 */
package app.server;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.app.mp.launcher.LauncherTab;

import java.util.ArrayList;

import unnamed.ApiModels;

public class HomeDataStore {

    DatabaseHelper helper;
    private SQLiteDatabase database;
    private static HomeDataStore instance;

    private HomeDataStore(Context context) {
        helper = new DatabaseHelper(context);
        database = helper.getWritableDatabase();
    }

    /**
     * The instance is created on the first call, and the context passed then opens the database;
     * contexts passed in later calls are ignored.
     */
    public synchronized static HomeDataStore getInstance(Context context) {
        if (instance == null) {
            instance = new HomeDataStore(context);
        }

        return instance;
    }

    /**
     * Returns at once, and the delete and all inserts run in one transaction on a new thread.
     * setTransactionSuccessful comes last, so if any insert throws, endTransaction rolls back and
     * the tab keeps its previous rows.
     */
    public void saveHomeData(final ApiModels.HomeData homeData, final LauncherTab tab) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                database.beginTransaction();
                try {
                    database.execSQL("DELETE FROM homedata where category = ?", new Object[]{tab.getLabel()});

                    // Position codes 0 to 3 mark slides, hot, updates and recent, and loadHomeData
                    // relies on these exact values to rebuild the lists.
                    if (homeData.slides != null && homeData.slides.size() > 0) {
                        for (ApiModels.HomeData.Item recommended : homeData.slides) {
                            insertHomeItem(0, recommended, tab);
                        }
                    }

                    if (homeData.hot != null && homeData.hot.size() > 0) {
                        for (ApiModels.HomeData.Item hot : homeData.hot) {
                            insertHomeItem(1, hot, tab);
                        }
                    }

                    if (homeData.updates != null && homeData.updates.size() > 0) {
                        for (ApiModels.HomeData.Item updated : homeData.updates) {
                            insertHomeItem(2, updated, tab);
                        }
                    }

                    if (homeData.recent != null && homeData.recent.size() > 0) {
                        for (ApiModels.HomeData.Item recent : homeData.recent) {
                            insertHomeItem(3, recent, tab);
                        }
                    }

                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }

            }
        }).start();
    }

    /**
     * Always returns four non-null lists, which are empty when the tab has no rows. Items keep the
     * order the query yields them in, and rows whose position is not 0 to 3 are read but dropped
     * by the switch.
     */
    public ApiModels.HomeData loadHomeData(LauncherTab tab) {
        ApiModels.HomeData data = new ApiModels.HomeData();
        data.slides = new ArrayList<ApiModels.HomeData.Item>();
        data.hot = new ArrayList<ApiModels.HomeData.Item>();
        data.updates = new ArrayList<ApiModels.HomeData.Item>();
        data.recent = new ArrayList<ApiModels.HomeData.Item>();
        ApiModels.HomeData.Item item;

        Cursor cursor = database.rawQuery("select * from homedata where category = ?", new String[]{tab.getLabel()});
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop body
        // never runs.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            item = new ApiModels.HomeData.Item();
            item.code = cursor.getString(cursor.getColumnIndex("code"));
            item.name = cursor.getString(cursor.getColumnIndex("name"));
            item.icon = cursor.getString(cursor.getColumnIndex("icon"));
            item.poster = cursor.getString(cursor.getColumnIndex("poster"));
            item.title = cursor.getString(cursor.getColumnIndex("title"));
            item.packageName = cursor.getString(cursor.getColumnIndex("pkg"));
            item.intro = cursor.getString(cursor.getColumnIndex("intro"));

            switch (cursor.getInt(cursor.getColumnIndex("position"))) {
                case 0:
                    data.slides.add(item);
                    break;
                case 1:
                    data.hot.add(item);
                    break;
                case 2:
                    data.updates.add(item);
                    break;
                case 3:
                    data.recent.add(item);
                    break;

            }

            cursor.moveToNext();
        }
        cursor.close();

        return data;
    }

    /**
     * The values are positional: after a null for the first column they go code, name, position,
     * intro, title, icon, poster, tab label, package. They must stay in the column order of
     * homedata.
     */
    private void insertHomeItem(int position, ApiModels.HomeData.Item item, LauncherTab tab) {
        database.execSQL("INSERT INTO homedata VALUES(null,?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{item.code, item.name, position, item.intro, item.title, item.icon, item.poster, tab.getLabel(), item.packageName});
    }

}
