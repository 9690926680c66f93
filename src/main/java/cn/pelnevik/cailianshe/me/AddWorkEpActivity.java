/*
 * Creates or edits one work-experience entry, held as a single string, and returns it to the
 * calling screen. In modify mode the incoming "content" is split into a type label, a date range,
 * an employer and a position, and these prefill the spinner, the two date labels and the text
 * fields. The date pickers fill strStartDate and strEndDate. The confirm button checks all four
 * fields, then joins them back in the same layout onCreate splits, so an edited entry can be
 * reopened and parsed again. Result code 2 marks an edit and 1 a new entry, and the caller's
 * position is sent back with it.
 */
package cn.pelnevik.cailianshe.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.framework.utils.GpsUtils;
import cn.pelnevik.cailianshe.framework.views.UniversalUIActivity;
import cn.pelnevik.cailianshe.framework.views.WarningView;
import cn.pelnevik.cailianshe.framework.views.YXDateView;
import cn.pelnevik.cailianshe.framework.views.YXOnClickListener;

import java.text.DecimalFormat;
import java.util.Calendar;

public class AddWorkEpActivity extends UniversalUIActivity{
	public EditText extSchool, extMajor;
	public Spinner propertySpin;
	public ArrayAdapter<String> propertyadapter;
	private LinearLayout startDateLayout, endDateLayout;
	private TextView startDateTex, endDateTex, btnName;
	private String strStartDate = "", strEndDate = "";
	private Calendar mCalendar;
	/**
	 * Index order is load-bearing: the spinner position indexes this array on confirm, and
	 * onCreate maps the first two labels to 0 and 1 and anything else to 2.
	 */
	public String[] propertyTypes = { "全职", "兼职", "实习" };
	/**
	 * posion is the caller's list position, returned unchanged; it stays 0 for a new entry.
	 * spinnerPos is only set in modify mode.
	 */
	private int posion, spinnerPos;
	private String strWorkep = "", content = "";
	private boolean modify;
	private String[] arrayContent, arrayDate;
	private static final String TAG = AddWorkEpActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCalendar = Calendar.getInstance();
		modify = getIntent().getBooleanExtra("modify", false);
		if (modify) {
			posion = getIntent().getIntExtra("position", 0);
			content = getIntent().getStringExtra("content");
			// Expected form is "type  start~end  employer  position", with two spaces between
			// parts. For example, "X  2015-03-01~2016-07-01  Acme  Engineer" gives 4 parts, and
			// part 1 gives 2 dates. The string must have at least two parts and a "~" in the
			// second.
			arrayContent = content.split("  ");
			arrayDate = arrayContent[1].split("~");
			// Any first part that matches neither of the first two labels selects index 2.
			if (arrayContent[0].equals("全职"))
				spinnerPos = 0;
			else if (arrayContent[0].equals("兼职"))
				spinnerPos = 1;
			else
				spinnerPos = 2;
		}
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

