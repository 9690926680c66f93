/*
 * Holds process-wide mutable build switches and the enums that name client editions, enterprise
 * IDs, visit kinds and screen orientation. mClient picks the branch taken by setTestIMEI and
 * setTestURL. Both act only while mIsDebug is true, so changing mClient after setTestURL has run
 * leaves the stored URLs as they are until it is called again.
 */
package cn.pelnevik.cailianshe.common;

import cn.pelnevik.cailianshe.framework.preferences.PrefsSys;

public class Config {
	// 是否为开发调试模式
	static public boolean mIsDebug = true;
	public static enum ClientType {
		INNER_TEST_S, //内部测试(小公式)
		INNER_TEST_B, //内部测试(大公式)
		EXTERNAL_TEST_S, //外部测试(小公式)
		EXTERNAL_TEST_B_YL, //外部测试(大公式)
		EXTERNAL_TEST_B_OTHER, //外部测试(大公式)
		
		SMALL_CLIENT, //小客户
		BIG_CLIENT, //大客户
		YINLIU,
		CXB_CLIENT,
		CLIENT_MAX
	}
	/**
	 * Read by both setters below. With the default EXTERNAL_TEST_S, setTestURL stores the external
	 * test login server and, when none are stored yet, the JSON and binary handlers on the same
	 * host.
	 */
	static public ClientType mClient = ClientType.EXTERNAL_TEST_S;
	static public boolean mIsSimulator = false;
	static public boolean mIsDemoMode = false;
	/**
	 * Picks a fixed device identifier string per client type; SMALL_CLIENT, CLIENT_MAX and any
	 * unlisted type leave it null.
	 */
	static public void setTestIMEI() {
		if (mIsDebug) {
			String imei = null;
			switch (mClient) {
				case INNER_TEST_S:
					imei = "863222000088895";
					break;
					
				case INNER_TEST_B:
					imei = "863222000088895";
					break;
					
				case EXTERNAL_TEST_S:
					imei = "863222000099971";
					break;
					
				case EXTERNAL_TEST_B_YL:
					imei = "863222000088872";
					break;
					
				case EXTERNAL_TEST_B_OTHER:
					imei = "863222000088873";
					break;
					
				case BIG_CLIENT:
					imei = "352212046940685";
					break;
					
				case YINLIU:
					imei = "863222000011554";
					break;
					
				case CXB_CLIENT:
					imei = "358000043953411";
					break;
				
				case SMALL_CLIENT:					
				case CLIENT_MAX:	
				default:
					break;
			}
		}
	}
	static public void setTestURL() {
		if (mIsDebug) {
			String loginURL = null;
			String jsonURL = null;
			String binaryURL = null;
			switch (mClient) {
				case INNER_TEST_S:
					loginURL = "http://172.16.30.40:20001";
					jsonURL = "http://172.16.30.40:10000/MainPage/MobileDataService/MainWebHandler.ashx";
					binaryURL = "http://172.16.30.40:10000/MainPage/MobileDataService/MainBinaryHandler.ashx";
					break;
				
				case INNER_TEST_B:
					loginURL = "http://172.16.30.40:10000";
					jsonURL = "http://172.16.30.40:8080/MainPage/MobileDataService/MainWebHandler.ashx";
					binaryURL = "http://172.16.30.40:8080/MainPage/MobileDataService/MainBinaryHandler.ashx";
					break;
				
				case EXTERNAL_TEST_S:
					loginURL = "http://203.0.113.67:10000";
					jsonURL = "http://203.0.113.67:8120/MainPage/MobileDataService/MainWebHandler.ashx";
					binaryURL = "http://203.0.113.67:8120/MainPage/MobileDataService/MainBinaryHandler.ashx";
					break;
				
				case EXTERNAL_TEST_B_YL:
				// Both large-formula external test types fall through to the same login server and
				// set no JSON or binary URL, so those stay null.
				case EXTERNAL_TEST_B_OTHER:
					loginURL = "http://203.0.113.67:10000";		// 大公式
					break;
				
				case SMALL_CLIENT:
					loginURL = "http://mobile.crm.example:10000";	//小公式
					break;
				
				// BIG_CLIENT, YINLIU and CXB_CLIENT have no case of their own, so they land here
				// and get only the production login URL.
				case CLIENT_MAX:	
				default:
					loginURL = "http://mobile.crm.example:10000";
					break;
			}
			
			// The login URL is overwritten on every debug call, while the data URLs are written
			// only when the stored value is null, so a URL already saved in preferences survives
			// later calls.
			PrefsSys.setLoginUrl(loginURL);
			if (PrefsSys.getJsonUrl() == null) {
				PrefsSys.setJsonUrl(jsonURL);
			}
			if (PrefsSys.getBinaryUrl() == null) {
				PrefsSys.setBinaryUrl(binaryURL);
			}
		}
	}
	
	public static enum EnID {
		TONGYONG,		// 通用
		TONGSHIDA,
		ENNISHI,
		JINGXING,
		GUANGMING,
		ENID_MAX
	}
	
	public static enum VisitType {
		MDBF,		// 拜访门店
		DHDD,		// 电话点单
		ZDYBD,		// 自定义拜访
		YYSBF,		// 语音上报访
		VISITTYPE_MAX
	}
	
	public static enum ScreenType {
		SCREEN_PORTRAIT,	// 竖屏
		SCREEN_LANDSCAPE,	// 横屏
	}

}
