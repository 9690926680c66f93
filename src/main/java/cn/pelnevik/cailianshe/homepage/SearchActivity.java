/*
 * Runs a filtered news search screen: the search button, a pull-down and a pull-up each send a
 * list request built from the saved province, city, hire and industry filters plus the typed
 * keyword, and LoginInformer turns the reply into the rows that NewsAdapter shows. A plain search
 * or a pull-down replaces the shown rows. A pull-up asks for the current page and appends only
 * rows whose newsid is not already shown. PullUpFlag and PullDownFlag, set just before a pull
 * request, tell the shared reply handler which of these merges to do. Each row shows its time,
 * labels and content, and offers project, download, email, concern, share and remark actions, with
 * read and concern states kept in local tables.
 */
package cn.pelnevik.cailianshe.homepage;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.framework.common.AppType;
import cn.pelnevik.cailianshe.framework.common.Informer;
import cn.pelnevik.cailianshe.framework.preferences.PrefsSys;
import cn.pelnevik.cailianshe.framework.utils.GpsUtils;
import cn.pelnevik.cailianshe.framework.views.UniversalUIActivity;
import cn.pelnevik.cailianshe.framework.views.WarningView;
import cn.pelnevik.cailianshe.framework.views.YXOnClickListener;
import cn.pelnevik.cailianshe.login.LoginActivity;
import cn.pelnevik.cailianshe.me.ConcernDBTable;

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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Activity holding the search box, the filter-driven request and the result list; each request
 * passes a new LoginInformer, so every reply, pull or not, comes back through the same handler.
 */
public class SearchActivity extends UniversalUIActivity {
	
	private static final String TAG = SearchActivity.class.getSimpleName();
	
