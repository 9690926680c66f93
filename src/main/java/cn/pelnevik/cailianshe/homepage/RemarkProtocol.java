/*
 * Posts a remark for a news item: newsid, the remark text and the stored user name sent as
 * "phone". The reply is parsed into a DnLoginProtocol through HttpProtocol's doRequest. A lazily
 * created shared instance keeps the last parsed reply. The inner ResultParser fills that reply,
 * logs it and picks ack type 1 or 2. stopLogin clears the shared instance and the reply, then
 * stops the request, so callers must use getInstance again afterwards.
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

public class RemarkProtocol extends HttpProtocol {
	
	private static final String TAG = RemarkProtocol.class.getSimpleName();
	/**
	 * Created on the first getInstance call and nulled by stopLogin.
	 */
	private static RemarkProtocol mRemarkProtocol = null;
    private static final String UP_LOGIN = "login";
    /**
     * The reply reuses the login response type; it is null whenever the last body was empty or
     * gave no object.
     */
    private DnLoginProtocol mLoginResult = null;
    private static final int MONITOR_TIME = 60;
	
	private RemarkProtocol() {
	}

	public static RemarkProtocol getInstance(){
        if (mRemarkProtocol == null){
        	mRemarkProtocol = new RemarkProtocol();
        }
		return mRemarkProtocol;
	}
	
	/**
	 * The result is doRequest's return value, or false if a JSONException escapes while building
	 * or sending the request.
	 */
	public boolean startLogin(String newsid,String content, Informer informer){
        boolean result = false;

        try {

            Map<String, String> httpParams = new HashMap<String, String>();
            
            httpParams.put("newsid", newsid);
            httpParams.put("content", content);
            // The phone value is read from preferences at send time, so the remark goes out under
            // the name stored when this call runs.
            httpParams.put("phone", PrefsSys.getUserName());

            setMonitorTime(MONITOR_TIME);

            result = doRequest("http://news.example:8080/app/remark", UP_LOGIN, httpParams, 3, MONITOR_TIME, new ResultParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return result;
    }
	
    public boolean stopLogin(){
    	// After this, getInstance returns a new object; the stopRequest call below still acts on
    	// the old one.
    	mRemarkProtocol = null;
    	mLoginResult = null;
        stopRequest();
        return true;
    }

	
	private void parserLoginResult(String result) throws UnsupportedEncodingException {
		mLoginResult = JSON.parseObject(result, DnLoginProtocol.class);
    }
	
	private class ResultParser extends ParserByte<DnLoginProtocol> {

        @Override
        public DnLoginProtocol parse(String result) throws IOException {
            // Reset first so an empty or null body cannot return the previous reply; in that case
            // ack 2 is set and null is returned.
            mLoginResult = null;
            if (result != null && result.length() > 0) {
                parserLoginResult(result);
                if (mLoginResult != null)
                    YXLog.i(TAG, mLoginResult.toString());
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
