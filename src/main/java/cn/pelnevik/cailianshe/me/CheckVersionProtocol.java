/*
 * Sends the platform and app version to the check-version endpoint through the inherited
 * doRequest. Fastjson parses the JSON reply into a DnCheckVersionProtocol. One shared instance is
 * created lazily. Its inner ResultParser stores the parsed reply in mLoginResult and sets the ack
 * type: 1 for a parsed object, 2 otherwise. stopLogin drops the shared instance and the result
 * before stopping the request, so the next getInstance builds a fresh object.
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

public class CheckVersionProtocol extends HttpProtocol {
	private static final String TAG = CheckVersionProtocol.class.getSimpleName();
	private static final int MONITOR_TIME = 60;

	private static CheckVersionProtocol mCheckVersionProtocol = null;

	private static final String UP_LOGIN = "login";

	private DnCheckVersionProtocol mLoginResult = null;

	private CheckVersionProtocol() {
	}

	/**
	 * 获取CheckVersionProtocol实例
	 * 
	 * @return
	 */
	public static CheckVersionProtocol getInstance() {
		// Built on first use and again after stopLogin has cleared the static field.
		if (mCheckVersionProtocol == null)
			mCheckVersionProtocol = new CheckVersionProtocol();
		return mCheckVersionProtocol;
	}

	/**
	 * 检查版本接口
	 * 
	 * @param version
	 * @param informer
	 * @return
	 */
	public boolean startLogin(String version, Informer informer) {
		boolean success = false;
		try {
			Map<String, String> httpParams = new HashMap<String, String>();
			httpParams.put("platform", "android");
			httpParams.put("version", version);
			// The 60-second monitor time is set on the instance before the request and is also
			// passed into doRequest.
			setMonitorTime(MONITOR_TIME);
			success = doRequest(
					"http://www.backend.example:8080/app/frontoffice/checkversion", UP_LOGIN,
					httpParams, 3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			// A JSONException is only printed, and the method then returns false.
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * 关闭请求，释放解析资源
	 */
	public boolean stopLogin() {
		mCheckVersionProtocol = null;
		mLoginResult = null;
		stopRequest();
		return true;
	}

	private class ResultParser extends ParserByte<DnCheckVersionProtocol> {
		@Override
		public DnCheckVersionProtocol parse(String str) throws IOException {
			// Cleared first so a reply from an earlier call never carries over; a null or empty
			// body leaves it null, so the ack type is 2 and null is returned.
			mLoginResult = null;
			if (str != null && str.length() > 0) {
				parserLoginResult(str);
				if (mLoginResult != null) {
					YXLog.i(TAG, mLoginResult.toString());
				}
			}
			if (mLoginResult != null) {
				setAckType(1);
			} else
				setAckType(2);

			return mLoginResult;
		}
	}

	private void parserLoginResult(String str) throws UnsupportedEncodingException {
		mLoginResult = JSON.parseObject(str, DnCheckVersionProtocol.class);
	}
}
