/*
 * Robolectric tests of the remark screen for one news item. The first test goes from a home row's
 * remark button to the screen. It checks that posting first asks for login, then refuses empty
 * text, then adds the new remark as row 0. The second test seeds eleven remarks on the backend and
 * checks that binding a row whose avatar is already cached reports no data change. It also checks
 * that a failed page-2 fetch ends the refresh, so the next pull-up still appends. Rows are
 * counted, bound and pulled through NewsRows; login, posting and route overrides come from
 * TestSupport.
 */
package cn.pelnevik.cailianshe.news;

import static cn.pelnevik.cailianshe.TestSupport.waitFor;
import static cn.pelnevik.cailianshe.news.NewsRows.count;
import static cn.pelnevik.cailianshe.news.NewsRows.pull;
import static cn.pelnevik.cailianshe.news.NewsRows.row;
import static cn.pelnevik.cailianshe.news.NewsRows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.TestSupport;
import cn.pelnevik.cailianshe.framework.photo.DownLoadImage;
import cn.pelnevik.cailianshe.framework.preferences.PrefsSys;
import cn.pelnevik.cailianshe.homepage.RemarkListActivity;
import cn.pelnevik.cailianshe.login.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class RemarkListTest {

    @Test
    public void openFromRowListAndPost() throws Exception {
        PullToRefreshListView home = NewsRows.home();
        row(home, 2).findViewById(R.id.linearlayout_remark).performClick();
        // The shadow records the intent the row's click started instead of launching it, so the
        // test builds RemarkListActivity itself from that intent.
        Intent open = shadowOf((Activity) home.getContext()).getNextStartedActivity();
        RemarkListActivity remarks = Robolectric.buildActivity(RemarkListActivity.class, open).setup().get();
        PullToRefreshListView list = remarks.findViewById(R.id.listview);
        // The news text is checked before the remark list's adapter is awaited, so it does not
        // depend on the remark fetch.
        assertEquals("【实习, 互联网】深圳一家互联网公司招聘暑期实习生，方向包括前端开发、产品运营和数据分析。",
                text(list.getRefreshableView(), R.id.textview_content));
        waitFor(() -> list.getRefreshableView().getAdapter() != null);
        // The count is taken once the first page is shown; a successful post must raise it by
        // exactly one.
        int before = count(list);

        // With the login flag cleared, the remark button opens LoginActivity instead of posting.
        PrefsSys.setIsWebLogin(false);
        remarks.findViewById(R.id.button_remark).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(remarks).getNextStartedActivity().getComponent().getClassName());
        // Once logged in, the same button posts; with the box still empty it is refused by the
        // toast checked next.
        TestSupport.logInAs("13960000001");
        remarks.findViewById(R.id.button_remark).performClick();
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) remarks.findViewById(R.id.edittext_remark)).setText("组件库用的什么框架？");
        remarks.findViewById(R.id.button_remark).performClick();
        // The list reloads after the post, and the wait ends only when it has grown by one.
        waitFor(() -> count(list) == before + 1);
        assertEquals("组件库用的什么框架？", text(row(list, 0), R.id.textview_content));
        assertEquals("n13960000001", text(row(list, 0), R.id.textview_username));
    }

    /** A cached avatar changes no list data; a failed pull-up ends its refresh, and the next one lists page 2. */
    @Test
    public void cachedAvatarAndFailedPullUp() throws Exception {
        TestSupport.logInAs("13960000003");
        // Eleven remarks is one more than the first page of 10 awaited below, so page 2 has at
        // least one row to add.
        for (int i = 0; i < 11; i++) {
            TestSupport.post("/app/remark", "newsid", "22", "content", "第" + i + "条", "phone", "13960000003");
        }
        RemarkListActivity remarks = Robolectric.buildActivity(RemarkListActivity.class,
                new Intent().putExtra("newsid", "22").putExtra("strContent", "").putExtra("strTime", "")).setup().get();
        PullToRefreshListView list = remarks.findViewById(R.id.listview);
        waitFor(() -> count(list) == 10);
        // The avatar view's tag is the cache key, so the 4x4 bitmap makes the next bind of row 0
        // find its avatar in the cache.
        DownLoadImage.imageCache.put((String) row(list, 0).findViewById(R.id.imageview_tupian).getTag(),
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        int[] changes = {0};
        // The observer counts every data-change notice; binding row 0 again with the cached avatar
        // must raise none.
        list.getRefreshableView().getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        row(list, 0);
        assertEquals(0, changes[0]);

        // While this override is open, the remark-list route throws, which the screen reports with
        // the 服务器错误 toast.
        try (AutoCloseable down = TestSupport.override("/app/remarklist", r -> {
            throw new IllegalStateException();
        })) {
            // Putting the widget into its refreshing state, without scrolling, lets the check
            // after the block see that the failure path ended it.
            list.setRefreshing(false);
            pull(list, false);
            waitFor(() -> "服务器错误".equals(ShadowToast.getTextOfLatestToast()));
        }
        assertFalse(list.isRefreshing());
        // The override is closed by now, so this pull-up reaches the real route and must list page
        // 2, i.e. more than 10 rows.
        pull(list, false);
        waitFor(() -> count(list) > 10);
    }
}
