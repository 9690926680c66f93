/*
 * Robolectric tests for a single home news row: expanding its text marks it read locally and on
 * the server, follow and unfollow work from the row and from MyConcernActivity, cancelling that
 * screen's loading dialog drops its pending reload, and share sends the title, text and link.
 * Follow state is checked in ConcernDBTable and read state in NewsReadDBTable. Tests delete the
 * follows they create so later tests start without them. serverReadnum reads the backend's count
 * directly, so the read request can be awaited.
 */
package cn.pelnevik.cailianshe.news;

import static cn.pelnevik.cailianshe.TestSupport.post;
import static cn.pelnevik.cailianshe.TestSupport.waitFor;
import static cn.pelnevik.cailianshe.news.NewsRows.count;
import static cn.pelnevik.cailianshe.news.NewsRows.row;
import static cn.pelnevik.cailianshe.news.NewsRows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.TestSupport;
import cn.pelnevik.cailianshe.homepage.NewsReadDBTable;
import cn.pelnevik.cailianshe.me.ConcernDBTable;
import cn.pelnevik.cailianshe.me.MyConcernActivity;

@RunWith(RobolectricTestRunner.class)
public class NewsRowTest {

    /**
     * The full body text of news 25, which is row 0 of page 1.
     */
    private static final String BANK = "北京某银行总行2025届管培生招聘启动，面向金融、经济类专业应届毕业生，网申截止本月底。";

    /** The read count the server holds for news 25 (first on page 1). */
    private static int serverReadnum() {
        // Posts for page 1 and reads readnum from its first item. Any failure is rethrown
        // unchecked, so callers such as the waitFor lambda need not handle it.
        try {
            return JSON.parseObject(post("/app/newslist", "page", "1")).getJSONArray("data").getJSONObject(0)
                    .getIntValue("readnum");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void expandShowsFullTextAndMarksRead() throws Exception {
        PullToRefreshListView list = NewsRows.home();
        // The count is read before the tap, so the test can wait for exactly one increment.
        int before = serverReadnum();
        View v = row(list, 0);
        TextView t = v.findViewById(R.id.textview_time_label_content);
        assertTrue(t.getText().toString().endsWith(BANK));
        // A collapsed row shows 3 lines, and a tap expands it to 10.
        assertEquals(3, t.getMaxLines());
        t.performClick();
        assertEquals(10, t.getMaxLines());
        assertTrue(NewsReadDBTable.getInstance().getReadNewsIds().contains(25L));
        // A freshly drawn row 0 shows the read color, gray.
        assertEquals(Color.GRAY, ((TextView) row(list, 0).findViewById(R.id.textview_time_label_content))
                .getCurrentTextColor());
        waitFor(() -> serverReadnum() == before + 1);
        // reloaded, the row drawn anew expands on one tap
        list.setRefreshing(false);
        // Reloads page 1 so row 0 is drawn anew, after the list is put into the refreshing state
        // without scrolling.
        NewsRows.pull(list, true);
        waitFor(() -> !list.isRefreshing());
        TextView again = row(list, 0).findViewById(R.id.textview_time_label_content);
        // The new view expands on its first tap, and the old view t collapses on its next tap.
        again.performClick();
        assertEquals(10, again.getMaxLines());
        t.performClick();
        assertEquals(3, t.getMaxLines());
    }

    @Test
    public void followUnfollowAndMyFollows() throws Exception {
        PullToRefreshListView list = NewsRows.home();
        View bank = row(list, 0);
        // Row 1 is news 24; it is followed and then unfollowed, so only news 25 stays followed.
        View form = row(list, 1);
        bank.findViewById(R.id.linearlayout_concern).performClick();
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals("取消关注", text(bank, R.id.textview_concern));
        form.findViewById(R.id.linearlayout_concern).performClick();
        form.findViewById(R.id.linearlayout_concern).performClick();
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals("关注", text(form, R.id.textview_concern));
        assertTrue(ConcernDBTable.getInstance().isContainNews("25"));
        assertFalse(ConcernDBTable.getInstance().isContainNews("24"));

        MyConcernActivity follows = Robolectric.buildActivity(MyConcernActivity.class).setup().get();
        PullToRefreshListView mine = follows.findViewById(R.id.listview);
        // My follows load asynchronously, so the test waits for any row and then checks there is
        // exactly one.
        waitFor(() -> count(mine) > 0);
        assertEquals(1, count(mine));
        assertTrue(text(row(mine, 0), R.id.textview_time_label_content).endsWith(BANK));
        // Unfollowing from this screen reloads the list until it is empty and removes 25 from the
        // table.
        row(mine, 0).findViewById(R.id.linearlayout_concern).performClick();
        waitFor(() -> count(mine) == 0);
        assertFalse(ConcernDBTable.getInstance().isContainNews("25"));

        // back on the news tab the row shows 关注 again, and one tap follows it
        bank = row(list, 0, bank);
        assertEquals("关注", text(bank, R.id.textview_concern));
        bank.findViewById(R.id.linearlayout_concern).performClick();
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(ConcernDBTable.getInstance().isContainNews("25"));
        // Removes the follow so other tests start without it.
        ConcernDBTable.getInstance().deleteDataByQueryid("25");
    }

    /** Cancelling the loading dialog after an unfollow stops the reload, so its reply changes nothing. */
    @Test
    public void cancellingMyFollowsDialogStopsItsRequest() throws Exception {
        TestSupport.startBackend();
        // Two follows give the screen two rows to load.
        ConcernDBTable.getInstance().saveData("23", "");
        ConcernDBTable.getInstance().saveData("22", "");
        PullToRefreshListView mine = Robolectric.buildActivity(MyConcernActivity.class).setup().get()
                .findViewById(R.id.listview);
        waitFor(() -> count(mine) == 2);
        row(mine, 0).findViewById(R.id.linearlayout_concern).performClick();
        // the cancel listener runs before the main looper handles any reply, as a user's cancel would
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The cancel listener is called directly, before the main looper has handled the reload's
        // reply.
        shadowOf(dialog).getOnCancelListener().onCancel(dialog);
        // The sleep gives the reply time to arrive, and idle then runs anything queued on the main
        // looper. The list must still show 2 rows.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, count(mine));
        // Only 22 is deleted here, removing the follow left in the table.
        ConcernDBTable.getInstance().deleteDataByQueryid("22");
    }

    @Test
    public void shareSendsTitleTextAndLink() throws Exception {
        PullToRefreshListView list = NewsRows.home();
        row(list, 0).findViewById(R.id.linearlayout_share).performClick();
        // The shared text holds the tags, the first 19 characters of the body, and "...". The link
        // holds the news id, 25.
        assertTrue(UMSocialService.lastShared.contains("【招聘, 应届】" + BANK.substring(0, 19) + "..."));
        assertTrue(UMSocialService.lastShared
                .contains("http://www.newsshare.example:8080/Cailianshe/frontoffice/sharenews/25"));
    }
}
