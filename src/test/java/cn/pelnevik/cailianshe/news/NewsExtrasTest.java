/*
 * Robolectric tests for two buttons on a home news row: the project button, which leads to a
 * project list and then a project's detail, and the email button, which sends a resume for that
 * news item. Both tests start from NewsRows.home and read rows and text through the NewsRows
 * helpers, awaiting server replies with waitFor and swapping the email endpoint's reply with
 * TestSupport.override.
 */
package cn.pelnevik.cailianshe.news;

import static cn.pelnevik.cailianshe.TestSupport.waitFor;
import static cn.pelnevik.cailianshe.news.NewsRows.row;
import static cn.pelnevik.cailianshe.news.NewsRows.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.NewsApi;
import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.TestSupport;
import cn.pelnevik.cailianshe.framework.preferences.PrefsSys;
import cn.pelnevik.cailianshe.homepage.DetailActivity;
import cn.pelnevik.cailianshe.homepage.ProjectListActivity;
import cn.pelnevik.cailianshe.homepage.SendEmailActivity;

/** A row's projects and sending a resume by email for a row. */
@RunWith(RobolectricTestRunner.class)
public class NewsExtrasTest {

    @Test
    public void projectListThenProjectText() throws Exception {
        PullToRefreshListView home = NewsRows.home();
        // Row index 2 is news 23, and its first button opens that news item's projects.
        View news23 = row(home, 2);
        assertEquals("实习项目", text(news23, R.id.textview_btn1));
        news23.findViewById(R.id.textview_btn1).performClick();
        // home's context is the activity hosting the list, so the started intent is read from that
        // activity's shadow.
        ProjectListActivity projects = Robolectric.buildActivity(ProjectListActivity.class,
                shadowOf((Activity) home.getContext()).getNextStartedActivity()).setup().get();
        PullToRefreshListView list = projects.findViewById(R.id.listview);
        assertEquals(2, NewsRows.count(list));
        View second = row(list, 1);
        assertEquals("数据看板", text(second, R.id.textview_detail));
        second.findViewById(R.id.relativelayout_one_line_listview_item).performClick();
        // Clicking a project row starts DetailActivity, which then shows the project's full text.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                shadowOf(projects).getNextStartedActivity()).setup().get();
        assertEquals("为运营团队搭建日活与留存数据看板。", text(detail.getWindow().getDecorView(), R.id.textview_detail));
    }

    @Test
    public void sendResumeByEmail() throws Exception {
        String phone = "13960000002";
        TestSupport.logInAs(phone);
        // With the value 0, the email button refuses and asks for a resume first. With 2, set
        // below, it opens SendEmailActivity.
        PrefsSys.setIschecked(0);
        PullToRefreshListView home = NewsRows.home();
        View bank = row(home, 0);
        bank.findViewById(R.id.textview_btn3).performClick();
        assertEquals("请先提交个人—>我的简历", ShadowToast.getTextOfLatestToast());
        PrefsSys.setIschecked(2);
        bank.findViewById(R.id.textview_btn3).performClick();
        Intent open = shadowOf((Activity) home.getContext()).getNextStartedActivity();
        // Row 0 is news 25, and its id travels to the email screen as the newsid extra.
        assertEquals("25", open.getStringExtra("newsid"));

        SendEmailActivity send = Robolectric.buildActivity(SendEmailActivity.class, open).setup().get();
        EditText email = send.findViewById(R.id.edit_email);
        // An empty address is refused locally, without a request.
        email.setText("");
        send.findViewById(R.id.linearlayout_send_email).performClick();
        assertEquals("邮箱地址不能为空", ShadowToast.getTextOfLatestToast());
        email.setText(phone + "@mail.cn");
        ((EditText) send.findViewById(R.id.edit_password)).setText("secret");
        ((EditText) send.findViewById(R.id.edit_title)).setText("应聘管培生");
        send.findViewById(R.id.linearlayout_send_email).performClick();
        // With no resume on the server yet, the server refuses, and its message is shown.
        waitFor(() -> "请先提交个人简历".equals(ShadowToast.getTextOfLatestToast()));
        // Both JSON null and an HTML body must give the data-error toast. The reset makes the
        // second pass's waitFor wait for a new toast instead of matching the first one.
        for (String reply : new String[] {"null", "<html>busy</html>"}) {
            try (AutoCloseable a = TestSupport.override("/app/sendemail", r -> reply)) {
                send.findViewById(R.id.linearlayout_send_email).performClick();
                waitFor(() -> "数据错误".equals(ShadowToast.getTextOfLatestToast()));
                ShadowToast.reset();
            }
        }

        // Creates a resume for this phone on the backend, so the next send succeeds.
        TestSupport.post("/Cailianshe/modifyresume", "phone", phone, "name", "张三");
        send.findViewById(R.id.linearlayout_send_email).performClick();
        waitFor(send::isFinishing);
        assertEquals("发送邮件成功", ShadowToast.getTextOfLatestToast());
        // The backend records each mail, and the last one is this send. Its recipient comes from
        // the news item, not from the address typed on screen.
        Map<String, Object> mail = NewsApi.MAILS.get(NewsApi.MAILS.size() - 1);
        assertEquals(phone, mail.get("phone"));
        assertEquals("hr@bank.example", mail.get("to"));
        assertEquals("应聘管培生", mail.get("title"));
    }
}
