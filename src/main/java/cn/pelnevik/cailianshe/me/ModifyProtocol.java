/*
 * Sends an old and a new password, with the user name from preferences as "phone", to a fixed HTTP
 * endpoint through the inherited doRequest, and turns the string reply into a DnLoginProtocol with
 * fastjson. getInstance lazily creates one shared instance. startLogin builds the parameters and
 * starts the request, and the inner ResultParser fills mLoginResult and picks the ack type.
 * stopLogin drops the shared instance and stops the request. The reply object reaches the caller's
 * Informer, and ModifyPwdActivity treats ack type 1 as a parsed reply.
 */
package cn.pelnevik.cailianshe.me;

import cn.pelnevik.cailianshe.framework.common.Informer;
import cn.pelnevik.cailianshe.framework.common.ParserByte;
import cn.pelnevik.cailianshe.framework.debug.YXLog;
import cn.pelnevik.cailianshe.framework.http.HttpProtocol;
import cn.pelnevik.cailianshe.framework.preferences.PrefsSys;
import cn.pelnevik.cailianshe.login.DnLoginProtocol;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class ModifyProtocol extends HttpProtocol {

    // ============================================================================================
    // Field
    // ============================================================================================
    private static final int MONITOR_TIME = 60;

    private static final String TAG = ModifyProtocol.class.getSimpleName();

    private static final String UP_LOGIN = "login";

    /**
     * Shared instance; stopLogin resets it to null, so the next getInstance call builds a new one.
     */
    private static ModifyProtocol mModifyProtocol = null;

    /**
     * Last parsed reply, written by the inner parser and cleared before each parse and on stop.
     */
    private DnLoginProtocol mLoginResult = null;

    // ============================================================================================
    // Constructors
    // ============================================================================================
    private ModifyProtocol() {
    }

    public static ModifyProtocol getInstance() {

        if (mModifyProtocol == null) {
            mModifyProtocol = new ModifyProtocol();
        }


        return mModifyProtocol;
    }

    // ============================================================================================
    // Methods
    // ============================================================================================
    public boolean startLogin(String oldpwd, String newpwd, Informer informer) {
        // 设置请求的接口地址
        boolean result = false;

        Map<String, String> httpParams;
        try {
            httpParams = new HashMap<String, String>();

            httpParams.put("phone",PrefsSys.getUserName());
            httpParams.put("oldpwd", oldpwd);
            httpParams.put("newpwd", newpwd);

            // The same 60-second value is set on the instance here and passed again to doRequest
            // below.
            setMonitorTime(MONITOR_TIME);

            result = doRequest("http://www.server.example:8080/Cailianshe/modifypwd", UP_LOGIN, httpParams,
                    3, MONITOR_TIME,
                    new ResultParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }


    public boolean stopLogin() {

        // Clearing the static reference makes a later getInstance return a fresh object, while
        // this instance still runs stopRequest below.
        mModifyProtocol = null;

        mLoginResult = null;

        stopRequest();

        return true;
    }

    private void parserLoginResult(String jason)
            throws UnsupportedEncodingException {

        mLoginResult = JSON.parseObject(jason, DnLoginProtocol.class);

        return;
    }

    private class ResultParser extends ParserByte<DnLoginProtocol> {

        @Override
        public DnLoginProtocol parse(byte[] byteData) throws IOException,
                JSONException {

            // The byte overload returns null, so a reply only becomes a DnLoginProtocol through
            // the string overload below.
            return null;
        }

        @Override
        public DnLoginProtocol parse(String data) throws IOException {

            // Cleared first so an empty reply yields null rather than the result of an earlier
            // request.
            mLoginResult = null;

            if (data != null && data.length() > 0) {

                parserLoginResult(data);

                if (mLoginResult != null) {
                    YXLog.i(TAG, mLoginResult.toString());
                }
            }

            // Ack type 1 marks a parsed object and 2 marks none; for example, an empty string
            // skips parsing, leaves null and sets type 2.
            if (mLoginResult != null) {
                setAckType(1);
            } else {
                setAckType(2);
            }

            return mLoginResult;
        }
    }

}
