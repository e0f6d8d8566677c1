/*
 * Opens garrator.db at version 1 and creates its one item-id table when the database is first
 * made.
 */
package garrator.net.garrator;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * MyDatabaseHelper
 *
 * The app's local database: the item_list table of MyDB_ItemList (item ids already seen).
 */
public class MyDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "garrator.db";
    private static final int DATABASE_VERSION = 1;

    public MyDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // One not-null integer column with no key, so the same id can be stored more than once.
        db.execSQL("create table " + MyDB_ItemList.TABLE + " (item_id integer not null)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising DATABASE_VERSION drops the table and recreates it empty, so the stored ids are
        // lost.
        db.execSQL("drop table if exists " + MyDB_ItemList.TABLE);
        onCreate(db);
    }
}
