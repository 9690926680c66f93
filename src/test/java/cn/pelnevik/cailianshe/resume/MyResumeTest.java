/*
 * Robolectric tests of the resume screen, an ActivityGroup that hosts three child pages under the
 * ids test1, test2 and test3. Those pages hold basic info, education and skills, and work. The
 * pages keep their widgets and entry lists in static fields, which the tests read and set
 * directly. seed stores a full resume on the backend, and open starts the screen and waits for its
 * load dialog to close. form runs an add-entry form one page asked for and returns its result
 * through result, as the system would. Because those fields are static and
 * MyResumeActivity.IsFromOther is shared, tests that set the flag to true reset it in finally.
 */
package cn.pelnevik.cailianshe.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ComponentCaller;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import cn.pelnevik.cailianshe.MainActivity;
import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.TestSupport;
import cn.pelnevik.cailianshe.framework.preferences.PrefsSys;
import cn.pelnevik.cailianshe.me.AddAwardcertiActivity;
import cn.pelnevik.cailianshe.me.AddEducationEpActivity;
import cn.pelnevik.cailianshe.me.AddWorkEpActivity;
import cn.pelnevik.cailianshe.me.BasicInfoActivity;
import cn.pelnevik.cailianshe.me.DnMyResumeProtocol;
import cn.pelnevik.cailianshe.me.EducationSkillActivity;
import cn.pelnevik.cailianshe.me.MyResumeActivity;
import cn.pelnevik.cailianshe.me.UpLoadMyResumeProtocol;
import cn.pelnevik.cailianshe.me.WorkActivity;

@RunWith(RobolectricTestRunner.class)
public class MyResumeTest {

    /**
     * Entries are type, start~end dates, organisation and role, separated by two spaces; seed
     * stores each list with every entry followed by ";".
     */
    private static final String WORK0 = "全职  2012-01-01~2014-01-01  甲公司  会计";
    private static final String EDU0 = "本科  2008-09-01~2012-07-01  复旦大学  会计";
    /**
     * An award has only a date, the award and the issuer.
     */
    private static final String AWARD0 = "2011-05-01  一等奖  复旦大学";

    /** Stores a resume for phone on the server: phone hidden, email public; later pairs override. */
    private static void seed(String phone, String... override) throws Exception {
        TestSupport.logInAs(phone);
        // Fields go as name and value pairs; phone and email get different visibility so that
        // viewing the resume as another user can tell them apart.
        String[] fields = {"phone", phone, "state", "跳槽", "name", "张三", "sex", "女",
                "nameisopen", "公开", "birth", "1990-05-06", "educationbg", "硕士", "school", "复旦大学",
                "graduatedate", "2014-07-01", "major", "会计", "hight", "170", "hometown", "上海", "marriage", "已婚",
                "goodat", "审计", "politicstatus", "群众", "industry", "金融", "city", "上海", "property", "兼职",
                "currentsalary", "10", "expectsalary", "20", "workep", WORK0 + ";", "educationep", EDU0 + ";",
                "awardcerti", AWARD0 + ";", "englishlevel", "六级", "computerlevel", "二级", "workcerti", "CPA",
                "selfevaluate", "认真", "phonenum", phone, "phoneisopen", "不公开", "qq", "12345", "qqisopen", "公开",
                "email", "z@x.cn", "emailisopen", "公开"};
        // The overrides are appended after the defaults, so a repeated name is sent twice and the
        // later value counts, e.g. seed(phone, "state", "已就业").
        String[] all = Arrays.copyOf(fields, fields.length + override.length);
        System.arraycopy(override, 0, all, fields.length, override.length);
        TestSupport.post("/Cailianshe/modifyresume", all);
    }

