package cn.pelnevik.cailianshe.news;

import static cn.pelnevik.cailianshe.TestSupport.waitFor;
import static cn.pelnevik.cailianshe.news.NewsRows.count;
import static cn.pelnevik.cailianshe.news.NewsRows.row;
import static cn.pelnevik.cailianshe.news.NewsRows.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.TestSupport;
import cn.pelnevik.cailianshe.framework.preferences.PrefsSys;
import cn.pelnevik.cailianshe.homepage.RemarkListActivity;
import cn.pelnevik.cailianshe.login.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class RemarkListTest {

    @Test
    public void openFromRowListAndPost() throws Exception {
        PullToRefreshListView home = NewsRows.home();
        row(home, 2).findViewById(R.id.linearlayout_remark).performClick();
        Intent open = shadowOf((Activity) home.getContext()).getNextStartedActivity();
        RemarkListActivity remarks = Robolectric.buildActivity(RemarkListActivity.class, open).setup().get();
        PullToRefreshListView list = remarks.findViewById(R.id.listview);
        assertEquals("【实习, 互联网】深圳一家互联网公司招聘暑期实习生，方向包括前端开发、产品运营和数据分析。",
                text(list.getRefreshableView(), R.id.textview_content));
        waitFor(() -> list.getRefreshableView().getAdapter() != null);
        int before = count(list);

        PrefsSys.setIsWebLogin(false);
        remarks.findViewById(R.id.button_remark).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(remarks).getNextStartedActivity().getComponent().getClassName());
        TestSupport.logInAs("13960000001");
        remarks.findViewById(R.id.button_remark).performClick();
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) remarks.findViewById(R.id.edittext_remark)).setText("组件库用的什么框架？");
        remarks.findViewById(R.id.button_remark).performClick();
        waitFor(() -> count(list) == before + 1);
        assertEquals("组件库用的什么框架？", text(row(list, 0), R.id.textview_content));
        assertEquals("n13960000001", text(row(list, 0), R.id.textview_username));
    }
}
