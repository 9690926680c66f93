/*
 * Backs a resume screen for education background and skills. It covers school, major, English and
 * computer level, work certificates, a degree picked from a spinner and a graduation date, plus up
 * to six education-experience entries and fifteen award-certificate entries. Entries are added or
 * edited in child screens started with startActivityForResult: request codes 1 and 2 append a new
 * entry, and 3 and 4 replace the entry at a returned position. onActivityResult then writes the
 * returned text into the matching static list and into the fixed TextView slot with the same
 * index. Views, lists and the chosen date are static, so they outlive any one instance; initView
 * rebinds the views and resets both lists on each creation, while strStartDate keeps its last
 * value.
 */
package cn.pelnevik.cailianshe.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 教育背景和技能描述
 */
public class EducationSkillActivity extends UniversalUIActivity {

	/**
	 * Date taken when the screen is created; the date picker opens on it while no graduation date
	 * has been chosen.
	 */
	public Calendar mCalendar;
	/**
	 * Shows the graduation date string held in strStartDate.
	 */
	public static TextView startDateTex;

	/**
	 * Degree selector whose items come from educationTypes, in that order.
	 */
	public static Spinner educationSpin;

	/**
	 * Tap target that opens the graduation date picker.
	 */
	public LinearLayout startDateLayout;

	public static EditText extSchool;
	public static EditText extMajor;
	public static EditText extEnglish;
	public static EditText extComputer;
	public static EditText extWorkcerti;
	/**
	 * Six fixed slots for education entries; slot k shows entry k of listAeducationep, so the slot
	 * order must match list indexes.
	 */
	public static TextView txtAeducationep, txtAeducationep2, txtAeducationep3, txtAeducationep4, txtAeducationep5, txtAeducationep6;
	public ArrayAdapter<String> educationadapter;
	/**
	 * Spinner items in display order; the adapter index of an item equals its position in this
	 * array.
	 */
	public static String[] educationTypes = { "专科", "本科", "硕士", "博士" };
	public static ImageView imgArrow7, imgArrow8, imgArrow10;
	public ImageView AddEducationep;
	/**
	 * Chosen graduation date as year, two-digit month and two-digit day joined by "-", for example
	 * "2020-03-07"; an empty string means no date has been picked yet.
	 */
	public static String strStartDate = "";
	/**
	 * Fifteen fixed slots for award certificates; slot k shows entry k of listAcertiep.
	 */
	public static TextView txtAcerti, txtAcerti2, txtAcerti3, txtAcerti4, txtAcerti5, txtAcerti6, txtAcerti7, txtAcerti8,
			txtAcerti9, txtAcerti10, txtAcerti11, txtAcerti12, txtAcerti13, txtAcerti14, txtAcerti15;
	public static ImageView imgArrow9;
	/**
	 * Bound to the same view id as imgArrow9, so both fields refer to the add-award button.
	 */
	public ImageView AddAwardcerti;
	/**
	 * Education entry texts in slot order; the add button refuses a seventh, which keeps indexes
	 * within the six slots.
	 */
	public static List<String> listAeducationep = new ArrayList<String>();
	/**
	 * Award entry texts in slot order; the add button refuses a sixteenth, which keeps indexes
	 * within the fifteen slots.
	 */
	public static List<String> listAcertiep = new ArrayList<String>();

	/**
	 * Creates the calendar before initView so the date handler has a default date to fall back on.
	 */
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

