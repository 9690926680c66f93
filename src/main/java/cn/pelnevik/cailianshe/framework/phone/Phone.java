/*
 * Static helpers that read SIM state, network generation, operator and cell location from the
 * telephony service, report whether a call is active, and switch airplane mode through global
 * settings. Each telephony query fetches the TelephonyManager again from the Context it is given,
 * except is2G and isCalling, which use the application-wide context from PelnevikApplication. No
 * state is kept between calls, so the methods can be called in any order.
 */
package cn.pelnevik.cailianshe.framework.phone;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import cn.pelnevik.cailianshe.PelnevikApplication;

public class Phone {
    /**
     * The private constructor stops instances from being made; every member is static, and the
     * Context argument is ignored.
     */
    private Phone(Context context) {
    }

    /**
     * 检查SIM卡是否可用
     */
    public static boolean isSimCardOK(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Any state other than ABSENT counts as usable, so UNKNOWN, PIN_REQUIRED or NETWORK_LOCKED
        // all return true; isSimCardReady is the stricter check.
        return telManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT;
    }

    /**
     * 检查SIM卡是否就绪
     */
    public static boolean isSimCardReady(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * 检查是否2G网络
     */
    public static boolean is2G() {
        TelephonyManager telManager = (TelephonyManager) PelnevikApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        // The check depends on the order of the platform constants: UNKNOWN (0), GPRS (1) and EDGE
        // (2) are below UMTS (3), so a phone with no known network also counts as 2G.
        return telManager.getNetworkType() < TelephonyManager.NETWORK_TYPE_UMTS;
    }

    /**
     * 检查是否3G以上网络
     */
    public static boolean isUmts(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Any type numbered UMTS or higher passes, including CDMA (4) and 1xRTT (7), so this is
        // not limited to UMTS-family networks.
        return telManager.getNetworkType() >= TelephonyManager.NETWORK_TYPE_UMTS;
    }

    /**
     * 检查是否Edge网络
     */
    public static boolean isEdge(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_EDGE;
    }

    /**
     * 判断手机的运营商及网络类型<p>
     *
     * @return 0-未知 1-中国移动 2-中国联通 4-中国电信 5-中国移动3G 6-中国联通3G
     */
    public static int getMobBaseStationType(Context context) {

        int type = 0;
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator returns MCC plus MNC digits, and the exact strings below pick the branch;
        // an empty string matches none and gives 0.
        String operator = telManager.getSimOperator();
        int nettype = telManager.getNetworkType();

        if (operator != null) {
            if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
                /** 中国移动 */
                type = 1;
                // Within each operator branch, network types not listed, such as LTE, keep the
                // base code. For example, "46001" on HSDPA gives 6, while "46001" on LTE stays at
                // 2.
                if (nettype == TelephonyManager.NETWORK_TYPE_GPRS || nettype == TelephonyManager.NETWORK_TYPE_EDGE) {
                    type = 1;
                } else if (nettype == TelephonyManager.NETWORK_TYPE_UMTS || nettype == TelephonyManager.NETWORK_TYPE_HSDPA
                        || nettype == TelephonyManager.NETWORK_TYPE_HSUPA || nettype == TelephonyManager.NETWORK_TYPE_HSPA) {
                    type = 5;
                }
            } else if (operator.equals("46001")) {
                /** 中国联通 */
                type = 2;
                if (nettype == TelephonyManager.NETWORK_TYPE_GPRS || nettype == TelephonyManager.NETWORK_TYPE_EDGE) {
                    type = 2;
                } else if (nettype == TelephonyManager.NETWORK_TYPE_UMTS || nettype == TelephonyManager.NETWORK_TYPE_HSDPA
                        || nettype == TelephonyManager.NETWORK_TYPE_HSUPA || nettype == TelephonyManager.NETWORK_TYPE_HSPA) {
                    type = 6;
                }
            } else if (operator.equals("46003")) {
                /** 中国电信 */
                type = 4;
            }
        }
        return type;
    }

    /**
     * 判断用户是否在通话中
     *
     * @return 响铃或通话中时为真
     */
    public static boolean isCalling() {
        TelephonyManager telephonymanager = (TelephonyManager) PelnevikApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        boolean iscalling = false;
        // RINGING and OFFHOOK share one case, so an incoming call that is still ringing counts as
        // a call; only IDLE gives false.
        switch (telephonymanager.getCallState()) {
            case TelephonyManager.CALL_STATE_RINGING:
            case TelephonyManager.CALL_STATE_OFFHOOK:
                iscalling = true;
                break;
            default:
                break;
        }
        return iscalling;
    }

    /**
     * 获取GSM CellLocation
     *
     * @return gsm 基站信息
     */
    public static GsmCellLocation GSMCellLocation(Context context) {
        GsmCellLocation gsmCellLocation = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getCellLocation can return null or a CDMA location; both leave the result null, as
            // does any exception, which is printed and swallowed.
            CellLocation cellLocation = tm.getCellLocation();
            if (cellLocation instanceof GsmCellLocation) {
                gsmCellLocation = (GsmCellLocation) cellLocation;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gsmCellLocation;

    }

    /**
     * 获取CDMA CellLocation
     *
     * @return cdma 基站信息
     */
    public static CdmaCellLocation CDMACellLocation(Context context) {
        CdmaCellLocation cdmaCellLocation = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            CellLocation cellLocation = tm.getCellLocation();
            // A GSM or null location leaves the result null, so callers may need to try both
            // GSMCellLocation and CDMACellLocation.
            if (cellLocation instanceof CdmaCellLocation) {
                cdmaCellLocation = (CdmaCellLocation) cellLocation;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cdmaCellLocation;
    }

    /**
     * 系统设置,设置/取消飞行模式
     *
     * @param enabling true 为设置 false为取消飞行模式
     */
    public static void setAirplaneMode(Context context, boolean enabling) {
        int intEnabling = (enabling) ? 1 : 0;
        // An unset setting reads as 0 (off). Nothing is written or broadcast when the current
        // value already matches, so calling this twice in a row sends only one broadcast.
        int mode = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        if (mode != intEnabling) {
            Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, intEnabling);
            // The broadcast goes out after the write, so receivers that read AIRPLANE_MODE_ON see
            // the new value; the "state" extra carries the same boolean.
            Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            intent.putExtra("state", enabling);
            context.sendBroadcast(intent);
        }
    }

}
