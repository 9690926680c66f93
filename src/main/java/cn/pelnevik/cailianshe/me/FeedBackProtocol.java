/*
 * Sends the user's feedback text to the server through HttpProtocol and turns the reply into a
 * DnLoginProtocol. getInstance lazily creates one shared instance. startLogin builds the request
 * parameters from the saved user name and the given content, then hands doRequest a ResultParser
 * and the caller's Informer. The parser stores what it decodes in mLoginResult and sets the ack
 * type from the outcome. stopLogin drops the shared instance and stops the request, so the next
 * getInstance builds a new one.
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

public class FeedBackProtocol extends HttpProtocol {

    private static final String TAG = FeedBackProtocol.class.getSimpleName();

    /**
     * Shared instance; stopLogin sets it back to null.
     */
    private static FeedBackProtocol mFeedBackProtocol = null;

    private static final String UP_LOGIN = "login";

    /**
     * The same value goes to setMonitorTime and to doRequest, so both always use 60.
     */
    private static final int MONITOR_TIME = 60;

    /**
     * Replaced by ResultParser on every reply and cleared by stopLogin.
     */
    private DnLoginProtocol mLoginResult = null;

    private FeedBackProtocol() {

    }

    /**
     * 单例模式
     *
     * @return FeedBackProtocol
     */
    public static FeedBackProtocol getInstance() {
        // Created on first use, and again after stopLogin has cleared it.
        if (null == mFeedBackProtocol) {
            mFeedBackProtocol = new FeedBackProtocol();
        }
        return mFeedBackProtocol;
    }

    /**
     * 提交反馈
     *
     * @param content 反馈内容
     * @param infor   回调接口
     * @return boolean
     */
    public boolean startLogin(final String content, final Informer infor) {
        boolean requestResult;
        try {
            // The user name is read from PrefsSys at call time, so the feedback is sent under
            // whichever account is saved at that moment.
            Map<String, String> params = new HashMap<String, String>();
            params.put("username", PrefsSys.getUserName());
            params.put("content", content);
            setMonitorTime(MONITOR_TIME);
            // The method returns what doRequest returns; a JSONException while sending makes it
            // return false.
            requestResult = doRequest("http://www.app-host.example:8080/Cailianshe/frontoffice/feedback",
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
        // Clearing the static reference before stopping means a later getInstance returns a fresh
        // object rather than this stopped one.
        mFeedBackProtocol = null;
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
            // Reset first so that a null or empty body yields null rather than an older result.
            mLoginResult = null;
            if (null != result && result.length() > 0) {

                parserLoginResult(result);
                if (mLoginResult != null) {
                    YXLog.i(TAG, mLoginResult.toString());
                }

            }
            // Ack type 1 marks a decoded reply; 2 covers a null or empty body or a parse that
            // returned null.
            if (null != mLoginResult) {
                setAckType(1);
            } else {
                setAckType(2);
            }
            return mLoginResult;
        }
    }
}
