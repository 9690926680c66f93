/*
 * Sends a payment request to the order/charge endpoint and keeps the decoded DnChargeProtocol
 * reply. startLogin puts the channel, order number and amount into a map and calls the inherited
 * doRequest with a new ResultParser and the caller's Informer. ResultParser resets the stored
 * result, decodes non-empty text with fastjson, and sets ack type 1 when an object was produced or
 * 2 otherwise. getInstance hands out one shared instance until stopLogin clears it and stops the
 * request.
 */
package cn.pelnevik.cailianshe.homepage;

import cn.pelnevik.cailianshe.framework.common.Informer;
import cn.pelnevik.cailianshe.framework.common.ParserByte;
import cn.pelnevik.cailianshe.framework.debug.YXLog;
import cn.pelnevik.cailianshe.framework.http.HttpProtocol;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class ChargeProtocol extends HttpProtocol {
	
    private static final String TAG = ChargeProtocol.class.getSimpleName();
	
    // monitor time
    private static final int MONITOR_TIME = 1 * 60;

    private static final String UP_LOGIN = "login";

    private static ChargeProtocol mChargeProtocol = null;
    private DnChargeProtocol mLoginResult = null;

    private ChargeProtocol() {
    }

    public static ChargeProtocol getInstance() {
        return mChargeProtocol == null ? (mChargeProtocol = new ChargeProtocol()) : mChargeProtocol;
    }

    public boolean startLogin(String money,String channel, String order_no,
                              Informer informer) {
        String url = "http://server.example:8080/app/frontoffice/order/charge";

        try {
            Map<String, String> httpParams = new HashMap<String, String>();
            httpParams.put("channel", channel);
            httpParams.put("order_no", order_no);
            // The money argument is sent under the key "amount", not "money".
            httpParams.put("amount", money);

            setMonitorTime(MONITOR_TIME);
            // A JSONException is caught and turns into a false return. Otherwise doRequest's
            // result is returned.
            return doRequest(url, UP_LOGIN, httpParams, 3, MONITOR_TIME,
                    new ResultParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean stopLogin() {
        // Clearing the static field makes the next getInstance build a fresh object.
        mChargeProtocol = null;
        mLoginResult = null;
        stopRequest();

        return true;
    }

    private void parserLoginResult(String result) throws UnsupportedEncodingException {
    	mLoginResult = JSON.parseObject(result, DnChargeProtocol.class);
    }

    private class ResultParser extends ParserByte<DnChargeProtocol> {

        @Override
        public DnChargeProtocol parse(String result) throws IOException {
            // Reset before parsing, so an empty or undecodable body cannot leave an older charge
            // result behind.
            mLoginResult = null;

            if (result != null && result.length() > 0) {
                parserLoginResult(result);
                if (mLoginResult != null)
                    YXLog.i(TAG, mLoginResult.toString());
            }

            // Type 1 for a decoded object. Type 2 when the body was null, empty, or fastjson
            // yielded null.
            if (mLoginResult != null) {
                setAckType(1);
            } else {
                setAckType(2);
            }

            return mLoginResult;
        }
    }
}
