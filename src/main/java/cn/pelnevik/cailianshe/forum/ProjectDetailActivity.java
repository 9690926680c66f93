/*
 * Shows one project's details and its bids. The caller's intent supplies the project id and the
 * header fields. Every resume shows a cancelable progress dialog and asks the shared
 * ProjectdetailProtocol for the details. DetailInformer receives the parsed
 * DnProjectdetailProtocol, fills the header views, hides actions that no longer apply and installs
 * a NearbyAdapter that reads bids straight from the stored result. The project owner can pick a
 * winner from a bid row through ChoosebidwinnerProtocol, and on success ChooseBidwinnerInformer
 * calls onResume to reload everything. The bid and reward actions open their screens only when
 * PrefsSys reports a web login; otherwise they open LoginActivity.
 */
package cn.pelnevik.cailianshe.forum;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.framework.common.AppType;
import cn.pelnevik.cailianshe.framework.common.Informer;
import cn.pelnevik.cailianshe.framework.preferences.PrefsSys;
import cn.pelnevik.cailianshe.framework.views.DialogView;
import cn.pelnevik.cailianshe.framework.views.UniversalUIActivity;
import cn.pelnevik.cailianshe.framework.views.WarningView;
import cn.pelnevik.cailianshe.framework.views.YXOnClickListener;
import cn.pelnevik.cailianshe.login.DnLoginProtocol;
import cn.pelnevik.cailianshe.login.LoginActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;

public class ProjectDetailActivity extends UniversalUIActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{

    private static final String TAG = ProjectDetailActivity.class.getSimpleName();
    
 	private NearbyAdapter mAdapter;
 	private PullToRefreshListView listView;
    private Dialog mLoginProgressDialog;
    /**
     * Latest detail response. It stays null until DetailInformer gets result 1, and NearbyAdapter
     * reads bids from it on every call, so the adapter must not be attached before this is set.
     */
    private DnProjectdetailProtocol detailResult;
    private DnLoginProtocol loginResult;
    
    private String projectid = "";
    private String title = "";
    private String phone = "";
    private String head = "";
    private String time = "";
    private String budget = "";
    
