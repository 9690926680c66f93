/*
 * Shows one news item's comments in a pull-to-refresh list and lets a logged-in user post a new
 * comment or share the item. Page 1 loads in initView; later fetches come from pull-down (reload
 * page 1) or pull-up (next page). Each fetch reports to a LoginInformer, which uses PullDownFlag
 * and PullUpFlag to choose between replacing dataShow and appending to it before rebinding
 * RemarkAdapter. Posting goes through RemarkProtocol to a RemarkInformer, which reloads page 1 on
 * success. The two progress dialogs share the mLoginProgressDialog field, and both informers
 * cancel whichever one it holds.
 */
package cn.pelnevik.cailianshe.homepage;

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
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.DateUtils;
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
import android.widget.TextView;

import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.framework.common.AppType;
import cn.pelnevik.cailianshe.framework.common.Informer;
import cn.pelnevik.cailianshe.framework.photo.DownLoadImage;
import cn.pelnevik.cailianshe.framework.preferences.PrefsSys;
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

/**
 * Screen for one news item: its text and time in a list header, its comments below, a comment box,
 * and a share button in the title bar.
 */
public class RemarkListActivity extends UniversalUIActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private static final String TAG = RemarkListActivity.class.getSimpleName();
    private RemarkAdapter mAdapter;
    private PullToRefreshListView listView;
    private Button btnRemark;
    private EditText eitRemark;
    /**
     * Last parsed comment-list response, set by LoginInformer.
     */
    private DnRemarkListProtocol loginResult;
    /**
     * Last parsed response to a comment submission, set by RemarkInformer.
     */
    private DnLoginProtocol remarkResult;
    /**
     * Holds the most recently shown progress dialog, either the initial load or a submission, so
     * each informer can close it.
     */
    private Dialog mLoginProgressDialog;
    private String newsid="";
    /**
     * Rows currently bound to the adapter; replaced on a full reload and extended on pull-up.
     */
    private DnRemarkListProtocol dataShow = new DnRemarkListProtocol();
    /**
     * Next page number to request on pull-up; it becomes 2 once page 1 has been requested.
     */
    private int page=1;
    private TextView txtContent,txtTime;
    /**
     * Set just before a delayed pull fetch starts, so LoginInformer knows whether to replace or
     * append; cleared when that result arrives.
     */
    private boolean PullDownFlag,PullUpFlag;
    private String strContent="",strTime="",tmpTime="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras must be read before initView, because the share links, the header text and
        // the first fetch all use them.
        super.onCreate(savedInstanceState);

        newsid = getIntent().getStringExtra("newsid");
        strContent = getIntent().getStringExtra("strContent");
        strTime = getIntent().getStringExtra("strTime");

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

    /**
     * Builds the title bar, share button, comment box and list, then shows a loading dialog and
     * requests page 1 of the comments.
     */
    private void initView(){
        initLayoutAndTitle( R.layout.remark_list_activity,"评论",null,new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                RemarkListActivity.this.finish();
            }
        },null);

        // The right-hand title button is turned into a share button.
        btnTitleRight.setVisibility(View.VISIBLE);
        btnTitleRight.setBackgroundResource(R.drawable.share);
        btnTitleRight.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                // Every share target gets the same title, text, link and logo image; the link is a
                // fixed base path with newsid appended.
                final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
                WeiXinShareContent weixinContent = new WeiXinShareContent();
                CircleShareContent circleMedia = new CircleShareContent();
                weixinContent.setTitle(strContent);
                circleMedia.setTitle(strContent);
                weixinContent.setShareContent(strContent);
                circleMedia.setShareContent(strContent);
                weixinContent.setTargetUrl("http://www.newsportal.example:8080/Cailianshe"+"/frontoffice/sharenews/"+newsid);
                circleMedia.setTargetUrl("http://www.newsportal.example:8080/Cailianshe"+"/frontoffice/sharenews/"+newsid);

                weixinContent.setShareImage(new UMImage(RemarkListActivity.this, R.mipmap.login_logo));
                circleMedia.setShareImage(new UMImage(RemarkListActivity.this, R.mipmap.login_logo));
                //设置朋友圈分享的内容
                mController.setShareMedia(weixinContent);
                mController.setShareMedia(circleMedia);

                //QQ
                QQShareContent qqShareContent = new QQShareContent();
                QZoneShareContent qzone = new QZoneShareContent();
                qqShareContent.setTitle(strContent);
                qzone.setTitle(strContent);
                qqShareContent.setShareContent(strContent);
                qzone.setShareContent(strContent);
                qqShareContent.setTargetUrl("http://www.newsportal.example:8080/Cailianshe"+"/frontoffice/sharenews/"+newsid);
                qzone.setTargetUrl("http://www.newsportal.example:8080/Cailianshe"+"/frontoffice/sharenews/"+newsid);
                qqShareContent.setShareImage(new UMImage(RemarkListActivity.this, R.mipmap.login_logo));
                //设置QQ分享内容
                mController.setShareMedia(qqShareContent);
                mController.setShareMedia(qzone);
                mController.setShareContent(strContent+"http://www.newsportal.example:8080/Cailianshe"+"/frontoffice/sharenews/"+newsid);
                mController.setShareImage(new UMImage(RemarkListActivity.this, R.mipmap.login_logo));
                // The TENCENT platform is removed so it does not appear in the share panel.
                mController.getConfig().removePlatform( SHARE_MEDIA.TENCENT);
                mController.openShare(RemarkListActivity.this, false);
            }
        });
        eitRemark = (EditText)findViewById(R.id.edittext_remark);
        btnRemark = (Button)findViewById(R.id.button_remark);
        btnRemark.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                // Only a web-logged-in user may post; anyone else is sent to LoginActivity
                // instead.
                if (PrefsSys.getIsWebLogin()){
                    // Text that is blank after trimming is rejected with a toast, so no request is
                    // sent.
                    if (eitRemark.getText().toString().trim().length() > 0){
                        mLoginProgressDialog = ProgressDialog.show(RemarkListActivity.this,
                                getResources().getString(R.string.please_wait),
                                getResources().getString(R.string.submitting));
                        // Cancelling the dialog with back also stops the pending submission
                        // through RemarkProtocol.
                        mLoginProgressDialog.setCancelable(true);
                        mLoginProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                RemarkProtocol.getInstance().stopLogin();
                            }
                        });

                        RemarkProtocol.getInstance().startLogin(newsid,eitRemark.getText().toString().trim(),
                                new RemarkInformer());
                    }else {
                        (new WarningView()).toast(RemarkListActivity.this, "评论不能为空");
                    }
                }else {
                    // Nothing is retried after login; the user must tap the button again.
                    Intent intent=new Intent();
                    intent.setClass(RemarkListActivity.this,LoginActivity.class);
                    startActivity(intent);
                }

            }
        });
        // 初始化 ListView 视图
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(itemClickListener);
        // 设置开启上拉或下拉功能
        // Mode.BOTH:表示既可以下拉又可以上拉
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);

        // 获取下拉刷新视图中的加载图层
        ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
        // 设置下拉和刷新时的标签
        startLabels.setPullLabel("下拉可以刷新...");
        startLabels.setRefreshingLabel("正在刷新数据中...");
        startLabels.setReleaseLabel("松开立即刷新...");

        // 获取上拉刷新视图中的加载图层
        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        // 设置上拉和刷新时的标签
        endLabels.setPullLabel("上拉可以刷新...");
        endLabels.setRefreshingLabel("正在刷新数据中...");
        endLabels.setReleaseLabel("松开立即刷新...");

        AbsListView.LayoutParams layoutParams =
                new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        // Passing the list as parent with attachToRoot false lets the inflater resolve layout
        // attributes without attaching the header; the list adds it below.
        View header = getLayoutInflater().inflate(R.layout.list_header, listView, false);
        header.setLayoutParams(layoutParams);

        // 获得 ListView 的真实 View
        ListView lv = listView.getRefreshableView();
        // 为 ListView 添加头视图
        lv.addHeaderView(header);

        txtContent =(TextView)findViewById(R.id.textview_content);
        txtTime = (TextView)findViewById(R.id.textview_time);
        txtContent.setText(strContent);
        txtTime.setText(strTime);

        // Blocking dialog for the first load; cancelling it stops the list request.
        mLoginProgressDialog = ProgressDialog.show(RemarkListActivity.this,
                getResources().getString(R.string.please_wait),
                getResources().getString(R.string.loading));
        mLoginProgressDialog.setCancelable(true);
        mLoginProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                RemarkListProtocol.getInstance().stopLogin();
            }
        });

        // Both loading layouts start with the current time as their last-updated label.
        tmpTime = DateUtils.formatDateTime(RemarkListActivity.this,
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_ABBREV_ALL);
        endLabels.setLastUpdatedLabel("最后更新: "+tmpTime);
        startLabels.setLastUpdatedLabel("最后更新: "+tmpTime);

        // Page 1 is requested here, and page then becomes 2 so the first pull-up asks for page 2.
        RemarkListProtocol.getInstance().startLogin(newsid, "1",
                new LoginInformer());
        page++;
    }

    // 设置回退按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen; the event still goes to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            RemarkListActivity.this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Rows do nothing when tapped.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
        }
    };
    // 下拉刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Refreshes the last-updated label, then waits 3000 ms before requesting page 1.
        // PullDownFlag is set inside the delayed task, so LoginInformer replaces the whole list.
        tmpTime = DateUtils.formatDateTime(RemarkListActivity.this,
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_ABBREV_ALL);
        // 显示最后更新的时间
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新: "+tmpTime);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 为 ListView 增加数据
                PullDownFlag = true;
                RemarkListProtocol.getInstance().startLogin(newsid, "1",
                        new LoginInformer());
            }
        }, 3000);
    }

    // 上拉加载
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Requests the current page after 3000 ms, then advances page. For example, with page at 2
        // it asks for "2" and page becomes 3; LoginInformer steps it back if that page is empty or
        // the fetch fails.
        tmpTime = DateUtils.formatDateTime(RemarkListActivity.this,
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_ABBREV_ALL);
        // 显示最后更新的时间
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新: "+tmpTime);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 为 ListView 增加数据
                PullUpFlag = true;
                RemarkListProtocol.getInstance().startLogin(newsid, page+"",
                        new LoginInformer());
                page++;
            }
        }, 3000);
    }
    /**
     * A new adapter makes the list bind again from dataShow; it is used when dataShow is replaced,
     * not when rows are appended.
     */
    public void resetAdapter(){
        mAdapter = new RemarkAdapter();
        listView.setAdapter(mAdapter);
    }
    /**
     * 自定义一个显示内容的 Adapter
     */
    private class RemarkAdapter extends BaseAdapter {

        /**
         * Row count comes straight from dataShow, so the list changes whenever that list is
         * replaced or extended.
         */
        @Override
        public int getCount() {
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
        public View getView( final int position, View convertView, ViewGroup parent) {
            // Standard holder pattern: a recycled row reuses the child views found when it was
            // first inflated.
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(RemarkListActivity.this).inflate(R.layout.remark_listview_item,
                        null);
                holder = new ViewHolder();

                holder.txtUsername = (TextView)convertView.findViewById(R.id.textview_username);
                holder.txtTime =(TextView)convertView.findViewById(R.id.textview_time);
                holder.txtContent =(TextView)convertView.findViewById(R.id.textview_content);
                holder.view = (ImageView)convertView.findViewById(R.id.imageview_tupian);
                convertView.setTag(holder);//给View添加一个格外的数据
            } else {
                holder = (ViewHolder) convertView.getTag();//把数据取出来
            }
            final ViewHolder finalHolder = holder;
            // The ImageView is tagged with its row's avatar URL. A late download for a recycled
            // row then fails the tag check in the callback and is not drawn.
            holder.view.setTag("http://www.newsportal.example:8080"
                    +dataShow.getRemarkdata().get(position).getHead());
            // When a bitmap is returned at once it is drawn below; otherwise the callback draws it
            // once loaded.
            Bitmap bitmap = DownLoadImage.loadDrawable("http://www.newsportal.example:8080"
                    +dataShow.getRemarkdata().get(position).getHead(),
                    "http://www.newsportal.example:8080"
                           +dataShow.getRemarkdata().get(position).getHead(), new DownLoadImage.ImageCallback() {
                        @Override
                        public void getDrawable(Bitmap drawable, String imageId) {

                            // The image is applied only if the view still carries this row's URL.
                            // It is then rounded, and the adapter is notified so the list redraws.
                            if (drawable != null && finalHolder.view.getTag() != null && finalHolder.view.getTag().equals(
                                    "http://www.newsportal.example:8080"
                                            +dataShow.getRemarkdata().get(position).getHead())) {
                                finalHolder.view.setImageBitmap(toRoundBitmap(drawable));
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
            if (bitmap != null) {
                finalHolder.view.setImageBitmap(toRoundBitmap(bitmap));
            }
            // Name, time and text are copied straight from the row's data.
            holder.txtUsername.setText(dataShow.getRemarkdata().get(position).getFrom());
            holder.txtTime.setText(dataShow.getRemarkdata().get(position).getTime());
            holder.txtContent.setText(dataShow.getRemarkdata().get(position).getContent());

            return convertView;
        }
        class ViewHolder {
            TextView txtUsername,txtTime,txtContent;
            ImageView view;
        }
    }

    /**
     * Handles each comment-list response. Result 1 with success "true" updates dataShow as chosen
     * by the pull flags; any other outcome closes the dialog, resets the flags, ends the refresh
     * and shows an error.
     */
    private class LoginInformer implements Informer {
        @Override
        public void informer(int result, AppType obj) throws IOException {

            // A null object with code 400 closes the dialog and shows the code-based warning.
            if ((obj == null) && result == 400) {
                mLoginProgressDialog.cancel();
                new WarningView().toast(RemarkListActivity.this, result, null);
            }
            if (result == 1) {
                mLoginProgressDialog.cancel();
                loginResult = (DnRemarkListProtocol) obj;
                if (loginResult != null && "true".equals(loginResult.getSuccess())) {
                    // Pull-down: the new page 1 replaces everything, and page goes back to 2.
                    if(PullDownFlag){
                        PullDownFlag =false;
                        dataShow = loginResult;
                        page=2;
                        resetAdapter();
                    }else if(PullUpFlag){
                        // An empty page means the end was reached, so page steps back to request
                        // the same number again next time.
                        if(loginResult.getRemarkdata().size()==0){
                            new WarningView().toast(RemarkListActivity.this,"已没有更多数据！");
                            page--;
                        }
                        // The fetched rows are appended to the existing list in order; if there is
                        // no list yet, the response is used as it is.
                        if(dataShow.getRemarkdata()!=null){
                            List<String> times=new ArrayList<>();
                            DnRemarkListProtocol tmpLoginResult =new DnRemarkListProtocol();
                            List<DnRemarkListProtocol.RemarkData> newData =new ArrayList<>();
                            for(int i=0;i< loginResult.getRemarkdata().size();i++){
                                if(!times.contains(loginResult.getRemarkdata().get(i).getTime())){
                                    newData.add(loginResult.getRemarkdata().get(i));
                                }
                            }
                            tmpLoginResult.setRemarkdata(newData);
                            for(int i=0;i< tmpLoginResult.getRemarkdata().size();i++){
                                dataShow.getRemarkdata().add(tmpLoginResult.getRemarkdata().get(i));
                            }
                        }
                        else{
                            dataShow = loginResult;
                        }
                        PullUpFlag=false;
                        // Appending only needs a notify; an adapter is created only if none exists
                        // yet.
                        if(mAdapter!=null){
                            mAdapter.notifyDataSetChanged();
                        }else{
                            resetAdapter();
                        }

                    }else{
                        // Neither flag set covers the initial load and the reload after posting;
                        // the result replaces the list.
                        dataShow = loginResult;
                        resetAdapter();
                    }

                    // Ends the pull header or footer animation.
                    listView.onRefreshComplete();
                } else {
                    // A response that is not successful is treated like a failed fetch: the page
                    // step is undone and the pull animation is ended.
                    mLoginProgressDialog.cancel();
                    // A failed pull also ends its refresh, and a failed pull-up steps page back.
                    if (PullUpFlag) {
                        page--;
                    }
                    PullDownFlag = PullUpFlag = false;
                    listView.onRefreshComplete();
                    new WarningView().toast(RemarkListActivity.this, loginResult == null ? null : loginResult.getErrorMsg());
                }
            } else {
                // Any code other than 1 counts as failure; the code itself is passed to the
                // warning.
                mLoginProgressDialog.cancel();
                if (PullUpFlag) {
                    page--;
                }
                PullDownFlag = PullUpFlag = false;
                listView.onRefreshComplete();
                new WarningView().toast(RemarkListActivity.this, result, null);

            }
        }

    }
    /**
     * 点击任意地方隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down outside a focused EditText the soft keyboard is hidden; the event is
        // still dispatched normally below.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isHideInput(v, ev)) {
                HideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 判定是否需要隐藏
    private boolean isHideInput(View v, MotionEvent ev) {
        // True only when the focused view is an EditText and the touch falls outside its bounds in
        // window coordinates. A touch inside it keeps the keyboard, and any other focused view is
        // ignored.
        if (v != null && (v instanceof EditText)) {
            int[] l = { 0, 0 };
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top
                    && ev.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    // 隐藏键盘
    private void HideSoftInput(IBinder token) {
        // A null token, as when no view has focus, skips the call.
        if (token != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard showing if the user opened it explicitly.
            manager.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * 转换图片成圆形
     *
     * @param bitmap
     *            传入Bitmap对象
     */
    public Bitmap toRoundBitmap(Bitmap bitmap) {
        // Crops the bitmap to a square, masks it to a circle and scales it to 98 px wide. For a
        // 200x100 image, clip is 50, so source (50,0,150,100) fills a 100x100 output with radius
        // 50; that output is then scaled by 0.98 to 98x98.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left,top,right,bottom,dst_left,dst_top,dst_right,dst_bottom;
        // For a tall or square image, the top width-by-width square is kept.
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
            // For a wide image, a height-sized square is taken from the horizontal centre.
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

        // The output is ARGB_8888 so the corners outside the circle can stay transparent.
        Bitmap output = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int)left, (int)top, (int)right, (int)bottom);
        final Rect dst = new Rect((int)dst_left, (int)dst_top, (int)dst_right, (int)dst_bottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);

        // A rounded rectangle whose radius is half the side of a square is a circle; it serves as
        // the mask.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps the bitmap's pixels only where the circle was drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint); //以Mode.SRC_IN模式合并bitmap和已經draw了的Circle

        final int dstWidth = output.getWidth();
        final int dstHeight = output.getHeight();
        // The scale factor makes the output width 98 px for any input size; height scales by the
        // same factor.
        final double scale = 98 / (double)(dstWidth);
        float scaleWidth = 1;
        float scaleHeight = 1;
        scaleWidth = (float)(scaleWidth * scale);
        scaleHeight = (float)(scaleHeight * scale);

        // 产生resize后的Bitmap对象
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(output, 0, 0, dstWidth, dstHeight, matrix, true);

    }

    /**
     * Handles the response to a posted comment. On success it toasts, reloads page 1 through a
     * LoginInformer with no pull flag set, resets page to 2 and clears the input; otherwise it
     * shows the server's error message or the code-based warning.
     */
    private class RemarkInformer implements Informer {
        @Override
        public void informer(int result, AppType obj) throws IOException {

            if ((obj == null) && result == 400) {
                    mLoginProgressDialog.cancel();
                new WarningView().toast(RemarkListActivity.this, result, null);
            }
            if (result == 1) {
                mLoginProgressDialog.cancel();
                remarkResult = (DnLoginProtocol) obj;
                if (remarkResult != null && "true".equals(remarkResult.getSuccess())) {
                    new WarningView().toast(RemarkListActivity.this,"评论发表成功");
                    RemarkListProtocol.getInstance().startLogin(newsid, "1",
                            new LoginInformer());
                    page=2;
                    eitRemark.setText("");
                } else {
                    mLoginProgressDialog.cancel();
                    new WarningView().toast(RemarkListActivity.this, remarkResult == null ? null : remarkResult.getErrorMsg());
                }
            } else {
                mLoginProgressDialog.cancel();
                new WarningView().toast(RemarkListActivity.this, result, null);

            }
        }

    }
}