	/**
	 * Inflates the layout through initLayoutAndTitle, then binds every view and wires the add,
	 * edit and date listeners. The read-only switch comes last so it can override the clickability
	 * that the listeners set.
	 */
	private void initView() {
		initLayoutAndTitle(R.layout.education_skill_activity, null, null, null, null);
		// Starts both lists empty for this instance, so new entries fill slots from index 0 again
		// instead of continuing from a previous screen.
		listAeducationep = new ArrayList<String>();
		listAcertiep = new ArrayList<String>();
		txtAcerti = (TextView) findViewById(R.id.textview_awardcerti);
		txtAcerti2 = (TextView) findViewById(R.id.textview_awardcerti2);
		txtAcerti3 = (TextView) findViewById(R.id.textview_awardcerti3);
		txtAcerti4 = (TextView) findViewById(R.id.textview_awardcerti4);
		txtAcerti5 = (TextView) findViewById(R.id.textview_awardcerti5);
		txtAcerti6 = (TextView) findViewById(R.id.textview_awardcerti6);
		txtAcerti7 = (TextView) findViewById(R.id.textview_awardcerti7);
		txtAcerti8 = (TextView) findViewById(R.id.textview_awardcerti8);
		txtAcerti9 = (TextView) findViewById(R.id.textview_awardcerti9);
		txtAcerti10 = (TextView) findViewById(R.id.textview_awardcerti10);
		txtAcerti11 = (TextView) findViewById(R.id.textview_awardcerti11);
		txtAcerti12 = (TextView) findViewById(R.id.textview_awardcerti12);
		txtAcerti13 = (TextView) findViewById(R.id.textview_awardcerti13);
		txtAcerti14 = (TextView) findViewById(R.id.textview_awardcerti14);
		txtAcerti15 = (TextView) findViewById(R.id.textview_awardcerti15);
		// Each award slot opens the certificate editor in modify mode, passing its own index and
		// current text, with request code 3. This relies on the list holding at least k+1 entries
		// by the time slot k is tapped.
		txtAcerti.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent(EducationSkillActivity.this, AddAwardcertiActivity.class);
				intent.putExtra("modify", true);
				intent.putExtra("position", 0);
				intent.putExtra("content", listAcertiep.get(0));
				startActivityForResult(intent, 3);
			}
		});

		// Same pattern for index 1; the position sent here is what case 3 uses to pick both the
		// list entry and the slot to update.
		txtAcerti2.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent(EducationSkillActivity.this, AddAwardcertiActivity.class);
				intent.putExtra("modify", true);
				intent.putExtra("position", 1);
				intent.putExtra("content", listAcertiep.get(1));
				startActivityForResult(intent, 3);
			}
		});

		txtAcerti3.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent(EducationSkillActivity.this, AddAwardcertiActivity.class);
				intent.putExtra("modify", true);
				intent.putExtra("position", 2);
				intent.putExtra("content", listAcertiep.get(2));
				startActivityForResult(intent, 3);
			}
		});

		txtAcerti4.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent(EducationSkillActivity.this, AddAwardcertiActivity.class);
				intent.putExtra("modify", true);
				intent.putExtra("position", 3);
				intent.putExtra("content", listAcertiep.get(3));
				startActivityForResult(intent, 3);
			}
		});

		txtAcerti5.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent(EducationSkillActivity.this, AddAwardcertiActivity.class);
				intent.putExtra("modify", true);
				intent.putExtra("position", 4);
				intent.putExtra("content", listAcertiep.get(4));
				startActivityForResult(intent, 3);
			}
		});

		txtAcerti6.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent(EducationSkillActivity.this, AddAwardcertiActivity.class);
				intent.putExtra("modify", true);
				intent.putExtra("position", 5);
				intent.putExtra("content", listAcertiep.get(5));
				startActivityForResult(intent, 3);
			}
		});

		txtAcerti7.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent(EducationSkillActivity.this, AddAwardcertiActivity.class);
				intent.putExtra("modify", true);
				intent.putExtra("position", 6);
				intent.putExtra("content", listAcertiep.get(6));
				startActivityForResult(intent, 3);
			}
		});

		txtAcerti8.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent(EducationSkillActivity.this, AddAwardcertiActivity.class);
				intent.putExtra("modify", true);
				intent.putExtra("position", 7);
				intent.putExtra("content", listAcertiep.get(7));
				startActivityForResult(intent, 3);
			}
		});

		txtAcerti9.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent(EducationSkillActivity.this, AddAwardcertiActivity.class);
				intent.putExtra("modify", true);
				intent.putExtra("position", 8);
				intent.putExtra("content", listAcertiep.get(8));
				startActivityForResult(intent, 3);
			}
		});

		txtAcerti10.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent(EducationSkillActivity.this, AddAwardcertiActivity.class);
				intent.putExtra("modify", true);
				intent.putExtra("position", 9);
				intent.putExtra("content", listAcertiep.get(9));
				startActivityForResult(intent, 3);
			}
		});

		txtAcerti11.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent(EducationSkillActivity.this, AddAwardcertiActivity.class);
				intent.putExtra("modify", true);
				intent.putExtra("position", 10);
				intent.putExtra("content", listAcertiep.get(10));
				startActivityForResult(intent, 3);
			}
		});

		txtAcerti12.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent(EducationSkillActivity.this, AddAwardcertiActivity.class);
				intent.putExtra("modify", true);
				intent.putExtra("position", 11);
				intent.putExtra("content", listAcertiep.get(11));
				startActivityForResult(intent, 3);
			}
		});

		txtAcerti13.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent(EducationSkillActivity.this, AddAwardcertiActivity.class);
				intent.putExtra("modify", true);
				intent.putExtra("position", 12);
				intent.putExtra("content", listAcertiep.get(12));
				startActivityForResult(intent, 3);
			}
		});

		txtAcerti14.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent(EducationSkillActivity.this, AddAwardcertiActivity.class);
				intent.putExtra("modify", true);
				intent.putExtra("position", 13);
				intent.putExtra("content", listAcertiep.get(13));
				startActivityForResult(intent, 3);
			}
		});

		// Last award slot, index 14, matching the fifteen-entry cap enforced by the add button.
		txtAcerti15.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent(EducationSkillActivity.this, AddAwardcertiActivity.class);
				intent.putExtra("modify", true);
				intent.putExtra("position", 14);
				intent.putExtra("content", listAcertiep.get(14));
				startActivityForResult(intent, 3);
			}
		});

		// Education slots work like the award slots, but they open AddEducationEpActivity with
		// request code 4.
		txtAeducationep = (TextView) findViewById(R.id.textview_educationep);
		txtAeducationep2 = (TextView) findViewById(R.id.textview_educationep2);
		txtAeducationep3 = (TextView) findViewById(R.id.textview_educationep3);
		txtAeducationep4 = (TextView) findViewById(R.id.textview_educationep4);
		txtAeducationep5 = (TextView) findViewById(R.id.textview_educationep5);
		txtAeducationep6 = (TextView) findViewById(R.id.textview_educationep6);
		// Index 0 both selects the list entry sent as content and is the position the editor is
		// told it is editing.
		txtAeducationep.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent(EducationSkillActivity.this, AddEducationEpActivity.class);
				intent.putExtra("modify", true);
				intent.putExtra("position", 0);
				intent.putExtra("content", listAeducationep.get(0));
				startActivityForResult(intent, 4);
			}
		});

		txtAeducationep2.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent(EducationSkillActivity.this, AddEducationEpActivity.class);
				intent.putExtra("modify", true);
				intent.putExtra("position", 1);
				intent.putExtra("content", listAeducationep.get(1));
				startActivityForResult(intent, 4);
			}
		});

		txtAeducationep3.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent(EducationSkillActivity.this, AddEducationEpActivity.class);
				intent.putExtra("modify", true);
				intent.putExtra("position", 2);
				intent.putExtra("content", listAeducationep.get(2));
				startActivityForResult(intent, 4);
			}
		});

		txtAeducationep4.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent(EducationSkillActivity.this, AddEducationEpActivity.class);
				intent.putExtra("modify", true);
				intent.putExtra("position", 3);
				intent.putExtra("content", listAeducationep.get(3));
				startActivityForResult(intent, 4);
			}
		});

		txtAeducationep5.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent(EducationSkillActivity.this, AddEducationEpActivity.class);
				intent.putExtra("modify", true);
				intent.putExtra("position", 4);
				intent.putExtra("content", listAeducationep.get(4));
				startActivityForResult(intent, 4);
			}
		});

		// Last education slot, index 5, matching the six-entry cap enforced by the add button.
		txtAeducationep6.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent(EducationSkillActivity.this, AddEducationEpActivity.class);
				intent.putExtra("modify", true);
				intent.putExtra("position", 5);
				intent.putExtra("content", listAeducationep.get(5));
				startActivityForResult(intent, 4);
			}
		});

		// Free-text fields; they are stored in static fields and only disabled here, never read in
		// this class.
		extSchool = (EditText) findViewById(R.id.edittext_school);
		extMajor = (EditText) findViewById(R.id.edittext_major);
		extEnglish = (EditText) findViewById(R.id.edittext_englishlevel);
		extComputer = (EditText) findViewById(R.id.edittext_computerlevel);
		extWorkcerti = (EditText) findViewById(R.id.edit_workcerti);
		// Besides being disabled in read-only mode, these image views are only bound here.
		imgArrow7 = (ImageView) findViewById(R.id.image_arrow_image7);
		imgArrow8 = (ImageView) findViewById(R.id.image_arrow_image8);
		imgArrow9 = (ImageView) findViewById(R.id.image_add_awardcerti);
		imgArrow10 = (ImageView) findViewById(R.id.image_add_educationep);
		educationSpin = (Spinner) findViewById(R.id.spinner_educationbg_set);
		educationSpin.setSelection(0);
		// The closed spinner uses the app's common_spinner layout, and the open list uses the
		// platform's simple dropdown item layout.
		educationadapter = new ArrayAdapter<String>(this,R.layout.common_spinner,
				educationTypes);
		educationadapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		educationSpin.setAdapter(educationadapter);
		// The prompt is the title shown when the spinner opens its choices as a dialog.
		educationSpin
				.setPromptId(R.string.please_select);
		startDateLayout = (LinearLayout) findViewById(R.id.relativelayout_graduatedate_date);
		startDateTex = (TextView) findViewById(R.id.text_graduatedate_date_set);
		// These fields hold the date the picker opens on, recomputed on every tap so it follows
		// the last chosen value.
		startDateLayout.setOnClickListener(new YXOnClickListener() {

			int year;
			int month;
			int day;

			@Override
			public void onNewClick(View v) {
				// With no stored date, year, month and day come from mCalendar. Otherwise
				// GpsUtils.getDateBytes parses strStartDate, and elements 0, 1 and 2 are used as
				// year, month and day. One is subtracted from the month because Calendar months
				// start at 0, so a stored "2020-03-07" reopens with month 2. The string is parsed
				// once per field.
				year = strStartDate.length() == 0 ? mCalendar.get(Calendar.YEAR) : GpsUtils.getDateBytes(strStartDate)[0];
				month = (strStartDate.length() == 0) ? mCalendar.get(Calendar.MONTH) : GpsUtils.getDateBytes(strStartDate)[1] - 1;
				day = (strStartDate.length() == 0) ? mCalendar.get(Calendar.DAY_OF_MONTH) : GpsUtils.getDateBytes(strStartDate)[2];
				// The listener below receives the date the user picks and turns it back into
				// strStartDate.
				new YXDateView(EducationSkillActivity.this, new YXDateView.DateListener() {

					@Override
					public void onDateChange(int tyear, int tmonth, int tday) {
						// The "00" pattern pads to two digits, so 2020, 3, 7 becomes "2020-03-07".
						// The month is written as given, and the click handler subtracts one when
						// reading it back.
						DecimalFormat decimal = new DecimalFormat("00");
						StringBuffer strBuffer = new StringBuffer();
						strBuffer.append(tyear);
						strBuffer.append("-");
						strBuffer.append(decimal.format(tmonth));
						strBuffer.append("-");
						strBuffer.append(decimal.format(tday));
						// Kept in the static field so the next tap reopens the picker on this date
						// and the value outlives the screen.
						strStartDate = strBuffer.toString();
						startDateTex.setText(strStartDate);
					}
				}, year, month, day);
			}
		});
		// Adds an award by opening the editor with no extras and request code 1, which
		// onActivityResult treats as an append rather than an edit.
		AddAwardcerti = (ImageView) findViewById(R.id.image_add_awardcerti);
		AddAwardcerti.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				// The cap is checked only here, so this test is what keeps the list, and therefore
				// slot indexes, within fifteen entries.
				if (listAcertiep.size() == 15) {
					new WarningView().toast(EducationSkillActivity.this, "最多只能输入15条获奖证书");
				} else {
					Intent intent = new Intent(EducationSkillActivity.this, AddAwardcertiActivity.class);
					startActivityForResult(intent, 1);
				}
			}
		});

		// Adds an education entry with request code 2 and the same add-mode launch as the award
		// button.
		AddEducationep = (ImageView) findViewById(R.id.image_add_educationep);
		AddEducationep.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				// The cap is checked only here, so this test is what keeps the education list
				// within its six slots.
				if (listAeducationep.size() == 6) {
					new WarningView().toast(EducationSkillActivity.this, "最多只能输入6条教育经历");
				} else {
					Intent intent = new Intent(EducationSkillActivity.this, AddEducationEpActivity.class);
					startActivityForResult(intent, 2);
				}
			}
		});
		// Read-only mode when MyResumeActivity.IsFromOther is set. This must run after the
		// listeners are attached, because setOnClickListener makes a view clickable again and
		// would undo these calls.
		if (MyResumeActivity.IsFromOther) {
			extSchool.setEnabled(false);
			extMajor.setEnabled(false);
			extEnglish.setEnabled(false);
			extComputer.setEnabled(false);
			extWorkcerti.setEnabled(false);
			educationSpin.setEnabled(false);
			AddEducationep.setClickable(false);
			AddAwardcerti.setClickable(false);
			startDateLayout.setClickable(false);
			txtAeducationep.setClickable(false);
			txtAeducationep2.setClickable(false);
			txtAeducationep3.setClickable(false);
			txtAeducationep4.setClickable(false);
			txtAeducationep5.setClickable(false);
			txtAeducationep6.setClickable(false);
			txtAcerti.setClickable(false);
			txtAcerti2.setClickable(false);
			txtAcerti3.setClickable(false);
			txtAcerti4.setClickable(false);
			txtAcerti5.setClickable(false);
			txtAcerti6.setClickable(false);
			txtAcerti7.setClickable(false);
			txtAcerti8.setClickable(false);
			txtAcerti9.setClickable(false);
			txtAcerti10.setClickable(false);
			txtAcerti11.setClickable(false);
			txtAcerti12.setClickable(false);
			txtAcerti13.setClickable(false);
			txtAcerti14.setClickable(false);
			txtAcerti15.setClickable(false);
		}

	}

	/**
	 * Routes each child screen's result by request code: 1 and 2 append, 3 and 4 replace. A null
	 * Intent, as when the child finishes without setting a result, is ignored, and resultCode is
	 * not checked.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			Bundle resultBundle = data.getExtras();
			switch(requestCode){
			// The new award goes into the slot whose index equals the current list size, read
			// before the add, so an empty list fills the first slot. Any size of 14 or more falls
			// to the last slot.
			case 1:
				int i = listAcertiep.size();
				if(i == 0){
					txtAcerti.setVisibility(View.VISIBLE);
					txtAcerti.setText(resultBundle.getString("txtAcerti"));
				} else if(i == 1){
					txtAcerti2.setVisibility(View.VISIBLE);
					txtAcerti2.setText(resultBundle.getString("txtAcerti"));
				} else if(i == 2){
					txtAcerti3.setVisibility(View.VISIBLE);
					txtAcerti3.setText(resultBundle.getString("txtAcerti"));
				} else if(i == 3){
					txtAcerti4.setVisibility(View.VISIBLE);
					txtAcerti4.setText(resultBundle.getString("txtAcerti"));
				} else if(i == 4){
					txtAcerti5.setVisibility(View.VISIBLE);
					txtAcerti5.setText(resultBundle.getString("txtAcerti"));
				} else if(i == 5){
					txtAcerti6.setVisibility(View.VISIBLE);
					txtAcerti6.setText(resultBundle.getString("txtAcerti"));
				} else if(i == 6){
					txtAcerti7.setVisibility(View.VISIBLE);
					txtAcerti7.setText(resultBundle.getString("txtAcerti"));
				} else if(i == 7){
					txtAcerti8.setVisibility(View.VISIBLE);
					txtAcerti8.setText(resultBundle.getString("txtAcerti"));
				} else if(i == 8){
					txtAcerti9.setVisibility(View.VISIBLE);
					txtAcerti9.setText(resultBundle.getString("txtAcerti"));
				} else if(i == 9){
					txtAcerti10.setVisibility(View.VISIBLE);
					txtAcerti10.setText(resultBundle.getString("txtAcerti"));
				} else if(i == 10){
					txtAcerti11.setVisibility(View.VISIBLE);
					txtAcerti11.setText(resultBundle.getString("txtAcerti"));
				} else if(i == 11){
					txtAcerti12.setVisibility(View.VISIBLE);
					txtAcerti12.setText(resultBundle.getString("txtAcerti"));
				} else if(i == 12){
					txtAcerti13.setVisibility(View.VISIBLE);
					txtAcerti13.setText(resultBundle.getString("txtAcerti"));
				} else if(i == 13){
					txtAcerti14.setVisibility(View.VISIBLE);
					txtAcerti14.setText(resultBundle.getString("txtAcerti"));
				} else {
					txtAcerti15.setVisibility(View.VISIBLE);
					txtAcerti15.setText(resultBundle.getString("txtAcerti"));
				}				
				// Only non-empty text is added. An empty result still shows its slot, but the list
				// does not grow, so the next add reuses that same slot.
				if (!resultBundle.getString("txtAcerti").equals("")) {
					listAcertiep.add(resultBundle.getString("txtAcerti"));
				}			
				break;
			// Appends an education entry the same way: slot index equals the list size before the
			// add, and any size of 5 or more falls to the sixth slot.
			case 2:
				int j = listAeducationep.size();
				if(j == 0){
					txtAeducationep.setVisibility(View.VISIBLE);
					txtAeducationep.setText(resultBundle.getString("txtAeducationep"));
				} else if(j==1){
					txtAeducationep2.setVisibility(View.VISIBLE);
					txtAeducationep2.setText(resultBundle.getString("txtAeducationep"));
				} else if(j==2){
					txtAeducationep3.setVisibility(View.VISIBLE);
					txtAeducationep3.setText(resultBundle.getString("txtAeducationep"));
				} else if(j==3){
					txtAeducationep4.setVisibility(View.VISIBLE);
					txtAeducationep4.setText(resultBundle.getString("txtAeducationep"));
				} else if(j==4){
					txtAeducationep5.setVisibility(View.VISIBLE);
					txtAeducationep5.setText(resultBundle.getString("txtAeducationep"));
				} else {
					txtAeducationep6.setVisibility(View.VISIBLE);
					txtAeducationep6.setText(resultBundle.getString("txtAeducationep"));
				}				
				// As with awards, empty text leaves the list size unchanged, so the next add
				// targets the same slot again.
				if (!resultBundle.getString("txtAeducationep").equals("")) {
					listAeducationep.add(resultBundle.getString("txtAeducationep"));
				}				
				break;
			// Edit result for an award. The position comes back in the result extras, and the list
			// entry is replaced before the matching slot's text. Unlike an add, empty text is
			// stored too, and slot visibility is left as it was.
			case 3:
				int m = resultBundle.getInt("position");
				listAcertiep.set(m, resultBundle.getString("txtAcerti"));
				// Positions 0 to 14 each map to one slot; any other value changes no view.
				if(m == 0){
					txtAcerti.setText(resultBundle.getString("txtAcerti"));
				} else if(m ==1){
					txtAcerti2.setText(resultBundle.getString("txtAcerti"));
				} else if(m ==2){
					txtAcerti3.setText(resultBundle.getString("txtAcerti"));
				} else if(m ==3){
					txtAcerti4.setText(resultBundle.getString("txtAcerti"));
				} else if(m ==4){
					txtAcerti5.setText(resultBundle.getString("txtAcerti"));
				} else if(m ==5){
					txtAcerti6.setText(resultBundle.getString("txtAcerti"));
				} else if(m ==6){
					txtAcerti7.setText(resultBundle.getString("txtAcerti"));
				} else if(m ==7){
					txtAcerti8.setText(resultBundle.getString("txtAcerti"));
				} else if(m ==8){
					txtAcerti9.setText(resultBundle.getString("txtAcerti"));
				} else if(m ==9){
					txtAcerti10.setText(resultBundle.getString("txtAcerti"));
				} else if(m ==10){
					txtAcerti11.setText(resultBundle.getString("txtAcerti"));
				} else if(m ==11){
					txtAcerti12.setText(resultBundle.getString("txtAcerti"));
				} else if(m ==12){
					txtAcerti13.setText(resultBundle.getString("txtAcerti"));
				} else if(m ==13){
					txtAcerti14.setText(resultBundle.getString("txtAcerti"));
				}else if(m ==14){
					txtAcerti15.setText(resultBundle.getString("txtAcerti"));
				}				
				break;
			// Edit result for an education entry, handled like case 3. The position selects both
			// the list entry and the slot, and values outside 0 to 5 change no view.
			case 4:
				int o = resultBundle.getInt("position");
				listAeducationep.set(o, resultBundle.getString("txtAeducationep"));
				if(o == 0){
					txtAeducationep.setText(resultBundle.getString("txtAeducationep"));
				} else if(o ==1){
					txtAeducationep2.setText(resultBundle.getString("txtAeducationep"));
				} else if(o ==2){
					txtAeducationep3.setText(resultBundle.getString("txtAeducationep"));
				} else if(o ==3){
					txtAeducationep4.setText(resultBundle.getString("txtAeducationep"));
				} else if(o ==4){
					txtAeducationep5.setText(resultBundle.getString("txtAeducationep"));
				} else if(o ==5){
					txtAeducationep6.setText(resultBundle.getString("txtAeducationep"));
				}				
				break;			
			}

		}
	}

}
