/*
 * Central constants: storage paths derived from external storage at class load, permission (right)
 * codes with helpers that classify them, picture-quality levels, and server endpoint URLs built by
 * appending paths to BASE_URL. The path fields form a chain from SDCARD_DIR to ROOT_DIR to CRM_DIR
 * to its subfolders, so their declaration order matters. The helpers are pure string checks on a
 * right code and share no state.
 */
package cn.pelnevik.cailianshe.common;

import android.os.Environment;

import java.io.File;

public class Constant {

	public static final String SYS_DIR = File.separator + "data"
			+ File.separator + "data" + File.separator + "cn.pelnevik.cailianshe";
	/**
	 * Evaluated once when the class loads, so every storage path below keeps whatever the external
	 * storage directory was at that moment.
	 */
	public static final String SDCARD_DIR = Environment
			.getExternalStorageDirectory().getPath();
	/**
	 * Must stay below SDCARD_DIR. Static fields initialise in textual order and getRootDir reads
	 * SDCARD_DIR, so moving this line up would make ROOT_DIR null and CRM_DIR would become the
	 * string "null/crm".
	 */
	public static final String ROOT_DIR = getRootDir();
	public static final String MAP_DIR = Constant.SDCARD_DIR + "/yx_gps/";
	public static final String BAIDUMAP_DIR = Constant.SDCARD_DIR
			+ "/BaiduMapSdk/vmp/";

	/**
	 * CRM_DIR has no trailing slash, while each subfolder below adds one. With storage at /sd,
	 * FILE_IMAGE_DIR becomes "/sd/crm/image/", and a file name can be appended to it directly.
	 */
	public static final String CRM_DIR = Constant.ROOT_DIR + "/crm";
	public static final String DATABASE_NAME = "CLS_HB002_V1.0.0.db";

	public static final String UPDATE_DIR = Constant.CRM_DIR + "/update/";

	public static final String FILE_BASEINFO_DIR = Constant.CRM_DIR
			+ "/baseinfo/";

	public static final String FILE_IMAGE_DIR = Constant.CRM_DIR + "/image/";

	public static final String FILE_LOG_DIR = Constant.CRM_DIR + "/log/";

	public static final String UPDATE_NOTICEFILE = Constant.CRM_DIR
			+ "/noticefile/";

	public static final String FILE_CRASH_DIR = Constant.CRM_DIR + "/crash/";

	public static final String SCREENSHOT_DIR = Constant.CRM_DIR
			+ "/screenshot/";

    public static final String PHONE_MODEL_CG29 = "CG29";
    public static final String PHONE_MODEL_C29 = "C29";
    public static final String PHONE_MODEL_EQ863 = "EQ863";
    /**
     * Comparisons use the value string, not the constant name, and here the two differ.
     */
    public static final String PHONE_MODEL_C26 = "Y9883SPDJB";
    public static final String PHONE_MODEL_T21 = "W9778";
    public static final String PHONE_MODEL_T55 = "C9781";
    //安卓更新包地址
    public static final String SYS_UPDATE_DIR = Constant.SDCARD_DIR + "/update/";
    public static final String PREFSSYS_NAME = "PrefsSys_Cailianshe";

    private static final String getRootDir() {
		return SDCARD_DIR;
	}

	/**
	 * Null-safe. Returns true for any code starting with "M_D_" except the store-selection and
	 * store-management codes, so M_D_MDBF and M_D_MDXF_ENS give true, while M_D_XZMD and null give
	 * false.
	 */
	public static final boolean isVisitRightStr(final String right) {
		return (right != null && right.startsWith("M_D_")
				&& !right.equals(CrmRight.M_D_XZMD) && !right
				.equals(CrmRight.M_D_MDGL));
	}

	/**
	 * Null-safe prefix test: M_F_ZDYBD returns true and M_D_MDBF returns false.
	 */
	public static final boolean isSelfDefineRightStr(final String right) {
		return null != right && right.startsWith("M_F_");
	}

