/*
 * Sends a recharge order to a fixed HTTP endpoint through HttpProtocol and parses the JSON reply
 * into DnReChargeProtocol. The order holds the recharge type, the buyer taken from the saved user
 * name, and the amount. getInstance creates one shared instance on demand. stopLogin drops that
 * instance and the last result and stops the request, so the next getInstance call builds a fresh
 * object.
 */
package cn.pelnevik.cailianshe.homepage;

import cn.pelnevik.cailianshe.framework.common.Informer;
import cn.pelnevik.cailianshe.framework.common.ParserByte;
import cn.pelnevik.cailianshe.framework.debug.YXLog;
import cn.pelnevik.cailianshe.framework.http.HttpProtocol;
import cn.pelnevik.cailianshe.framework.preferences.PrefsSys;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class ReChargeProtocol extends HttpProtocol {

    private static final String TAG = ReChargeProtocol.class.getSimpleName();

    private static final String UP_LOGIN = "login";

    private static final int MONITOR_TIME = 60;

    private static ReChargeProtocol mReChargeProtocol = null;

    private DnReChargeProtocol mLoginResult = null;

    private ReChargeProtocol() {

    }

    /**
     * Creates the instance on first use and returns that same one until stopLogin clears the
     * static field.
     */
    public static ReChargeProtocol getInstance() {
        if (mReChargeProtocol == null) {
            mReChargeProtocol = new ReChargeProtocol();
        }
        return mReChargeProtocol;
    }

    /**
     * 充值请求(提交充值类型和金额).<br>
     * 
     * @param type
     *            :充值类型
     * @param money
     *            :金额
     * @param informer
     *            :回调
     */
    public boolean startLogin(int type, String money, Informer informer) {

        String url = "http://www.service.example:8080/app/frontoffice/order/recharge";

        try {
            Map<String, String> httpParams = new HashMap<String, String>();
            // The type is sent as its decimal text; for example, 2 becomes "2".
            httpParams.put("type", "" + type);
            httpParams.put("buyer", PrefsSys.getUserName());
            httpParams.put("money", money);
            // 请求设置成60s
            setMonitorTime(MONITOR_TIME);
            // Returns doRequest's own result, with MONITOR_TIME giving a 60-second limit and
            // ResultParser handling the reply.
            return doRequest(url, UP_LOGIN, httpParams, 3, MONITOR_TIME, new ResultParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when building the request throws JSONException.
        return false;
    }

    /**
     * 重置并停止请求.
     */
    public boolean stopLogin() {
        mReChargeProtocol = null;
        mLoginResult = null;
        stopRequest();
        return true;
    }



    /**
     * 解析充值返回的result的JSON数据.
     * 
     * @throws UnsupportedEncodingException
     */
    private void parserLoginResult(String result) throws UnsupportedEncodingException {
        mLoginResult = JSON.parseObject(result, DnReChargeProtocol.class);

    }

    private class ResultParser extends ParserByte<DnReChargeProtocol> {

        @Override
        public DnReChargeProtocol parse(String result) throws IOException {
            // Clearing the field first means an empty reply cannot return the previous call's
            // result.
            mLoginResult = null;
            if (result != null && result.length() > 0) {
                parserLoginResult(result);
                if (mLoginResult != null)
                    YXLog.i(TAG, mLoginResult.toString());
            }
            if (mLoginResult != null) {
                // Ack type 1 marks a parsed reply; 2 marks an empty body or JSON that parsed to
                // null.
                setAckType(1);
            } else {
                setAckType(2);
            }
            return mLoginResult;
        }
    }

}
