/*
 * Sends a phone number to a fixed HTTP endpoint through the inherited doRequest and maps the
 * string reply onto a DnMyResumeProtocol with fastjson. getInstance lazily creates one shared
 * instance, and startLogin sends the phone parameter and starts the request. The inner
 * ResultParser produces the object and sets ack type 1 when there is a result or 2 when there is
 * none. stopLogin drops the shared instance and stops the request.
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

public class MyResumeProtocol extends HttpProtocol {

    // ============================================================================================
    // Field
    // ============================================================================================
    private static final int MONITOR_TIME = 60;

    private static final String TAG = MyResumeProtocol.class.getSimpleName();

    private static final String UP_LOGIN = "login";

    /**
     * Shared instance; stopLogin resets it so the next getInstance builds a new one.
     */
    private static MyResumeProtocol mMyResumeProtocol = null;

    /**
     * Last parsed reply, written through parserLoginResult by the inner parser and cleared before
     * each parse and on stop.
     */
    private DnMyResumeProtocol mLoginResult = null;

    // ============================================================================================
    // Constructors
    // ============================================================================================
    private MyResumeProtocol() {
    }

    public static MyResumeProtocol getInstance() {

        if (mMyResumeProtocol == null) {
            mMyResumeProtocol = new MyResumeProtocol();
        }


        return mMyResumeProtocol;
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

            // The 60-second monitor time is set on the instance and also passed to doRequest.
            setMonitorTime(MONITOR_TIME);

            result = doRequest("http://www.server.example:8080/Cailianshe/fetchresume", UP_LOGIN, httpParams,
                    3, MONITOR_TIME,
                    new ResultParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public boolean stopLogin() {

        // After this, getInstance returns a new object, while the stopRequest call below still
        // acts on this one.
        mMyResumeProtocol = null;

        mLoginResult = null;

        stopRequest();

        return true;
    }

    private void parserLoginResult(String jason)
            throws UnsupportedEncodingException {

        // fastjson maps the reply's JSON fields onto DnMyResumeProtocol properties by name.
        mLoginResult = JSON.parseObject(jason, DnMyResumeProtocol.class);

        return;
    }

    private class ResultParser extends ParserByte<DnMyResumeProtocol> {

        @Override
        public DnMyResumeProtocol parse(String data) throws IOException {

            // Reset first so an empty reply cannot return the result of an earlier request.
            mLoginResult = null;

            if (data != null && data.length() > 0) {

                parserLoginResult(data);

                if (mLoginResult != null)
                    YXLog.i(TAG, mLoginResult.toString());
            }

            // An empty string reply leaves null here and sets ack type 2; a parsed object sets 1.
            if (mLoginResult != null) {
                setAckType(1);
            } else {
                setAckType(2);
            }

            return mLoginResult;
        }
    }

}
