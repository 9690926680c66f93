/*
 * Shows the download entries passed in the starting intent as a fixed list of name and price rows.
 * Tapping a row asks CheckfreeProtocol whether the file is free. That row's CheckfreeInformer then
 * shows a toast on failure, starts the download through MyDownloadActivity when the file is free,
 * or otherwise opens CommodityDetailActivity with the item's fields.
 */
package cn.pelnevik.cailianshe.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.framework.common.AppType;
import cn.pelnevik.cailianshe.framework.common.Informer;
import cn.pelnevik.cailianshe.framework.views.UniversalUIActivity;
import cn.pelnevik.cailianshe.framework.views.WarningView;
import cn.pelnevik.cailianshe.framework.views.YXOnClickListener;
import cn.pelnevik.cailianshe.me.MyDownloadActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 下载列表：免费用户直接下载，否则进入商品详情购买
 */
public class DownloadListActivity extends UniversalUIActivity {

	private List<NewsDownloadClass> download;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The starting intent must carry the list under "result".
		download = (List<NewsDownloadClass>) getIntent().getExtras().getSerializable("result");
		initLayoutAndTitle(R.layout.common_listview_activity, "下载列表", null, new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		}, null);
		PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.listview);
		// Pull-to-refresh is switched off; the list never reloads.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setAdapter(new DownloadAdapter());
	}

	private class DownloadAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return download.size();
		}

		@Override
		public Object getItem(int position) {
			return download.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled, so the text and click target below are set again on every
				// call.
				convertView = LayoutInflater.from(DownloadListActivity.this).inflate(R.layout.common_listview_item, null);
			}
			final NewsDownloadClass item = download.get(position);
			((TextView) convertView.findViewById(R.id.textview_detail)).setText(item.getName() + "    " + item.getPrice());
			// A new listener per bind captures this row's item, so a recycled view never acts on
			// its old item.
			convertView.findViewById(R.id.relativelayout_one_line_listview_item).setOnClickListener(new YXOnClickListener() {
				@Override
				public void onNewClick(View v) {
					CheckfreeProtocol.getInstance().startLogin(new CheckfreeInformer(item));
				}
			});
			return convertView;
		}
	}

	private class CheckfreeInformer implements Informer {
		private final NewsDownloadClass item;

		CheckfreeInformer(NewsDownloadClass item) {
			this.item = item;
		}

		@Override
		public void informer(int type, AppType appType) {
			DnCheckfreeProtocol result = (DnCheckfreeProtocol) appType;
			// type is the request result code; anything but 1 is shown with WarningView's text for
			// that code.
			if (type != 1) {
				new WarningView().toast(DownloadListActivity.this, type, null);
			} else if (!result.getSuccess().equals("true")) {
				new WarningView().toast(DownloadListActivity.this, result.getErrorMsg());
			} else if (result.isfree()) {
				// Saved under filename with end appended.
				MyDownloadActivity.download(DownloadListActivity.this, item.getUrl(), item.getFilename() + item.getEnd());
			} else {
				// Paid files go to the detail screen, which gets the same fields the free path
				// uses plus name and price.
				Intent intent = new Intent(DownloadListActivity.this, CommodityDetailActivity.class);
				intent.putExtra("name", item.getName());
				intent.putExtra("price", item.getPrice());
				intent.putExtra("url", item.getUrl());
				intent.putExtra("filename", item.getFilename());
				intent.putExtra("end", item.getEnd());
				startActivity(intent);
			}
		}
	}
}
