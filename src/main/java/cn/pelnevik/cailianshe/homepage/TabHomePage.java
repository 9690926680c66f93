/*
 * Shows a pull-to-refresh list of news items fetched through NewsListProtocol and filtered by
 * province, city, hire type and industry read from PrefsSys. onCreateView and setUserVisibleHint
 * each start a page-1 load. A pull-down reloads page 1 and a pull-up asks for the next page, each
 * 3000 ms after the gesture. Every reply reaches LoginInformer, which reads PullDownFlag and
 * PullUpFlag to choose whether to replace dataShow or append only unseen items, then rebuilds or
 * notifies NewsAdapter. The adapter draws each row from dataShow and keeps per-position expand and
 * follow state in clickFlag and concernFlag, which grow with each successful reply.
 */
package cn.pelnevik.cailianshe.homepage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelnevik.cailianshe.MainActivity;
import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.framework.common.AppType;
import cn.pelnevik.cailianshe.framework.common.Informer;
import cn.pelnevik.cailianshe.framework.preferences.PrefsSys;
import cn.pelnevik.cailianshe.framework.utils.GpsUtils;
import cn.pelnevik.cailianshe.framework.views.CommonTitleView;
import cn.pelnevik.cailianshe.framework.views.WarningView;
import cn.pelnevik.cailianshe.framework.views.YXOnClickListener;
import cn.pelnevik.cailianshe.homepage.DnNewsListProtocol.NewsData;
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
 * The fragment is both the data holder and the controller: dataShow, page and the two pull flags
 * are fields that the refresh callbacks, LoginInformer and NewsAdapter all read and write on the
 * main thread.
 */
@SuppressLint("NewApi") public class TabHomePage extends Fragment{
	private static final String TAG = TabHomePage.class.getSimpleName();

	private CommonTitleView mTitleBar = null;
	private PullToRefreshListView mListView;
	private TextView txtTitleDown;
	private NewsAdapter mAdapter;
	/**
	 * One dialog is shared by every load, and every reply path in LoginInformer cancels it. A new
	 * load therefore needs a dialog assigned here before its reply arrives.
	 */
	private Dialog mLoginProgressDialog;
	/**
	 * Holds the most recent reply cast to DnNewsListProtocol. The error toast also reads it, so on
	 * failure it can still be the previous reply or null.
	 */
	private DnNewsListProtocol loginResult;
	
	private long clickNewsid;
    private int clickPosition;
    private boolean firstClickFlag;
		
	/**
	 * Next page number a pull-up will request. The first load asks for "1" and sets it to 2, and
	 * each pull-up sends the current value and then adds one. A successful pull-down resets it to
	 * 2, and an empty or failed pull-up takes one back. Example: after the first load page is 2; a
	 * pull-up sends "2" and page becomes 3; if that reply is empty, page goes back to 2, so the
	 * next pull-up asks for "2" again.
	 */
	private int page=1;
	/**
	 * The list the adapter shows. It is replaced on a full reload and extended in place on a
	 * pull-up.
	 */
	private DnNewsListProtocol dataShow = new DnNewsListProtocol();
	/**
	 * Both pull flags are set inside the delayed runnable just before the request is sent, and
	 * they are cleared when the reply is handled. A reply that arrives with neither flag set is
	 * treated as a full reload.
	 */
	private boolean PullDownFlag;
	private boolean PullUpFlag;
	
	/**
	 * Expanded state per adapter position. Each successful reply appends one false per returned
	 * item, whichever branch then runs, so the list is at least as long as dataShow's data, and
	 * get(position) in the row tap handler relies on that.
	 */
	private List<Boolean> clickFlag = new ArrayList<Boolean>();
	/**
	 * Follow state per position. It grows in the same way as clickFlag, but getView overwrites an
	 * entry from ConcernDBTable each time the row is bound.
	 */
	private List<Boolean> concernFlag = new ArrayList<Boolean>();
	/**
	 * Reassigned on every getView call. It holds only the text of the row bound most recently.
	 */
	private SpannableString msp = null;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
	{
		// Inflated with attachToRoot false, because the fragment manager adds the returned view to
		// the parent itself.
		View newsLayout = inflater.inflate(R.layout.common_pulltorefresh_listview_activity,parent,false);
		
		mTitleBar = (CommonTitleView) newsLayout.findViewById(R.id.titlebar);
		mTitleBar.setVisibility(View.VISIBLE);
		txtTitleDown = (TextView)newsLayout.findViewById(R.id.commontitle_textview1);
		txtTitleDown.setVisibility(View.VISIBLE);
		mTitleBar.setTitle("Offer来了");
		    // The second title line is today's date from GpsUtils followed by the weekday name
		    // computed from that same date.
		    txtTitleDown.setText(GpsUtils.getDate()+GpsUtils.getWeekdayChineseName(GpsUtils.getDate()));
		
		mTitleBar.setLeftButtonGone();
		mTitleBar.setRightButtonGone();
		
		mListView = (PullToRefreshListView)newsLayout.findViewById(R.id.listview);
		// BOTH enables both gestures, and OnRefreshListener2 below receives a separate callback
		// for each direction.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The (true,false) proxy reaches only the header loading layout, and the (false,true)
		// proxy below reaches only the footer, so each direction keeps its own labels.
		final ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true,false);
		startLabels.setPullLabel("下拉可以刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新数据中...");// 刷新时
		startLabels.setReleaseLabel("松开立即刷新...");// 下拉达到一定距离时，显示的提示
		final ILoadingLayout endLabels = mListView.getLoadingLayoutProxy(false,true);
		endLabels.setPullLabel("上拉可以刷新...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在刷新数据中...");// 刷新时
		endLabels.setReleaseLabel("松开立即刷新...");// 上拉达到一定距离时，显示的提示
		
