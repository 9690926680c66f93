/*
 * Sends a search request carrying school, major, education, gender and page fields to a fixed HTTP
 * endpoint, and turns the reply into a DnInfoSearchProtocol with fastjson. getInstance supplies
 * one shared instance. startLogin passes the parameters and a ResultParser to the inherited
 * doRequest, and the parser stores its result in the outer instance's mLoginResult field.
 */
package cn.pelnevik.cailianshe.info;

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

public class InfoSearchProtocol extends HttpProtocol {
	private static final String TAG = InfoSearchProtocol.class
			.getSimpleName();
	private static InfoSearchProtocol mInfoSearchProtocol = null;
	private DnInfoSearchProtocol mLoginResult = null;
	private static final String UP_LOGIN = "login";
	private static final int MONITOR_TIME = 60;

	private InfoSearchProtocol() {
	}

	public static InfoSearchProtocol getInstance() {
		if (mInfoSearchProtocol == null)
			mInfoSearchProtocol = new InfoSearchProtocol();
		return mInfoSearchProtocol;
	}

	public boolean startLogin(String school, String major, String education, String gender, String page,
			Informer informer) {
		try {
			Map<String, String> params = new HashMap<String, String>();

			params.put("school", school);
			params.put("major", major);
			params.put("education", education);
			params.put("gender", gender);
			params.put("page", page);

			setMonitorTime(MONITOR_TIME);

			return doRequest("http://www.server.example:8080/Cailianshe/infosearch",
					UP_LOGIN, params, 3, MONITOR_TIME,
					new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Reached only after building the request throws JSONException and its stack trace is
		// printed.
		return false;
	}

	private class ResultParser extends
			ParserByte<DnInfoSearchProtocol> {

		@Override
		public DnInfoSearchProtocol parse(String result) throws IOException {
			// Cleared first so a null or empty reply leaves null rather than the previous result,
			// so an empty string skips parsing and sets ack type 2.
			InfoSearchProtocol.this.mLoginResult = null;
			if (result != null && result.length() > 0) {
				parserLoginResult(result);
				if (mLoginResult != null)
					YXLog.i(TAG, mLoginResult.toString());
			}

			// 1 marks a parsed response, 2 a missing or empty one
			if (mLoginResult != null) {
				setAckType(1);
			} else {
				setAckType(2);
			}

			return mLoginResult;
		}
	}
	public boolean stopLogin()
	{
		// Dropping the shared reference makes the next getInstance call build a new instance,
		// while this one still stops its request below.
		mInfoSearchProtocol = null;
		mLoginResult = null;
		stopRequest();
		return true;
	}
	private void parserLoginResult(String result) throws UnsupportedEncodingException {
		mLoginResult = JSON.parseObject(result, DnInfoSearchProtocol.class);
	}
}
