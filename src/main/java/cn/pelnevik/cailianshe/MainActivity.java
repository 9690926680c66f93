/*
 * Hosts the app's four bottom tabs as fragments in one container and switches between them by
 * hiding every tab fragment and then adding or showing the chosen one in a single transaction.
 * onCreate builds the tab bar, reattaches any tab fragments the manager has restored, opens the
 * first tab, registers the social share handlers and starts an automatic login when the saved
 * preference asks for it. The login reply comes back through the inner informer, which stores the
 * result and writes the user's phone, web-login flag and checked state into PrefsSys. A back press
 * exits only when it comes within two seconds of the previous one.
 */
package cn.pelnevik.cailianshe;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnevik.cailianshe.forum.ForumFragment;
import cn.pelnevik.cailianshe.framework.common.AppType;
import cn.pelnevik.cailianshe.framework.common.Informer;
import cn.pelnevik.cailianshe.framework.preferences.PrefsSys;
import cn.pelnevik.cailianshe.homepage.TabHomePage;
import cn.pelnevik.cailianshe.info.TabInfoListFragment;
import cn.pelnevik.cailianshe.login.DnLoginProtocol;
import cn.pelnevik.cailianshe.login.LoginProtocol;
import cn.pelnevik.cailianshe.me.MeFragment;

import com.igexin.sdk.PushManager;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.io.IOException;

public class MainActivity  extends FragmentActivity implements View.OnClickListener{
	private ForumFragment mTab03;
	private MeFragment mTab04;
	private TabInfoListFragment mTab02;
	private TabHomePage mTab01;
	
	
	private LinearLayout mTabBtnNews;
	private LinearLayout mTabBtnInfo;
	private LinearLayout mTabBtnForum;
	private LinearLayout mTabBtnMe;
	
	/**
	 * Public and static so code outside this activity can reach the red-dot badge; it is
	 * reassigned on every onCreate through initViews.
	 */
	public static ImageView viewDian;//小红点
	
	private FragmentManager fragmentManager;
	private DnLoginProtocol loginResult;
	

	/**
	 * 记录事件 
	 */
	private long mExitTime;
	/**
	 * 捕获事件
	 */
	@Override
	public boolean onKeyDown(int keyCode , KeyEvent event){
		// The first back press always shows the toast, because mExitTime starts at 0. For example,
		// a press at t=10000 ms sets mExitTime=10000; a second press at 11500 ms is only 1500 ms
		// later and exits, while one at 12500 ms shows the toast again.
		boolean handled=false;
		switch(keyCode){
			case KeyEvent.KEYCODE_BACK :if(System.currentTimeMillis()-mExitTime>2000){
				//System.currentTimeMillis()无论何时调用，肯定大于2000
				handled=true;
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				//将系统当前的时间赋值给exitTime
				mExitTime = System.currentTimeMillis();
			}else{
				// Clears the web-login flag before finishing, so the next start does not treat the
				// user as logged in until login runs again.
				PrefsSys.setIsWebLogin(false);
				finish();
				handled=true;
			}
				break;
			default:
				// All keys except back go to the default handling, so their result is whatever the
				// framework returns.
				handled=super.onKeyDown(keyCode, event);
				break;
		}
		return handled;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushManager.getInstance().initialize(this.getApplicationContext());
		setContentView(R.layout.fragment_main);
		initViews();
		// The manager must be set before the tag lookups below and before setTabSelection, which
		// both use it.
		fragmentManager = getSupportFragmentManager();
		// After a recreation the manager has restored the tabs under their tags; they are reused.
		mTab01 = (TabHomePage) fragmentManager.findFragmentByTag("first");
		mTab02 = (TabInfoListFragment) fragmentManager.findFragmentByTag("second");
		mTab03 = (ForumFragment) fragmentManager.findFragmentByTag("third");
		mTab04 = (MeFragment) fragmentManager.findFragmentByTag("fourth");
		// Selecting tab 0 also runs resetBtn and hideFragments, so restored tabs that were visible
		// are hidden again and the home tab is shown.
		setTabSelection(0);
		String isFirst = PrefsSys.getIsFirstRun();
		// A null or empty value marks the first run, and it is stored as "false" so later launches
		// skip this branch.
		if(TextUtils.isEmpty(isFirst)){
			PrefsSys.setIsFirstRun("false");
		}
		//微信分享
		/*
		 * 这里替换为你自己前面申请的AppID 和 AppSecret
		 */
		String appId = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		// Two WeChat handlers are registered with the same credentials; the second is switched to
		// circle sharing, so both targets are available to the share SDK.
		UMWXHandler wxHandler = new UMWXHandler(this,appId,appSecret);
		wxHandler.addToSocialSDK();
		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this,appId,appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		//qq分享
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this,"YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
		
		//qq空间分享
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this,
				"YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();
		if(PrefsSys.getAutoLogin()){
			// Uses the saved name and password. The reply arrives asynchronously in LoginInformer,
			// which then updates PrefsSys.
			LoginProtocol.getInstance().startLogin(PrefsSys.getLoginName(), PrefsSys.getPassword(), new LoginInformer());
		}
	}
	
