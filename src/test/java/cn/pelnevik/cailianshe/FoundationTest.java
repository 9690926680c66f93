/*
 * Robolectric tests of the app's foundations: start-up of the application class with PrefsSys and
 * the database, the account protocols run against the local backend from TestSupport, and how the
 * post screen reports a failed upload. The call helper turns a protocol's Informer callback into a
 * plain result. It records the code and reply, waits until a code arrives, asserts that the code
 * is 1, and casts the reply to DnLoginProtocol. Steps within a test depend on earlier ones, for
 * example a reset code is read only after it was requested.
 */
package cn.pelnevik.cailianshe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import backend.AccountApi;
import cn.pelnevik.cailianshe.forum.ReleasePostsActivity;
import cn.pelnevik.cailianshe.framework.common.AppType;
import cn.pelnevik.cailianshe.framework.common.Informer;
import cn.pelnevik.cailianshe.framework.db.DBUtils;
import cn.pelnevik.cailianshe.framework.db.Database;
import cn.pelnevik.cailianshe.framework.preferences.PrefsSys;
import cn.pelnevik.cailianshe.login.DnLoginProtocol;
import cn.pelnevik.cailianshe.login.ForgetPwdProtocol;
import cn.pelnevik.cailianshe.login.LoginProtocol;
import cn.pelnevik.cailianshe.login.RegisterProtocol;
import cn.pelnevik.cailianshe.login.RequireVericodeProtocol;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    /** Application start: PrefsSys is ready and the database holds the declared tables. */
    @Test
    public void applicationStartsPrefsAndDatabase() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PelnevikApplication);
        PrefsSys.setReCsalary("5000");
        PrefsSys.setReEsalary("8000");
        PrefsSys.setReGraduate("2015");
        assertEquals("5000", PrefsSys.getReCsalary());
        assertEquals("8000", PrefsSys.getReEsalary());
        assertEquals("2015", PrefsSys.getReGraduate());
        // A fresh preference store must give an empty login name, not null.
        assertEquals("", PrefsSys.getLoginName());

        ContentValues cv = new ContentValues();
        cv.put("id", "7");
        // Adding a row with id "7" must make the count 1, and deleting by that id must bring it
        // back to 0. Counting table_basic_concern checks that table exists too, since rawQuery
        // throws for a missing table.
        DBUtils.getInstance().AddData(cv, "table_basic_news_read");
        SQLiteDatabase db = Database.getInstance().openSQLiteDatabase();
        assertEquals(1, count(db, "table_basic_news_read"));
        DBUtils.getInstance().DeleteDataByStr("table_basic_news_read", "id", "7");
        assertEquals(0, count(db, "table_basic_news_read"));
        assertEquals(0, count(db, "table_basic_concern"));
    }

    /**
     * SELECT COUNT(*) always returns exactly one row, so moveToFirst needs no check.
     */
    private static int count(SQLiteDatabase db, String table) {
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /** The account protocols against the backend: code, register, login, wrong password, reset. */
    @Test
    public void accountProtocolsAgainstBackend() throws Exception {
        TestSupport.startBackend();
        String phone = "13900000001";
        assertEquals("true", call(in -> RequireVericodeProtocol.getInstance().startLogin(phone, "1", in)).getSuccess());
        // Codes are looked up by the request type joined to the phone, e.g. "1:13900000001" for
        // the code requested just before.
        String code = AccountApi.CODES.get("1:" + phone);
        // Registering with a code other than the one issued must fail before the real code is
        // used.
        assertEquals("false", call(in -> RegisterProtocol.getInstance().startLogin(phone, "pw1", "000", "nick",
                "a@b.cn", "男", in)).getSuccess());
        assertEquals("true", call(in -> RegisterProtocol.getInstance().startLogin(phone, "pw1", code, "nick",
                "a@b.cn", "男", in)).getSuccess());
        DnLoginProtocol login = call(in -> LoginProtocol.getInstance().startLogin(phone, "pw1", in));
        assertEquals("true", login.getSuccess());
        assertEquals(phone, login.getPhone());
        DnLoginProtocol wrong = call(in -> LoginProtocol.getInstance().startLogin(phone, "bad", in));
        assertEquals("false", wrong.getSuccess());
        assertTrue(wrong.getErrorMsg().length() > 0);

        DnLoginProtocol sent = call(in -> RequireVericodeProtocol.getInstance().startLogin(phone, "2", in));
        // The reply does not carry the code back to the client, so the test reads it from
        // AccountApi.CODES instead.
        assertNull(sent.getCode());
        assertEquals("true", call(in -> ForgetPwdProtocol.getInstance().startLogin(phone, "pw2",
                AccountApi.CODES.get("2:" + phone), in))
                .getSuccess());
        // After the reset the old password must be refused and the new one accepted.
        assertEquals("false", call(in -> LoginProtocol.getInstance().startLogin(phone, "pw1", in)).getSuccess());
        assertEquals("true", call(in -> LoginProtocol.getInstance().startLogin(phone, "pw2", in)).getSuccess());
    }

    /** An upload that fails all three attempts is reported: the post screen closes its dialog and says so. */
    @Test
    public void failedUploadIsReported() throws Exception {
        // The user is logged in before the screen is built, so the screen starts with a logged-in
        // user.
        TestSupport.logInAs("13900000002");
        ReleasePostsActivity a = Robolectric.buildActivity(ReleasePostsActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.edit_title)).setText("t");
        ((EditText) a.findViewById(R.id.edit_content)).setText("c");
        // The backend handler for releaseposts is swapped for one that always throws.
        // Try-with-resources puts the original back when the block ends.
        try (AutoCloseable down = TestSupport.override("/Cailianshe/releaseposts", r -> {
            throw new IllegalStateException("down");
        })) {
            a.findViewById(R.id.button_common_right).performClick();
            TestSupport.waitFor(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
        }
        // The progress dialog must be closed once the failure has been reported.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    interface Request {
        void send(Informer informer) throws Exception;
    }

    /**
     * Lambdas capture only effectively final variables, so a one-element array and an
     * AtomicReference hold the results. A code of 0 means no callback has arrived yet.
     */
    private static DnLoginProtocol call(Request request) throws Exception {
        AtomicReference<AppType> reply = new AtomicReference<>();
        int[] ack = {0};
        request.send((result, data) -> {
            ack[0] = result;
            reply.set(data);
        });
        TestSupport.waitFor(() -> ack[0] != 0);
        // Any code other than 1 fails the test before the cast is reached.
        assertEquals(1, ack[0]);
        return (DnLoginProtocol) reply.get();
    }
}
