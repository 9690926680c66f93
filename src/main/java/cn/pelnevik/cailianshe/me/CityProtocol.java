/*
 * Fetches the city list for one province by putting the province id in the URL path, with an empty
 * parameter map, through the inherited doRequest. Fastjson parses the reply into a DnCityProtocol.
 * As a lazily built singleton, the inner ResultParser keeps the parsed reply in mLoginResult and
 * sets ack type 1 when parsing gave an object and 2 otherwise. stopLogin clears the static
 * instance and the result, then stops the request.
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

public class CityProtocol extends HttpProtocol {
	private static final String TAG = CityProtocol.class.getSimpleName();
	private static final int MONITOR_TIME = 60;

	private static CityProtocol mCityProtocol = null;

	private static final String UP_LOGIN = "login";

	private DnCityProtocol mLoginResult = null;

	private CityProtocol() {
	}

	/**
	 * 获取CityProtocol实例
	 * 
	 * @return
	 */
	public static CityProtocol getInstance() {
		if (mCityProtocol == null)
			mCityProtocol = new CityProtocol();
		return mCityProtocol;
	}

	/**
	 * 获取城市列表接口
	 * 
	 * @param province_id
	 * @param informer
	 * @return
	 */
	public boolean startLogin(String province_id, Informer informer) {
		boolean success = false;
		try {
			Map<String, String> httpParams = new HashMap<String, String>();
			setMonitorTime(MONITOR_TIME);
			// The id is joined into the path as text; for example "12" gives ".../citylist/12",
			// and a null id gives ".../citylist/null" through string concatenation.
			success = doRequest("http://www.backend.example:8080/app/frontoffice/area/citylist/"+province_id, UP_LOGIN, httpParams, 3,
					MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			// On a JSONException only the stack trace is printed and false is returned.
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * 关闭请求，释放解析资源
	 */
	public boolean stopLogin() {
		// Clearing the static field makes the next getInstance build a new object rather than
		// reuse this stopped one.
		mCityProtocol = null;
		mLoginResult = null;
		stopRequest();
		return true;
	}

	private class ResultParser extends ParserByte<DnCityProtocol> {
		@Override
		public DnCityProtocol parse(String str) throws IOException {
			// Reset before parsing, so a null or empty body yields ack type 2 and a null return
			// instead of a previous result.
			mLoginResult = null;
			if (str != null && str.length() > 0) {
				parserLoginResult(str);
				if (mLoginResult != null)
					YXLog.i(TAG, mLoginResult.toString());
			}
			if (mLoginResult != null) {
				setAckType(1);
			} else
				setAckType(2);

			return mLoginResult;
		}
	}

	private void parserLoginResult(String str) throws UnsupportedEncodingException {
		mLoginResult = JSON.parseObject(str, DnCityProtocol.class);
	}
}
