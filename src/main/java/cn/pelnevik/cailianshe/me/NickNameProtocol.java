/*
 * Sends a nickname change for the stored user through HttpProtocol.doRequest, using a single
 * lazily created instance. The request carries "username" from PrefsSys and the new nickname.
 * ResultParser turns the reply into a DnLoginProtocol with fastjson and sets ack type 1 when that
 * yields an object, 2 otherwise. stopLogin clears the shared instance, so the next getInstance
 * builds a fresh one.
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

public class NickNameProtocol extends HttpProtocol {

    private static final String TAG          = NickNameProtocol.class.getSimpleName();

    /**
     * Passed both to setMonitorTime and to doRequest.
     */
    private static final int    MONITOR_TIME = 60;

    private static final String UP_LOGIN     = "login";

    /**
     * Created on first getInstance and reset to null by stopLogin.
     */
    private static NickNameProtocol mNickNameProtocol = null;

    private DnLoginProtocol         mLoginResult      = null;

    private NickNameProtocol(){};

    public static NickNameProtocol getInstance() {
        if (mNickNameProtocol == null) {
            mNickNameProtocol = new NickNameProtocol();
        }
        return mNickNameProtocol;
    }

    /**
     * Returns whatever doRequest returns, or false when building the request throws JSONException.
     */
    public boolean startLogin(String nickname,Informer informer) {
        boolean isSuccess = false;
        try {
            Map<String, String> httpParams = new HashMap<String, String>();
            httpParams.put("username", PrefsSys.getUserName());
            httpParams.put("nickname", nickname);
            setMonitorTime(MONITOR_TIME);
            isSuccess = doRequest("http://www.api-server.example:8080/Cailianshe/frontoffice/user/modifynickname", UP_LOGIN, httpParams, 3,
                    MONITOR_TIME, new ResultParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    public boolean stopLogin() {

        // The singleton is dropped before stopRequest, so later callers get a new instance and
        // never this stopped one.
        mNickNameProtocol = null;
        mLoginResult = null;
        stopRequest();
        return true;
    }

    private void parserLoginResult(String json) throws UnsupportedEncodingException {
        mLoginResult= JSON.parseObject(json, DnLoginProtocol.class);
    }

    private class ResultParser extends ParserByte<DnLoginProtocol> {

        @Override
        public DnLoginProtocol parse(String result) throws IOException {
            // Reset first, so a failed or empty reply never returns the previous result.
            mLoginResult = null;
            // A null or empty reply skips parsing, leaving the result null and the ack type 2.
            if (result != null && result.length() > 0) {
                parserLoginResult(result);
                if (mLoginResult != null)
                    YXLog.i(TAG, mLoginResult.toString());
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
