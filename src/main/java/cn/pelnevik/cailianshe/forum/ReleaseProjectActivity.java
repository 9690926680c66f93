/*
 * Screen for publishing a project. The user enters a title, content and contact number, picks a
 * project type and a budget range from two spinners, and chooses start and end dates. The right
 * title button checks the three text fields and, if none is blank, shows a cancelable progress
 * dialog. It then sends the selected spinner strings and the date texts to the
 * ReleaseprojectProtocol singleton. LoginInformer closes the dialog and either finishes on success
 * or shows a toast. Each date picker shares one string field with its listener, so it reopens at
 * the date last chosen.
 */
package cn.pelnevik.cailianshe.forum;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.framework.common.AppType;
import cn.pelnevik.cailianshe.framework.common.Informer;
import cn.pelnevik.cailianshe.framework.utils.GpsUtils;
import cn.pelnevik.cailianshe.framework.views.UniversalUIActivity;
import cn.pelnevik.cailianshe.framework.views.WarningView;
import cn.pelnevik.cailianshe.framework.views.YXDateView;
import cn.pelnevik.cailianshe.framework.views.YXOnClickListener;
import cn.pelnevik.cailianshe.login.DnLoginProtocol;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Calendar;

public class ReleaseProjectActivity extends UniversalUIActivity {
	
	private static final String TAG = ReleaseProjectActivity.class.getSimpleName();
	
	private Dialog mLoginProgressDialog;
	private LinearLayout					startDateLayout,endDateLayout;
	/**
	 * Static, so these point at the views of the most recently created instance. initView assigns
	 * them, and the submit listener reads them on each click.
	 */
	private static EditText mEditContent ;
	private static EditText mEditTitle;
	private static EditText mEditTel;
	
	private DnLoginProtocol			loginResult;
	private String				strStartDate	= "";
	private String				strEndDate	= "";
	private Calendar 			mCalendar;
	private TextView			startDateTex,endDateTex;
	private static Spinner budTypeSpin;
	private static Spinner projectTypeSpin;
	/**
	 * The spinner's selected position indexes this array, and the text itself is sent, not the
	 * index. Reordering entries changes what position maps to which value.
	 */
	private String[] projectTypes = {"一般项目","课题","论文","招聘","报告","求资料","求数据","写书","物品买卖","其它"};
	/**
	 * These are budget range labels, sent as displayed. The adapter shows them in this order,
	 * highest first.
	 */
	private String[] budgetTypes = {"10万元以上","5万—10万","2万—5万","1万—2万","5000—1万","3000—5000","1000—3000","500—1000","100—500"};
	private ArrayAdapter<String> adapterBud;
	private ArrayAdapter<String> adapterType;
	/**
	 * Both positions stay 0 here, so each spinner starts on its first entry.
	 */
	private int selectTypePos = 0;
	private int selectBudPos = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCalendar = Calendar.getInstance();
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

