/*
 * Sends a newsids string to a fixed HTTP endpoint through the inherited doRequest and maps the
 * string reply onto a DnNewsListProtocol with fastjson. getInstance lazily creates one shared
 * instance, and startLogin sends the single newsids parameter. The inner ResultParser clears
 * mLoginResult, parses any non-empty reply, logs it, and sets ack type 1 when it produced an
 * object or 2 otherwise. stopLogin drops the shared instance and stops the request.
 */
package cn.pelnevik.cailianshe.me;

import cn.pelnevik.cailianshe.framework.common.Informer;
import cn.pelnevik.cailianshe.framework.common.ParserByte;
import cn.pelnevik.cailianshe.framework.debug.YXLog;
import cn.pelnevik.cailianshe.framework.http.HttpProtocol;
import cn.pelnevik.cailianshe.homepage.DnNewsListProtocol;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class MyConcernProtocol extends HttpProtocol {

    // ============================================================================================
    // Field
    // ============================================================================================
    private static final int MONITOR_TIME = 60;

    private static final String TAG = MyConcernProtocol.class.getSimpleName();

    private static final String UP_LOGIN = "login";

    /**
     * Shared instance; stopLogin resets it so the next getInstance builds a fresh one.
     */
    private static MyConcernProtocol mMyConcernProtocol = null;

    /**
     * Last parsed reply, cleared before each parse and on stop.
     */
    private DnNewsListProtocol mLoginResult = null;

    // ============================================================================================
    // Constructors
    // ============================================================================================
    private MyConcernProtocol() {
    }

    public static MyConcernProtocol getInstance() {

        if (mMyConcernProtocol == null) {
            mMyConcernProtocol = new MyConcernProtocol();
        }


        return mMyConcernProtocol;
    }

    // ============================================================================================
    // Methods
    // ============================================================================================
    public boolean startLogin(String newsids, Informer informer) {
        // 设置请求的接口地址
        boolean result = false;

        Map<String, String> httpParams;
        try {
            httpParams = new HashMap<String, String>();

            // The newsids value is passed through unchanged as the only parameter.
            httpParams.put("newsids", newsids);

            // The 60-second monitor time is set on the instance and also passed to doRequest.
            setMonitorTime(MONITOR_TIME);

            result = doRequest("http://www.server.example:8080/Cailianshe/newsconcernlist", UP_LOGIN, httpParams,
                    3, MONITOR_TIME,
                    new ResultParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public boolean stopLogin() {

        // Clearing the static reference makes the next getInstance build a fresh object, while
        // this one still stops its request below.
        mMyConcernProtocol = null;

        mLoginResult = null;

        stopRequest();

        return true;
    }

    private void parserLoginResult(String jason)
            throws UnsupportedEncodingException {

        // fastjson maps the reply's JSON fields onto DnNewsListProtocol properties by name.
        mLoginResult = JSON.parseObject(jason, DnNewsListProtocol.class);

        return;
    }

    private class ResultParser extends ParserByte<DnNewsListProtocol> {

        @Override
        public DnNewsListProtocol parse(String data) throws IOException {

            mLoginResult = null;

            // A null or empty reply skips parsing, so mLoginResult stays null and ack type 2 is
            // set below.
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
