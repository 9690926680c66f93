/*
 * Lists the files in the current user's download folder and saves downloads into that same folder.
 * The folder sits under the app's private files directory and is named after
 * PrefsSys.getUserName(), so each user name has its own list. onCreate reads the folder once, so a
 * file that finishes downloading while this screen is open shows only after the screen is
 * reopened. The static download method can be called with any context and reports its outcome in a
 * toast.
 */
package cn.pelnevik.cailianshe.me;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.framework.http.HttpUtils;
import cn.pelnevik.cailianshe.framework.preferences.PrefsSys;
import cn.pelnevik.cailianshe.framework.views.UniversalUIActivity;
import cn.pelnevik.cailianshe.framework.views.WarningView;
import cn.pelnevik.cailianshe.framework.views.YXOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import org.apache.http.Header;

import java.io.File;

/**
 * 我的下载：当前用户已下载的文件
 */
public class MyDownloadActivity extends UniversalUIActivity {

	private String[] files;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// File.list() gives null when the folder does not exist yet or cannot be read; the empty
		// array keeps getCount at 0.
		files = dir(this).list();
		if (files == null) {
			files = new String[0];
		}
		// Only the back button shows: the null right text hides the right button.
		initLayoutAndTitle(R.layout.common_listview_activity, "我的下载", null, new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		}, null);
		PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.listview);
		// Pulling is turned off because the list is read only once, in onCreate.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return files.length;
			}

			@Override
			public Object getItem(int position) {
				return files[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(MyDownloadActivity.this).inflate(R.layout.common_1_line_listview_item, null);
				}
				((TextView) convertView.findViewById(R.id.text_one_line_item)).setText(files[position]);
				return convertView;
			}
		});
	}

	/**
	 * Both the listing and download go through this one path, so they always agree on the folder.
	 */
	private static File dir(Context context) {
		return new File(context.getFilesDir(), "download/" + PrefsSys.getUserName());
	}

	/**
	 * 下载文件到当前用户的下载目录
	 */
	public static void download(Context context, String url, String name) {
		// The callbacks show their toasts on the application context, which outlives the screen
		// that started the download.
		final Context app = context.getApplicationContext();
		// mkdirs creates the folder for a user's first download, before the handler writes into
		// it; it does nothing when the folder exists.
		dir(app).mkdirs();
		HttpUtils.get(url, new FileAsyncHttpResponseHandler(new File(dir(app), name)) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				new WarningView().toast(app, "下载完成");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				// A failed download deletes its partial file, so it does not show up in the list.
				file.delete();
				new WarningView().toast(app, "下载失败");
			}
		});
	}
}
