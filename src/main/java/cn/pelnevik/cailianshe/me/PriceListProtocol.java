/*
 * Fetches the fee list with no request parameters through HttpProtocol, using a single lazily
 * created instance. The reply's "data" object is read with fastjson into a DnPriceListProtocol,
 * and the top-level "success" and "errorMsg" are copied onto it. ResultParser sets ack type 1
 * whenever that yields an object and 2 otherwise. stopLogin clears the instance and stops the
 * request.
 */
package cn.pelnevik.cailianshe.me;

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
import org.json.JSONObject;

public class PriceListProtocol extends HttpProtocol {

    private static final String TAG          = PriceListProtocol.class.getSimpleName();

    private static final int    MONITOR_TIME = 60;

    private static final String UP_LOGIN     = "login";

    private static PriceListProtocol mPriceListProtocol = null;

    /**
     * Holds the last parsed reply; set to null at the start of every parse.
     */
    private DnPriceListProtocol         mLoginResult      = null;

    private PriceListProtocol(){};

    public static PriceListProtocol getInstance() {
        if (mPriceListProtocol == null) {
            mPriceListProtocol = new PriceListProtocol();
        }
        return mPriceListProtocol;
    }

    public boolean startLogin(Informer informer) {
        boolean isSuccess = false;
        try {
            Map<String, String> httpParams = new HashMap<String, String>();
            setMonitorTime(MONITOR_TIME);
            // The parameter map is empty; the endpoint takes no arguments here.
            isSuccess = doRequest("http://www.api-server.example:8080/Cailianshe/frontoffice/fee/list", UP_LOGIN, httpParams, 3,
                    MONITOR_TIME, new ResultParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    public boolean stopLogin() {

        // Clearing the singleton before stopRequest makes the next getInstance create a new
        // client.
        mPriceListProtocol = null;
        mLoginResult = null;
        stopRequest();
        return true;
    }

    /**
     * Any reply that parses as a JSON object yields a non-null result, even without "data".
     * Invalid JSON only prints the exception and leaves the result null.
     */
    private void parserLoginResult(String json) throws UnsupportedEncodingException {
        try {
			JSONObject obj=new JSONObject(json);
			JSONObject data=obj.optJSONObject("data");
        	if (data!=null) {
				mLoginResult= JSON.parseObject(data.toString(), DnPriceListProtocol.class);
			} else {
				// With no "data" object an empty result is made, so "success" and "errorMsg" can
				// still be carried.
				mLoginResult = new DnPriceListProtocol();
			}
			// optString turns a boolean into text and a missing key into "". For example,
			// {"success":false,"errorMsg":"x"} gives success "false" and errorMsg "x".
			mLoginResult.setSuccess(obj.optString("success"));
        	if (mLoginResult.getSuccess().equals("false")) {
        		mLoginResult.setErrorMsg(obj.optString("errorMsg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

    private class ResultParser extends ParserByte<DnPriceListProtocol> {

        @Override
        public DnPriceListProtocol parse(String result) throws IOException {
            mLoginResult = null;// 每次访问网络时，先置空
            if (result != null && result.length() > 0) {
                parserLoginResult(result);
                if (mLoginResult != null) {
                    YXLog.i(TAG, mLoginResult.toString());
                }
            }
            // Ack 1 here covers both success and failure replies; callers tell them apart by
            // getSuccess.
            if (mLoginResult != null) {
                setAckType(1);// 服务器返回数据
            } else {
                setAckType(2);// 不能取到数据
            }
            return mLoginResult;
        }
    }

}