    private TextView txtTitle,txtTime,txtTel,txtNickname,txtDate,txtContent,txtResult,txtBudget,txtRewardStatus;
    private Button btnReward;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any extra missing from the intent turns the field into null, replacing the empty-string
        // default.
        projectid = getIntent().getStringExtra("projectid");
        title = getIntent().getStringExtra("title");
        head = getIntent().getStringExtra("head");
        phone = getIntent().getStringExtra("phone");
        time = getIntent().getStringExtra("time");
        budget = getIntent().getStringExtra("budget");
        initView();
    }

    @Override
    public void onResume(){
        super.onResume();
        //loading progress  dialog
        mLoginProgressDialog = ProgressDialog.show(this,getResources().getString(R.string.please_wait), getResources().getString(R.string.loading));
        // Cancelable so the user can abort the load; cancelling calls stopLogin, which drops the
        // protocol's shared instance and stops the request.
        mLoginProgressDialog.setCancelable(true);
        mLoginProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface arg) {
                ProjectdetailProtocol.getInstance().stopLogin();
            }
        });
        // This runs on every resume, so coming back from the bid, reward or login screens reloads
        // the details and the bid list.
        ProjectdetailProtocol.getInstance().startLogin(projectid, new DetailInformer());
    }
    
    @Override
    public void onPause(){
        super.onPause();
    }
    
    private void initView(){
    	// Passes null as the right title-button text when the project's phone equals the stored
    	// user name, so the owner gets no bid label. The first listener closes the screen and the
    	// second handles the right button.
    	initLayoutAndTitle(R.layout.project_detail_activity, getResources().getString(R.string.remark_list_activity_title),phone.equals(PrefsSys.getUserName())?null:"参与竞标", new YXOnClickListener() {
              @Override
              public void onNewClick(View v) {
                  finish();
              }
          },new YXOnClickListener() {
              @Override
              public void onNewClick(View v) {
            	  // Without a web login the user is sent to LoginActivity instead; returning here
            	  // later passes through onResume and reloads the page.
            	  if(PrefsSys.getIsWebLogin()){
            		  Intent intent = new Intent();
                      intent.putExtra("projectid", projectid);
                      intent.setClass(ProjectDetailActivity.this, ReleaseBidActivity.class);
                      startActivity(intent);
            	  }else {
		              Intent intent=new Intent();
		              intent.setClass(ProjectDetailActivity.this, LoginActivity.class);
		              startActivity(intent);
            	  }
              }
			});
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(itemClickListener);
        // Pulling is disabled, and this class never registers itself as the list's refresh
        // listener, so the two pull callbacks below are not driven by the list.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        // 创建ListView头部
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        // The header is inflated with the list as parent but not attached, then added as a list
        // header so it scrolls above the bid rows.
        View header = getLayoutInflater().inflate(R.layout.list_header_projectdetail, listView,false);
        header.setLayoutParams(layoutParams);
        ListView lv = listView.getRefreshableView();
        lv.addHeaderView(header);
        txtTitle = (TextView) findViewById(R.id.textview_title);
        txtNickname = (TextView) findViewById(R.id.textview_nickname);
        txtDate = (TextView) findViewById(R.id.textview_date);
        txtTel = (TextView) findViewById(R.id.textview_tel);
        txtContent = (TextView) findViewById(R.id.textview_content);
        txtTime = (TextView) findViewById(R.id.textview_time);
        txtResult = (TextView) findViewById(R.id.textview_result);
        txtBudget = (TextView) findViewById(R.id.textview_budget);
        txtRewardStatus = (TextView) findViewById(R.id.textview_reward);
        btnReward = (Button) findViewById(R.id.button_inside_2);
        // DetailInformer later hides this button unless the viewer owns the project and the
        // project status is 0.
        btnReward.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				if(PrefsSys.getIsWebLogin()){
	       		  	Intent intent = new Intent();
	                intent.putExtra("projectid", projectid);
	                intent.setClass(ProjectDetailActivity.this, RewardActivity.class);
	                startActivity(intent);
				}else {
	       		  	Intent intent = new Intent(ProjectDetailActivity.this,LoginActivity.class);
	       		  	startActivity(intent);
				}
			}
		});
    }
    
    /**
     * Row taps are received and ignored.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	};
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Back finishes the activity, and the event is still passed on to the superclass.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            }
            return super.onKeyDown(keyCode, event);
    }
    
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		// Posts an empty task after 3000 ms; a pull causes nothing else.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		}, 3000);
	}

	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		}, 3000);
	}
	
	/**
	 * Called only after a successful detail response. A new adapter each time makes the list
	 * re-read the current detailResult.
	 */
	public void resetAdapter() {
		mAdapter = new NearbyAdapter();
		listView.setAdapter(mAdapter);
	}

	/**
	 * Serves rows straight from detailResult's bid list, so the row count is that list's size.
	 * getItem gives null, and each row's id is its position.
	 */
	private class NearbyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return detailResult.getBiddata().size();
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
		public View getView(final int position, View convertView, ViewGroup viewGroup) {
			ViewHolder holder;
			// Inflates a row and caches its child views in a ViewHolder stored as the tag;
			// recycled rows reuse the cached holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(ProjectDetailActivity.this).inflate(R.layout.bid_listview_item, null);
				holder = new ViewHolder();
				holder.txtUsername = (TextView) convertView.findViewById(R.id.textview_username);
				holder.txtTime = (TextView) convertView.findViewById(R.id.textview_time);
				holder.txtPrice = (TextView) convertView.findViewById(R.id.textview_price);
				holder.txtExcuse = (TextView) convertView.findViewById(R.id.textview_excuse);
				holder.txtTel = (TextView) convertView.findViewById(R.id.textview_tel);
				holder.txtRelease = (TextView) convertView.findViewById(R.id.textview_release);
				holder.btnChooseBid = (Button) convertView.findViewById(R.id.button_inside_1);
				holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linearlayout_buttons);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			//只有我发的项目而且项目状态未结束时显示“选为中标人”
			if(PrefsSys.getIsWebLogin()&&phone.equals(PrefsSys.getUserName())&&(detailResult.getBidwinner()==null||detailResult.getBidwinner().equals(""))){
				holder.linearLayout.setVisibility(View.VISIBLE);
				holder.btnChooseBid.setOnClickListener(new YXOnClickListener(){
					@Override
					public void onNewClick(View v) {
				  		DialogView dv = new DialogView(ProjectDetailActivity.this,new DialogView.ConfirmListener(){
							@Override
							public void onClick() {
								// The listener captures position, so confirming on row 2 sends the
								// phone from getBiddata().get(2) together with projectid. The
								// reply goes to ChooseBidwinnerInformer.
								ChoosebidwinnerProtocol.getInstance().startLogin(detailResult.getBiddata().get(position).getPhone(), projectid, new ChooseBidwinnerInformer());
							}}, "确定选为中标人？");
						dv.show();
						dv.setConfirmBtnText(R.string.confirm);
					}
					
				});
			}
			
			holder.txtUsername.setText(detailResult.getBiddata().get(position).getNickname());
			holder.txtTime.setText(detailResult.getBiddata().get(position).getCompletetime());
			holder.txtPrice.setText(detailResult.getBiddata().get(position).getPrice());
			holder.txtExcuse.setText(detailResult.getBiddata().get(position).getExcuse());
			holder.txtTel.setText(detailResult.getBiddata().get(position).getTel());
			holder.txtRelease.setText(detailResult.getBiddata().get(position).getBidtime());
			return convertView;
		}

		class ViewHolder {
        	TextView txtUsername;
        	TextView txtTime;
        	TextView txtPrice;
        	TextView txtTel;
        	TextView txtExcuse;
        	TextView txtRelease;
        	LinearLayout linearLayout;
        	Button btnChooseBid;
		}
	}
	
	// 信息返回接口
    private class DetailInformer implements Informer {

        @Override
        public void informer(int result, AppType obj) throws IOException{
            // A null object with result 400 cancels the dialog and shows a toast for that code.
            // Because result is then not 1, the final else branch runs as well.
            if(obj == null && result == 400){
                mLoginProgressDialog.cancel();
                new WarningView().toast(ProjectDetailActivity.this,result,null);
            }
            
            if(result == 1){
                detailResult = (DnProjectdetailProtocol)obj;
                // Success needs both result 1 and a success field equal to the string "true".
                // Anything else shows the server's error message, or a null message if nothing was
                // parsed.
                if(detailResult != null && "true".equals(detailResult.getSuccess())){
                	mLoginProgressDialog.cancel();
                	txtNickname.setText(detailResult.getNickname());
					txtTitle.setText(title);
					txtTime.setText(time);
					txtContent.setText(detailResult.getContent());
					txtBudget.setText(budget);
					txtDate.setText(detailResult.getCompletetime());
					txtTel.setText(detailResult.getTel());
					// Project status 0 selects the first reward label; any other value selects the
					// second.
					txtRewardStatus.setText(detailResult.getProjectstatus() == 0?"未托管赏金":"已托管赏金");
					// The reward button remains only for the owner while the status is 0.
					if(!phone.equals(PrefsSys.getUserName())||detailResult.getProjectstatus() != 0)
						btnReward.setVisibility(View.GONE);
					// A non-empty winner ends bidding. The message depends on whether the winner
					// is the current user, and in both cases the right title button is hidden.
					if(detailResult.getBidwinner() != null&&!detailResult.getBidwinner().equals("")){
						if(detailResult.getBidwinner().equals(PrefsSys.getUserName())){
							txtResult.setText("您已成功成为本项目的中标人");
							btnTitleRight = (Button) findViewById(R.id.button_common_right);
							btnTitleRight.setVisibility(View.GONE);
						}else{
							txtResult.setText(detailResult.getBidwinner()+"已中标");
							btnTitleRight = (Button) findViewById(R.id.button_common_right);
							btnTitleRight.setVisibility(View.GONE);
						}
					}
					// The adapter is attached only now because it dereferences detailResult.
					resetAdapter();
            	}else{
            		mLoginProgressDialog.cancel();
                    // 普通结果提示框
                    new WarningView().toast(ProjectDetailActivity.this,detailResult == null ? null : detailResult.getErrorMsg());
            	}
            }else{
            	mLoginProgressDialog.cancel();
                // 普通结果提示框
                new WarningView().toast(ProjectDetailActivity.this,result,null);
            }
            
        }
        
    }
    
    // 信息返回接口
    private class ChooseBidwinnerInformer implements Informer {

        /**
         * Handles the reply to choosing a winner, using the same result-code branches as
         * DetailInformer.
         */
        @Override
        public void informer(int result, AppType obj) throws IOException{
            if(obj == null && result == 400){
                mLoginProgressDialog.cancel();
                new WarningView().toast(ProjectDetailActivity.this,result,null);
            }
            
            if(result == 1){
                loginResult = (DnLoginProtocol)obj;
                if(loginResult != null && "true".equals(loginResult.getSuccess())){
                	// 普通结果提示框
                	mLoginProgressDialog.cancel();
                    new WarningView().toast(ProjectDetailActivity.this,"选择中标人成功！");
                	// Calling onResume directly shows a new progress dialog and requests the
                	// details again, so the header then shows the winner.
                	onResume();
            	}else{
            		mLoginProgressDialog.cancel();
                    // 普通结果提示框
                    new WarningView().toast(ProjectDetailActivity.this,loginResult == null ? null : loginResult.getErrorMsg());
            	}
            }else{
            	mLoginProgressDialog.cancel();
                // 普通结果提示框
                new WarningView().toast(ProjectDetailActivity.this,result,null);
            }
            
        }
    }
}
