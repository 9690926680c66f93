/*
 * Drives the forum screens end to end under Robolectric against the in-process backend. It covers
 * the three paged lists on the forum tab, post and project details, comments, publishing, bidding,
 * choosing a winner and escrowing a reward. Data is seeded with form posts through TestSupport and
 * read back the same way, so the expected rows come from the backend's own page 1 and page 2
 * replies. Failures are forced with TestSupport.override, which swaps a path's handler until its
 * try block closes. Replies arrive on the main looper, so UI checks first wait through
 * TestSupport.waitFor or idle the looper.
 */
package cn.pelnevik.cailianshe.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.TestSupport;
import cn.pelnevik.cailianshe.framework.photo.DownLoadImage;
import cn.pelnevik.cailianshe.framework.photo.MultipartEntity;
import cn.pelnevik.cailianshe.framework.preferences.PrefsSys;
import cn.pelnevik.cailianshe.homepage.PaymentActivity;
import cn.pelnevik.cailianshe.login.LoginActivity;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ForumTest {

    /**
     * logInAs registers a number only when the backend has no such user yet, so both numbers can
     * be logged in again and again.
     */
    private static final String OWNER = "13990000001", BIDDER = "13990000002";

    /**
     * The list view wraps its adapter in a HeaderViewListAdapter when headers or footers are
     * present. Unwrapping gives the page's own adapter, so counts exclude the pull-to-refresh
     * rows. Answers null while no adapter is set, which the tests use to spot a failed first load.
     */
    private static ListAdapter rows(PullToRefreshListView list) {
        ListAdapter a = list.getRefreshableView().getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /**
     * Passes no view to recycle, so each call runs the adapter's binding for item i again;
     * notifiesWhenDrawn relies on that.
     */
    private static View row(PullToRefreshListView list, int i) {
        return rows(list).getView(i, null, list.getRefreshableView());
    }

    /**
     * Throws ClassCastException if id is not a TextView and NullPointerException if v has no view
     * with that id.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** What a release after pulling the list calls, then the code's 3 s delay. */
    private static void pull(PullToRefreshListView list, boolean up) {
        // Takes the listener the pull-to-refresh library keeps in a private field and calls it
        // directly, so no touch events are simulated. The lookup depends on that field name in the
        // library.
        PullToRefreshBase.OnRefreshListener2<ListView> l = ReflectionHelpers.getField(list, "mOnRefreshListener2");
        if (up) {
            l.onPullUpToRefresh(list);
        } else {
            l.onPullDownToRefresh(list);
        }
        // Advancing the main looper by 3 s runs what the page posted with that delay. Backend
        // replies can still arrive later, so callers follow with waitFor.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    /**
     * Only the latest toast is compared, so a toast replaced before a poll is never seen. Callers
     * reset ShadowToast when the same text may already be showing.
     */
    private static void waitToast(String text) throws InterruptedException {
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Whether drawing row i tells the adapter's observers that the data changed. */
    private static boolean notifiesWhenDrawn(PullToRefreshListView list, int i) {
        // A one-element array lets the anonymous observer set a flag this method reads, since
        // captured locals must be effectively final.
        boolean[] changed = {false};
        DataSetObserver o = new DataSetObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        };
        // The observer is registered only around the single bind, and the flag is read with no
        // looper idle. So only notifications made synchronously while drawing row i count.
        rows(list).registerDataSetObserver(o);
        row(list, i);
        rows(list).unregisterDataSetObserver(o);
        return changed[0];
    }

    /** A pull whose reply fails shows the toast and ends the refresh. */
    private static void failedPull(PullToRefreshListView list, boolean up, String path, Backend.Api reply, String toast)
            throws Exception {
        // Reset so waitToast cannot match an earlier toast with the same text.
        ShadowToast.reset();
        // Starts from a non-refreshing list, so the final check shows the state the failed pull
        // left behind.
        list.setRefreshing(false);
        // The override is undone when the block closes, even if waitToast fails, so later pulls
        // reach the real handler.
        try (AutoCloseable a = TestSupport.override(path, reply)) {
            pull(list, up);
            waitToast(toast);
        }
        assertFalse(list.isRefreshing());
    }

    private static ForumFragment forumTab() {
        // A bare FragmentActivity hosts the fragment in its content view, so the forum tab runs
        // without the app's own main screen.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ForumFragment f = new ForumFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        // executePendingTransactions runs the commit now, so the fragment's view exists on return.
        // The idle then runs what its creation posted.
        host.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        return f;
    }

    /**
     * Index 0, 1 and 2 pick the child page of class FindWorkActivity, FateActivity or
     * ProjectActivity, the same order as the tab ids used in the tests. get() throws if the pager
     * has not created that page yet.
     */
    private static PullToRefreshListView page(ForumFragment f, int i) {
        Fragment page = f.getChildFragmentManager().getFragments().stream()
                .filter(p -> p.getClass() == new Class<?>[] {FindWorkActivity.class, FateActivity.class,
                        ProjectActivity.class}[i]).findFirst().get();
        return (PullToRefreshListView) page.getView().findViewById(R.id.listview);
    }

    /**
     * The bidder is registered first so later tests can switch to it. The owner's login comes
     * last, so PrefsSys ends up holding the owner.
     */
    private static String project(String title) throws Exception {
        TestSupport.logInAs(BIDDER);
        TestSupport.logInAs(OWNER);
        TestSupport.post("/Cailianshe/releaseproject", "phone", OWNER, "title", title, "content", "内容",
                "projectype", "课题", "bugdet", "1000—3000", "tel", "010", "deadline", "2099-01-01", "biddeadline", "2099-01-01");
        // The id is read back as the first entry of page 1, the place the newly released project
        // is expected to take.
        JSONArray list = JSON.parseObject(TestSupport.post("/service/projectlist", "page", "1")).getJSONArray("data");
        return list.getJSONObject(0).getString("projectid");
    }

    /**
     * Only projectid and phone vary with the data; the title, time and budget extras are the same
     * for every detail opened here.
     */
    private static Intent detailIntent(String projectid) {
        return new Intent().putExtra("projectid", projectid).putExtra("title", "t").putExtra("phone", OWNER)
                .putExtra("time", "t").putExtra("budget", "1000—3000");
    }

    /** Eleven posts of each type and eleven projects, titled prefix + number, so each list has a second page. */
    private static void seedLists(String jobs, String dates, String projects) throws Exception {
        // Eleven items against the page size of ten leave page 2 non-empty, so a pull-up visibly
        // grows each list. Each pass through project() also logs both users in again.
        for (int i = 0; i < 11; i++) {
            TestSupport.post("/Cailianshe/releaseposts", "phone", OWNER, "poststype", "1", "poststitle", jobs + i, "postscontent", "c");
            TestSupport.post("/Cailianshe/releaseposts", "phone", OWNER, "poststype", "2", "poststitle", dates + i, "postscontent", "c");
            project(projects + i);
        }
    }

    /** The forum tab: both post types and the projects show their first pages; pulling up adds the next. */
    @Test
    public void forumTabPagesThreeLists() throws Exception {
        TestSupport.logInAs(OWNER);
        seedLists("求职", "交友", "项目");
        // Both post types share one path and differ only by the query; the third list is projects.
        // The order matches tabs and page().
        String[] paths = {"/app/postslist?poststype=1", "/app/postslist?poststype=2", "/service/projectlist"};
        int[] tabs = {R.id.tv_youngfootable, R.id.tv_midfield, R.id.tv_forward};
        ForumFragment f = forumTab();
        for (int i = 0; i < 3; i++) {
            // Clicking a tab moves the pager; the idle lets the page it shows create its view and
            // start loading.
            f.getView().findViewById(tabs[i]).performClick();
            ShadowLooper.idleMainLooper();
            PullToRefreshListView list = page(f, i);
            // The expected pages are fetched straight from the backend after seeding, so they
            // match what the screen loads.
            JSONArray p1 = JSON.parseObject(TestSupport.post(paths[i], "page", "1")).getJSONArray("data");
            JSONArray p2 = JSON.parseObject(TestSupport.post(paths[i], "page", "2")).getJSONArray("data");
            TestSupport.waitFor(() -> rows(list) != null);
            assertEquals(10, rows(list).getCount());
            // Posts and projects keep their title under different JSON keys and in different row
            // views, hence the per-index key and id.
            String key = i < 2 ? "poststitle" : "projectitle";
            int id = i < 2 ? R.id.textview_school : R.id.textview_username;
            // Row 0 is compared with page 1's first item, so rows must keep the reply's order.
            assertEquals(p1.getJSONObject(0).getString(key), text(row(list, 0), id));
            pull(list, true);
            TestSupport.waitFor(() -> rows(list).getCount() > 10);
            // For example, a page 2 of one item must bring the list to 11 rows, which shows the
            // pull appended rather than replaced.
            assertEquals(10 + p2.size(), rows(list).getCount());
            assertEquals(p2.getJSONObject(0).getString(key), text(row(list, 10), id));
        }
        // Back on a tab whose view the pager dropped (the middle one's is dropped by hand), a pull-up lists page 2.
        Fragment fate = f.getChildFragmentManager().getFragments().stream().filter(p -> p instanceof FateActivity).findFirst().get();
        // Detaching and reattaching rebuilds the page's view while keeping the fragment, the same
        // state the pager leaves when it drops an off-screen page.
        f.getChildFragmentManager().beginTransaction().detach(fate).attach(fate).commit();
        // The rebuilt middle page is visited first, then the other two as the pager brings them
        // back.
        for (int i : new int[] {1, 0, 2}) {
            f.getView().findViewById(tabs[i]).performClick();
            ShadowLooper.idleMainLooper();
            PullToRefreshListView list = page(f, i);
            // Exactly 10 rows means the page shows page 1 alone before the pull.
            TestSupport.waitFor(() -> rows(list) != null && rows(list).getCount() == 10);
            pull(list, true);
            TestSupport.waitFor(() -> rows(list).getCount() > 10);
            // Row 10 is the first appended row, checked against page 2's first item fetched again.
            assertEquals(JSON.parseObject(TestSupport.post(paths[i], "page", "2")).getJSONArray("data").getJSONObject(0)
                    .getString(i < 2 ? "poststitle" : "projectitle"), text(row(list, 10), i < 2 ? R.id.textview_school : R.id.textview_username));
        }
    }

    /**
     * Each forum list after failed replies: a failed first load, then a pull-up lists page 1; a failed pull-down
     * and a failed pull-up end the refresh, and the next pull-up appends page 2. A row with a cached head image
     * draws without re-notifying the list, and a view made again keeps the pager at three pages.
     */
    @Test
    public void forumListsAfterFailedReplies() throws Exception {
        TestSupport.logInAs(OWNER);
        seedLists("甲", "乙", "丙");
        String[] paths = {"/app/postslist?poststype=1", "/app/postslist?poststype=2", "/service/projectlist"};
        // Head images are cached under a different base for each list, so row 0's cache key uses
        // that list's entry.
        String[] hosts = {"http://www.sample-host.example:8080", "http://server.example:8080", "http://www.bidding-host.example:8080"};
        ForumFragment f;
        ShadowToast.reset();
        // The post lists answer the text null and the project handler throws, so all three first
        // loads fail.
        try (AutoCloseable a = TestSupport.override("/app/postslist", r -> "null");
                AutoCloseable b = TestSupport.override("/service/projectlist", r -> {
                    throw new IllegalStateException();
                })) {
            f = forumTab();
            f.getView().findViewById(R.id.tv_midfield).performClick(); // all three pages made, none dropped
            ShadowLooper.idleMainLooper();
            // Three toasts means one per failed first load while the overrides are in place.
            TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 3);
        }
        for (int i = 0; i < 3; i++) {
            PullToRefreshListView list = page(f, i);
            // The failed first load left the page without an adapter.
            assertNull(rows(list));
            JSONArray p1 = JSON.parseObject(TestSupport.post(paths[i], "page", "1")).getJSONArray("data");
            JSONArray p2 = JSON.parseObject(TestSupport.post(paths[i], "page", "2")).getJSONArray("data");
            String key = i < 2 ? "poststitle" : "projectitle";
            int id = i < 2 ? R.id.textview_school : R.id.textview_username;
            // With no rows yet, a pull-up has to start from page 1, which the row 0 check below
            // confirms.
            list.setRefreshing(false);
            pull(list, true);
            TestSupport.waitFor(() -> rows(list) != null);
            assertFalse(list.isRefreshing());
            assertEquals(10, rows(list).getCount());
            assertEquals(p1.getJSONObject(0).getString(key), text(row(list, 0), id));

            // Dropping the query lets one override cover both post types' path.
            String path = paths[i].replaceAll("\\?.*", "");
            // A throwing handler gives the server error toast; a reply with success false gives
            // its own errorMsg instead.
            failedPull(list, false, path, r -> {
                throw new IllegalStateException();
            }, "服务器错误");
            failedPull(list, true, path, r -> Map.of("success", "false", "errorMsg", "忙"), "忙");
            // The two failed pulls must not have moved the page counter: this pull-up still
            // appends page 2.
            pull(list, true);
            TestSupport.waitFor(() -> rows(list).getCount() > 10);
            assertEquals(10 + p2.size(), rows(list).getCount());
            assertEquals(p2.getJSONObject(0).getString(key), text(row(list, 10), id));

            // A bitmap cached under row 0's head key makes the next bind find the image at once;
            // drawing in that state must not notify observers.
            DownLoadImage.imageCache.put(hosts[i] + p1.getJSONObject(0).getString("head"), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
            assertFalse(notifiesWhenDrawn(list, 0));
        }
        // Reattaching the forum fragment rebuilds its view; the pager must still report three
        // pages.
        f.getFragmentManager().beginTransaction().detach(f).attach(f).commit();
        f.getFragmentManager().executePendingTransactions();
        assertEquals(3, ((ViewPager) f.getView().findViewById(R.id.view_pager)).getAdapter().getCount());
        // Each rebuilt page loads its list again by itself.
        TestSupport.waitFor(() -> rows(page(f, 0)) != null && rows(page(f, 1)) != null && rows(page(f, 2)) != null);
    }

    /** Publishing from the second post tab, with a gallery picture: the post heads that tab's list. */
    @Test
    public void publishPostWithPicture() throws Exception {
        TestSupport.logInAs(OWNER);
        ForumFragment f = forumTab();
        // Publish is pressed with the second post tab showing, and the new post is later looked
        // for in that tab's list.
        f.getView().findViewById(R.id.tv_midfield).performClick();
        f.getView().findViewById(R.id.common_btn_right).performClick();
        Intent start = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(ReleasePostsActivity.class.getName(), start.getComponent().getClassName());
        // Robolectric records the start without launching it, so the form is built from the
        // captured intent.
        ReleasePostsActivity a = Robolectric.buildActivity(ReleasePostsActivity.class, start).setup().get();
        // An empty form is checked first against the title rule.
        a.findViewById(R.id.button_common_right).performClick();
        assertEquals("帖子标题不能为空", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.imageview_pic).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri uri = Uri.parse("content://media/external/images/1");
        // The picked URI is backed by a 7x5 PNG through the shadow content resolver, so the form
        // reads it as if from the gallery.
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png(7, 5)));
        // receiveResult hands the pick to the form's result handler with the URI as data.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        ((EditText) a.findViewById(R.id.edit_title)).setText("带图交友帖");
        ((EditText) a.findViewById(R.id.edit_content)).setText("正文");
        a.findViewById(R.id.button_common_right).performClick();
        waitToast("发布成功");
        // A successful publish finishes the form.
        assertTrue(a.isFinishing());

        PullToRefreshListView list = page(f, 1);
        // A pull-down reloads page 1 so the new post shows at the top.
        pull(list, false);
        TestSupport.waitFor(() -> rows(list).getCount() > 0 && text(row(list, 0), R.id.textview_school).equals("带图交友帖"));
        // Opening the row's detail passes the post's picture; a name ending in .png shows the
        // gallery image went up with the post.
        row(list, 0).findViewById(R.id.linearlayout_edit).performClick();
        Intent open = shadowOf(f.getActivity()).getNextStartedActivity();
        assertTrue(open.getStringExtra("pic").endsWith(".png"));
    }

    /**
     * A post's text, picture and comments with a cached avatar; commenting needs a login and then lists the new
     * comment first, and a pull-up still lists page 2. A missing post shows the server's message.
     */
    @Test
    public void postDetailAndComment() throws Exception {
        JSONObject p = seedPost("详情帖");
        // Thirteen older comments plus the one below make 14, more than a page of 10.
        for (int i = 0; i < 13; i++) {
            TestSupport.post("/app/posts/remark", "postsid", p.getString("postsid"), "content", "旧" + i, "phone", OWNER);
        }
        // The avatar is cached before the screen opens, so the owner's comment rows can show it
        // straight from the cache.
        DownLoadImage.imageCache.put("http://www.app-server.example:8080" + p.getString("head"),
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // Posted last, this comment is expected at the top of the list.
        TestSupport.post("/app/posts/remark", "postsid", p.getString("postsid"), "content", "第一条", "phone", OWNER);
        Intent in = new Intent().putExtra("postsid", p.getString("postsid")).putExtra("nickname", p.getString("nickname"))
                .putExtra("title", "详情帖").putExtra("head", p.getString("head")).putExtra("pic", p.getString("postspic"))
                .putExtra("phone", OWNER);
        PostsDetailActivity a = Robolectric.buildActivity(PostsDetailActivity.class, in).setup().get();
        PullToRefreshListView list = a.findViewById(R.id.listview);
        TestSupport.waitFor(() -> rows(list) != null);
        assertEquals("详情帖", text(a, R.id.textview_title));
        // The content view joins a fixed label with the post body, which seedPost set to its
        // prefix followed by the title.
        assertEquals("详情：正文详情帖", text(a, R.id.textview_content));
        // 13 old comments plus the latest one.
        assertEquals("评论14", text(a, R.id.textview_remarknum));
        assertEquals("第一条", text(row(list, 0), R.id.textview_content));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.imageview_tupian).getVisibility());
        ImageView pic = a.findViewById(R.id.imageview_pic);
        TestSupport.waitFor(() -> pic.getDrawable() instanceof BitmapDrawable);
        // Width 7 matches the uploaded PNG, not the 4-wide cached bitmap, so the picture came from
        // the server.
        assertEquals(7, ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth());

        EditText box = a.findViewById(R.id.edittext_remark);
        shadowOf(a).setCurrentFocus(box);
        box.setText("好帖");
        // With web login off, sending a comment opens the login screen instead of posting.
        PrefsSys.setIsWebLogin(false);
        a.findViewById(R.id.button_remark).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        PrefsSys.setIsWebLogin(true);
        a.findViewById(R.id.button_remark).performClick();
        waitToast("评论发表成功");
        // The count rises to 15, and the new comment becomes row 0 under the nickname logInAs gave
        // the owner.
        TestSupport.waitFor(() -> text(a, R.id.textview_remarknum).equals("评论15")
                && text(row(list, 0), R.id.textview_content).equals("好帖"));
        assertEquals("n" + OWNER, text(row(list, 0), R.id.textview_username));
        // 15 comments over pages of 10: the pull-up has to bring the other 5.
        pull(list, true);
        TestSupport.waitFor(() -> rows(list).getCount() == 15);

        // postsid -1 matches no post, and the server's message comes back as the toast.
        Robolectric.buildActivity(PostsDetailActivity.class, new Intent(in).putExtra("postsid", "-1")).setup();
        waitToast("帖子不存在");
    }

    /**
     * Details after odd replies: a post reply without its data object shows the server's message, one that is not
     * JSON and a project reply of null show the data error. A post's comments after failed replies: a failed
     * first load, then a pull-up lists page 1; failed pulls end the refresh and a pull-up then appends page 2;
     * drawing a row, its head image cached or not, does not re-notify the list.
     */
    @Test
    public void detailsAfterFailedReplies() throws Exception {
        JSONObject p = seedPost("失败帖");
        // A third user writes only the newest comment, so row 0 carries that user's head path.
        String other = "13990000003";
        TestSupport.logInAs(other);
        for (int i = 0; i < 13; i++) {
            TestSupport.post("/app/posts/remark", "postsid", p.getString("postsid"), "content", "评" + i, "phone", i == 12 ? other : OWNER);
        }
        Intent in = new Intent().putExtra("postsid", p.getString("postsid")).putExtra("nickname", p.getString("nickname"))
                .putExtra("title", "失败帖").putExtra("head", p.getString("head")).putExtra("pic", "").putExtra("phone", OWNER);
        // A reply with success false and no data object shows its errorMsg.
        try (AutoCloseable a = TestSupport.override("/app/postsdetail", r -> Map.of("success", "false", "errorMsg", "帖子已删除"))) {
            Robolectric.buildActivity(PostsDetailActivity.class, in).setup();
            waitToast("帖子已删除");
        }
        ShadowToast.reset();
        // A body that is not JSON gives the data error toast.
        try (AutoCloseable a = TestSupport.override("/app/postsdetail", r -> "<html>")) {
            Robolectric.buildActivity(PostsDetailActivity.class, in).setup();
            waitToast("数据错误");
        }
        ShadowToast.reset();
        // A null project detail gives the same data error; the override answers before projectid 1
        // is looked up.
        try (AutoCloseable a = TestSupport.override("/service/projectdetail", r -> "null")) {
            Robolectric.buildActivity(ProjectDetailActivity.class, detailIntent("1")).setup();
            waitToast("数据错误");
        }
        ShadowToast.reset();
        PostsDetailActivity d;
        // Only the comment list fails here; the post detail itself loads normally.
        try (AutoCloseable a = TestSupport.override("/app/posts/remarklist", r -> "null")) {
            d = Robolectric.buildActivity(PostsDetailActivity.class, in).setup().get();
            waitToast("数据错误");
        }
        PullToRefreshListView list = d.findViewById(R.id.listview);
        assertNull(rows(list));
        list.setRefreshing(false);
        pull(list, true);
        TestSupport.waitFor(() -> rows(list) != null);
        assertFalse(list.isRefreshing());
        assertEquals(10, rows(list).getCount());
        // Row 0 is the newest comment, the one the third user wrote.
        assertEquals("评12", text(row(list, 0), R.id.textview_content));
        failedPull(list, false, "/app/posts/remarklist", r -> {
            throw new IllegalStateException();
        }, "服务器错误");
        failedPull(list, true, "/app/posts/remarklist", r -> Map.of("success", "false", "errorMsg", "忙"), "忙");
        pull(list, true);
        TestSupport.waitFor(() -> rows(list).getCount() > 10);
        // 13 comments: 10 on page 1 and 3 on page 2. Because the newest come first, page 2 starts
        // with comment number 2.
        assertEquals(13, rows(list).getCount());
        assertEquals("评2", text(row(list, 10), R.id.textview_content));

        // Caches the third user's head image under the path built from their phone, so drawing row
        // 0 takes the cached branch.
        DownLoadImage.imageCache.put("http://www.app-server.example:8080/Cailianshe/head/" + other + ".png",
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertFalse(notifiesWhenDrawn(list, 0));
        // A post without comments lists one blank row, whose head image never comes.
        TestSupport.post("/Cailianshe/releaseposts", "phone", OWNER, "poststype", "1", "poststitle", "空帖", "postscontent", "c");
        // The new post is read back as the first entry of type 1's page 1.
        String empty = JSON.parseObject(TestSupport.post("/app/postslist", "poststype", "1", "page", "1")).getJSONArray("data")
                .getJSONObject(0).getString("postsid");
        PullToRefreshListView blank = Robolectric.buildActivity(PostsDetailActivity.class, new Intent(in).putExtra("postsid", empty))
                .setup().get().findViewById(R.id.listview);
        TestSupport.waitFor(() -> rows(blank) != null);
        // Even the blank row must not notify when drawn.
        assertFalse(notifiesWhenDrawn(blank, 0));
    }

    /** A project row's head image that arrives after a pull-down has shortened the list crashes nothing. */
    @Test
    public void lateProjectImageAfterShorterList() throws Exception {
        TestSupport.logInAs(OWNER);
        // A path unique to this run, so the cache cannot already hold the image.
        String head = "/slow/" + System.nanoTime() + ".png";
        // Only the third project has a head image. The array lets the reply handler see the list
        // swapped later.
        List<?>[] shown = {List.of(Map.of("projectid", 1, "projectitle", "一", "head", ""),
                Map.of("projectid", 2, "projectitle", "二", "head", ""), Map.of("projectid", 3, "projectitle", "三", "head", head))};
        CountDownLatch slow = new CountDownLatch(1);
        try (AutoCloseable a = TestSupport.override("/service/projectlist", r -> Map.of("success", "true", "data", shown[0]));
                AutoCloseable b = TestSupport.override("/slow/", r -> {
                    slow.await();
                    return png(7, 5);
                })) {
            ForumFragment f = forumTab();
            f.getView().findViewById(R.id.tv_midfield).performClick();
            ShadowLooper.idleMainLooper();
            PullToRefreshListView list = page(f, 2);
            TestSupport.waitFor(() -> rows(page(f, 0)) != null && rows(page(f, 1)) != null && rows(list) != null);
            // Binding row 2 starts the slow download.
            row(list, 2);
            // The next reply has one project, so after the pull-down the list is shorter than the
            // row the pending image belongs to.
            shown[0] = List.of(Map.of("projectid", 1, "projectitle", "一", "head", ""));
            pull(list, false);
            TestSupport.waitFor(() -> rows(list).getCount() == 1);
            // Releasing the latch lets the image finish. Once it is in the cache, a short sleep
            // and an idle let its callback run against the one-row list.
            slow.countDown();
            TestSupport.waitFor(() -> DownLoadImage.imageCache.containsKey("http://www.bidding-host.example:8080" + head));
            Thread.sleep(200);
            ShadowLooper.idleMainLooper(); // the image's callback
        }
    }

    /** Publishing a project: a missing title gives the code's message; a full form lists the project first. */
    @Test
    public void publishProject() throws Exception {
        TestSupport.logInAs(OWNER);
        ReleaseProjectActivity a = Robolectric.buildActivity(ReleaseProjectActivity.class).setup().get();
        a.findViewById(R.id.button_common_right).performClick();
        assertEquals("帖子标题不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.edittext_title)).setText("新项目");
        ((EditText) a.findViewById(R.id.edit_content)).setText("项目内容");
        ((EditText) a.findViewById(R.id.edittext_tel)).setText("010-1");
        Spinner budget = a.findViewById(R.id.spinner_budget_set);
        // Position 2 picks a budget; the published project's budget must equal the selected item's
        // text.
        budget.setSelection(2);
        a.findViewById(R.id.button_common_right).performClick();
        waitToast("发布成功");
        assertTrue(a.isFinishing());
        // The first project of page 1 is taken to be the one just published.
        JSONObject top = JSON.parseObject(TestSupport.post("/service/projectlist", "page", "1")).getJSONArray("data").getJSONObject(0);
        assertEquals("新项目", top.getString("projectitle"));
        assertEquals(budget.getSelectedItem(), top.getString("projectbudget"));
    }

    /** Another user bids from the project's detail; back on the detail the bid is listed. */
    @Test
    public void bidIsListedInDetail() throws Exception {
        String id = project("竞标项目");
        // Logging in as the bidder after project() opens the detail as someone other than the
        // owner.
        TestSupport.logInAs(BIDDER);
        ActivityController<ProjectDetailActivity> c = Robolectric.buildActivity(ProjectDetailActivity.class, detailIntent(id)).setup();
        ProjectDetailActivity d = c.get();
        d.findViewById(R.id.button_common_right).performClick();
        Intent start = shadowOf(d).getNextStartedActivity();
        // The bid form is built from the intent the detail started.
        ReleaseBidActivity b = Robolectric.buildActivity(ReleaseBidActivity.class, start).setup().get();
        ((EditText) b.findViewById(R.id.edittext_myprice)).setText("500");
        ((EditText) b.findViewById(R.id.edit_excuse)).setText("经验丰富");
        ((EditText) b.findViewById(R.id.edittext_tel)).setText("139");
        b.findViewById(R.id.button_common_right).performClick();
        waitToast("提交成功");
        // Pausing and resuming the detail plays the return from the bid form, and the resume has
        // to reload the bids.
        c.pause().resume();
        PullToRefreshListView list = d.findViewById(R.id.listview);
        TestSupport.waitFor(() -> rows(list) != null && rows(list).getCount() == 1);
        View r = row(list, 0);
        assertEquals("n" + BIDDER, text(r, R.id.textview_username));
        assertEquals("500", text(r, R.id.textview_price));
        assertEquals("经验丰富", text(r, R.id.textview_excuse));
        // The choose buttons stay hidden for a viewer who is not the owner.
        assertEquals(View.GONE, r.findViewById(R.id.linearlayout_buttons).getVisibility());
    }

    /** The owner chooses the winning bid: the result shows; a refused second choice shows the server's message; the winner is told. */
    @Test
    public void ownerChoosesWinner() throws Exception {
        String id = project("选标项目");
        // The bid is posted straight to the backend under the bidder's phone while the owner stays
        // logged in.
        TestSupport.post("/Cailianshe/releasebid", "projectid", id, "phone", BIDDER, "price", "800", "excuse", "e",
                "tel", "1", "completetime", "2099-01-01");
        ProjectDetailActivity d = Robolectric.buildActivity(ProjectDetailActivity.class, detailIntent(id)).setup().get();
        PullToRefreshListView list = d.findViewById(R.id.listview);
        TestSupport.waitFor(() -> rows(list) != null);
        View r = row(list, 0);
        // The owner sees the choose buttons on each bid.
        assertEquals(View.VISIBLE, r.findViewById(R.id.linearlayout_buttons).getVisibility());
        // The same choice is made twice: the first succeeds and the second is refused with the
        // server's message. The result shows the bidder as winner after each.
        for (String toast : new String[] {"选择中标人成功！", "本项目已选出中标人"}) {
            r.findViewById(R.id.button_inside_1).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_confirm).performClick();
            waitToast(toast);
            TestSupport.waitFor(() -> text(d, R.id.textview_result).equals(BIDDER + "已中标"));
        }
        // A fresh bind after a winner exists hides the buttons.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.linearlayout_buttons).getVisibility());
        TestSupport.logInAs(BIDDER);
        ProjectDetailActivity w = Robolectric.buildActivity(ProjectDetailActivity.class, detailIntent(id)).setup().get();
        // The winner sees its own message instead of the phone plus label.
        TestSupport.waitFor(() -> text(w, R.id.textview_result).equals("您已成功成为本项目的中标人"));
    }

    /** Escrowing the reward: an empty amount gives the code's message; an amount orders, and the payment screen stays unpaid. */
    @Test
    public void escrowReward() throws Exception {
        String id = project("托管项目");
        ProjectDetailActivity d = Robolectric.buildActivity(ProjectDetailActivity.class, detailIntent(id)).setup().get();
        // A new project starts with no reward in escrow.
        TestSupport.waitFor(() -> text(d, R.id.textview_reward).equals("未托管赏金"));
        d.findViewById(R.id.button_inside_2).performClick();
        RewardActivity r = Robolectric.buildActivity(RewardActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        r.findViewById(R.id.linearlayout_register).performClick();
        // An empty amount is refused before any order is made.
        assertEquals("请输入托管金额", ShadowToast.getTextOfLatestToast());
        ((EditText) r.findViewById(R.id.edit_name)).setText("20");
        r.findViewById(R.id.linearlayout_register).performClick();
        // After ordering, the reward screen finishes and has started the payment screen with the
        // amount and a fixed name.
        TestSupport.waitFor(r::isFinishing);
        Intent pay = shadowOf(r).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("20", pay.getStringExtra("price"));
        assertEquals("托管赏金", pay.getStringExtra("name"));
        PaymentActivity p = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
        p.findViewById(R.id.button).performClick();
        // The payment screen reports the payment as not completed.
        waitToast("支付未完成");
    }

    /**
     * Sends a multipart post of type 1 with a 7x5 PNG as postspic, then reads back the first post
     * of that type's page 1, whose postsid, nickname, head and postspic the tests use.
     */
    private static JSONObject seedPost(String title) throws Exception {
        TestSupport.logInAs(OWNER);
        MultipartEntity e = new MultipartEntity();
        e.addPart("phone", OWNER);
        e.addPart("poststype", "1");
        e.addPart("poststitle", title);
        e.addPart("postscontent", "正文" + title);
        e.addPart("postspic", "1.png", png(7, 5), true);
        HttpURLConnection c = (HttpURLConnection) new URL("http://server.example:8080/Cailianshe/releaseposts").openConnection();
        c.setDoOutput(true);
        // The content type carries the multipart boundary the server needs to split the parts.
        c.setRequestProperty("Content-Type", e.getContentType().getValue());
        e.writeTo(c.getOutputStream());
        // Opening the reply stream makes the request go through; the body is not read.
        c.getInputStream().close();
        return JSON.parseObject(TestSupport.post("/app/postslist", "poststype", "1", "page", "1")).getJSONArray("data").getJSONObject(0);
    }

    private static byte[] png(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank RGB image of the given size; only its width is checked later.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
