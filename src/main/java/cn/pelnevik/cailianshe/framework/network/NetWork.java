/*
 * Names the current network. It returns "" with no active connection, and the lower-cased extra
 * info of a mobile connection, for example "CMNET" becomes "cmnet". Every other case returns
 * "wifi", including a mobile connection with no extra info.
 */
package cn.pelnevik.cailianshe.framework.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.pelnevik.cailianshe.PelnevikApplication;

/**
 * 网络接入点信息
 */
public class NetWork {

    public static String getAPN() {
        ConnectivityManager cm = (ConnectivityManager) PelnevikApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE && info.getExtraInfo() != null) {
            return info.getExtraInfo().toLowerCase();
        }
        return "wifi";
    }
}
