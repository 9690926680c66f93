/*
 * Screen for submitting a bid on one project. The user enters a price, a reason and a contact
 * number, and picks a date. The right title button checks the three text fields and, if none is
 * blank, shows a cancelable progress dialog. It then passes the values, with the "projectid"
 * intent extra, to the ReleaseBidProtocol singleton. The reply comes back through LoginInformer,
 * which closes the dialog and either finishes on success or shows a toast. Cancelling the dialog
 * calls stopLogin. strStartDate is shared by the date click handler and its listener, so the
 * picker reopens at the last chosen date.
 */
package cn.pelnevik.cailianshe.forum;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class ReleaseBidActivity extends UniversalUIActivity {
	
	private static final String TAG = ReleaseBidActivity.class.getSimpleName();
	
	private Dialog mLoginProgressDialog;
	private LinearLayout					startDateLayout;
	/**
	 * These fields are static, so they point at the views of the most recently created instance;
	 * initView assigns them, and the submit listener reads them on each click.
	 */
	private static EditText mEditExcuse;
	private static EditText mEditPrice;
	private static EditText mEditTel;
	
	private DnLoginProtocol			loginResult;
	/**
	 * Stays empty until a date is picked; while empty, the picker opens at today's date from
	 * mCalendar.
	 */
	private String				strStartDate	= "";
	private Calendar 			mCalendar;
	private TextView			startDateTex;
	/**
	 * getStringExtra returns null when the launching intent has no "projectid" extra, and that
	 * null is passed on to the request unchanged.
	 */
	private String projectid = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCalendar = Calendar.getInstance();
		projectid = getIntent().getStringExtra("projectid");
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
		// The first listener (left title button) only finishes the screen; the second (right
		// button, labelled for submitting the bid) validates and sends.
		initLayoutAndTitle(R.layout.release_bid_activity, "参与竞标", "提交竞标", new YXOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				finish();
			}
		}, new YXOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				// Checks run in the order price, reason, phone; only the first blank field is
				// reported and nothing is sent. Trimming makes an input of spaces count as blank.
				if(mEditPrice.getText().toString().trim().length()<=0){
					new WarningView().toast(ReleaseBidActivity.this,
							"报价不能为空");
				}else if(mEditExcuse.getText().toString().trim().length()<=0){
					new WarningView().toast(ReleaseBidActivity.this,
							"竞标理由不能为空");
				}else if(mEditTel.getText().toString().trim().length()<=0){
					new WarningView().toast(ReleaseBidActivity.this,
							"联系方式不能为空");
				}else{
				mLoginProgressDialog = ProgressDialog.show(ReleaseBidActivity.this,
						getResources().getString(R.string.please_wait), "提交竞标中");
				// A cancelled dialog stops the request through stopLogin, which also discards the
				// singleton.
				mLoginProgressDialog.setCancelable(true);
				mLoginProgressDialog.setOnCancelListener(new Dialog.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						ReleaseBidProtocol.getInstance().stopLogin();
					}
				});

				// Arguments must follow startLogin's order: tel, projectid, completetime, price,
				// excuse. The date is read from startDateTex, not strStartDate, so if no date was
				// picked the view's initial text is sent.
				ReleaseBidProtocol.getInstance().startLogin(mEditTel.getText().toString().trim(),
						projectid,startDateTex.getText().toString(),
						mEditPrice.getText().toString().trim(),mEditExcuse.getText().toString().trim(),
						new LoginInformer());
				}
				
			}
		});
		
		mEditExcuse = (EditText) findViewById(R.id.edit_excuse);
		mEditPrice = (EditText) findViewById(R.id.edittext_myprice);
		mEditTel = (EditText)findViewById(R.id.edittext_tel);
		startDateLayout = (LinearLayout) findViewById(R.id.relativelayout_start_date);
		startDateTex = (TextView) findViewById(R.id.text_start_date_set);
		startDateLayout.setOnClickListener(new YXOnClickListener() {
			int	year, month, day;

			@Override
			public void onNewClick(View v) {
				// A stored date is split by GpsUtils.getDateBytes into year, month and day at
				// indexes 0, 1 and 2. The month is reduced by one to match the zero-based
				// Calendar.MONTH used on the empty branch, so a stored month of 3 opens the picker
				// at 2.
				year = strStartDate.length() == 0 ? mCalendar.get(Calendar.YEAR)
						: GpsUtils.getDateBytes(strStartDate)[0];
				month = strStartDate.length() == 0 ? (mCalendar
						.get(Calendar.MONTH)) : (GpsUtils.getDateBytes(strStartDate)[1] - 1);
				day = strStartDate.length() == 0 ? mCalendar.get(Calendar.DATE)
						: GpsUtils.getDateBytes(strStartDate)[2];
				new YXDateView(ReleaseBidActivity.this,
						new YXDateView.DateListener() {

							@Override
							public void onDateChange(int year, int month,
									int day) {
								// Pads the month and day to two digits, so 3 becomes "03" and 12
								// stays "12", giving the text year-MM-dd.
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
	 * Receives the request outcome. Every branch cancels the progress dialog before it shows a
	 * toast.
	 */
	private class LoginInformer implements Informer {
		@Override
		public void informer(int result, AppType obj) throws IOException {
			// A 400 code with no object is reported by its numeric code. Because 400 is not 1, the
			// else branch below then runs as well.
			if (obj == null && result == 400) {
				mLoginProgressDialog.cancel();
				new WarningView().toast(ReleaseBidActivity.this,
						result, null);
			}
			if (result == 1) {
				mLoginProgressDialog.cancel();
				loginResult = (DnLoginProtocol) obj;
				// Success needs a non-null reply whose getSuccess() equals the exact string
				// "true"; only then does the screen close.
				if (loginResult != null && "true".equals(loginResult.getSuccess())) {
					new WarningView().toast(ReleaseBidActivity.this, "提交成功");
					finish();
				}else{
					mLoginProgressDialog.cancel();
					// A null reply gives a toast with a null message; otherwise the server's error
					// message is shown.
					new WarningView().toast(ReleaseBidActivity.this, loginResult == null ? null : loginResult.getErrorMsg());
				}
			} else {
				mLoginProgressDialog.cancel();
				new WarningView().toast(ReleaseBidActivity.this, result, null);
			}
		}
	}
}
