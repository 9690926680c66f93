/*
 * Fetches the province list with no request parameters through HttpProtocol, using a single lazily
 * created instance. ResultParser parses the whole reply into a DnProvinceProtocol with fastjson
 * and sets ack type 1 when that yields an object, 2 otherwise. ProvinceActivity calls startLogin
 * when it opens and stopLogin when its wait dialog is cancelled. stopLogin clears the shared
 * instance so the next request builds a new one.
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

public class ProvinceProtocol extends HttpProtocol {

    private static final String TAG          = ProvinceProtocol.class.getSimpleName();

    private static final int    MONITOR_TIME = 60;

    private static final String UP_LOGIN     = "login";

    private static ProvinceProtocol mProvinceProtocol = null;

    private DnProvinceProtocol         mLoginResult      = null;

    private ProvinceProtocol(){};

    public static ProvinceProtocol getInstance() {
        if (mProvinceProtocol == null) {
            mProvinceProtocol = new ProvinceProtocol();
        }
        return mProvinceProtocol;
    }

    public boolean startLogin(Informer informer) {
        boolean isSuccess = false;
        try {
            Map<String, String> httpParams = new HashMap<String, String>();
            setMonitorTime(MONITOR_TIME);
            // The parameter map is empty; the endpoint takes no arguments here.
            isSuccess = doRequest("http://www.api-server.example:8080/Cailianshe/frontoffice/area/provincelist", UP_LOGIN, httpParams, 3,
                    MONITOR_TIME, new ResultParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    public boolean stopLogin() {

        // Dropping the singleton before stopRequest means a cancelled instance is never handed out
        // again.
        mProvinceProtocol = null;
        mLoginResult = null;
        stopRequest();
        return true;
    }

    private void parserLoginResult(String json) throws UnsupportedEncodingException {
        // The whole reply maps onto DnProvinceProtocol, including "success", "errorMsg" and the
        // province array.
        mLoginResult= JSON.parseObject(json, DnProvinceProtocol.class);
    }

    private class ResultParser extends ParserByte<DnProvinceProtocol> {

        @Override
        public DnProvinceProtocol parse(String result) throws IOException {
            mLoginResult = null;// 每次访问网络时，先置空
            // A null or empty reply skips parsing, so the result stays null and the ack type is 2.
            if (result != null && result.length() > 0) {
                parserLoginResult(result);
                if (mLoginResult != null)
                    YXLog.i(TAG, mLoginResult.toString());
            }
            if (mLoginResult != null) {
                setAckType(1);// 服务器返回数据
            } else {
                setAckType(2);// 不能取到数据
            }
            return mLoginResult;
        }
    }

}
