/*
 * Robolectric tests of the news search screen. The first test opens it from the home list's search
 * bar with a real touch, then runs keyword searches that replace the list with matching news. It
 * checks that a row expanded and followed in one result does not change how the next result's
 * first row reacts, and that a keyword with no match empties the list. The second test pulls the
 * list before any search, makes pull-ups fail by overriding the news-list route, and checks that
 * the page count and a later search are unaffected.
 */
package cn.pelnevik.cailianshe.news;

import static cn.pelnevik.cailianshe.TestSupport.waitFor;
import static cn.pelnevik.cailianshe.news.NewsRows.count;
import static cn.pelnevik.cailianshe.news.NewsRows.pull;
import static cn.pelnevik.cailianshe.news.NewsRows.row;
import static cn.pelnevik.cailianshe.news.NewsRows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.TestSupport;
import cn.pelnevik.cailianshe.homepage.SearchActivity;
import cn.pelnevik.cailianshe.me.ConcernDBTable;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void keywordGivesMatchingNewsOnly() throws Exception {
        PullToRefreshListView home = NewsRows.home();
        // the header's text box passes the tap on to the bar, which opens the search screen
        tap(home.getRefreshableView().findViewById(R.id.linearlayout_searchbar).findViewById(R.id.edit_key));
        // The tap on the header's text box must have started the search screen; the shadow hands
        // back that intent so the test can build the screen.
        Intent opened = shadowOf((Activity) home.getContext()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), opened.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, opened).setup().get();
        PullToRefreshListView list = search.findViewById(R.id.listview);
        EditText key = search.findViewById(R.id.edit_key);
        // The touch goes through the window so the box takes focus as on a device; performClick
        // alone would not focus it.
        tap(key);
        assertTrue(key.isFocused());
        // The shadow's current focus is set to the box so that code asking the activity for its
        // focused view finds it.
        shadowOf(search).setCurrentFocus(key);
        key.setText("互联网");
        search.findViewById(R.id.button_highlevel).performClick();
        waitFor(() -> count(list) > 0);
        // Exactly two seeded news items contain 互联网, and they are listed in the order the next two
        // lines assert.
        assertEquals(2, count(list));
        assertTrue(text(row(list, 0), R.id.textview_time_label_content).contains("深圳一家互联网公司"));
        assertTrue(text(row(list, 1), R.id.textview_time_label_content).contains("北京一家互联网公司"));
        assertEquals("搜索结果", ((TextView) search.findViewById(R.id.text_commontitle)).getText().toString());

        // a row expanded and followed; the next search's first row still expands and follows on one tap
        TextView first = row(list, 0).findViewById(R.id.textview_time_label_content);
        // row() binds into a fresh view each time, so first keeps the old result's text; the wait
        // below ends once row 0 is bound with the bank result.
        first.performClick();
        row(list, 0).findViewById(R.id.linearlayout_concern).performClick();
        key.setText("银行");
        search.findViewById(R.id.button_highlevel).performClick();
        waitFor(() -> !text(row(list, 0), R.id.textview_time_label_content).equals(first.getText().toString()));
        View bank = row(list, 0);
        bank.findViewById(R.id.textview_time_label_content).performClick();
        // Ten lines after one tap shows the new first row expanded at once, not toggled back by
        // the row expanded in the earlier result.
        assertEquals(10, ((TextView) bank.findViewById(R.id.textview_time_label_content)).getMaxLines());
        bank.findViewById(R.id.linearlayout_concern).performClick();
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // The follows made above are removed from the local table by query id, so no later test
        // starts with them.
        ConcernDBTable.getInstance().deleteDataByQueryid("23");
        ConcernDBTable.getInstance().deleteDataByQueryid("25");

        key.setText("火星");
        search.findViewById(R.id.button_highlevel).performClick();
        // A keyword with no match must empty the list rather than leave the bank rows.
        waitFor(() -> count(list) == 0);
    }

    /** A pull before any search lists page 1; a failed pull-up ends its refresh and changes neither the next page nor search. */
    @Test
    public void pullBeforeSearchAndFailedPullUps() throws Exception {
        // The search screen is built directly, with the backend started by hand, so the pull below
        // runs with an empty key.
        TestSupport.startBackend();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        PullToRefreshListView list = search.findViewById(R.id.listview);
        pull(list, true);
        waitFor(() -> count(list) == 10);
        failedPullUp(list);
        pull(list, false);
        waitFor(() -> count(list) > 10);
        // Exactly 20 rows show that the failed pull-up did not move the page: this pull-up still
        // fetched page 2.
        assertEquals(20, count(list));
        failedPullUp(list);
        ((EditText) search.findViewById(R.id.edit_key)).setText("互联网");
        search.findViewById(R.id.button_highlevel).performClick();
        // The search shows a progress dialog, and waiting for it to close makes sure the count is
        // taken after the result is shown.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, count(list));
    }

    private static void failedPullUp(PullToRefreshListView list) throws Exception {
        // While the override is open, the news-list route answers with a failure whose message 忙
        // the screen shows as a toast.
        try (AutoCloseable busy = TestSupport.override("/app/newslist", r -> Backend.fail("忙"))) {
            // The toast is reset so that one left over from an earlier failure cannot end the
            // wait.
            ShadowToast.reset();
            // The widget is put into its refreshing state so the check after the block proves the
            // failure path ended it.
            list.setRefreshing(false);
            pull(list, false);
            waitFor(() -> "忙".equals(ShadowToast.getTextOfLatestToast()));
        }
        assertFalse(list.isRefreshing());
    }

    /** A finger's tap on the middle of v, given to its window as the screen gives it. */
    private static void tap(View v) {
        // getLocationInWindow gives the view's top-left corner; for a 400×48 view at (0, 120) the
        // tap lands at (200, 144).
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        // Both events go to the root view, so the window's own hit testing picks the view under
        // the point.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // A click on release is posted to the main looper, so idling runs it before the caller
        // checks what it did.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
