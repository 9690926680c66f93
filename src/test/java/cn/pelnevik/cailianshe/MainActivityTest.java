/*
 * Robolectric tests of the main screen. launch resolves the app's launcher intent and checks that
 * it targets MainActivity. Tabs are fragments tagged "first" to "fourth" and are found by tag.
 * list and shows walk the view tree depth-first, finding the first ListView or a visible TextView
 * that contains some text. setUp starts the test backend before each test, so the news tab and
 * auto-login have a server to reach.
 */
package cn.pelnevik.cailianshe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.pelnevik.cailianshe.framework.preferences.PrefsSys;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
    }

    private static MainActivity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Checking the launcher component shows that the manifest's start screen is MainActivity,
        // not merely that MainActivity can be built.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    private static Fragment tab(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Children are searched depth-first in order, so the first ListView found wins; null is
     * returned when there is none.
     */
    private static ListView list(View root) {
        if (root instanceof ListView) {
            return (ListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = list(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean shows(View root, String text) {
        // A view that is not VISIBLE ends the search for its whole subtree, since its children
        // cannot be on screen.
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        // The match uses contains, so the text can be part of a longer label.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Start: the news tab shows the first page of news; each tab shows its own screen. */
    @Test
    public void startsOnNewsAndSwitchesTabs() throws Exception {
        MainActivity main = launch();
        ListView news = list(tab(main, "first").getView());
        // ListView's count includes headers and footers, so a count above their sum means at least
        // one news row has loaded.
        TestSupport.waitFor(() -> news.getCount() > news.getHeaderViewsCount() + news.getFooterViewsCount());
        int chosen = main.getResources().getColor(R.color.choose_text_color);
        assertEquals(chosen, ((TextView) main.findViewById(R.id.textview_recycle)).getCurrentTextColor());

        // The three arrays run in parallel by index. Their order ends on "first", so the loop goes
        // back to news after showing each other tab.
        int[] buttons = {R.id.id_tab_bottom_contact, R.id.id_tab_bottom_forum, R.id.id_tab_bottom_setting,
                R.id.id_tab_bottom_friend};
        int[] labels = {R.id.textview_market, R.id.textview_forum, R.id.textview_mine, R.id.textview_recycle};
        String[] tags = {"second", "third", "fourth", "first"};
        for (int i = 0; i < tags.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // Idling the main looper runs the pending fragment transactions before visibility is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            for (String tag : tags) {
                Fragment f = tab(main, tag);
                // Each tag must be visible exactly when it is the tab just chosen; a fragment
                // never created counts as not visible. The tag is the failure message.
                assertEquals(tag, tag.equals(tags[i]), f != null && f.isVisible());
            }
            assertEquals(chosen, ((TextView) main.findViewById(labels[i])).getCurrentTextColor());
        }
    }

    /** After a recreation (a rotation) the restored tabs are reused: one news tab, shown, and the Me tab hidden. */
    @Test
    public void recreationReusesRestoredTabs() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The Me tab is shown before recreation. The assertions below expect news to be shown
        // again afterwards, with Me hidden.
        controller.get().findViewById(R.id.id_tab_bottom_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        int news = 0;
        // getFragments may contain null entries, so they are skipped. A count of exactly one
        // "first" means no duplicate news tab was added.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            news += f != null && "first".equals(f.getTag()) ? 1 : 0;
        }
        assertEquals(1, news);
        assertTrue(tab(main, "first").isVisible());
        assertFalse(tab(main, "fourth").isVisible());
    }

    /** Back once asks again; back twice within 2 s exits and clears the logged-in flag. */
    @Test
    public void backTwiceExits() throws Exception {
        // The flag is set first so the test can see the exit clearing it.
        PrefsSys.setIsWebLogin(true);
        MainActivity main = launch();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // The first back only shows the toast and does not finish the activity.
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The second press comes straight after the first, well inside the two-second window.
        assertTrue(main.isFinishing());
        assertFalse(PrefsSys.getIsWebLogin());
    }

    /** Auto-login at start logs in with the stored name and password; the Me tab shows the user. */
    @Test
    public void autoLoginAtStart() throws Exception {
        TestSupport.logInAs("13911000001");
        PrefsSys.setIsWebLogin(false);
        // The login flag and user name are cleared after logging in, so only the auto-login at
        // launch can set them again.
        PrefsSys.setUserName("");
        PrefsSys.setAutoLogin(true);
        MainActivity main = launch();
        TestSupport.waitFor(PrefsSys::getIsWebLogin);
        assertEquals("13911000001", PrefsSys.getUserName());
        main.findViewById(R.id.id_tab_bottom_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The test waits until the Me tab's view tree shows a visible text containing this string.
        TestSupport.waitFor(() -> shows(tab(main, "fourth").getView(), "n13911000001"));
    }
}
