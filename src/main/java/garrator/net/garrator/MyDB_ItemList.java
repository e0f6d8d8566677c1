/*
 * Wraps one SQLite table reached through MyDatabaseHelper: insert adds a row keyed by item id, and
 * select looks rows up by that id. Each call reopens the database from the helper and stores it in
 * the shared field.
 */
package garrator.net.garrator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class MyDB_ItemList {
    public static final String TABLE ="item_list";

    private MyDatabaseHelper dbHelper;
    private SQLiteDatabase database;

    public MyDB_ItemList (Context context) {
        dbHelper = new MyDatabaseHelper(context);
    }

    public void insert(int item_id, String item_type) {
        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("item_id", item_id);
        database.insert(MyDB_ItemList.TABLE, null, values);
    }

    public int select(int item_id) {
        database = dbHelper.getReadableDatabase();
        int ItemId = 0;

        String selectQuery = "select * from " + MyDB_ItemList.TABLE +" where " + "item_id=" + item_id;
        Cursor cursor = database.rawQuery(selectQuery, null);
        cursor.moveToFirst();

        // Walks every match, so with duplicate ids the last row's first column is returned; if
        // nothing matches, the result stays 0.
        while (!cursor.isAfterLast()) {
            ItemId = cursor.getInt(0);
            cursor.moveToNext();
        }
        cursor.close();

        return ItemId;
    }
}
