/*
 * Base for table managers; each instance takes a database handle from the Database singleton on
 * construction.
 */
package cn.pelnevik.cailianshe.framework.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库数据表管理基类
 */

public abstract class DBTableManager 
{
	protected SQLiteDatabase mSQLiteDatabase = Database.getInstance().openSQLiteDatabase();
	
    
}
