/*
 * Static device helpers: the screen density, captured once, and the secure-settings ANDROID_ID.
 */
package cn.pelnevik.cailianshe.framework.hardware;

import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * 硬件信息：屏幕参数与设备标识
 */
public class HardWare {

    /**
     * Stays 1.0 until initScreen runs, then holds the display density, for example 2.0 on a 320
     * dpi screen.
     */
    public static float mDensity = 1.0f;

    public static void initScreen(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mDensity = dm.density;
    }

    public static String getPhoneIMEI(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