    private static MyResumeActivity open(Intent intent) throws Exception {
        // The pages start through ActivityThread.startActivityNow, whose check for SDK sandbox activities needs
        // a system context the test host lacks: that flag is turned off.
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", Proxy.newProxyInstance(
                MyResumeTest.class.getClassLoader(), new Class<?>[] {FeatureFlags.class}, (p, m, args) -> false));
        // The latest dialog right after setup is the load progress; once it hides, the fetch has
        // been answered and the pages are filled.
        MyResumeActivity a = Robolectric.buildActivity(MyResumeActivity.class, intent).setup().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !progress.isShowing());
        return a;
    }

    private static Intent resumeIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), MyResumeActivity.class);
    }

    private static Activity page(MyResumeActivity mra, String id) {
        // Each child page is found in the group's LocalActivityManager by the id it was started
        // under.
        return mra.getLocalActivityManager().getActivity(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void pickDate(Activity form, int row, int year, int month) {
        form.findViewById(row).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so (2016, 2) is March and shows as 2016-03-01, and (2018, 5)
        // becomes 2018-06-01.
        d.updateDate(year, month, 1);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The date confirm's work is run on the main looper before the form reads the date.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands a result to the page that asked for it, as the system does for a child of an ActivityGroup. */
    private static void result(MyResumeActivity mra, String page, int requestCode, int resultCode, Intent data) {
        // dispatchActivityResult is not public, so it is called by reflection; its page argument
        // names the child that gets the result.
        ReflectionHelpers.callInstanceMethod(mra, "dispatchActivityResult", ClassParameter.from(String.class, page),
                ClassParameter.from(int.class, requestCode), ClassParameter.from(int.class, resultCode),
                ClassParameter.from(Intent.class, data), ClassParameter.from(ComponentCaller.class, null),
                ClassParameter.from(String.class, "result"));
    }

    /** Runs the form the page "page" just asked for, fills and confirms it, and hands its result back. */
    private static void form(MyResumeActivity mra, String page, Class<? extends Activity> type, int id1, String v1,
            int id2, String v2) {
        // The form request made by a child page is recorded on the group, and is taken from there.
        ShadowActivity.IntentForResult asked = shadowOf(mra).getNextStartedActivityForResult();
        Activity form = Robolectric.buildActivity(type, asked.intent).setup().get();
        pickDate(form, R.id.relativelayout_start_date, 2016, 2);
        // The award form has no end date row, so its entry has only the start date, e.g.
        // 2016-03-01 奖学金 同济.
        if (form.findViewById(R.id.relativelayout_end_date) != null) {
            pickDate(form, R.id.relativelayout_end_date, 2018, 5);
        }
        ((EditText) form.findViewById(id1)).setText(v1);
        ((EditText) form.findViewById(id2)).setText(v2);
        form.findViewById(R.id.linearlayout_login).performClick();
        // If the form refused the input and did not finish, the failure message is its latest
        // toast.
        assertTrue(ShadowToast.getTextOfLatestToast(), form.isFinishing());
        // The form's own result code and data go back to the page that asked, with that page's
        // request code.
        result(mra, page, asked.requestCode, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    /** Job: my resume from the Me tab; the three tabs show what the server holds. */
    @Test
    public void openMyResumeFromMeTab() throws Exception {
        seed("13970000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_tab_bottom_setting).performClick();
        // Switching to the Me tab is finished on the main looper before its resume row can be
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.relativelayout_mybuy).performClick();
        MyResumeActivity mra = open(shadowOf(main).getNextStartedActivity());

        assertEquals("我的简历", text(mra, R.id.text_commontitle));
        // The three tab labels together.
        assertEquals("基本情况教育技能工作求职", text(mra, R.id.text_1) + text(mra, R.id.text_2) + text(mra, R.id.text_3));
        assertEquals("张三", BasicInfoActivity.extName.getText().toString());
        assertEquals("1990-05-06", BasicInfoActivity.startDateTex.getText().toString());
        // The seeded 女, 不公开 and 公开 map to spinner positions 1, 1 and 0; 硕士 maps to 2, and 兼职 for
        // property maps to 1.
        assertEquals(1, BasicInfoActivity.genderTypeSpin.getSelectedItemPosition());
        assertEquals(1, BasicInfoActivity.telisopenSpin.getSelectedItemPosition());
        assertEquals(0, BasicInfoActivity.emailisopenSpin.getSelectedItemPosition());
        assertEquals("复旦大学", EducationSkillActivity.extSchool.getText().toString());
        assertEquals(2, EducationSkillActivity.educationSpin.getSelectedItemPosition());
        assertEquals(EDU0, EducationSkillActivity.txtAeducationep.getText().toString());
        assertEquals(AWARD0, EducationSkillActivity.txtAcerti.getText().toString());
        assertEquals("金融", WorkActivity.extIndustry.getText().toString());
        assertEquals(1, WorkActivity.propertySpin.getSelectedItemPosition());
        assertEquals(WORK0, WorkActivity.workep.getText().toString());
        // With at least one work entry stored, the first work row is shown.
        assertEquals(View.VISIBLE, WorkActivity.workep.getVisibility());
    }

    /** Job: edit basic info, add entries through their forms, edit one, pick a photo, submit, fetch again. */
    @Test
    public void editAndSubmitResume() throws Exception {
        String phone = "13970000002";
        seed(phone);
        MyResumeActivity.IsFromOther = false;
        MyResumeActivity mra = open(resumeIntent());

        // A name of one space is refused like an empty one, so the name is trimmed before it is
        // checked.
        BasicInfoActivity.extName.setText(" ");
        mra.findViewById(R.id.button_common_right).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        BasicInfoActivity.extName.setText("李四");
        BasicInfoActivity.extHometown.setText("南京");

        BasicInfoActivity.imageview.performClick();
        // Confirming the photo dialog starts the camera intent that is checked next.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_confirm).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(mra).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera's bitmap goes back in the "data" extra to the basic page, test1; it is later
        // uploaded as a .png photo.
        result(mra, "test1", camera.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));

        page(mra, "test2").findViewById(R.id.image_add_educationep).performClick();
        form(mra, "test2", AddEducationEpActivity.class, R.id.edittext_school, "同济大学", R.id.edittext_major, "金融");
        page(mra, "test2").findViewById(R.id.image_add_awardcerti).performClick();
        form(mra, "test2", AddAwardcertiActivity.class, R.id.edittext_awardname, "奖学金", R.id.edittext_awardunit, "同济");
        page(mra, "test3").findViewById(R.id.image_add_workep).performClick();
        form(mra, "test3", AddWorkEpActivity.class, R.id.edittext_school, "乙公司", R.id.edittext_major, "审计");
        // workep2 is the entry just added; clicking it opens the same form to edit that entry, so
        // 乙公司 is replaced by 丙公司 and the list keeps two entries.
        WorkActivity.workep2.performClick();
        form(mra, "test3", AddWorkEpActivity.class, R.id.edittext_school, "丙公司", R.id.edittext_major, "经理");
        String work1 = "全职  2016-03-01~2018-06-01  丙公司  经理";
        assertEquals(WORK0, WorkActivity.workep.getText().toString());
        assertEquals(work1, WorkActivity.workep2.getText().toString());

        mra.findViewById(R.id.button_common_right).performClick();
        // On success the screen finishes itself, and that ends the wait.
        TestSupport.waitFor(mra::isFinishing);
        assertEquals("提交已成功", ShadowToast.getTextOfLatestToast());

        JSONObject r = JSON.parseObject(TestSupport.post("/Cailianshe/fetchresume", "phone", phone));
        assertEquals("2", r.getString("ischecked"));
        assertEquals("李四南京", r.getString("name") + r.getString("hometown"));
        assertEquals(WORK0 + ";" + work1 + ";", r.getString("workep"));
        // The added education entry carries 专科 though the test never picks a degree; its dates are
        // the ones picked in form.
        assertEquals(EDU0 + ";专科  2016-03-01~2018-06-01  同济大学  金融;", r.getString("educationep"));
        assertEquals(AWARD0 + ";2016-03-01  奖学金  同济;", r.getString("awardcerti"));
        // The visibility choices come through the load and submit unchanged from the seed.
        assertEquals("不公开公开", r.getString("phoneisopen") + r.getString("emailisopen"));
        assertTrue(r.getString("photo").endsWith(".png"));
    }

    /** A loaded resume re-submitted with no photo is stored with its dates and 已就业. */
    @Test
    public void resubmitWithoutPhotoKeepsDatesAndState() throws Exception {
        String phone = "13970000007";
        // The stored state is overridden so the test can check a value other than the default 跳槽
        // survives.
        seed(phone, "state", "已就业");
        MyResumeActivity.IsFromOther = false;
        MyResumeActivity mra = open(resumeIntent());
        BasicInfoActivity.extGoodat.setText("税务");
        mra.findViewById(R.id.button_common_right).performClick();
        TestSupport.waitFor(mra::isFinishing);
        assertEquals("提交已成功", ShadowToast.getTextOfLatestToast());
        JSONObject r = JSON.parseObject(TestSupport.post("/Cailianshe/fetchresume", "phone", phone));
        // Birth and graduation dates were never edited; they must come back as loaded, along with
        // the new goodat.
        assertEquals("税务 1990-05-06 2014-07-01 已就业", String.join(" ", r.getString("goodat"), r.getString("birth"),
                r.getString("graduatedate"), r.getString("state")));
    }

    /** Empty lists, a new user's draft or a stored resume's, give no row; 提交 is refused with the list message. */
    @Test
    public void emptyListsGiveNoRow() throws Exception {
        String phone = "13970000008";
        TestSupport.logInAs(phone);
        MyResumeActivity.IsFromOther = false;
        // This user has no resume on the server yet, so the pages start from a draft with no
        // entries.
        open(resumeIntent());
        assertEquals(0, WorkActivity.listWorkep.size() + EducationSkillActivity.listAeducationep.size()
                + EducationSkillActivity.listAcertiep.size());
        // Empty strings for all three lists must give empty lists, not one blank entry.
        seed(phone, "awardcerti", "", "educationep", "", "workep", "");
        MyResumeActivity mra = open(resumeIntent());
        assertEquals(View.GONE, WorkActivity.workep.getVisibility());
        mra.findViewById(R.id.button_common_right).performClick();
        // Awards are checked first, then education, then work; with awards and education filled,
        // work is the one refused.
        assertEquals("获奖证书不能为空", ShadowToast.getTextOfLatestToast());
        EducationSkillActivity.listAcertiep.add(AWARD0);
        EducationSkillActivity.listAeducationep.add(EDU0);
        mra.findViewById(R.id.button_common_right).performClick();
        assertEquals("工作经历不能为空", ShadowToast.getTextOfLatestToast());
    }

    /** Job: leaving with back keeps the draft, and the next open shows it. */
    @Test
    public void draftKeptOnBack() throws Exception {
        TestSupport.logInAs("13970000003");
        // These draft values are in PrefsSys before the screen opens, and leaving with back must
        // not overwrite them.
        PrefsSys.setReBirth("1991-02-03");
        PrefsSys.setReGraduate("2013-07-01");
        PrefsSys.setReState("已就业");
        MyResumeActivity.IsFromOther = false;
        MyResumeActivity mra = open(resumeIntent());
        // The server holds no resume for this user, so the screen says one must be submitted.
        assertEquals("未提交简历，请提交简历", ShadowToast.getTextOfLatestToast());
        BasicInfoActivity.extName.setText("王五");
        BasicInfoActivity.genderTypeSpin.setSelection(1);
        WorkActivity.extCity.setText("杭州");
        // Leaving with the back key stores the fields typed above as a draft instead of sending
        // them.
        mra.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(mra.isFinishing());
        assertEquals("1991-02-032013-07-01已就业",
                PrefsSys.getReBirth() + PrefsSys.getReGraduate() + PrefsSys.getReState());

        // Opening the screen again for the same user shows the draft instead of empty fields.
        open(resumeIntent());
        assertEquals("王五", BasicInfoActivity.extName.getText().toString());
        assertEquals(1, BasicInfoActivity.genderTypeSpin.getSelectedItemPosition());
        assertEquals("杭州", WorkActivity.extCity.getText().toString());
    }

    /** Fourteen awards and fourteen work entries fill rows 1 to 14 and leave row 15 hidden. */
    @Test
    public void fourteenEntriesShowInFourteenRows() throws Exception {
        String entries = "";
        for (int i = 1; i <= 14; i++) {
            // Builds 条目1; through 条目14;, one more than fits if there were only thirteen rows.
            entries += "条目" + i + ";";
        }
        seed("13970000006", "awardcerti", entries, "workep", entries);
        MyResumeActivity.IsFromOther = false;
        open(resumeIntent());
        assertEquals("条目14", EducationSkillActivity.txtAcerti14.getText().toString());
        // Row 15 has no entry and stays hidden.
        assertEquals(View.GONE, EducationSkillActivity.txtAcerti15.getVisibility());
        assertEquals("条目14", WorkActivity.workep14.getText().toString());
        assertEquals(View.GONE, WorkActivity.workep15.getVisibility());
    }

    /** Job: another user's resume, read-only, with the hidden phone number left out. */
    @Test
    public void otherUsersResumeReadOnly() throws Exception {
        seed("13970000004");
        TestSupport.logInAs("13970000005");
        // The flag makes the screen show the resume of the username extra, read-only.
        MyResumeActivity.IsFromOther = true;
        try {
            MyResumeActivity mra = open(resumeIntent().putExtra("username", "13970000004"));
            assertEquals("个人资料", text(mra, R.id.text_commontitle));
            assertEquals(View.GONE, mra.findViewById(R.id.button_common_right).getVisibility());
            assertEquals("张三", BasicInfoActivity.extName.getText().toString());
            // The seeded phone is 不公开, so the phone field is left as a single space.
            assertEquals(" ", BasicInfoActivity.extTel.getText().toString());
            assertEquals("z@x.cn", BasicInfoActivity.extEmail.getText().toString());
            assertEquals("复旦大学", EducationSkillActivity.extSchool.getText().toString());
            assertEquals(WORK0, WorkActivity.workep.getText().toString());
            assertFalse(BasicInfoActivity.extName.isEnabled());
            assertFalse(WorkActivity.extIndustry.isEnabled());
            // Adding and editing are off: the work page's add button and its first row cannot be
            // clicked.
            assertFalse(page(mra, "test3").findViewById(R.id.image_add_workep).isClickable());
            assertFalse(WorkActivity.workep.isClickable());
            // Viewing another user's resume leaves the stored ischecked at 0.
            assertEquals(0, PrefsSys.getIschecked());
        } finally {
            MyResumeActivity.IsFromOther = false;
        }
    }

    /** A fetch answered with JSON null ends the wait with the data-error message; the new page holds no
     *  entries of the resume viewed before it. */
    @Test
    public void nullReplyShowsErrorAndNoEarlierEntries() throws Exception {
        seed("13970000009");
        TestSupport.logInAs("13970000010");
        MyResumeActivity.IsFromOther = true;
        try {
            // This first open fills the static entry lists with the other user's resume.
            open(resumeIntent().putExtra("username", "13970000009"));
        } finally {
            MyResumeActivity.IsFromOther = false;
        }
        // While the override is open, the fetch is answered with the text null.
        try (AutoCloseable a = TestSupport.override("/Cailianshe/fetchresume", r -> "null")) {
            open(resumeIntent());
        }
        assertEquals("数据错误", ShadowToast.getTextOfLatestToast());
        // The lists filled by the earlier open must be empty after the null reply.
        assertEquals(0, WorkActivity.listWorkep.size() + EducationSkillActivity.listAeducationep.size()
                + EducationSkillActivity.listAcertiep.size());
    }

    /** The upload protocol hands the backend's reply to its informer. */
    @Test
    public void upLoadProtocolGivesReply() throws Exception {
        TestSupport.logInAs("13970000011");
        Object[] got = new Object[2];
        // The informer gets a result code and the parsed reply; the array keeps both for the
        // checks after the wait.
        UpLoadMyResumeProtocol.getInstance().startLogin("13970000011", (result, data) -> {
            got[0] = result;
            got[1] = data;
        });
        TestSupport.waitFor(() -> got[0] != null);
        // A result of 1 comes with a reply whose success is "true".
        assertEquals(1, got[0]);
        assertEquals("true", ((DnMyResumeProtocol) got[1]).getSuccess());
    }
}