	/**
	 * Pull-to-refresh list; each reply path in LoginInformer calls onRefreshComplete on it,
	 * whether the request succeeded or not.
	 */
	private PullToRefreshListView mListView;
    /**
     * Created only by resetAdapter, so it stays null until the first successful reply; a pull-up
     * reply notifies it when it exists and creates it otherwise.
     */
    private NewsAdapter mAdapter;
    /**
     * Shown only by the search button, so it is null until the first search; each reply path
     * cancels it if present, and cancelling it by hand stops the request.
     */
    private Dialog mLoginProgressDialog;
    private EditText extMajor;
    /**
     * Set just before a pull-down or pull-up request and cleared when its reply arrives.
     */
    private boolean PullUpFlag, PullDownFlag;
    /**
     * Next page number a pull-up will request. A search sends page 1 and then steps this to 2, a
     * pull-down reply sets it to 2, each pull-up sends it and steps it by one, and an empty or
     * failed pull-up reply steps it back. Example: after a search it is 2, a pull-up asks for page
     * 2 and makes it 3, and if that page comes back empty it returns to 2.
     */
    private int page = 1;
    /**
     * loginResult holds the latest reply as cast from the informer; dataShow is the list the
     * adapter reads, starting as an empty protocol object and then replaced or appended to by
     * replies.
     */
    private DnNewsListProtocol loginResult, dataShow = new DnNewsListProtocol();
    /**
     * Per-position expanded state of each row's text, read by the content click handler. Each
     * successful reply appends one false per returned row, and a replacing reply resets every
     * entry to false.
     */
    private List<Boolean> clickFlag = new ArrayList<Boolean>();
    /**
     * Per-position concern state, grown like clickFlag and rewritten from ConcernDBTable each time
     * a row is bound, so the click handler toggles the state that row last showed.
     */
    private List<Boolean> concernFlag = new ArrayList<Boolean>();
    /**
     * Holds the styled text of the row most recently bound; getView builds a new one for each row.
     */
    private SpannableString msp = null;
    /**
     * Index 0 of each table is the empty string, so an unset filter sends no hire or industry
     * restriction; the saved prefs hold the index, not the text.
     */
    private String[] hireTypes = {"", "应届", "社会", "实习"};
    private String[] industryTypes = {"", "公务员", "事业单位", "金融", "汽车", "房地产", "建筑", "IT服务", "软件",
    		"教育", "石油", "医药","消费品", "互联网", "通讯", "制造", "能源", "其他"};
    /**
     * Title view; a successful reply replaces its text with the search-results heading.
     */
    TextView txtTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All views and listeners are set up here; nothing is requested until the search button is
        // pressed or the list is pulled.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 加载标题栏
     *
     */
    private void initView() {
        // Inflates the search layout under the shared title bar with the given heading; the back
        // listener closes the screen.
        initLayoutAndTitle(R.layout.search_activity, "就业信息", null, new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                finish();
            }
        }, null); // 加载layout，以及设置返回键和设置键
        txtTitle = (TextView) findViewById(R.id.text_commontitle);
        // Final because the button, pull and watcher callbacks below read the keyword from it when
        // they run, not when they are created.
        final EditText edit = (EditText) findViewById(R.id.edit_key);
        final Button btnClear = (Button) findViewById(R.id.button_clearedit);
        edit.addTextChangedListener(new TextWatcher(){
        	// Last text passed to onTextChanged, which runs before afterTextChanged for each edit,
        	// so it is set by the time afterTextChanged reads it.
        	private CharSequence temp;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				String key = temp.toString();
        		// The clear button is shown only while the box holds text, so editing back to
        		// empty hides it.
        		if(key.length() == 0){
        			btnClear.setVisibility(View.GONE);
        		}else {
        			btnClear.setVisibility(View.VISIBLE);
        		}
			}
        });
        btnClear.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
            	// Hiding first and then clearing also fires the watcher, which sees empty text and
            	// keeps the button hidden.
            	btnClear.setVisibility(View.GONE);
    			edit.setText("");
            }
        });
        Button btnHighLever = (Button) findViewById(R.id.button_highlevel);
        btnHighLever.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                // Progress dialog for the search; it stays until a reply arrives or the user
                // cancels it.
                mLoginProgressDialog = ProgressDialog.show(
                        SearchActivity.this,
                        getResources()
                                .getString(R.string.please_wait),
                        getResources().getString(
                                R.string.loading));
                // Cancelable so the back key can dismiss it, which fires the cancel listener
                // below.
                mLoginProgressDialog.setCancelable(true);
                // Cancelling the dialog also stops the request that is running.
                mLoginProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        NewsListProtocol.getInstance().stopLogin();
                    }
                });
                // A new search restarts paging and drops the previous reply; neither pull flag is
                // set, so the reply replaces the shown rows instead of being merged.
                page = 1;
                loginResult = null;
                // "不限" for province or city is sent as an empty string. Hire and industry are
                // stored as index strings into hireTypes (0..3) and industryTypes (0..17). An
                // empty value maps to index 0, the empty string. Any other non-numeric or
                // out-of-range value throws.
                NewsListProtocol.getInstance().startLogin("1", PrefsSys.getProvince().equals("不限") ? "" : PrefsSys.getProvince(), 
                		PrefsSys.getCity().equals("不限") ? "" : PrefsSys.getCity(), 
                		hireTypes[Integer.parseInt(PrefsSys.getHire().equals("") ? "0" : PrefsSys.getHire())],
                		industryTypes[Integer.parseInt(PrefsSys.getIndustry().equals("") ? "0" : PrefsSys.getIndustry())],
                		edit.getText().toString().trim(),
                        new LoginInformer());
                // With page 1 requested, the next pull-up should ask for page 2.
                page ++;
            }
        });

        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        // BOTH enables pull-down to reload the first page and pull-up to load the next one.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);

        // Labels for the pull-down end only; the arguments select the start indicator and not the
        // end.
        ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true,
                false);
        startLabels.setPullLabel("下拉可以刷新...");
        startLabels.setRefreshingLabel("正在刷新数据中...");
        startLabels.setReleaseLabel("松开立即刷新...");

        // Labels for the pull-up end only.
        ILoadingLayout endLabels = mListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉可以刷新...");
        endLabels.setRefreshingLabel("正在刷新数据中...");
        endLabels.setReleaseLabel("松开立即刷新...");
        mListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    // Pull-down always asks for page 1 with the current filters and keyword, so it
                    // re-runs the search from the top.
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // The Handler binds to the looper of the main thread, where this callback
                        // runs, and sends the request after a 3000 ms delay, so the refresh
                        // indicator stays up for that delay plus the reply time.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // Set just before the request so the reply handler replaces the
                                // rows and resets page to 2 instead of appending.
                                PullDownFlag = true;
                                NewsListProtocol.getInstance().startLogin("1",
                                		PrefsSys.getProvince().equals("不限") ? "" : PrefsSys.getProvince(), 
                                		PrefsSys.getCity().equals("不限") ? "" : PrefsSys.getCity(), 
                                		hireTypes[Integer.parseInt(PrefsSys.getHire().equals("") ? "0" : PrefsSys.getHire())],
                                		industryTypes[Integer.parseInt(PrefsSys.getIndustry().equals("") ? "0" : PrefsSys.getIndustry())],
                                		edit.getText().toString().trim(),
                                        new LoginInformer());
                            }
                        }, 3000);

                    }

                    // Pull-up asks for the next page with the same filters; the keyword is read
                    // from the box when the delay ends, not when the pull starts.
                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Marks the reply as a pull-up so it is merged into the shown
                                // rows.
                                PullUpFlag = true;
                                // Sends the current page as a string, for example 2 right after a
                                // search, and then steps page so the next pull-up asks for the
                                // page after it.
                                NewsListProtocol.getInstance().startLogin("" + page,
                                		PrefsSys.getProvince().equals("不限") ? "" : PrefsSys.getProvince(), 
                                		PrefsSys.getCity().equals("不限") ? "" : PrefsSys.getCity(),
                                		hireTypes[Integer.parseInt(PrefsSys.getHire().equals("") ? "0" : PrefsSys.getHire())],
                                		industryTypes[Integer.parseInt(PrefsSys.getIndustry().equals("") ? "0" : PrefsSys.getIndustry())],
                                		edit.getText().toString().trim(),
                                        new LoginInformer());
                                page ++;
                            }
                        }, 3000);

                    }

                });
    }
    
    /**
     * Adapter over dataShow's rows; it keeps no copy, so appending to dataShow.getData() and
     * calling notifyDataSetChanged is enough to show new rows.
     */
    private class NewsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Row count is read live from dataShow, which the reply handler may replace or extend.
            return dataShow.getData().size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the list positions, not the news ids.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // View-holder reuse: a new row view is inflated and its children looked up once, and
            // recycled views bring their holder back through the tag. Because views are recycled,
            // the code below sets text, colour, visibility and listeners again for the current
            // position on every bind, and the listeners capture that position.
            if (convertView == null) {
                convertView = LayoutInflater.from(SearchActivity.this).inflate(R.layout.news_listview_item, null);
                holder = new ViewHolder();
                holder.txtContent = (TextView) convertView.findViewById(R.id.textview_time_label_content);
                holder.txtUsername = (TextView) convertView.findViewById(R.id.textview_concern);
                holder.imageview = (ImageView) convertView.findViewById(R.id.imageview_concern);
                holder.btn1 = (TextView) convertView.findViewById(R.id.textview_btn1);
                holder.btn2 = (TextView) convertView.findViewById(R.id.textview_btn2);
                holder.btn3 = (TextView) convertView.findViewById(R.id.textview_btn3);
                holder.txtConcern = (TextView) convertView.findViewById(R.id.textview_concern);
                holder.txtReadnum = (TextView) convertView.findViewById(R.id.textview_username);
                holder.txtRemarknum = (TextView) convertView.findViewById(R.id.textview_remarknum);
                holder.layoutConcern = (LinearLayout) convertView.findViewById(R.id.linearlayout_concern);
                holder.layoutShare = (LinearLayout) convertView.findViewById(R.id.linearlayout_share);
                holder.layoutButton = (LinearLayout) convertView.findViewById(R.id.linearlayout_buttons);
                holder.layoutRemark = (LinearLayout) convertView.findViewById(R.id.linearlayout_remark);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
          // Joins the label names with a comma and a space and trims the trailing separator:
          // labels A and B build "A, B, " and the substring gives "A, B", while a row with no
          // labels gives an empty string.
          String label = "";
          for(int i = 0; i < dataShow.getData().get(position).getNewslabel().size(); i++){
       	   label += dataShow.getData().get(position).getNewslabel().get(i).getLabelname() + ", ";
          }
          String labelShow = "";
          if(label.equals("")){
       	   labelShow = label;
          }else{
       	   labelShow = label.substring(0, label.length() - 2);
          }
          // Row text is time, then the labels in brackets, then the content; the first 11
          // characters, taken from the start of the time, are drawn larger and in blue.
          msp = new SpannableString(dataShow.getData().get(position).getNewstime() + "【" + labelShow + "】" + dataShow.getData().get(position).getNewscontent());
          // The size span uses pixels converted from 16 dp, and both spans are exclusive at their
          // edges.
          msp.setSpan(new AbsoluteSizeSpan(GpsUtils.dip2px(16)), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          msp.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	  holder.txtContent.setText(msp);
          // With P meaning a non-empty project list, D a non-empty download list and E a non-empty
          // email, the button bar shows only if any of them is present, and the nested tests below
          // give one layout for each of the seven combinations: btn1 opens projects, btn2 opens
          // downloads and btn3 starts the email flow.
          if((dataShow.getData().get(position).getProject() != null &&
      	   		dataShow.getData().get(position).getProject().size() > 0) ||
      	   		(dataShow.getData().get(position).getDownload() != null &&
      	   		dataShow.getData().get(position).getDownload().size() > 0) ||
      	   		(dataShow.getData().get(position).getEmail() != null &&
      	   		!dataShow.getData().get(position).getEmail().equals(""))){
      	 	holder.layoutButton.setVisibility(View.VISIBLE);
            // P only: just the project button.
            if(dataShow.getData().get(position).getProject() != null &&
        	   		dataShow.getData().get(position).getProject().size() > 0 &&
        	   		(dataShow.getData().get(position).getDownload() == null ||
        	   		dataShow.getData().get(position).getDownload().size() <= 0) &&
        	   		(dataShow.getData().get(position).getEmail() == null ||
        	   		dataShow.getData().get(position).getEmail().equals(""))){
        	 	holder.btn2.setVisibility(View.GONE);
        	 	holder.btn3.setVisibility(View.GONE);
        	 	holder.btn1.setVisibility(View.VISIBLE);
        	 	holder.btn1.setOnClickListener(new YXOnClickListener() {
  				@Override
  				public void onNewClick(View v) {
  					Intent intent = new Intent();
  		      		Bundle bundle = new Bundle();
  		      	    // The project list is passed whole as a Serializable extra under the key
  		      	    // result; the cast throws at runtime if the list object is not serializable.
  		      	    bundle.putSerializable("result", (Serializable) dataShow.getData().get(position).getProject());
  		      	    intent.putExtras(bundle);
  		      	    intent.setClass(SearchActivity.this,
  		      	    ProjectListActivity.class);
  		      		SearchActivity.this.startActivity(intent);
  				}
          	
              });
            }else if((dataShow.getData().get(position).getProject() != null &&
          	   		dataShow.getData().get(position).getProject().size() > 0) ||
          	   		dataShow.getData().get(position).getDownload() == null ||
          	   		dataShow.getData().get(position).getDownload().size() <= 0 ||
          	   		(dataShow.getData().get(position).getEmail() != null &&
          	   		!dataShow.getData().get(position).getEmail().equals(""))){
             // Rows reaching here are neither P only nor D only; the D-only case takes the last
             // else, which shows just the download button. This test fails only for E alone, which
             // goes to the else showing just the email button.
             if((dataShow.getData().get(position).getProject() != null &&
          	   		dataShow.getData().get(position).getProject().size() > 0) ||
          	   		(dataShow.getData().get(position).getDownload() != null &&
          	   		dataShow.getData().get(position).getDownload().size() > 0) ||
          	   		(dataShow.getData().get(position).getEmail() == null ||
          	   		dataShow.getData().get(position).getEmail().equals(""))){
           	// P and D without E: project and download buttons.
           	if(dataShow.getData().get(position).getProject() != null &&
             	   		dataShow.getData().get(position).getProject().size() > 0 &&
             	   		dataShow.getData().get(position).getDownload() != null &&
             	   		dataShow.getData().get(position).getDownload().size() > 0 &&
             	   		(dataShow.getData().get(position).getEmail() == null ||
             	   		dataShow.getData().get(position).getEmail().equals(""))){
             	 	holder.btn3.setVisibility(View.GONE);
             	 	holder.btn1.setVisibility(View.VISIBLE);
            	 	holder.btn2.setVisibility(View.VISIBLE);
            	 	holder.btn1.setOnClickListener(new YXOnClickListener() {
      				@Override
      				public void onNewClick(View v) {
      					Intent intent = new Intent();
      		      		Bundle bundle = new Bundle();
      		      	    bundle.putSerializable("result", (Serializable) dataShow.getData().get(position).getProject());
      		      	    intent.putExtras(bundle);
      		      	    intent.setClass(SearchActivity.this,
      		      	    ProjectListActivity.class);
      		      		SearchActivity.this.startActivity(intent);
      				}
              	
                  });
            	 	holder.btn2.setOnClickListener(new YXOnClickListener() {
      				@Override
      				public void onNewClick(View v) {
      					Intent intent = new Intent();
      		      		Bundle bundle = new Bundle();
      		      	    // The download list is passed the same way, under the key result, to the
      		      	    // download screen.
      		      	    bundle.putSerializable("result", (Serializable) dataShow.getData().get(position).getDownload());
      		      	    intent.putExtras(bundle);
      		      	    intent.setClass(SearchActivity.this,
      		      	    DownloadListActivity.class);
      		      		SearchActivity.this.startActivity(intent);
      				}
              	
                  });
               }else if(dataShow.getData().get(position).getProject() != null &&
                 	   		dataShow.getData().get(position).getProject().size() > 0 &&
                 	   		(dataShow.getData().get(position).getDownload() == null ||
                 	   		dataShow.getData().get(position).getDownload().size() <= 0) &&
                 	   		dataShow.getData().get(position).getEmail() != null &&
                 	   		!dataShow.getData().get(position).getEmail().equals("")){
                	 	// P and E without D: project and email buttons.
                	 	holder.btn1.setVisibility(View.VISIBLE);
                	 	holder.btn2.setVisibility(View.GONE);
                	 	holder.btn3.setVisibility(View.VISIBLE);
                	 	holder.btn1.setOnClickListener(new YXOnClickListener() {
          				@Override
          				public void onNewClick(View v) {
          					Intent intent = new Intent();
          		      		Bundle bundle = new Bundle();
          		      	    bundle.putSerializable("result", (Serializable) dataShow.getData().get(position).getProject());
          		      	    intent.putExtras(bundle);
          		      	    intent.setClass(SearchActivity.this,
          		      	    ProjectListActivity.class);
          		      		SearchActivity.this.startActivity(intent);
          				}
                  	
                      });
                	 	// Email flow: a user logged in on the web side needs an accepted resume;
                	 	// check status 0, 1 and 3 each show a message and block sending, any other
                	 	// status opens the email screen with this row's newsid, and a user who is
                	 	// not logged in is sent to the login screen.
                	 	holder.btn3.setOnClickListener(new YXOnClickListener() {
          				@Override		
          				public void onNewClick(View v) {
                		  if(PrefsSys.getIsWebLogin()){
                			  if(PrefsSys.getIschecked() == 0){
                    			   new WarningView().toast(SearchActivity.this, "请先提交个人—>我的简历");
                    		   }else if(PrefsSys.getIschecked() == 1){
                    			   new WarningView().toast(SearchActivity.this, "我的简历审核通过后才能发邮件！");
                    		   }else if(PrefsSys.getIschecked() == 3){
                    			   new WarningView().toast(SearchActivity.this, "我的简历审核不通过，请重新上传简历！");
                    		   }else{
                    			   Intent intent = new Intent();
                    			   intent.putExtra("newsid", "" + dataShow.getData().get(position).getNewsid());
                    			   intent.setClass(SearchActivity.this, SendEmailActivity.class);
         		            	   SearchActivity.this.startActivity(intent);
         		            }         
                    		  }else{
                    			    Intent intent = new Intent();
              					intent.setClass(SearchActivity.this, LoginActivity.class);
              					SearchActivity.this.startActivity(intent);
                    		  }
                	     }	
                       });
                	} else if(dataShow.getData().get(position).getProject() != null &&
               	   		dataShow.getData().get(position).getProject().size() > 0 ||
               	   		dataShow.getData().get(position).getDownload() == null ||
               	   		dataShow.getData().get(position).getDownload().size() <= 0 ||
               	   		dataShow.getData().get(position).getEmail() == null ||
               	   		dataShow.getData().get(position).getEmail().equals("")){

                	 	// Only two cases reach the enclosing test, all three present or D and E
                	 	// without P; the enclosing test holds only for the first, so this test is
                	 	// true whenever it runs and shows every button, while D and E without P
                	 	// fall to the else below.
                	 	if(dataShow.getData().get(position).getProject() != null &&
                 	   		dataShow.getData().get(position).getProject().size() > 0 &&
                 	   		dataShow.getData().get(position).getDownload() != null &&
                 	   		dataShow.getData().get(position).getDownload().size() > 0 &&
                 	   		dataShow.getData().get(position).getEmail() != null &&
                 	   		!dataShow.getData().get(position).getEmail().equals("")){
                    	 	holder.btn1.setVisibility(View.VISIBLE);
                   	 	holder.btn2.setVisibility(View.VISIBLE);
                   	 	holder.btn3.setVisibility(View.VISIBLE);
                   	 	// Same email checks and screens as in the project-and-email layout.
                   	 	holder.btn3.setOnClickListener(new YXOnClickListener() {
                  				@Override
                  				public void onNewClick(View v) {
                        		  if(PrefsSys.getIsWebLogin()){
                        			  if(PrefsSys.getIschecked() == 0){
                            			   new WarningView().toast(SearchActivity.this, "请先提交个人—>我的简历");
                            		   }else if(PrefsSys.getIschecked() == 1){
                            			   new WarningView().toast(SearchActivity.this, "我的简历审核通过后才能发邮件！");
                            		   }else if(PrefsSys.getIschecked() == 3){
                            			   new WarningView().toast(SearchActivity.this, "我的简历审核不通过，请重新上传简历！");
                            		   }else{
                            			   Intent intent = new Intent();
                            			   intent.putExtra("newsid", "" + dataShow.getData().get(position).getNewsid());
                            			   intent.setClass(SearchActivity.this, SendEmailActivity.class);
                 		            	   SearchActivity.this.startActivity(intent);
                 		            }         
                            		  }else{
                            			    Intent intent = new Intent();
                      					intent.setClass(SearchActivity.this, LoginActivity.class);
                      					SearchActivity.this.startActivity(intent);
                            		  }
                        	     }	
                               });
                   	        holder.btn2.setOnClickListener(new YXOnClickListener() {
                  				@Override
                  				public void onNewClick(View v) {
                  					Intent intent = new Intent();
                  		      		Bundle bundle = new Bundle();
                  		      	    bundle.putSerializable("result", (Serializable) dataShow.getData().get(position).getDownload());
                  		      	    intent.putExtras(bundle);
                  		      	    intent.setClass(SearchActivity.this,
                  		      	    DownloadListActivity.class);
                  		      		SearchActivity.this.startActivity(intent);
                  				}
                          	
                              });
                      	 	holder.btn1.setOnClickListener(new YXOnClickListener() {
                  				@Override
                  				public void onNewClick(View v) {
                  					Intent intent = new Intent();
                  		      		Bundle bundle = new Bundle();
                  		      	    bundle.putSerializable("result", (Serializable) dataShow.getData().get(position).getProject());
                  		      	    intent.putExtras(bundle);
                  		      	    intent.setClass(SearchActivity.this,
                  		      	    ProjectListActivity.class);
                  		      		SearchActivity.this.startActivity(intent);
                  				}
                          	
                              });
                   	 }
          	     } else {
                   	// D and E without P: download and email buttons.
                   	holder.btn2.setVisibility(View.VISIBLE);
                      	holder.btn1.setVisibility(View.GONE);
                      	holder.btn3.setVisibility(View.VISIBLE);
                      	holder.btn3.setOnClickListener(new YXOnClickListener() {
                     				@Override
                     				public void onNewClick(View v) {
                           		if(PrefsSys.getIsWebLogin()){
                           			 if(PrefsSys.getIschecked() == 0){
  				             			   new WarningView().toast(SearchActivity.this, "请先提交个人—>我的简历");
  				             		   }else if(PrefsSys.getIschecked() == 1){
  				             			   new WarningView().toast(SearchActivity.this, "我的简历审核通过后才能发邮件！");
  				             		   }else if(PrefsSys.getIschecked() == 3){
  				             			   new WarningView().toast(SearchActivity.this, "我的简历审核不通过，请重新上传简历！");
  				             		   }else{
          		     				   Intent intent = new Intent();
          		               	        intent.putExtra("newsid", "" + dataShow.getData().get(position).getNewsid());
          		               	 	    intent.setClass(SearchActivity.this, SendEmailActivity.class);
          		               		    SearchActivity.this.startActivity(intent);
  				             		   }         
                           		  }else{
                           			    Intent intent = new Intent();
  										 intent.setClass(SearchActivity.this, LoginActivity.class);
  										 SearchActivity.this.startActivity(intent);
                           		  }
                     	     }	
                          });
                      	holder.btn2.setOnClickListener(new YXOnClickListener() {
      						@Override
      						public void onNewClick(View v) {
      							Intent intent = new Intent();
      				      		Bundle bundle = new Bundle();
      				      	    bundle.putSerializable("result", (Serializable) dataShow.getData().get(position).getDownload());
      				      	    intent.putExtras(bundle);
      				      	    intent.setClass(SearchActivity.this,
      				      	    DownloadListActivity.class);
      				      		SearchActivity.this.startActivity(intent);
      						}
              	
                          });
                  }
             } else {
                 // E only: just the email button.
                 holder.btn1.setVisibility(View.GONE);
             	   holder.btn2.setVisibility(View.GONE);
             	   holder.btn3.setVisibility(View.VISIBLE);
             	   holder.btn3.setOnClickListener(new YXOnClickListener() {
    					@Override
    					public void onNewClick(View v) {
          		   if(PrefsSys.getIsWebLogin()){
          			   if(PrefsSys.getIschecked() == 0){
          				   new WarningView().toast(SearchActivity.this, "请先提交个人—>我的简历");
          			   }else if(PrefsSys.getIschecked() == 1){
          			   new WarningView().toast(SearchActivity.this, "我的简历审核通过后才能发邮件！");
          			   }else if(PrefsSys.getIschecked() == 3){
          			   new WarningView().toast(SearchActivity.this, "我的简历审核不通过，请重新上传简历！");
          		   }else{
          			   Intent intent = new Intent();
          			   intent.putExtra("newsid", "" + dataShow.getData().get(position).getNewsid());
    	               intent.setClass(SearchActivity.this, SendEmailActivity.class);
    	           SearchActivity.this.startActivity(intent);
                 }         
  		        }else{
  			    Intent intent = new Intent();
  				 intent.setClass(SearchActivity.this, LoginActivity.class);
  				 SearchActivity.this.startActivity(intent);
           		  }
     	     }	
          });
             }
            } else {
            	// D only: just the download button.
            	holder.btn3.setVisibility(View.GONE);
            	holder.btn1.setVisibility(View.GONE);
            	holder.btn2.setVisibility(View.VISIBLE);
            	holder.btn2.setOnClickListener(new YXOnClickListener() {
					@Override
					public void onNewClick(View v) {
						Intent intent = new Intent();
			      		Bundle bundle = new Bundle();
			      	    bundle.putSerializable("result", (Serializable) dataShow.getData().get(position).getDownload());
			      	    intent.putExtras(bundle);
			      	    intent.setClass(SearchActivity.this,
			      	    DownloadListActivity.class);
			      		SearchActivity.this.startActivity(intent);
					}
                });
            }
          }else{
       	   // None of P, D or E: the whole button bar is hidden, and the three buttons keep
       	   // whatever state an earlier binding gave them.
       	   holder.layoutButton.setVisibility(View.GONE);
          }
          
          // Counts come from the reply and are not changed by the local read or remark actions.
          holder.txtReadnum.setText("阅读 " + dataShow.getData().get(position).getReadnum());
          holder.txtRemarknum.setText("评论" + dataShow.getData().get(position).getRemarknum());
          
    	  final ViewHolder finalHolder = holder;
    	  // Rows whose newsid is in the local read table are drawn grey and others black; the
    	  // colour is set on every bind because recycled views keep the last one.
    	  if(NewsReadDBTable.getInstance().getReadNewsIds().contains(dataShow.getData().get(position).getNewsid())){
    		  holder.txtContent.setTextColor(Color.GRAY);
    	  }else{
    		  holder.txtContent.setTextColor(Color.BLACK);
    	  }
    	  // Tapping the text toggles it through clickFlag: collapsing limits it to 3 lines and
    	  // greys it, and expanding allows 10 lines, records the id as read locally and sends a
    	  // mark-read request. A row's first tap expands it, because its flag starts false.
    	  holder.txtContent.setOnClickListener(new YXOnClickListener() {
      		@Override
      		public void onNewClick(View v) {
      			if(clickFlag.get(position)){
      				finalHolder.txtContent.setMaxLines(3);
       			clickFlag.set(position, false);
       			finalHolder.txtContent.setTextColor(Color.GRAY);
      			 }else{
      				finalHolder.txtContent.setMaxLines(10);
      			clickFlag.set(position, true);
      			NewsReadDBTable.getInstance().saveData("" + dataShow.getData().get(position).getNewsid());
      			MarkreadProtocol.getInstance().startLogin("" + dataShow.getData().get(position).getNewsid(), new MarkreadInformer());
      			}
      		}
          });
    	  
    	  // The concern state comes from ConcernDBTable, keyed by the newsid as a string.
    	  if(ConcernDBTable.getInstance().isContainNews("" + dataShow.getData().get(position).getNewsid())){
    		    // concernFlag is rewritten here on every bind, so the click handler below starts
    		    // from the stored state.
    		    concernFlag.set(position, true);
    		  	holder.imageview.setImageDrawable(getResources().getDrawable(R.drawable.concern_pressed));
    			holder.txtConcern.setText("取消关注");
    	  }else{
    		  concernFlag.set(position, false);
    		  holder.imageview.setImageDrawable(getResources().getDrawable(R.drawable.concern_normal));
    		  holder.txtConcern.setText("关注");
    	  }
    	  // Toggles concern: removing deletes the newsid from ConcernDBTable, adding saves the
    	  // newsid with the row content; each case shows a toast and flips the icon and caption.
    	  holder.layoutConcern.setOnClickListener(new YXOnClickListener() {
      		@Override
      		public void onNewClick(View v) {
      			if(concernFlag.get(position)){
      				finalHolder.imageview.setImageDrawable(getResources().getDrawable(R.drawable.concern_normal));
       			concernFlag.set(position, false);
       			ConcernDBTable.getInstance().deleteDataByQueryid("" + dataShow.getData().get(position).getNewsid());
       			new WarningView().toast(SearchActivity.this, "取消关注成功");
       		    finalHolder.txtConcern.setText("关注");
      			 }else{
      				finalHolder.imageview.setImageDrawable(getResources().getDrawable(R.drawable.concern_pressed));
      			concernFlag.set(position, true);
      			ConcernDBTable.getInstance().saveData("" + dataShow.getData().get(position).getNewsid(), dataShow.getData().get(position).getNewscontent());
      			new WarningView().toast(SearchActivity.this, "关注成功");
       		    finalHolder.txtConcern.setText("取消关注");
      			}
      		}
          });
    	  
    	  // Builds the share panel: the same bracketed-label title and text go to four
    	  // share-content objects, each with this row's share link and the app logo; the
    	  // controller also gets a plain-text version with the link appended, and the panel then
    	  // opens.
    	  holder.layoutShare.setOnClickListener(new YXOnClickListener() {
				@Override
				public void onNewClick(View v) {
					final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
			         String label = "";
			          for(int i = 0; i < dataShow.getData().get(position).getNewslabel().size(); i++){
			       	   label += dataShow.getData().get(position).getNewslabel().get(i).getLabelname() + ", ";
			          }
			          String labelShow = "";
			          if(label.equals("")){
			       	   labelShow = label;
			          }else{
			       	   labelShow = label.substring(0, label.length() - 2);
			          }
			          
				    	    WeiXinShareContent weixinContent = new WeiXinShareContent();
				    	    CircleShareContent circleMedia = new CircleShareContent();
				          // Content shorter than 20 characters is kept whole, and longer content
				          // is cut to its first 19 characters plus an ellipsis; a 25-character
				          // item becomes 19 characters and "...", 22 in all.
				          weixinContent.setTitle("【" + labelShow + "】" + (dataShow.getData().get(position).getNewscontent().length() < 20 ? dataShow.getData().get(position).getNewscontent() : dataShow.getData().get(position).getNewscontent().substring(0, 19) + "..."));
				          circleMedia.setTitle("【" + labelShow + "】" + (dataShow.getData().get(position).getNewscontent().length() < 20 ? dataShow.getData().get(position).getNewscontent() : dataShow.getData().get(position).getNewscontent().substring(0, 19) + "..."));
				          weixinContent.setShareContent("【" + labelShow + "】" + (dataShow.getData().get(position).getNewscontent().length() < 20 ? dataShow.getData().get(position).getNewscontent() : dataShow.getData().get(position).getNewscontent().substring(0, 19) + "..."));
				          circleMedia.setShareContent("【" + labelShow + "】" + (dataShow.getData().get(position).getNewscontent().length() < 20 ? dataShow.getData().get(position).getNewscontent() : dataShow.getData().get(position).getNewscontent().substring(0, 19) + "..."));
				          // 设置分享内容跳转URL
				          weixinContent.setTargetUrl("http://www.news-portal.example:8080/Cailianshe/frontoffice/sharenews/" + dataShow.getData().get(position).getNewsid());
				          circleMedia.setTargetUrl("http://www.news-portal.example:8080/Cailianshe/frontoffice/sharenews/" + dataShow.getData().get(position).getNewsid());
				          // 设置分享图片，参数2为本地图片的资源引用
				          weixinContent.setShareImage(new UMImage(SearchActivity.this, R.mipmap.login_logo));
				          circleMedia.setShareImage(new UMImage(SearchActivity.this, R.mipmap.login_logo));
				          
				          mController.setShareMedia(weixinContent);
				          mController.setShareMedia(circleMedia);

					    	QQShareContent qqShareContent = new QQShareContent();
					    	QZoneShareContent qzone = new QZoneShareContent();
					          //设置QQ和QQ空间分享内容
					    	qqShareContent.setTitle("【" + labelShow + "】" + (dataShow.getData().get(position).getNewscontent().length() < 20 ? dataShow.getData().get(position).getNewscontent() : dataShow.getData().get(position).getNewscontent().substring(0, 19) + "..."));
					    	qqShareContent.setShareContent("【" + labelShow + "】" + (dataShow.getData().get(position).getNewscontent().length() < 20 ? dataShow.getData().get(position).getNewscontent() : dataShow.getData().get(position).getNewscontent().substring(0, 19) + "..."));
					    	qzone.setTitle("【" + labelShow + "】" + (dataShow.getData().get(position).getNewscontent().length() < 20 ? dataShow.getData().get(position).getNewscontent() : dataShow.getData().get(position).getNewscontent().substring(0, 19) + "..."));
					    	qzone.setShareContent("【" + labelShow + "】" + (dataShow.getData().get(position).getNewscontent().length() < 20 ? dataShow.getData().get(position).getNewscontent() : dataShow.getData().get(position).getNewscontent().substring(0, 19) + "..."));
					    	qqShareContent.setTargetUrl("http://www.news-portal.example:8080/Cailianshe/frontoffice/sharenews/" + dataShow.getData().get(position).getNewsid());
					    	qzone.setTargetUrl("http://www.news-portal.example:8080/Cailianshe/frontoffice/sharenews/" + dataShow.getData().get(position).getNewsid());
					    	qqShareContent.setShareImage(new UMImage(SearchActivity.this, R.mipmap.login_logo));
					    	mController.setShareMedia(qqShareContent);
					    	mController.setShareMedia(qzone);

					          // The plain-text version carries the same shortened title followed
					          // directly by the share link for this newsid.
					          mController.setShareContent("【" + labelShow + "】" + (dataShow.getData().get(position).getNewscontent().length() < 20 ? dataShow.getData().get(position).getNewscontent() : dataShow.getData().get(position).getNewscontent().substring(0, 19) + "...") + "http://www.news-portal.example:8080/Cailianshe/" + "frontoffice/sharenews/" + dataShow.getData().get(position).getNewsid());

					          // 添加图片到消息
					          mController.setShareImage(new UMImage(SearchActivity.this, R.mipmap.login_logo));

					          // 禁用腾讯微博分享
					          mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
					          mController.openShare(SearchActivity.this, false);
				}
        	
          });
    	  
    	  // Opens the remark list with the newsid, the labelled content and the time; the labels
    	  // are rebuilt the same way as for the row text.
    	  holder.layoutRemark.setOnClickListener(new YXOnClickListener() {
				@Override
				public void onNewClick(View v) {
					 String label = "";
			          for(int i = 0; i < dataShow.getData().get(position).getNewslabel().size(); i++){
			       	   label += dataShow.getData().get(position).getNewslabel().get(i).getLabelname() + ", ";
			          }
			          String labelShow = "";
			          if(label.equals("")){
			       	   labelShow = label;
			          }else{
			       	   labelShow = label.substring(0, label.length() - 2);
			          }
					Intent intent = new Intent();
					intent.putExtra("newsid", "" + dataShow.getData().get(position).getNewsid());
					intent.putExtra("strContent", "【" + labelShow + "】" + dataShow.getData().get(position).getNewscontent());
					intent.putExtra("strTime", dataShow.getData().get(position).getNewstime());
              	    intent.setClass(SearchActivity.this, RemarkListActivity.class);
              	    SearchActivity.this.startActivity(intent);
				}
        	
          });
            return convertView;
        }

        /**
         * Holds the child views looked up once per inflated row.
         */
        class ViewHolder {
            TextView txtContent;
            TextView txtUsername;
            ImageView imageview;
            TextView txtConcern, txtRemarknum;
            TextView btn1, btn2, btn3, txtCredit;
            TextView txtReadnum;
            LinearLayout layoutShare, layoutButton, layoutConcern, layoutRemark;
        }
    }
    
    /**
     * Makes a fresh adapter and attaches it, so the list rebinds from dataShow; used when rows are
     * replaced and for a pull-up reply that finds no adapter yet.
     */
    public void resetAdapter() {
        mAdapter = new NewsAdapter();
        mListView.setAdapter(mAdapter);

    }
    
 	/**
 	 * Reply handler shared by search, pull-down and pull-up; it reads PullUpFlag and PullDownFlag
 	 * to choose how to apply the reply.
 	 */
 	private class LoginInformer implements Informer {
     public void informer(int result, AppType obj) throws IOException {
     	// A 400 with no object cancels the dialog and shows a toast for the code; since 400 is not
     	// 1, the final else branch then runs as well.
     	if(obj == null && result == 400){
            if (mLoginProgressDialog != null) {
                mLoginProgressDialog.cancel();
            }
             new WarningView().toast(SearchActivity.this, result, null);
     	}	
         // Result 1 means a reply came back; its success field still decides whether rows are
         // applied.
         if (result == 1) {
        	 txtTitle.setText("搜索结果");
             // A pull before any search has shown no dialog.
             if (mLoginProgressDialog != null) {
                 mLoginProgressDialog.cancel();
             }
             InputMethodManager imm = (InputMethodManager) SearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
             // The keyboard is hidden once results arrive, using the token of this window, which
             // exists even when no view has focus.
             imm.hideSoftInputFromWindow(mListView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
             // The cast expects a news list; a null object leaves loginResult null and takes the
             // failure branch.
             loginResult = (DnNewsListProtocol)obj;
            if(loginResult != null && "true".equals(loginResult.getSuccess())){
            	// One false per returned row is appended to both flag lists before the rows are
            	// applied, so the flag lists are never shorter than the shown rows.
            	for(int i = 0; i < loginResult.getData().size(); i++){
            		clickFlag.add(false);
            		concernFlag.add(false);
            	}
            	// Pull-down: the reply becomes the whole list, and page becomes 2 so that the next
            	// pull-up asks for the second page.
            	if (PullDownFlag) {
					PullDownFlag = false;
					dataShow = loginResult;
					// The replaced rows start collapsed.
					Collections.fill(clickFlag, false);
					page = 2;
					resetAdapter();
				} else if (PullUpFlag) {
					// An empty page undoes the step made when it was requested, so the same page
					// is asked for next time; the merge below still runs and adds nothing.
					if (loginResult.getData().size() == 0) {
						new WarningView().toast(SearchActivity.this, "已没有更多数据！");
						page--;
					}
					// Pull-up merge: rows whose newsid is already shown are dropped and the rest
					// are appended in reply order. Example: with shown ids 1 to 10 and a reply of
					// 9 to 18, rows 11 to 18 are appended.
					if (dataShow.getData() != null) {
						List<Long> shownIds = new ArrayList<Long>();
						for (int i = 0; i < dataShow.getData().size(); i++) {
							shownIds.add(dataShow.getData().get(i).getNewsid());
						}					

						// The filtered rows are wrapped in a temporary protocol object and then
						// appended to dataShow's own list in place.
						DnNewsListProtocol tmpLoginResult = new DnNewsListProtocol();
						List<DnNewsListProtocol.NewsData> newData = new ArrayList<DnNewsListProtocol.NewsData>();
						for (int i = 0; i < loginResult.getData().size(); i++) {
							if(!shownIds.contains(loginResult.getData().get(i).getNewsid())){
								newData.add(loginResult.getData().get(i));
							}
						}					
						tmpLoginResult.setData(newData);
						
						for (int i = 0; i < tmpLoginResult.getData().size(); i++) {
							dataShow.getData().add(tmpLoginResult.getData().get(i));
						}
					} else {
						// With no list shown yet, the reply becomes the list.
						dataShow = loginResult;
					}

					PullUpFlag = false;
					// An existing adapter is only notified, so the list keeps its scroll position;
					// otherwise one is created.
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					} else {
						resetAdapter();
					}
				} else {
					// Plain search: the reply replaces the rows, every row starts collapsed, and a
					// new adapter is set.
					dataShow = loginResult;
					Collections.fill(clickFlag, false);
					resetAdapter();
				}
                // Called on every successful reply, whether or not a pull started it.
                mListView.onRefreshComplete();
            }else{
            	if (mLoginProgressDialog != null) {
            		mLoginProgressDialog.cancel();
            	}
            	// A failed pull also ends its refresh, and a failed pull-up steps page back.
            	if (PullUpFlag) {
            		page--;
            	}
            	PullDownFlag = PullUpFlag = false;
            	mListView.onRefreshComplete();
                // The message comes from the reply's error field, or is null when no reply object
                // came back.
                new WarningView().toast(SearchActivity.this, loginResult == null ? null : loginResult.getErrorMsg());
            }
         } else {
             // Any result other than 1 gets the same cleanup as a failed reply, then a toast keyed
             // by the result code.
             if (mLoginProgressDialog != null) {
                 mLoginProgressDialog.cancel();
             }
             if (PullUpFlag) {
                 page--;
             }
             PullDownFlag = PullUpFlag = false;
             mListView.onRefreshComplete();
             new WarningView().toast(SearchActivity.this, result, null);
         }
     }
 }
 	/**
 	 * Receives mark-read replies and does nothing with them, so the outcome of a mark-read request
 	 * never changes the local read record.
 	 */
 	private class MarkreadInformer implements Informer {
        public void informer(int result, AppType obj) throws IOException {    
    	}
 	}

}
