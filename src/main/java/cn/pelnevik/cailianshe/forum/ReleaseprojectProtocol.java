/*
 * Submits a new project listing and parses the server reply into DnLoginProtocol. getInstance
 * lazily creates one shared instance. startLogin packs the caller's fields plus the stored user
 * name into a form and hands it, with a ResultParser and the caller's Informer, to doRequest.
 * ResultParser is an inner class that writes this instance's mLoginResult, so parsing, stopLogin
 * and the value parse returns all go through that one field.
 */
package cn.pelnevik.cailianshe.forum;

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
 * 发布项目
 */
public class ReleaseprojectProtocol extends HttpProtocol {


    private static final String TAG = ReleaseprojectProtocol.class.getSimpleName();

    private static final int MONITOR_TIME = 60; // 监控的时间

    private static ReleaseprojectProtocol mReleaseprojectProtocol = null;

    /**
     * Holds only the most recent parsed reply; ResultParser resets it to null at the start of
     * every parse.
     */
    private DnLoginProtocol mLoginResult = null;

    private static final String UP_LOGIN = "login";


    private ReleaseprojectProtocol() {

    }


    public static ReleaseprojectProtocol getInstance() {

        // The instance is created on first use and reused until stopLogin clears this reference.
        if (mReleaseprojectProtocol == null) {

            mReleaseprojectProtocol = new ReleaseprojectProtocol();

        }

        return mReleaseprojectProtocol;

    }

    /**
     * 提交发布项目请求
     *
     * @param informer
     * @return
     */
    public boolean startLogin(String projectype,String title,String content,String deadline,String biddeadline,String bugdet,
                              String tel,Informer informer) {

        // Stays false if the JSONException below is caught, so the caller then sees a failed
        // submission.
        boolean result = false;

        String url_info = "http://www.server.example:8080/Cailianshe/releaseproject";
        try {
            // 封装数据
            Map<String, String> requestValue = new HashMap<String, String>();
            requestValue.put("projectype", projectype);
            requestValue.put("title", title);
            requestValue.put("content",content);
            requestValue.put("deadline", deadline);
            requestValue.put("biddeadline",biddeadline);
            requestValue.put("bugdet", bugdet);
            requestValue.put("tel",tel);
            // Eight keys go out: the seven arguments under their own spelled keys, plus "phone"
            // read from PrefsSys.getUserName().
            requestValue.put("phone", PrefsSys.getUserName());

            setMonitorTime(MONITOR_TIME);
            // The same MONITOR_TIME value is set on the protocol and also passed to doRequest
            // alongside the retry-like count 3.
            result = doRequest(url_info, UP_LOGIN, requestValue, 3, MONITOR_TIME, new ResultParser(), informer);

        } catch (JSONException e) {

            e.printStackTrace();

        }

        return result;
    }

    /**
     * 停止请求
     */
    public boolean stopLogin() {
        // The static reference is dropped first so the next getInstance builds a fresh object;
        // this instance still runs stopRequest afterwards.
        mReleaseprojectProtocol = null;
        mLoginResult = null;
        stopRequest();
        return true;
    }

    /**
     * 解析返回结果
     *
     * @param result
     * @throws UnsupportedEncodingException
     */
    @SuppressWarnings("unchecked")
    private void parserLoginResult(String result) throws UnsupportedEncodingException {

        mLoginResult = JSON.parseObject(result, DnLoginProtocol.class);
    }

    /**
     * 解析发布项目返回数据
     */

    @SuppressWarnings("unchecked")
    private class ResultParser extends ParserByte<DnLoginProtocol> {

        @Override
        public DnLoginProtocol parse(String result) throws IOException {
            // Clearing first means a null or empty reply cannot return the previous request's
            // result.
            mLoginResult = null;
            if (result != null && result.length() > 0) {

                parserLoginResult(result);
                if (mLoginResult != null) {
                    YXLog.i(TAG, mLoginResult.toString());
                }

            }

            // Ack type 1 marks a reply that parsed to an object; anything else, including an empty
            // body, gets type 2 and a null return.
            if (mLoginResult != null) {
                setAckType(1);
            } else {
                setAckType(2);
            }

            return mLoginResult;
        }

    }
}
