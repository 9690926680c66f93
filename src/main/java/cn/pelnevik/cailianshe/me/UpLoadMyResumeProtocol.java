/*
 * Sends a phone number to the fetchinfo endpoint through the HttpProtocol base and turns the JSON
 * reply into a DnMyResumeProtocol. A single shared instance comes from getInstance, and startLogin
 * passes the caller's Informer together with a ResultParser to doRequest. The parser resets the
 * shared result, fills it from the reply's success and errorMsg fields, and sets ack type 1 when a
 * result was built or 2 when it was not. stopLogin drops the shared instance, so the next
 * getInstance call builds a new one.
 */
package cn.pelnevik.cailianshe.me;

import cn.pelnevik.cailianshe.framework.common.Informer;
import cn.pelnevik.cailianshe.framework.common.ParserByte;
import cn.pelnevik.cailianshe.framework.debug.YXLog;
import cn.pelnevik.cailianshe.framework.http.HttpProtocol;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class UpLoadMyResumeProtocol extends HttpProtocol {
    private static final String TAG = UpLoadMyResumeProtocol.class.getSimpleName();
    private static final String UP_LOGIN = "login";
    /**
     * Created lazily by getInstance and cleared by stopLogin.
     */
    private static UpLoadMyResumeProtocol mUpLoadMyResumeProtocol = null;
    /**
     * Passed both to setMonitorTime and to doRequest on every request.
     */
    private static final int MONITOR_TIME = 60;
    private DnMyResumeProtocol mLoginResult = null;

    private UpLoadMyResumeProtocol() {
        super();
    }

    public static UpLoadMyResumeProtocol getInstance() {
        if (null == mUpLoadMyResumeProtocol) {
            mUpLoadMyResumeProtocol = new UpLoadMyResumeProtocol();
        }
        return mUpLoadMyResumeProtocol;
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
        // out even while it finishes stopping.
        mUpLoadMyResumeProtocol = null;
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
            // Malformed JSON throws here and is caught below, leaving mLoginResult null from the
            // reset in parse, which gives ack type 2.
            JSONObject jsonObject = new JSONObject(response);
            JSONObject obj = jsonObject.optJSONObject("data");
            mLoginResult = new DnMyResumeProtocol();
            // optString yields "" for a missing key, so getSuccess is never null; only an exact
            // "false" copies errorMsg, e.g. {"success":"false","errorMsg":"x"} stores "x".
            mLoginResult.setSuccess(jsonObject.optString("success"));
            if (mLoginResult.getSuccess().equals("false")) {
                mLoginResult.setErrorMsg(jsonObject.optString("errorMsg"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private class ResultParser extends ParserByte<DnMyResumeProtocol> {
        @Override
        public DnMyResumeProtocol parse(String response) throws IOException {
            // Reset first so a result from an earlier request is never returned for an empty or
            // unparsable reply.
            mLoginResult = null;
            if (response != null && response.length() > 0) {

                parserLoginResult(response);
                if (mLoginResult != null)
                    YXLog.i(TAG, mLoginResult.toString());
            }
            // Ack type 1 when a result object was built, 2 when the reply was empty or not valid
            // JSON.
            if (mLoginResult != null) {
                setAckType(1);
            } else {
                setAckType(2);
            }
            return mLoginResult;
        }
    }

}