	/**
	 * Finds the four tab containers and the badge view and makes this activity their click
	 * listener. It must run after setContentView, or the lookups return null.
	 */
	private void initViews() {
		mTabBtnNews = (LinearLayout) findViewById(R.id.id_tab_bottom_friend);
		mTabBtnInfo = (LinearLayout) findViewById(R.id.id_tab_bottom_contact);
		mTabBtnForum = (LinearLayout) findViewById(R.id.id_tab_bottom_forum);
		mTabBtnMe = (LinearLayout) findViewById(R.id.id_tab_bottom_setting);
		viewDian = (ImageView) findViewById(R.id.imageview_dian);
		mTabBtnNews.setOnClickListener(this);
		mTabBtnInfo.setOnClickListener(this);
		mTabBtnForum.setOnClickListener(this);
		mTabBtnMe.setOnClickListener(this);
		
	
	}

	@Override
	public void onClick(View v) {
		// Maps each container id to a tab index from 0 to 3. Clicks on any other view fall through
		// and do nothing.
		switch(v.getId()) {
		case R.id.id_tab_bottom_friend:
			setTabSelection(0);
			break;
		case R.id.id_tab_bottom_contact:
			setTabSelection(1);
			break;
		case R.id.id_tab_bottom_forum:
			setTabSelection(2);
			break;
		case R.id.id_tab_bottom_setting:
			setTabSelection(3);
			break;
		}
	}
	
