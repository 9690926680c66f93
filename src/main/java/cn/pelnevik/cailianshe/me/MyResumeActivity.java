/*
 * Shows and edits a user's resume across three tabbed child pages: it loads the resume from the
 * server, can restore a local draft kept in PrefsSys, and uploads the resume. On creation it picks
 * a username, starts the fetch with FetchResumeInformer as the callback, sets up the title bar
 * with a save-and-close listener and a submit listener, and attaches BasicInfoActivity,
 * EducationSkillActivity and WorkActivity as embedded pages. All form state lives in static fields
 * of those three page classes, which the methods here read and write directly, so the pages must
 * exist before a fetch result is applied. The static IsFromOther switches between editing the
 * signed-in user's own resume and viewing another user's profile, where non-public contact fields
 * are hidden. List fields travel as ";"-terminated strings, and showWorkep, showEdep and
 * showAwardep split them back into per-item text views.
 */
package cn.pelnevik.cailianshe.me;

import android.app.Dialog;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;

import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.framework.common.AppType;
import cn.pelnevik.cailianshe.framework.common.Informer;
import cn.pelnevik.cailianshe.framework.photo.DownLoadImage;
import cn.pelnevik.cailianshe.framework.photo.MultipartEntity;
import cn.pelnevik.cailianshe.framework.photo.UpLoadImage;
import cn.pelnevik.cailianshe.framework.preferences.PrefsSys;
import cn.pelnevik.cailianshe.framework.views.CommonTabActivity;
import cn.pelnevik.cailianshe.framework.views.WarningView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class MyResumeActivity extends CommonTabActivity {

	/**
	 * Static, so a value set by the code that opens this screen stays in effect for every later
	 * instance in the process until something resets it. True selects another user's profile: the
	 * username comes from the intent, the submit label is omitted, no draft is saved, and
	 * FetchResumeInformer takes its display-only branches. False selects the signed-in user's own
	 * resume.
	 */
	public static boolean IsFromOther = false;
	/**
	 * Containers for the three embedded pages, filled by addActivityView in the same order as the
	 * tab titles.
	 */
	private LinearLayout mOtherlayout1;
	private LinearLayout mOtherlayout2;
	private LinearLayout mOtherlayout3;
	private LocalActivityManager mLocalActivityManager;
	private BasicInfoActivity mBasicInfoActivity;
	private EducationSkillActivity mEducationSkillActivity;
	private WorkActivity mWorkActivity;
	/**
	 * Holds whichever progress dialog is current. initActivity stores the fetch dialog here and
	 * the submit handler overwrites it with the upload dialog, so the informer and the upload
	 * callback both dismiss through this one field.
	 */
	private Dialog mLoginProgressDialog;
	/**
	 * Last resume response from the fetch, cast from the AppType passed to FetchResumeInformer;
	 * every status branch of the informer reads its fields from here.
	 */
	private DnMyResumeProtocol loginResult;
	/**
	 * Static holder for the downloaded photo in the other-user view. It is cleared before the
	 * download starts and set only when the download callback delivers a non-null bitmap, so it
	 * stays null if the download yields nothing.
	 */
	public static Bitmap bitmapShow;
	/**
	 * Account whose resume is fetched; onCreate replaces this default on both paths before
	 * initActivity passes it to the protocol.
	 */
	private String username = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// IsFromOther must already be set when this runs. It selects the intent extra "username"
		// for another user's profile, or the name stored in PrefsSys for the signed-in user.
		if (IsFromOther) {
			username = getIntent().getStringExtra("username");
		} else {
			username = PrefsSys.getUserName();
		}
		initActivity();
	}

	/**
	 * Order matters here: the progress dialog and the fetch start first, then the title bar, the
	 * tab titles and the embedded pages are built. The fetch callback writes into static widgets
	 * of the three page classes, so those pages must be attached by addActivityView before the
	 * result is applied.
	 */
	private void initActivity() {
		// Cancelable, so the user can dismiss the wait dialog. Nothing here ties the dialog to the
		// request, so the fetch keeps running and FetchResumeInformer still cancels the dialog
		// when the result arrives.
		mLoginProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), "正在获取简历信息");
		mLoginProgressDialog.setCancelable(true);
		// Starts the resume request for username through the shared MyResumeProtocol instance. The
		// result goes to a new FetchResumeInformer, which fills the pages according to the review
		// status in the response.
		MyResumeProtocol.getInstance().startLogin(username, new FetchResumeInformer());
		// The own resume gets the title 我的简历 (my resume) and a 提交 (submit) label; another user's
		// profile gets 个人资料 (personal profile) and a null label. The first listener saves a draft
		// and closes the screen; the second validates the form and uploads it.
		initLayoutAndTitle(R.layout.common_tab_page3, IsFromOther ? "个人资料" : "我的简历", !IsFromOther ? "提交" : null,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// For the own resume, this copies every form field into PrefsSys as a
						// draft before closing, whether or not the form is complete.
						// loadDataTmpSave reads these same keys back when the server reports
						// status 0 or 1. Spinner fields store the label at the selected index of
						// each page's type array, not the index itself.
						if (!IsFromOther) {
							PrefsSys.setReBirth(BasicInfoActivity.strStartDate);
							PrefsSys.setReCity(WorkActivity.extCity.getText().toString().trim());
							PrefsSys.setReComputerle(EducationSkillActivity.extComputer.getText().toString().trim());
							PrefsSys.setReCsalary(WorkActivity.extCurrentsalary.getText().toString().trim());
							PrefsSys.setReEd(EducationSkillActivity.educationTypes[EducationSkillActivity.educationSpin
									.getSelectedItemPosition()]);
							PrefsSys.setReEmail(BasicInfoActivity.extEmail.getText().toString().trim());
							PrefsSys.setReEmailisopen(BasicInfoActivity.isopenTypes[BasicInfoActivity.emailisopenSpin
									.getSelectedItemPosition()]);
							PrefsSys.setReEnglishle(EducationSkillActivity.extEnglish.getText().toString().trim());
							PrefsSys.setReEsalary(WorkActivity.extExpectsalary.getText().toString().trim());
							PrefsSys.setReGoodat(BasicInfoActivity.extGoodat.getText().toString().trim());
							PrefsSys.setReGraduate(EducationSkillActivity.strStartDate);
							PrefsSys.setReHeight(BasicInfoActivity.extHeight.getText().toString().trim());
							PrefsSys.setReHometown(BasicInfoActivity.extHometown.getText().toString().trim());
							PrefsSys.setReIndustry(WorkActivity.extIndustry.getText().toString().trim());
							PrefsSys.setReMajor(EducationSkillActivity.extMajor.getText().toString().trim());
							PrefsSys.setReMarriage(BasicInfoActivity.marriageTypes[BasicInfoActivity.marriageSpin
									.getSelectedItemPosition()]);
							PrefsSys.setReName(BasicInfoActivity.extName.getText().toString().trim());
							PrefsSys.setReNameisopen(BasicInfoActivity.isopenTypes[BasicInfoActivity.nameisopenSpin
									.getSelectedItemPosition()]);
							PrefsSys.setRePhoneisopen(BasicInfoActivity.isopenTypes[BasicInfoActivity.telisopenSpin
									.getSelectedItemPosition()]);
							PrefsSys.setRePolitic(BasicInfoActivity.extPoliticstatus.getText().toString().trim());
							PrefsSys.setReProperty(WorkActivity.propertyTypes[WorkActivity.propertySpin.getSelectedItemPosition()]);
							PrefsSys.setReQQ(BasicInfoActivity.extQQ.getText().toString().trim());
							PrefsSys.setReQQisopen(BasicInfoActivity.isopenTypes[BasicInfoActivity.qqisopenSpin
									.getSelectedItemPosition()]);
							PrefsSys.setReSchool(EducationSkillActivity.extSchool.getText().toString().trim());
							PrefsSys.setReSelfvalue(BasicInfoActivity.extSelfevaluate.getText().toString().trim());
							PrefsSys.setReSex(BasicInfoActivity.genderTypes[BasicInfoActivity.genderTypeSpin.getSelectedItemPosition()]);
							PrefsSys.setReState(WorkActivity.stateTypes[WorkActivity.stateSpin.getSelectedItemPosition()]);
							PrefsSys.setReTel(BasicInfoActivity.extTel.getText().toString().trim());
							PrefsSys.setReWorkcer(EducationSkillActivity.extWorkcerti.getText().toString().trim());

							// Each list item is followed by ";", so items ["X", "Y"] become "X;Y;"
							// and an empty list becomes an empty string. This is the format that
							// loadDataTmpSave parses back.
							String uploadWorkep = "";
							for (int i = 0; i < WorkActivity.listWorkep.size(); i++) {
								uploadWorkep = uploadWorkep + WorkActivity.listWorkep.get(i) + ";";
							}
							PrefsSys.setReUpWorkep(uploadWorkep);
							String uploadEdep = "";
							for (int i = 0; i < EducationSkillActivity.listAeducationep.size(); i++) {
								uploadEdep = uploadEdep + EducationSkillActivity.listAeducationep.get(i) + ";";
							}
							PrefsSys.setReUPEdep(uploadEdep);
							String uploadAwardep = "";
							for (int i = 0; i < EducationSkillActivity.listAcertiep.size(); i++) {
								uploadAwardep = uploadAwardep + EducationSkillActivity.listAcertiep.get(i) + ";";
							}
							PrefsSys.setReUPAwardcer(uploadAwardep);
						}
						// Runs in both modes, so in the other-user view this listener only closes
						// the screen and saves nothing.
						finish();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Required fields are checked in a fixed order, and only the first empty
						// one is reported. Because of trim(), a field holding only spaces counts
						// as empty. The birth and graduation dates and the spinners are not
						// checked.
						if (BasicInfoActivity.extName.getText().toString().trim().length() <= 0) {
							new WarningView().toast(MyResumeActivity.this, "姓名不能为空");
						} else if (BasicInfoActivity.extHeight.getText().toString().trim().length() <= 0) {
							new WarningView().toast(MyResumeActivity.this, "身高不能为空");
						} else if (BasicInfoActivity.extHometown.getText().toString().trim().length() <= 0) {
							new WarningView().toast(MyResumeActivity.this, "籍贯不能为空");
						} else if (BasicInfoActivity.extGoodat.getText().toString().trim().length() <= 0) {
							new WarningView().toast(MyResumeActivity.this, "特长不能为空");
						} else if (BasicInfoActivity.extPoliticstatus.getText().toString().trim().length() <= 0) {
							new WarningView().toast(MyResumeActivity.this, "政治面貌不能为空");
						} else if (BasicInfoActivity.extTel.getText().toString().trim().length() <= 0) {
							new WarningView().toast(MyResumeActivity.this, "手机号码不能为空");
						} else if (BasicInfoActivity.extQQ.getText().toString().trim().length() <= 0) {
							new WarningView().toast(MyResumeActivity.this, "QQ号码不能为空");
						} else if (BasicInfoActivity.extEmail.getText().toString().trim().length() <= 0) {
							new WarningView().toast(MyResumeActivity.this, "常用邮箱不能为空");
						} else if (BasicInfoActivity.extSelfevaluate.getText().toString().trim().length() <= 0) {
							new WarningView().toast(MyResumeActivity.this, "自我评价不能为空");
						} else if (EducationSkillActivity.extSchool.getText().toString().trim().length() <= 0) {
							new WarningView().toast(MyResumeActivity.this, "毕业学校不能为空");
						} else if (EducationSkillActivity.extMajor.getText().toString().trim().length() <= 0) {
							new WarningView().toast(MyResumeActivity.this, "专业不能为空");
						} else if (EducationSkillActivity.extEnglish.getText().toString().trim().length() <= 0) {
							new WarningView().toast(MyResumeActivity.this, "英语水平不能为空");
						} else if (EducationSkillActivity.extComputer.getText().toString().trim().length() <= 0) {
							new WarningView().toast(MyResumeActivity.this, "计算机水平不能为空");
						} else if (EducationSkillActivity.extWorkcerti.getText().toString().trim().length() <= 0) {
							new WarningView().toast(MyResumeActivity.this, "从业证书不能为空");
						} else if (EducationSkillActivity.listAcertiep.size() <= 0) {
							new WarningView().toast(MyResumeActivity.this, "获奖证书不能为空");
						} else if (EducationSkillActivity.listAeducationep.size() <= 0) {
							new WarningView().toast(MyResumeActivity.this, "教育经历不能为空");
						} else if (WorkActivity.extIndustry.getText().toString().trim().length() <= 0) {
							new WarningView().toast(MyResumeActivity.this, "意向行业不能为空");
						} else if (WorkActivity.extCity.getText().toString().trim().length() <= 0) {
							new WarningView().toast(MyResumeActivity.this, "意向城市不能为空");
						} else if (WorkActivity.extCurrentsalary.getText().toString().trim().length() <= 0) {
							new WarningView().toast(MyResumeActivity.this, "目前年薪不能为空");
						} else if (WorkActivity.extExpectsalary.getText().toString().trim().length() <= 0) {
							new WarningView().toast(MyResumeActivity.this, "期望年薪不能为空");
						} else if (WorkActivity.listWorkep.size() <= 0) {
							new WarningView().toast(MyResumeActivity.this, "工作经历不能为空");
						} else {
							// The photo list is replaced with a fresh list that gets exactly one
							// entry, built from the locally stored photo file. getResumeHttpEntity
							// turns the contents of this list into photo parts.
							BasicInfoActivity.shenghuozhaopics = null;
							BasicInfoActivity.shenghuozhaopics = new ArrayList<byte[]>();
							{
								byte[] buffer = null;
								try {
									File photoFile = new File(Environment.getExternalStorageDirectory().toString()
											+ "/Cailianshe/photo/shenghuozhao.jpg");
									FileInputStream fis = new FileInputStream(photoFile);
									// Reads the whole file into memory through a 1000-byte buffer.
									// For a 2500-byte file the loop writes 1000, 1000 and 500
									// bytes, and then read returns -1.
									ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
									byte[] b = new byte[1000];
									int n;
									while ((n = fis.read(b)) != -1) {
										bos.write(b, 0, n);
									}
									fis.close();
									bos.close();
									buffer = bos.toByteArray();
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
								// Added even when reading failed. In that case the exception was
								// only printed and buffer stayed null, so the list holds one null
								// entry.
								BasicInfoActivity.shenghuozhaopics.add(buffer);
							}
							// Replaces the fetch dialog in mLoginProgressDialog, and the upload
							// callback dismisses this one.
							mLoginProgressDialog = ProgressDialog.show(MyResumeActivity.this,
									getResources().getString(R.string.please_wait), getResources().getString(R.string.submitting));
							mLoginProgressDialog.setCancelable(true);
							// Starts the upload, and the reply arrives as a string in getResponse.
							// The call itself passes no form data. The resume fields and the photo
							// bytes prepared just above are what getResumeHttpEntity reads when it
							// builds a request body.
							UpLoadImage.updateHead("http://www.resume-host.example:8080/Cailianshe/modifyresume", 0, new UpLoadImage.ImageCallback() {
								@Override
								public void getResponse(String result) {
									// The dialog is dismissed first, so it closes even when the
									// reply is null or fails to parse.
									mLoginProgressDialog.dismiss();
									// A null reply ends handling here. If the reply is a JSON
									// object with success true, the draft is saved and the screen
									// closes. If success is false and errorMsg is present, that
									// message is shown. A reply without a success key does
									// nothing, and text that is not JSON only prints a stack
									// trace.
									if (result != null) {
										try {
											JSONObject jsonObj = new JSONObject(result);
											if (jsonObj.has("success")) {
												boolean success = jsonObj.getBoolean("success");
												if (success) {
													// On acceptance the same PrefsSys snapshot as in the
													// first listener is written, so loadDataTmpSave
													// later restores the submitted values, and then the
													// screen closes.
													new WarningView().toast(MyResumeActivity.this, "提交已成功");
													PrefsSys.setReBirth(BasicInfoActivity.strStartDate);
													PrefsSys.setReCity(WorkActivity.extCity.getText().toString().trim());
													PrefsSys.setReComputerle(EducationSkillActivity.extComputer.getText().toString()
															.trim());
													PrefsSys.setReCsalary(WorkActivity.extCurrentsalary.getText().toString().trim());
													PrefsSys.setReEd(EducationSkillActivity.educationTypes[EducationSkillActivity.educationSpin
															.getSelectedItemPosition()]);
													PrefsSys.setReEmail(BasicInfoActivity.extEmail.getText().toString().trim());
													PrefsSys.setReEmailisopen(BasicInfoActivity.isopenTypes[BasicInfoActivity.emailisopenSpin
															.getSelectedItemPosition()]);
													PrefsSys.setReEnglishle(EducationSkillActivity.extEnglish.getText().toString()
															.trim());
													PrefsSys.setReEsalary(WorkActivity.extExpectsalary.getText().toString().trim());
													PrefsSys.setReGoodat(BasicInfoActivity.extGoodat.getText().toString().trim());
													PrefsSys.setReGraduate(EducationSkillActivity.strStartDate);
													PrefsSys.setReHeight(BasicInfoActivity.extHeight.getText().toString().trim());
													PrefsSys.setReHometown(BasicInfoActivity.extHometown.getText().toString().trim());
													PrefsSys.setReIndustry(WorkActivity.extIndustry.getText().toString().trim());
													PrefsSys.setReMajor(EducationSkillActivity.extMajor.getText().toString().trim());
													PrefsSys.setReMarriage(BasicInfoActivity.marriageTypes[BasicInfoActivity.marriageSpin
															.getSelectedItemPosition()]);
													PrefsSys.setReName(BasicInfoActivity.extName.getText().toString().trim());
													PrefsSys.setReNameisopen(BasicInfoActivity.isopenTypes[BasicInfoActivity.nameisopenSpin
															.getSelectedItemPosition()]);
													PrefsSys.setRePhoneisopen(BasicInfoActivity.isopenTypes[BasicInfoActivity.telisopenSpin
															.getSelectedItemPosition()]);
													PrefsSys.setRePolitic(BasicInfoActivity.extPoliticstatus.getText().toString().trim());
													PrefsSys.setReProperty(WorkActivity.propertyTypes[WorkActivity.propertySpin
															.getSelectedItemPosition()]);
													PrefsSys.setReQQ(BasicInfoActivity.extQQ.getText().toString().trim());
													PrefsSys.setReQQisopen(BasicInfoActivity.isopenTypes[BasicInfoActivity.qqisopenSpin
															.getSelectedItemPosition()]);
													PrefsSys.setReSchool(EducationSkillActivity.extSchool.getText().toString().trim());
													PrefsSys.setReSelfvalue(BasicInfoActivity.extSelfevaluate.getText().toString().trim());
													PrefsSys.setReSex(BasicInfoActivity.genderTypes[BasicInfoActivity.genderTypeSpin
															.getSelectedItemPosition()]);
													PrefsSys.setReState(WorkActivity.stateTypes[WorkActivity.stateSpin.getSelectedItemPosition()]);
													PrefsSys.setReTel(BasicInfoActivity.extTel.getText().toString().trim());
													PrefsSys.setReWorkcer(EducationSkillActivity.extWorkcerti.getText().toString().trim());

													String uploadWorkep = "";
													for (int i = 0; i < WorkActivity.listWorkep.size(); i++) {
														uploadWorkep = uploadWorkep + WorkActivity.listWorkep.get(i) + ";";
													}
													PrefsSys.setReUpWorkep(uploadWorkep);
													String uploadEdep = "";
													for (int i = 0; i < EducationSkillActivity.listAeducationep.size(); i++) {
														uploadEdep = uploadEdep + EducationSkillActivity.listAeducationep.get(i) + ";";
													}
													PrefsSys.setReUPEdep(uploadEdep);
													String uploadAwardep = "";
													for (int i = 0; i < EducationSkillActivity.listAcertiep.size(); i++) {
														uploadAwardep = uploadAwardep + EducationSkillActivity.listAcertiep.get(i) + ";";
													}
													PrefsSys.setReUPAwardcer(uploadAwardep);
													finish();
												} else if (jsonObj.has("errorMsg")) {
													new WarningView().toast(MyResumeActivity.this, jsonObj.getString("errorMsg"));
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							});
						}
					}
				});

		// Tab titles in page order: 基本情况 (basics), 教育技能 (education and skills) and 工作求职 (work and
		// job search). This matches the order in which addActivityView fills linearlayout_other_1
		// to linearlayout_other_3.
		ArrayList<String> titleArray = new ArrayList<String>();
		titleArray.add("基本情况");
		titleArray.add("教育技能");
		titleArray.add("工作求职");
		setTitleArray(titleArray);
		// The pages are attached last, after the tab titles. addActivityView finds its three
		// containers with findViewById, so it needs the layout passed to initLayoutAndTitle above.
		initView();
		addActivityView();

	}

	/**
	 * Builds the multipart request body for a resume submission from the current values of the
	 * static page widgets and from BasicInfoActivity.shenghuozhaopics. Text fields are trimmed,
	 * spinner fields send the label at the selected index, and list fields are joined in the same
	 * ";"-terminated form as the draft. Because it is static and reads those widgets directly, it
	 * works only while the pages exist, and it sends whatever photo list the submit handler last
	 * built.
	 */
	public static HttpEntity getResumeHttpEntity() {
		Map<String, String> paramMap = new HashMap<String, String>();
		// phone is the signed-in account from PrefsSys, not the username field, so it names the
		// own account even in the other-user view.
		paramMap.put("phone", PrefsSys.getUserName());
		paramMap.put("state", WorkActivity.stateTypes[WorkActivity.stateSpin.getSelectedItemPosition()]);
		paramMap.put("name", BasicInfoActivity.extName.getText().toString().trim());// 姓名
		paramMap.put("sex", BasicInfoActivity.genderTypes[BasicInfoActivity.genderTypeSpin.getSelectedItemPosition()]);// 性别
		paramMap.put("nameisopen", BasicInfoActivity.isopenTypes[BasicInfoActivity.nameisopenSpin.getSelectedItemPosition()]);// 隐私
		// Dates come from the strStartDate statics, not from a text view. In this class they are
		// written by the informer and by loadDataTmpSave.
		paramMap.put("birth", BasicInfoActivity.strStartDate);// 出生日期
		paramMap.put("educationbg",
				EducationSkillActivity.educationTypes[EducationSkillActivity.educationSpin.getSelectedItemPosition()]);// 学历
		paramMap.put("school", EducationSkillActivity.extSchool.getText().toString().trim());// 毕业学校
		paramMap.put("graduatedate", EducationSkillActivity.strStartDate);// 毕业时间
		paramMap.put("major", EducationSkillActivity.extMajor.getText().toString().trim());// 专业
		paramMap.put("hight", BasicInfoActivity.extHeight.getText().toString().trim());// 身高
		paramMap.put("hometown", BasicInfoActivity.extHometown.getText().toString().trim());// 籍贯
		paramMap.put("marriage", BasicInfoActivity.marriageTypes[BasicInfoActivity.marriageSpin.getSelectedItemPosition()]);// 婚姻
		paramMap.put("goodat", BasicInfoActivity.extGoodat.getText().toString().trim());// 特长
		paramMap.put("politicstatus", BasicInfoActivity.extPoliticstatus.getText().toString().trim());// 政治面貌
		paramMap.put("industry", WorkActivity.extIndustry.getText().toString().trim());// 意向行业
		paramMap.put("city", WorkActivity.extCity.getText().toString().trim());// 意向城市
		paramMap.put("property", WorkActivity.propertyTypes[WorkActivity.propertySpin.getSelectedItemPosition()]);// 工作性质
		paramMap.put("currentsalary", WorkActivity.extCurrentsalary.getText().toString().trim());// 目前年薪
		paramMap.put("expectsalary", WorkActivity.extExpectsalary.getText().toString().trim());// 期望年薪
		// Example: work entries ["X", "Y"] are sent as workep = "X;Y;", and an empty list is sent
		// as an empty string.
		String uploadWorkep = "";
		for (int i = 0; i < WorkActivity.listWorkep.size(); i++) {
			uploadWorkep = uploadWorkep + WorkActivity.listWorkep.get(i) + ";";
		}
		paramMap.put("workep", uploadWorkep);// 工作经历
		String uploadEdep = "";
		for (int i = 0; i < EducationSkillActivity.listAeducationep.size(); i++) {
			uploadEdep = uploadEdep + EducationSkillActivity.listAeducationep.get(i) + ";";
		}
		paramMap.put("educationep", uploadEdep);// 教育经历
		String uploadAwardep = "";
		for (int i = 0; i < EducationSkillActivity.listAcertiep.size(); i++) {
			uploadAwardep = uploadAwardep + EducationSkillActivity.listAcertiep.get(i) + ";";
		}
		paramMap.put("awardcerti", uploadAwardep);// 获奖证书
		paramMap.put("englishlevel", EducationSkillActivity.extEnglish.getText().toString().trim());// 英语水平
		paramMap.put("computerlevel", EducationSkillActivity.extComputer.getText().toString().trim());// 计算机水平
		paramMap.put("workcerti", EducationSkillActivity.extWorkcerti.getText().toString().trim());// 从业证书
		paramMap.put("selfevaluate", BasicInfoActivity.extSelfevaluate.getText().toString().trim());// 自我评价
		paramMap.put("phonenum", BasicInfoActivity.extTel.getText().toString().trim());// 手机号码
		paramMap.put("phoneisopen", BasicInfoActivity.isopenTypes[BasicInfoActivity.telisopenSpin.getSelectedItemPosition()]);// 隐私
		paramMap.put("qq", BasicInfoActivity.extQQ.getText().toString().trim());// QQ号码
		paramMap.put("qqisopen", BasicInfoActivity.isopenTypes[BasicInfoActivity.qqisopenSpin.getSelectedItemPosition()]);// 隐私
		paramMap.put("email", BasicInfoActivity.extEmail.getText().toString().trim());// 常用邮箱
		paramMap.put("emailisopen",
				BasicInfoActivity.isopenTypes[BasicInfoActivity.emailisopenSpin.getSelectedItemPosition()]);// 隐私

		MultipartEntity entity = new MultipartEntity();
		// Parts are added in HashMap iteration order, which does not follow the order of the put
		// calls above, so the field order in the body is not fixed.
		for (Map.Entry<String, String> entry : paramMap.entrySet()) {
			entity.addPart(entry.getKey(), entry.getValue());
		}
		// Every photo except the last is added with false, and the last with true. With the single
		// entry the submit handler builds, the loop runs zero times, i stays 0, and one part named
		// 0.png is added with true. With three entries, 0.png and 1.png get false and 2.png gets
		// true.
		if (BasicInfoActivity.shenghuozhaopics != null) {
			int i = 0;
			for (i = 0; i < BasicInfoActivity.shenghuozhaopics.size() - 1; i++) {
				entity.addPart("photo", i + ".png", BasicInfoActivity.shenghuozhaopics.get(i), false);
			}
			entity.addPart("photo", i + ".png", BasicInfoActivity.shenghuozhaopics.get(i), true);
		}
		return entity;
	}

	/**
	 * Hosts the three pages as child activities under the ids test1, test2 and test3. Each one is
	 * started through the LocalActivityManager, and its window's decor view is added at full size
	 * into one of the three containers.
	 */
	@Override
	public void addActivityView() {

		// 用来承载页面
		mOtherlayout1 = (LinearLayout) findViewById(R.id.linearlayout_other_1);
		Intent intent1 = new Intent(this, BasicInfoActivity.class);
		Window subActivity1 = getLocalActivityManager().startActivity("test1", intent1);
		mOtherlayout1.addView(subActivity1.getDecorView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The manager is stored after the first page starts and is then used to look up each
		// running page instance by the id it was started with.
		mLocalActivityManager = getLocalActivityManager();
		mBasicInfoActivity = (BasicInfoActivity) mLocalActivityManager.getActivity("test1");

		// 用来承载页面
		mOtherlayout2 = (LinearLayout) findViewById(R.id.linearlayout_other_2);
		Intent intent2 = new Intent(this, EducationSkillActivity.class);
		Window subActivity2 = getLocalActivityManager().startActivity("test2", intent2);
		mOtherlayout2.addView(subActivity2.getDecorView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// 用来承载页面
		mOtherlayout3 = (LinearLayout) findViewById(R.id.linearlayout_other_3);
		Intent intent3 = new Intent(this, WorkActivity.class);
		Window subActivity3 = getLocalActivityManager().startActivity("test3", intent3);
		mOtherlayout3.addView(subActivity3.getDecorView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mEducationSkillActivity = (EducationSkillActivity) mLocalActivityManager.getActivity("test2");
		mWorkActivity = (WorkActivity) mLocalActivityManager.getActivity("test3");

	}

	/**
	 * Empty overrides with no super call, so the base classes neither save nor restore view state
	 * here. After a recreation, onCreate starts a fresh fetch to refill the form.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * Turns a ";"-separated award string into the static list EducationSkillActivity.listAcertiep
	 * and shows the entries in up to fifteen award text views. A null argument changes nothing.
	 * Views are only ever made visible here, never hidden, so a view shown for an earlier, longer
	 * list stays visible with its old text.
	 */
	private void showAwardep(String strReAwardep) {
		if (strReAwardep != null) {
			// An empty string gives zero entries, where split would instead return one empty
			// entry. Example: "A;B;C" gives three entries.
			String[] arrayAwardep = strReAwardep.length() == 0 ? new String[0] : strReAwardep.split(";");
			// The list is replaced rather than appended to, so it holds exactly the parsed
			// entries, and later draft saves and uploads join these entries.
			EducationSkillActivity.listAcertiep = null;
			EducationSkillActivity.listAcertiep = new ArrayList<String>();
			for (int i = 0; i < arrayAwardep.length; i++) {
				EducationSkillActivity.listAcertiep.add(arrayAwardep[i]);
			}
			// With zero entries, the list is now empty and no view changes.
			if (arrayAwardep.length == 0) {

			} else if (arrayAwardep.length == 1) {
				// Each branch fills views in order, one view per entry: entry 0 goes to txtAcerti,
				// entry 1 to txtAcerti2, and so on.
				EducationSkillActivity.txtAcerti.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti.setText(arrayAwardep[0]);

			} else if (arrayAwardep.length == 2) {
				EducationSkillActivity.txtAcerti.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti.setText(arrayAwardep[0]);
				EducationSkillActivity.txtAcerti2.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti2.setText(arrayAwardep[1]);

			} else if (arrayAwardep.length == 3) {
				EducationSkillActivity.txtAcerti.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti.setText(arrayAwardep[0]);
				EducationSkillActivity.txtAcerti2.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti2.setText(arrayAwardep[1]);
				EducationSkillActivity.txtAcerti3.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti3.setText(arrayAwardep[2]);

			} else if (arrayAwardep.length == 4) {
				EducationSkillActivity.txtAcerti.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti.setText(arrayAwardep[0]);
				EducationSkillActivity.txtAcerti2.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti2.setText(arrayAwardep[1]);
				EducationSkillActivity.txtAcerti3.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti3.setText(arrayAwardep[2]);
				EducationSkillActivity.txtAcerti4.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti4.setText(arrayAwardep[3]);

			} else if (arrayAwardep.length == 5) {
				EducationSkillActivity.txtAcerti.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti.setText(arrayAwardep[0]);
				EducationSkillActivity.txtAcerti2.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti2.setText(arrayAwardep[1]);
				EducationSkillActivity.txtAcerti3.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti3.setText(arrayAwardep[2]);
				EducationSkillActivity.txtAcerti4.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti4.setText(arrayAwardep[3]);
				EducationSkillActivity.txtAcerti5.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti5.setText(arrayAwardep[4]);

			} else if (arrayAwardep.length == 6) {
				EducationSkillActivity.txtAcerti.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti.setText(arrayAwardep[0]);
				EducationSkillActivity.txtAcerti2.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti2.setText(arrayAwardep[1]);
				EducationSkillActivity.txtAcerti3.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti3.setText(arrayAwardep[2]);
				EducationSkillActivity.txtAcerti4.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti4.setText(arrayAwardep[3]);
				EducationSkillActivity.txtAcerti5.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti5.setText(arrayAwardep[4]);
				EducationSkillActivity.txtAcerti6.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti6.setText(arrayAwardep[5]);

			} else if (arrayAwardep.length == 7) {
				EducationSkillActivity.txtAcerti.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti.setText(arrayAwardep[0]);
				EducationSkillActivity.txtAcerti2.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti2.setText(arrayAwardep[1]);
				EducationSkillActivity.txtAcerti3.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti3.setText(arrayAwardep[2]);
				EducationSkillActivity.txtAcerti4.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti4.setText(arrayAwardep[3]);
				EducationSkillActivity.txtAcerti5.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti5.setText(arrayAwardep[4]);
				EducationSkillActivity.txtAcerti6.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti6.setText(arrayAwardep[5]);
				EducationSkillActivity.txtAcerti7.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti7.setText(arrayAwardep[6]);

			} else if (arrayAwardep.length == 8) {
				EducationSkillActivity.txtAcerti.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti.setText(arrayAwardep[0]);
				EducationSkillActivity.txtAcerti2.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti2.setText(arrayAwardep[1]);
				EducationSkillActivity.txtAcerti3.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti3.setText(arrayAwardep[2]);
				EducationSkillActivity.txtAcerti4.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti4.setText(arrayAwardep[3]);
				EducationSkillActivity.txtAcerti5.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti5.setText(arrayAwardep[4]);
				EducationSkillActivity.txtAcerti6.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti6.setText(arrayAwardep[5]);
				EducationSkillActivity.txtAcerti7.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti7.setText(arrayAwardep[6]);
				EducationSkillActivity.txtAcerti8.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti8.setText(arrayAwardep[7]);

			} else if (arrayAwardep.length == 9) {
				EducationSkillActivity.txtAcerti.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti.setText(arrayAwardep[0]);
				EducationSkillActivity.txtAcerti2.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti2.setText(arrayAwardep[1]);
				EducationSkillActivity.txtAcerti3.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti3.setText(arrayAwardep[2]);
				EducationSkillActivity.txtAcerti4.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti4.setText(arrayAwardep[3]);
				EducationSkillActivity.txtAcerti5.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti5.setText(arrayAwardep[4]);
				EducationSkillActivity.txtAcerti6.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti6.setText(arrayAwardep[5]);
				EducationSkillActivity.txtAcerti7.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti7.setText(arrayAwardep[6]);
				EducationSkillActivity.txtAcerti8.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti8.setText(arrayAwardep[7]);
				EducationSkillActivity.txtAcerti9.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti9.setText(arrayAwardep[8]);

			} else if (arrayAwardep.length == 10) {
				EducationSkillActivity.txtAcerti.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti.setText(arrayAwardep[0]);
				EducationSkillActivity.txtAcerti2.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti2.setText(arrayAwardep[1]);
				EducationSkillActivity.txtAcerti3.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti3.setText(arrayAwardep[2]);
				EducationSkillActivity.txtAcerti4.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti4.setText(arrayAwardep[3]);
				EducationSkillActivity.txtAcerti5.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti5.setText(arrayAwardep[4]);
				EducationSkillActivity.txtAcerti6.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti6.setText(arrayAwardep[5]);
				EducationSkillActivity.txtAcerti7.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti7.setText(arrayAwardep[6]);
				EducationSkillActivity.txtAcerti8.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti8.setText(arrayAwardep[7]);
				EducationSkillActivity.txtAcerti9.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti9.setText(arrayAwardep[8]);
				EducationSkillActivity.txtAcerti10.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti10.setText(arrayAwardep[9]);

			} else if (arrayAwardep.length == 11) {
				EducationSkillActivity.txtAcerti.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti.setText(arrayAwardep[0]);
				EducationSkillActivity.txtAcerti2.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti2.setText(arrayAwardep[1]);
				EducationSkillActivity.txtAcerti3.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti3.setText(arrayAwardep[2]);
				EducationSkillActivity.txtAcerti4.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti4.setText(arrayAwardep[3]);
				EducationSkillActivity.txtAcerti5.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti5.setText(arrayAwardep[4]);
				EducationSkillActivity.txtAcerti6.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti6.setText(arrayAwardep[5]);
				EducationSkillActivity.txtAcerti7.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti7.setText(arrayAwardep[6]);
				EducationSkillActivity.txtAcerti8.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti8.setText(arrayAwardep[7]);
				EducationSkillActivity.txtAcerti9.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti9.setText(arrayAwardep[8]);
				EducationSkillActivity.txtAcerti10.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti10.setText(arrayAwardep[9]);
				EducationSkillActivity.txtAcerti11.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti11.setText(arrayAwardep[10]);

			} else if (arrayAwardep.length == 12) {
				EducationSkillActivity.txtAcerti.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti.setText(arrayAwardep[0]);
				EducationSkillActivity.txtAcerti2.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti2.setText(arrayAwardep[1]);
				EducationSkillActivity.txtAcerti3.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti3.setText(arrayAwardep[2]);
				EducationSkillActivity.txtAcerti4.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti4.setText(arrayAwardep[3]);
				EducationSkillActivity.txtAcerti5.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti5.setText(arrayAwardep[4]);
				EducationSkillActivity.txtAcerti6.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti6.setText(arrayAwardep[5]);
				EducationSkillActivity.txtAcerti7.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti7.setText(arrayAwardep[6]);
				EducationSkillActivity.txtAcerti8.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti8.setText(arrayAwardep[7]);
				EducationSkillActivity.txtAcerti9.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti9.setText(arrayAwardep[8]);
				EducationSkillActivity.txtAcerti10.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti10.setText(arrayAwardep[9]);
				EducationSkillActivity.txtAcerti11.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti11.setText(arrayAwardep[10]);
				EducationSkillActivity.txtAcerti12.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti12.setText(arrayAwardep[11]);

			} else if (arrayAwardep.length == 13) {
				EducationSkillActivity.txtAcerti.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti.setText(arrayAwardep[0]);
				EducationSkillActivity.txtAcerti2.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti2.setText(arrayAwardep[1]);
				EducationSkillActivity.txtAcerti3.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti3.setText(arrayAwardep[2]);
				EducationSkillActivity.txtAcerti4.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti4.setText(arrayAwardep[3]);
				EducationSkillActivity.txtAcerti5.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti5.setText(arrayAwardep[4]);
				EducationSkillActivity.txtAcerti6.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti6.setText(arrayAwardep[5]);
				EducationSkillActivity.txtAcerti7.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti7.setText(arrayAwardep[6]);
				EducationSkillActivity.txtAcerti8.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti8.setText(arrayAwardep[7]);
				EducationSkillActivity.txtAcerti9.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti9.setText(arrayAwardep[8]);
				EducationSkillActivity.txtAcerti10.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti10.setText(arrayAwardep[9]);
				EducationSkillActivity.txtAcerti11.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti11.setText(arrayAwardep[10]);
				EducationSkillActivity.txtAcerti12.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti12.setText(arrayAwardep[11]);
				EducationSkillActivity.txtAcerti13.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti13.setText(arrayAwardep[12]);

			} else if (arrayAwardep.length == 14) {
				EducationSkillActivity.txtAcerti.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti.setText(arrayAwardep[0]);
				EducationSkillActivity.txtAcerti2.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti2.setText(arrayAwardep[1]);
				EducationSkillActivity.txtAcerti3.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti3.setText(arrayAwardep[2]);
				EducationSkillActivity.txtAcerti4.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti4.setText(arrayAwardep[3]);
				EducationSkillActivity.txtAcerti5.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti5.setText(arrayAwardep[4]);
				EducationSkillActivity.txtAcerti6.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti6.setText(arrayAwardep[5]);
				EducationSkillActivity.txtAcerti7.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti7.setText(arrayAwardep[6]);
				EducationSkillActivity.txtAcerti8.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti8.setText(arrayAwardep[7]);
				EducationSkillActivity.txtAcerti9.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti9.setText(arrayAwardep[8]);
				EducationSkillActivity.txtAcerti10.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti10.setText(arrayAwardep[9]);
				EducationSkillActivity.txtAcerti11.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti11.setText(arrayAwardep[10]);
				EducationSkillActivity.txtAcerti12.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti12.setText(arrayAwardep[11]);
				EducationSkillActivity.txtAcerti13.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti13.setText(arrayAwardep[12]);
				EducationSkillActivity.txtAcerti14.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti14.setText(arrayAwardep[13]);

			} else {
				// With fifteen or more entries, the first fifteen are shown. Any entry beyond the
				// fifteenth stays only in the list, where it is still saved and uploaded.
				EducationSkillActivity.txtAcerti.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti.setText(arrayAwardep[0]);
				EducationSkillActivity.txtAcerti2.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti2.setText(arrayAwardep[1]);
				EducationSkillActivity.txtAcerti3.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti3.setText(arrayAwardep[2]);
				EducationSkillActivity.txtAcerti4.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti4.setText(arrayAwardep[3]);
				EducationSkillActivity.txtAcerti5.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti5.setText(arrayAwardep[4]);
				EducationSkillActivity.txtAcerti6.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti6.setText(arrayAwardep[5]);
				EducationSkillActivity.txtAcerti7.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti7.setText(arrayAwardep[6]);
				EducationSkillActivity.txtAcerti8.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti8.setText(arrayAwardep[7]);
				EducationSkillActivity.txtAcerti9.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti9.setText(arrayAwardep[8]);
				EducationSkillActivity.txtAcerti10.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti10.setText(arrayAwardep[9]);
				EducationSkillActivity.txtAcerti11.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti11.setText(arrayAwardep[10]);
				EducationSkillActivity.txtAcerti12.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti12.setText(arrayAwardep[11]);
				EducationSkillActivity.txtAcerti13.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti13.setText(arrayAwardep[12]);
				EducationSkillActivity.txtAcerti14.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti14.setText(arrayAwardep[13]);
				EducationSkillActivity.txtAcerti15.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAcerti15.setText(arrayAwardep[14]);
			}
		}
	}

	/**
	 * Same parsing as showAwardep, applied to work experience. It replaces WorkActivity.listWorkep
	 * and shows up to fifteen entries in workep to workep15. Null changes nothing, an empty string
	 * gives an empty list, and views are only made visible, never hidden.
	 */
	private void showWorkep(String strReWorkep) {
		if (strReWorkep != null) {
			String[] arrayWorkep = strReWorkep.length() == 0 ? new String[0] : strReWorkep.split(";");
			WorkActivity.listWorkep = null;
			WorkActivity.listWorkep = new ArrayList<String>();
			for (int i = 0; i < arrayWorkep.length; i++) {
				WorkActivity.listWorkep.add(arrayWorkep[i]);
			}
			if (arrayWorkep.length == 0) {

			} else if (arrayWorkep.length == 1) {
				// With "X" alone, workep shows X and the other fourteen views keep their current
				// state.
				WorkActivity.workep.setVisibility(View.VISIBLE);
				WorkActivity.workep.setText(arrayWorkep[0]);
			} else if (arrayWorkep.length == 2) {
				WorkActivity.workep.setVisibility(View.VISIBLE);
				WorkActivity.workep.setText(arrayWorkep[0]);
				WorkActivity.workep2.setVisibility(View.VISIBLE);
				WorkActivity.workep2.setText(arrayWorkep[1]);

			} else if (arrayWorkep.length == 3) {
				WorkActivity.workep.setVisibility(View.VISIBLE);
				WorkActivity.workep.setText(arrayWorkep[0]);
				WorkActivity.workep2.setVisibility(View.VISIBLE);
				WorkActivity.workep2.setText(arrayWorkep[1]);
				WorkActivity.workep3.setVisibility(View.VISIBLE);
				WorkActivity.workep3.setText(arrayWorkep[2]);

			} else if (arrayWorkep.length == 4) {
				WorkActivity.workep.setVisibility(View.VISIBLE);
				WorkActivity.workep.setText(arrayWorkep[0]);
				WorkActivity.workep2.setVisibility(View.VISIBLE);
				WorkActivity.workep2.setText(arrayWorkep[1]);
				WorkActivity.workep3.setVisibility(View.VISIBLE);
				WorkActivity.workep3.setText(arrayWorkep[2]);
				WorkActivity.workep4.setVisibility(View.VISIBLE);
				WorkActivity.workep4.setText(arrayWorkep[3]);

			} else if (arrayWorkep.length == 5) {
				WorkActivity.workep.setVisibility(View.VISIBLE);
				WorkActivity.workep.setText(arrayWorkep[0]);
				WorkActivity.workep2.setVisibility(View.VISIBLE);
				WorkActivity.workep2.setText(arrayWorkep[1]);
				WorkActivity.workep3.setVisibility(View.VISIBLE);
				WorkActivity.workep3.setText(arrayWorkep[2]);
				WorkActivity.workep4.setVisibility(View.VISIBLE);
				WorkActivity.workep4.setText(arrayWorkep[3]);
				WorkActivity.workep5.setVisibility(View.VISIBLE);
				WorkActivity.workep5.setText(arrayWorkep[4]);

			} else if (arrayWorkep.length == 6) {
				WorkActivity.workep.setVisibility(View.VISIBLE);
				WorkActivity.workep.setText(arrayWorkep[0]);
				WorkActivity.workep2.setVisibility(View.VISIBLE);
				WorkActivity.workep2.setText(arrayWorkep[1]);
				WorkActivity.workep3.setVisibility(View.VISIBLE);
				WorkActivity.workep3.setText(arrayWorkep[2]);
				WorkActivity.workep4.setVisibility(View.VISIBLE);
				WorkActivity.workep4.setText(arrayWorkep[3]);
				WorkActivity.workep5.setVisibility(View.VISIBLE);
				WorkActivity.workep5.setText(arrayWorkep[4]);
				WorkActivity.workep6.setVisibility(View.VISIBLE);
				WorkActivity.workep6.setText(arrayWorkep[5]);

			} else if (arrayWorkep.length == 7) {
				WorkActivity.workep.setVisibility(View.VISIBLE);
				WorkActivity.workep.setText(arrayWorkep[0]);
				WorkActivity.workep2.setVisibility(View.VISIBLE);
				WorkActivity.workep2.setText(arrayWorkep[1]);
				WorkActivity.workep3.setVisibility(View.VISIBLE);
				WorkActivity.workep3.setText(arrayWorkep[2]);
				WorkActivity.workep4.setVisibility(View.VISIBLE);
				WorkActivity.workep4.setText(arrayWorkep[3]);
				WorkActivity.workep5.setVisibility(View.VISIBLE);
				WorkActivity.workep5.setText(arrayWorkep[4]);
				WorkActivity.workep6.setVisibility(View.VISIBLE);
				WorkActivity.workep6.setText(arrayWorkep[5]);
				WorkActivity.workep7.setVisibility(View.VISIBLE);
				WorkActivity.workep7.setText(arrayWorkep[6]);

			} else if (arrayWorkep.length == 8) {
				WorkActivity.workep.setVisibility(View.VISIBLE);
				WorkActivity.workep.setText(arrayWorkep[0]);
				WorkActivity.workep2.setVisibility(View.VISIBLE);
				WorkActivity.workep2.setText(arrayWorkep[1]);
				WorkActivity.workep3.setVisibility(View.VISIBLE);
				WorkActivity.workep3.setText(arrayWorkep[2]);
				WorkActivity.workep4.setVisibility(View.VISIBLE);
				WorkActivity.workep4.setText(arrayWorkep[3]);
				WorkActivity.workep5.setVisibility(View.VISIBLE);
				WorkActivity.workep5.setText(arrayWorkep[4]);
				WorkActivity.workep6.setVisibility(View.VISIBLE);
				WorkActivity.workep6.setText(arrayWorkep[5]);
				WorkActivity.workep7.setVisibility(View.VISIBLE);
				WorkActivity.workep7.setText(arrayWorkep[6]);
				WorkActivity.workep8.setVisibility(View.VISIBLE);
				WorkActivity.workep8.setText(arrayWorkep[7]);

			} else if (arrayWorkep.length == 9) {
				WorkActivity.workep.setVisibility(View.VISIBLE);
				WorkActivity.workep.setText(arrayWorkep[0]);
				WorkActivity.workep2.setVisibility(View.VISIBLE);
				WorkActivity.workep2.setText(arrayWorkep[1]);
				WorkActivity.workep3.setVisibility(View.VISIBLE);
				WorkActivity.workep3.setText(arrayWorkep[2]);
				WorkActivity.workep4.setVisibility(View.VISIBLE);
				WorkActivity.workep4.setText(arrayWorkep[3]);
				WorkActivity.workep5.setVisibility(View.VISIBLE);
				WorkActivity.workep5.setText(arrayWorkep[4]);
				WorkActivity.workep6.setVisibility(View.VISIBLE);
				WorkActivity.workep6.setText(arrayWorkep[5]);
				WorkActivity.workep7.setVisibility(View.VISIBLE);
				WorkActivity.workep7.setText(arrayWorkep[6]);
				WorkActivity.workep8.setVisibility(View.VISIBLE);
				WorkActivity.workep8.setText(arrayWorkep[7]);
				WorkActivity.workep9.setVisibility(View.VISIBLE);
				WorkActivity.workep9.setText(arrayWorkep[8]);

			} else if (arrayWorkep.length == 10) {
				WorkActivity.workep.setVisibility(View.VISIBLE);
				WorkActivity.workep.setText(arrayWorkep[0]);
				WorkActivity.workep2.setVisibility(View.VISIBLE);
				WorkActivity.workep2.setText(arrayWorkep[1]);
				WorkActivity.workep3.setVisibility(View.VISIBLE);
				WorkActivity.workep3.setText(arrayWorkep[2]);
				WorkActivity.workep4.setVisibility(View.VISIBLE);
				WorkActivity.workep4.setText(arrayWorkep[3]);
				WorkActivity.workep5.setVisibility(View.VISIBLE);
				WorkActivity.workep5.setText(arrayWorkep[4]);
				WorkActivity.workep6.setVisibility(View.VISIBLE);
				WorkActivity.workep6.setText(arrayWorkep[5]);
				WorkActivity.workep7.setVisibility(View.VISIBLE);
				WorkActivity.workep7.setText(arrayWorkep[6]);
				WorkActivity.workep8.setVisibility(View.VISIBLE);
				WorkActivity.workep8.setText(arrayWorkep[7]);
				WorkActivity.workep9.setVisibility(View.VISIBLE);
				WorkActivity.workep9.setText(arrayWorkep[8]);
				WorkActivity.workep10.setVisibility(View.VISIBLE);
				WorkActivity.workep10.setText(arrayWorkep[9]);

			} else if (arrayWorkep.length == 11) {
				WorkActivity.workep.setVisibility(View.VISIBLE);
				WorkActivity.workep.setText(arrayWorkep[0]);
				WorkActivity.workep2.setVisibility(View.VISIBLE);
				WorkActivity.workep2.setText(arrayWorkep[1]);
				WorkActivity.workep3.setVisibility(View.VISIBLE);
				WorkActivity.workep3.setText(arrayWorkep[2]);
				WorkActivity.workep4.setVisibility(View.VISIBLE);
				WorkActivity.workep4.setText(arrayWorkep[3]);
				WorkActivity.workep5.setVisibility(View.VISIBLE);
				WorkActivity.workep5.setText(arrayWorkep[4]);
				WorkActivity.workep6.setVisibility(View.VISIBLE);
				WorkActivity.workep6.setText(arrayWorkep[5]);
				WorkActivity.workep7.setVisibility(View.VISIBLE);
				WorkActivity.workep7.setText(arrayWorkep[6]);
				WorkActivity.workep8.setVisibility(View.VISIBLE);
				WorkActivity.workep8.setText(arrayWorkep[7]);
				WorkActivity.workep9.setVisibility(View.VISIBLE);
				WorkActivity.workep9.setText(arrayWorkep[8]);
				WorkActivity.workep10.setVisibility(View.VISIBLE);
				WorkActivity.workep10.setText(arrayWorkep[9]);
				WorkActivity.workep11.setVisibility(View.VISIBLE);
				WorkActivity.workep11.setText(arrayWorkep[10]);

			} else if (arrayWorkep.length == 12) {
				WorkActivity.workep.setVisibility(View.VISIBLE);
				WorkActivity.workep.setText(arrayWorkep[0]);
				WorkActivity.workep2.setVisibility(View.VISIBLE);
				WorkActivity.workep2.setText(arrayWorkep[1]);
				WorkActivity.workep3.setVisibility(View.VISIBLE);
				WorkActivity.workep3.setText(arrayWorkep[2]);
				WorkActivity.workep4.setVisibility(View.VISIBLE);
				WorkActivity.workep4.setText(arrayWorkep[3]);
				WorkActivity.workep5.setVisibility(View.VISIBLE);
				WorkActivity.workep5.setText(arrayWorkep[4]);
				WorkActivity.workep6.setVisibility(View.VISIBLE);
				WorkActivity.workep6.setText(arrayWorkep[5]);
				WorkActivity.workep7.setVisibility(View.VISIBLE);
				WorkActivity.workep7.setText(arrayWorkep[6]);
				WorkActivity.workep8.setVisibility(View.VISIBLE);
				WorkActivity.workep8.setText(arrayWorkep[7]);
				WorkActivity.workep9.setVisibility(View.VISIBLE);
				WorkActivity.workep9.setText(arrayWorkep[8]);
				WorkActivity.workep10.setVisibility(View.VISIBLE);
				WorkActivity.workep10.setText(arrayWorkep[9]);
				WorkActivity.workep11.setVisibility(View.VISIBLE);
				WorkActivity.workep11.setText(arrayWorkep[10]);
				WorkActivity.workep12.setVisibility(View.VISIBLE);
				WorkActivity.workep12.setText(arrayWorkep[11]);

			} else if (arrayWorkep.length == 13) {
				WorkActivity.workep.setVisibility(View.VISIBLE);
				WorkActivity.workep.setText(arrayWorkep[0]);
				WorkActivity.workep2.setVisibility(View.VISIBLE);
				WorkActivity.workep2.setText(arrayWorkep[1]);
				WorkActivity.workep3.setVisibility(View.VISIBLE);
				WorkActivity.workep3.setText(arrayWorkep[2]);
				WorkActivity.workep4.setVisibility(View.VISIBLE);
				WorkActivity.workep4.setText(arrayWorkep[3]);
				WorkActivity.workep5.setVisibility(View.VISIBLE);
				WorkActivity.workep5.setText(arrayWorkep[4]);
				WorkActivity.workep6.setVisibility(View.VISIBLE);
				WorkActivity.workep6.setText(arrayWorkep[5]);
				WorkActivity.workep7.setVisibility(View.VISIBLE);
				WorkActivity.workep7.setText(arrayWorkep[6]);
				WorkActivity.workep8.setVisibility(View.VISIBLE);
				WorkActivity.workep8.setText(arrayWorkep[7]);
				WorkActivity.workep9.setVisibility(View.VISIBLE);
				WorkActivity.workep9.setText(arrayWorkep[8]);
				WorkActivity.workep10.setVisibility(View.VISIBLE);
				WorkActivity.workep10.setText(arrayWorkep[9]);
				WorkActivity.workep11.setVisibility(View.VISIBLE);
				WorkActivity.workep11.setText(arrayWorkep[10]);
				WorkActivity.workep12.setVisibility(View.VISIBLE);
				WorkActivity.workep12.setText(arrayWorkep[11]);
				WorkActivity.workep13.setVisibility(View.VISIBLE);
				WorkActivity.workep13.setText(arrayWorkep[12]);

			} else if (arrayWorkep.length == 14) {
				WorkActivity.workep.setVisibility(View.VISIBLE);
				WorkActivity.workep.setText(arrayWorkep[0]);
				WorkActivity.workep2.setVisibility(View.VISIBLE);
				WorkActivity.workep2.setText(arrayWorkep[1]);
				WorkActivity.workep3.setVisibility(View.VISIBLE);
				WorkActivity.workep3.setText(arrayWorkep[2]);
				WorkActivity.workep4.setVisibility(View.VISIBLE);
				WorkActivity.workep4.setText(arrayWorkep[3]);
				WorkActivity.workep5.setVisibility(View.VISIBLE);
				WorkActivity.workep5.setText(arrayWorkep[4]);
				WorkActivity.workep6.setVisibility(View.VISIBLE);
				WorkActivity.workep6.setText(arrayWorkep[5]);
				WorkActivity.workep7.setVisibility(View.VISIBLE);
				WorkActivity.workep7.setText(arrayWorkep[6]);
				WorkActivity.workep8.setVisibility(View.VISIBLE);
				WorkActivity.workep8.setText(arrayWorkep[7]);
				WorkActivity.workep9.setVisibility(View.VISIBLE);
				WorkActivity.workep9.setText(arrayWorkep[8]);
				WorkActivity.workep10.setVisibility(View.VISIBLE);
				WorkActivity.workep10.setText(arrayWorkep[9]);
				WorkActivity.workep11.setVisibility(View.VISIBLE);
				WorkActivity.workep11.setText(arrayWorkep[10]);
				WorkActivity.workep12.setVisibility(View.VISIBLE);
				WorkActivity.workep12.setText(arrayWorkep[11]);
				WorkActivity.workep13.setVisibility(View.VISIBLE);
				WorkActivity.workep13.setText(arrayWorkep[12]);
				WorkActivity.workep14.setVisibility(View.VISIBLE);
				WorkActivity.workep14.setText(arrayWorkep[13]);

			} else {
				// With fifteen or more entries, workep15 shows entry 14, and any further entries
				// exist only in the list.
				WorkActivity.workep.setVisibility(View.VISIBLE);
				WorkActivity.workep.setText(arrayWorkep[0]);
				WorkActivity.workep2.setVisibility(View.VISIBLE);
				WorkActivity.workep2.setText(arrayWorkep[1]);
				WorkActivity.workep3.setVisibility(View.VISIBLE);
				WorkActivity.workep3.setText(arrayWorkep[2]);
				WorkActivity.workep4.setVisibility(View.VISIBLE);
				WorkActivity.workep4.setText(arrayWorkep[3]);
				WorkActivity.workep5.setVisibility(View.VISIBLE);
				WorkActivity.workep5.setText(arrayWorkep[4]);
				WorkActivity.workep6.setVisibility(View.VISIBLE);
				WorkActivity.workep6.setText(arrayWorkep[5]);
				WorkActivity.workep7.setVisibility(View.VISIBLE);
				WorkActivity.workep7.setText(arrayWorkep[6]);
				WorkActivity.workep8.setVisibility(View.VISIBLE);
				WorkActivity.workep8.setText(arrayWorkep[7]);
				WorkActivity.workep9.setVisibility(View.VISIBLE);
				WorkActivity.workep9.setText(arrayWorkep[8]);
				WorkActivity.workep10.setVisibility(View.VISIBLE);
				WorkActivity.workep10.setText(arrayWorkep[9]);
				WorkActivity.workep11.setVisibility(View.VISIBLE);
				WorkActivity.workep11.setText(arrayWorkep[10]);
				WorkActivity.workep12.setVisibility(View.VISIBLE);
				WorkActivity.workep12.setText(arrayWorkep[11]);
				WorkActivity.workep13.setVisibility(View.VISIBLE);
				WorkActivity.workep13.setText(arrayWorkep[12]);
				WorkActivity.workep14.setVisibility(View.VISIBLE);
				WorkActivity.workep14.setText(arrayWorkep[13]);
				WorkActivity.workep15.setVisibility(View.VISIBLE);
				WorkActivity.workep15.setText(arrayWorkep[14]);
			}
		}
	}

	/**
	 * Education counterpart of showAwardep, with six views from txtAeducationep to
	 * txtAeducationep6. The list is rebuilt whenever the string is non-null, but there is no
	 * branch above six, so a seven-entry string fills the list and changes no view.
	 */
	private void showEdep(String strReEdep) {
		if (strReEdep != null) {
			String[] arrayEdep = strReEdep.length() == 0 ? new String[0] : strReEdep.split(";");
			EducationSkillActivity.listAeducationep = null;
			EducationSkillActivity.listAeducationep = new ArrayList<String>();
			for (int i = 0; i < arrayEdep.length; i++) {
				EducationSkillActivity.listAeducationep.add(arrayEdep[i]);
			}

			// With zero entries, every view stays as it is.
			if (arrayEdep.length == 0) {

			} else if (arrayEdep.length == 1) {
				EducationSkillActivity.txtAeducationep.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAeducationep.setText(arrayEdep[0]);

			} else if (arrayEdep.length == 2) {
				EducationSkillActivity.txtAeducationep.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAeducationep.setText(arrayEdep[0]);
				EducationSkillActivity.txtAeducationep2.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAeducationep2.setText(arrayEdep[1]);

			} else if (arrayEdep.length == 3) {
				EducationSkillActivity.txtAeducationep.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAeducationep.setText(arrayEdep[0]);
				EducationSkillActivity.txtAeducationep2.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAeducationep2.setText(arrayEdep[1]);
				EducationSkillActivity.txtAeducationep3.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAeducationep3.setText(arrayEdep[2]);

			} else if (arrayEdep.length == 4) {
				EducationSkillActivity.txtAeducationep.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAeducationep.setText(arrayEdep[0]);
				EducationSkillActivity.txtAeducationep2.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAeducationep2.setText(arrayEdep[1]);
				EducationSkillActivity.txtAeducationep3.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAeducationep3.setText(arrayEdep[2]);
				EducationSkillActivity.txtAeducationep4.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAeducationep4.setText(arrayEdep[3]);

			} else if (arrayEdep.length == 5) {
				EducationSkillActivity.txtAeducationep.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAeducationep.setText(arrayEdep[0]);
				EducationSkillActivity.txtAeducationep2.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAeducationep2.setText(arrayEdep[1]);
				EducationSkillActivity.txtAeducationep3.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAeducationep3.setText(arrayEdep[2]);
				EducationSkillActivity.txtAeducationep4.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAeducationep4.setText(arrayEdep[3]);
				EducationSkillActivity.txtAeducationep5.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAeducationep5.setText(arrayEdep[4]);

			} else if (arrayEdep.length == 6) {
				EducationSkillActivity.txtAeducationep.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAeducationep.setText(arrayEdep[0]);
				EducationSkillActivity.txtAeducationep2.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAeducationep2.setText(arrayEdep[1]);
				EducationSkillActivity.txtAeducationep3.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAeducationep3.setText(arrayEdep[2]);
				EducationSkillActivity.txtAeducationep4.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAeducationep4.setText(arrayEdep[3]);
				EducationSkillActivity.txtAeducationep5.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAeducationep5.setText(arrayEdep[4]);
				EducationSkillActivity.txtAeducationep6.setVisibility(View.VISIBLE);
				EducationSkillActivity.txtAeducationep6.setText(arrayEdep[5]);
			}
		}
	}

	/**
	 * Intercepts the back key so that closing the own resume saves the same draft snapshot as the
	 * first title-bar listener before the activity finishes.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first ACTION_DOWN of a back press qualifies. Auto-repeats, which have a repeat
		// count above zero, and the key release skip the save.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			// In the other-user view nothing is saved and finish() is not called here, so the back
			// press is left to the default handling below.
			if (!IsFromOther) {
				PrefsSys.setReBirth(BasicInfoActivity.strStartDate);
				PrefsSys.setReCity(WorkActivity.extCity.getText().toString().trim());
				PrefsSys.setReComputerle(EducationSkillActivity.extComputer.getText().toString().trim());
				PrefsSys.setReCsalary(WorkActivity.extCurrentsalary.getText().toString().trim());
				PrefsSys.setReEd(EducationSkillActivity.educationTypes[EducationSkillActivity.educationSpin
						.getSelectedItemPosition()]);
				PrefsSys.setReEmail(BasicInfoActivity.extEmail.getText().toString().trim());
				PrefsSys.setReEmailisopen(BasicInfoActivity.isopenTypes[BasicInfoActivity.emailisopenSpin
						.getSelectedItemPosition()]);
				PrefsSys.setReEnglishle(EducationSkillActivity.extEnglish.getText().toString().trim());
				PrefsSys.setReEsalary(WorkActivity.extExpectsalary.getText().toString().trim());
				PrefsSys.setReGoodat(BasicInfoActivity.extGoodat.getText().toString().trim());
				PrefsSys.setReGraduate(EducationSkillActivity.strStartDate);
				PrefsSys.setReHeight(BasicInfoActivity.extHeight.getText().toString().trim());
				PrefsSys.setReHometown(BasicInfoActivity.extHometown.getText().toString().trim());
				PrefsSys.setReIndustry(WorkActivity.extIndustry.getText().toString().trim());
				PrefsSys.setReMajor(EducationSkillActivity.extMajor.getText().toString().trim());
				PrefsSys.setReMarriage(BasicInfoActivity.marriageTypes[BasicInfoActivity.marriageSpin.getSelectedItemPosition()]);
				PrefsSys.setReName(BasicInfoActivity.extName.getText().toString().trim());
				PrefsSys.setReNameisopen(BasicInfoActivity.isopenTypes[BasicInfoActivity.nameisopenSpin.getSelectedItemPosition()]);
				PrefsSys.setRePhoneisopen(BasicInfoActivity.isopenTypes[BasicInfoActivity.telisopenSpin.getSelectedItemPosition()]);
				PrefsSys.setRePolitic(BasicInfoActivity.extPoliticstatus.getText().toString().trim());
				PrefsSys.setReProperty(WorkActivity.propertyTypes[WorkActivity.propertySpin.getSelectedItemPosition()]);
				PrefsSys.setReQQ(BasicInfoActivity.extQQ.getText().toString().trim());
				PrefsSys.setReQQisopen(BasicInfoActivity.isopenTypes[BasicInfoActivity.qqisopenSpin.getSelectedItemPosition()]);
				PrefsSys.setReSchool(EducationSkillActivity.extSchool.getText().toString().trim());
				PrefsSys.setReSelfvalue(BasicInfoActivity.extSelfevaluate.getText().toString().trim());
				PrefsSys.setReSex(BasicInfoActivity.genderTypes[BasicInfoActivity.genderTypeSpin.getSelectedItemPosition()]);
				PrefsSys.setReState(WorkActivity.stateTypes[WorkActivity.stateSpin.getSelectedItemPosition()]);
				PrefsSys.setReTel(BasicInfoActivity.extTel.getText().toString().trim());
				PrefsSys.setReWorkcer(EducationSkillActivity.extWorkcerti.getText().toString().trim());

				String uploadWorkep = "";
				for (int i = 0; i < WorkActivity.listWorkep.size(); i++) {
					uploadWorkep = uploadWorkep + WorkActivity.listWorkep.get(i) + ";";
				}
				PrefsSys.setReUpWorkep(uploadWorkep);
				String uploadEdep = "";
				for (int i = 0; i < EducationSkillActivity.listAeducationep.size(); i++) {
					uploadEdep = uploadEdep + EducationSkillActivity.listAeducationep.get(i) + ";";
				}
				PrefsSys.setReUPEdep(uploadEdep);
				String uploadAwardep = "";
				for (int i = 0; i < EducationSkillActivity.listAcertiep.size(); i++) {
					uploadAwardep = uploadAwardep + EducationSkillActivity.listAcertiep.get(i) + ";";
				}
				PrefsSys.setReUPAwardcer(uploadAwardep);
				finish();
			}
		}
		// The event is passed on in every case, including after finish() above.
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Receives the fetch result and routes it by result code, by the success flag and by the
	 * ischecked status string. Status 2 fills the pages from the server: editable values for the
	 * own resume, display values for another user. For the own resume, statuses 0 and 1 fall back
	 * to the PrefsSys draft, and any other status shows the server's errorMsg and fills the pages
	 * from the server. For another user, every status other than 2 only shows a message.
	 */
	private class FetchResumeInformer implements Informer {

		@Override
		public void informer(int result, AppType obj) throws IOException {

			// A 400 code with no payload cancels the dialog and lets WarningView turn the code
			// into a message.
			if ((obj == null) && (result == 400)) {
				mLoginProgressDialog.cancel();
				new WarningView().toast(MyResumeActivity.this, result, null);
			}
			// Code 1 means a payload arrived. obj is cast to DnMyResumeProtocol, so a different
			// AppType here would throw ClassCastException.
			if (result == 1) {
				mLoginProgressDialog.cancel();
				loginResult = (DnMyResumeProtocol) obj;
				// success is compared with the string "true", and any other value goes to the
				// final branch, which shows errorMsg.
				if (loginResult != null && loginResult.getSuccess().equals("true")) {
					if (!IsFromOther) {
						// Only the own resume records its status in PrefsSys. parseInt throws
						// NumberFormatException if the status is not a number.
						PrefsSys.setIschecked(Integer.parseInt(loginResult.getIschecked()));
					}

					// Status "2" is the branch that shows the server data as a full resume. "0",
					// "1" and any other value are handled further down, each with its own message.
					if (loginResult.getIschecked().equals("2")) {
						if (!IsFromOther) {
							// Own resume with status 2: server values go into the editable fields
							// as they are, untrimmed, unlike in the display branch below.
							BasicInfoActivity.extEmail.setText(loginResult.getEmail());
							BasicInfoActivity.extGoodat.setText(loginResult.getGoodat());
							BasicInfoActivity.extHeight.setText(loginResult.getHight());
							BasicInfoActivity.extHometown.setText(loginResult.getHometown());
							BasicInfoActivity.extName.setText(loginResult.getName());
							BasicInfoActivity.extPoliticstatus.setText(loginResult.getPoliticstatus());
							BasicInfoActivity.extQQ.setText(loginResult.getQq());
							BasicInfoActivity.extSelfevaluate.setText(loginResult.getSelfevaluate());
							BasicInfoActivity.extTel.setText(loginResult.getPhonenum());
							// The locally saved photo is used when the file exists. Otherwise the
							// photo path from the response is appended to the server base address
							// and downloaded. Any exception while loading leaves the current image
							// unchanged.
							try {
								File photoFile = new File(Environment.getExternalStorageDirectory().toString()
										+ "/Cailianshe/photo/shenghuozhao.jpg");
								if (photoFile.exists()) {
									Bitmap _bitmap = BitmapFactory.decodeFile(
											Environment.getExternalStorageDirectory().toString() + "/Cailianshe/photo/shenghuozhao.jpg");
									BasicInfoActivity.imageview.setImageBitmap(_bitmap);
								} else {
									// The callback and the returned bitmap both set the image when
									// they are non-null, so whichever one supplies a bitmap is
									// shown.
									Bitmap _bitmap = DownLoadImage.loadDrawable("http://www.resume-host.example:8080" + loginResult.getPhoto(),
											"http://www.resume-host.example:8080" + loginResult.getPhoto(), new DownLoadImage.ImageCallback() {
												public void getDrawable(Bitmap bitmap, String imageId) {
													if (bitmap != null) {
														BasicInfoActivity.imageview.setImageBitmap(bitmap);
													}
												}
											});
									if (_bitmap != null) {
										BasicInfoActivity.imageview.setImageBitmap(_bitmap);
									}
								}
							} catch (Exception e) {
							}

							// The privacy spinners map the label 公开 (public) to index 0 and
							// anything else to index 1. These indices have to line up with
							// BasicInfoActivity.isopenTypes, so that the label saved from the
							// spinner matches the label that was loaded.
							if (loginResult.getNameisopen().equals("公开")) {
								BasicInfoActivity.nameisopenSpin.setSelection(0);
							} else {
								BasicInfoActivity.nameisopenSpin.setSelection(1);
								if (IsFromOther) {
									BasicInfoActivity.extName.setText("");
								}
							}

							if (loginResult.getQqisopen().equals("公开")) {
								BasicInfoActivity.qqisopenSpin.setSelection(0);
							} else {
								BasicInfoActivity.qqisopenSpin.setSelection(1);
								if (IsFromOther) {
									BasicInfoActivity.extQQ.setText("");
								}
							}

							if (loginResult.getPhoneisopen().equals("公开")) {
								BasicInfoActivity.telisopenSpin.setSelection(0);
							} else {
								BasicInfoActivity.telisopenSpin.setSelection(1);
								if (IsFromOther) {
									BasicInfoActivity.extTel.setText("");
								}
							}

							if (loginResult.getEmailisopen().equals("公开")) {
								BasicInfoActivity.emailisopenSpin.setSelection(0);
							} else {
								BasicInfoActivity.emailisopenSpin.setSelection(1);
								if (IsFromOther) {
									BasicInfoActivity.extEmail.setText("");
								}
							}

							// 未婚 (unmarried) selects 0, 已婚 (married) selects 1, and any other
							// value falls to 2.
							if (loginResult.getMarriage().equals("未婚")) {
								BasicInfoActivity.marriageSpin.setSelection(0);
							} else if (loginResult.getMarriage().equals("已婚")) {
								BasicInfoActivity.marriageSpin.setSelection(1);
							} else {
								BasicInfoActivity.marriageSpin.setSelection(2);
							}

							// 男 (male) selects 0, and every other value, including an empty
							// string, selects 1.
							if (loginResult.getSex().equals("男")) {
								BasicInfoActivity.genderTypeSpin.setSelection(0);
							} else {
								BasicInfoActivity.genderTypeSpin.setSelection(1);
							}

							// Both the visible date text and strStartDate are set, because drafts
							// and getResumeHttpEntity read the date from strStartDate, not from
							// the text view.
							BasicInfoActivity.startDateTex.setText(loginResult.getBirth());
							BasicInfoActivity.strStartDate = loginResult.getBirth();

							// 专科 (junior college) selects 0, 本科 (bachelor) 1 and 硕士 (master) 2;
							// anything else selects 3.
							if (loginResult.getEducationbg().equals("专科")) {
								EducationSkillActivity.educationSpin.setSelection(0);
							} else if (loginResult.getEducationbg().equals("本科")) {
								EducationSkillActivity.educationSpin.setSelection(1);
							} else if (loginResult.getEducationbg().equals("硕士")) {
								EducationSkillActivity.educationSpin.setSelection(2);
							} else {
								EducationSkillActivity.educationSpin.setSelection(3);
							}
							EducationSkillActivity.extSchool.setText(loginResult.getSchool());
							EducationSkillActivity.startDateTex.setText(loginResult.getGraduatedate());
							EducationSkillActivity.strStartDate = loginResult.getGraduatedate();
							EducationSkillActivity.extMajor.setText(loginResult.getMajor());
							EducationSkillActivity.extEnglish.setText(loginResult.getEnglishlevel());
							EducationSkillActivity.extComputer.setText(loginResult.getComputerlevel());
							EducationSkillActivity.extWorkcerti.setText(loginResult.getWorkcerti());
							// The whole award and education strings are set first. When a string
							// has entries, showAwardep and showEdep below overwrite the first view
							// with entry 0. Example: "A;B" first shows "A;B", then txtAcerti
							// becomes "A" and txtAcerti2 becomes "B".
							EducationSkillActivity.txtAcerti.setText(loginResult.getAwardcerti());
							EducationSkillActivity.txtAeducationep.setText(loginResult.getEducationep());

							// 求职 (job seeking) selects 0, 跳槽 (changing jobs) 1 and 已就业 (employed)
							// 2. An unknown value leaves the spinner where it was.
							if (loginResult.getState().equals("求职")) {
								WorkActivity.stateSpin.setSelection(0);
							} else if (loginResult.getState().equals("跳槽")) {
								WorkActivity.stateSpin.setSelection(1);
							} else if (loginResult.getState().equals("已就业")) {
								WorkActivity.stateSpin.setSelection(2);
							}

							// 全职 (full-time) selects 0, 兼职 (part-time) 1 and 实习 (internship) 2.
							// Other values leave the spinner unchanged.
							if (loginResult.getProperty().equals("全职")) {
								WorkActivity.propertySpin.setSelection(0);
							} else if (loginResult.getProperty().equals("兼职")) {
								WorkActivity.propertySpin.setSelection(1);
							} else if (loginResult.getProperty().equals("实习")) {
								WorkActivity.propertySpin.setSelection(2);
							}

							WorkActivity.extIndustry.setText(loginResult.getIndustry());
							WorkActivity.extCity.setText(loginResult.getCity());
							WorkActivity.extCurrentsalary.setText(loginResult.getCurrentsalary());
							WorkActivity.extExpectsalary.setText(loginResult.getExpectsalary());

							// Splitting the list strings also rebuilds the static lists that later
							// draft saves and uploads join again.
							showWorkep(loginResult.getWorkep());
							showEdep(loginResult.getEducationep());
							showAwardep(loginResult.getAwardcerti());
						} else {
							// Other-user view with status 2: the arrow images are hidden, and each
							// text field gets the trimmed server value or 未填写 (not filled in).
							BasicInfoActivity.imgArrow.setVisibility(View.INVISIBLE);
							BasicInfoActivity.imgArrow1.setVisibility(View.INVISIBLE);
							BasicInfoActivity.imgArrow2.setVisibility(View.INVISIBLE);
							BasicInfoActivity.imgArrow3.setVisibility(View.INVISIBLE);
							BasicInfoActivity.imgArrow4.setVisibility(View.INVISIBLE);
							BasicInfoActivity.imgArrow5.setVisibility(View.INVISIBLE);
							BasicInfoActivity.imgArrow6.setVisibility(View.INVISIBLE);

							EducationSkillActivity.imgArrow7.setVisibility(View.INVISIBLE);
							EducationSkillActivity.imgArrow8.setVisibility(View.INVISIBLE);
							EducationSkillActivity.imgArrow9.setVisibility(View.INVISIBLE);
							EducationSkillActivity.imgArrow10.setVisibility(View.INVISIBLE);

							WorkActivity.imgArrow11.setVisibility(View.INVISIBLE);
							WorkActivity.imgArrow12.setVisibility(View.INVISIBLE);
							WorkActivity.imgArrow13.setVisibility(View.INVISIBLE);

							// Example: a value "  x  " is shown as "x", while null, "" or "   " is
							// shown as 未填写.
							BasicInfoActivity.extEmail.setText((loginResult.getEmail() != null && loginResult.getEmail().trim().length() != 0) ? loginResult
									.getEmail().trim() : "未填写");
							BasicInfoActivity.extGoodat.setText((loginResult.getGoodat() != null && loginResult.getGoodat().trim().length() != 0) ? loginResult
									.getGoodat().trim() : "未填写");
							BasicInfoActivity.extHeight.setText((loginResult.getHight() != null && loginResult.getHight().trim().length() != 0) ? loginResult
									.getHight().trim() : "未填写");
							BasicInfoActivity.extHometown.setText((loginResult.getHometown() != null && loginResult.getHometown().trim().length() != 0) ? loginResult
									.getHometown().trim() : "未填写");
							BasicInfoActivity.extName.setText((loginResult.getName() != null && loginResult.getName().trim().length() != 0) ? loginResult
									.getName().trim() : "未填写");
							BasicInfoActivity.extPoliticstatus
									.setText((loginResult.getPoliticstatus() != null && loginResult.getPoliticstatus().trim().length() != 0) ? loginResult
											.getPoliticstatus().trim() : "未填写");
							BasicInfoActivity.extQQ.setText((loginResult.getQq() != null && loginResult.getQq().trim().length() != 0) ? loginResult
									.getQq().trim() : "未填写");
							BasicInfoActivity.extSelfevaluate
									.setText((loginResult.getSelfevaluate() != null && loginResult.getSelfevaluate().trim().length() != 0) ? loginResult
											.getSelfevaluate().trim() : "未填写");
							BasicInfoActivity.extTel.setText((loginResult.getPhonenum() != null && loginResult.getPhonenum().trim().length() != 0) ? loginResult
									.getPhonenum().trim() : "未填写");

							// bitmapShow is cleared before the download so that it can only hold a
							// bitmap delivered by this response's callback.
							bitmapShow = null;
							Bitmap _bitmap = DownLoadImage.loadDrawable("http://www.resume-host.example:8080" + loginResult.getPhoto(),
									"http://www.resume-host.example:8080" + loginResult.getPhoto(), new DownLoadImage.ImageCallback() {
										public void getDrawable(Bitmap bitmap, String imageId) {
											if (bitmap != null) {
												BasicInfoActivity.imageview.setImageBitmap(bitmap);
												bitmapShow = bitmap;
											}
										}
									});
							// A bitmap returned directly is shown but not stored in bitmapShow;
							// only the callback stores it.
							if (_bitmap != null) {
								BasicInfoActivity.imageview.setImageBitmap(_bitmap);
							}

							// IsFromOther is true in this branch, so each non-public field is
							// overwritten with a single space, which hides the value written just
							// above.
							if (loginResult.getNameisopen().equals("公开")) {
								BasicInfoActivity.nameisopenSpin.setSelection(0);
							} else {
								BasicInfoActivity.nameisopenSpin.setSelection(1);
								if (IsFromOther) {
									BasicInfoActivity.extName.setText(" ");
								}
							}

							if (loginResult.getQqisopen().equals("公开")) {
								BasicInfoActivity.qqisopenSpin.setSelection(0);
							} else {
								BasicInfoActivity.qqisopenSpin.setSelection(1);
								if (IsFromOther) {
									BasicInfoActivity.extQQ.setText(" ");
								}
							}

							if (loginResult.getPhoneisopen().equals("公开")) {
								BasicInfoActivity.telisopenSpin.setSelection(0);
							} else {
								BasicInfoActivity.telisopenSpin.setSelection(1);
								if (IsFromOther) {
									BasicInfoActivity.extTel.setText(" ");
								}
							}

							if (loginResult.getEmailisopen().equals("公开")) {
								BasicInfoActivity.emailisopenSpin.setSelection(0);
							} else {
								BasicInfoActivity.emailisopenSpin.setSelection(1);
								if (IsFromOther) {
									BasicInfoActivity.extEmail.setText(" ");
								}
							}

							if (loginResult.getMarriage().equals("未婚")) {
								BasicInfoActivity.marriageSpin.setSelection(0);
							} else if (loginResult.getMarriage().equals("已婚")) {
								BasicInfoActivity.marriageSpin.setSelection(1);
							} else {
								BasicInfoActivity.marriageSpin.setSelection(2);
							}

							if (loginResult.getSex().equals("男")) {
								BasicInfoActivity.genderTypeSpin.setSelection(0);
							} else {
								BasicInfoActivity.genderTypeSpin.setSelection(1);
							}

							// Only the date text is set in this branch, and strStartDate keeps its
							// previous value.
							BasicInfoActivity.startDateTex
									.setText((loginResult.getBirth() != null && loginResult.getBirth().trim().length() != 0) ? loginResult
											.getBirth().trim() : "未填写");

							if (loginResult.getEducationbg().equals("专科")) {
								EducationSkillActivity.educationSpin.setSelection(0);
							} else if (loginResult.getEducationbg().equals("本科")) {
								EducationSkillActivity.educationSpin.setSelection(1);
							} else if (loginResult.getEducationbg().equals("硕士")) {
								EducationSkillActivity.educationSpin.setSelection(2);
							} else {
								EducationSkillActivity.educationSpin.setSelection(3);
							}

							EducationSkillActivity.extSchool.setText((loginResult.getSchool() != null && loginResult.getSchool().trim().length() != 0) ? loginResult
									.getSchool().trim() : "未填写");
							EducationSkillActivity.startDateTex
									.setText((loginResult.getGraduatedate() != null && loginResult.getGraduatedate().trim().length() != 0) ? loginResult
											.getGraduatedate().trim() : "未填写");
							EducationSkillActivity.extMajor.setText((loginResult.getMajor() != null && loginResult.getMajor().trim().length() != 0) ? loginResult
									.getMajor().trim() : "未填写");
							EducationSkillActivity.extEnglish
									.setText((loginResult.getEnglishlevel() != null && loginResult.getEnglishlevel().trim().length() != 0) ? loginResult
											.getEnglishlevel().trim() : "未填写");
							EducationSkillActivity.extComputer
									.setText((loginResult.getComputerlevel() != null && loginResult.getComputerlevel().trim().length() != 0) ? loginResult
											.getComputerlevel().trim() : "未填写");
							EducationSkillActivity.extWorkcerti
									.setText((loginResult.getWorkcerti() != null && loginResult.getWorkcerti().trim().length() != 0) ? loginResult
											.getWorkcerti().trim() : "未填写");
							EducationSkillActivity.txtAcerti
									.setText((loginResult.getAwardcerti() != null && loginResult.getAwardcerti().trim().length() != 0) ? loginResult
											.getAwardcerti().trim() : "未填写");
							EducationSkillActivity.txtAeducationep
									.setText((loginResult.getEducationep() != null && loginResult.getEducationep().trim().length() != 0) ? loginResult
											.getEducationep().trim() : "未填写");

							if (loginResult.getState().equals("求职")) {
								WorkActivity.stateSpin.setSelection(0);
							} else if (loginResult.getState().equals("跳槽")) {
								WorkActivity.stateSpin.setSelection(1);
							} else if (loginResult.getState().equals("已就业")) {
								WorkActivity.stateSpin.setSelection(2);
							}

							if (loginResult.getProperty().equals("全职")) {
								WorkActivity.propertySpin.setSelection(0);
							} else if (loginResult.getProperty().equals("兼职")) {
								WorkActivity.propertySpin.setSelection(1);
							} else if (loginResult.getProperty().equals("实习")) {
								WorkActivity.propertySpin.setSelection(2);
							}

							WorkActivity.extIndustry.setText((loginResult.getIndustry() != null && loginResult.getIndustry().trim().length() != 0) ? loginResult
									.getIndustry().trim() : "未填写");
							WorkActivity.extCity.setText((loginResult.getCity() != null && loginResult.getCity().trim().length() != 0) ? loginResult
									.getCity().trim() : "未填写");
							WorkActivity.extCurrentsalary
									.setText((loginResult.getCurrentsalary() != null && loginResult.getCurrentsalary().trim().length() != 0) ? loginResult
											.getCurrentsalary().trim() : "未填写");
							WorkActivity.extExpectsalary
									.setText((loginResult.getExpectsalary() != null && loginResult.getExpectsalary().trim().length() != 0) ? loginResult
											.getExpectsalary().trim() : "未填写");
							// workep first gets the whole string or 未填写. When the string has
							// entries, showWorkep below overwrites it with entry 0, so 未填写 remains
							// only for a null or empty value.
							WorkActivity.workep.setText((loginResult.getWorkep() != null && loginResult.getWorkep().trim().length() != 0) ? loginResult
									.getWorkep().trim() : "未填写");

							showWorkep(loginResult.getWorkep());
							showEdep(loginResult.getEducationep());
							showAwardep(loginResult.getAwardcerti());

						}
					} else if (loginResult.getIschecked().equals("0")) {
						// Status 0, where the own-resume message asks the user to submit a resume.
						// Another user's profile only gets a message. The own resume shows the
						// local photo if one exists and refills the pages from the draft.
						if (IsFromOther) {
							new WarningView().toast(MyResumeActivity.this, "没有相关个人资料");
						} else {
							new WarningView().toast(MyResumeActivity.this, "未提交简历，请提交简历");
							// The local photo is shown only if the file exists. Failures are
							// swallowed, and the image stays as it was.
							try {
								File photoFile = new File(Environment.getExternalStorageDirectory().toString()
										+ "/Cailianshe/photo/shenghuozhao.jpg");
								if (photoFile.exists()) {
									Bitmap _bitmap = BitmapFactory.decodeFile(
											Environment.getExternalStorageDirectory().toString() + "/Cailianshe/photo/shenghuozhao.jpg");
									BasicInfoActivity.imageview.setImageBitmap(_bitmap);
								}
							} catch (Exception e) {
							}
							// The field values come from the local draft instead of from the
							// response.
							loadDataTmpSave();
						}
					} else if (loginResult.getIschecked().equals("1")) {
						// Status 1, under review: the own resume falls back to the draft in the
						// same way, but the local photo is not loaded.
						if (IsFromOther) {
							new WarningView().toast(MyResumeActivity.this, "相关个人资料审核中");
						} else {
							new WarningView().toast(MyResumeActivity.this, "简历审核中");
							loadDataTmpSave();
						}
					} else {
						// Any other status. Another user's profile gets a message saying the
						// profile did not pass review. The own resume shows the server's errorMsg
						// and is then refilled from the server values.
						if (IsFromOther) {
							new WarningView().toast(MyResumeActivity.this, "相关个人资料未审核通过");
						} else {
							new WarningView().toast(MyResumeActivity.this, loginResult.getErrorMsg());
							BasicInfoActivity.extEmail.setText(loginResult.getEmail());
							BasicInfoActivity.extGoodat.setText(loginResult.getGoodat());
							BasicInfoActivity.extHeight.setText(loginResult.getHight());
							BasicInfoActivity.extHometown.setText(loginResult.getHometown());
							BasicInfoActivity.extName.setText(loginResult.getName());
							BasicInfoActivity.extPoliticstatus.setText(loginResult.getPoliticstatus());
							BasicInfoActivity.extQQ.setText(loginResult.getQq());
							BasicInfoActivity.extSelfevaluate.setText(loginResult.getSelfevaluate());
							BasicInfoActivity.extTel.setText(loginResult.getPhonenum());
							// Unlike the status 2 branch, this one does not check the local photo
							// file and always downloads from the response path.
							Bitmap _bitmap = DownLoadImage.loadDrawable("http://www.resume-host.example:8080" + loginResult.getPhoto(),
									"http://www.resume-host.example:8080" + loginResult.getPhoto(), new DownLoadImage.ImageCallback() {
										public void getDrawable(Bitmap bitmap, String imageId) {
											if (bitmap != null) {
												BasicInfoActivity.imageview.setImageBitmap(bitmap);
											}
										}
									});
							if (_bitmap != null) {
								BasicInfoActivity.imageview.setImageBitmap(_bitmap);
							}
							// The privacy spinners are set without clearing any field, since this
							// branch runs only for the own resume.
							if (loginResult.getNameisopen().equals("公开")) {
								BasicInfoActivity.nameisopenSpin.setSelection(0);
							} else {
								BasicInfoActivity.nameisopenSpin.setSelection(1);
							}

							if (loginResult.getQqisopen().equals("公开")) {
								BasicInfoActivity.qqisopenSpin.setSelection(0);
							} else {
								BasicInfoActivity.qqisopenSpin.setSelection(1);
							}

							if (loginResult.getPhoneisopen().equals("公开")) {
								BasicInfoActivity.telisopenSpin.setSelection(0);
							} else {
								BasicInfoActivity.telisopenSpin.setSelection(1);
							}

							if (loginResult.getEmailisopen().equals("公开")) {
								BasicInfoActivity.emailisopenSpin.setSelection(0);
							} else {
								BasicInfoActivity.emailisopenSpin.setSelection(1);
							}

							if (loginResult.getMarriage().equals("未婚")) {
								BasicInfoActivity.marriageSpin.setSelection(0);
							} else if (loginResult.getMarriage().equals("已婚")) {
								BasicInfoActivity.marriageSpin.setSelection(1);
							} else {
								BasicInfoActivity.marriageSpin.setSelection(2);
							}

							if (loginResult.getSex().equals("男")) {
								BasicInfoActivity.genderTypeSpin.setSelection(0);
							} else {
								BasicInfoActivity.genderTypeSpin.setSelection(1);
							}

							BasicInfoActivity.startDateTex.setText(loginResult.getBirth());
							BasicInfoActivity.strStartDate = loginResult.getBirth();

							if (loginResult.getEducationbg().equals("专科")) {
								EducationSkillActivity.educationSpin.setSelection(0);
							} else if (loginResult.getEducationbg().equals("本科")) {
								EducationSkillActivity.educationSpin.setSelection(1);
							} else if (loginResult.getEducationbg().equals("硕士")) {
								EducationSkillActivity.educationSpin.setSelection(2);
							} else {
								EducationSkillActivity.educationSpin.setSelection(3);
							}
							EducationSkillActivity.extSchool.setText(loginResult.getSchool());

							EducationSkillActivity.startDateTex.setText(loginResult.getGraduatedate());
							EducationSkillActivity.strStartDate = loginResult.getGraduatedate();
							EducationSkillActivity.extMajor.setText(loginResult.getMajor());
							EducationSkillActivity.extEnglish.setText(loginResult.getEnglishlevel());
							EducationSkillActivity.extComputer.setText(loginResult.getComputerlevel());
							EducationSkillActivity.extWorkcerti.setText(loginResult.getWorkcerti());
							EducationSkillActivity.txtAcerti.setText(loginResult.getAwardcerti());
							EducationSkillActivity.txtAeducationep.setText(loginResult.getEducationep());

							if (loginResult.getState().equals("求职")) {
								WorkActivity.stateSpin.setSelection(0);
							} else if (loginResult.getState().equals("跳槽")) {
								WorkActivity.stateSpin.setSelection(1);
							} else if (loginResult.getState().equals("已就业")) {
								WorkActivity.stateSpin.setSelection(2);
							}

							if (loginResult.getProperty().equals("全职")) {
								WorkActivity.propertySpin.setSelection(0);
							} else if (loginResult.getProperty().equals("兼职")) {
								WorkActivity.propertySpin.setSelection(1);
							} else if (loginResult.getProperty().equals("实习")) {
								WorkActivity.propertySpin.setSelection(2);
							}

							WorkActivity.extIndustry.setText(loginResult.getIndustry());
							WorkActivity.extCity.setText(loginResult.getCity());
							WorkActivity.extCurrentsalary.setText(loginResult.getCurrentsalary());
							WorkActivity.extExpectsalary.setText(loginResult.getExpectsalary());
							showWorkep(loginResult.getWorkep());
							showEdep(loginResult.getEducationep());
							showAwardep(loginResult.getAwardcerti());

						}
					}
				} else { // 登录失败
					// Reached when success is not "true"; it cancels the dialog and shows the
					// server's errorMsg.
					mLoginProgressDialog.cancel();
					new WarningView().toast(MyResumeActivity.this, loginResult.getErrorMsg());
				}
			} else {
				// Every result code other than 1 cancels the dialog and passes the code to
				// WarningView to show.
				mLoginProgressDialog.cancel();
				new WarningView().toast(MyResumeActivity.this, result, null);
			}
		}

		/**
		 * Refills all three pages from the draft keys written by the first title-bar listener, the
		 * back key and a successful upload. It uses the same label-to-index mappings as the server
		 * branches. It is called only for the own resume with status 0 or 1.
		 */
		private void loadDataTmpSave() {
			BasicInfoActivity.extEmail.setText(PrefsSys.getReEmail());
			BasicInfoActivity.extGoodat.setText(PrefsSys.getReGoodat());
			BasicInfoActivity.extHeight.setText(PrefsSys.getReHeight());
			BasicInfoActivity.extHometown.setText(PrefsSys.getReHometown());
			BasicInfoActivity.extName.setText(PrefsSys.getReName());
			BasicInfoActivity.extPoliticstatus.setText(PrefsSys.getRePolitic());
			BasicInfoActivity.extQQ.setText(PrefsSys.getReQQ());
			BasicInfoActivity.extSelfevaluate.setText(PrefsSys.getReSelfvalue());
			BasicInfoActivity.extTel.setText(PrefsSys.getReTel());

			// The draft stores spinner labels, so each privacy label is mapped back to an index:
			// 公开 to 0, anything else to 1.
			if (PrefsSys.getReNameisopen().equals("公开")) {
				BasicInfoActivity.nameisopenSpin.setSelection(0);
			} else {
				BasicInfoActivity.nameisopenSpin.setSelection(1);
				if (IsFromOther) {
					BasicInfoActivity.extName.setText("");
				}
			}

			if (PrefsSys.getReQQisopen().equals("公开")) {
				BasicInfoActivity.qqisopenSpin.setSelection(0);
			} else {
				BasicInfoActivity.qqisopenSpin.setSelection(1);
				if (IsFromOther) {
					BasicInfoActivity.extQQ.setText("");
				}
			}

			if (PrefsSys.getRePhoneisopen().equals("公开")) {
				BasicInfoActivity.telisopenSpin.setSelection(0);
			} else {
				BasicInfoActivity.telisopenSpin.setSelection(1);
				if (IsFromOther) {
					BasicInfoActivity.extTel.setText("");
				}
			}

			if (PrefsSys.getReEmailisopen().equals("公开")) {
				BasicInfoActivity.emailisopenSpin.setSelection(0);
			} else {
				BasicInfoActivity.emailisopenSpin.setSelection(1);
				if (IsFromOther) {
					BasicInfoActivity.extEmail.setText("");
				}
			}

			if (PrefsSys.getReMarriage().equals("未婚")) {
				BasicInfoActivity.marriageSpin.setSelection(0);
			} else if (PrefsSys.getReMarriage().equals("已婚")) {
				BasicInfoActivity.marriageSpin.setSelection(1);
			} else {
				BasicInfoActivity.marriageSpin.setSelection(2);
			}

			if (PrefsSys.getReSex().equals("男")) {
				BasicInfoActivity.genderTypeSpin.setSelection(0);
			} else {
				BasicInfoActivity.genderTypeSpin.setSelection(1);
			}

			// Both the date text and strStartDate are restored, so a later save or upload sends
			// the draft date.
			BasicInfoActivity.startDateTex.setText(PrefsSys.getReBirth());
			BasicInfoActivity.strStartDate = PrefsSys.getReBirth();

			if (PrefsSys.getReEd().equals("专科")) {
				EducationSkillActivity.educationSpin.setSelection(0);
			} else if (PrefsSys.getReEd().equals("本科")) {
				EducationSkillActivity.educationSpin.setSelection(1);
			} else if (PrefsSys.getReEd().equals("硕士")) {
				EducationSkillActivity.educationSpin.setSelection(2);
			} else {
				EducationSkillActivity.educationSpin.setSelection(3);
			}
			EducationSkillActivity.extSchool.setText(PrefsSys.getReSchool());

			EducationSkillActivity.startDateTex.setText(PrefsSys.getReGraduate());
			EducationSkillActivity.strStartDate = PrefsSys.getReGraduate();
			EducationSkillActivity.extMajor.setText(PrefsSys.getReMajor());
			EducationSkillActivity.extEnglish.setText(PrefsSys.getReEnglishle());
			EducationSkillActivity.extComputer.setText(PrefsSys.getReComputerle());
			EducationSkillActivity.extWorkcerti.setText(PrefsSys.getReWorkcer());

			// An unknown saved state or property label leaves the spinner on its current
			// selection.
			if (PrefsSys.getReState().equals("求职")) {
				WorkActivity.stateSpin.setSelection(0);
			} else if (PrefsSys.getReState().equals("跳槽")) {
				WorkActivity.stateSpin.setSelection(1);
			} else if (PrefsSys.getReState().equals("已就业")) {
				WorkActivity.stateSpin.setSelection(2);
			}

			if (PrefsSys.getReProperty().equals("全职")) {
				WorkActivity.propertySpin.setSelection(0);
			} else if (PrefsSys.getReProperty().equals("兼职")) {
				WorkActivity.propertySpin.setSelection(1);
			} else if (PrefsSys.getReProperty().equals("实习")) {
				WorkActivity.propertySpin.setSelection(2);
			}

			WorkActivity.extIndustry.setText(PrefsSys.getReIndustry());
			WorkActivity.extCity.setText(PrefsSys.getReCity());
			WorkActivity.extCurrentsalary.setText(PrefsSys.getReCsalary());
			WorkActivity.extExpectsalary.setText(PrefsSys.getReEsalary());

			// Saved lists end with ";", which is stripped before splitting
			String strReWorkep = "";
			// Example: a saved "X;Y;" becomes "X;Y" and then gives two entries. An empty value or
			// a lone ";" is passed through unchanged.
			if ((!PrefsSys.getReUpWorkep().equals("")) && (!PrefsSys.getReUpWorkep().equals(";"))) {
				strReWorkep = PrefsSys.getReUpWorkep().substring(0, PrefsSys.getReUpWorkep().length() - 1);
			} else {
				strReWorkep = PrefsSys.getReUpWorkep();
			}
			showWorkep(strReWorkep);
			String strReEdkep = "";
			// Education entries are trimmed in the same way, and the result goes to showEdep,
			// which shows at most six of them.
			if ((!PrefsSys.getReUPEdep().equals("")) && (!PrefsSys.getReUPEdep().equals(";"))) {
				strReEdkep = PrefsSys.getReUPEdep().substring(0, PrefsSys.getReUPEdep().length() - 1);
			} else {
				strReEdkep = PrefsSys.getReUPEdep();
			}
			showEdep(strReEdkep);
			String strReAwardkep = "";
			// Award entries are trimmed in the same way and then shown in up to fifteen views by
			// showAwardep.
			if ((!PrefsSys.getReUPAwardcer().equals("")) && (!PrefsSys.getReUPAwardcer().equals(";"))) {
				strReAwardkep = PrefsSys.getReUPAwardcer().substring(0, PrefsSys.getReUPAwardcer().length() - 1);
			} else {
				strReAwardkep = PrefsSys.getReUPAwardcer();
			}
			showAwardep(strReAwardkep);
		}
	}
}
