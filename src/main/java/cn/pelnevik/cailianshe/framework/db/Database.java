/*
 * Keeps one SQLiteDatabase handle for the app and creates it lazily. openSQLiteDatabase opens or
 * creates the named private database and runs the table-creation statements from DBTable whenever
 * a fresh handle is needed. closeSQLiteDatabase drops the handle, so the next open repeats that
 * setup.
 */
package cn.pelnevik.cailianshe.framework.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.pelnevik.cailianshe.PelnevikApplication;
import cn.pelnevik.cailianshe.common.Constant;
import cn.pelnevik.cailianshe.common.DBTable;

/**
 * 数据库：打开时建立 DBTable 中声明的数据表
 */
public class Database {

    private static Database mDatabase = null;
    private SQLiteDatabase mSQLiteDatabase = null;

    public static synchronized Database getInstance() {
        if (mDatabase == null) {
            mDatabase = new Database();
        }
        return mDatabase;
    }

    public synchronized SQLiteDatabase openSQLiteDatabase() {
        if (mSQLiteDatabase == null || !mSQLiteDatabase.isOpen()) {
            mSQLiteDatabase = PelnevikApplication.getAppContext().openOrCreateDatabase(
                    Constant.DATABASE_NAME, Context.MODE_PRIVATE, null);
            // All the statements run again on every reopen, so each must succeed on a database
            // whose tables already exist.
            for (String[] tables : new String[][] { DBTable.TABLE_BASIC_CREATE,
                    DBTable.TABLE_WORK_CREATE, DBTable.TABLE_OTHER_CREATE }) {
                for (String sql : tables) {
                    mSQLiteDatabase.execSQL(sql);
                }
            }
        }
        return mSQLiteDatabase;
    }

    public synchronized void closeSQLiteDatabase() {
        if (mSQLiteDatabase != null) {
            mSQLiteDatabase.close();
            mSQLiteDatabase = null;
        }
    }
}