	private void initView(){
		initLayoutAndTitle(R.layout.release_project_activity, "发布项目", "发布", new YXOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				finish();
			}
		}, new YXOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				// Checks run in the order title, content, phone; only the first blank field is
				// reported and nothing is sent. Input made only of spaces counts as blank.
				if(mEditTitle.getText().toString().trim().length()<=0){
					new WarningView().toast(ReleaseProjectActivity.this,
							"帖子标题不能为空");
				}else if(mEditContent.getText().toString().trim().length()<=0){
					new WarningView().toast(ReleaseProjectActivity.this,
							"帖子内容不能为空");
				}else if(mEditTel.getText().toString().trim().length()<=0){
					new WarningView().toast(ReleaseProjectActivity.this,
							"联系方式不能为空");
				}else{
				mLoginProgressDialog = ProgressDialog.show(ReleaseProjectActivity.this,
						getResources().getString(R.string.please_wait), "项目发布中");
				// Cancelling the dialog stops the request through stopLogin, which also discards
				// the protocol singleton.
				mLoginProgressDialog.setCancelable(true);
				mLoginProgressDialog.setOnCancelListener(new Dialog.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						ReleaseprojectProtocol.getInstance().stopLogin();
					}
				});

				// Arguments follow startLogin's order: type, title, content, start date, end date,
				// budget, phone. The dates are read from the text views, so an unpicked date sends
				// the view's initial text.
				ReleaseprojectProtocol.getInstance().startLogin(projectTypes[projectTypeSpin.getSelectedItemPosition()],
						mEditTitle.getText().toString().trim(),
						mEditContent.getText().toString().trim(),
						startDateTex.getText().toString().trim(),
						endDateTex.getText().toString().trim(),
						budgetTypes[budTypeSpin.getSelectedItemPosition()],
						mEditTel.getText().toString().trim(),
						new LoginInformer());
				}
				
			}
		});
		
		mEditContent = (EditText) findViewById(R.id.edit_content);
		mEditTitle = (EditText) findViewById(R.id.edittext_title);
		mEditTel = (EditText)findViewById(R.id.edittext_tel);
		projectTypeSpin = (Spinner) findViewById(R.id.spinner_education_set);
		// The adapter is attached after the initial selection is set. The prompt shown when the
		// spinner opens comes from R.string.please_select.
		projectTypeSpin.setSelection(selectTypePos);
		adapterType = new ArrayAdapter<String>(this, R.layout.common_spinner, projectTypes);
		adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		projectTypeSpin.setAdapter(adapterType);
		projectTypeSpin.setPromptId(R.string.please_select);
		budTypeSpin = (Spinner) findViewById(R.id.spinner_budget_set);
		budTypeSpin.setSelection(selectBudPos);
		adapterBud = new ArrayAdapter<String>(this, R.layout.common_spinner,budgetTypes);
		adapterBud.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		budTypeSpin.setAdapter(adapterBud);
		budTypeSpin.setPromptId(R.string.please_select);
		startDateLayout = (LinearLayout) findViewById(R.id.relativelayout_start_date);
		startDateTex = (TextView) findViewById(R.id.text_start_date_set);
		startDateLayout.setOnClickListener(new YXOnClickListener() {
			int	year, month, day;

			@Override
			public void onNewClick(View v) {
				// While strStartDate is empty the picker opens at today. Otherwise
				// GpsUtils.getDateBytes supplies year, month and day at indexes 0 to 2, and the
				// month is reduced by one to match the zero-based Calendar.MONTH, so a stored
				// month of 7 opens at 6.
				year = strStartDate.length() == 0 ? mCalendar.get(Calendar.YEAR)
						: GpsUtils.getDateBytes(strStartDate)[0];
				month = strStartDate.length() == 0 ? (mCalendar
						.get(Calendar.MONTH)) : (GpsUtils.getDateBytes(strStartDate)[1] - 1);
				day = strStartDate.length() == 0 ? mCalendar.get(Calendar.DATE)
						: GpsUtils.getDateBytes(strStartDate)[2];
				new YXDateView(ReleaseProjectActivity.this,
						new YXDateView.DateListener() {

							@Override
							public void onDateChange(int year, int month,
									int day) {
								// The "00" pattern pads the month and day to two digits, for
								// example 5 to "05", giving year-MM-dd. The result is saved for
								// the next opening and shown in the view.
								DecimalFormat decimal = new DecimalFormat("00");
								StringBuffer sb = new StringBuffer();
								sb.append(year);
								sb.append("-");
								sb.append(decimal.format(month));
								sb.append("-");
								sb.append(decimal.format(day));
								strStartDate = sb.toString();
								startDateTex.setText(strStartDate);
							}
						}, year, month, day);
			}
		});
		// The end date works the same way as the start date but keeps its own strEndDate, so the
		// two pickers never share a value.
		endDateLayout = (LinearLayout) findViewById(R.id.relativelayout_end_date);
		endDateTex = (TextView) findViewById(R.id.text_start_date_set_2);
		endDateLayout.setOnClickListener(new YXOnClickListener() {
			int	year, month, day;

			@Override
			public void onNewClick(View v) {
				// This mirrors the start picker: today while strEndDate is empty, otherwise the
				// stored parts, with the month reduced by one.
				year = strEndDate.length() == 0 ? mCalendar.get(Calendar.YEAR)
						: GpsUtils.getDateBytes(strEndDate)[0];
				month = strEndDate.length() == 0 ? (mCalendar
						.get(Calendar.MONTH)) : (GpsUtils.getDateBytes(strEndDate)[1] - 1);
				day = strEndDate.length() == 0 ? mCalendar.get(Calendar.DATE)
						: GpsUtils.getDateBytes(strEndDate)[2];
				new YXDateView(ReleaseProjectActivity.this,
						new YXDateView.DateListener() {

							@Override
							public void onDateChange(int year, int month,
									int day) {
								// Builds the same zero-padded year-MM-dd text, stored in
								// strEndDate and shown in endDateTex.
								DecimalFormat decimal = new DecimalFormat("00");
								StringBuffer sb = new StringBuffer();
								sb.append(year);
								sb.append("-");
								sb.append(decimal.format(month));
								sb.append("-");
								sb.append(decimal.format(day));
								strEndDate = sb.toString();
								endDateTex.setText(strEndDate);
							}
						}, year, month, day);
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle data) {
		super.onSaveInstanceState(data);
	}

	@Override
	protected void onRestoreInstanceState(Bundle data) {
		super.onRestoreInstanceState(data);
	}

	/**
	 * Receives the publish outcome. Each branch cancels the progress dialog before showing its
	 * toast.
	 */
	private class LoginInformer implements Informer {
		@Override
		public void informer(int result, AppType obj) throws IOException {
			// A 400 code with no object is shown by its numeric code. Because 400 is not 1, the
			// else branch below also runs.
			if (obj == null && result == 400) {
				mLoginProgressDialog.cancel();
				new WarningView().toast(ReleaseProjectActivity.this,
						result, null);
			}
			if (result == 1) {
				mLoginProgressDialog.cancel();
				loginResult = (DnLoginProtocol) obj;
				// Only a non-null reply whose getSuccess() is exactly "true" counts as success and
				// closes the screen.
				if (loginResult != null && "true".equals(loginResult.getSuccess())) {
					new WarningView().toast(ReleaseProjectActivity.this, "发布成功");
					finish();
				}else{
					mLoginProgressDialog.cancel();
					// A null reply gives a toast with a null message; otherwise the server's error
					// text is shown.
					new WarningView().toast(ReleaseProjectActivity.this, loginResult == null ? null : loginResult.getErrorMsg());
				}
			} else {
				mLoginProgressDialog.cancel();
				// Any code other than 1 is passed to WarningView as a number to display.
				new WarningView().toast(ReleaseProjectActivity.this, result, null);
			}
		}
	}
}
