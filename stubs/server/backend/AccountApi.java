// stubs/server: backend replacement, accounts: SMS codes, register, log in, reset and change password, log off.
package backend;

import static backend.Backend.USERS;
import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.route;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

public final class AccountApi {

    /** The SMS stand-in: the code last texted, by state ("1" register, "2" reset) + ":" + phone. */
    public static final Map<String, String> CODES = new ConcurrentHashMap<>();

    static void register() {
        route("/app/fetchcode", r -> {
            String phone = r.param("phone"), state = r.param("state");
            if (phone.isEmpty() || !state.matches("[12]")) {
                return fail("手机号或用途不对");
            }
            if (state.equals("1") == USERS.containsKey(phone)) {
                return fail(state.equals("1") ? "该手机号已注册" : "该手机号未注册");
            }
            String code = String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000));
            CODES.put(state + ":" + phone, code);
            return ok(); // the code goes by SMS only, never in the reply
        });
        route("/app/register", r -> {
            String phone = r.param("phone");
            if (phone.isEmpty() || r.param("password").isEmpty() || USERS.containsKey(phone)) {
                return fail(USERS.containsKey(phone) ? "该手机号已注册" : "手机号和密码不能为空");
            }
            if (!useCode("1", phone, r.param("vericode"))) {
                return fail("验证码错误");
            }
            Map<String, Object> u = Collections.synchronizedMap(new HashMap<>());
            for (String k : new String[] {"phone", "password", "nickname", "email", "gender", "qq"}) {
                u.put(k, r.param(k));
            }
            USERS.put(phone, u);
            return ok();
        });
        route("/app/login", r -> {
            Map<String, Object> u = find(r.param("phone"));
            if (u == null || !u.get("password").equals(r.param("password"))) {
                return fail(u == null ? "用户不存在" : "密码错误");
            }
            u.put("online", true);
            Map<String, Object> m = ok();
            m.put("phone", u.get("phone"));
            Object checked = u.get("ischecked");
            m.put("ischecked", checked == null ? 0 : Integer.parseInt(checked.toString()));
            return m;
        });
        route("/app/reset", r -> {
            String phone = r.param("phone");
            if (!USERS.containsKey(phone) || r.param("newpwd").isEmpty()) {
                return fail("该手机号未注册或新密码为空");
            }
            if (!useCode("2", phone, r.param("vericode"))) {
                return fail("验证码错误");
            }
            USERS.get(phone).put("password", r.param("newpwd"));
            return ok();
        });
        route("/Cailianshe/modifypwd", r -> {
            Map<String, Object> u = USERS.get(r.param("phone"));
            if (u == null || !u.get("password").equals(r.param("oldpwd"))) {
                return fail("旧密码错误");
            }
            if (r.param("newpwd").isEmpty()) {
                return fail("新密码不能为空");
            }
            u.put("password", r.param("newpwd"));
            return ok();
        });
        route("/Cailianshe/logoff", r -> {
            Map<String, Object> u = USERS.get(r.param("phone"));
            if (u == null) {
                return fail("用户不存在");
            }
            u.put("online", false);
            return ok();
        });
    }

    /** True, and the code is spent, when it is the one last texted for this state and phone. */
    private static boolean useCode(String state, String phone, String code) {
        return CODES.remove(state + ":" + phone, code);
    }

    /** The user whose phone, QQ or e-mail is id (the login screen takes any of the three). */
    private static Map<String, Object> find(String id) {
        if (id.isEmpty() || USERS.containsKey(id)) {
            return USERS.get(id);
        }
        for (Map<String, Object> u : USERS.values()) {
            if (id.equals(u.get("qq")) || id.equals(u.get("email"))) {
                return u;
            }
        }
        return null;
    }
}
