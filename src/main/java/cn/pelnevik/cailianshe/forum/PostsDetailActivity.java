/*
 * Shows one forum post and its remarks. onCreate reads the post's id, title, author and image
 * paths from the launching Intent, initView builds the screen and requests the post detail, and
 * DetailInformer fills the list header and then requests remark page 1. LoginInformer handles the
 * remark-list replies: PullDownFlag, PullUpFlag, mAdapter and page decide whether a reply replaces
 * dataShow or is appended to it, and NearbyAdapter draws dataShow's rows. Posting a remark goes
 * through LoginInformer1, which on success reloads the detail and so the first remark page. The
 * one mLoginProgressDialog field serves both the initial load and remark submission, and whichever
 * informer answers cancels it.
 */
package cn.pelnevik.cailianshe.forum;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.framework.common.AppType;
import cn.pelnevik.cailianshe.framework.common.Informer;
import cn.pelnevik.cailianshe.framework.photo.DownLoadImage;
import cn.pelnevik.cailianshe.framework.preferences.PrefsSys;
import cn.pelnevik.cailianshe.framework.utils.GpsUtils;
import cn.pelnevik.cailianshe.framework.views.UniversalUIActivity;
import cn.pelnevik.cailianshe.framework.views.WarningView;
import cn.pelnevik.cailianshe.framework.views.YXOnClickListener;
import cn.pelnevik.cailianshe.login.DnLoginProtocol;
import cn.pelnevik.cailianshe.login.LoginActivity;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PostsDetailActivity extends UniversalUIActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private static final String TAG = PostsDetailActivity.class.getSimpleName();
	/**
	 * Holds whichever progress dialog was shown last, either the loading one from initView or the
	 * submitting one from the remark button, so each informer's cancel() closes the current one.
	 */
	private Dialog mLoginProgressDialog;
	/**
	 * Reply to posting a remark, read only inside LoginInformer1.
	 */
	private DnLoginProtocol loginResult1;
	private PullToRefreshListView listView;

	/**
	 * Stays null until the first successful remark-list reply; LoginInformer treats null as "no
	 * list shown yet" and replaces rather than appends.
	 */
	private NearbyAdapter mAdapter;
	private DnPostsdetailProtocol detailResult;
	private ImageView headview, picview;
	private EditText eitRemark;
	private Button btnRemark;
	private Display display;
	private TextView textView,txtTitle,txtContent,txtNickname,txtRemarknum,txtTime;
	/**
	 * Full post image for the enlarged popup; while it is null, taps on picview do nothing.
	 */
	private Bitmap bitmapShow;
	private DnPostsRemarkListProtocol loginResult;

	private String postsid = "";
	/**
	 * Rows the adapter reads. It starts as an empty protocol object, is replaced on pull-down,
	 * first load or reload, and grows on pull-up.
	 */
	private DnPostsRemarkListProtocol dataShow = new DnPostsRemarkListProtocol();
	/**
	 * Set inside the delayed pull runnables just before the request, then read and cleared by
	 * LoginInformer. Both false means the request came from the initial load or from a reload
	 * after posting.
	 */
	private boolean PullDownFlag, PullUpFlag;
	/**
	 * Next remark page to ask for on pull-up. DetailInformer sets it to 2 after requesting
	 * page 1, and a pull-down reply sets it back to 2.
	 */
	private int page = 1;
	/**
	 * Filled from Intent extras. title feeds the header and every share content; head and postPic
	 * are paths that get the server prefix before loading.
	 */
	private String nickname = "", title = "", phone = "", head = "",postPic = "";
	private String tmpTime = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Extras are read before initView because initView sends the detail request with postsid,
		// and the share listener reads title.
		Intent intent = getIntent();
		postsid = intent.getStringExtra("postsid");
		nickname = intent.getStringExtra("nickname");
		title = intent.getStringExtra("title");
		head = intent.getStringExtra("head");
		phone = intent.getStringExtra("phone");
		postPic = intent.getStringExtra("pic");

		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void initView() {
		initLayoutAndTitle(R.layout.posts_detail_activity, getResources()
				.getString(R.string.remark_list_activity_title), null,
				new YXOnClickListener() {

					@Override
					public void onNewClick(View v) {
						finish();
					}

				}, null);
		display = getWindowManager().getDefaultDisplay();
		textView = (TextView) findViewById(R.id.tv);
        
		// The share button is the base activity's right title button, made visible and given the
		// share icon.
		btnTitleRight.setVisibility(View.VISIBLE);
		btnTitleRight.setBackgroundResource(R.drawable.share);
		btnTitleRight.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				// Each share target gets the post title as its title and text, the share link
				// built by appending postsid to the server path, and the app logo, before one
				// platform is removed and the share panel opens.
				UMSocialService mController = UMServiceFactory
						.getUMSocialService("com.umeng.share");
				// 设置分享内容
				WeiXinShareContent weixinContent=new WeiXinShareContent();
				CircleShareContent circleMedia=new CircleShareContent();
				weixinContent.setTitle(title);
				circleMedia.setTitle(title);
				weixinContent.setShareContent(title);
				circleMedia.setShareContent(title);
				weixinContent.setTargetUrl("http://www.app-server.example:8080/Cailianshe/frontoffice/sharepost/"+postsid);
				circleMedia.setTargetUrl("http://www.app-server.example:8080/Cailianshe/frontoffice/sharepost/"+postsid);
				
				weixinContent.setShareImage(new UMImage(PostsDetailActivity.this,R.mipmap.login_logo));
				circleMedia.setShareImage(new UMImage(PostsDetailActivity.this,R.mipmap.login_logo));
				
				mController.setShareMedia(weixinContent);
				mController.setShareMedia(circleMedia);
		
				QQShareContent qqShareContent = new QQShareContent();
				QZoneShareContent qzone = new QZoneShareContent();
				qqShareContent.setTitle(title);
				qzone.setTitle(title);
				qqShareContent.setShareContent(title);
				qzone.setShareContent(title);
				qqShareContent.setTargetUrl("http://www.app-server.example:8080/Cailianshe/frontoffice/sharepost/"+postsid);
				qzone.setTargetUrl("http://www.app-server.example:8080/Cailianshe/frontoffice/sharepost/"+postsid);
				qqShareContent
						.setShareImage(new UMImage(
								PostsDetailActivity.this,
								R.mipmap.login_logo));
				mController.setShareMedia(qqShareContent);
				mController.setShareMedia(qzone);
				
				mController
						.setShareContent(title+"http://www.app-server.example:8080/Cailianshe/frontoffice/sharepost/"+postsid);
				mController
						.setShareImage(new UMImage(
								PostsDetailActivity.this,
								R.mipmap.login_logo));
				mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
				// 是否直接分享
				boolean isDirectShare = false;
		        // 直接调用分享接口分享
				mController.openShare(PostsDetailActivity.this , isDirectShare);
			}

		});
		eitRemark = (EditText) findViewById(R.id.edittext_remark);
		btnRemark = (Button) findViewById(R.id.button_remark);
		btnRemark.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				// Only a logged-in user can post; anyone else is sent to LoginActivity instead.
				if (PrefsSys.getIsWebLogin()) {
					// The text is trimmed first, so input made only of spaces is rejected the same
					// as empty input.
					if (eitRemark.getText().toString().trim().length() <= 0) {
							new WarningView().toast(PostsDetailActivity.this, "评论不能为空");
						return;
					}
					// Reuses the shared dialog field, so LoginInformer1's cancel() closes this
					// submitting dialog.
					mLoginProgressDialog = ProgressDialog
							.show(PostsDetailActivity.this, getResources()
									.getString(R.string.please_wait),
									getResources().getString(
											R.string.submitting));
					mLoginProgressDialog.setCancelable(true);
					// Cancelling the dialog stops the remark request.
					mLoginProgressDialog
							.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									PostsRemarkProtocol.getInstance()
											.stopLogin();
								}
							});
					// The trimmed text is sent with postsid, and the reply arrives at
					// LoginInformer1.
					PostsRemarkProtocol.getInstance().startLogin(
							postsid, eitRemark.getText().toString().trim(),
							new LoginInformer1());
				}else{
					Intent intent = new Intent();
					intent.setClass(PostsDetailActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}

		});
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(itemClickListener);
		// BOTH enables both pull directions, which call onPullDownToRefresh and onPullUpToRefresh
		// on this activity.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		// The (true, false) proxy labels only the top indicator, and the (false, true) proxy below
		// labels only the bottom one.
		ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel("下拉可以刷新...");
		startLabels.setRefreshingLabel("正在刷新数据中...");
		startLabels.setReleaseLabel("松开立即刷新...");

		ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉可以刷新...");
		endLabels.setRefreshingLabel("正在刷新数据中...");
		endLabels.setReleaseLabel("松开立即刷新...");
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		View header = getLayoutInflater().inflate(R.layout.list_header1,
				listView, false);
		header.setLayoutParams(layoutParams);
		ListView lv = listView.getRefreshableView();
		// The post header is added as a non-selectable list header, so it scrolls with the
		// remarks.
		lv.addHeaderView(header, null, false);
		txtTitle = (TextView) findViewById(R.id.textview_title);
		txtNickname = (TextView) findViewById(R.id.textview_nickname);
		txtRemarknum = (TextView) findViewById(R.id.textview_remarknum);
		txtContent = (TextView) findViewById(R.id.textview_content);
		txtTime = (TextView) findViewById(R.id.textview_time);
		headview = (ImageView) findViewById(R.id.imageview_tupian);
		picview = (ImageView) findViewById(R.id.imageview_pic);

		// The popup opens only after bitmapShow has been set by a finished image load.
		picview.setOnClickListener(new YXOnClickListener() {


			@Override
			public void onNewClick(View v) {
				if(bitmapShow!=null){
					initPopWindow();
				}
			}
		});

		// This loading dialog stays open through DetailInformer, which does not close it on
		// success. The first remark-list reply or any error reply cancels it.
		mLoginProgressDialog = ProgressDialog.show(PostsDetailActivity.this,
				getResources().getString(R.string.please_wait), getResources()
						.getString(R.string.loading));
		mLoginProgressDialog.setCancelable(true);
		mLoginProgressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						PostsdetailProtocol.getInstance().stopLogin();
					}
				});
		// Both indicators start with the current time as their last-updated label.
		tmpTime = DateUtils.formatDateTime(PostsDetailActivity.this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// 更新显示的Label
		endLabels.setLastUpdatedLabel("最后更新: " + tmpTime);
		startLabels.setLastUpdatedLabel("最后更新: " + tmpTime);
		// Starts the load chain: detail reply, then remark page 1.
		PostsdetailProtocol.getInstance().startLogin(postsid, new DetailInformer());
	}

	private void initPopWindow(){
		// Requires bitmapShow to be non-null, which picview's click listener checks before
		// calling.
		View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup, null);
		contentView.setBackgroundColor(0xff000000);
		// -1 is MATCH_PARENT for both sizes, so the popup covers the screen; passing true makes it
		// focusable.
		final PopupWindow popupWindow = new PopupWindow(contentView, -1, -1, true);
		popupWindow.setFocusable(true);
		// A background drawable is set so that back-key and outside-touch dismissal work on
		// platform versions that need one.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// textView serves only as the anchor that supplies the window for showAtLocation.
		popupWindow.showAtLocation(textView, Gravity.CENTER_VERTICAL, 0, 0);
		ImageView imageView = (ImageView) contentView.findViewById(R.id.logo_b);
		//此处放置图片
		int w = bitmapShow.getWidth();
		int h = bitmapShow.getHeight();
		int width,height;
		 // A wider-than-tall image gets 50 px less than the display on each side. Any other image
		 // is sized from the display height less 150 dp and the display width less 100 dp.
		 if(w>h){
			 width = display.getWidth()-50;
			 height = display.getHeight()-50;
		 }else{
			  width = display.getHeight()-GpsUtils.dip2px(150);
			  height = display.getWidth()-GpsUtils.dip2px(100);
		 }
		
		// createScaledBitmap takes width then height, so the scaled image is `height` wide and
		// `width` tall. Example: a portrait image on a 1080x1920 display where dip2px gives 450
		// and 300 yields width 1470 and height 780, so the result is 780 wide and 1470 tall.
		Bitmap result = Bitmap.createScaledBitmap(bitmapShow, height, width, true);        
         Matrix m = new Matrix();
       
         // With an identity Matrix, the created bitmap has the same size and content as result.
         Bitmap b = Bitmap.createBitmap(result, 0, 0, height, width, m, true);
        
		imageView.setImageBitmap(b);
		// Tapping the enlarged image closes the popup.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the event is still passed on to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPullDownToRefresh(
			final PullToRefreshBase<ListView> pullToRefreshBase) {
		tmpTime = DateUtils.formatDateTime(PostsDetailActivity.this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// 更新显示的Label
		pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(
				"最后更新: " + tmpTime);
		// The Handler is created on the main thread, so the runnable and its request start there
		// after a 3000 ms delay. PullDownFlag is set only when the runnable runs.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 延迟几秒后重新加载第一页评论
				PullDownFlag = true;
				PostsRemarklistProtocol.getInstance().startLogin(postsid, "1",
						new LoginInformer());

			}
		}, 3000);

	}

	@Override
	public void onPullUpToRefresh(
			final PullToRefreshBase<ListView> pullToRefreshBase) {
		tmpTime = DateUtils.formatDateTime(PostsDetailActivity.this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(
				"最后更新: " + tmpTime);

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				PullUpFlag = true;
				// The current page is sent and then advanced. Example: page 2 requests "2" and
				// leaves page at 3; LoginInformer moves it back if that page is empty or fails.
				PostsRemarklistProtocol.getInstance().startLogin(postsid,
						page + "", new LoginInformer());
				page++;
			}
		}, 3000);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Only the first touch of a gesture is checked, so a drag that leaves the input box does
		// not hide the keyboard part-way.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isHideInput(v, ev)) {
				HideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	// 焦点在输入框且点击位置在输入框外时返回true
	private boolean isHideInput(View v, MotionEvent ev) {
		// Both getLocationInWindow and the activity-level event use window coordinates, so the
		// bounds and ev.getX()/getY() can be compared directly.
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			// The comparisons are strict, so a touch exactly on an edge counts as outside.
			// Example: a box from left 20 with width 300 has right 320, and a touch at x = 320
			// hides the keyboard.
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top
					&& ev.getY() < bottom) {

				return false;
			} else {

				return true;
			}
		}

		return false;
	}

	private void HideSoftInput(IBinder token) {
		// A null token means no focused window to take the keyboard from, so nothing is done.
		if (token != null) {
			InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			m.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Handles the reply to posting a remark. Result 1 means the request went through, and the
	 * reply's success flag tells whether the remark was accepted.
	 */
	private class LoginInformer1 implements Informer {

		@Override
		public void informer(int result, AppType obj) throws IOException {
			if (obj == null && result == 400) {
				mLoginProgressDialog.cancel();
				new WarningView().toast(PostsDetailActivity.this, result, null);
			}
			if (result == 1) { // 请求成功
				mLoginProgressDialog.cancel();
				loginResult1 = (DnLoginProtocol) obj;
				if (loginResult1 != null && "true".equals(loginResult1.getSuccess())) {
					// 评论发表成功
					new WarningView().toast(PostsDetailActivity.this, "评论发表成功");
					 // The keyboard is hidden through the currently focused view's window token.
					 InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
				     //隐藏软键盘  
				     imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),  
				     InputMethodManager.HIDE_NOT_ALWAYS);  
					// Reloading the detail also makes DetailInformer request remark page 1 again
					// and reset page to 2, so the remark list is fetched afresh.
					PostsdetailProtocol.getInstance().startLogin(postsid, new DetailInformer());
					// The box is cleared only after the remark was accepted; on failure the typed
					// text stays for another try.
					eitRemark.setText("");

				} else {
					mLoginProgressDialog.cancel();
					new WarningView().toast(PostsDetailActivity.this, loginResult1 == null ? null : loginResult1
							.getErrorMsg());
				}

			} else { // 进行错误提示
				mLoginProgressDialog.cancel();
				new WarningView().toast(PostsDetailActivity.this, result, null);
			}

		}

	};
	/**
	 * Handles the post-detail reply. On success it fills the header from the reply and the Intent
	 * extras, loads the two images, and only then requests remark page 1.
	 */
	private class DetailInformer implements Informer {

		@Override
		public void informer(int result, AppType obj) throws IOException {
			if (obj == null && result == 400) {
				mLoginProgressDialog.cancel();
				new WarningView().toast(PostsDetailActivity.this, result, null);
			}
			if (result == 1) { // 请求成功
				detailResult = (DnPostsdetailProtocol) obj;
				// Remark count and time come from the reply, while nickname and title come from
				// the Intent extras read in onCreate.
				if (detailResult != null && detailResult.getSuccess().equals("true")) {
					txtContent.setText("详情："+detailResult.getPostscontent());
					txtTime.setText(detailResult.getPoststime());
					txtRemarknum.setText("评论"+detailResult.getRemarknum());
					txtNickname.setText(nickname);
					txtTitle.setText(title);

					// The post image view is shown only when the Intent carried a non-empty
					// picture path.
					if(!postPic.equals("")){
						picview.setVisibility(View.VISIBLE);
						// Cleared first, so a tap during a reload does not open the previous
						// image; it is set again when the new image arrives.
						bitmapShow = null;
						// A non-null return is shown at once; otherwise the callback sets both the
						// view and bitmapShow when the image arrives.
						Bitmap bitmap = DownLoadImage.loadDrawable(
								"http://www.app-server.example:8080" + postPic,
								"http://www.app-server.example:8080" + postPic,
								new DownLoadImage.ImageCallback() {
									@Override
									public void getDrawable(Bitmap loaded,
															String imageId) {
										if (loaded != null) {
											picview.setImageBitmap(loaded);
											bitmapShow = loaded;
										}

									}
								});
						if (bitmap != null) {
							picview.setImageBitmap(bitmap);
							bitmapShow = bitmap;
						}
					}
					// The author's avatar is cut to a circle with toRoundBitmap on both the
					// immediate and the callback path.
					Bitmap bitmap = DownLoadImage.loadDrawable(
							"http://www.app-server.example:8080" + head,
							"http://www.app-server.example:8080" + head,
							new DownLoadImage.ImageCallback() {
								@Override
								public void getDrawable(Bitmap loaded,
										String imageId) {
									if (loaded != null) {
										headview.setImageBitmap(toRoundBitmap(loaded));
									}

								}
							});
					if (bitmap != null) {
						headview.setImageBitmap(toRoundBitmap(bitmap));

					}
					// Page 1 is requested, and page is set to 2 so the next pull-up asks for
					// page 2.
					PostsRemarklistProtocol.getInstance().startLogin(postsid, "1",
							new LoginInformer());
					page = 2;

				} else {
					mLoginProgressDialog.cancel();
					new WarningView().toast(PostsDetailActivity.this, detailResult == null ? null : detailResult
							.getErrorMsg());
				}

			} else { // 进行错误提示
				mLoginProgressDialog.cancel();
				new WarningView().toast(PostsDetailActivity.this, result, null);
			}

		}

	};
	/**
	 * Handles every remark-list reply. It chooses among three cases: replace (pull-down or no list
	 * yet), append (pull-up), and replace after a reload while a list exists.
	 */
	private class LoginInformer implements Informer {

		@Override
		public void informer(int result, AppType obj) throws IOException {
			if (obj == null && result == 400) {
				mLoginProgressDialog.cancel();
				new WarningView().toast(PostsDetailActivity.this, result, null);
			}
			if (result == 1) { // 请求成功
				// Cancelling here closes the initial loading dialog once the first page has
				// arrived.
				mLoginProgressDialog.cancel();
				loginResult = (DnPostsRemarkListProtocol) obj;
				if (loginResult != null && "true".equals(loginResult.getSuccess())) {
					// A pull-up while no list is shown yet (a failed first load) replaces the list
					// as a pull-down does.
					if (PullDownFlag || mAdapter == null) {
						PullDownFlag = PullUpFlag = false;
						dataShow = loginResult;
						// With no remarks, one blank row is put in so the list still has a row to
						// draw under the header.
						if (dataShow.getRemarkdata().size() == 0) {
							DnPostsRemarkListProtocol emptyResult = new DnPostsRemarkListProtocol();
							DnPostsRemarkListProtocol.PostsRemarkData emptyItem = emptyResult.new PostsRemarkData();
							emptyItem.setContent("");
							emptyItem.setFrom("");
							emptyItem.setTime("");
							emptyItem.setHead("");
							List<DnPostsRemarkListProtocol.PostsRemarkData> emptyList = new ArrayList<DnPostsRemarkListProtocol.PostsRemarkData>();
							emptyList.add(emptyItem);
							dataShow.setRemarkdata(emptyList);
						}
						// A fresh first page means the next pull-up asks for page 2.
						page = 2;
						resetAdapter();
					} else if (PullUpFlag) {
						// Example: a pull-up that sent page 3 left page at 4. An empty reply shows
						// the toast and moves page back to 3, so the next pull-up asks for page 3
						// again.
						if (loginResult.getRemarkdata().size() == 0) {
							new WarningView().toast(PostsDetailActivity.this,
									"已没有更多数据！");
							page--;
						}

						List<String> times = new ArrayList<String>();

						DnPostsRemarkListProtocol tmpLoginResult = new DnPostsRemarkListProtocol();
						List<DnPostsRemarkListProtocol.PostsRemarkData> newData = new ArrayList<DnPostsRemarkListProtocol.PostsRemarkData>();
						for (int i = 0; i < loginResult
								.getRemarkdata().size(); i++) {
							if (!times.contains(loginResult
									.getRemarkdata().get(i).getTime())) {
								newData.add(loginResult
										.getRemarkdata().get(i));
							} 
						}
						tmpLoginResult.setRemarkdata(newData);
						// The new rows are appended to the same list the adapter reads.
						for (int i = 0; i < tmpLoginResult.getRemarkdata().size(); i++) {
							dataShow.getRemarkdata().add(
									tmpLoginResult.getRemarkdata().get(i));// 上拉刷新添加更多数据
						}
						PullUpFlag = false;
						// notifyDataSetChanged redraws with the longer list without building a new
						// adapter, unlike the replace branches.
						mAdapter.notifyDataSetChanged();
					} else {
						// Reached when neither flag is set and the list exists, as on the reload
						// after posting a remark. DetailInformer has already reset page to 2.
						dataShow = loginResult;
						if (dataShow.getRemarkdata().size() == 0) {
							DnPostsRemarkListProtocol emptyResult = new DnPostsRemarkListProtocol();
							DnPostsRemarkListProtocol.PostsRemarkData emptyItem = emptyResult.new PostsRemarkData();
							emptyItem.setContent("");
							emptyItem.setFrom("");
							emptyItem.setTime("");
							emptyItem.setHead("");
							List<DnPostsRemarkListProtocol.PostsRemarkData> emptyList = new ArrayList<DnPostsRemarkListProtocol.PostsRemarkData>();
							emptyList.add(emptyItem);
							dataShow.setRemarkdata(emptyList);
						}
						resetAdapter();
					}
					// Ends the pull indicator whichever branch ran.
					listView.onRefreshComplete();
				} else {
					mLoginProgressDialog.cancel();
					new WarningView().toast(PostsDetailActivity.this,
							loginResult == null ? null : loginResult.getErrorMsg());
					// A failed pull-up or first load gives back its page, so the next pull-up
					// asks for it again; either way the refresh ends and the flags clear.
					if (PullUpFlag || (!PullDownFlag && mAdapter == null)) {
						// Example: a failed first load follows DetailInformer's page = 2, so page
						// drops to 1 and the next pull-up asks for page 1.
						page--;
					}
					PullDownFlag = PullUpFlag = false;
					listView.onRefreshComplete();
				}

			} else { // 进行错误提示
				// A result other than 1 means the request itself failed. The page is given back
				// and the flags cleared the same way as for a refused reply.
				mLoginProgressDialog.cancel();
				new WarningView().toast(PostsDetailActivity.this, result, null);
				if (PullUpFlag || (!PullDownFlag && mAdapter == null)) {
					page--;
				}
				PullDownFlag = PullUpFlag = false;
				listView.onRefreshComplete();
			}

		}

	};
	/**
	 * Cuts a square from the bitmap, masks it to a circle, and scales it to 98 px wide. Example: a
	 * 200x300 image keeps its top 200x200 square, gets radius 100, and is scaled by 0.49 to 98x98.
	 */
	public Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		// A tall or square image keeps its top square. A wide image keeps its centred square, with
		// clip pixels cut from each side.
		if (width <= height) {
			roundPx = width / 2;
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			// (width - height) / 2 is integer division before the float conversion. Example:
			// 301x200 gives clip 50, so the source is 201 wide while the target is 200.
			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}
		// Square ARGB_8888 output, so the corners outside the circle can stay transparent.
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right,
				(int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top,
				(int) dst_right, (int) dst_bottom);

		final RectF rectF = new RectF(dst);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		// With the radius at half the side, this rounded rectangle is a full circle, and it serves
		// as the mask.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps the bitmap's pixels only where the circle was drawn, leaving the corners
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		int bmpWidth = output.getWidth();
		int bmpHeight = output.getHeight();
		// 计算缩放比例
		double scale = 98.0 / bmpWidth;
		float scaleWidth = 1.0f;
		float scaleHeight = 1.0f;

		scaleWidth = (float) (scaleWidth * scale);
		scaleHeight = (float) (scaleHeight * scale);
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		return Bitmap.createBitmap(output, 0, 0, bmpWidth, bmpHeight, matrix,
				true);
	}

	private Bitmap toRectBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		if (width <= height) {
			roundPx = width / 2;
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}

		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right,
				(int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top,
				(int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRect(rectF, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	/**
	 * Builds a fresh adapter over the current dataShow and sets it, which replaces the list
	 * contents entirely.
	 */
	public void resetAdapter() {
		mAdapter = new NearbyAdapter();
		listView.setAdapter(mAdapter);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index,
				long id) {


		}
	};

	/**
	 * Draws one row per entry in dataShow: the remark's author, time and text, plus a round avatar
	 * that is hidden when no image is available.
	 */
	private class NearbyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Counts dataShow's entries, so the blank placeholder row counts as one.
			return dataShow.getRemarkdata().size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// New rows inflate the layout and store their views in a ViewHolder tag; recycled rows
			// reuse it.
			if (convertView == null) {
				convertView = LayoutInflater.from(PostsDetailActivity.this)
						.inflate(R.layout.remark_listview_item, null);
				holder = new ViewHolder();

				holder.txtUsername = (TextView) convertView
						.findViewById(R.id.textview_username);
				holder.txtTime1 = (TextView) convertView
						.findViewById(R.id.textview_time);
				holder.txtContent1 = (TextView) convertView
						.findViewById(R.id.textview_content);
				holder.view = (ImageView) convertView
						.findViewById(R.id.imageview_tupian);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The row's image view is tagged with the avatar address it should now show, so a late
			// callback for a recycled row can be checked against it.
			holder.view
					.setTag("http://www.app-server.example:8080"
							+ dataShow.getRemarkdata().get(position)
									.getHead());
			// A non-null return is drawn at once. A null return hides the avatar until the
			// callback delivers it or confirms there is none.
			Bitmap bitmap = DownLoadImage.loadDrawable("http://www.app-server.example:8080"
					+ dataShow.getRemarkdata().get(position).getHead(),
					"http://www.app-server.example:8080"
							+ dataShow.getRemarkdata().get(position).getHead(),
					new DownLoadImage.ImageCallback() {
						@Override
						public void getDrawable(Bitmap loaded, String imageId) {
							if (loaded != null) {
								// The image is set only while the row still shows the address
								// that was requested.
								if (holder.view.getTag() != null
										&& holder.view
												.getTag()
												.equals(imageId)) {
									holder.view.setVisibility(View.VISIBLE);

									holder.view
											.setImageBitmap(toRoundBitmap(loaded));
									mAdapter.notifyDataSetChanged();
								}
							} else {
								holder.view.setVisibility(View.GONE);

								mAdapter.notifyDataSetChanged();

							}
						}
					});
			if (bitmap != null) {
				holder.view.setVisibility(View.VISIBLE);
				holder.view.setImageBitmap(toRoundBitmap(bitmap));
			} else {
				holder.view.setVisibility(View.GONE);
			}
			holder.txtUsername.setText(dataShow.getRemarkdata().get(position).getFrom());
			holder.txtTime1.setText(dataShow.getRemarkdata().get(position)
					.getTime());
			holder.txtContent1.setText(dataShow
					.getRemarkdata().get(position).getContent());
			return convertView;
		}

		/**
		 * Caches a row's views so recycled rows skip the findViewById lookups.
		 */
		class ViewHolder {
			ImageView view;
			TextView txtUsername,txtTime1,txtContent1;
	

		}
	}

}
