/*
 * Sends the request that holds a reward for a project and parses the reply into
 * DnReChargeProtocol. One lazily created instance is shared through getInstance. startLogin builds
 * the form and passes it, with a ResultParser and the caller's Informer, to doRequest. The inner
 * ResultParser writes the outer mLoginResult, which stopLogin also clears, so the parsed reply
 * lives in that single field.
 */
package cn.pelnevik.cailianshe.forum;

import cn.pelnevik.cailianshe.framework.common.Informer;
import cn.pelnevik.cailianshe.framework.common.ParserByte;
import cn.pelnevik.cailianshe.framework.debug.YXLog;
import cn.pelnevik.cailianshe.framework.http.HttpProtocol;
import cn.pelnevik.cailianshe.framework.preferences.PrefsSys;
import cn.pelnevik.cailianshe.homepage.DnReChargeProtocol;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**托管赏金服务
 *
 *
 */
public class RewordProtocol extends HttpProtocol {


    private static final String TAG = RewordProtocol.class.getSimpleName();

    private static final int MONITOR_TIME = 60; // 监控的时间

    private static RewordProtocol mRewordProtocol = null;

    /**
     * Only the latest reply is kept; every parse call starts by setting it to null.
     */
    private DnReChargeProtocol mLoginResult = null;

    private static final String UP_LOGIN = "login";

    private RewordProtocol() {

    }


    public static RewordProtocol getInstance() {

        if (mRewordProtocol == null) {

            mRewordProtocol = new RewordProtocol();

        }

        return mRewordProtocol;

    }

    /**
     * 提交托管赏金请求
     *
     * @param projectid
     * @param money
     * @param informer
     * @return
     */
    public boolean startLogin(String projectid,String money,Informer informer) {

        // Remains false when the JSONException is caught below.
        boolean result = false;

        String url_info = "http://www.server.example:8080/Cailianshe/frontoffice/order/tuoguan";
        try {
            // 封装数据
            Map<String, String> requestValue = new HashMap<String, String>();
            requestValue.put("projectid", projectid);
            // The user field comes from PrefsSys, not from the caller; money is sent exactly as
            // the caller formatted it.
            requestValue.put("user", PrefsSys.getUserName());
            requestValue.put("money", money);

            setMonitorTime(MONITOR_TIME);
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
        // Clearing the static reference makes the next getInstance call construct a new object.
        mRewordProtocol = null;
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

        mLoginResult = JSON.parseObject(result, DnReChargeProtocol.class);
    }

    /**
     * 解析托管赏金返回数据
     */

    @SuppressWarnings("unchecked")
    private class ResultParser extends ParserByte<DnReChargeProtocol> {

        @Override
        public DnReChargeProtocol parse(String result) throws IOException {
            mLoginResult = null;
            // A null or zero-length body skips parsing, leaving the result null.
            if (result != null && result.length() > 0) {

                parserLoginResult(result);
                if (mLoginResult != null) {
                    YXLog.i(TAG, mLoginResult.toString());
                }

            }

            // Ack type 1 when an object was parsed, otherwise type 2, and the return value
            // matches.
            if (mLoginResult != null) {
                setAckType(1);
            } else {
                setAckType(2);
            }

            return mLoginResult;
        }

    }
}
