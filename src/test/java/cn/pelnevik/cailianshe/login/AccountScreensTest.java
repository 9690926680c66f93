/*
 * Drives the login, registration and forgotten-password screens under Robolectric against the test
 * backend, checking toasts, started activities and the values saved in PrefsSys. Accounts are
 * created by posting straight to the backend with the verification code it keeps in
 * AccountApi.CODES. That map's key is the request's state number, a colon and the phone. Several
 * tests preset PrefsSys or a backend user record before opening a screen, to show which values the
 * screen overwrites and which it carries over. The validation test depends on the order in which
 * the register screen checks its fields.
 */
package cn.pelnevik.cailianshe.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.AccountApi;
import backend.Backend;
import cn.pelnevik.cailianshe.MainActivity;
import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.TestSupport;
import cn.pelnevik.cailianshe.framework.preferences.PrefsSys;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /** Log in: empty fields refused, the server's refusal shown, then a login stored per the toggles. */
    @Test
    public void logIn() throws Exception {
        // An empty login name is refused first; with only the name filled, the password prompt
        // follows.
        register("13930001", "pw");
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(a, R.id.linearlayout_login);
        assertEquals("手机号/QQ/邮箱不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.edit_name, "13930001");
        click(a, R.id.linearlayout_login);
        assertEquals(a.getString(R.string.login_loginactivity_input_password), ShadowToast.getTextOfLatestToast());

        // The server's wrong-password message is shown and the password field is cleared for
        // another try.
        type(a, R.id.edit_password, "bad");
        click(a, R.id.linearlayout_login);
        TestSupport.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(a, R.id.edit_password));

        // After one click on the second toggle, auto-login is saved as off while the name and
        // password are still saved.
        click(a, R.id.layout_select2);
        type(a, R.id.edit_password, "pw");
        click(a, R.id.linearlayout_login);
        TestSupport.waitFor(a::isFinishing);
        assertEquals("13930001", PrefsSys.getLoginName());
        assertEquals("pw", PrefsSys.getPassword());
        assertFalse(PrefsSys.getAutoLogin());
        assertEquals("13930001", PrefsSys.getUserName());
        assertTrue(PrefsSys.getIsWebLogin());
    }

    /** Register: code, the terms screen, the form with the gender spinner, then the automatic login as the new user. */
    @Test
    public void register() throws Exception {
        // The preset user name and ischecked value show that registering replaces both: the name
        // becomes the new phone and ischecked becomes 0.
        TestSupport.startBackend();
        PrefsSys.setUserName("13930009");
        PrefsSys.setIschecked(2);
        Activity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.edit_name, "13930002");
        click(a, R.id.button_vericode);
        TestSupport.waitFor(() -> "验证码已发送到您的手机上".equals(ShadowToast.getTextOfLatestToast()));

        // The terms screen is built from the intent the register screen started, and its left
        // title button must finish it.
        click(a, R.id.textview_register_protocol);
        Intent terms = shadowOf(a).getNextStartedActivity();
        assertEquals(RegisterProtocolActivity.class.getName(), terms.getComponent().getClassName());
        Activity t = Robolectric.buildActivity(RegisterProtocolActivity.class, terms).setup().get();
        assertTrue(text(t, R.id.textview).startsWith("    本协议"));
        click(t, R.id.button_common_left);
        assertTrue(t.isFinishing());

        // The code is looked up under state 1, which is the state a registration code is requested
        // with.
        fill(a, AccountApi.CODES.get("1:13930002"), "小红", "h@mail.cn", "pw", "pw");
        ((Spinner) a.findViewById(R.id.spinner_sex_set)).setSelection(1);
        // Submitting registers the user, logs in as them and hands over to MainActivity.
        click(a, R.id.button_inside_2);
        TestSupport.waitFor(a::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("女", Backend.USERS.get("13930002").get("gender"));
        assertEquals("13930002", PrefsSys.getLoginName());
        assertEquals("pw", PrefsSys.getPassword());
        assertEquals("h@mail.cn", PrefsSys.getAddr());
        assertTrue(PrefsSys.getIsWebLogin());
        assertEquals("13930002", PrefsSys.getUserName());
        assertEquals(0, PrefsSys.getIschecked());
    }

    /** Forgotten password: the code goes by SMS only, the reset, then the login as that user with the new one. */
    @Test
    public void forgottenPassword() throws Exception {
        // ischecked is set on the backend record, and the final assertion expects 2 in PrefsSys,
        // so the value comes from the server's user record.
        register("13930003", "old");
        Backend.USERS.get("13930003").put("ischecked", 2);
        // The stored user name must be prefilled into the name field before it is replaced.
        PrefsSys.setUserName("13930006");
        Activity a = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        assertEquals("13930006", text(a, R.id.edit_name));
        type(a, R.id.edit_name, "13930003");
        click(a, R.id.button_vericode);
        TestSupport.waitFor(() -> "验证码已发送到您的手机上".equals(ShadowToast.getTextOfLatestToast()));
        // Sending the code must not fill the verification field; the test types the code itself.
        assertEquals("", text(a, R.id.edit_vericode));
        // A reset code is stored under state 2.
        type(a, R.id.edit_vericode, AccountApi.CODES.get("2:13930003"));
        type(a, R.id.edit_password, "new");
        type(a, R.id.edit_password_again, "new");
        click(a, R.id.button_inside_2);
        TestSupport.waitFor(a::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("new", Backend.USERS.get("13930003").get("password"));
        assertEquals("new", PrefsSys.getPassword());
        assertTrue(PrefsSys.getIsWebLogin());
        assertEquals("13930003", PrefsSys.getUserName());
        assertEquals(2, PrefsSys.getIschecked());
    }

    /** A reply that parses to nothing is a bad reply on each account screen, not a crash. */
    @Test
    public void nullReplyIsBadReply() throws Exception {
        // Both screens that request codes must handle the same bad reply.
        for (Class<? extends Activity> screen : List.of(RegisterActivity.class, ForgetPwdActivity.class)) {
            Activity a = Robolectric.buildActivity(screen).setup().get();
            type(a, R.id.edit_name, "13930007");
            // Clears earlier toasts, so a leftover error toast cannot end the wait.
            ShadowToast.reset();
            // "null" parses to JSON null, which must produce the bad-data toast.
            try (AutoCloseable reply = TestSupport.override("/app/fetchcode", r -> "null")) {
                click(a, R.id.button_vericode);
                TestSupport.waitFor(() -> a.getString(R.string.result_errdata).equals(ShadowToast.getTextOfLatestToast()));
            }
        }
    }

    /** Register refuses in the code's order, ending with the terms not agreed; nothing is sent. */
    @Test
    public void registerValidationOrder() throws Exception {
        Activity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String[][] steps = {
                {"", "", "", "", "", a.getString(R.string.login_registeractivity_input_tel)},
                {"1", "", "", "", "", a.getString(R.string.login_registeractivity_input_vertify)},
                {"1", "1", "", "", "", "昵称不能为空"},
                {"1", "1", "n", "", "", "邮箱不能为空"},
                {"1", "1", "n", "x@y", "", "邮箱格式不对"},
                {"1", "1", "n", "x@y.cn", "", a.getString(R.string.login_loginactivity_input_password)},
                {"1", "1", "n", "x@y.cn", "p", a.getString(R.string.login_loginactivity_not_same_password)}};
        // Each step fills one more field than the one before, so each toast shows which check runs
        // next.
        for (String[] s : steps) {
            type(a, R.id.edit_name, s[0]);
            fill(a, s[1], s[2], s[3], s[4], "q");
            click(a, R.id.button_inside_2);
            assertEquals(s[5], ShadowToast.getTextOfLatestToast());
        }
        // With the passwords matching, clicking the terms toggle leaves the terms not agreed, and
        // that check refuses the form last.
        type(a, R.id.edit_password_again, "p");
        click(a, R.id.layout_select2);
        click(a, R.id.button_inside_2);
        assertEquals("未阅读并同意服务条款！", ShadowToast.getTextOfLatestToast());
        // None of the refusals may open any dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Login toggles: remember off turns auto-login off; auto-login on turns remember back on. */
    @Test
    public void loginTogglesAreLinked() {
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Turning remember-password off must also show the auto-login image as unchecked.
        click(a, R.id.layout_select1);
        assertEquals(R.mipmap.login_multichoose_normal, image(a, R.id.image_select2));
        // Turning auto-login on must show both images as checked.
        click(a, R.id.layout_select2);
        assertEquals(R.mipmap.login_multichoose_pressed, image(a, R.id.image_select1));
        assertEquals(R.mipmap.login_multichoose_pressed, image(a, R.id.image_select2));
    }

    /** Another user than the stored one is asked to confirm the switch; confirming logs in. */
    @Test
    public void switchingUserAsksFirst() throws Exception {
        // The stored user name differs from the one typed, so the login click has to ask before
        // going on.
        register("13930004", "pw");
        PrefsSys.setUserName("13930005");
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.edit_name, "13930004");
        type(a, R.id.edit_password, "pw");
        click(a, R.id.linearlayout_login);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(a.getString(R.string.login_loginactivity_query_change_username),
                ((TextView) dialog.findViewById(R.id.text_dialog_text)).getText().toString());
        // Confirming proceeds with the login and saves the new user name.
        dialog.findViewById(R.id.button_dialog_confirm).performClick();
        TestSupport.waitFor(a::isFinishing);
        assertEquals("13930004", PrefsSys.getUserName());
    }

    /**
     * Skips registration when the backend already has the phone, so tests can call this again for
     * the same number. startBackend runs first in either case.
     */
    private static void register(String phone, String password) throws Exception {
        TestSupport.startBackend();
        if (!Backend.USERS.containsKey(phone)) {
            // Requests a state-1 code so that CODES holds it for the register call just below.
            TestSupport.post("/app/fetchcode", "phone", phone, "state", "1");
            TestSupport.post("/app/register", "phone", phone, "password", password, "nickname", "n",
                    "email", phone + "@mail.cn", "gender", "男", "vericode", AccountApi.CODES.get("1:" + phone));
        }
    }

    /**
     * Fills every register field except the phone, in the screen's order.
     */
    private static void fill(Activity a, String code, String nick, String email, String pw, String pwAgain) {
        type(a, R.id.edit_vericode, code);
        type(a, R.id.edit_nickname, nick);
        type(a, R.id.edit_email, email);
        type(a, R.id.edit_password, pw);
        type(a, R.id.edit_password_again, pwAgain);
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * performClick returns true only when a click listener ran, so a wrong id or an unwired view
     * fails the test here.
     */
    private static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
    }

    /**
     * Reads the resource id the shown drawable was created from, using the Robolectric shadow, so
     * it can be compared with mipmap ids.
     */
    private static int image(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
