/*
 * Keeps followed news items in a local SQLite table, one row per saved id and content string,
 * behind a lazily created singleton. Inserts and deletes go through DBUtils, while reads use the
 * inherited mSQLiteDatabase. Each read method queries the whole table and compares ids in Java,
 * not through a WHERE clause.
 */
package cn.pelnevik.cailianshe.me;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import cn.pelnevik.cailianshe.framework.db.DBTableManager;
import cn.pelnevik.cailianshe.framework.db.DBUtils;
import cn.pelnevik.cailianshe.homepage.DnNewsListProtocol;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("UseValueOf")
public class ConcernDBTable extends DBTableManager {

	private static ConcernDBTable mInstance;

	private ConcernDBTable() {
	}

	public static ConcernDBTable getInstance() {
		if (mInstance == null)
			mInstance = new ConcernDBTable();
		return mInstance;
	}

	public void clearInstance() {
		if (mInstance != null)
			mInstance = null;
	}

	public interface ConcernColumns extends BaseColumns {
		String TABLE_NEWS_ID = "id";
		/**
		 * The SQL column is named "time", but saveData stores the content string in it and
		 * getPriceData reads it back as news content.
		 */
		String TABLE_NEWS_CONTENT = "time";
	}

	public static final String TABLE_BASIC_CONCERN = "table_basic_concern";

	// table
	public static final String CREATE_TABLE_BASIC_CONCERN = "CREATE TABLE " + " IF NOT EXISTS " + TABLE_BASIC_CONCERN
			+ " (" + "_id" + " INTEGER PRIMARY KEY" + "," + ConcernColumns.TABLE_NEWS_ID + " TEXT" + ","
			+ ConcernColumns.TABLE_NEWS_CONTENT + " TEXT" + ")";

	/**
	 * No duplicate check is made, so saving the same id twice adds two rows; isContainNews can be
	 * consulted first.
	 */
	public void saveData(String id, String detail) {
		ContentValues cv = new ContentValues();
		cv.put(ConcernColumns.TABLE_NEWS_ID, id);
		cv.put(ConcernColumns.TABLE_NEWS_CONTENT, detail);
		DBUtils.getInstance().AddData(cv, TABLE_BASIC_CONCERN);
	}

	public String getConcernData() {
		String datas = "";
		// Distinct applies to whole rows, and _id differs per row, so repeated news ids are still
		// returned once each.
		Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_CONCERN, null, null, null, null, null, null, null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					// Ids are joined with a trailing comma; for example rows 5 and 9 give "5,9,",
					// and an empty table gives "".
					datas += cur.getString(cur.getColumnIndex(ConcernColumns.TABLE_NEWS_ID)) + ",";
				} while (cur.moveToNext());
			}
		if (cur != null) {
			cur.close();
		}
		return datas;
	}

	public List<DnNewsListProtocol.NewsData> getPriceData() {
		List<DnNewsListProtocol.NewsData> datas = new ArrayList<DnNewsListProtocol.NewsData>();
		Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_CONCERN, null, null, null, null, null, null, null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					DnNewsListProtocol.NewsData data = new DnNewsListProtocol.NewsData();
					// The stored id is parsed with Long.parseLong, so a non-numeric id throws
					// NumberFormatException.
					data.setNewsid(Long.parseLong(cur.getString(cur.getColumnIndex(ConcernColumns.TABLE_NEWS_ID))));
					data.setNewscontent(cur.getString(cur.getColumnIndex(ConcernColumns.TABLE_NEWS_CONTENT)));
					datas.add(data);
				} while (cur.moveToNext());
			}
		if (cur != null) {
			cur.close();
		}
		return datas;
	}

	public void deleteDataByQueryid(String queryid) {
		Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_CONCERN, null, null, null, null, null, null, null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					// For each row whose id equals queryid, a delete by that id is issued through
					// DBUtils; if nothing matches, nothing is deleted.
					if (cur.getString(cur.getColumnIndex(ConcernColumns.TABLE_NEWS_ID)).equals(queryid))
						DBUtils.getInstance().DeleteDataByStr(TABLE_BASIC_CONCERN, ConcernColumns.TABLE_NEWS_ID,
								queryid);
				} while (cur.moveToNext());
			}
		if (cur != null) {
			cur.close();
		}
	}

	public boolean isContainNews(String newsid) {
		boolean istrue = false;
		Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_CONCERN, null, null, null, null, null, null, null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					// Stops at the first matching row; an empty table returns false.
					if (cur.getString(cur.getColumnIndex(ConcernColumns.TABLE_NEWS_ID)).equals(newsid)) {
						istrue = true;
						break;
					}
				} while (cur.moveToNext());
			}
		if (cur != null) {
			cur.close();
		}
		return istrue;
	}
}
