/*
 * Static helpers for byte, date and size conversion: a big-endian int from bytes, yyyy-MM-dd
 * dates, a date's Chinese weekday name, and dp to pixels.
 */
package cn.pelnevik.cailianshe.framework.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import cn.pelnevik.cailianshe.framework.hardware.HardWare;

/**
 * 工具方法：字节转换、日期与尺寸换算
 */
public class GpsUtils {

    private static final String[] WEEKDAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

    public static int byteArrayToInt(byte[] b) {
        // Big-endian: {0x00, 0x00, 0x01, 0x02} gives 258; masking with 0xff stops negative bytes
        // from sign-extending; needs at least four bytes.
        return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
    }

    /** "yyyy-MM-dd" → {year, month (1-12), day} */
    public static int[] getDateBytes(String date) {
        String[] parts = date.trim().split("-");
        return new int[] { Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]) };
    }

    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    public static String getWeekdayChineseName(String date) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
        } catch (ParseException e) {
            return "";
        }
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so minus one indexes WEEKDAYS from 星期日.
        return WEEKDAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static int dip2px(float dp) {
        // Adding 0.5 rounds non-negative results to nearest: 10dp at density 1.5 gives 15.
        return (int) (dp * HardWare.mDensity + 0.5f);
    }
}
