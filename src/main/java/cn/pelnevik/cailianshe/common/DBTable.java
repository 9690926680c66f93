/*
 * Holds SQL create statements grouped by table category. The two basic statements use IF NOT
 * EXISTS, so running that array again on an existing database changes nothing.
 */
package cn.pelnevik.cailianshe.common;

public class DBTable {
    public static String[] TABLE_BASIC_CREATE = {
            "CREATE TABLE  IF NOT EXISTS table_basic_concern (_id INTEGER PRIMARY KEY,id TEXT,time TEXT)",  // 关注新闻表
            "CREATE TABLE  IF NOT EXISTS table_basic_news_read (_id INTEGER PRIMARY KEY,id TEXT)", // 已读新闻表
    };

    public static String[] TABLE_WORK_CREATE = {
    };

    public static String[] TABLE_OTHER_CREATE = {

    };


    public static void cleanNotTodayTables() {
    }

    public static void clearUserDataTable() {

    }
}