		AbsListView.LayoutParams layoutParams=new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Added as a header of the inner ListView, so it scrolls with the rows. It is added here,
        // before any adapter is set, because resetAdapter runs only after a reply.
        View searchBar=getActivity().getLayoutInflater().inflate(R.layout.searchbar, mListView, false);
        searchBar.setLayoutParams(layoutParams);
        ListView lv=mListView.getRefreshableView();
        lv.addHeaderView(searchBar);
        
        
        // A tap on the search header opens SearchActivity. It carries no extras.
        searchBar.setOnClickListener(new YXOnClickListener(){

			@Override
			public void onNewClick(View v) {
				
				Intent intent = new Intent();
				intent.setClass(getActivity(), SearchActivity.class);
				startActivity(intent);
			}
        	
        });
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            	// The last-updated label is refreshed when the pull starts, not when its reply
            	// arrives.
            	tmpTime = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
               
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新: " + tmpTime);
                // Hides the static viewDian view held by MainActivity on every pull-down.
                MainActivity.viewDian.setVisibility(View.INVISIBLE);
                // The Handler binds to the looper of the calling thread, here the main thread, so
                // the delayed runnable and the request it starts run on the main thread. The
                // refresh indicator stays visible during the 3000 ms wait.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						PullDownFlag = true;
						// Always requests page "1". A province or city of "不限" is sent as an empty
						// string. The hire and industry preferences hold an index into hireTypes
						// and industryTypes, and an empty value is read as index 0, which maps to
						// "". A non-numeric value makes parseInt throw, and an index outside the
						// array throws as well.
						NewsListProtocol.getInstance().startLogin("1",PrefsSys.getProvince().equals("不限")?"":PrefsSys.getProvince(),PrefsSys.getCity().equals("不限")?"":PrefsSys.getCity(),hireTypes[Integer.parseInt(PrefsSys.getHire().equals("")?"0":PrefsSys.getHire())], industryTypes[Integer.parseInt(PrefsSys.getIndustry().equals("")?"0":PrefsSys.getIndustry())], "", new LoginInformer());
					}
				}, 3000);
                
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            	tmpTime = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
               
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新: " + tmpTime);
 
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// Setting the flag inside the runnable ties it to the request actually
						// being sent, so the reply is merged as an append.
						PullUpFlag = true;
						NewsListProtocol.getInstance().startLogin("" + page,PrefsSys.getProvince().equals("不限")?"":PrefsSys.getProvince(),PrefsSys.getCity().equals("不限")?"":PrefsSys.getCity(),hireTypes[Integer.parseInt(PrefsSys.getHire().equals("")? "0":PrefsSys.getHire())], industryTypes[Integer.parseInt(PrefsSys.getIndustry().equals("")?"0":PrefsSys.getIndustry())], "", new LoginInformer());
				        // The page number is advanced as soon as the request goes out, without
				        // waiting for the reply. LoginInformer undoes this for an empty or failed
				        // page.
				        page++;
					}
				}, 3000);
                
            }
        });
		
		
		
		// The first load is already under way by the time the view returns, so this dialog covers
		// it. Its reply closes the dialog.
		mLoginProgressDialog = ProgressDialog.show(
				getActivity(),
				getResources().getString(R.string.please_wait),
				getResources().getString(R.string.loading));

		mLoginProgressDialog.setCancelable(true);
		mLoginProgressDialog
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog with back or an outside tap stops the request in flight.
				// No reply handling follows, so the pull flags stay as they were.
				NewsListProtocol.getInstance().stopLogin();
			}
		});
		// Both loading layouts start with the same time, which is taken from the moment the view
		// is created.
		tmpTime = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
	                DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
		endLabels.setLastUpdatedLabel("最后更新: " + tmpTime);
		startLabels.setLastUpdatedLabel("最后更新: " + tmpTime);
		
		// Neither pull flag is set for this request, so its reply goes to the replace branch in
		// LoginInformer.
		NewsListProtocol.getInstance().startLogin("1",PrefsSys.getProvince().equals("不限")?"":PrefsSys.getProvince(),PrefsSys.getCity().equals("不限")?"":PrefsSys.getCity(),hireTypes[Integer.parseInt(PrefsSys.getHire().equals("")? "0":PrefsSys.getHire())], industryTypes[Integer.parseInt(PrefsSys.getIndustry().equals("")?"0":PrefsSys.getIndustry())], "", new LoginInformer());
        // Page 1 has just been requested, so the first pull-up will ask for page 2.
        page++;
				
		return newsLayout;
	}
	/**
	 * Each time the fragment becomes visible to the user, it shows a new dialog and reloads page 1
	 * with the current filters. page is left unchanged and neither flag is set, so the reply
	 * replaces the whole list.
	 */
	public void setUserVisibleHint(boolean isVisibleToUser) {

		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser) {
			
			// A dialog still up from an earlier load goes; that load's reply closes the new one.
			if (mLoginProgressDialog != null) {
				mLoginProgressDialog.dismiss();
			}
			mLoginProgressDialog = ProgressDialog.show(
					getActivity(),
					getResources().getString(R.string.please_wait),
					getResources().getString(R.string.loading));

			mLoginProgressDialog.setCancelable(true);
			mLoginProgressDialog
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					NewsListProtocol.getInstance().stopLogin();
				}
			});
			
			
			// The filter arguments are built exactly as in onCreateView and the pull-down, so a
			// change to the filter preferences shows up on the next visible reload.
			NewsListProtocol.getInstance().startLogin("1",PrefsSys.getProvince().equals("不限")?"":PrefsSys.getProvince(),PrefsSys.getCity().equals("不限")?"":PrefsSys.getCity(),hireTypes[Integer.parseInt(PrefsSys.getHire().equals("")?"0":PrefsSys.getHire())], industryTypes[Integer.parseInt(PrefsSys.getIndustry().equals("")?"0":PrefsSys.getIndustry())], "", new LoginInformer());
			
		}

	}

	/**
	 * Scratch text for the last-updated labels. It is rewritten just before each label update.
	 */
	private String tmpTime="";
	/**
	 * Index 0 in both tables is the empty string, sent as no filter. The stored preference is an
	 * index into these arrays, so hire must be 0 to 3 and industry 0 to 17.
	 */
	private String[] hireTypes = {"","应届","社会","实习"};
	private String[] industryTypes = {"","公务员","事业单位","金融","汽车","房地产","建筑","IT服务","软件","教育","石油","医药","消费品","互联网","通讯","制造","能源","其他"};
	/**
	 * Callback for every list request started in this class. A result of 1 with a body is a reply
	 * to display, and any other result is an error that ends the load.
	 */
	private class LoginInformer implements Informer {

		public void informer(int result, AppType obj) throws IOException {
			
			// A null body with result 400 cancels the dialog and shows the code as a toast. The
			// test for 1 below is a separate if, so a 400 reply also goes on to the final else.
			if (obj == null) {
				if (result == 400) {
					
					mLoginProgressDialog.cancel();
					
					new WarningView().toast(getActivity(), result, null);
				}
			}
				
				if (result == 1) {
				
				mLoginProgressDialog.cancel();
					
				// The body is cast without a type check, so any other AppType subclass passed with
				// result 1 would throw ClassCastException.
				loginResult = (DnNewsListProtocol) obj;
				
				// success is compared as the string "true". A missing body or any other value goes
				// to the error branch below.
				if (loginResult != null && "true".equals(loginResult.getSuccess())) {
					
					// The flag lists grow before the branch is chosen, so they grow even when a
					// pull-up's items are all duplicates and are dropped.
					for(int i=0;i<loginResult.getData().size();i++)
		        	{
		    	    	clickFlag.add(false);
		    	    	concernFlag.add(false);
		        	}
					// Pull-down reply: the returned page becomes the whole list, every row goes
					// back to collapsed, and a new adapter is built.
					if(PullDownFlag)
	  	        	{
	  	  					PullDownFlag = false;
	  	  					
	  						dataShow = loginResult;
	  						// The replaced rows start collapsed.
	  						Collections.fill(clickFlag, false);
	  				
	  						// Page 1 is what was just loaded, so the next pull-up must ask for
	  						// page 2.
	  						page = 2;
	  						
	  						resetAdapter();
	  						
	  	        	}
	  	        	else if(PullUpFlag)
	  	        	{	
	  	        		// An empty page shows a toast and takes page back one step. The merge
	  	        		// below then appends nothing, because there are no items.
	  	        		if(loginResult.getData().size() == 0)
	  	        		{
	  	        			new WarningView().toast(getActivity(), "已没有更多数据！");
	  	        			
	  	        			page--;
	  	        		}
	  	        		
	  	        		// Appends only the items whose newsid is not already shown, in reply
	  	        		// order. Example: shown ids 5, 6, 7 and a reply of 7, 8 append only 8. A
	  	        		// repeated id inside the reply itself is kept twice.
	  	        		if(dataShow.getData() != null)
	  	    			{
	  	        			List<Long> shownIds = new ArrayList<Long>();
	  	    	    		
	  	    	    		for(int i=0;i<dataShow.getData().size();i++)
	  	    	    		{
	  	    	    			// getNewsid values are boxed into Longs, so contains compares them
	  	    	    			// with equals, not by reference.
	  	    	    			shownIds.add(dataShow.getData().get(i).getNewsid());
	  	    	    		}
	  	    	    		
	  	    	    		// This object only holds the filtered list. Its items are copied into
	  	    	    		// dataShow's own list in the loop below.
	  	    	    		DnNewsListProtocol tmpLoginResult = new DnNewsListProtocol();
	  	    	    		
	  	    	    		List<NewsData> newData = new ArrayList<NewsData>();
	  	    	    		
	  	    	    		for(int i=0;i<loginResult.getData().size();i++)
	  	    	    		{
	  	    	    			if(!shownIds.contains(loginResult.getData().get(i).getNewsid()))
	  	    	    			{
	  	    	    				newData.add(loginResult.getData().get(i));
	  	    	    			}
	  	    	    		}
	  	    	    			
	  	    	    		tmpLoginResult.setData(newData);
	  	    	    		
	  	    	    		for(int i=0;i<tmpLoginResult.getData().size();i++)
	  	    	    		{
	  	    	    			dataShow.getData().add(tmpLoginResult.getData().get(i));
	  	    	    		}
	  	    			}
	  	        		else
	  	        		{
	  	        			// When there is no current list, the reply itself becomes the list,
	  	        			// with no filtering.
	  	        			dataShow = loginResult;
	  	        		}
	  	        		
	  	        		PullUpFlag = false;
	  	        		
	  	        		// An append keeps the same adapter, so notifyDataSetChanged redraws the
	  	        		// rows without replacing the adapter. A new adapter is built only if none
	  	        		// exists yet.
	  	        		if (mAdapter != null) {
							
							mAdapter.notifyDataSetChanged();
							
							
							
						} else {
							
							resetAdapter();
						}
	  	        	}
	  	        	else
	  	        	{
	  	        		// A reply with neither flag set, from the first load or from
	  	        		// setUserVisibleHint, replaces the list and collapses every row.
	  	        		dataShow = loginResult;		
	  	        		Collections.fill(clickFlag, false);
	  	    			resetAdapter();		
	  	        	}
					
					// Ends the pull indicator after any successful reply, including one that was
					// not started by a pull.
					mListView.onRefreshComplete();
					
					
				}
				else {
					mLoginProgressDialog.cancel();
					// A failed pull also ends its refresh, and a failed pull-up steps page back.
					if (PullUpFlag) {
						page--;
					}
					PullDownFlag = PullUpFlag = false;
					mListView.onRefreshComplete();

					// Shows the server's error message, or null when there is no body to read it
					// from.
					new WarningView().toast(getActivity(), loginResult == null ? null : loginResult.getErrorMsg());
				}
			} else {
				// Any result other than 1 lands here. It ends the load the same way as a failed
				// success check, but shows the numeric result instead of a message.
				mLoginProgressDialog.cancel();
				if (PullUpFlag) {
					page--;
				}
				PullDownFlag = PullUpFlag = false;
				mListView.onRefreshComplete();

				new WarningView().toast(getActivity(), result, null);
			}
		}
	}
	

	/**
	 * Builds a new adapter over the current dataShow, so every row is drawn again from position 0.
	 */
	public void resetAdapter() {
		mAdapter = new NewsAdapter();
		mListView.setAdapter(mAdapter);
	}


	/**
	 * Reads the fragment's dataShow field on every call, so after dataShow is reassigned only a
	 * notify or a new adapter makes the list show the new data.
	 */
	private class NewsAdapter extends BaseAdapter {

		public int getCount() {

			// The count is the size of dataShow's data list, so the header search bar is not
			// counted here.
			return dataShow.getData().size();
		}

		public Object getItem(int position) {

			// Always null. The rows read dataShow directly by position instead.
			return null;
		}

		public long getItemId(int position) {

			// The position doubles as the row id.
			return position;
		}

		/**
		 * Binds one row. Because recycled rows keep their earlier state, every visibility, text
		 * and listener a row depends on is set again here.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder;
			final ViewHolder finalHolder;
			// A new row is inflated once and its child views are cached in a ViewHolder stored as
			// the tag. Note that txtUsername and txtConcern both point at textview_concern, and
			// txtReadnum points at textview_username.
			if (convertView == null) {

				// Inflated with a null parent, so the row's root layout parameters from XML are
				// not applied.
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.news_listview_item, null);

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
			
			String label = "";
    		// Joins the label names with ", " and drops the trailing separator. Example: labels A
    		// and B build "A, B, ", which is cut by two characters to "A, B". With no labels the
    		// result stays empty.
    		for(int i=0;i<dataShow.getData().get(position).getNewslabel().size();i++)
    		{
    			label = label + dataShow.getData().get(position).getNewslabel().get(i).getLabelname() + ", ";
    		}
    		String labelShow = "";
    		if(label.equals(""))
    		{
    			labelShow = label;
    		}
    		else
    		{
    			labelShow = label.substring(0, label.length()-2);
    		}
			// The row text is the news time, then the labels in 【】, then the content.
			msp = new SpannableString(""+dataShow.getData().get(position).getNewstime() + "【" + labelShow+"】"+ dataShow.getData().get(position).getNewscontent());
			
            // The size span and the color span both cover the first eleven characters, starting at
            // the beginning of newstime. The 16 dip size is converted to pixels first.
            msp.setSpan(new AbsoluteSizeSpan(GpsUtils.dip2px(16)), 0, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);   // AbsoluteSizeSpan:该段文字的大小  
            msp.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.txtContent.setText(msp);
            
            // The button bar shows when the item has a non-empty project list, a non-empty
            // download list or a non-empty email. Tracing the nested branches below through all
            // seven combinations, btn1 shows exactly when there are projects, btn2 exactly when
            // there are downloads, and btn3 exactly when there is an email.
            if((dataShow.getData().get(position).getProject() != null && dataShow.getData().get(position).getProject().size() > 0)||
            		(dataShow.getData().get(position).getDownload() != null && dataShow.getData().get(position).getDownload().size() > 0)||
            		(dataShow.getData().get(position).getEmail() != null && !dataShow.getData().get(position).getEmail().equals("")))
            {
            	holder.layoutButton.setVisibility(View.VISIBLE);
            	
            	// Projects only: btn1 alone, labelled with projectname.
            	if((dataShow.getData().get(position).getProject() != null && dataShow.getData().get(position).getProject().size() > 0)&&
                		(dataShow.getData().get(position).getDownload() == null || dataShow.getData().get(position).getDownload().size() <= 0)&&
                		(dataShow.getData().get(position).getEmail() == null || dataShow.getData().get(position).getEmail().equals("")))
            	{
            		holder.btn2.setVisibility(View.GONE);
            		holder.btn3.setVisibility(View.GONE);
            		holder.btn1.setVisibility(View.VISIBLE);
            		holder.btn1.setText(dataShow.getData().get(position).getProjectname());
            		holder.btn1.setOnClickListener(new YXOnClickListener(){
    					@Override
    					public void onNewClick(View v) {
    		
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							// The project list is cast to Serializable for the Bundle. A list type
							// that does not implement Serializable would throw here on the tap.
							bundle.putSerializable("result", (Serializable) dataShow.getData().get(position).getProject());
							intent.putExtras(bundle);
							intent.setClass(getActivity(), ProjectListActivity.class);
							startActivity(intent);
    					}
    					
    				});
            	}
            	else if((dataShow.getData().get(position).getProject() != null && dataShow.getData().get(position).getProject().size() > 0)||
                		(dataShow.getData().get(position).getDownload() == null || dataShow.getData().get(position).getDownload().size() <= 0)||
                		(dataShow.getData().get(position).getEmail() != null && !dataShow.getData().get(position).getEmail().equals("")))
            	{
            		if((dataShow.getData().get(position).getProject() != null && dataShow.getData().get(position).getProject().size() > 0)||
                    		(dataShow.getData().get(position).getDownload() != null && dataShow.getData().get(position).getDownload().size() > 0)||
                    		(dataShow.getData().get(position).getEmail() == null || dataShow.getData().get(position).getEmail().equals("")))
                	{
            			// Projects and downloads without an email.
            			if((dataShow.getData().get(position).getProject() != null && dataShow.getData().get(position).getProject().size() > 0)&&
                        		(dataShow.getData().get(position).getDownload() != null && dataShow.getData().get(position).getDownload().size() > 0)&&
                        		(dataShow.getData().get(position).getEmail() == null || dataShow.getData().get(position).getEmail().equals("")))
            			{
            				holder.btn3.setVisibility(View.GONE);
            				holder.btn1.setVisibility(View.VISIBLE);
                    		holder.btn2.setVisibility(View.VISIBLE);
                    		
            				holder.btn1.setText(dataShow.getData().get(position).getProjectname());
                    		holder.btn1.setOnClickListener(new YXOnClickListener(){
            					@Override
            					public void onNewClick(View v) {
            		
        							Intent intent = new Intent();
        							Bundle bundle = new Bundle();
        							bundle.putSerializable("result", (Serializable) dataShow.getData().get(position).getProject());
        							intent.putExtras(bundle);
        							intent.setClass(getActivity(), ProjectListActivity.class);
        							startActivity(intent);
            					}
            					
            				});
                    		
                    		holder.btn2.setOnClickListener(new YXOnClickListener(){
            					@Override
            					public void onNewClick(View v) {
            		
									Intent intent = new Intent();
									Bundle bundle = new Bundle();
									// The download list travels to DownloadListActivity under the
									// same "result" key the project screen uses.
									bundle.putSerializable("result", (Serializable) dataShow.getData().get(position).getDownload());
									intent.putExtras(bundle);
									intent.setClass(getActivity(), DownloadListActivity.class);
									startActivity(intent);
            					}
            					
            				});
            			}
            			else if((dataShow.getData().get(position).getProject() != null && dataShow.getData().get(position).getProject().size() > 0)&&
                        		(dataShow.getData().get(position).getDownload() == null || dataShow.getData().get(position).getDownload().size() <= 0)&&
                        		(dataShow.getData().get(position).getEmail() != null && !dataShow.getData().get(position).getEmail().equals("")))
            	    	{
            				holder.btn1.setVisibility(View.VISIBLE);
                    		holder.btn1.setText(dataShow.getData().get(position).getProjectname());
                    		holder.btn2.setVisibility(View.GONE);
                    		holder.btn3.setVisibility(View.VISIBLE);
                    		
            				holder.btn1.setOnClickListener(new YXOnClickListener(){
            					@Override
            					public void onNewClick(View v) {
            		
        							Intent intent = new Intent();
        							Bundle bundle = new Bundle();
        							bundle.putSerializable("result", (Serializable) dataShow.getData().get(position).getProject());
        							intent.putExtras(bundle);
        							intent.setClass(getActivity(), ProjectListActivity.class);
        							startActivity(intent);
            					}
            					
            				});
            				
            				holder.btn3.setOnClickListener(new YXOnClickListener(){
            					@Override
            					public void onNewClick(View v) {
            		
									// Sending an email needs a web login, otherwise the login
									// screen opens. With a login, ischecked values 0, 1 and 3 each
									// show their own message, and any other value opens
									// SendEmailActivity with the newsid as a string.
									if(PrefsSys.getIsWebLogin())
									{
										if(PrefsSys.getIschecked() == 0)
										{
											new WarningView().toast(getActivity(),"请先提交个人—>我的简历");
										}
										else if(PrefsSys.getIschecked() == 1)
										{
											new WarningView().toast(getActivity(),"我的简历审核通过后才能发邮件！");
										}
										else if(PrefsSys.getIschecked() == 3)
										{
											new WarningView().toast(getActivity(),"我的简历审核不通过，请重新上传简历！");
										}
										else
										{
											Intent intent = new Intent();
					        				intent.putExtra("newsid",""+dataShow.getData().get(position).getNewsid());
					        				intent.setClass(getActivity(), SendEmailActivity.class);
					        				startActivity(intent);	
										}
									}
									else
									{
										Intent intent = new Intent();
				        		        intent.setClass(getActivity(), LoginActivity.class);
				        		        startActivity(intent);
									}
            					}
            					
            				});
                    	}
            			else if((dataShow.getData().get(position).getProject() != null && dataShow.getData().get(position).getProject().size() > 0)||
                        		(dataShow.getData().get(position).getDownload() == null || dataShow.getData().get(position).getDownload().size() <= 0)||
                        		(dataShow.getData().get(position).getEmail() == null || dataShow.getData().get(position).getEmail().equals("")))
                    	{
                    		// All three present, so all three buttons show, each with its own
                    		// handler.
                    		if((dataShow.getData().get(position).getProject() != null && dataShow.getData().get(position).getProject().size() > 0)&&
                            		(dataShow.getData().get(position).getDownload() != null && dataShow.getData().get(position).getDownload().size() > 0)&&
                            		(dataShow.getData().get(position).getEmail() != null && !dataShow.getData().get(position).getEmail().equals("")))
                    		{
                    			holder.btn1.setVisibility(View.VISIBLE);
                        		holder.btn1.setText(dataShow.getData().get(position).getProjectname());
                        		holder.btn2.setVisibility(View.VISIBLE);
                        		holder.btn3.setVisibility(View.VISIBLE);
                    			
                    			holder.btn3.setOnClickListener(new YXOnClickListener(){
                					@Override
                					public void onNewClick(View v) {
                		
										// Same login and ischecked check as the other btn3
										// handlers.
										if(PrefsSys.getIsWebLogin())
										{
											if(PrefsSys.getIschecked() == 0)
											{
												new WarningView().toast(getActivity(),"请先提交个人—>我的简历");
											}
											else if(PrefsSys.getIschecked() == 1)
											{
												new WarningView().toast(getActivity(),"我的简历审核通过后才能发邮件！");
											}
											else if(PrefsSys.getIschecked() == 3)
											{
												new WarningView().toast(getActivity(),"我的简历审核不通过，请重新上传简历！");
											}
											else
											{
												Intent intent = new Intent();
						        				intent.putExtra("newsid",""+dataShow.getData().get(position).getNewsid());
						        				intent.setClass(getActivity(), SendEmailActivity.class);
						        				startActivity(intent);	
											}
										}
										else
										{
											Intent intent = new Intent();
					        		        intent.setClass(getActivity(), LoginActivity.class);
					        		        startActivity(intent);
										}
                					}
                					
                				});
                    			
                    			holder.btn2.setOnClickListener(new YXOnClickListener(){
                					@Override
                					public void onNewClick(View v) {
                		
										Intent intent = new Intent();
										Bundle bundle = new Bundle();
										bundle.putSerializable("result", (Serializable) dataShow.getData().get(position).getDownload());
										intent.putExtras(bundle);
										intent.setClass(getActivity(), DownloadListActivity.class);
										startActivity(intent);
                					}
                					
                				});
                    			
                    			holder.btn1.setOnClickListener(new YXOnClickListener(){
                					@Override
                					public void onNewClick(View v) {
                		
            							Intent intent = new Intent();
            							Bundle bundle = new Bundle();
            							bundle.putSerializable("result", (Serializable) dataShow.getData().get(position).getProject());
            							intent.putExtras(bundle);
            							intent.setClass(getActivity(), ProjectListActivity.class);
            							startActivity(intent);
                					}
                					
                				});
                    		}
                    	}
                    		else
                    		{
                    			// Downloads and an email without projects: btn2 and btn3 show.
                    			holder.btn2.setVisibility(View.VISIBLE);
                        		holder.btn1.setVisibility(View.GONE);
                        		holder.btn3.setVisibility(View.VISIBLE);
                    			
                        		holder.btn3.setOnClickListener(new YXOnClickListener(){
                					@Override
                					public void onNewClick(View v) {
                		
										if(PrefsSys.getIsWebLogin())
										{
											if(PrefsSys.getIschecked() == 0)
											{
												new WarningView().toast(getActivity(),"请先提交个人—>我的简历");
											}
											else if(PrefsSys.getIschecked() == 1)
											{
												new WarningView().toast(getActivity(),"我的简历审核通过后才能发邮件！");
											}
											else if(PrefsSys.getIschecked() == 3)
											{
												new WarningView().toast(getActivity(),"我的简历审核不通过，请重新上传简历！");
											}
											else
											{
												Intent intent = new Intent();
						        				intent.putExtra("newsid",""+dataShow.getData().get(position).getNewsid());
						        				intent.setClass(getActivity(), SendEmailActivity.class);
						        				startActivity(intent);	
											}
										}
										else
										{
											Intent intent = new Intent();
					        		        intent.setClass(getActivity(), LoginActivity.class);
					        		        startActivity(intent);
										}
                					}
                					
                				});
                        		holder.btn2.setOnClickListener(new YXOnClickListener(){
                					@Override
                					public void onNewClick(View v) {
                		
										Intent intent = new Intent();
										Bundle bundle = new Bundle();
										bundle.putSerializable("result", (Serializable) dataShow.getData().get(position).getDownload());
										intent.putExtras(bundle);
										intent.setClass(getActivity(), DownloadListActivity.class);
										startActivity(intent);
                					}
                					
                				});
                    		}
                		
                	}
            		else
            		{
            			// Email only: btn3 alone.
            			holder.btn1.setVisibility(View.GONE);
                		holder.btn2.setVisibility(View.GONE);
                		holder.btn3.setVisibility(View.VISIBLE);
                		
                		holder.btn3.setOnClickListener(new YXOnClickListener(){
        					@Override
        					public void onNewClick(View v) {
        		
								if(PrefsSys.getIsWebLogin())
								{
									if(PrefsSys.getIschecked() == 0)
									{
										new WarningView().toast(getActivity(),"请先提交个人—>我的简历");
									}
									else if(PrefsSys.getIschecked() == 1)
									{
										new WarningView().toast(getActivity(),"我的简历审核通过后才能发邮件！");
									}
									else if(PrefsSys.getIschecked() == 3)
									{
										new WarningView().toast(getActivity(),"我的简历审核不通过，请重新上传简历！");
									}
									else
									{
										Intent intent = new Intent();
				        				intent.putExtra("newsid",""+dataShow.getData().get(position).getNewsid());
				        				intent.setClass(getActivity(), SendEmailActivity.class);
				        				startActivity(intent);	
									}
								}
								else
								{
									Intent intent = new Intent();
			        		        intent.setClass(getActivity(), LoginActivity.class);
			        		        startActivity(intent);
								}
        					}
        					
        				});
            		}
            	}
            	else
            	{
            		// Downloads only: btn2 alone.
            		holder.btn3.setVisibility(View.GONE);
            		holder.btn1.setVisibility(View.GONE);
            		holder.btn2.setVisibility(View.VISIBLE);
            		holder.btn2.setOnClickListener(new YXOnClickListener(){
    					@Override
    					public void onNewClick(View v) {
    		
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putSerializable("result", (Serializable) dataShow.getData().get(position).getDownload());
							intent.putExtras(bundle);
							intent.setClass(getActivity(), DownloadListActivity.class);
							startActivity(intent);
    					}
    					
    				});
            	}
            }
            else
            {
            	// An item with none of the three hides the whole bar. Its buttons keep whatever
            	// visibility they had before.
            	holder.layoutButton.setVisibility(View.GONE);          	
            }
            holder.txtReadnum.setText("阅读 " + dataShow.getData().get(position).getReadnum());
            holder.txtRemarknum.setText("评论" + dataShow.getData().get(position).getRemarknum());
			// A final copy of the holder, so the anonymous listeners below can change this row's
			// views.
			finalHolder = holder;
			// Rows whose newsid is in the local read table are drawn in gray, and all others in
			// black.
			if(NewsReadDBTable.getInstance().getReadNewsIds().contains(dataShow.getData().get(position).getNewsid()))
			{
				holder.txtContent.setTextColor(Color.GRAY);
			}
			else
			{
				holder.txtContent.setTextColor(Color.BLACK);
			}
			// A tap toggles the row. Expanding raises the line limit to 10, records the id as read
			// locally and reports it through MarkreadProtocol. Collapsing sets 3 lines and turns
			// the text gray. The state is kept in clickFlag by position.
			holder.txtContent.setOnClickListener(new YXOnClickListener(){
				@Override
				public void onNewClick(View v) {
					if(clickFlag.get(position))
					{					
						finalHolder.txtContent.setMaxLines(3);
						clickFlag.set(position,false);
						finalHolder.txtContent.setTextColor(Color.GRAY);
					}
					else
					{				
						finalHolder.txtContent.setMaxLines(10);
						clickFlag.set(position,true);
						NewsReadDBTable.getInstance().saveData("" + dataShow.getData().get(position).getNewsid());
						MarkreadProtocol.getInstance().startLogin(""+dataShow.getData().get(position).getNewsid(), new MarkreadInformer());
					}
				}
			});
			
			//收藏按钮
			if(ConcernDBTable.getInstance().isContainNews("" + dataShow.getData().get(position).getNewsid()))
			{
				concernFlag.set(position, true);
				holder.imageview.setImageDrawable(getResources().getDrawable(R.drawable.concern_pressed));
				holder.txtConcern.setText("取消关注");
			}
			else
			{
				concernFlag.set(position, false);
				holder.imageview.setImageDrawable(getResources().getDrawable(R.drawable.concern_normal));
				holder.txtConcern.setText("关注");
			}
			// Toggles the follow state. Removing deletes the entry keyed by the newsid string, and
			// adding saves the newsid together with the content. Each change shows a toast.
			holder.layoutConcern.setOnClickListener(new YXOnClickListener(){
				@Override
				public void onNewClick(View v) {
					if(concernFlag.get(position))
					{					
						finalHolder.imageview.setImageDrawable(getResources().getDrawable(R.drawable.concern_normal));
						concernFlag.set(position,false);
						ConcernDBTable.getInstance().deleteDataByQueryid("" + dataShow.getData().get(position).getNewsid());
						
						new WarningView().toast(getActivity(), "取消关注成功");
						
						finalHolder.txtConcern.setText("关注");
					}
					else
					{				
						finalHolder.imageview.setImageDrawable(getResources().getDrawable(R.drawable.concern_pressed));
						concernFlag.set(position,true);
						ConcernDBTable.getInstance().saveData("" + dataShow.getData().get(position).getNewsid(),dataShow.getData().get(position).getNewscontent());
						
						new WarningView().toast(getActivity(), "关注成功");
						
						finalHolder.txtConcern.setText("取消关注");
					}
				}
				
			});
			// Builds the same short text for WeChat, Moments, QQ and QZone, sets a target built
			// from the newsid, removes the TENCENT platform and opens the share panel.
			holder.layoutShare.setOnClickListener(new YXOnClickListener(){
				@Override
				public void onNewClick(View v) {
					//1.实例化一个UMSocialService对象
					UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
					
					String label = "";
		    		for(int i=0;i<dataShow.getData().get(position).getNewslabel().size();i++)
		    		{
		    			label = label + dataShow.getData().get(position).getNewslabel().get(i).getLabelname() + ", ";
		    		}
		    		String labelShow = "";
		    		if(label.equals(""))
		    		{
		    			labelShow = label;
		    		}
		    		else
		    		{
		    			labelShow = label.substring(0, label.length()-2);
		    		}
					
					//2.设置分享内容
					WeiXinShareContent weixinContent = new WeiXinShareContent();
					
					CircleShareContent circleMedia = new CircleShareContent();
					
					// Content shorter than 20 characters is used whole; longer content is cut to
					// its first 19 characters plus "...". Example: 25 characters become 19
					// characters followed by "...", and 19 characters stay as they are.
					weixinContent.setTitle("【" + labelShow + "】" + (dataShow.getData().get(position).getNewscontent().length()<20?dataShow.getData().get(position).getNewscontent():(dataShow.getData().get(position).getNewscontent().substring(0, 19)+"...")));
					
					circleMedia.setTitle("【" + labelShow + "】" + (dataShow.getData().get(position).getNewscontent().length()<20?dataShow.getData().get(position).getNewscontent():(dataShow.getData().get(position).getNewscontent().substring(0, 19)+"...")));
					
					weixinContent.setShareContent("【" + labelShow + "】" + (dataShow.getData().get(position).getNewscontent().length()<20?dataShow.getData().get(position).getNewscontent():(dataShow.getData().get(position).getNewscontent().substring(0, 19)+"...")));
					
					circleMedia.setShareContent("【" + labelShow + "】" + (dataShow.getData().get(position).getNewscontent().length()<20?dataShow.getData().get(position).getNewscontent():(dataShow.getData().get(position).getNewscontent().substring(0, 19)+"...")));
					
		           weixinContent.setTargetUrl("http://www.newsshare.example:8080/Cailianshe/frontoffice/sharenews/" + dataShow.getData().get(position).getNewsid());
			    
		           circleMedia.setTargetUrl("http://www.newsshare.example:8080/Cailianshe/frontoffice/sharenews/" + dataShow.getData().get(position).getNewsid());
		            
		            // Every share uses the app logo drawable as its image.
		            weixinContent.setShareImage(new UMImage(getActivity(), R.mipmap.login_logo));
		        
		            circleMedia.setShareImage(new UMImage(getActivity(), R.mipmap.login_logo));
		          
		            mController.setShareMedia(weixinContent);
		            mController.setShareMedia(circleMedia);
		            
		            QQShareContent qqShareContent = new QQShareContent();
		            QZoneShareContent qzone = new QZoneShareContent();
		    
		            //设置分享文字
		            qqShareContent.setTitle("【" + labelShow + "】" + (dataShow.getData().get(position).getNewscontent().length()<20?dataShow.getData().get(position).getNewscontent():(dataShow.getData().get(position).getNewscontent().substring(0, 19)+"...")));
		            qqShareContent.setShareContent("【" + labelShow + "】" + (dataShow.getData().get(position).getNewscontent().length()<20?dataShow.getData().get(position).getNewscontent():(dataShow.getData().get(position).getNewscontent().substring(0, 19)+"...")));
		            
		            qzone.setTitle("【" + labelShow + "】" + (dataShow.getData().get(position).getNewscontent().length()<20?dataShow.getData().get(position).getNewscontent():(dataShow.getData().get(position).getNewscontent().substring(0, 19)+"...")));
		            qzone.setShareContent("【" + labelShow + "】" + (dataShow.getData().get(position).getNewscontent().length()<20?dataShow.getData().get(position).getNewscontent():(dataShow.getData().get(position).getNewscontent().substring(0, 19)+"...")));
		            
		            //设置点击消息的跳转URL
		            qqShareContent.setTargetUrl("http://www.newsshare.example:8080/Cailianshe/frontoffice/sharenews/" + dataShow.getData().get(position).getNewsid());
		            qzone.setTargetUrl("http://www.newsshare.example:8080/Cailianshe/frontoffice/sharenews/" + dataShow.getData().get(position).getNewsid());
		    
		            //设置分享图片
		            qqShareContent.setShareImage(new UMImage(getActivity(), R.mipmap.login_logo));
		    
		            mController.setShareMedia(qqShareContent);
		            mController.setShareMedia(qzone);
					
		            // The generic share text is the short labelled text followed directly by the
		            // share target for this newsid.
		            mController.setShareContent("【" + labelShow + "】" + (dataShow.getData().get(position).getNewscontent().length()<20?dataShow.getData().get(position).getNewscontent():(dataShow.getData().get(position).getNewscontent().substring(0, 19)+"...")) + "http://www.newsshare.example:8080/Cailianshe/frontoffice/sharenews/" + dataShow.getData().get(position).getNewsid());
		            mController.setShareImage(new UMImage(getActivity(), R.mipmap.login_logo));
			        //3.配置分享平台，移除不需要显示的平台
					mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
					//4.打开分享平台列表
					mController.openShare(getActivity(), false);
				}
				
			});
			// Opens RemarkListActivity with the newsid, the full labelled content and the news
			// time. The label string is rebuilt here the same way as in getView.
			holder.layoutRemark.setOnClickListener(new YXOnClickListener(){
				@Override
				public void onNewClick(View v) {
				
					String label = "";
		    		for(int i=0;i<dataShow.getData().get(position).getNewslabel().size();i++)
		    		{
		    			label = label + dataShow.getData().get(position).getNewslabel().get(i).getLabelname() + ", ";
		    		}
		    		String labelShow = "";
		    		if(label.equals(""))
		    		{
		    			labelShow = label;
		    		}
		    		else
		    		{
		    			labelShow = label.substring(0, label.length()-2);
		    		}
		    		
					Intent intent = new Intent();
					intent.putExtra("newsid", "" + dataShow.getData().get(position).getNewsid());
					intent.putExtra("strContent", "【" + labelShow + "】" + dataShow.getData().get(position).getNewscontent());
					intent.putExtra("strTime", dataShow.getData().get(position).getNewstime());

					intent.setClass(getActivity(), RemarkListActivity.class);

					startActivity(intent);
				}
				
			});
		
			return convertView;
		}

		/**
		 * Holds the child views of one row between binds, stored as the row's tag.
		 */
		class ViewHolder {

			ImageView imageview;
			TextView txtUsername;
			TextView txtContent;
			TextView btn1;
			TextView btn2;
			TextView btn3;
			TextView txtConcern;
			TextView txtReadnum;
			TextView txtRemarknum;
			LinearLayout layoutConcern;
			LinearLayout layoutShare;
			LinearLayout layoutButton;
			LinearLayout layoutRemark;
			TextView txtCredit;
			
		}
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	};
	/**
	 * Callback for the mark-read request started when a row is expanded. The reply is ignored.
	 */
	private class MarkreadInformer implements Informer {

		public void informer(int result, AppType obj) throws IOException
		{
		}
	}
	
}
