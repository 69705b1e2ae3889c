// Stand-in for the Cocos2d-x engine's local storage: a real SQLite key/value table (the scripts' localStorage).
package org.cocos2dx.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Unlike the engine's class, this has no removeItem, clear or getLength.
 */
public class Cocos2dxLocalStorage {
    private static Context context;
    private static SQLiteDatabase database;
    private static String table = "data";

    /**
     * This is stub-only; Cocos2d-x's init takes its context from Cocos2dxActivity instead.
     */
    public static void setContext(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    public static boolean init(String dbName, String tableName) {
        if (context == null) return false;
        table = tableName;
        database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        database.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (key TEXT PRIMARY KEY, value TEXT)");
        return true;
    }

    public static String getItem(String key) {
        try (Cursor c = database.query(table, new String[]{"value"}, "key=?", new String[]{key}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public static void setItem(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        database.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
