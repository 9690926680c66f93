/*
 * Sends the password-reset request and parses its JSON reply through a lazily created shared
 * instance. startLogin builds the form parameters and hands them, with a ResultParser and the
 * caller's informer, to HttpProtocol.doRequest. The parser writes the decoded DnLoginProtocol into
 * the mLoginResult field and returns it. stopLogin drops the shared instance, so the next
 * getInstance builds a fresh one.
 */
package cn.pelnevik.cailianshe.login;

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

public class ForgetPwdProtocol extends HttpProtocol {
    /**
     * Set as the monitor time and also passed to doRequest.
     */
    private static final int MONITOR_TIME = 60;
    private static final String TAG = ForgetPwdProtocol.class.getSimpleName();
    private static final String UP_LOGIN = "login";
    private static ForgetPwdProtocol mLoginProtocol = null;
    /**
     * Written by parserLoginResult and read back by ResultParser; it is reset to null at the start
     * of each parse.
     */
    private DnLoginProtocol mLoginResult = null;

    private ForgetPwdProtocol() {

    }

    public static ForgetPwdProtocol getInstance() {
        if (mLoginProtocol == null) {
            mLoginProtocol = new ForgetPwdProtocol();
        }

        return mLoginProtocol;
    }

    /**
     * Returns what doRequest returns, or false if building the request throws JSONException.
     */
    public boolean startLogin(String userName, String passWord,String veriCode, Informer informer) {
        boolean retrunCode = false;
        try {
            Map<String, String> lHttpParams = new HashMap<String, String>();
            lHttpParams.put("vericode", veriCode);
            lHttpParams.put("phone", userName);
            lHttpParams.put("newpwd", passWord);
            setMonitorTime(MONITOR_TIME);

            retrunCode = doRequest("http://service.example:8080/app/reset", UP_LOGIN, lHttpParams,
                    3, MONITOR_TIME, new ResultParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retrunCode;
    }

    /**
     * 解析登录协议返回的结果
     */
    private class ResultParser extends ParserByte<DnLoginProtocol> {
        @Override
        public DnLoginProtocol parse(String body) throws IOException {
            // Cleared first so that a null or empty body yields null rather than an earlier reply.
            mLoginResult = null;
            if (body != null && body.length() > 0) {
                parserLoginResult(body);
                if (mLoginResult != null)
                    YXLog.i(TAG, mLoginResult.toString());
            }
            // Ack type 1 marks a body that decoded into an object. Ack type 2 covers a null or
            // empty body, or one that fastjson turned into null.
            if (mLoginResult != null) {
                setAckType(1);
            } else {
                setAckType(2);
            }
            return mLoginResult;
        }

        @Override
        public DnLoginProtocol parse(byte[] retInput) throws IOException,
                JSONException {
            return null;
        }

    }

    public boolean stopLogin() {
        // Clearing the static reference makes getInstance create a new object next time;
        // stopRequest then stops the request on this instance.
        mLoginProtocol = null;
        mLoginResult = null;
        stopRequest();
        return true;
    }

    /**
     * 解析返回的报文
     *
     * @param jsonBody
     * @throws UnsupportedEncodingException
     */
    private void parserLoginResult(String jsonBody)
            throws UnsupportedEncodingException {
        mLoginResult = JSON.parseObject(jsonBody, DnLoginProtocol.class);

    }


}
