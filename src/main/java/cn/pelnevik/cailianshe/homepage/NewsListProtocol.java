/*
 * Requests a page of news filtered by region, job, industry and keyword, and decodes the reply
 * into DnNewsListProtocol. startLogin copies its six string arguments into a parameter map and
 * calls the inherited doRequest with a new ResultParser. ResultParser resets the stored result,
 * decodes non-empty text with fastjson, and sets ack type 1 when an object was produced or 2
 * otherwise. getInstance returns one shared instance, which stopLogin discards while stopping the
 * request.
 */
package cn.pelnevik.cailianshe.homepage;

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

public class NewsListProtocol extends HttpProtocol {
	
    private static final String TAG = NewsListProtocol.class.getSimpleName();
	
    // monitor time
    private static final int MONITOR_TIME = 1 * 60;

    private static final String UP_LOGIN = "login";

    private static NewsListProtocol mNewsListProtocol = null;
    private DnNewsListProtocol mLoginResult = null;

    private NewsListProtocol() {
    }

    public static NewsListProtocol getInstance() {
        // Created on first call and reused until stopLogin resets the field.
        return mNewsListProtocol == null ? (mNewsListProtocol = new NewsListProtocol()) : mNewsListProtocol;
    }

    public boolean startLogin(
    		String page,
    		String province,
    		String city,
    		String job,
    		String industry,
    		String keyword,
                              Informer informer) {
        String url = "http://server.example:8080/app/newslist";

        try {
            Map<String, String> httpParams = new HashMap<String, String>();
            // Every filter, including the page number, is passed as a string. HashMap accepts null
            // values, so a null argument is stored under its key as null.
            httpParams.put("page", page);
            httpParams.put("province", province);
            httpParams.put("city", city);
            httpParams.put("job", job);
            httpParams.put("industry", industry);
            httpParams.put("keyword",keyword);
            setMonitorTime(MONITOR_TIME);
            // The result of doRequest is returned directly. A JSONException is caught and turns
            // into false.
            return doRequest(url, UP_LOGIN, httpParams, 3, MONITOR_TIME,
                    new ResultParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean stopLogin() {
        // After this, getInstance builds a new object for the next list request.
        mNewsListProtocol = null;
        mLoginResult = null;
        stopRequest();

        return true;
    }

    private void parserLoginResult(String result) throws UnsupportedEncodingException {
    	mLoginResult = JSON.parseObject(result, DnNewsListProtocol.class);
    }

    private class ResultParser extends ParserByte<DnNewsListProtocol> {

        @Override
        public DnNewsListProtocol parse(String result) throws IOException {
            // Cleared on each parse, so an empty or undecodable reply gives null rather than the
            // last page.
            mLoginResult = null;

            if (result != null && result.length() > 0) {
                parserLoginResult(result);
                if (mLoginResult != null)
                    YXLog.i(TAG, mLoginResult.toString());
            }

            // Ack type 1 when a list object was decoded. Ack type 2 when the text was null or
            // empty or decoding returned null.
            if (mLoginResult != null) {
                setAckType(1);
            } else {
                setAckType(2);
            }

            return mLoginResult;
        }
    }
}
