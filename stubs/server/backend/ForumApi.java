// stubs/server: backend replacement, the forum: posts and their comments and pictures, projects, bids, the winner, escrow orders.
package backend;

import static backend.Backend.USERS;
import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.route;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/** Forum: posts with pictures and remarks, projects with bids, the winner and the escrow order. */
final class ForumApi {
    static final int PAGE_SIZE = 10;
    /** Uploaded pictures by file name, served under UPLOAD. */
    static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    static final String UPLOAD = "/Cailianshe/upload/";
    static final AtomicLong IDS = new AtomicLong();
    private static final List<Map<String, Object>> POSTS = new ArrayList<>();
    private static final List<Map<String, Object>> PROJECTS = new ArrayList<>();

    static void register() {
        route(UPLOAD, r -> {
            byte[] f = FILES.get(r.path.substring(UPLOAD.length()));
            return f != null ? f : fail("文件不存在");
        });
        route("/app/postslist", ForumApi::postslist);
        route("/app/postsdetail", ForumApi::postsdetail);
        route("/app/posts/remarklist", ForumApi::remarklist);
        route("/app/posts/remark", ForumApi::remark);
        route("/Cailianshe/releaseposts", ForumApi::releaseposts);
        route("/service/projectlist", ForumApi::projectlist);
        route("/service/projectdetail", ForumApi::projectdetail);
        route("/Cailianshe/releaseproject", ForumApi::releaseproject);
        route("/Cailianshe/releasebid", ForumApi::releasebid);
        route("/Cailianshe/choosebidwinner", ForumApi::choosebidwinner);
        route("/Cailianshe/frontoffice/order/tuoguan", ForumApi::tuoguan);
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    static String nickname(String phone) {
        Map<String, Object> u = USERS.get(phone);
        Object n = u == null ? null : u.get("nickname");
        return n == null || n.toString().isEmpty() ? phone : n.toString();
    }

    static String head(String phone) {
        Map<String, Object> u = USERS.get(phone);
        return u == null ? "" : MeApi.head(u);
    }

    /** The given page (1-based, PAGE_SIZE items) of the list; past the end, an empty list. */
    static <T> List<T> page(List<T> all, String page) {
        int p = page.matches("\\d{1,6}") ? Math.max(1, Integer.parseInt(page)) : 1;
        int from = Math.min(all.size(), (p - 1) * PAGE_SIZE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    static String store(String name, byte[] data) {
        FILES.put(name, data);
        return UPLOAD + name;
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String key, String id) {
        for (Map<String, Object> m : list) {
            if (String.valueOf(m.get(key)).equals(id)) {
                return m;
            }
        }
        return null;
    }

    private static Map<String, Object> with(Map<String, Object> m, String key, Object value) {
        m.put(key, value);
        return m;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> m, String key) {
        return (List<Map<String, Object>>) m.get(key);
    }

    private static synchronized Object postslist(Backend.Req r) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = POSTS.size() - 1; i >= 0; i--) {
            Map<String, Object> p = POSTS.get(i);
            if (p.get("poststype").equals(r.param("poststype"))) {
                Map<String, Object> d = new LinkedHashMap<>();
                for (String k : new String[] {"postsid", "poststitle", "poststime", "istop", "postspic", "phone"}) {
                    d.put(k, p.get(k));
                }
                d.put("nickname", nickname((String) p.get("phone")));
                d.put("remarknum", list(p, "remarks").size());
                d.put("head", head((String) p.get("phone")));
                data.add(d);
            }
        }
        return with(ok(), "data", page(data, r.param("page")));
    }

    private static synchronized Object postsdetail(Backend.Req r) {
        Map<String, Object> p = find(POSTS, "postsid", r.param("postsid"));
        if (p == null) {
            return with(fail("帖子不存在"), "data", new LinkedHashMap<>());
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("remarknum", list(p, "remarks").size());
        d.put("postscontent", p.get("postscontent"));
        d.put("poststime", p.get("poststime"));
        return with(ok(), "data", d);
    }

    private static synchronized Object remarklist(Backend.Req r) {
        Map<String, Object> p = find(POSTS, "postsid", r.param("postsid"));
        if (p == null) {
            return fail("帖子不存在");
        }
        List<Map<String, Object>> data = new ArrayList<>();
        List<Map<String, Object>> remarks = list(p, "remarks");
        for (int i = remarks.size() - 1; i >= 0; i--) {
            Map<String, Object> m = remarks.get(i);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("from", nickname((String) m.get("phone")));
            d.put("time", m.get("time"));
            d.put("content", m.get("content"));
            d.put("head", head((String) m.get("phone")));
            data.add(d);
        }
        return with(ok(), "remarkdata", page(data, r.param("page")));
    }

    private static synchronized Object remark(Backend.Req r) {
        Map<String, Object> p = find(POSTS, "postsid", r.param("postsid"));
        if (!USERS.containsKey(r.param("phone"))) {
            return fail("请先登录");
        }
        if (p == null) {
            return fail("帖子不存在");
        }
        if (r.param("content").trim().isEmpty()) {
            return fail("评论不能为空");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("phone", r.param("phone"));
        m.put("time", now("yyyy-MM-dd HH:mm:ss"));
        m.put("content", r.param("content").trim());
        list(p, "remarks").add(m);
        return ok();
    }

    /** Multipart: phone, poststype (1 or 2), poststitle, postscontent and an optional picture file. */
    private static synchronized Object releaseposts(Backend.Req r) {
        if (!USERS.containsKey(r.param("phone"))) {
            return fail("请先登录");
        }
        if (!r.param("poststype").matches("[12]")) {
            return fail("请选择帖子类型");
        }
        if (r.param("poststitle").trim().isEmpty() || r.param("postscontent").trim().isEmpty()) {
            return fail("帖子标题和内容不能为空");
        }
        long id = IDS.incrementAndGet();
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("postsid", id);
        p.put("poststype", r.param("poststype"));
        p.put("poststitle", r.param("poststitle").trim());
        p.put("postscontent", r.param("postscontent").trim());
        p.put("poststime", now("yyyy-MM-dd HH:mm:ss"));
        p.put("istop", false);
        p.put("phone", r.param("phone"));
        p.put("postspic", null);
        for (byte[] f : r.files.values()) {
            if (f.length > 0) {
                p.put("postspic", store("post" + id + ".png", f));
            }
        }
        p.put("remarks", new ArrayList<Map<String, Object>>());
        POSTS.add(p);
        return ok();
    }

    /** 0 open, 2 winner chosen; an open project past its bid deadline lists as 3 (expired). */
    private static int status(Map<String, Object> p) {
        int s = (Integer) p.get("projectstatus");
        String d = (String) p.get("biddeadline");
        return s == 0 && d.matches("\\d{4}-\\d{2}-\\d{2}") && d.compareTo(now("yyyy-MM-dd")) < 0 ? 3 : s;
    }

    private static synchronized Object projectlist(Backend.Req r) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = PROJECTS.size() - 1; i >= 0; i--) {
            Map<String, Object> p = PROJECTS.get(i);
            Map<String, Object> d = new LinkedHashMap<>();
            for (String k : new String[] {"projectid", "istop", "projectitle", "projectbudget", "projectime", "phone"}) {
                d.put(k, p.get(k));
            }
            d.put("nickname", nickname((String) p.get("phone")));
            d.put("head", head((String) p.get("phone")));
            d.put("bidnum", list(p, "bids").size());
            d.put("projectstatus", status(p));
            data.add(d);
        }
        return with(ok(), "data", page(data, r.param("page")));
    }

    private static synchronized Object projectdetail(Backend.Req r) {
        Map<String, Object> p = find(PROJECTS, "projectid", r.param("projectid"));
        if (p == null) {
            return fail("项目不存在");
        }
        Map<String, Object> m = ok();
        m.put("nickname", nickname((String) p.get("phone")));
        for (String k : new String[] {"content", "completetime", "tel", "bidwinner"}) {
            m.put(k, p.get(k));
        }
        m.put("projectstatus", escrowed(p));
        List<Map<String, Object>> bids = new ArrayList<>();
        for (Map<String, Object> b : list(p, "bids")) {
            bids.add(with(new LinkedHashMap<>(b), "nickname", nickname((String) b.get("phone"))));
        }
        return with(m, "biddata", bids);
    }

    private static synchronized Object releaseproject(Backend.Req r) {
        if (!USERS.containsKey(r.param("phone"))) {
            return fail("请先登录");
        }
        if (r.param("title").trim().isEmpty() || r.param("content").trim().isEmpty()) {
            return fail("项目标题和内容不能为空");
        }
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("projectid", IDS.incrementAndGet());
        p.put("projectype", r.param("projectype"));
        p.put("projectitle", r.param("title").trim());
        p.put("content", r.param("content").trim());
        p.put("completetime", r.param("deadline"));
        p.put("biddeadline", r.param("biddeadline"));
        p.put("projectbudget", r.param("bugdet"));
        p.put("tel", r.param("tel"));
        p.put("phone", r.param("phone"));
        p.put("projectime", now("yyyy-MM-dd HH:mm"));
        p.put("istop", false);
        p.put("projectstatus", 0);
        p.put("bidwinner", "");
        p.put("bids", new ArrayList<Map<String, Object>>());
        PROJECTS.add(p);
        return ok();
    }

    private static synchronized Object releasebid(Backend.Req r) {
        Map<String, Object> p = find(PROJECTS, "projectid", r.param("projectid"));
        if (!USERS.containsKey(r.param("phone"))) {
            return fail("请先登录");
        }
        if (p == null) {
            return fail("项目不存在");
        }
        if (status(p) != 0) {
            return fail(status(p) == 2 ? "本项目已选出中标人" : "本项目竞标已截止");
        }
        Map<String, Object> b = new LinkedHashMap<>();
        for (String k : new String[] {"phone", "completetime", "price", "excuse", "tel"}) {
            b.put(k, r.param(k));
        }
        b.put("bidtime", now("yyyy-MM-dd HH:mm:ss"));
        list(p, "bids").add(b);
        return ok();
    }

    private static synchronized Object choosebidwinner(Backend.Req r) {
        Map<String, Object> p = find(PROJECTS, "projectid", r.param("projectid"));
        if (p == null) {
            return fail("项目不存在");
        }
        if (!"".equals(p.get("bidwinner"))) {
            return fail("本项目已选出中标人");
        }
        if (find(list(p, "bids"), "phone", r.param("bidwinner")) == null) {
            return fail("该用户未参与竞标");
        }
        p.put("bidwinner", r.param("bidwinner"));
        p.put("projectstatus", 2);
        return ok();
    }

    /** Escrow order for a project's reward: only its publisher; money comes in fen, the order keeps yuan as the payment screen charges. */
    private static synchronized Object tuoguan(Backend.Req r) {
        Map<String, Object> p = find(PROJECTS, "projectid", r.param("projectid"));
        if (p == null) {
            return fail("项目不存在");
        }
        if (!p.get("phone").equals(r.param("user"))) {
            return fail("只有项目发布者可以托管赏金");
        }
        if (!r.param("money").matches("0*[1-9]\\d{0,11}")) {
            return fail("托管金额无效");
        }
        String yuan = new BigDecimal(r.param("money")).movePointLeft(2).stripTrailingZeros().toPlainString();
        return with(ok(), "ordernum", OrderApi.newOrder("tuoguan", r.param("user"), r.param("projectid"), yuan).get("ordernum"));
    }

    /** The detail's projectstatus: 1 once an escrow order of the project is paid, else 0. */
    private static int escrowed(Map<String, Object> p) {
        for (Map<String, Object> o : OrderApi.ORDERS.values()) {
            if (o.get("kind").equals("tuoguan") && o.get("goodname").equals(String.valueOf(p.get("projectid")))
                    && Boolean.TRUE.equals(o.get("paid"))) {
                return 1;
            }
        }
        return 0;
    }
}
