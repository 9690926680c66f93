/*
 * Shows a pull-to-refresh list of project entries fetched page by page through
 * ProjectlistProtocol. onCreateView shows a cancellable progress dialog and requests page "1". A
 * pull-down or pull-up waits 3 seconds, marks which gesture started it, and then requests page "1"
 * or the next page. LoginInformer receives every reply: it replaces or extends dataShow, rebuilds
 * or notifies the NearbyAdapter, and ends the refresh. The gesture callbacks and the informer
 * share page, PullDownFlag, PullUpFlag and dataShow, while the adapter renders rows from dataShow
 * with round avatars cut by toRoundBitmap.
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
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.framework.common.AppType;
import cn.pelnevik.cailianshe.framework.common.Informer;
import cn.pelnevik.cailianshe.framework.photo.DownLoadImage;
import cn.pelnevik.cailianshe.framework.views.WarningView;
import cn.pelnevik.cailianshe.framework.views.YXOnClickListener;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProjectActivity extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
	
	private static final String TAG = ProjectActivity.class.getSimpleName();
	
	/**
	 * Null until the first successful reply; the informer reads null as "no list shown yet" to
	 * tell a first load from later ones.
	 */
	private NearbyAdapter mAdapter;
	private PullToRefreshListView listView;
	private Dialog mLoginProgressDialog;
	/**
	 * Last reply cast by the informer; the failure branch reads it again for its error message.
	 */
	private DnProjectlistProtocol loginResult;
	/**
	 * Set only inside the delayed pull-down runnable and cleared by the informer, so it marks the
	 * request in flight as a full reload.
	 */
	private boolean PullDownFlag;
	/**
	 * Set only inside the delayed pull-up runnable and cleared by the informer, so the reply is
	 * appended instead of replacing the list.
	 */
	private boolean PullUpFlag;
	/**
	 * Rows the adapter reads; a full reload replaces the whole object, and a pull-up appends to
	 * its data list.
	 */
	private DnProjectlistProtocol dataShow = new DnProjectlistProtocol();
	/**
	 * Next page a pull-up will request; page 1 comes from create and pull-down, so it is reset to
	 * 2 after those. Example: after the first load it is 2, a pull-up asks for "2" and makes it 3,
	 * and an empty or failed reply lowers it back to 2.
	 */
	private int page = 1;
	/**
	 * Formatted time of the latest request, shown in both loading layouts.
	 */
	private String tmpTime = "";
	


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View newsLayout = inflater.inflate(R.layout.common_pulltorefresh_listview_activity, container, false);
		listView = (PullToRefreshListView) newsLayout.findViewById(R.id.listview);
		listView.setOnItemClickListener(itemClickListener);
		// BOTH enables the header and footer gestures, so both refresh callbacks below can fire.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		// The flags (true, false) give a proxy for the header layout only; the one below uses
		// (false, true) for the footer.
		ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉可以刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新数据中...");// 刷新时
		startLabels.setReleaseLabel("松开立即刷新...");// 下来达到一定距离时，显示的提示
		ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉可以刷新...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在刷新数据中...");// 刷新时
		endLabels.setReleaseLabel("松开立即刷新...");// 上拉达到一定距离时，显示的提示

		// Shown before the first request; the informer cancels it on every reply, and cancelling
		// it by hand calls stopLogin.
		mLoginProgressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.please_wait), getResources().getString(R.string.loading));
		mLoginProgressDialog.setCancelable(true);
		mLoginProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				ProjectlistProtocol.getInstance().stopLogin();
			}
		});
		tmpTime = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		endLabels.setLastUpdatedLabel("最后更新: " + tmpTime);
		startLabels.setLastUpdatedLabel("最后更新: " + tmpTime);
		// The first load always asks for page "1"; page is set to 2 right away so the first
		// pull-up continues with the second page.
		ProjectlistProtocol.getInstance().startLogin("1", new LoginInformer());
		page = 2;
		return newsLayout;
	}


	@Override
	public void onResume() {
		super.onResume();
		
}


	@Override
	public void onPause() {
		super.onPause();
		
	}




	// 下拉刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
		// The label updates at once, but the request runs 3000 ms later on a Handler bound to the
		// calling thread's looper.
		tmpTime = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新: " + tmpTime);
		
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				
				// Setting the flag inside the runnable, just before the request, ties it to this
				// request rather than to the gesture itself.
				PullDownFlag = true;
				ProjectlistProtocol.getInstance().startLogin("1", new LoginInformer());
				
			}
		}, 3000);
		
	}



	// 上拉加载更多
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		tmpTime = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新: " + tmpTime);
		
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				
				PullUpFlag = true;
				
				// Requests the current page and then advances it; the informer lowers page again
				// when the reply is empty or fails.
				ProjectlistProtocol.getInstance().startLogin(page + "", new LoginInformer());
				page = page + 1;
				
				
			}
		}, 3000);
		
	}
	
	/* 用来显示数据的类 */
	private class NearbyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count follows dataShow directly; getView also indexes dataShow by position
			// rather than going through getItem.
			return dataShow.getData().size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A new row view is inflated and its children looked up once; recycled views get their
			// holder back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.project_listview_item, null);
				holder = new ViewHolder();
				holder.txtUsername = (TextView) convertView.findViewById(R.id.textview_username);
				holder.txtTime = (TextView) convertView.findViewById(R.id.textview_time);
				holder.txtContent = (TextView) convertView.findViewById(R.id.textview_bitnum);
				holder.txtBudget = (TextView) convertView.findViewById(R.id.textview_buget);
				holder.txtStatus = (TextView) convertView.findViewById(R.id.textview_status);
				holder.isTop = (TextView) convertView.findViewById(R.id.textview_istop);
				holder.txtNickname = (TextView) convertView.findViewById(R.id.textview_nickname);
				holder.view = (ImageView) convertView.findViewById(R.id.imageview_tupian);
				holder.layout = (RelativeLayout) convertView.findViewById(R.id.relativelayout_one_line_listview_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Both branches set visibility because a recycled view keeps whatever the previous row
			// left on it.
			if(dataShow.getData().get(position).istop()) {
				holder.isTop.setVisibility(View.VISIBLE);
			}
			else {
				holder.isTop.setVisibility(View.GONE);
			}
			holder.txtUsername.setText(dataShow.getData().get(position).getProjectitle());
			holder.txtNickname.setText(dataShow.getData().get(position).getNickname());
			holder.txtTime.setText(dataShow.getData().get(position).getProjectime());
			holder.txtBudget.setText(dataShow.getData().get(position).getProjectbudget());
			holder.txtContent.setText(dataShow.getData().get(position).getBidnum() + "人竞标");
			// Status 2 and 3 have their own labels; any other value shows the open-bidding label.
			if(dataShow.getData().get(position).getProjectstatus() == 2) {
				holder.txtStatus.setText("已发标");
			}
			else if(dataShow.getData().get(position).getProjectstatus() == 3) {
				holder.txtStatus.setText("已过期");
			}
			else {
				holder.txtStatus.setText("开放竞标中");
			}
			final ViewHolder finalHolder = holder;
			// The tag records which image this row now expects; the callback compares it, so a
			// late image for an earlier position of a recycled view is dropped.
			holder.view.setTag("http://www.bidding-host.example:8080" + dataShow.getData().get(position).getHead());
			// A bitmap returned here is set at once; otherwise the callback sets it when it
			// arrives.
			Bitmap bitmap = DownLoadImage.loadDrawable("http://www.bidding-host.example:8080" + dataShow.getData().get(position).getHead(),
		    		 "http://www.bidding-host.example:8080" + dataShow.getData().get(position).getHead(),
		    		 new DownLoadImage.ImageCallback() {
	         public void getDrawable(Bitmap drawable, String SImageUrl) {
	             if (drawable != null) {
	                 if (finalHolder.view.getTag() != null && finalHolder.view.getTag().equals(SImageUrl)) {
	                	 finalHolder.view.setImageBitmap(toRoundBitmap(drawable));       
		                 // Notifying after an async image makes the list redraw the rows with the
		                 // new bitmap.
		                 mAdapter.notifyDataSetChanged();
	                 }
	             }
	
	         }
	     });
			if(bitmap != null) {
				finalHolder.view.setImageBitmap(toRoundBitmap(bitmap));       
			}

		    // The listener is rebuilt on every bind so it captures the current position, not the
		    // one the recycled view first showed.
		    holder.layout.setOnClickListener(new YXOnClickListener(){
		    	@Override
		    	public void onNewClick(View v) {
		    		Intent intent = new Intent();
		    		// The id is passed as a string, built by concatenation.
		    		intent.putExtra("projectid", dataShow.getData().get(position).getProjectid() + "");
		    		intent.putExtra("title", dataShow.getData().get(position).getProjectitle());
		    		intent.putExtra("phone", dataShow.getData().get(position).getPhone());
		    		intent.putExtra("time", dataShow.getData().get(position).getProjectime());
		    		intent.putExtra("budget", dataShow.getData().get(position).getProjectbudget());
					intent.setClass(getActivity(), ProjectDetailActivity.class);
					startActivity(intent);
		    	}
		    });
			
			return convertView;
		}

		class ViewHolder {	
			TextView txtUsername;
			RelativeLayout layout;
			ImageView view;
			TextView txtTime;
			TextView txtContent;
			TextView txtBudget;
			TextView txtStatus;
			TextView isTop;
			TextView txtNickname;
		}
	}

	/* listview项目点击 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			
		}
			
	};
	


	/**
	 * A fresh adapter makes the list rebuild from the current dataShow; it also leaves mAdapter
	 * non-null, which later replies read as "a list is shown".
	 */
	public void resetAdapter() {
		mAdapter = new NearbyAdapter();
    	listView.setAdapter(mAdapter);

	}
	
	



	@Override 
	public void setUserVisibleHint(boolean isVisibleToUser){
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	/* 联网协议 */
	private class LoginInformer implements Informer {
        @Override
        public void informer(int code, AppType obj) throws IOException {
                // A 400 with no payload closes the dialog and shows a toast for that code.
                if (obj == null && code == 400) {
                        if (mLoginProgressDialog != null) {
                                mLoginProgressDialog.cancel();
                        }
                        new WarningView().toast(getActivity(),code,null);
                }
                // Code 1 means a reply arrived; its success field decides between showing data and
                // showing its error message.
                if (code == 1) {
                        if (mLoginProgressDialog != null) {
                                mLoginProgressDialog.cancel();
                        }
                        loginResult = (DnProjectlistProtocol) obj;
                        if (loginResult != null && "true".equals(loginResult.getSuccess())) {
                        	// The flags are set only inside the delayed runnables. A pull-down, or
                        	// a pull-up while no list is shown yet (a failed first load), replaces
                        	// the list and clears both flags.
                        	if(PullDownFlag || mAdapter == null) {
                        		PullDownFlag = PullUpFlag = false;
                        		// The reply object becomes the list as a whole, and page returns
                        		// to 2 because page 1 was just loaded.
                        		dataShow = loginResult;
                        		page = 2;
                        		resetAdapter();
                        		
                        	}else if(PullUpFlag) {
                        		// An empty page shows a notice and undoes the earlier page
                        		// advance. Example: a pull-up asked for "3" and raised page to 4,
                        		// so page goes back to 3 and the next pull-up asks for it again.
                        		if(loginResult.getData().size()==0) {
                        			new WarningView()
        			        		.toast(getActivity(), "已没有更多数据！");
        			        		page = page-1;
                        		}
                        		// Ids of the rows already shown; only reply entries whose id is
                        		// not among them are appended, so overlapping pages add no
                        		// duplicate rows.
                        		List<Long> shownIds = new ArrayList<Long>();
                        		for(int i=0;i<dataShow.getData().size();i++) {
                        			shownIds.add(dataShow.getData().get(i).getProjectid());
                        		}
                        		DnProjectlistProtocol tmpLoginResult = new DnProjectlistProtocol();
                        		List<DnProjectlistProtocol.ProjectData> newData = new ArrayList<DnProjectlistProtocol.ProjectData>();
            			 		for(int i=0;i<loginResult.getData().size();i++) {
            						if(!shownIds.contains(loginResult.getData().get(i).getProjectid())) {
            							newData.add(loginResult.getData().get(i));
            						}
            					}
                            	tmpLoginResult.setData(newData);
                            	for(int i=0;i<tmpLoginResult.getData().size();i++) {
		        					dataShow.getData().add(tmpLoginResult.getData().get(i));
		        				}                 
                            	PullUpFlag = false;
                            	mAdapter.notifyDataSetChanged();
                        	}
                        	else {
                        		dataShow = loginResult;
                        		resetAdapter();
                        	}
                        	
                        	// Ends the header or footer refresh animation after either kind of
                        	// success.
                        	listView.onRefreshComplete();
                        } else {
                                if (mLoginProgressDialog != null) {
                                        mLoginProgressDialog.cancel();
                                }   
                                // Shows the reply's error message, or passes null when there was
                                // no reply object.
                                new WarningView().toast(getActivity(), loginResult == null ? null : loginResult.getErrorMsg()); 
                                // A failed pull-up or first load gives back its page, so the next
                                // pull-up asks for it again; either way the refresh ends and the
                                // flags clear.
                                if (PullUpFlag || (!PullDownFlag && mAdapter == null)) {
                                        page = page-1;
                                }
                                PullDownFlag = PullUpFlag = false;
                                listView.onRefreshComplete();
                        }
                } else {
                        if (mLoginProgressDialog != null) {
                                mLoginProgressDialog.cancel();
                        }
                        new WarningView().toast(getActivity(),code,null);
                        if (PullUpFlag || (!PullDownFlag && mAdapter == null)) {
                                page = page-1;
                        }
                        PullDownFlag = PullUpFlag = false;
                        listView.onRefreshComplete();
                }
        }
}


    /**
     * Crops the centred square of the bitmap, masks it to a circle and scales it to 98 by 98
     * pixels. Example: 200x100 gives clip 50, a source of (50,0)-(150,100), a 100x100 output with
     * radius 50, and a scale of 0.98. The sums use integer division, so an odd width of 101 gives
     * radius 50.
     */
    public Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left,top,right,bottom,dst_left,dst_top,dst_right,dst_bottom;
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
		Bitmap output = Bitmap.createBitmap(width,
				height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);
		paint.setAntiAlias(true);
		// Clears the new bitmap to fully transparent so the pixels outside the circle stay empty.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		// A rounded rect whose radius is half its side is a circle; under SRC_IN the bitmap drawn
		// next keeps only the pixels inside it.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		int bmpWidth = output.getWidth();
		int bmpHeight = output.getHeight();
		int newWidth = 98;
		int newHeight = 98;
		float scaleWidth = 1;
		 float scaleHeight = 1;
		// Factors that map the square output to 98 pixels on each side, whatever its size.
		scaleWidth = (float) (scaleWidth*(newWidth*1.0/bmpWidth));
		scaleHeight = (float) (scaleHeight*(newHeight*1.0/bmpHeight));
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// The matrix applies the scale with filtering on and returns a new bitmap; output is only
		// an intermediate.
		return Bitmap.createBitmap(output, 0, 0, bmpWidth,
				bmpHeight, matrix, true);
 }
    
	
}
