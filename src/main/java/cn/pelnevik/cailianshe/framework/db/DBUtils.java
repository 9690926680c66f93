/*
 * Singleton helpers that insert or delete rows through Database's shared handle.
 */
package cn.pelnevik.cailianshe.framework.db;

import android.content.ContentValues;

/**
 * 数据表的增删操作
 */
public class DBUtils {

    private static DBUtils mDBUtils = null;

    public static synchronized DBUtils getInstance() {
        if (mDBUtils == null) {
            mDBUtils = new DBUtils();
        }
        return mDBUtils;
    }

    public long AddData(ContentValues cv, String table) {
        return Database.getInstance().openSQLiteDatabase().insert(table, null, cv);
    }

    public int DeleteDataByStr(String table, String column, String value) {
        // Returns the number of rows removed. value is bound to the ?, while column is joined into
        // the clause text, so column must be a plain column name.
        return Database.getInstance().openSQLiteDatabase().delete(table, column + " = ?", new String[] { value });
    }
}
