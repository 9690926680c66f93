/*
 * Edits one award record and hands it back to the calling screen. The record is a date, an award
 * name and an issuing body joined by two spaces. onCreate reads the modify flag and, when it is
 * set, splits the incoming content so initView can prefill the fields and the date. Tapping the
 * date row opens a YXDateView seeded from the stored date text. The confirm row checks the fields
 * in order and returns the rejoined string with the position and a result code that separates
 * editing from adding.
 */
package cn.pelnevik.cailianshe.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.framework.utils.GpsUtils;
import cn.pelnevik.cailianshe.framework.views.UniversalUIActivity;
import cn.pelnevik.cailianshe.framework.views.WarningView;
import cn.pelnevik.cailianshe.framework.views.YXDateView;
import cn.pelnevik.cailianshe.framework.views.YXOnClickListener;

import java.text.DecimalFormat;
import java.util.Calendar;

public class AddAwardcertiActivity extends UniversalUIActivity {
	private static final String TAG = AddAwardcertiActivity.class.getSimpleName();
	public TextView startDateTex; // 获奖日期
	private TextView btnName;
	public LinearLayout startDateLayout; // 获奖日期
	public EditText extAname; // 奖项名称
	public EditText extAunit; // 颁奖单位
	/**
	 * Index of the record being edited, echoed back unchanged in the result. It stays 0 when
	 * adding.
	 */
	private int posion;
	private boolean modify;
	public Calendar mCalendar;
	private String []  arrayContent;
	/**
	 * Date as year-month-day text. Empty means no date has been chosen, and both the picker
	 * seeding and the confirm check test for that.
	 */
	public String strStartDate = "";
	public String content = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCalendar = Calendar.getInstance();
		modify = getIntent().getBooleanExtra("modify",false);
		if(modify){
			posion = getIntent().getIntExtra("position",0);
			// Split on two spaces, "2015-06-01  First prize  City board" gives three parts: the
			// date, the name and the unit.
			content = getIntent().getStringExtra("content");
			// 格式：日期  奖项名称  颁奖单位
			arrayContent = content.split("  ");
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
		initLayoutAndTitle(R.layout.add_awardcerti_activity, null, null, null,
				null);
		// 奖项名称
		extAname = (EditText) findViewById(R.id.edittext_awardname);
		// 颁奖单位
		extAunit = (EditText) findViewById(R.id.edittext_awardunit);
		if(modify){
			// A two-part record has no unit, so only the name is filled. Any other length leaves
			// both text fields empty.
			if(arrayContent.length==2){
				extAname.setText(arrayContent[1] == null ? "" : arrayContent[1]);
			}else if(arrayContent.length==3){
				extAname.setText(arrayContent[1] == null ? "" : arrayContent[1]);
				extAunit.setText(arrayContent[2] == null ? "" : arrayContent[2]);
			}

		}
		startDateLayout = (LinearLayout) findViewById(R.id.relativelayout_start_date);
		startDateTex = (TextView) findViewById(R.id.text_start_date_set);

		if(modify) {
			// The first part fills both the label and the stored value that the picker and the
			// confirm check read.
			startDateTex.setText(arrayContent[0]);
			strStartDate = arrayContent[0];
		}


		startDateLayout.setOnClickListener(new YXOnClickListener() {
			int year, month, day;
			@Override
			public void onNewClick(View v) {

				// With no date yet, the picker opens on today. Otherwise it opens on the stored
				// date, with the month lowered by one to match the zero-based Calendar.MONTH used
				// in the empty case. So "2015-06-01" seeds the picker with 2015, 5, 1.
				year = strStartDate.length() == 0 ? mCalendar.get(Calendar.YEAR) : GpsUtils.getDateBytes(strStartDate)[0];
				month = strStartDate.length() == 0 ? mCalendar.get(Calendar.MONTH) : GpsUtils.getDateBytes(strStartDate)[1]-1;
				day = strStartDate.length() == 0 ? mCalendar.get(Calendar.DATE) : GpsUtils.getDateBytes(strStartDate)[2];

				new YXDateView(AddAwardcertiActivity.this,
						new YXDateView.DateListener() {

							@Override
							public void onDateChange(int year, int month, int day) {
								// Month and day are padded to two digits, so 2015, 6, 1 becomes
								// "2015-06-01". That is the same shape the seeding above parses
								// back.
								DecimalFormat decimal = new DecimalFormat("00");
								StringBuffer sb = new StringBuffer();
								sb.append(year).append("-").append(decimal.format(month))
										.append("-")
										.append(decimal.format(day));
								strStartDate = sb.toString();
								startDateTex.setText(strStartDate);
							}
						}, year, month, day);
			}
		});

		LinearLayout confirmLayout = (LinearLayout) findViewById(R.id.linearlayout_login);
		btnName = (TextView) findViewById(R.id.textview_login);
		if(modify){
			btnName.setText("修改");
		}
		confirmLayout.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {

					// Checks run in order: date, name, unit. The first failure shows a toast and
					// returns without setting a result.
					if (strStartDate.trim().length() <= 0) {
						new WarningView().toast(AddAwardcertiActivity.this,
								"请选择获奖日期");
						return;
					} else if (extAname.getText().toString().trim()
							.length() <= 0) {
						new WarningView().toast(AddAwardcertiActivity.this,
								"请输入奖项名称");
						return;
					} else if (extAunit.getText().toString().length() <= 0) {

						new WarningView().toast(AddAwardcertiActivity.this,
								"请输入颁奖单位");
						return;
					} else {

						Bundle bundle = new Bundle();
						Intent intent = new Intent();
						// Rejoined with two spaces so a later edit can split it back into the same
						// three parts.
						content = strStartDate + "  "+ extAname.getText().toString().trim() + "  " + extAunit.getText().toString().trim();
						bundle.putString("txtAcerti", content);
						bundle.putInt("position", posion);
						intent.putExtras(bundle);
						// 修改返回3，新增返回1
						if(modify){
							setResult(3, intent);
						}else {
							setResult(1, intent);
						}
						finish();
					}

			}

		});

	}

}
