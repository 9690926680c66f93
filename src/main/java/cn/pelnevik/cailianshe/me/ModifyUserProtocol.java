/*
 * Sends a phone number to a fixed HTTP endpoint through the inherited doRequest and reads the
 * reply with org.json into a DnLoginProtocol. That object holds only the success string and, on
 * failure, the error message. getInstance lazily creates one shared instance, and startLogin
 * builds the single parameter and starts the request. The inner ResultParser fills mLoginResult
 * and sets ack type 1 when an object was built or 2 when none was. stopLogin clears the shared
 * instance and stops the request.
 */
package cn.pelnevik.cailianshe.me;

import cn.pelnevik.cailianshe.framework.common.Informer;
import cn.pelnevik.cailianshe.framework.common.ParserByte;
import cn.pelnevik.cailianshe.framework.debug.YXLog;
import cn.pelnevik.cailianshe.framework.http.HttpProtocol;
import cn.pelnevik.cailianshe.login.DnLoginProtocol;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyUserProtocol extends HttpProtocol {

    // ============================================================================================
    // Field
    // ============================================================================================
    private static final int MONITOR_TIME = 60;

    private static final String TAG = ModifyUserProtocol.class.getSimpleName();

    private static final String UP_LOGIN = "login";

    /**
     * Shared instance; stopLogin clears it, so the next getInstance makes a new one.
     */
    private static ModifyUserProtocol mModifyUserProtocol = null;

    /**
     * Last built reply, cleared before each parse and on stop.
     */
    private DnLoginProtocol mLoginResult = null;

    // ============================================================================================
    // Constructors
    // ============================================================================================
    private ModifyUserProtocol() {
    }

    public static ModifyUserProtocol getInstance() {

        if (mModifyUserProtocol == null) {
            mModifyUserProtocol = new ModifyUserProtocol();
        }


        return mModifyUserProtocol;
    }

    // ============================================================================================
    // Methods
    // ============================================================================================
    public boolean startLogin(String phone, Informer informer) {
        // 设置请求的接口地址
        boolean result = false;

        Map<String, String> httpParams;
        try {
            httpParams = new HashMap<String, String>();

            httpParams.put("phone", phone);

            setMonitorTime(MONITOR_TIME);

            result = doRequest("http://www.server.example:8080/Cailianshe/modifyinfo", UP_LOGIN, httpParams,
                    3, MONITOR_TIME,
                    new ResultParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public boolean stopLogin() {

        // After this, getInstance returns a new object, while stopRequest below still acts on this
        // one.
        mModifyUserProtocol = null;

        mLoginResult = null;

        stopRequest();

        return true;
    }

    private void parserLoginResult(String jason)
            throws UnsupportedEncodingException {

        try {
            // Invalid JSON throws here and is caught below, leaving mLoginResult null, which the
            // parser turns into ack type 2.
            JSONObject mainJson = new JSONObject(jason);
            mainJson.optJSONObject("data");
            // The result object is built from the top-level fields only.
            mLoginResult = new DnLoginProtocol();
            mLoginResult.setSuccess(mainJson.optString("success"));
            // optString returns an empty string for a missing key, so a reply without "success"
            // gets no error message. For {"success":"false","errorMsg":"x"}, the result holds
            // success "false" and error message "x".
            if (mLoginResult.getSuccess().equals("false")) {
                mLoginResult.setErrorMsg(mainJson.optString("errorMsg"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return;
    }

    private class ResultParser extends ParserByte<DnLoginProtocol> {

        @Override
        public DnLoginProtocol parse(String data) throws IOException {

            // Reset first so an empty reply or a failed parse gives null and ack type 2 rather
            // than the earlier result.
            mLoginResult = null;

            if (data != null && data.length() > 0) {

                parserLoginResult(data);

                if (mLoginResult != null) {
                    YXLog.i(TAG, mLoginResult.toString());
                }
            }

            if (mLoginResult != null) {
                setAckType(1);
            } else {
                setAckType(2);
            }

            return mLoginResult;
        }
    }

}
