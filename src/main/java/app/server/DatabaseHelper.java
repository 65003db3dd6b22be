package app.server;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database of the home data cache; the columns are in the order HomeDataStore inserts them.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "homedata.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when homedata.db does not exist yet, so a column change here does not
        // reach an existing database unless the version changes.
        db.execSQL("CREATE TABLE homedata (id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, name TEXT, position INTEGER,"
                + " intro TEXT, title TEXT, icon TEXT, poster TEXT, category TEXT, pkg TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
