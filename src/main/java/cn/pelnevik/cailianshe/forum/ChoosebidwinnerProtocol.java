/*
 * Sends a project id and a chosen bid winner to the server and turns the reply body into a
 * DnLoginProtocol. Callers take the shared instance from getInstance, call startLogin with an
 * Informer, and may call stopLogin to abort. The inner ResultParser parses the body into
 * mLoginResult and sets the ack type according to whether parsing produced an object.
 */
package cn.pelnevik.cailianshe.forum;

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

public class ChoosebidwinnerProtocol extends HttpProtocol {

	private final static String TAG = ChoosebidwinnerProtocol.class.getSimpleName();
	private final static String UP_LOGIN = "login";
	private final static int MONITOR_TIME = 60; // 监控时长

	/**
	 * Shared instance, created lazily by getInstance; stopLogin drops it so the next getInstance
	 * builds a fresh one.
	 */
	private static ChoosebidwinnerProtocol mChoosebidwinnerProtocol = null;
	private DnLoginProtocol mLoginResult = null;
	
	private ChoosebidwinnerProtocol(){}
	
	public static ChoosebidwinnerProtocol getInstance(){
		if (mChoosebidwinnerProtocol == null) {
			mChoosebidwinnerProtocol = new ChoosebidwinnerProtocol();
		} 
		return mChoosebidwinnerProtocol;
	}
	
	public boolean startLogin(String bidwinner, String projectid, Informer informer) {
		try {
			// 包装参数
			Map<String, String> httpParams = new HashMap<String, String>();
			httpParams.put("projectid", projectid);
			httpParams.put("bidwinner", bidwinner);

			setMonitorTime(MONITOR_TIME);
			return doRequest("http://server.example:8080/Cailianshe/choosebidwinner", UP_LOGIN,
					httpParams, 3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean stopLogin() {
		// Clearing the static reference first does not stop this object: it still stops its own
		// request below.
		mChoosebidwinnerProtocol = null;
		mLoginResult = null;
		this.stopRequest();
		return true;
	}
	
	private class ResultParser extends ParserByte<DnLoginProtocol> {

		@Override
		public DnLoginProtocol parse(String s) throws IOException {

			// Cleared first so that a null or empty body, or a body that parses to null, yields
			// null and ack type 2 rather than an earlier reply.
			mLoginResult = null;

			if (s != null && s.length() > 0) {
				parserLoginResult(s);
				if (mLoginResult != null) {
					YXLog.i(TAG, mLoginResult.toString());
				}
			}
			if (mLoginResult != null) {
				ChoosebidwinnerProtocol.this.setAckType(1);
			} else {
				ChoosebidwinnerProtocol.this.setAckType(2);
			}
			return mLoginResult;
		}
	}
	
	private void parserLoginResult(String body) throws UnsupportedEncodingException {
		mLoginResult = JSON.parseObject(body, DnLoginProtocol.class);
	}
}
