package cn.pelnevik.cailianshe.news;

import static cn.pelnevik.cailianshe.TestSupport.waitFor;
import static cn.pelnevik.cailianshe.news.NewsRows.count;
import static cn.pelnevik.cailianshe.news.NewsRows.row;
import static cn.pelnevik.cailianshe.news.NewsRows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
        home.getRefreshableView().findViewById(R.id.linearlayout_searchbar).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                shadowOf((Activity) home.getContext()).getNextStartedActivity()).setup().get();
        PullToRefreshListView list = search.findViewById(R.id.listview);
        EditText key = search.findViewById(R.id.edit_key);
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
}
