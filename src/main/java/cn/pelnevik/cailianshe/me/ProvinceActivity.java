/*
 * Shows the province picker and returns the chosen province to the caller. initView shows a
 * cancelable wait dialog and starts a ProvinceProtocol request; cancelling the dialog stops that
 * request. A reply with success "true" fills two parallel lists, led by a "不限" row with id "0",
 * and then installs a fresh adapter. Tapping a row returns "province" and "provinceId" with result
 * code 1 and closes the screen.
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
import cn.pelnevik.cailianshe.framework.views.UniversalUIActivity;
import cn.pelnevik.cailianshe.framework.views.WarningView;
import cn.pelnevik.cailianshe.framework.views.YXOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 选择省份界面
 */
public class ProvinceActivity extends UniversalUIActivity {
    private PullToRefreshListView listView;
    private NearbyAdapter         mAdapter;
    private static final String TAG                  = ProvinceActivity.class.getSimpleName();
    private DnProvinceProtocol		loginResult;
    private Dialog                  mLoginProgressDialog;
    private boolean                 recycleFlag;
    private String                  mainBrand        = "";// 前一个页面带来
    /**
     * Parallel to provinceIds: index i in both lists describes the same row, and index 0 is "不限"
     * with id "0".
     */
    private ArrayList<String>       provinceNames    = new ArrayList<String>();
    private ArrayList<String>       provinceIds      = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainBrand = this.getIntent().getStringExtra("brand");
        recycleFlag = this.getIntent().getBooleanExtra("recycleFlag", false);
        initView();

    }

    private void initView() {

        initLayoutAndTitle(R.layout.common_listview_activity, "选择省份", null, new YXOnClickListener() {

            @Override
            public void onNewClick(View v) {

                finish();
            }
        }, null);

        listView = (PullToRefreshListView) findViewById(R.id.listview);
        // Pull-to-refresh gestures are turned off; the list is filled once per screen.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        // This listener does nothing; selection is handled by each row layout's click listener in
        // getView.
        listView.setOnItemClickListener(itemClickListener);
        mLoginProgressDialog = ProgressDialog.show(ProvinceActivity.this,
                getResources().getString(R.string.please_wait), getResources().getString(R.string.loading));
        mLoginProgressDialog.setCancelable(true);
        // Cancelling the dialog stops the request and resets the ProvinceProtocol singleton.
        mLoginProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
        		ProvinceProtocol.getInstance().stopLogin();
            }
        });
        ProvinceProtocol.getInstance().startLogin(new LoginInformer());

    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen without calling setResult, so the caller receives the default
        // cancelled result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A fresh adapter is made each time; it reads the activity's two lists directly.
     */
    public void resetAdapter() {
        mAdapter = new NearbyAdapter();
        listView.setAdapter(mAdapter);
    }
    private class LoginInformer implements Informer {
    	@Override
    	public void informer(int result, AppType obj) throws IOException {
    		// A 400 code with no parsed object also reaches the else branch below, because it is
    		// not 1.
    		if (obj==null&&result == 400) {// 返回失败
    			mLoginProgressDialog.cancel();
    			new WarningView().toast(ProvinceActivity.this, result, null);
    		}
    		if (result == 1) {// 服务器返回成功
    			mLoginProgressDialog.cancel();
    			loginResult = (DnProvinceProtocol) obj;
    			// getSuccess is dereferenced directly, so the parsed reply must carry "success".
    			if (loginResult != null && loginResult.getSuccess().equals("true")) {
    				// Rows get the "不限" entry first. For example, two provinces from the server
    				// give three rows, with positions 1 and 2 mapping to the server's order.
    				provinceNames.add("不限");
    				provinceIds.add("0");
    				for (DnProvinceProtocol.ProvinceData province: loginResult.getProvince()) {
    					provinceNames.add(province.getName());
    					provinceIds.add(province.getId());
    				}
    				resetAdapter();
    			} else {
    				mLoginProgressDialog.cancel();
    				// When success is not "true", the server's errorMsg is shown as the message.
    				new WarningView().toast(ProvinceActivity.this,loginResult.getErrorMsg());
    			}
    		} else {
    			mLoginProgressDialog.cancel();
    			// Any result code other than 1 is passed to WarningView to show.
    			new WarningView().toast(ProvinceActivity.this, result, null);
    		}
    		
    	}
    	
    }
   
    
    /**
     * Row count and text come straight from provinceNames, so the lists must be filled before this
     * adapter is set.
     */
    private class NearbyAdapter extends BaseAdapter {



        @Override
        public int getCount() {

            return provinceNames.size();
        }

        @Override
        public Object getItem(int position) {
            // Always null; rows are looked up by position in the two lists instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycles row views: a new row stores its ViewHolder as the tag, and a reused row
            // gets it back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(ProvinceActivity.this).inflate(
                        R.layout.common_1_line_listview_item, null);
                viewHolder = new ViewHolder();

                viewHolder.tx = (TextView) convertView.findViewById(R.id.text_one_line_item);
                RelativeLayout layout = (RelativeLayout) convertView
                        .findViewById(R.id.relativelayout_one_line_listview_item);
                viewHolder.layout = layout;
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tx.setText(provinceNames.get(position));
            // A new listener is set on every bind and captures this position, so a recycled row
            // returns its current entry. Tapping position 0 returns "不限" and "0".
            viewHolder.layout.setOnClickListener(new YXOnClickListener() {

                @Override
                public void onNewClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("province",provinceNames.get(position));
                    intent.putExtra("provinceId",provinceIds.get(position));
                    // Callers must check for result code 1, which differs from RESULT_OK (-1).
                    setResult(1, intent);
                    finish();
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView        tx;
            RelativeLayout layout;
        }

    }
}
