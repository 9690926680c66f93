/*
 * Lists the cities of the province id stored in PrefsSys and returns the tapped city's name to the
 * caller. On create it shows a cancellable progress dialog and starts a CityProtocol request;
 * cancelling the dialog stops that request. LoginInformer receives the reply. On result 1 with
 * success "true", it puts a fixed first entry with id "0" ahead of the server's cities, filling
 * two parallel name and id lists, and then rebuilds the adapter. Each row handles its own tap,
 * returning that row's name with result code 1 before finishing.
 */
package cn.pelnevik.cailianshe.me;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.framework.common.AppType;
import cn.pelnevik.cailianshe.framework.common.Informer;
import cn.pelnevik.cailianshe.framework.preferences.PrefsSys;
import cn.pelnevik.cailianshe.framework.views.UniversalUIActivity;
import cn.pelnevik.cailianshe.framework.views.WarningView;
import cn.pelnevik.cailianshe.framework.views.YXOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;

public class CityActivity extends UniversalUIActivity {
	private static final String TAG = CityActivity.class.getSimpleName();

	private PullToRefreshListView listView;

	/**
	 * Parallel to cityIds: the same index refers to the same city in both lists.
	 */
	private ArrayList<String> cityNames = new ArrayList<String>();

	private ArrayList<String> cityIds = new ArrayList<String>();

	private NearbyAdapter mAdapter;

	private DnCityProtocol loginResult;

	private Dialog mLoginProgressDialog;

	private String mainBrand = "";

	private boolean recycleFlag;

	// 条目点击由每行的布局自行处理
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		initLayoutAndTitle(R.layout.common_listview_activity, "选择城市", null, new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		}, null);
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		// Pull-to-refresh is turned off, so the widget acts as a plain list.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setOnItemClickListener(itemClickListener);
		mLoginProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait),
				getResources().getString(R.string.loading));
		mLoginProgressDialog.setCancelable(true);
		mLoginProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				CityProtocol.getInstance().stopLogin();
			}
		});

		CityProtocol.getInstance().startLogin(PrefsSys.getProvinceid(), new LoginInformer());
	}

	// 处理返回键的状态
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on back, then still passes the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private class LoginInformer implements Informer {

		@Override
		public void informer(int result, AppType obj) throws IOException {
			// A null object with code 400 cancels the dialog and shows a toast chosen by the
			// result code.
			if (obj == null && result == 400) {
				mLoginProgressDialog.cancel();
				new WarningView().toast(CityActivity.this, result, null);
			}
			if (result == 1) {
				mLoginProgressDialog.cancel();
				loginResult = (DnCityProtocol) obj;
				// Success is the string "true", compared by equals, so getSuccess must return a
				// non-null value here.
				if (loginResult != null && loginResult.getSuccess().equals("true")) {
						// The fixed entry always sits at index 0, so server cities start at index
						// 1 in both lists.
						cityNames.add("不限");
						cityIds.add("0");
					for (DnCityProtocol.CityData city : loginResult.getCity()) {
						cityNames.add(city.getName());
						cityIds.add(city.getId());
					}
					resetAdapter();
				} else {
					mLoginProgressDialog.cancel();
					new WarningView().toast(CityActivity.this, loginResult.getErrorMsg());
				}
			} else {
				mLoginProgressDialog.cancel();
				new WarningView().toast(CityActivity.this, result, null);
			}
		}
	}

	/**
	 * A new adapter is attached on each call and reads the shared lists directly, so it reflects
	 * everything appended so far.
	 */
	public void resetAdapter() {
		mAdapter = new NearbyAdapter();
		listView.setAdapter(mAdapter);
	}

	private class NearbyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cityNames.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are read from cityNames by position, not through getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when none is recycled; a recycled row reuses the views
			// cached in its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(CityActivity.this).inflate(R.layout.common_1_line_listview_item,
						null);
				holder = new ViewHolder();
				holder.tx = (TextView) convertView.findViewById(R.id.text_one_line_item);
				holder.layout = (RelativeLayout) convertView.findViewById(R.id.relativelayout_one_line_listview_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tx.setText(cityNames.get(position));
			// The listener is set again on every bind so a recycled row returns the name at its
			// current position rather than a stale one.
			holder.layout.setOnClickListener(new YXOnClickListener() {
				@Override
				public void onNewClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("city", cityNames.get(position));
					setResult(1, intent);
					finish();
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView tx;
			RelativeLayout layout;
		}

	}
}
