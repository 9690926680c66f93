/*
 * Exercises the job-seeker list in two places, the tab fragment and the search activity's filter
 * results, under Robolectric against the test backend. Each test first stores resumes through the
 * backend and reads the expected pages straight from the same search endpoint. It then drives the
 * screens and compares row counts and row text with those replies. The helpers unwrap the list
 * adapter, bind one row to read a field, and simulate a released pull on the widget. Loading
 * finishes asynchronously, so counts and toasts are awaited with TestSupport.waitFor rather than
 * asserted at once.
 */
package cn.pelnevik.cailianshe.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.TestSupport;
import cn.pelnevik.cailianshe.framework.photo.DownLoadImage;
import cn.pelnevik.cailianshe.me.MyResumeActivity;

@RunWith(RobolectricTestRunner.class)
public class InfoListTest {

    /**
     * Logs in as the phone and then posts a complete resume for it, so the resume is stored under
     * that seeker. Birth year and work type are the same for every seeker these tests create.
     */
    private static void resume(String phone, String school, String major, String edu, String sex) throws Exception {
        TestSupport.logInAs(phone);
        TestSupport.post("/Cailianshe/modifyresume", "phone", phone, "school", school, "major", major,
                "educationbg", edu, "sex", sex, "birth", "1990-05", "property", "全职");
    }

