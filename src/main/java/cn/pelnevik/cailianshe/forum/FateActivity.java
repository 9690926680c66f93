/*
 * Fragment that shows a pull-to-refresh list of posts fetched through PostslistProtocol and opens
 * a post's detail screen on tap. onCreateView builds the list, shows a cancelable progress dialog
 * and requests page 1. After a 3 second delay, a pull-down requests page 1 again, and a pull-up
 * requests the current page and advances it. Every reply reaches LoginInformer, which replaces or
 * extends dataShow and rebuilds or refreshes NearbyAdapter. It reads PullDownFlag, PullUpFlag and
 * page to tell which request it is answering and to roll the page back on failure.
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

// fragment
public class FateActivity extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private final static String TAG = FateActivity.class.getSimpleName();
	private DnPostslistProtocol loginResult;
	private PullToRefreshListView listView;
	private NearbyAdapter mAdapter;
	private Dialog mLoginProgressDialog;
	/**
	 * Rows the adapter draws: a first-page reply replaces them, and a pull-up reply appends to
	 * them.
	 */
	private DnPostslistProtocol dataShow = new DnPostslistProtocol();
	/**
	 * Next page a pull-up will request; page 1 is the one fetched by the first load and by every
	 * pull-down.
	 */
	private int page=1;
	private String tmpTime = "";
	/**
	 * Each is set when its delayed request is sent and cleared when a reply is handled. Both false
	 * while no adapter exists means the reply answers the first load.
	 */
	private boolean PullDownFlag,PullUpFlag;

	/**
	 * Tapping here does nothing; rows open their details through the listener set on each row's
	 * layout in getView.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // inflate and return the layout
		View newsLayout = inflater.inflate(R.layout.common_pulltorefresh_listview_activity,
				container, false);

		listView = (PullToRefreshListView) newsLayout.findViewById(R.id.listview);
		listView.setOnItemClickListener(itemClickListener);
		listView.setMode(PullToRefreshBase.Mode.BOTH);        //可上拉下拉
		listView.setOnRefreshListener(this);
		// 下拉时显示的内容
		final ILoadingLayout startLabels = listView
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉可以刷新...");
		startLabels.setRefreshingLabel("正在刷新数据中...");
		startLabels.setReleaseLabel("松开立即刷新...");
		// 上拉时显示的内容
		final ILoadingLayout endLabels = listView
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉可以刷新...");
		endLabels.setRefreshingLabel("正在刷新数据中...");
		endLabels.setReleaseLabel("松开立即刷新...");
		// 进度条
		mLoginProgressDialog = ProgressDialog.show(getActivity(), getResources().getString(
						R.string.please_wait), getResources().getString(R.string.loading));
		mLoginProgressDialog.setCancelable(true); // 设置非强制等待
		// Cancelling the wait stops the shared posts request.
		mLoginProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
							PostslistProtocol.getInstance().stopLogin();
					}
				});
		// 设置好数据
		tmpTime = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// Both label sets show the same load time, formatted as abbreviated date and time.
		endLabels.setLastUpdatedLabel("最后更新: " + tmpTime);
		startLabels.setLastUpdatedLabel("最后更新: " + tmpTime);
		// Sets page right after the first request, so the first pull-up asks for page 2.
		PostslistProtocol.getInstance().startLogin("1", "2", new LoginInformer());
		page=2;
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

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> pullToRefreshBase) {
		tmpTime = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(
				"最后更新: " + tmpTime);
		// The Handler binds to the current thread's looper, so the request goes out on that thread
		// after 3000 ms; the flag is set only when it fires.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				PullDownFlag=true;
				// A pull-down always asks for page 1, reloading from the start.
				PostslistProtocol.getInstance().startLogin("1", "2", new LoginInformer());
			}
		}, 3000);
	}

	/**
	 * 上拉
	 */
	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> pullToRefreshBase) {
		tmpTime = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(
				"最后更新: " + tmpTime);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				PullUpFlag=true;
				// Requests the current page and then advances it: after the first load page is 2,
				// so this asks for 2 and leaves page at 3 until the reply is handled.
				PostslistProtocol.getInstance().startLogin(page+"", "2", new LoginInformer());
				page++;
			}
		}, 3000);
	}

	private class LoginInformer implements Informer {

		@Override
		public void informer(int result, AppType obj) throws IOException {

			// A 400 result with no object closes the wait and shows the code; because 400 is not
			// 1, handling then also continues through the final else branch below.
			if(obj==null&&result==400){
				if (mLoginProgressDialog != null) {
					mLoginProgressDialog.cancel();
				}
				new WarningView().toast(getActivity(), result, null);
			}

			if (result == 1) {
				if (mLoginProgressDialog != null) {
					mLoginProgressDialog.cancel();
				}
				loginResult = (DnPostslistProtocol) obj;
				// Success needs getSuccess to equal the text true exactly; any other value, or a
				// null reply, takes the failure branch.
				if (loginResult != null && "true".equals(loginResult.getSuccess()) ) {  //登录成功
					// With no list shown yet (a failed first load), a pull-up reply becomes the list
					// as a pull-down's does.
					if (PullDownFlag || mAdapter == null) {      //下拉
						PullDownFlag = PullUpFlag = false;
						// A first-page reply replaces the whole list, resets page to 2 and builds
						// a new adapter.
						dataShow = loginResult;
						page=2;
						resetAdapter();
					} else if (PullUpFlag) {       //上拉
						// An empty page gives back its number: with page at 3 after asking for 2,
						// it returns to 2, so the next pull-up asks for page 2 again.
						if (loginResult.getData().size() == 0) {
							new WarningView().toast(getActivity(), "已没有更多数据！");
							page--;
						}
						// Ids already on screen; a reply row whose postsid is among them is
						// dropped, so rows that overlap between pages appear only once.
						List<Long> shownIds = new ArrayList<Long>();
						for (int i = 0; i < dataShow.getData().size(); i++) {
							shownIds.add(dataShow.getData().get(i).getPostsid());
						}
						DnPostslistProtocol tmpLoginResult = new DnPostslistProtocol();
						List<DnPostslistProtocol.PostsData> newData = new ArrayList<DnPostslistProtocol.PostsData>();

						// 只追加尚未显示的帖子
						for (int i = 0; i < loginResult.getData().size(); i++) {
							if (!shownIds.contains(loginResult.getData().get(i).getPostsid())) {
								newData.add(loginResult.getData().get(i));
							}
						}
						tmpLoginResult.setData(newData);
						// Appends into dataShow's own list; the adapter reads dataShow on every
						// call, so it shows the new rows after notifyDataSetChanged.
						for (int i = 0; i < tmpLoginResult.getData().size(); i++) {
							dataShow.getData().add(tmpLoginResult.getData().get(i));
						}
						PullUpFlag = false;
						mAdapter.notifyDataSetChanged();
					} else {
						// Reached when neither flag is set and an adapter exists: the reply
						// replaces the list and a new adapter is built, leaving page unchanged.
						dataShow =loginResult  ;
						resetAdapter();
					}
					// Ends the refresh indicator after every successful reply.
					listView.onRefreshComplete();
				}else{     //登录失败
					if (mLoginProgressDialog != null) {
						mLoginProgressDialog.cancel();
					}
					// Shows the reply's error message, or null text when no reply object came
					// back.
					new WarningView().toast(getActivity(), loginResult == null ? null : loginResult.getErrorMsg());
					// A failed pull-up or first load gives back its page, so the next pull-up asks
					// for it again; either way the refresh ends and the flags clear.
					if (PullUpFlag || (!PullDownFlag && mAdapter == null)) {
						// On a failed first load page drops from 2 to 1, so the first pull-up asks
						// for page 1; with no adapter yet, its reply becomes the list.
						page--;
					}
					PullDownFlag = PullUpFlag = false;
					listView.onRefreshComplete();
				}
			} else {
				// Any result other than 1 closes the wait, shows the result code, and rolls the
				// page back under the same rule as a failed reply.
				if (mLoginProgressDialog != null) {
					mLoginProgressDialog.cancel();
				}
				new WarningView().toast(getActivity(), result, null);
				if (PullUpFlag || (!PullDownFlag && mAdapter == null)) {
					page--;
				}
				PullDownFlag = PullUpFlag = false;
				listView.onRefreshComplete();
			}
		}
	}


	/**
	 * Builds a fresh adapter over dataShow and attaches it; once mAdapter is non-null,
	 * LoginInformer treats later pull-up replies as appends.
	 */
	public void resetAdapter() {
		mAdapter = new NearbyAdapter();
		listView.setAdapter(mAdapter);
	}
	/**
	 * ListView显示数据的adapter
	 */
	private class NearbyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count is read live from dataShow, so appends need only notifyDataSetChanged and
			// replacements need only a new adapter.
			return dataShow.getData().size();
		}

		@Override
		public Object getItem(int position) {
			// No item object is exposed; rows are always read from dataShow by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated once and its views cached in a ViewHolder tag; a recycled row
			// reuses those cached views.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.forum_listview_item, null);
				holder = new ViewHolder();
				holder.txtUsername = (TextView) convertView
						.findViewById(R.id.textview_school);
				holder.txtTime = (TextView) convertView.findViewById(R.id.textview_edu);
				holder.txtContent = (TextView) convertView.findViewById(R.id.textview_major);
				holder.view = (ImageView) convertView.findViewById(R.id.imageview_tupian);
				holder.isTop = (TextView)convertView.findViewById(R.id.textview_istop);
				holder.txtRemarknum = (TextView)convertView.findViewById(R.id.textview_property);
				holder.layout = (RelativeLayout) convertView.findViewById(R.id.linearlayout_edit);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Views are filled by position as they stand: title into txtUsername, time into
			// txtTime, nickname into txtContent.
			holder.txtUsername.setText(dataShow.getData().get(position).getPoststitle());

			holder.txtTime.setText(dataShow.getData().get(position).getPoststime());
			holder.txtContent.setText(dataShow.getData().get(position).getNickname());
			holder.txtRemarknum.setText("回帖 ："+dataShow.getData().get(position).getRemarknum());
			// Visibility is set in both cases because a recycled row may still carry the other
			// state.
			if (dataShow.getData().get(position).istop()) {
				holder.isTop.setVisibility(View.VISIBLE);
			}else {
				holder.isTop.setVisibility(View.GONE);
			}

			final ViewHolder finalHolder = holder;
			// The tag records which avatar URL this row wants now; the callback draws only while
			// the tag still matches, so a recycled row never shows another row's picture.
			holder.view.setTag("http://server.example:8080"+dataShow.getData().get(position).getHead());
			Bitmap drawable = DownLoadImage
					.loadDrawable("http://server.example:8080"+dataShow.getData().get(position).getHead(),"http://server.example:8080"+dataShow.getData().get(position).getHead(),
							new DownLoadImage.ImageCallback() {
								@Override
								public void getDrawable(Bitmap bitmap, String imageId) {
									if(bitmap!=null){
										if (finalHolder.view.getTag()!=null&&finalHolder.view.getTag().equals(imageId)){
											finalHolder.view.setImageBitmap(toRoundBitmap(bitmap));
											mAdapter.notifyDataSetChanged();
										}
									}
								}
							});
			// When loadDrawable returns a bitmap, it is rounded and drawn at once; otherwise only
			// the callback can set the image.
			if (drawable != null) {
				finalHolder.view.setImageBitmap(toRoundBitmap(drawable));
			}
			holder.layout.setOnClickListener(new YXOnClickListener() {
				@Override
				public void onNewClick(View v) {
					Intent intent = new Intent();
					// postsid goes as a string, and a null picture path goes as an empty string.
					intent.putExtra("postsid", ""+dataShow.getData().get(position).getPostsid());
					intent.putExtra("nickname",dataShow.getData().get(position).getNickname());
					intent.putExtra("title",dataShow.getData().get(position).getPoststitle());
					intent.putExtra("head",dataShow.getData().get(position).getHead());
					intent.putExtra("pic",dataShow.getData().get(position).getPostspic()==null?"":dataShow.getData().get(position).getPostspic());
					intent.putExtra("phone",dataShow.getData().get(position).getPhone());
					intent.setClass(getActivity(), PostsDetailActivity.class);
					startActivity(intent);
				}
			});
			return convertView;
		}
		class ViewHolder {
			TextView txtUsername;
			TextView txtTime;
			TextView txtContent;
			TextView isTop;
			TextView txtRemarknum;
			ImageView view;
			RelativeLayout layout;
		}
	}

	/**
	 * Cuts a square from the bitmap, masks it to a circle and scales the result to 98 by 98
	 * pixels.
	 */
	public Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		// Portrait or square: the top width-by-width square is kept. For 200x300, roundPx is 100
		// and src is 0,0,200,200.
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
			// Landscape: the centred height-by-height square is kept. For 300x200, clip is
			// (300-200)/2 = 50 and src spans 50 to 250. Both halvings use integer division, so an
			// odd size loses half a pixel.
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
		Paint paint = new Paint();
		Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
		Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right,
				(int) dst_bottom);
		RectF rectF = new RectF(dst);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		// The corner radius is half the side, so the rounded rect is a full circle; SRC_IN then
		// keeps bitmap pixels only where that circle was painted.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		int bmpWidth = output.getWidth();
		int bmpHeight = output.getHeight();

		float scaleWidth = 1, scaleHeight = 1;
		// The output is square, so both factors divide by bmpWidth and are equal: for a side of
		// 200 each is 98/200 = 0.49, giving a 98x98 result.
		scaleWidth = (float) (scaleWidth*(double)98/(double)bmpWidth);
		scaleHeight = (float) (scaleHeight*(double)98/(double)bmpWidth);
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight); // 长和宽放大缩小的比例
		return Bitmap.createBitmap(output, 0, 0, bmpWidth, bmpHeight, matrix, true);
	}
}
