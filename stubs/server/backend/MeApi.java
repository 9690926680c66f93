// stubs/server: backend replacement, the Me area: profile and head image, feedback, version check and update file, provinces and cities, about page.
package backend;

import static backend.Backend.USERS;
import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.route;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public final class MeApi {

    private static final String NEWEST = "1.1";
    private static final String UPDATE = "/Cailianshe/client/cailianshe-" + NEWEST + ".apk";
    /** Feedback received: username, content. */
    public static final List<Map<String, Object>> FEEDBACK = new CopyOnWriteArrayList<>();

    static void register() throws IOException {
        List<JSONObject> areas = JSON.parseArray(Backend.data("areas.json"), JSONObject.class);
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 48 * 48; i++) {
            img.setRGB(i % 48, i / 48, 0x3399cc);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);

        route("/Cailianshe/fetchinfo", r -> {
            Map<String, Object> u = USERS.get(r.param("phone"));
            Map<String, Object> data = new LinkedHashMap<>();
            Map<String, Object> m = u == null ? fail("用户不存在") : ok();
            if (u != null) {
                for (String k : new String[] {"email", "nickname", "qq"}) {
                    data.put(k, u.get(k));
                }
                data.put("head", head(u));
            }
            m.put("data", data);
            return m;
        });
        route("/Cailianshe/modifyinfo", r -> {
            Map<String, Object> u = USERS.get(r.param("phone"));
            String renamed = r.params.getOrDefault("newusername", r.param("phone"));
            if (u == null || renamed.isEmpty() || !renamed.equals(r.param("phone")) && USERS.containsKey(renamed)) {
                return fail(u == null ? "用户不存在" : "该用户名已被使用");
            }
            for (String k : new String[] {"nickname", "qq", "email"}) {
                if (r.params.containsKey(k)) {
                    u.put(k, r.param(k));
                }
            }
            if (r.files.containsKey("head") && r.files.get("head").length > 0) {
                u.put("headimage", r.files.get("head"));
            }
            USERS.remove(r.param("phone"));
            u.put("phone", renamed);
            USERS.put(renamed, u);
            return ok();
        });
        route("/Cailianshe/frontoffice/user/modifynickname", r -> {
            Map<String, Object> u = USERS.get(r.param("username"));
            if (u == null) {
                return fail("用户不存在");
            }
            u.put("nickname", r.param("nickname"));
            return ok();
        });
        route("/Cailianshe/frontoffice/feedback", r -> {
            if (!USERS.containsKey(r.param("username")) || r.param("content").isBlank()) {
                return fail("请先登录并填写反馈意见");
            }
            FEEDBACK.add(Map.of("username", r.param("username"), "content", r.param("content")));
            return ok();
        });
        route("/Cailianshe/head/", r -> {
            Map<String, Object> u = USERS.get(r.path.substring(r.path.lastIndexOf('/') + 1).replace(".png", ""));
            return u != null && u.get("headimage") != null ? u.get("headimage") : png.toByteArray();
        });
        route("/app/frontoffice/checkversion", r -> {
            if (!r.param("platform").equals("android") || !r.param("version").matches("\\d{1,6}(\\.\\d{1,6})*")) {
                return fail("不支持的平台或版本号");
            }
            boolean older = compare(r.param("version"), NEWEST) < 0;
            Map<String, Object> m = ok();
            m.put("needupdate", String.valueOf(older));
            m.put("url", older ? UPDATE : "");
            return m;
        });
        route(UPDATE, r -> ("stubs/server: update package, version " + NEWEST + "\n").getBytes(StandardCharsets.UTF_8));
        route("/Cailianshe/frontoffice/area/provincelist", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (JSONObject p : areas) {
                rows.add(Map.of("id", p.get("id"), "name", p.get("name")));
            }
            Map<String, Object> m = ok();
            m.put("province", rows);
            return m;
        });
        route("/app/frontoffice/area/citylist/", r -> {
            for (JSONObject p : areas) {
                if (r.path.endsWith("/" + p.get("id"))) {
                    Map<String, Object> m = ok();
                    m.put("city", p.get("city"));
                    return m;
                }
            }
            return fail("省份不存在");
        });
        route("/Cailianshe/aboutus.jsp", r -> "<html><body><h3>关于我们</h3><p>就业信息、求职者与项目合作的资讯平台。</p>"
                + "<p>当前版本 " + NEWEST + "，注册用户 " + USERS.size() + " 人。</p></body></html>");
    }

    /** The path of a user's head image on this server. */
    static String head(Map<String, Object> u) {
        return "/Cailianshe/head/" + u.get("phone") + ".png";
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
