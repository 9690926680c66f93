/*
 * Robolectric tests for the settings screens of the "me" section: clearing the cache, the push
 * switch, the about page, the update check and download, changing the password, feedback, and the
 * news filter. Each test builds an activity, clicks views by id, and then checks toasts, started
 * intents, stored preferences, or what the test backend recorded. The helpers open, update,
 * failWith and pick wrap the repeated steps of clicking and then following the resulting intent or
 * reply. Toasts and the latest dialog are shared static shadow state, so helpers reset or wait on
 * them before asserting. Asynchronous replies are awaited with TestSupport.waitFor, and per-path
 * replies are swapped in with TestSupport.override inside try-with-resources.
 */
package cn.pelnevik.cailianshe.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

import backend.MeApi;
import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.TestSupport;
import cn.pelnevik.cailianshe.framework.preferences.PrefsSys;
import cn.pelnevik.cailianshe.homepage.TabHomePage;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Clicks the given row and takes the intent it started. It checks that the intent targets the
     * expected class, then builds and sets up that activity with the same intent so its extras
     * arrive. If the click started nothing, the intent is null and the getComponent call throws.
     */
    private static <T extends Activity> T open(Activity from, int row, Class<T> type) {
        from.findViewById(row).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so a later open on
        // the same row sees the new start rather than this one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clear cache, the push switch (remembered), and the about page. */
    @Test
    public void clearCachePushSwitchAndAbout() throws Exception {
        TestSupport.logInAs("13910000011");
        Activity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The cache-clear action must delete both this file under external storage and the file in
        // the app cache dir.
        File head = new File(Environment.getExternalStorageDirectory(), "Cailianshe/photo/touxiang.jpg");
        head.getParentFile().mkdirs();
        // createNewFile returns false when the file already exists, so a file left by an earlier
        // run fails here. The && stops the second file from being created if the first fails.
        assertTrue(head.createNewFile() && new File(s.getCacheDir(), "page").createNewFile());
        s.findViewById(R.id.relativelayout_cleanclean).performClick();
        assertFalse(head.exists() || new File(s.getCacheDir(), "page").exists());
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());

        // The relativelayout_clean row opens GetuiSwitchActivity, and the switch starts checked.
        Switch push = open(s, R.id.relativelayout_clean, GetuiSwitchActivity.class).findViewById(R.id.status_switch);
        assertTrue(push.isChecked());
        // Toggling the switch must turn push off in PushManager itself, not only in the view.
        push.performClick();
        assertFalse(PushManager.getInstance().isPushTurnedOn(s));
        // A fresh instance must read the off state back, which is what "remembered" in the test's
        // comment means. The status text must also show the closed wording.
        Activity again = open(s, R.id.relativelayout_clean, GetuiSwitchActivity.class);
        assertFalse(((Switch) again.findViewById(R.id.status_switch)).isChecked());
        assertEquals("接收推送消息：已关闭", ((TextView) again.findViewById(R.id.status_txt)).getText().toString());

        // The about screen's WebView is checked through its shadow, which records the last URL it
        // loaded.
        WebView web = open(s, R.id.relativelayout_about, AboutActivity.class).findViewById(R.id.webview);
        assertEquals("http://www.company.example:8080/Cailianshe/aboutus.jsp", shadowOf(web).getLastLoadedUrl());
    }

    /** Version 1.0 finds 1.1 and downloads it with the ring; 1.1 is current; a bad version gets the server's error. */
    @Test
    public void checkForUpdate() throws Exception {
        TestSupport.startBackend();
        Activity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The version check answers asynchronously, so the test waits until the latest dialog
        // carries a confirm button, which is the new-version prompt.
        s.findViewById(R.id.relativelayout_update).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_confirm).performClick();
        // After confirming, the latest dialog is the progress ring shown while the download runs.
        Dialog ring = ShadowDialog.getLatestDialog();
        // A one-element array lets the lambda store the intent it found, because lambdas can only
        // capture effectively final locals.
        Intent[] install = new Intent[1];
        // The installer intent is started only once the download completes, so its arrival marks
        // the end of the download.
        TestSupport.waitFor(() -> (install[0] = shadowOf(s).getNextStartedActivity()) != null);
        // The downloaded apk and its parent dirs are deleted before any assertion can fail.
        // failedUpdateIsNotInstalled needs mkdirs on the same path to return true, and it would
        // return false if the file were still there.
        new File("/sdcard/update/updata.apk").delete();
        new File("/sdcard/update").delete();
        new File("/sdcard").delete();
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // mProgress is private, so it is read by reflection; 100 shows the ring reached full
        // before closing.
        assertEquals(100, (int) ReflectionHelpers.getField(ring.findViewById(R.id.roundProgressBar), "mProgress"));
        assertFalse(ring.isShowing());

        // Sets the installed versionName through the package manager shadow, so the next check
        // sends 1.1. The server then answers that this is the latest version.
        shadowOf(s.getPackageManager()).getInternalMutablePackageInfo(s.getPackageName()).versionName = "1.1";
        s.findViewById(R.id.relativelayout_update).performClick();
        TestSupport.waitFor(() -> "当前是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // With "beta" as the version, the server rejects the request, and its message is shown as
        // the toast.
        shadowOf(s.getPackageManager()).getInternalMutablePackageInfo(s.getPackageName()).versionName = "beta";
        s.findViewById(R.id.relativelayout_update).performClick();
        TestSupport.waitFor(() -> "不支持的平台或版本号".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A download that fails, or a copy that can't be written, shows the failure and starts no installer. */
    @Test
    public void failedUpdateIsNotInstalled() throws Exception {
        Activity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The handler for the apk path throws, so the download fails and update must see the
        // failure toast.
        try (AutoCloseable a = TestSupport.override("/Cailianshe/client/cailianshe-1.1.apk", r -> {
            throw new Exception("down");
        })) {
            update(s);
        }
        // A directory made at the apk's own path makes writing the downloaded copy fail.
        // assertTrue also catches a leftover from an earlier run, because mkdirs returns false if
        // the path exists.
        File copy = new File("/sdcard/update/updata.apk");
        assertTrue(copy.mkdirs());
        try {
            update(s);
        } finally {
            copy.delete();
            new File("/sdcard/update").delete();
            new File("/sdcard").delete();
        }
    }

    /**
     * Runs one update attempt that is expected to fail: it confirms the prompt, waits for the ring
     * to close, and checks that the failure toast appeared and no installer was started.
     */
    private static void update(Activity s) throws Exception {
        // Resetting first means the assertion sees this attempt's toast, not one left by an
        // earlier attempt.
        ShadowToast.reset();
        s.findViewById(R.id.relativelayout_update).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_confirm).performClick();
        Dialog ring = ShadowDialog.getLatestDialog();
        // The ring closing marks the end of the attempt, whether the download or the copy failed.
        TestSupport.waitFor(() -> !ring.isShowing());
        assertEquals("升级失败", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity returns null when nothing was started, so no installer was
        // launched.
        assertEquals(null, shadowOf(s).getNextStartedActivity());
    }

    /** A wrong old password is refused with the server's message; the right one changes it. */
    @Test
    public void changePassword() throws Exception {
        String phone = "13910000012";
        TestSupport.logInAs(phone);
        Activity m = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        ((EditText) m.findViewById(R.id.edit_old_password)).setText("wrong");
        ((EditText) m.findViewById(R.id.edit_password)).setText("pw2");
        ((EditText) m.findViewById(R.id.edit_password_again)).setText("pw2");
        // With the wrong old password, the server refuses, and its message is awaited as the
        // toast.
        m.findViewById(R.id.button_inside_2).performClick();
        TestSupport.waitFor(() -> "旧密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) m.findViewById(R.id.edit_old_password)).setText("pw");
        // This is the same submit with the old password corrected, and the screen finishing marks
        // success.
        m.findViewById(R.id.button_inside_2).performClick();
        TestSupport.waitFor(m::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        // The new password is checked in two places: stored locally in PrefsSys, and accepted by
        // the backend's login.
        assertEquals("pw2", PrefsSys.getPassword());
        assertTrue(TestSupport.post("/app/login", "phone", phone, "password", "pw2").contains("\"success\":\"true\""));
    }

    /** Empty feedback gets the code's message; feedback sent is stored. */
    @Test
    public void feedback() throws Exception {
        String phone = "13910000013";
        TestSupport.logInAs(phone);
        Activity f = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // An empty submit is refused locally, with no request sent: the toast is asserted at once,
        // without waitFor.
        f.findViewById(R.id.button_inside_2).performClick();
        assertEquals("请输入反馈意见", ShadowToast.getTextOfLatestToast());
        ((EditText) f.findViewById(R.id.edit_content)).setText(" 希望增加夜间模式 ");
        f.findViewById(R.id.button_inside_2).performClick();
        TestSupport.waitFor(f::isFinishing);
        assertEquals("提交反馈成功", ShadowToast.getTextOfLatestToast());
        assertTrue(MeApi.FEEDBACK.contains(Map.of("username", phone, "content", "希望增加夜间模式")));
    }

    /** Feedback, version check and logout replies that are JSON null or lack the success field show a failure; so does a JSON null password reply. */
    @Test
    public void unreadableRepliesShowFailure() throws Exception {
        TestSupport.logInAs("13910000014");
        Activity f = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) f.findViewById(R.id.edit_content)).setText("意见");
        Activity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The feedback, version-check and logoff requests each get both bad replies in turn from
        // failWith.
        failWith("/Cailianshe/frontoffice/feedback", () -> f.findViewById(R.id.button_inside_2).performClick());
        failWith("/app/frontoffice/checkversion", () -> s.findViewById(R.id.relativelayout_update).performClick());
        failWith("/Cailianshe/logoff", () -> {
            // Logoff goes through a confirm dialog, so the tap clicks the row and then the
            // dialog's confirm button.
            s.findViewById(R.id.linearlayout_login).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_confirm).performClick();
        });
        // No failed request may close either screen, and the failed logoff must leave the local
        // login flag set.
        assertFalse(f.isFinishing() || s.isFinishing());
        assertTrue(PrefsSys.getIsWebLogin());

        Activity m = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        // All three password fields get the same value, which is enough to pass the screen's local
        // checks and reach the request.
        for (int id : new int[] {R.id.edit_old_password, R.id.edit_password, R.id.edit_password_again}) {
            ((EditText) m.findViewById(id)).setText("pw");
        }
        // Only the JSON null reply is tried for the password change, which gives the data-error
        // toast.
        try (AutoCloseable a = TestSupport.override("/Cailianshe/modifypwd", r -> "null")) {
            m.findViewById(R.id.button_inside_2).performClick();
            TestSupport.waitFor(() -> "数据错误".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    /** Answers path with JSON null, then with a reply lacking success, and checks each one's failure toast. */
    static void failWith(String path, Runnable tap) throws Exception {
        // The first pass replies with "null" and expects the generic data-error toast. The second
        // replies with a map lacking success and expects that map's errorMsg text to be shown.
        for (Object reply : new Object[] {"null", Map.of("errorMsg", "稍后再试")}) {
            try (AutoCloseable a = TestSupport.override(path, r -> reply)) {
                // Resetting before the tap makes the waitFor below wait for the toast this tap
                // produces.
                ShadowToast.reset();
                tap.run();
                TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            }
            // The expected text is picked by reply type: the String reply maps to the data-error
            // toast, and the Map reply maps to its own errorMsg.
            assertEquals(reply instanceof String ? "数据错误" : "稍后再试", ShadowToast.getTextOfLatestToast());
        }
    }

    /** Province and city from the server's lists, hire type and industry: stored and sent with the news list request. */
    @Test
    public void newsFilter() throws Exception {
        TestSupport.startBackend();
        Activity set = Robolectric.buildActivity(InfoSetActivity.class).setup().get();
        // Picking a city before a province is refused locally with a toast.
        set.findViewById(R.id.textview_city).performClick();
        assertEquals("请先选择工作省份", ShadowToast.getTextOfLatestToast());
        pick(set, R.id.textview_province, ProvinceActivity.class, "江苏");
        // Choosing the province also stores its server id, which is "4" for this province.
        assertEquals("4", PrefsSys.getProvinceid());
        pick(set, R.id.textview_city, CityActivity.class, "苏州");
        assertEquals("苏州", ((TextView) set.findViewById(R.id.textview_city)).getText().toString());
        ((Spinner) set.findViewById(R.id.spinner_gender_set)).setSelection(3);
        ((Spinner) set.findViewById(R.id.spinner_gender_set1)).setSelection(8);
        // The left button saves the choices into PrefsSys.
        set.findViewById(R.id.button_common_left).performClick();
        assertEquals("江苏苏州38", PrefsSys.getProvince() + PrefsSys.getCity() + PrefsSys.getHire() + PrefsSys.getIndustry());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // TabHomePage is hosted in a plain FragmentActivity. executePendingTransactions makes the
        // commit run now instead of on a later looper pass.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TabHomePage()).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // The loading dialog closing marks the first news list load as answered.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        String sent = "";
        // Keeps the last HttpProtocol log line that mentions the news list path. If none is found,
        // sent stays empty and each assertion below fails, showing it as the message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HttpProtocol")) {
            sent = item.msg.contains("/app/newslist") ? item.msg : sent;
        }
        // The stored indices are sent as names: hire 3 is sent as job=实习, and industry 8 as
        // industry=软件.
        for (String param : new String[] {"province=江苏", "city=苏州", "job=实习", "industry=软件"}) {
            assertTrue(sent, sent.contains(param));
        }
    }

    /**
     * Opens a picker list for a field, clicks the row whose text equals name, and hands the
     * picker's result back to the settings activity. It fails with name if no row matches.
     */
    private static void pick(Activity set, int field, Class<? extends Activity> type, String name) throws Exception {
        set.findViewById(field).performClick();
        // The picker is started for a result, so the intent is taken from the for-result queue.
        Intent intent = shadowOf(set).getNextStartedActivityForResult().intent;
        Activity list = Robolectric.buildActivity(type, intent).setup().get();
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
        // The picker's rows come from the server, so the adapter exists only once that reply has
        // been handled.
        TestSupport.waitFor(() -> lv.getAdapter() != null);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Passing a null convertView makes the adapter build a fresh row for every position,
            // including rows that would be off screen.
            View row = lv.getAdapter().getView(i, null, lv);
            // Rows without this text view are skipped.
            TextView t = row.findViewById(R.id.text_one_line_item);
            if (t != null && t.getText().toString().equals(name)) {
                row.findViewById(R.id.relativelayout_one_line_listview_item).performClick();
                // Robolectric does not route a result back on its own, so the picker's result code
                // and intent are delivered to set explicitly.
                shadowOf(set).receiveResult(intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
                return;
            }
        }
        fail(name);
    }
}
