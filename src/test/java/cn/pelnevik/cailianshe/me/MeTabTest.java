/*
 * Tests the Me tab fragment and the screens it opens: the profile display, field edits through
 * NickNameActivity, the head image upload, unreadable replies and logout. hostMeTab places
 * MeFragment in a bare FragmentActivity and returns the controller. Tests can then pause and
 * resume it to make the tab reload after the login state or the profile changes. Login state comes
 * from TestSupport.logInAs. Results are read from Backend.USERS, PrefsSys, toasts and the shown
 * views, and TestSupport.override injects bad reply bodies. SettingsTest.failWith checks the
 * failure toasts for the follows list and logout.
 */
package cn.pelnevik.cailianshe.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Map;

import backend.Backend;
import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.TestSupport;
import cn.pelnevik.cailianshe.framework.preferences.PrefsSys;
import cn.pelnevik.cailianshe.login.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    /**
     * executePendingTransactions runs the commit at once, so the fragment's views exist when this
     * returns.
     */
    static ActivityController<FragmentActivity> hostMeTab() {
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeFragment()).commit();
        c.get().getSupportFragmentManager().executePendingTransactions();
        return c;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Logged out the tab offers login; logged in it shows nickname, email and the server's head image. */
    @Test
    public void meTabOffersLoginThenShowsProfile() throws Exception {
        TestSupport.startBackend();
        ActivityController<FragmentActivity> host = hostMeTab();
        FragmentActivity a = host.get();
        // Logged out, the logout row is hidden and the login button opens LoginActivity.
        assertEquals(View.GONE, a.findViewById(R.id.relativelayout_logout).getVisibility());
        a.findViewById(R.id.btn_in).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        String phone = "13910000001";
        TestSupport.logInAs(phone);
        // Pausing and resuming makes the tab load again now that a user is logged in.
        host.pause().resume();
        ImageView head = (ImageView) a.findViewById(R.id.imageview_head);
        // The image view holds a BitmapDrawable only once the server's head image has loaded.
        TestSupport.waitFor(() -> head.getDrawable() instanceof BitmapDrawable);
        assertEquals("n" + phone, text(a, R.id.textview_nickname));
        assertEquals(phone + "@mail.cn", text(a, R.id.textview_email));
        assertEquals(98, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
        assertEquals(View.GONE, a.findViewById(R.id.btn_in).getVisibility());
    }

    /** Nickname and QQ (the QQ with no head file) reach the server and the tab, back on the QQ sends nothing; a picked head image is uploaded. */
    @Test
    public void personalInfoEditsFieldsAndUploadsHead() throws Exception {
        String phone = "13910000002";
        TestSupport.logInAs(phone);
        ActivityController<FragmentActivity> host = hostMeTab();
        // Once logged in, the tab saves the head image to this file, and the test waits for it
        // before opening the profile screen.
        File saved = new File(Environment.getExternalStorageDirectory(), "Cailianshe/photo/touxiang.jpg");
        TestSupport.waitFor(saved::exists);
        host.get().findViewById(R.id.relativelayout_individual).performClick();
        Activity info = Robolectric.buildActivity(IndividualInfoActivity.class,
                shadowOf(host.get()).getNextStartedActivity()).setup().get();
        TestSupport.waitFor(() -> text(info, R.id.textview_nickname).equals("n" + phone));
        assertEquals(phone, text(info, R.id.textview_tel));

        // The nickname row must open the editor with flag 1 and the current nickname.
        edit(info, R.id.relativelayout_nickname, 1, "n" + phone, "小林");
        // Deleting the saved head file shows that the QQ edit still works without it.
        assertTrue(saved.delete());
        // The QQ row opens the same editor with flag 3 and an empty old value.
        edit(info, R.id.relativelayout_qq, 3, "", "12345");
        assertEquals("小林", Backend.USERS.get(phone).get("nickname"));
        assertEquals("12345", Backend.USERS.get(phone).get("qq"));
        // Changing the QQ again and leaving with the back key must finish the editor without a
        // request. The HttpProtocol log is checked for the modify call's path.
        info.findViewById(R.id.relativelayout_qq).performClick();
        Activity qq = Robolectric.buildActivity(NickNameActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        ((EditText) qq.findViewById(R.id.edit_nickname)).setText("54321");
        qq.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        qq.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(qq.isFinishing());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HttpProtocol")) {
            assertFalse(item.msg, item.msg.contains("modifynickname"));
        }
        // The tab must show the new nickname after it resumes.
        host.pause().resume();
        TestSupport.waitFor(() -> text(host.get(), R.id.textview_nickname).equals("小林"));

        byte[] picked = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Serves these bytes for the picked content URI, and the backend must then hold exactly
        // the same bytes as the head image.
        shadowOf(info.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picked));
        info.findViewById(R.id.relativelayout_head).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Clears earlier toasts, so one with the same text cannot end the wait.
        ShadowToast.reset();
        // Returns the URI as the pick result, which starts the upload.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        TestSupport.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(picked, (byte[]) Backend.USERS.get(phone).get("headimage"));
    }

    /**
     * Checks the Flag and str extras the row put in its intent, then runs the editor from that
     * intent, submits the value and waits until it finishes.
     */
    private static void edit(Activity info, int row, int flag, String old, String value) throws Exception {
        info.findViewById(row).performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertEquals(flag, intent.getIntExtra("Flag", 0));
        assertEquals(old, intent.getStringExtra("str"));
        Activity nick = Robolectric.buildActivity(NickNameActivity.class, intent).setup().get();
        ((EditText) nick.findViewById(R.id.edit_nickname)).setText(value);
        nick.findViewById(R.id.button_inside_2).performClick();
        TestSupport.waitFor(nick::isFinishing);
    }

    /** A profile reply that is not JSON shows the failure, one with no data object its message; a modify-info reply that is not JSON fails. */
    @Test
    public void unreadableProfileRepliesShowFailure() throws Exception {
        TestSupport.logInAs("13910000004");
        // A body that is not JSON must show the data-error toast, and an unsuccessful reply must
        // show its own errorMsg.
        for (Object reply : new Object[] {"<html>", Map.of("success", "false", "errorMsg", "用户不存在")}) {
            try (AutoCloseable a = TestSupport.override("/Cailianshe/fetchinfo", r -> reply)) {
                ShadowToast.reset();
                // Each new tab requests the profile as it starts, so it meets the override.
                hostMeTab();
                String shown = reply instanceof String ? "数据错误" : "用户不存在";
                TestSupport.waitFor(() -> shown.equals(ShadowToast.getTextOfLatestToast()));
            }
        }
        // The array lets the callback write the result; 0 means it has not been called yet.
        int[] ack = {0};
        try (AutoCloseable a = TestSupport.override("/Cailianshe/modifyinfo", r -> "<html>")) {
            ModifyUserProtocol.getInstance().startLogin("13910000004", (result, data) -> ack[0] = result);
            TestSupport.waitFor(() -> ack[0] != 0);
        }
        // An unreadable modify-info reply is expected to report result 2.
        assertEquals(2, ack[0]);
    }

    /** My follows and the Me tab's logout: replies that are JSON null or lack the success field show a failure. */
    @Test
    public void unreadableFollowsAndLogoutRepliesShowFailure() throws Exception {
        String phone = "13910000005";
        TestSupport.logInAs(phone);
        // A stored follow entry makes the follows screen request its list. The finally block
        // removes it so other tests don't see it.
        ConcernDBTable.getInstance().saveData("25", "");
        try {
            SettingsTest.failWith("/Cailianshe/newsconcernlist", () -> Robolectric.buildActivity(MyConcernActivity.class).setup());
        } finally {
            ConcernDBTable.getInstance().deleteDataByQueryid("25");
        }
        FragmentActivity a = hostMeTab().get();
        TestSupport.waitFor(() -> text(a, R.id.textview_nickname).equals("n" + phone));
        // A failed logoff must leave the app logged in.
        SettingsTest.failWith("/Cailianshe/logoff", () -> {
            a.findViewById(R.id.relativelayout_logout).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_confirm).performClick();
        });
        assertTrue(PrefsSys.getIsWebLogin());
    }

    /** Log out from the Me tab and from settings: the server is told and the app is logged out. */
    @Test
    public void logOutFromMeTabAndSettings() throws Exception {
        String phone = "13910000003";
        TestSupport.logInAs(phone);
        // Logging in on the backend marks the user online, so the logout can be seen to clear that
        // flag.
        TestSupport.post("/app/login", "phone", phone, "password", "pw");
        FragmentActivity a = hostMeTab().get();
        TestSupport.waitFor(() -> text(a, R.id.textview_nickname).equals("n" + phone));
        a.findViewById(R.id.relativelayout_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_confirm).performClick();
        TestSupport.waitFor(() -> a.findViewById(R.id.btn_in).getVisibility() == View.VISIBLE);
        // Logging out clears the nickname and shows the login button again.
        assertEquals("", text(a, R.id.textview_nickname));
        assertFalse(PrefsSys.getIsWebLogin());
        assertEquals(false, Backend.USERS.get(phone).get("online"));

        TestSupport.logInAs(phone);
        TestSupport.post("/app/login", "phone", phone, "password", "pw");
        // Logging out from settings must also clear the saved password and finish the settings
        // screen.
        Activity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        s.findViewById(R.id.linearlayout_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_confirm).performClick();
        TestSupport.waitFor(s::isFinishing);
        assertFalse(PrefsSys.getIsWebLogin());
        assertTrue(PrefsSys.getPassword().isEmpty());
        assertEquals(false, Backend.USERS.get(phone).get("online"));
    }
}
