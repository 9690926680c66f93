/*
 * Sends a phone number to the fetchinfo endpoint through the HttpProtocol base and maps the JSON
 * reply onto a DnUserProtocol. Callers use the shared instance from getInstance and call
 * startLogin with an Informer; ResultParser builds the result and sets ack type 1 or 2. The
 * reply's "data" object is bound with fastjson, and the top-level success and errorMsg values are
 * then copied onto the result. stopLogin clears the shared instance and stops the running request.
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

/**
 * 登录解析协议
 */
@SuppressWarnings("unchecked")
public class UserProtocol extends HttpProtocol {
    private static final String TAG = UserProtocol.class.getSimpleName();
    private static final String UP_LOGIN = "login";
    /**
     * Created lazily by getInstance and cleared by stopLogin, after which a fresh instance is
     * built on demand.
     */
    private static UserProtocol mUserProtocol = null;
    /**
     * Passed both to setMonitorTime and to doRequest on every request.
     */
    private static final int MONITOR_TIME = 60;
    private DnUserProtocol mLoginResult = null;

    private UserProtocol() {
        super();
    }

    public static UserProtocol getInstance() {
        if (null == mUserProtocol) {
            mUserProtocol = new UserProtocol();
        }
        return mUserProtocol;
    }

    /**
     * Sends the phone number under the key "phone" and returns doRequest's result, or false when a
     * JSONException stops the request.
     */
    public boolean startLogin(String phone, Informer informer) {
        boolean result = false;
        try {
            Map<String, String> httpParams = new HashMap<String, String>();
            httpParams.put("phone", phone);

            setMonitorTime(MONITOR_TIME);
            result = doRequest("http://app.example:8080/Cailianshe/fetchinfo", UP_LOGIN, httpParams,
                    3, MONITOR_TIME, new ResultParser(), informer);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 停止用户登录
     */
    public boolean stopLogin() {
        // The static reference is cleared before stopRequest, so this instance is no longer handed
        // out once stopping begins.
        mUserProtocol = null;
        mLoginResult = null;
        stopRequest();
        return true;
    }

    /**
     * 解析获取状态服务器返回的json数据
     *
     * @throws UnsupportedEncodingException
     */
    private void parserLoginResult(String response)
            throws java.io.UnsupportedEncodingException {
        try {
            // Invalid JSON throws here and is caught below, leaving mLoginResult null, so parse
            // reports ack type 2.
            JSONObject jsonObject = new JSONObject(response);
            JSONObject obj = jsonObject.optJSONObject("data");
            // With no "data" object an empty DnUserProtocol is used, so a reply that has only
            // success and errorMsg still yields a result.
            if (obj != null)
                mLoginResult = JSON.parseObject(obj.toString(), DnUserProtocol.class);
            else
                mLoginResult = new DnUserProtocol();
            // Set after the fastjson binding, so the top-level success value replaces any value
            // bound from "data"; optString turns a missing key into "", so only an exact "false"
            // reads errorMsg.
            mLoginResult.setSuccess(jsonObject.optString("success"));
            if (mLoginResult.getSuccess().equals("false")) {
                mLoginResult.setErrorMsg(jsonObject.optString("errorMsg"));
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private class ResultParser extends ParserByte<DnUserProtocol> {
        @Override
        public DnUserProtocol parse(String response) throws IOException {
            // Reset so a result from an earlier request is never returned for an empty or
            // unparsable reply.
            mLoginResult = null;
            if (response != null && response.length() > 0) {

                parserLoginResult(response);
                if (mLoginResult != null) {
                    YXLog.i(TAG, mLoginResult.toString());
                }
            }
            // Ack type 1 when any result was built, even one whose success is "false"; 2 only for
            // an empty reply or invalid JSON.
            if (mLoginResult != null) {
                setAckType(1);
            } else {
                setAckType(2);
            }
            return mLoginResult;
        }
    }

}
