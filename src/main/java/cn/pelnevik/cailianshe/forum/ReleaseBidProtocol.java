/*
 * Lazily created singleton that sends one bid submission over HTTP and parses the JSON reply into
 * a DnLoginProtocol. startLogin builds the parameter map, sets the monitor time and calls the
 * inherited doRequest with a ResultParser and the caller's Informer. When a reply arrives,
 * ResultParser stores the parsed object in mLoginResult and sets the ack type to 1 or 2. stopLogin
 * clears the singleton and stops the request, so the next getInstance builds a new object.
 */
package cn.pelnevik.cailianshe.forum;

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

public class ReleaseBidProtocol extends HttpProtocol{

	private static final String 	TAG				= ReleaseBidProtocol.class.getSimpleName();

	/** 操作项 */
	private static final String		UP_LOGIN		= "login";

	/**
	 * Sixty is used twice: passed to setMonitorTime, and again as an argument to doRequest.
	 */
	private static final int		MONITOR_TIME	= 60;

	private static ReleaseBidProtocol mReleaseBidProtocol = null;

	private DnLoginProtocol		mLoginResult		= null;

	private ReleaseBidProtocol() {
		super();
	}

	/**
	 * The instance is created on the first call and reused until stopLogin sets it back to null.
	 */
	public static ReleaseBidProtocol getInstance() {
		if (mReleaseBidProtocol == null) {
			mReleaseBidProtocol = new ReleaseBidProtocol();
		}
		return mReleaseBidProtocol;
	}

	public boolean startLogin(String tel,String projectid,
			String completetime,
			String price,
			String excuse,
			Informer info) {

		boolean status = false;

		try {
			Map<String, String> httpParams = new HashMap<String, String>();
			httpParams.put("projectid", projectid);
			httpParams.put("completetime", completetime);
			httpParams.put("price", price);
			httpParams.put("excuse", excuse);
			httpParams.put("tel", tel);
			// "phone" is the stored user name from PrefsSys, which is separate from the "tel" the
			// user typed.
			httpParams.put("phone", PrefsSys.getUserName());//用户手机号
			setMonitorTime(MONITOR_TIME);//设置连接超时时间
			// Returns whatever doRequest reports. If a JSONException is thrown, status stays
			// false.
			status = doRequest("http://www.server.example:8080/Cailianshe/releasebid", ReleaseBidProtocol.UP_LOGIN, httpParams,
					3, ReleaseBidProtocol.MONITOR_TIME, new ResultParser(), info);

		}catch (JSONException e) {
			e.printStackTrace();
		}
		//如果出现异常或者错误则返回false
		
		return status;
	}

	
	/**
	 * 中断当前的登录操作
	 */
	public boolean stopLogin(){
		mReleaseBidProtocol = null;
		mLoginResult = null;
		stopRequest();
		return true;
	}
			
	/*
	 * 解析返回的JSON数据
	 */
	private void parserLoginResult(String result) throws UnsupportedEncodingException{
		// fastjson maps the reply's JSON fields onto a new DnLoginProtocol.
		mLoginResult = JSON.parseObject(result, DnLoginProtocol.class);
	}
	
	private class ResultParser extends ParserByte<DnLoginProtocol> {

		@Override
		public DnLoginProtocol parse(String result) throws IOException {
			// Reset first so an earlier reply is never returned. A null or empty body skips
			// parsing, leaves mLoginResult null and sets ack type 2.
			mLoginResult = null;
			if (result != null&&result.length()>0) {
				parserLoginResult(result);
				if (mLoginResult != null) {
					YXLog.i(TAG, mLoginResult.toString());
				}
			}
			
			if (mLoginResult != null) {
				setAckType(1);
			} else{
				setAckType(2);
			}
			
			return mLoginResult;
		}
	}
}