	/**
	 * Exact, case-sensitive match against a fixed list written as literals rather than CrmRight
	 * constants. Unlike the two checks above, it calls equals on the argument, so a null code
	 * throws NullPointerException. It accepts M_D_XZMD and M_D_MDGL, which isVisitRightStr
	 * rejects.
	 */
	public static final boolean isNeedWaitBasicInfo(final String rightcode) {
		// 勾选这些权限，可能存在自定义拜访/食材属性
		return rightcode.equals("M_D_XZMD") || rightcode.equals("M_D_MDGL")
				|| rightcode.equals("M_D_MDBF") || rightcode.equals("M_DDGL")
				|| rightcode.equals("M_XLGL")
				|| rightcode.equals("M_CX_SKCX")
				|| rightcode.equals("M_KQSP") || rightcode.equals("M_SYSB")
				|| rightcode.equals("M_QJSB")
				|| rightcode.equals("M_F_ZDYBD") // 单独权限，一定需要拉列表
				|| rightcode.equals("M_XLJH") || rightcode.equals("M_YYSBF")
				|| rightcode.equals("M_HDGL") || rightcode.equals("M_GM_SBWX")
				|| rightcode.equals("M_GM_THHCX");
	}
//快捷按钮权限默认值
    public interface CrmRight {
		/**
		 * Interface fields are implicitly public static final, and each value equals its own name,
		 * so these constants and the literals in isNeedWaitBasicInfo compare equal.
		 */
		static final String M_TEST = "M_TEST"; // 测试专用
		static final String M_D_MDBF = "M_D_MDBF"; // 门店拜访
		static final String M_D_XZMD = "M_D_XZMD"; // 选择门店
		static final String M_D_MDGL = "M_D_MDGL"; // 门店管理
		static final String M_D_MDXF_ENS = "M_D_MDXF_ENS"; // 门店回访
		static final String M_F_ZDYBD = "M_F_ZDYBD"; // 自定义拜访
		static final String M_DHQCX = "M_DHQCX"; // 订货签查询
		static final String M_DHQDH = "M_DHQDH"; // 订货签到
		static final String M_JHZJ = "M_JHZJ"; // 激活终端
		static final String M_JHZJ_JL = "M_JHZJ_JL"; // 激活终端记录
		static final String M_SYSB = "M_SYSB"; // 输液上报
		static final String M_QJSB = "M_QJSB"; // 缺货上报
		static final String M_YYSBF = "M_YYSBF"; // 语音上报访
		static final String M_DDGL = "M_DDGL"; // 订单管理
		static final String M_FYGL = "M_FYGL"; // 费用管理
		static final String M_FYSP = "M_FYSP"; // 费用审批
		static final String M_GZZT = "M_GZZT"; // 工作状态
		static final String M_XMGL = "M_XMGL"; // 巡航管理
		static final String M_XLGL = "M_XLGL"; // 销量管理
		static final String M_XLJH = "M_XLJH";
		static final String M_CX_YWCX = "M_CX_YWCX"; // 业务查询
		static final String M_CX_SKCX = "M_CX_SKCX"; // 现款查询
		static final String M_CX_DBSQ = "M_CX_DBSQ"; // 担保申请
		static final String M_CX_CCPD = "M_CX_CCPD"; // 车存盘点
		static final String M_CX_KCCX = "M_CX_KCCX"; // 库存查询
		static final String M_KQSP = "M_KQSP"; // 可欠商品
		static final String M_KQDK = "M_KQDK"; // 可欠代扣
		static final String M_GM_SBWX = "M_GM_SBWX"; // 设备维修
		static final String M_GM_THHCX = "M_GM_THHCX"; // 退换货查询

        static final String M_GM_YJCX = "M_GM_YJCX"; // 月计查询
        static final String M_MDBW = "M_MDBW"; // 门店盘点
        static final String M_SSHB = "M_SSHB"; // 省市划拨
        static final String M_SSDM = "M_SSDM"; // 省市订购
		static final String M_BWGL = "M_BWGL"; // 半维管理
		static final String M_TGYJCX = "M_TGYJCX"; // 托管月计查询
		static final String M_ZFGJ = "M_ZFGJ"; // 支付工具
		static final String M_YWYJCX = "M_YWYJCX"; // 业务月计查询
		static final String M_LSYJCX = "M_LSYJCX"; // 历史月计查询
		static final String M_XXGG = "M_XXGG"; // 销售盖章
        static final String M_YJTX = "M_YJTX"; // 业绩提醒
		static final String M_HDGL = "M_HDGL"; // 活动管理
    }

	public enum PicRes {
		LOWLEVEL, NORMALLEVEL, MIDLEVEL, HIGHLEVEL, TYPE_MAX
	}

