/*
 * Sends a log-off request for the saved account through HttpProtocol and turns the reply into a
 * DnLoginProtocol. getInstance lazily creates one shared instance. startLogin posts the saved user
 * name and passes doRequest a ResultParser and the caller's Informer. The parser stores the
 * decoded reply in mLoginResult and sets the ack type. stopLogin clears the shared instance and
 * stops the request.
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

/**
 * 注销
 */
public class LogOffProtocol extends HttpProtocol {

    private static final String TAG = LogOffProtocol.class.getSimpleName();

    /**
     * Shared instance; stopLogin sets it to null, so the next getInstance builds a new one.
     */
    private static LogOffProtocol mLogOffProtocol = null;

    private static final String UP_LOGIN = "login";

    /**
     * Used for both setMonitorTime and doRequest, so the two always agree at 60.
     */
    private static final int MONITOR_TIME = 60;

    private DnLoginProtocol mLoginResult = null;

    private LogOffProtocol() {

    }

    /**
     * 单例模式
     * 
     * @return LogOffProtocol
     */
    public static LogOffProtocol getInstance() {
        if (null == mLogOffProtocol) {
            mLogOffProtocol = new LogOffProtocol();
        }
        return mLogOffProtocol;
    }

    /**
     * 注销当前账号
     * 
     * @param infor
     *            回调接口
     * @return boolean
     */
    public boolean startLogin(final Informer infor) {
        boolean requestResult;
        try {
            Map<String, String> params = new HashMap<String, String>();
            // The saved user name is sent under the key "phone", read from PrefsSys when the call
            // is made.
            params.put("phone", PrefsSys.getUserName());
            setMonitorTime(MONITOR_TIME);
            // A JSONException while sending makes the method return false; otherwise it returns
            // doRequest's result.
            requestResult = doRequest("http://www.app-host.example:8080/Cailianshe/logoff",
                    UP_LOGIN, params, 3, MONITOR_TIME,
                    new ResultParser(), infor);
        } catch (JSONException e) {
            e.printStackTrace();
            requestResult = false;
        }
        return requestResult;
    }

    /**
     * 停止请求
     * 
     * @return boolean
     */
    public boolean stopLogin() {
        // The static reference is dropped before stopping, so a later getInstance never hands back
        // this stopped object.
        mLogOffProtocol = null;
        mLoginResult = null;
        stopRequest();
        return true;
    }

    // 解析返回结果
    private void parserLoginResult(final String json)
            throws UnsupportedEncodingException {
        mLoginResult = JSON.parseObject(json,DnLoginProtocol.class);
    }

    private class ResultParser extends ParserByte<DnLoginProtocol> {

        @Override
        public DnLoginProtocol parse(final String result) throws IOException {
            // Cleared first so an empty or null body cannot leave an earlier reply in place.
            mLoginResult = null;
            if (null != result && result.length() > 0) {

                parserLoginResult(result);
                if (mLoginResult != null) {
                    YXLog.i(TAG, mLoginResult.toString());
                }

            }
            // Ack type 1 when a reply was decoded; 2 when the body was null or empty or the parse
            // gave null.
            if (null != mLoginResult) {
                setAckType(1);
            } else {
                setAckType(2);
            }
            return mLoginResult;
        }
    }
}
