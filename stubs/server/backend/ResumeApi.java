// stubs/server: backend replacement, resumes: fetch and modify (with the photo), and the job-seeker search over them.
package backend;

import static backend.Backend.USERS;
import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.route;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Resumes: kept in USERS.get(phone) under "resume", check state under "ischecked"; they feed the job-seeker search. */
final class ResumeApi {
    /** The resume fields as uploaded and as read back (besides photo and ischecked). */
    private static final String[] FIELDS = {"state", "name", "sex", "nameisopen", "birth", "educationbg", "school",
            "graduatedate", "major", "hight", "hometown", "marriage", "goodat", "politicstatus", "industry", "city",
            "property", "currentsalary", "expectsalary", "workep", "educationep", "awardcerti", "englishlevel",
            "computerlevel", "workcerti", "selfevaluate", "phonenum", "phoneisopen", "qq", "qqisopen", "email",
            "emailisopen"};
    /** ischecked: 0 none, 1 under review, 2 approved, 3 rejected. There is no reviewer, so a stored resume is approved. */
    static final int APPROVED = 2;

    static void register() {
        route("/Cailianshe/fetchresume", ResumeApi::fetch);
        route("/Cailianshe/modifyresume", ResumeApi::modify);
        route("/Cailianshe/infosearch", ResumeApi::search);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> resume(Map<String, Object> user) {
        return (Map<String, Object>) user.get("resume");
    }

    private static synchronized Object fetch(Backend.Req r) {
        Map<String, Object> u = USERS.get(r.param("phone"));
        if (u == null) {
            return fail("用户不存在");
        }
        Map<String, Object> m = ok();
        if (resume(u) != null) {
            m.putAll(resume(u));
        }
        m.put("ischecked", String.valueOf(u.get("ischecked") == null ? 0 : u.get("ischecked")));
        return m;
    }

    /** Multipart: phone, every field, and the file part "photo" (kept from before when absent or empty). */
    private static synchronized Object modify(Backend.Req r) {
        Map<String, Object> u = USERS.get(r.param("phone"));
        if (u == null) {
            return fail("请先登录");
        }
        Map<String, Object> res = new LinkedHashMap<>();
        for (String k : FIELDS) {
            res.put(k, r.param(k));
        }
        res.put("photo", resume(u) == null ? "" : resume(u).get("photo"));
        byte[] photo = r.files.get("photo");
        if (photo != null && photo.length > 0) {
            res.put("photo", ForumApi.store("resume" + ForumApi.IDS.incrementAndGet() + ".png", photo));
        }
        u.put("resume", res);
        u.put("ischecked", APPROVED);
        return ok();
    }

    private static boolean matches(String value, String filter, boolean part) {
        return filter.isEmpty() || (part ? value.contains(filter) : value.equals(filter));
    }

    /** Approved resumes by phone, filtered: school and major as parts, education and gender exactly. */
    private static synchronized Object search(Backend.Req r) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : new TreeMap<>(USERS).entrySet()) {
            Map<String, Object> res = resume(e.getValue());
            if (res != null && Integer.valueOf(APPROVED).equals(e.getValue().get("ischecked"))
                    && matches((String) res.get("school"), r.param("school").trim(), true)
                    && matches((String) res.get("major"), r.param("major").trim(), true)
                    && matches((String) res.get("educationbg"), r.param("education"), false)
                    && matches((String) res.get("sex"), r.param("gender"), false)) {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("phone", e.getKey());
                d.put("head", ForumApi.head(e.getKey()));
                d.put("school", res.get("school"));
                d.put("gender", res.get("sex"));
                d.put("birth", res.get("birth"));
                d.put("major", res.get("major"));
                d.put("education", res.get("educationbg"));
                d.put("property", res.get("property"));
                data.add(d);
            }
        }
        Map<String, Object> m = ok();
        m.put("infodata", ForumApi.page(data, r.param("page")));
        return m;
    }
}
