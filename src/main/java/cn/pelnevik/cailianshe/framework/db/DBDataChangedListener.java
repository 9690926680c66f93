package cn.pelnevik.cailianshe.framework.db;

/**
 * 数据库数据表内容改变监听类
 */

public abstract class DBDataChangedListener {

    /**
     * 运行状态标识
     */
    boolean mIsRunning = false;
    
    /**
     * 字段更新事件
     */
    public abstract void onEvent(String tableName);
}
