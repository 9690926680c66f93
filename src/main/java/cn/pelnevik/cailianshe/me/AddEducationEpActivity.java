/*
 * Edits one education record and returns it to the calling screen. The record is a degree, a date
 * range, a school and a major joined by two spaces, with the start and end dates joined by a
 * tilde. onCreate reads the modify flag and, when it is set, splits the incoming content and maps
 * the degree text to a spinner index before initView prefills the form. Each of two date rows
 * opens a YXDateView seeded from its own stored text and writes the picked date back to that text.
 * The confirm row validates the dates, school and major in order, then rejoins the parts and
 * returns them with the position and a result code.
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

public class AddEducationEpActivity extends UniversalUIActivity {
	private static final String TAG = AddEducationEpActivity.class.getSimpleName();
	private TextView startDateTex, endDateTex; // 开始日期、结束日期
	private TextView btnName;
	private LinearLayout startDateLayout, endDateLayout; // 开始日期、结束日期
	public EditText extSchool; //学校
	public Spinner educationSpin;
	public ArrayAdapter<String> educationadapter;
	public EditText extMajor; // 专业名称
	/**
	 * Spinner index decoded from the degree text in onCreate. It follows the order of
	 * educationTypes.
	 */
	private int spinnerPos;

	private int posion;
	private boolean modify;
	private Calendar mCalendar;
	private String[] arrayContent;
	private String[] arrayDate;
	private String strStartDate = "";
	private String strEndDate = "";
	/**
	 * The order matters. The spinner shows these labels by index, the degree mapping in onCreate
	 * assumes this order, and the confirm step reads the chosen label back by the selected index.
	 */
	public String[] educationTypes = {
		"专科","本科","硕士","博士"};
	private String strAeducationep = "";
	private String content = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCalendar = Calendar.getInstance();
		modify = getIntent().getBooleanExtra("modify", false);
		if (modify) {
			posion = getIntent().getIntExtra("position", 0);
			// For example, "本科  2010-09-01~2014-06-30  School  Major" splits into four parts. The
			// second part then splits on the tilde into the start and end dates.
			content = getIntent().getStringExtra("content");
			// 格式：学历  开始日期~结束日期  学校  专业
			arrayContent = content.split("  ");
			arrayDate = arrayContent[1].split("~");
			// Any degree text other than the first three labels maps to the last index.
			if(arrayContent[0].equals("专科")){
				spinnerPos = 0;
			}else if(arrayContent[0].equals("本科")){
				spinnerPos = 1;
			}else if(arrayContent[0].equals("硕士")){
				spinnerPos = 2;
			}else {
				spinnerPos = 3;
			}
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
		initLayoutAndTitle(R.layout.add_educationep_activity, null, null, null,
				null);
		// 学校
		extSchool = (EditText) findViewById(R.id.edittext_school);
	
		extMajor = (EditText) findViewById(R.id.edittext_major);

		educationSpin = (Spinner) findViewById(R.id.spinner_marriage_set);
		educationSpin.setSelection(0);
		educationadapter = new ArrayAdapter<String>(this,
				R.layout.common_spinner, educationTypes);
		educationadapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		educationSpin.setAdapter(educationadapter);
		educationSpin.setPromptId(R.string.please_select);

		if (modify) {
			// A three-part record has no major, so only the school is filled. Any other length
			// leaves both text fields empty.
			if(arrayContent.length==3){
				extSchool.setText(arrayContent[2] == null ? "" : arrayContent[2]);
			}else if(arrayContent.length==4){
				extSchool.setText(arrayContent[2] == null ? "" : arrayContent[2]);
				extMajor.setText(arrayContent[3] == null ? "" : arrayContent[3]);
			}

			// Runs after setAdapter, so the index refers to the loaded degree list.
			educationSpin.setSelection(spinnerPos);
		} else {
			educationSpin.setSelection(0);
		}

		startDateLayout = (LinearLayout) findViewById(R.id.relativelayout_start_date);
		startDateTex = (TextView) findViewById(R.id.text_start_date_set);
		if (modify) {
			// The start date is the part before the tilde. A null part becomes an empty string, so
			// the row counts as unpicked.
			startDateTex.setText(arrayDate[0] == null ? "" : arrayDate[0]);
			strStartDate = arrayDate[0] == null ? "" : arrayDate[0];
		}

		startDateLayout.setOnClickListener(new YXOnClickListener() {

			int year, month, day;

			@Override
			public void onNewClick(View v) {
				// With no start date yet, the picker opens on today. Otherwise it opens on the
				// stored date, with its month lowered by one to the zero-based form Calendar.MONTH
				// gives. For example, "2010-09-01" seeds 2010, 8, 1.
				year = strStartDate.length() == 0 ? mCalendar.get(Calendar.YEAR) : GpsUtils.getDateBytes(strStartDate)[0];
				month = strStartDate.length() == 0 ? mCalendar.get(Calendar.MONTH) : GpsUtils.getDateBytes(strStartDate)[1]-1;
				day = strStartDate.length() == 0 ? mCalendar.get(Calendar.DATE) : GpsUtils.getDateBytes(strStartDate)[2];

				new YXDateView(AddEducationEpActivity.this,
						new YXDateView.DateListener() {

							@Override
							public void onDateChange(int year, int month, int day) {
								DecimalFormat decimal = new DecimalFormat("00");
								StringBuffer sb = new StringBuffer();
								// Pads month and day, so 2010, 9, 1 is stored as "2010-09-01", the
								// form the seeding parses again.
								sb.append(year).append("-").append(decimal.format(month))
										.append("-")
										.append(decimal.format(day));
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
			// The end date is the part after the tilde and is taken as it stands.
			strEndDate = arrayDate[1];
		}

		// Works like the start row but reads and writes only strEndDate, so the two dates are
		// picked independently.
		endDateLayout.setOnClickListener(new YXOnClickListener() {

			int year, month, day;

			@Override
			public void onNewClick(View v) {
				year = strEndDate.length() == 0 ? mCalendar.get(Calendar.YEAR) : GpsUtils.getDateBytes(strEndDate)[0];
				month = strEndDate.length() == 0 ? mCalendar.get(Calendar.MONTH) :  GpsUtils.getDateBytes(strEndDate)[1]-1;
				day = strEndDate.length() == 0 ? mCalendar.get(Calendar.DATE) : GpsUtils.getDateBytes(strEndDate)[2];

				new YXDateView(AddEducationEpActivity.this,
						new YXDateView.DateListener() {

							@Override
							public void onDateChange(int year, int month, int day) {
								// Formats 2014, 6, 30 as "2014-06-30", the same shape the seeding
								// above splits and parses.
								DecimalFormat decimal = new DecimalFormat("00");
								StringBuffer sb = new StringBuffer();
								sb.append(year).append("-").append(decimal.format(month))
										.append("-")
										.append(decimal.format(day));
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

				// Checks run in order: start date, end date, school, major. The first failure
				// shows a toast and returns, leaving no result set.
				if (strStartDate.trim().length() <= 0) {
					new WarningView().toast(AddEducationEpActivity.this,
							"请选择开始日期");
					return;
				} else if (strEndDate.trim().length() <= 0) {
					new WarningView().toast(AddEducationEpActivity.this,
							"请选择结束日期");
					return;
				} else if (extSchool.getText().toString().trim()
						.length() <= 0) {
					new WarningView().toast(AddEducationEpActivity.this,
							"请输入学校名称");
					return;
				}  else if (extMajor.getText().toString().length() <= 0) {
					
					new WarningView().toast(AddEducationEpActivity.this,
							"请输入专业名称");
					return;
				} else {

					// The degree label is read back from the spinner position, and the layout
					// mirrors the split in onCreate. With 本科 selected, the output reads "本科
					// 2010-09-01~2014-06-30  school  major", so editing it again restores every
					// field.
					strAeducationep = educationTypes[educationSpin.getSelectedItemPosition()] + "  " + strStartDate + "~" + strEndDate + "  "
							+ extSchool.getText().toString().trim() + "  " + extMajor.getText().toString().trim();
					Bundle bundle = new Bundle();
					Intent intent = new Intent();
					bundle.putString("txtAeducationep", strAeducationep);
					bundle.putInt("position", posion);
					intent.putExtras(bundle);
					// 修改返回4，新增返回2
					if(modify){
						setResult(4, intent);
					}else {
						setResult(2, intent);
					}
					finish();
				}

			}

		});

	}

}
