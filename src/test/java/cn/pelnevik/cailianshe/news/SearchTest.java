package cn.pelnevik.cailianshe.news;

import static cn.pelnevik.cailianshe.TestSupport.waitFor;
import static cn.pelnevik.cailianshe.news.NewsRows.count;
import static cn.pelnevik.cailianshe.news.NewsRows.row;
import static cn.pelnevik.cailianshe.news.NewsRows.text;
import static org.junit.Assert.assertEquals;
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

import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.homepage.SearchActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void keywordGivesMatchingNewsOnly() throws Exception {
        PullToRefreshListView home = NewsRows.home();
        // the header's text box passes the tap on to the bar, which opens the search screen
        tap(home.getRefreshableView().findViewById(R.id.linearlayout_searchbar).findViewById(R.id.edit_key));
        Intent opened = shadowOf((Activity) home.getContext()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), opened.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, opened).setup().get();
        PullToRefreshListView list = search.findViewById(R.id.listview);
        EditText key = search.findViewById(R.id.edit_key);
        tap(key);
        assertTrue(key.isFocused());
        shadowOf(search).setCurrentFocus(key);
        key.setText("互联网");
        search.findViewById(R.id.button_highlevel).performClick();
        waitFor(() -> count(list) > 0);
        assertEquals(2, count(list));
        assertTrue(text(row(list, 0), R.id.textview_time_label_content).contains("深圳一家互联网公司"));
        assertTrue(text(row(list, 1), R.id.textview_time_label_content).contains("北京一家互联网公司"));
        assertEquals("搜索结果", ((TextView) search.findViewById(R.id.text_commontitle)).getText().toString());

        key.setText("火星");
        search.findViewById(R.id.button_highlevel).performClick();
        waitFor(() -> count(list) == 0);
    }

    /** A finger's tap on the middle of v, given to its window as the screen gives it. */
    private static void tap(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