	/**
	 * Ends with a slash, so each endpoint below is plain concatenation; for example, LOGIN_URL is
	 * BASE_URL followed by "login".
	 */
	public static final String BASE_URL = "http://www.portal.example:8080/Cailianshe/";
	/** 用户 */
	public static final String LOGIN_URL = BASE_URL + "login";
	public static final String VERICODE_URL = BASE_URL + "fetchcode";
	public static final String USER_URL = BASE_URL + "fetchinfo";
	public static final String MODIFYUSER_URL = BASE_URL + "modifyinfo";
	public static final String MODIFYPWD_URL = BASE_URL + "modifypwd";
	public static final String MODIFYRESUME_URL = BASE_URL + "modifyresume";
	public static final String LOGOFF_URL = BASE_URL + "logoff";
	public static final String REGISTER_URL = BASE_URL + "register";
	public static final String RESET_URL = BASE_URL + "reset";

	/** 版本号 */
	public static final String VERSION_URL = BASE_URL
			+ "frontoffice/checkversion";
	/** 新闻 */
	public static final String NEWSLIST_URL = BASE_URL + "newslist";
	public static final String INFOSEARCH_URL = BASE_URL + "infosearch";
	public static final String CONCERNLIST_URL = BASE_URL + "newsconcernlist";
	public static final String MARKREAD_URL = BASE_URL + "markread";

	/** 发帖 */
	public static final String POSTSLIST_URL = BASE_URL + "postslist";
	public static final String RELEASEPOSTS_URL = BASE_URL + "releaseposts";
	/** 跟帖 */
	public static final String POSTSDETAIL_URL = BASE_URL + "postsdetail";
	public static final String POSTSREMARK_URL = BASE_URL + "posts/remark";
	public static final String POSTSREMARKLIST_URL = BASE_URL
			+ "posts/remarklist";
	/** 简历 */
	public static final String RESUME_URL = BASE_URL + "fetchresume";

	/** 项目 */
	public static final String PROJECTLIST_URL = BASE_URL + "projectlist";
	public static final String PROJECTDETAIL_URL = BASE_URL + "projectdetail";
	public static final String RELEASEPROJECT_URL = BASE_URL + "releaseproject";
	public static final String RELEASEBID_URL = BASE_URL + "releasebid";
	public static final String REMARK_URL = BASE_URL + "remark";
	public static final String REMARKLIST_URL = BASE_URL + "remarklist";
	public static final String CHOOSEBIDWINNER_URL = BASE_URL
			+ "choosebidwinner";
	/** 用户 客户端 */
	public static final String CITY_URL = BASE_URL
			+ "frontoffice/area/citylist/";
	public static final String PROVINCE_URL = BASE_URL
			+ "frontoffice/area/provincelist";
	public static final String NICKNAME_URL = BASE_URL
			+ "frontoffice/user/modifynickname";
	public static final String SEX_URL = BASE_URL
			+ "frontoffice/user/modifysex";
	public static final String EMAIL_URL = BASE_URL
			+ "frontoffice/user/modifyemail";
	public static final String QQ_URL = BASE_URL
			+ "frontoffice/user/modifyqq";
	public static final String TEL_URL = BASE_URL
			+ "frontoffice/user/modifytel";
	public static final String TOUXIANG_URL = BASE_URL
			+ "frontoffice/user/updatehead";
	public static final String FEEDBACK_URL = BASE_URL
			+ "frontoffice/feedback";
	public static final String SENDEMAIL_URL =  BASE_URL + "sendemail";
	// 订单
	public static final String ADD_URL = BASE_URL
			+ "frontoffice/order/add";
	public static final String PRICELIST_URL = BASE_URL
			+ "frontoffice/fee/list";
	/**
	 * Host and port only, without the /Cailianshe/ context path that BASE_URL carries.
	 */
	public static final String GETPIC_URL = "http://www.portal.example:8080";
	public static final String CHECKFREE_URL =  BASE_URL + "checkfree";
	public static final String CHARGE_URL = BASE_URL
			+ "frontoffice/order/charge";
	public static final String RECHARGE_URL = BASE_URL
			+ "frontoffice/order/recharge";
	public static final String REWORD_URL = BASE_URL
			+ "frontoffice/order/tuoguan";
    public static final String WX_APP_ID     ="YOUR_WX_APP_ID";
}
