package cn.pelnevik.cailianshe;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backend.AccountApi;
import backend.Backend;
import cn.pelnevik.cailianshe.framework.preferences.PrefsSys;

/** Starts the backend replacement once and waits for replies, which come back on the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    public static void startBackend() throws Exception {
        Backend.start();
    }

    /** Registers the user through the backend (password "pw") if new, and logs the app in as it. */
    public static void logInAs(String phone) throws Exception {
        startBackend();
        if (!Backend.USERS.containsKey(phone)) {
            post("/app/fetchcode", "phone", phone, "state", "1");
            post("/app/register", "phone", phone, "password", "pw", "nickname", "n" + phone,
                    "email", phone + "@mail.cn", "gender", "男", "vericode", AccountApi.CODES.get("1:" + phone));
        }
        PrefsSys.setLoginName(phone);
        PrefsSys.setPassword("pw");
        PrefsSys.setUserName(phone);
        PrefsSys.setIsWebLogin(true);
    }

    /** Answers path with api (a reply no handler of the backend gives) until closed. */
    public static AutoCloseable override(String path, Backend.Api api) throws Exception {
        startBackend();
        Backend.Api old = Backend.route(path, api);
        return () -> Backend.route(path, old);
    }

    /** A plain form POST to the backend; answers the body. */
    public static String post(String path, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://server.example:8080" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
