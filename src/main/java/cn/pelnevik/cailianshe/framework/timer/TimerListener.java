/*
 * Callback that Timer calls on the main thread each period, passing null.
 */
package cn.pelnevik.cailianshe.framework.timer;

/**
 * 定时器回调
 */
public interface TimerListener {
    void onPeriod(Object o);
}
