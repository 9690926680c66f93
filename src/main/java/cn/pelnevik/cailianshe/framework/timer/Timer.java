/*
 * Repeats a task on the main thread every period milliseconds until stop is called; mTask is both
 * the queued callback and the running flag.
 */
package cn.pelnevik.cailianshe.framework.timer;

import android.os.Handler;
import android.os.Looper;

/**
 * 周期定时器，在主线程回调
 */
public class Timer {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mTask = null;

    public void start(final int period, final TimerListener listener) {
        stop();
        mTask = new Runnable() {
            @Override
            public void run() {
                // Posted before the callback runs, so a stop() inside onPeriod still removes this
                // next run.
                mHandler.postDelayed(this, period);
                listener.onPeriod(null);
            }
        };
        mHandler.postDelayed(mTask, period);
    }

    public boolean isRunning() {
        return mTask != null;
    }

    public void stop() {
        if (mTask != null) {
            mHandler.removeCallbacks(mTask);
            mTask = null;
        }
    }
}