    /**
     * The inner ListView wraps the adapter in a HeaderViewListAdapter when it has headers or
     * footers, and unwrapping makes getCount the number of data rows only. This returns null until
     * the screen sets an adapter, and the waits use that to detect the first page.
     */
    private static ListAdapter rows(PullToRefreshListView list) {
        ListAdapter a = list.getRefreshableView().getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /**
     * Binds a fresh row with no convertView on each call, so the result is what the adapter binds
     * for that position now. The id must name a TextView in the row layout or the cast fails.
     */
    private static String text(PullToRefreshListView list, int row, int id) {
        View v = rows(list).getView(row, null, list.getRefreshableView());
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** What a release after pulling the list calls, then the code's 3 s delay. */
    private static void pull(PullToRefreshListView list, boolean up) {
        // setState is not public in the library, so it is called by reflection with a single false
        // value for its varargs flags. Putting the widget into REFRESHING first is what lets the
        // failure test check that the screen clears it afterwards.
        ReflectionHelpers.callInstanceMethod(PullToRefreshBase.class, list, "setState",
                ReflectionHelpers.ClassParameter.from(PullToRefreshBase.State.class, PullToRefreshBase.State.REFRESHING),
                ReflectionHelpers.ClassParameter.from(boolean[].class, new boolean[] {false}));
        // Reads the two-way listener the screen registered and calls it directly, as a real
        // release would.
        PullToRefreshBase.OnRefreshListener2<ListView> l = ReflectionHelpers.getField(list, "mOnRefreshListener2");
        if (up) {
            l.onPullUpToRefresh(list);
        } else {
            l.onPullDownToRefresh(list);
        }
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    /** Adds the job-seekers tab to host and waits for its first page. */
    private static PullToRefreshListView seekersTab(FragmentActivity host) throws InterruptedException {
        // executePendingTransactions runs the commit at once, so getView is non-null on the next
        // line.
        TabInfoListFragment f = new TabInfoListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        PullToRefreshListView list = (PullToRefreshListView) f.getView().findViewById(R.id.listview);
        TestSupport.waitFor(() -> rows(list) != null);
        return list;
    }

    /**
     * Page 1 and, on pull-up, page 2 of the stored resumes; a row opens that seeker's resume read-only.
     * After a pull-down a pull-up lists page 2 again, here and in the filter results.
     */
    @Test
    public void seekersListPagesAndOpensResume() throws Exception {
        // Eleven seekers, with phones ending 10 through 20, make sure at least two pages exist.
        for (int i = 10; i < 21; i++) {
            resume("139800000" + i, "列表大学" + i, "会计", "本科", "男");
        }
        // The expected pages are fetched from the endpoint the list itself calls, so the
        // assertions do not depend on which resumes earlier tests stored or in what order the
        // backend returns them.
        JSONArray p1 = JSON.parseObject(TestSupport.post("/Cailianshe/infosearch", "page", "1")).getJSONArray("infodata");
        JSONArray p2 = JSON.parseObject(TestSupport.post("/Cailianshe/infosearch", "page", "2")).getJSONArray("infodata");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PullToRefreshListView list = seekersTab(host);
        // The first page is expected to fill exactly ten rows, and row 3 must show the fourth
        // entry of page 1.
        assertEquals(10, rows(list).getCount());
        assertEquals(p1.getJSONObject(3).getString("school"), text(list, 3, R.id.textview_school));
        assertEquals(p1.getJSONObject(3).getString("major"), text(list, 3, R.id.textview_major));

        pull(list, true);
        TestSupport.waitFor(() -> rows(list).getCount() > 10);
        // A pull-up appends page 2 after the first ten rows, so row 10 holds page 2's first entry.
        assertEquals(10 + p2.size(), rows(list).getCount());
        assertEquals(p2.getJSONObject(0).getString("school"), text(list, 10, R.id.textview_school));

        // Clicking that row must open MyResumeActivity for the seeker's phone, passed as
        // "username", and set the static IsFromOther flag for the read-only view.
        rows(list).getView(10, null, list.getRefreshableView()).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MyResumeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(p2.getJSONObject(0).getString("phone"), started.getStringExtra("username"));
        assertTrue(MyResumeActivity.IsFromOther);

        // With no filter field set, the search button loads a first page of every seeker into the
        // results list.
        TabInfoListSearchActivity a = Robolectric.buildActivity(TabInfoListSearchActivity.class).setup().get();
        PullToRefreshListView found = a.findViewById(R.id.listview);
        a.findViewById(R.id.linearlayout_login).performClick();
        TestSupport.waitFor(() -> rows(found) != null);
        // Moves the results list to page 2 so that both lists enter the loop in the same state.
        pull(found, true);
        // For each list, a pull-down must drop back to exactly ten rows. The next pull-up must
        // then request page 2 again, not page 3, so row 10 again shows page 2's first school.
        for (PullToRefreshListView l : new PullToRefreshListView[] {found, list}) {
            TestSupport.waitFor(() -> rows(l).getCount() > 10);
            pull(l, false);
            TestSupport.waitFor(() -> rows(l).getCount() == 10);
            pull(l, true);
            TestSupport.waitFor(() -> rows(l).getCount() > 10);
            assertEquals(p2.getJSONObject(0).getString("school"), text(l, 10, R.id.textview_school));
        }
    }

    /** A filter keeps only matching seekers, pulling up past the end says so, and no match shows no rows. */
    @Test
    public void filterMatchesAndPages() throws Exception {
        // Three seekers share one school but differ in major, education and sex.
        resume("13980001001", "筛选大学", "会计", "本科", "男");
        resume("13980001002", "筛选大学", "会计", "硕士", "女");
        resume("13980001003", "筛选大学", "金融", "本科", "女");
        TabInfoListSearchActivity a = Robolectric.buildActivity(TabInfoListSearchActivity.class).setup().get();
        PullToRefreshListView list = a.findViewById(R.id.listview);
        ((EditText) a.findViewById(R.id.linearlayout_school)).setText("筛选大学");
        ((Spinner) a.findViewById(R.id.spinner_gender_set)).setSelection(2);
        ((Spinner) a.findViewById(R.id.spinner_education_set)).setSelection(2);
        // With the school typed and both spinners at index 2, the assertions expect only the
        // finance resume, female with 本科, to match.
        a.findViewById(R.id.linearlayout_login).performClick();
        TestSupport.waitFor(() -> rows(list) != null);
        assertEquals(1, rows(list).getCount());
        assertEquals("金融", text(list, 0, R.id.textview_major));
        assertEquals("女", text(list, 0, R.id.textview_gender));
        assertEquals("本科", text(list, 0, R.id.textview_edu));

        // With one match there is no further page, so a pull-up must show the end-of-data toast
        // and leave the single row alone.
        pull(list, true);
        TestSupport.waitFor(() -> "已没有更多数据！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows(list).getCount());

        // The right title button must show the search panel again before the second search.
        a.findViewById(R.id.button_common_right).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.linearlayout_search).getVisibility());
        ((EditText) a.findViewById(R.id.linearlayout_school)).setText("无此大学");
        // A school with no seekers must empty the list to zero rows, while the title stays the
        // results title.
        a.findViewById(R.id.linearlayout_login).performClick();
        TestSupport.waitFor(() -> rows(list).getCount() == 0);
        assertEquals("筛选结果", ((TextView) a.findViewById(R.id.text_commontitle)).getText().toString());
    }

    /**
     * A pull that fails (a reply without success, or one that does not parse) ends the spinner and
     * leaves the page and the pull flags as they were; a cached avatar does not make the row redraw
     * the list.
     */
    @Test
    public void failedPullKeepsListUsable() throws Exception {
        // These phones differ from the other test's, so each test adds eleven seekers of its own.
        for (int i = 10; i < 21; i++) {
            resume("139810000" + i, "失败大学" + i, "会计", "本科", "男");
        }
        JSONArray p1 = JSON.parseObject(TestSupport.post("/Cailianshe/infosearch", "page", "1")).getJSONArray("infodata");
        JSONArray p2 = JSON.parseObject(TestSupport.post("/Cailianshe/infosearch", "page", "2")).getJSONArray("infodata");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PullToRefreshListView list = seekersTab(host);
        TabInfoListSearchActivity a = Robolectric.buildActivity(TabInfoListSearchActivity.class).setup().get();
        PullToRefreshListView found = a.findViewById(R.id.listview);
        a.findViewById(R.id.linearlayout_login).performClick();
        TestSupport.waitFor(() -> rows(found) != null);
        for (PullToRefreshListView l : new PullToRefreshListView[] {found, list}) {
            // The override answers with an empty JSON object, which has no success field. Closing
            // it in try-with-resources lets the next request reach the real handler again.
            try (AutoCloseable o = TestSupport.override("/Cailianshe/infosearch", r -> Map.of())) {
                pull(l, true);
                TestSupport.waitFor(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
            }
            // The failed pull must clear the REFRESHING state that pull set.
            assertFalse(l.isRefreshing());
            // A body of "null" parses to JSON null and must produce the data-error toast instead
            // of a crash.
            try (AutoCloseable o = TestSupport.override("/Cailianshe/infosearch", r -> "null")) {
                pull(l, false);
                TestSupport.waitFor(() -> "数据错误".equals(ShadowToast.getTextOfLatestToast()));
            }
            assertFalse(l.isRefreshing());
            // After a failed pull-up and a failed pull-down, a pull-up still puts page 2 at row
            // 10. So neither failure moved or reset the page counter.
            pull(l, true);
            TestSupport.waitFor(() -> rows(l).getCount() > 10);
            assertEquals(p2.getJSONObject(0).getString("school"), text(l, 10, R.id.textview_school));

            // The two screens build avatar URLs on different hosts, so the cache key has to match
            // the screen under test. The path is the first seeker's head field.
            String url = (l == found ? "http://www.appserver.example:8080" : "http://www.jobsite.example:8080")
                    + p1.getJSONObject(0).getString("head");
            // A cached bitmap lets the row bind its avatar without a download.
            DownLoadImage.imageCache.put(url, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
            AtomicInteger changes = new AtomicInteger();
            // Counts every change notification from the adapter after the avatar is cached.
            rows(l).registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    changes.incrementAndGet();
                }
            });
            // Binding row 0 with a cached avatar must not call notifyDataSetChanged; a
            // notification from getView would redraw the list each time a row binds.
            rows(l).getView(0, null, l.getRefreshableView());
            assertEquals(0, changes.get());
        }

        // Leaves the results list after a failed pull, to show that a fresh search still recovers
        // from it.
        try (AutoCloseable o = TestSupport.override("/Cailianshe/infosearch", r -> Map.of())) {
            pull(found, true);
            TestSupport.waitFor(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
        }
        // Reopens the panel and searches again; the list must come back to one full page of ten
        // rows and the panel must close.
        a.findViewById(R.id.button_common_right).performClick();
        a.findViewById(R.id.linearlayout_login).performClick();
        TestSupport.waitFor(() -> rows(found).getCount() == 10);
        assertEquals(View.GONE, a.findViewById(R.id.linearlayout_search).getVisibility());
    }
}
