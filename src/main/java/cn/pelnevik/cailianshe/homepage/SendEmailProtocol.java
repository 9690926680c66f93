/*
 * Sends the server an email request built from an address, its password, a title, the news id and
 * the stored user name. The reply is parsed into a DnLoginProtocol through HttpProtocol's
 * doRequest. A lazily created shared instance keeps the last parsed reply, and SendEmailActivity
 * drives it through getInstance, startLogin and stopLogin. The inner ResultParser parses the body,
 * logs it and sets ack type 1 for an object or 2 for none. Unlike the remark protocols, a fastjson
 * parse error is caught here instead of escaping the parser.
 */
package cn.pelnevik.cailianshe.homepage;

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

public class SendEmailProtocol extends HttpProtocol {
	
	private static final String TAG = SendEmailProtocol.class.getSimpleName();
	/**
	 * Created on first use and nulled by stopLogin, after which getInstance makes a new instance.
	 */
	private static SendEmailProtocol mSendEmailProtocol = null;
    private static final String UP_LOGIN = "login";
    /**
     * Null after every parse that got no object, which is what selects ack 2.
     */
    private DnLoginProtocol mLoginResult = null;
    private static final int MONITOR_TIME = 60;
	
	private SendEmailProtocol() {
	}

	public static SendEmailProtocol getInstance(){
        if (mSendEmailProtocol == null){
        	mSendEmailProtocol = new SendEmailProtocol();
        }
		return mSendEmailProtocol;
	}
	
	/**
	 * Returns doRequest's result, or false when a JSONException is thrown; arguments are sent
	 * unchanged, and the caller trims them first.
	 */
	public boolean startLogin(String email,String emailpwd,String title, String newsid,Informer informer){
        boolean result = false;

        try {

            Map<String, String> httpParams = new HashMap<String, String>();
            
            httpParams.put("email", email);
            httpParams.put("title", title);
            httpParams.put("emailpwd", emailpwd);
            // The phone value comes from preferences at call time, not from the caller.
            httpParams.put("phone", PrefsSys.getUserName());
            httpParams.put("newsid", newsid);

            setMonitorTime(MONITOR_TIME);

            result = doRequest("http://news.example:8080/app/sendemail", UP_LOGIN, httpParams, 3, MONITOR_TIME, new ResultParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return result;
    }
	
    public boolean stopLogin(){
    	// The static is cleared before stopRequest, so stopRequest acts on this object while later
    	// callers get a new one.
    	mSendEmailProtocol = null;
    	mLoginResult = null;
        stopRequest();
        return true;
    }

	
	private void parserLoginResult(String result) throws UnsupportedEncodingException {
		// Any other exception from parseObject is not caught here and passes up to parse.
		try {
			mLoginResult = JSON.parseObject(result, DnLoginProtocol.class);
		} catch (com.alibaba.fastjson.JSONException e) {
			// A body that is not a JSON object leaves the result null (ack 2).
			e.printStackTrace();
		}
    }
	
	private class ResultParser extends ParserByte<DnLoginProtocol> {

        @Override
        public DnLoginProtocol parse(String result) throws IOException {
            // Reset first so an empty body, or one that fails to parse, returns null with ack 2
            // and never a stale reply.
            mLoginResult = null;
            if (result != null && result.length() > 0) {
                parserLoginResult(result);
                if (mLoginResult != null) {
                    YXLog.i(TAG, mLoginResult.toString());
                }
            }
            // ack 1: parsed response, ack 2: empty or unparsable response
            if (mLoginResult != null) {
                setAckType(1);
            } else {
                setAckType(2);
            }
            return mLoginResult;
        }
    }
	
	
}
