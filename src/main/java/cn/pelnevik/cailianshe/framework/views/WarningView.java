package cn.pelnevik.cailianshe.framework.views;

import android.content.Context;
import android.widget.Toast;

import cn.pelnevik.cailianshe.R;

/**
 * Short toast messages. A null message falls back to a text for the result code.
 */
public class WarningView {

    public void toast(Context context, String msg) {
        toast(context, 0, msg);
    }

    /**
     * Codes as the protocols report them: 1 success, 2 bad reply, 3 timeout, -1 no network;
     * anything else (an HTTP status) is a server error, and 0 (no code) a plain failure.
     */
    public void toast(Context context, int code, String msg) {
        if (msg == null) {
            int resId;
            switch (code) {
            case 0:
                resId = R.string.result_fail;
                break;
            case 1:
                resId = R.string.result_success;
                break;
            case 2:
                resId = R.string.result_errdata;
                break;
            case 3:
                resId = R.string.result_overtime;
                break;
            case -1:
                resId = R.string.network_unavailable;
                break;
            default:
                resId = R.string.result_errserver;
            }
            msg = context.getString(resId);
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
