/*
 * Robolectric tests of buying on the server. A download that costs money goes from the download
 * list to commodity detail, then to order and payment. A recharge goes from a chosen period to
 * order and payment. Both stop unpaid and download nothing. A payment with
 * PaymentService.paidForTests set downloads the file, and it then shows in my downloads. Recharge
 * without a period, and price lists that cannot be read, only show their messages. pay() starts
 * and checks the payment screen and taps pay, and next() waits for the intent a screen starts
 * after a server reply.
 */
package cn.pelnevik.cailianshe.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.TestSupport;
import cn.pelnevik.cailianshe.homepage.CommodityDetailActivity;
import cn.pelnevik.cailianshe.homepage.DownloadListActivity;
import cn.pelnevik.cailianshe.homepage.NewsDownloadClass;
import cn.pelnevik.cailianshe.homepage.PaymentActivity;
import cn.pelnevik.cailianshe.me.MyDownloadActivity;
import cn.pelnevik.cailianshe.me.RechargeActivity;
import pay.PaymentService;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    private static final String URL = "http://www.server.example:8080/Cailianshe/files/report-24.doc";

    /** A row's downloads: not free → detail → order → payment, unpaid; nothing downloaded. */
    @Test
    public void downloadListToUnpaidPayment() throws Exception {
        TestSupport.logInAs("13950000001");
        NewsDownloadClass d = new NewsDownloadClass();
        d.setName("报名表");
        d.setPrice("3元");
        d.setUrl(URL);
        d.setFilename("报名表");
        d.setEnd(".doc");
        Bundle b = new Bundle();
        // The download list reads its items as a serializable ArrayList under the "result" key.
        b.putSerializable("result", new ArrayList<>(Arrays.asList(d)));
        Activity list = Robolectric.buildActivity(DownloadListActivity.class, new Intent().putExtras(b)).setup().get();
        // The list row shows name and price joined by four spaces, and it is found by that text.
        shadowOf(listView(list)).findItemContainingText("报名表    3元").performClick();
        Intent detail = next(list);
        assertEquals(CommodityDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity commodity = Robolectric.buildActivity(CommodityDetailActivity.class, detail).setup().get();
        // This button creates the order on the server, so next() waits for the payment intent
        // instead of reading it at once.
        commodity.findViewById(R.id.button_inside_2).performClick();
        Activity payment = pay(next(commodity));
        assertEquals("3元", text(payment, R.id.textview_price));
        // With paidForTests left false, tapping pay ends with the unpaid toast.
        TestSupport.waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing was downloaded, so the wrapped adapter of my downloads is empty.
        assertEquals(0, downloads().getCount());
    }

    /** A payment the test marks paid downloads the item, and my downloads lists the file. */
    @Test
    public void paidDownloadIsListed() throws Exception {
        TestSupport.logInAs("13950000002");
        // The order is created directly through the backend, and its number is read from the JSON
        // reply.
        String ordernum = JSON.parseObject(TestSupport.post("/app/frontoffice/order/add", "goodname", "报名表",
                "buyer", "13950000002", "money", "3")).getString("ordernum");
        // The flag is static, so it is cleared in finally; otherwise every later payment in the
        // run would count as paid.
        PaymentService.paidForTests = true;
        try {
            // With downloadFlag set, a paid payment downloads url and stores it as filename plus
            // end, i.e. 报名表.doc.
            Intent i = new Intent().putExtra("ordernum", ordernum).putExtra("price", "3").putExtra("name", "报名表")
                    .putExtra("url", URL).putExtra("filename", "报名表").putExtra("end", ".doc").putExtra("downloadFlag", true);
            Activity payment = Robolectric.buildActivity(PaymentActivity.class, i).setup().get();
            payment.findViewById(R.id.button).performClick();
            TestSupport.waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            PaymentService.paidForTests = false;
        }
        assertEquals("报名表.doc", downloads().getItem(0));
    }

    /** Recharge: price list, a period chosen, the order created, the payment unpaid. */
    @Test
    public void rechargeToUnpaidPayment() throws Exception {
        TestSupport.logInAs("13950000003");
        Activity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // The period button is clicked again on every poll until the price reads 25, so a click
        // made before the fee list arrived is repeated.
        TestSupport.waitFor(() -> {
            recharge.findViewById(R.id.textview_btn3).performClick();
            return "25".equals(text(recharge, R.id.textview_price));
        });
        recharge.findViewById(R.id.button_inside_2).performClick();
        Activity payment = pay(next(recharge));
        assertEquals("充值", text(payment, R.id.textview_commodityname));
        assertEquals("25元", text(payment, R.id.textview_price));
        TestSupport.waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Submitting with no period chosen sends the placeholder amount, which the server refuses. */
    @Test
    public void rechargeWithoutPeriodRefused() throws Exception {
        TestSupport.logInAs("13950000004");
        Activity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        recharge.findViewById(R.id.button_inside_2).performClick();
        TestSupport.waitFor(() -> "请选择购买的时间段".equals(ShadowToast.getTextOfLatestToast()));
        // A refused order starts no payment screen.
        assertNull(shadowOf(recharge).getNextStartedActivity());
    }

    /** A price list that is not JSON shows the failure; a failure reply with no data object shows its message. */
    @Test
    public void unreadablePriceListShowsFailure() throws Exception {
        TestSupport.logInAs("13950000005");
        // Two kinds of reply: a string that is not JSON, and a failure object with success
        // "false", an errorMsg and no data.
        for (Object reply : new Object[] {"<html>", Map.of("success", "false", "errorMsg", "暂无价格")}) {
            try (AutoCloseable a = TestSupport.override("/Cailianshe/frontoffice/fee/list", r -> reply)) {
                ShadowToast.reset();
                Robolectric.buildActivity(RechargeActivity.class).setup();
                // The string reply must show 数据错误; the failure object must show its own errorMsg.
                String shown = reply instanceof String ? "数据错误" : "暂无价格";
                TestSupport.waitFor(() -> shown.equals(ShadowToast.getTextOfLatestToast()));
            }
        }
    }

    /** Starts the payment screen the intent names, checks it shows an order, and taps pay. */
    private static Activity pay(Intent intent) {
        assertEquals(PaymentActivity.class.getName(), intent.getComponent().getClassName());
        Activity payment = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        // The payment screen shows the order number taken from the intent's ordernum extra, after
        // the 订单号： prefix.
        assertEquals("订单号：" + intent.getStringExtra("ordernum"), text(payment, R.id.textview_ordernum));
        payment.findViewById(R.id.button).performClick();
        return payment;
    }

    private static Intent next(Activity a) throws Exception {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the first one found is kept in
        // the array for the return.
        TestSupport.waitFor(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
        return started[0];
    }

    private static ListView listView(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
    }

    /** My downloads' list, without the pull-to-refresh header and footer. */
    private static Adapter downloads() {
        ListView files = listView(Robolectric.buildActivity(MyDownloadActivity.class).setup().get());
        // Unwrapping skips the header and footer the pull-to-refresh list adds, so count and items
        // are the files only.
        return ((HeaderViewListAdapter) files.getAdapter()).getWrappedAdapter();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