	private void initView() {
		initLayoutAndTitle(R.layout.add_workep_activity, null, null, null, null);
		extSchool = (EditText) findViewById(R.id.edittext_school);
		extMajor = (EditText) findViewById(R.id.edittext_major);
		propertySpin = (Spinner) findViewById(R.id.spinner_marriage_set);
		propertyadapter = new ArrayAdapter<String>(this, R.layout.common_spinner, propertyTypes);
		propertyadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		propertySpin.setAdapter(propertyadapter);
		propertySpin.setPromptId(R.string.please_select);
		if (modify) {
			// Only 3 or 4 parts fill the text fields; with 3 parts the position field stays empty.
			if (arrayContent.length == 3) {
				extSchool.setText(arrayContent[2] == null ? "" : arrayContent[2]);

			} else if (arrayContent.length == 4) {
				extSchool.setText(arrayContent[2] == null ? "" : arrayContent[2]);
				extMajor.setText(arrayContent[3] == null ? "" : arrayContent[3]);
			}
			propertySpin.setSelection(spinnerPos);
		} else
			propertySpin.setSelection(0);

		startDateLayout = (LinearLayout) findViewById(R.id.relativelayout_start_date);
		startDateTex = (TextView) findViewById(R.id.text_start_date_set);
		if (modify) {
			startDateTex.setText(arrayDate[0]);
			strStartDate = arrayDate[0];
		}
		startDateLayout.setOnClickListener(new YXOnClickListener() {
			int year, month, day;

			@Override
			public void onNewClick(View v) {
				// A stored date is parsed by GpsUtils.getDateBytes and its month is lowered by
				// one, so the picker always gets the zero-based month that Calendar.MONTH supplies
				// when no date is set yet.
				year = strStartDate.length() == 0 ? mCalendar.get(Calendar.YEAR) : GpsUtils.getDateBytes(strStartDate)[0];
				month = strStartDate.length() == 0 ? mCalendar.get(Calendar.MONTH) : GpsUtils.getDateBytes(strStartDate)[1] - 1;
				day = strStartDate.length() == 0 ? mCalendar.get(Calendar.DAY_OF_MONTH) : GpsUtils.getDateBytes(strStartDate)[2];
				new YXDateView(AddWorkEpActivity.this, new YXDateView.DateListener() {
					@Override
					public void onDateChange(int year, int month, int day) {
						// Month and day are padded to two digits as the listener delivers them;
						// for example 2016, 3, 7 becomes "2016-03-07", which is also the form
						// getDateBytes reads back.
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
		endDateLayout = (LinearLayout) findViewById(R.id.relativelayout_end_date);
		endDateTex = (TextView) findViewById(R.id.text_end_date_set);
		if (modify) {
			endDateTex.setText(arrayDate[1]);
			strEndDate = arrayDate[1];
		}
		// Same flow as the start picker but on strEndDate; the two dates are not compared with
		// each other.
		endDateLayout.setOnClickListener(new YXOnClickListener() {
			int year, month, day;

			@Override
			public void onNewClick(View v) {
				year = strEndDate.length() == 0 ? mCalendar.get(Calendar.YEAR) : GpsUtils.getDateBytes(strEndDate)[0];
				month = strEndDate.length() == 0 ? mCalendar.get(Calendar.MONTH) : GpsUtils.getDateBytes(strEndDate)[1] - 1;
				day = strEndDate.length() == 0 ? mCalendar.get(Calendar.DAY_OF_MONTH) : GpsUtils.getDateBytes(strEndDate)[2];
				new YXDateView(AddWorkEpActivity.this, new YXDateView.DateListener() {
					@Override
					public void onDateChange(int year, int month, int day) {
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

		LinearLayout confirmLayout = (LinearLayout) findViewById(R.id.linearlayout_login);
		btnName = (TextView) findViewById(R.id.textview_login);
		if (modify) {
			btnName.setText("修改");
		}
		confirmLayout.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// Checks run in this order and only the first failing one shows a toast;
				// whitespace-only input counts as empty.
				if (strStartDate.trim().length() <= 0) {
					new WarningView().toast(AddWorkEpActivity.this, "请选择开始日期");
				} else if (strEndDate.trim().length() <= 0) {
					new WarningView().toast(AddWorkEpActivity.this, "请选择结束日期");
				} else if (extSchool.getText().toString().trim().length() <= 0) {
					new WarningView().toast(AddWorkEpActivity.this, "请输入工作单位");
				} else if (extMajor.getText().toString().trim().length() <= 0) {
					new WarningView().toast(AddWorkEpActivity.this, "请输入职务");
				} else {
					// Rebuilds the two-space and "~" layout that onCreate splits. For example,
					// index 1, 2015-03-01, 2016-07-01, Acme, Engineer gives "<label 1>
					// 2015-03-01~2016-07-01  Acme  Engineer".
					strWorkep = propertyTypes[propertySpin.getSelectedItemPosition()] + "  " + strStartDate + "~" + strEndDate
							+ "  " + extSchool.getText().toString().trim() + "  " + extMajor.getText().toString().trim();
					Bundle resultBundle = new Bundle();
					Intent resultIntent = new Intent();
					resultBundle.putString("workep", strWorkep);
					resultBundle.putInt("position", posion);
					resultIntent.putExtras(resultBundle);
					// The caller tells an edit (2) from an addition (1) by result code, and uses
					// "position" to place an edit.
					if (modify)
						setResult(2, resultIntent);
					else
						setResult(1, resultIntent);
					finish();
				}
			}
		});
	}
}