	@SuppressLint("NewApi")
	private void setTabSelection(int index) {
		resetBtn();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 隐藏所有的碎片
		hideFragments(transaction);
		switch(index) {
		case 0:
			((ImageButton) mTabBtnNews.findViewById(R.id.btn_tab_bottom_friend))
					.setImageResource(R.mipmap.tab_market_pressed);
			((TextView) mTabBtnNews.findViewById(R.id.textview_recycle))
					.setTextColor(getResources().getColor(R.color.choose_text_color));
			// A tab fragment is created and added once, under the same tag that onCreate looks up,
			// so each tab keeps a single instance that is hidden and shown rather than replaced.
			if (mTab01 == null) {
				mTab01 = new TabHomePage();
				transaction.add(R.id.id_content, mTab01,"first");
			} else {
				transaction.show(mTab01);
			}
			break;
		case 1:
			((ImageButton) mTabBtnInfo.findViewById(R.id.btn_tab_bottom_contact))
					.setImageResource(R.mipmap.tab_recycle_pressed);
			((TextView) mTabBtnInfo.findViewById(R.id.textview_market))
					.setTextColor(getResources().getColor(R.color.choose_text_color));
			if (mTab02 == null) {
				mTab02 = new TabInfoListFragment();
				transaction.add(R.id.id_content, mTab02,"second");
			} else {
				transaction.show(mTab02);
			}
			break;
		case 2:
			((ImageButton) mTabBtnForum.findViewById(R.id.btn_tab_bottom_forum))
					.setImageResource(R.mipmap.tab_price_pressed);
			((TextView) mTabBtnForum.findViewById(R.id.textview_forum))
					.setTextColor(getResources().getColor(R.color.choose_text_color));
			if (mTab03 == null) {
				mTab03 = new ForumFragment();
				transaction.add(R.id.id_content, mTab03,"third");
			} else {
				transaction.show(mTab03);
			}
			break;
		
		case 3:
			((ImageButton) mTabBtnMe.findViewById(R.id.btn_tab_bottom_setting))
					.setImageResource(R.mipmap.tab_mine_pressed);
			((TextView) mTabBtnMe.findViewById(R.id.textview_mine))
					.setTextColor(getResources().getColor(R.color.choose_text_color));
			if (mTab04 == null) {
				mTab04 = new MeFragment();
				transaction.add(R.id.id_content, mTab04,"fourth");
			} else {
				transaction.show(mTab04);
			}
			break;
		}
		// Hide, add and show take effect together in this one commit.
		transaction.commit();
	}
	/**
	 * Puts all four tabs back to their normal icon and small-text colour, so only the tab that
	 * setTabSelection highlights afterwards looks selected.
	 */
	private void resetBtn() {
		((ImageButton) mTabBtnNews.findViewById(R.id.btn_tab_bottom_friend))
				.setImageResource(R.mipmap.tab_market_normal);
		((ImageButton) mTabBtnInfo.findViewById(R.id.btn_tab_bottom_contact))
				.setImageResource(R.mipmap.tab_recycle_normal);
		((ImageButton) mTabBtnForum.findViewById(R.id.btn_tab_bottom_forum))
				.setImageResource(R.mipmap.tab_price_normal);
		((ImageButton) mTabBtnMe.findViewById(R.id.btn_tab_bottom_setting))
				.setImageResource(R.mipmap.tab_mine_normal);
		((TextView) mTabBtnNews.findViewById(R.id.textview_recycle))
				.setTextColor(getResources().getColor(R.color.list_small_text_color));
		((TextView) mTabBtnInfo.findViewById(R.id.textview_market))
				.setTextColor(getResources().getColor(R.color.list_small_text_color));
		((TextView) mTabBtnForum.findViewById(R.id.textview_forum))
				.setTextColor(getResources().getColor(R.color.list_small_text_color));
		((TextView) mTabBtnMe.findViewById(R.id.textview_mine))
				.setTextColor(getResources().getColor(R.color.list_small_text_color));
	}
	
	/**
	 *隐藏Fragment
	 * @param index
	 */
	@SuppressLint("NewApi")
	private void hideFragment(int index) {
		FragmentTransaction transaction= fragmentManager.beginTransaction();
		if (index==1) {
			transaction.hide(mTab01);
		}
		if (index==2) {
			transaction.hide(mTab02);
		}
		if (index==3) {
			transaction.hide(mTab03);
		}
		if (index==4) {
			transaction.hide(mTab04);
		}
	}
	
	/**
	 * 将所有的Fragment都置为隐藏状态
	 * @param transaction
	 */
	@SuppressLint("NewApi")
	private void hideFragments(FragmentTransaction transaction) {
		// Null checks skip tabs that have not been created yet, since only visited tabs exist.
		if (mTab01 != null) {
			transaction.hide(mTab01);
		}
		if (mTab02 != null) {
			transaction.hide(mTab02);
		}
		if (mTab03 != null) {
			transaction.hide(mTab03);
		}
		if (mTab04 != null) {
			transaction.hide(mTab04);
		}
	}
	
	/**
	 * Receives the login reply and keeps it in loginResult; the message type is ignored.
	 */
	private class LoginInformer implements Informer{

		@Override
		public void informer(int aMsgType, AppType aData) throws IOException {
			
			loginResult = (DnLoginProtocol)aData;
			
			
			// Preferences change only when the reply is present and its success field is the
			// string "true"; any other reply leaves the stored state as it was.
			if(loginResult!=null&&loginResult.getSuccess().equals("true")){
				PrefsSys.setUserName(loginResult.getPhone());
				PrefsSys.setIsWebLogin(true);
				PrefsSys.setIschecked(loginResult.getIschecked());
			}
			
		}
	
	}
}
