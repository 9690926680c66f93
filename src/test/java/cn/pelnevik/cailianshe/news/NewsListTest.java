/*
 * Robolectric tests for the home news list: paging by pull-up and pull-down, a failed page load,
 * the tab being shown again while its first load is pending, the saved filter sent with the
 * request, and which row buttons appear. The lists come from NewsRows.home and are read through
 * count, row and text. Pages of 10 rows are awaited with waitFor, and endpoints are swapped with
 * TestSupport.override. The filter preferences are cleared after each test because
 * savedFilterSelectsTheNews sets them and later home loads would be narrowed.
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
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import backend.Backend;
import cn.pelnevik.cailianshe.MainActivity;
import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.TestSupport;
import cn.pelnevik.cailianshe.framework.preferences.PrefsSys;
import cn.pelnevik.cailianshe.homepage.DownloadListActivity;
import cn.pelnevik.cailianshe.homepage.NewsDownloadClass;
import cn.pelnevik.cailianshe.login.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

    /**
     * Resets the four filter preferences after every test, so a filter set by one test does not
     * narrow the news list in the next.
     */
    @After
    public void clearFilter() {
        PrefsSys.setProvince("");
        PrefsSys.setCity("");
        PrefsSys.setHire("");
        PrefsSys.setIndustry("");
    }

    @Test
    public void firstPagePullDownReloadsPullUpAppends() throws Exception {
        PullToRefreshListView list = NewsRows.home();
        // The first page holds 10 rows, and row 0 begins with its date and tags.
        assertEquals(10, count(list));
        assertTrue(text(row(list, 0), R.id.textview_time_label_content).startsWith("06-20 10:30【招聘, 应届】北京某银行"));
        // a pull-up the server turns down ends its refresh, and the next one still lists page 2
        try (AutoCloseable busy = TestSupport.override("/app/newslist", r -> Backend.fail("忙"))) {
            // Puts the list into the refreshing state (false means without scrolling to the
            // header), so the check below can show that the failed reply ended it.
            list.setRefreshing(false);
            pull(list, false);
            waitFor(() -> "忙".equals(ShadowToast.getTextOfLatestToast()));
        }
        assertFalse(list.isRefreshing());
        // After the failed pull, the page counter has not advanced: this pull still gets page 2,
        // giving 20 rows.
        pull(list, false);
        waitFor(() -> count(list) == 20);
        pull(list, false);
        // A third page adds only 5 rows, for 25 in all.
        waitFor(() -> count(list) == 25);
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < 25; i++) {
            shown.add(text(row(list, i), R.id.textview_time_label_content));
        }
        // 25 distinct texts show that no page was appended twice.
        assertEquals(25, shown.size());
        // A fourth pull-up gets the no-more-data toast and adds nothing.
        pull(list, false);
        waitFor(() -> "已没有更多数据！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(25, count(list));
        // Pulling down reloads page 1 and resets paging, so the next pull-up gives 20 rows rather
        // than 30.
        pull(list, true);
        waitFor(() -> count(list) == 10);
        pull(list, false);
        waitFor(() -> count(list) == 20);
    }

    /** The tab shown again while its first load runs: once that load answers, no loading dialog stays up. */
    @Test
    public void shownAgainWhileLoading() throws Exception {
        // The latch holds the backend's reply until the tab has been made visible a second time.
        CountDownLatch answer = new CountDownLatch(1);
        try (AutoCloseable slow = TestSupport.override("/app/newslist", r -> {
            answer.await();
            return Backend.fail("忙");
        })) {
            Fragment tab = Robolectric.buildActivity(MainActivity.class).setup().get().getSupportFragmentManager()
                    .findFragmentByTag("first");
            // The tab becomes visible again while its first load is still blocked on the latch.
            tab.setUserVisibleHint(true);
            answer.countDown();
            waitFor(() -> "忙".equals(ShadowToast.getTextOfLatestToast()));
        }
        // Every dialog ever shown must be closed once the load has answered.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }
    }

    /** The saved filter is sent: "不限" city means any city; hire and industry are spinner indices (4 = 汽车). */
    @Test
    public void savedFilterSelectsTheNews() throws Exception {
        PrefsSys.setProvince("广东");
        PrefsSys.setCity("不限");
        PrefsSys.setHire("1");
        PrefsSys.setIndustry("4");
        PullToRefreshListView list = NewsRows.home();
        // Of all the news, exactly two items match province 广东 with any city, hire 1 and industry
        // 4.
        assertEquals(2, count(list));
        assertTrue(text(row(list, 0), R.id.textview_time_label_content).contains("广州某汽车集团"));
        assertTrue(text(row(list, 1), R.id.textview_time_label_content).contains("就业指导讲座"));
    }

    /** Each mix of project (1), download (2) and email (3) shows its buttons, also on a recycled row. */
    @Test
    @SuppressWarnings("unchecked")
    public void buttonBarShowsOneButtonPerPart() throws Exception {
        // With web login off, the email button leads to LoginActivity instead of sending.
        PrefsSys.setIsWebLogin(false);
        PullToRefreshListView list = NewsRows.home();
        // Two pages, 20 rows, bring news 14 to 25 into the list.
        pull(list, false);
        waitFor(() -> count(list) == 20);
        // Each case pairs a news id with the digits of the buttons it must show: 1 is project, 2
        // is download and 3 is email. For example, {"19","23"} shows download and email but not
        // project, and news 18 shows none.
        String[][] cases = {{"17", "123"}, {"19", "23"}, {"16", "12"}, {"23", "13"}, {"14", "1"}, {"24", "2"},
                {"25", "3"}, {"18", ""}};
        int[] buttons = {R.id.textview_btn1, R.id.textview_btn2, R.id.textview_btn3};
        // Row 0 is news 25, so id 17 sits at index 25 - 17 = 8.
        View v = row(list, 25 - 17);
        for (String[] c : cases) {
            // The previous case's view is passed back in, so each case is drawn into a recycled
            // row and must hide buttons the earlier case showed.
            v = row(list, 25 - Integer.parseInt(c[0]), v);
            String shown = "";
            for (int b = 0; b < 3; b++) {
                // A button counts as shown only when both the button bar and that button are
                // visible.
                shown += v.findViewById(R.id.linearlayout_buttons).getVisibility() == View.VISIBLE
                        && v.findViewById(buttons[b]).getVisibility() == View.VISIBLE ? b + 1 : "";
            }
            assertEquals(c[0], c[1], shown);
        }
        // News 19 is at index 6, and its download button opens DownloadListActivity with the
        // downloads list as the "result" extra.
        v = row(list, 25 - 19, v);
        ShadowActivity main = shadowOf((Activity) list.getContext());
        v.findViewById(R.id.textview_btn2).performClick();
        Intent download = main.getNextStartedActivity();
        assertEquals(DownloadListActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("岗位说明书", ((List<NewsDownloadClass>) download.getSerializableExtra("result")).get(0).getName());
        v.findViewById(R.id.textview_btn3).performClick();
        assertEquals(LoginActivity.class.getName(), main.getNextStartedActivity().getComponent().getClassName());
    }
}
