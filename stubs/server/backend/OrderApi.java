// stubs/server: backend replacement, orders: price list, membership and download orders, charges, the free check.
package backend;

import static backend.Backend.USERS;
import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.route;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class OrderApi {

    private static final String[] PERIODS = {"month", "twomonths", "season", "halfyear", "year"};
    private static final String[] PRICES = {"10", "18", "25", "45", "80"};
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() / 1000 * 1000);
    /** Orders by number: ordernum, kind, buyer (the user's map), goodname, money, channel, paid. */
    static final Map<String, Map<String, Object>> ORDERS = new ConcurrentHashMap<>();

    static void register() {
        route("/Cailianshe/frontoffice/fee/list", r -> {
            Map<String, Object> prices = new LinkedHashMap<>();
            for (int i = 0; i < PERIODS.length; i++) {
                prices.put(PERIODS[i], PRICES[i]);
            }
            Map<String, Object> m = ok();
            m.put("data", prices);
            return m;
        });
        route("/app/frontoffice/order/recharge", r -> {
            int type = r.param("type").matches("[0-4]") ? Integer.parseInt(r.param("type")) : -1;
            if (type < 0 || !PRICES[type].equals(r.param("money"))) {
                return fail("请选择购买的时间段");
            }
            return answer(newOrder("recharge", r.param("buyer"), PERIODS[type], r.param("money")));
        });
        route("/app/frontoffice/order/add", r -> {
            Map<String, Object> d = NewsApi.download(r.param("goodname"));
            String price = d == null ? "" : d.get("price").toString();
            if (d == null || !price.substring(0, price.length() - 1).equals(r.param("money"))) {
                return fail("商品不存在或金额不对");
            }
            return answer(newOrder("download", r.param("buyer"), r.param("goodname"), r.param("money")));
        });
        route("/app/frontoffice/order/charge", r -> {
            Map<String, Object> o = ORDERS.get(r.param("order_no"));
            if (o == null || !o.get("money").equals(r.param("amount")) || r.param("channel").isEmpty()) {
                return fail("订单不存在或金额、渠道不对");
            }
            o.put("channel", r.param("channel"));
            return ok();
        });
        route("/app/checkfree", r -> {
            boolean free = false;
            for (Map<String, Object> o : ORDERS.values()) {
                free |= o.get("buyer") == USERS.get(r.param("phone")) && o.get("kind").equals("recharge")
                        && Boolean.TRUE.equals(o.get("paid"));
            }
            Map<String, Object> m = ok();
            m.put("isfree", free);
            return m;
        });
    }

    /** A new unpaid order of a known buyer (by phone), or null for an unknown one. */
    static Map<String, Object> newOrder(String kind, String buyer, String goodname, String money) {
        if (!USERS.containsKey(buyer)) {
            return null;
        }
        Map<String, Object> o = new ConcurrentHashMap<>();
        o.put("ordernum", String.valueOf(SEQ.incrementAndGet()));
        o.put("kind", kind);
        o.put("buyer", USERS.get(buyer));
        o.put("goodname", goodname);
        o.put("money", money);
        o.put("paid", false);
        ORDERS.put(o.get("ordernum").toString(), o);
        return o;
    }

    private static Map<String, Object> answer(Map<String, Object> order) {
        if (order == null) {
            return fail("请先登录");
        }
        Map<String, Object> m = ok();
        m.put("ordernum", order.get("ordernum"));
        return m;
    }
}
