// stubs/server: backend replacement, news: the list (paged, filtered) from stubs/data/news.json, reads, comments, resume mails, files.
package backend;

import static backend.Backend.USERS;
import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.route;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NewsApi {

    private static final int PAGE = 10;
    private static final String[] FILTERS = {"province", "city", "job", "industry"};
    private static final List<Map<String, Object>> NEWS = new ArrayList<>();
    /** Comments by news id, newest first: user (the user's map), time, content. */
    private static final Map<String, List<Map<String, Object>>> REMARKS = new ConcurrentHashMap<>();
    /** Resumes mailed: from, to, title, phone, newsid. */
    public static final List<Map<String, Object>> MAILS = new CopyOnWriteArrayList<>();

    @SuppressWarnings("unchecked")
    static void register() throws IOException {
        for (Object n : JSON.parseArray(Backend.data("news.json"))) {
            NEWS.add((Map<String, Object>) n);
        }
        route("/app/newslist", r -> {
            List<Map<String, Object>> hits = new ArrayList<>();
            for (Map<String, Object> n : NEWS) {
                boolean match = n.get("newscontent").toString().contains(r.param("keyword"));
                for (Map<String, Object> label : (List<Map<String, Object>>) n.get("newslabel")) {
                    match |= label.get("labelname").toString().contains(r.param("keyword"));
                }
                for (String f : FILTERS) {
                    String v = n.get(f).toString();
                    match &= v.isEmpty() || r.param(f).isEmpty() || v.equals(r.param(f));
                }
                if (match) {
                    hits.add(n);
                }
            }
            int page = page(r.param("page"));
            return page < 1 ? fail("页码不对") : list("data", slice(hits, page));
        });
        route("/Cailianshe/newsconcernlist", r -> {
            List<Map<String, Object>> hits = new ArrayList<>();
            for (String id : r.param("newsids").split(",")) {
                if (news(id) != null) {
                    hits.add(news(id));
                }
            }
            return list("data", hits);
        });
        route("/app/markread", r -> {
            Map<String, Object> n = news(r.param("newsid"));
            if (n == null) {
                return fail("信息不存在");
            }
            synchronized (n) {
                n.put("readnum", (Integer) n.getOrDefault("readnum", 0) + 1);
            }
            return ok();
        });
        route("/app/remarklist", r -> {
            int page = page(r.param("page"));
            if (news(r.param("newsid")) == null || page < 1) {
                return fail("信息不存在或页码不对");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : remarks(r.param("newsid"))) {
                Map<String, Object> u = (Map<String, Object>) c.get("user");
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("head", MeApi.head(u));
                row.put("from", u.get("nickname"));
                row.put("time", c.get("time"));
                row.put("content", c.get("content"));
                rows.add(row);
            }
            return list("remarkdata", slice(rows, page));
        });
        route("/app/remark", r -> {
            Map<String, Object> u = USERS.get(r.param("phone"));
            if (u == null || news(r.param("newsid")) == null || r.param("content").isBlank()) {
                return fail(u == null ? "请先登录" : "信息不存在或评论为空");
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("user", u);
            c.put("time", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
            c.put("content", r.param("content"));
            remarks(r.param("newsid")).add(0, c);
            return ok();
        });
        route("/app/sendemail", r -> {
            Map<String, Object> u = USERS.get(r.param("phone"));
            Map<String, Object> n = news(r.param("newsid"));
            if (u == null || u.get("resume") == null) {
                return fail(u == null ? "请先登录" : "请先提交个人简历");
            }
            if (n == null || n.get("email") == null || r.param("email").isEmpty() || r.param("title").isEmpty()) {
                return fail("该信息不收简历，或邮箱、标题为空");
            }
            Map<String, Object> mail = new LinkedHashMap<>();
            mail.put("from", r.param("email"));
            mail.put("to", n.get("email"));
            mail.put("title", r.param("title"));
            mail.put("phone", r.param("phone"));
            mail.put("newsid", r.param("newsid"));
            MAILS.add(mail);
            return ok();
        });
        route("/Cailianshe/files/", r -> {
            for (Map<String, Object> n : NEWS) {
                for (Map<String, Object> d : downloads(n)) {
                    if (d.get("url").toString().endsWith(r.path)) {
                        return (d.get("name") + "\n" + n.get("newscontent") + "\n").getBytes(StandardCharsets.UTF_8);
                    }
                }
            }
            return fail("文件不存在");
        });
    }

    /** The download item sold under this name, or null. */
    static Map<String, Object> download(String name) {
        for (Map<String, Object> n : NEWS) {
            for (Map<String, Object> d : downloads(n)) {
                if (d.get("name").equals(name)) {
                    return d;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> downloads(Map<String, Object> n) {
        return (List<Map<String, Object>>) n.getOrDefault("download", List.of());
    }

    private static Map<String, Object> news(String id) {
        for (Map<String, Object> n : NEWS) {
            if (n.get("newsid").toString().equals(id)) {
                return n;
            }
        }
        return null;
    }

    private static List<Map<String, Object>> remarks(String newsid) {
        return REMARKS.computeIfAbsent(newsid, k -> new CopyOnWriteArrayList<>());
    }

    private static int page(String p) {
        return p.matches("\\d{1,6}") ? Integer.parseInt(p) : 0;
    }

    private static List<Map<String, Object>> slice(List<Map<String, Object>> rows, int page) {
        return rows.subList(Math.min(rows.size(), (page - 1) * PAGE), Math.min(rows.size(), page * PAGE));
    }

    /** ok() with rows under key; news rows lose the filter values and gain the counts. */
    private static Map<String, Object> list(String key, List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            Map<String, Object> copy = new LinkedHashMap<>(row);
            if (copy.containsKey("newsid")) {
                copy.keySet().removeAll(List.of(FILTERS));
                copy.putIfAbsent("readnum", 0);
                copy.put("remarknum", remarks(copy.get("newsid").toString()).size());
            }
            out.add(copy);
        }
        Map<String, Object> m = ok();
        m.put(key, out);
        return m;
    }
}
