/*
 * Sends GET requests through one shared AsyncHttpClient, whose handler receives the response
 * asynchronously.
 */
package cn.pelnevik.cailianshe.framework.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 异步下载（android-async-http）
 */
public class HttpUtils {

    private static final AsyncHttpClient mClient = new AsyncHttpClient();

    public static void get(String url, AsyncHttpResponseHandler handler) {
        mClient.get(url, handler);
    }
}
