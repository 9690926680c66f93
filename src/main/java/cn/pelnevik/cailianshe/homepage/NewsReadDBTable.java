/*
 * Records which news items have been read in a local SQLite table. CREATE_TABLE_BASIC_NEWS_READ
 * defines a row id plus one text id column. saveData inserts through DBUtils, and getReadNewsIds
 * reads every row through the inherited mSQLiteDatabase and converts each id to a Long. One shared
 * instance comes from getInstance until clearInstance drops it.
 */
package cn.pelnevik.cailianshe.homepage;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import cn.pelnevik.cailianshe.framework.db.DBTableManager;
import cn.pelnevik.cailianshe.framework.db.DBUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 已读表
 */
@SuppressLint("UseValueOf")
public class NewsReadDBTable extends DBTableManager {

	public interface NewsReadColumns extends BaseColumns {
		/** id */
		public static final String TABLE_NEWS_ID = "id";
	}

	public static final String TABLE_BASIC_NEWS_READ = "table_basic_news_read";

	/**
	 * The id column has no uniqueness constraint, so saving the same news id twice stores two
	 * rows, each with its own _ID.
	 */
	public static final String CREATE_TABLE_BASIC_NEWS_READ = "CREATE TABLE "
			+ " IF NOT EXISTS " + TABLE_BASIC_NEWS_READ + " (" + BaseColumns._ID
			+ " INTEGER PRIMARY KEY," + NewsReadColumns.TABLE_NEWS_ID
			+ " TEXT)";

	private static NewsReadDBTable mInstance;

	private NewsReadDBTable() {
	}

	public static NewsReadDBTable getInstance() {
		if (mInstance == null) {
			mInstance = new NewsReadDBTable();
		}
		return mInstance;
	}

	/**
	 * After this, getInstance creates a new table object.
	 */
	public void clearInstance() {
		if (mInstance != null) {
			mInstance = null;
		}
	}

	public void saveData (String id){
		ContentValues cv = new ContentValues();
		cv.put(NewsReadColumns.TABLE_NEWS_ID, id);
		// Writes go through the DBUtils singleton, while reads below use the inherited
		// mSQLiteDatabase field.
		DBUtils.getInstance().AddData(cv, TABLE_BASIC_NEWS_READ);
	}
	/**
	 * 取得此手机已读的内容列表
	 */
	public List<Long> getReadNewsIds(){
		List<Long> datas = new ArrayList<Long>();
		// distinct is true but all columns are selected, including _ID. Two rows holding the same
		// news id therefore both come back, and the id appears twice in the list.
		Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_NEWS_READ, null,
				null, null, null, null, null, null);
		// An empty table gives an empty list, because moveToFirst is only called when there is at
		// least one row.
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				// Each stored text id must be numeric. A value like "12" becomes 12L, while a
				// non-numeric value throws NumberFormatException.
				datas.add(Long.parseLong(cur.getString(cur.getColumnIndex(NewsReadColumns.TABLE_NEWS_ID))));
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		return datas;
	}

}
