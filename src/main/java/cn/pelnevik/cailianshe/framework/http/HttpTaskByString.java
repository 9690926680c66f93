/*
 * Sends a URL-encoded form POST on a new thread for each execute call and delivers the outcome
 * through the given Handler. The worker fills one Message in request, then posts a Runnable to the
 * handler's thread. That Runnable hands the message to dispatchMessage unless cancel has set
 * mCancelled. Once an instance is cancelled it stays cancelled, so any later execute calls on it
 * deliver nothing.
 */
package cn.pelnevik.cailianshe.framework.http;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 字符串请求任务：在后台线程以表单 POST 发送参数，结果经 handler 回报一次。
 * what = 1 时 obj 为应答内容；其它 what 为失败（HTTP 状态码，或 -1 表示网络异常）。
 * 取消后不再回报。
 */
public class HttpTaskByString {

    private final Handler mHandler;
    private boolean mCancelled = false;

    public HttpTaskByString(Handler handler) {
        mHandler = handler;
    }

    public void execute(final Map<String, String> params, final String url, int operative, final int overTime) {
        new Thread() {
            @Override
            public void run() {
                final Message msg = Message.obtain();
                try {
                    request(params, url, overTime, msg);
                } catch (IOException e) {
                    // A malformed URL is also an IOException, so that failure ends here too.
                    msg.what = -1;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // checked on the main thread, where cancel() is called
                        if (!mCancelled) {
                            // dispatchMessage runs the handler's callback or handleMessage
                            // directly on its thread, without queueing the message again.
                            mHandler.dispatchMessage(msg);
                        }
                    }
                });
            }
        }.start();
    }

    private static void request(Map<String, String> params, String url, int overTime, Message msg) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Joins the pairs with &; for example {a=1, b=x y} becomes a=1&b=x+y. A null value is
            // sent as an empty string, and pair order follows the map's iteration.
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // overTime is in seconds: 15 gives 15000 ms for both the connect timeout and the read
            // timeout.
            conn.setConnectTimeout(overTime * 1000);
            conn.setReadTimeout(overTime * 1000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream os = conn.getOutputStream();
            os.write(form.toString().getBytes("UTF-8"));
            os.close();
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                msg.what = code;
                return;
            }
            String charset = "UTF-8";
            String type = conn.getContentType();
            if (type != null && type.contains("charset=")) {
                // Takes everything after charset=, so a Content-Type of text/html; charset=GBK
                // decodes the body as GBK.
                charset = type.substring(type.indexOf("charset=") + 8).trim();
            }
            msg.what = 1;
            msg.obj = new String(HttpParser.readAll(conn.getInputStream()), charset);
        } finally {
            conn.disconnect();
        }
    }


    public boolean cancel(boolean mayInterrupt) {
        mCancelled = true;
        return true;
    }

    protected void onCancelled() {
        mCancelled = true;
    }
}
