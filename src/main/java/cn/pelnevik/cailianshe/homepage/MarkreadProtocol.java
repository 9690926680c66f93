/*
 * Reports a news item as read by sending its newsid to the markread endpoint through the inherited
 * doRequest. The reply is decoded into DnLoginProtocol from the login package, since the endpoint
 * needs no type of its own. ResultParser clears the previous result, decodes non-empty text, and
 * sets ack type 1 or 2 depending on whether an object came back. getInstance shares one instance
 * until stopLogin drops it and stops the request.
 */
package cn.pelnevik.cailianshe.homepage;

import cn.pelnevik.cailianshe.framework.common.Informer;
import cn.pelnevik.cailianshe.framework.common.ParserByte;
import cn.pelnevik.cailianshe.framework.debug.YXLog;
import cn.pelnevik.cailianshe.framework.http.HttpProtocol;
import cn.pelnevik.cailianshe.login.DnLoginProtocol;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class MarkreadProtocol extends HttpProtocol {
	
    private static final String TAG = MarkreadProtocol.class.getSimpleName();
	
    // monitor time
    private static final int MONITOR_TIME = 1 * 60;

    private static final String UP_LOGIN = "login";

    private static MarkreadProtocol mMarkreadProtocol = null;
    private DnLoginProtocol mLoginResult = null;

    private MarkreadProtocol() {
    }

    public static MarkreadProtocol getInstance() {
        // Lazily creates the shared instance. It is recreated only after stopLogin has set the
        // field to null.
        return mMarkreadProtocol == null ? (mMarkreadProtocol = new MarkreadProtocol()) : mMarkreadProtocol;
    }

    public boolean startLogin(
    		String newsid,
                              Informer informer) {
        String url = "http://server.example:8080/app/markread";

        try {
            Map<String, String> httpParams = new HashMap<String, String>();
            httpParams.put("newsid", newsid);
            setMonitorTime(MONITOR_TIME);
            // Returns doRequest's result. A JSONException is caught here and gives false.
            return doRequest(url, UP_LOGIN, httpParams, 3, MONITOR_TIME,
                    new ResultParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean stopLogin() {
        // Clearing the static field detaches this object, so later calls to getInstance start
        // over.
        mMarkreadProtocol = null;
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
            // Reset first, so a blank or failed decode returns null instead of the previous reply.
            mLoginResult = null;

            if (result != null && result.length() > 0) {
                parserLoginResult(result);
                if (mLoginResult != null)
                    YXLog.i(TAG, mLoginResult.toString());
            }

            // Type 1 for a decoded object. Type 2 for null or empty text or a null decode.
            if (mLoginResult != null) {
                setAckType(1);
            } else {
                setAckType(2);
            }

            return mLoginResult;
        }
    }
}
