/*
 * Asks the fetchcode endpoint to send a verification code, posting a phone number and a state
 * value. The JSON reply is parsed into a DnLoginProtocol, whose success and error fields the
 * caller reads. A shared instance is created lazily, and startLogin hands the parameters, a parser
 * and the caller's Informer to the inherited doRequest. stopLogin cancels the request and clears
 * the shared instance, so the next getInstance call makes a new one.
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

public class RequireVericodeProtocol extends HttpProtocol {
    private static final String TAG = RequireVericodeProtocol.class.getSimpleName();
    private static final String UP_LOGIN = "login";

    private static final int MONITOR_TIME = 1 * 60;

    private static RequireVericodeProtocol mLoginProtocol = null;
    private DnLoginProtocol mLoginResult = null;

    private RequireVericodeProtocol() {
    }

    public static RequireVericodeProtocol getInstance() {
        if (mLoginProtocol == null) {
            mLoginProtocol = new RequireVericodeProtocol();
        }
        return mLoginProtocol;
    }

    /**
     * The state string is sent unchanged under the key "state", and RegisterActivity passes "1".
     * Returns what doRequest returns, or false after a caught JSONException.
     */
    public boolean startLogin(String userName, String state,
                              Informer informer) {
        boolean ret = false;
        try {
            Map<String, String> httpParams = new HashMap<String, String>();
            httpParams.put("phone", userName);
            httpParams.put("state", state);
            setMonitorTime(MONITOR_TIME);
            ret = doRequest("http://server.example:8080/app/fetchcode", UP_LOGIN, httpParams,
                    3, MONITOR_TIME,
                    new ResultParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public boolean stopLogin(){
        // The static reference is cleared before stopRequest, which still runs on this instance.
        mLoginProtocol = null;
        mLoginResult = null;
        stopRequest();
        return true;
    }
    
    private void parserLoginResult(String data)
            throws UnsupportedEncodingException {
       mLoginResult =  JSON.parseObject(data, DnLoginProtocol.class);
    }

    private class ResultParser extends ParserByte<DnLoginProtocol> {
        @Override
        public DnLoginProtocol parse(String data) throws IOException {
        	// Reset before parsing: with null or empty data the result stays null, ack type 2 is
        	// set and null is returned.
        	mLoginResult = null;            
            if (data != null && data.length() > 0) {
                parserLoginResult(data);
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

        @Override
        public DnLoginProtocol parse(byte[] byteData) throws IOException, JSONException {
            return null;
        }
        
    }

}
