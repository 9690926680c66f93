/*
 * Sends a form POST on a background thread and returns the server's reply as a string through a
 * Handler to an ImageCallback. UpdateHeadThread picks the request body from the URL path and Flag
 * by calling static entity builders on several activity classes, and makes up to three attempts
 * with a one-second pause between them. The reply text, or null after three failures, is posted to
 * UpdateHeadHandler, which calls the callback on the Looper thread that called updateHead.
 */
package cn.pelnevik.cailianshe.framework.photo;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.pelnevik.cailianshe.forum.ReleasePostsActivity;
import cn.pelnevik.cailianshe.me.IndividualInfoActivity;
import cn.pelnevik.cailianshe.me.MyResumeActivity;
import cn.pelnevik.cailianshe.me.NickNameActivity;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class UpLoadImage {
    private static final String TAG = UpLoadImage.class.getSimpleName();

    public static void updateHead(String url, int Flag, final ImageCallback imageCallback) {

        // The Handler binds to the current thread's Looper, so updateHead must be called on a
        // Looper thread; each call gets its own handler and thread.
        final Handler handler = new UpdateHeadHandler(url, Flag, imageCallback);
        Thread thread = new UpdateHeadThread(url, Flag, handler);
        thread.start();
    }

    private static class UpdateHeadHandler extends Handler {
        private ImageCallback imageCallback;
        private int Flag;
        private String url;

        public UpdateHeadHandler(String url, int Flag, ImageCallback imageCallback) {
            this.imageCallback = imageCallback;
            this.Flag = Flag;
            this.url = url;
        }

        @Override
        public void handleMessage(Message message) {
            imageCallback.getResponse((String) message.obj);
        }
    }

    private static class UpdateHeadThread extends Thread {
        private String url;
        private int Flag;
        private Handler handler;

        public UpdateHeadThread(String url, int Flag, Handler handler) {
            this.url = url;
            this.Flag = Flag;
            this.handler = handler;
        }

        @Override
        public void run() {
            HttpClient client = new DefaultHttpClient();
            // Sets an 8000-byte socket buffer on the client's parameters before any request is
            // sent.
            HttpConnectionParams.setSocketBufferSize(client.getParams(), 8000);
            // 最多尝试3次
            int tries = 0;
            while (true) {
                try {
                    // A new HttpPost is built on each attempt, so the activity's entity getter is
                    // called again for every retry.
                    HttpPost httpPost = new HttpPost(url);
                    String path = httpPost.getURI().getPath();
                    // Only the path is compared, so a query string does not matter. For example,
                    // ".../Cailianshe/modifyinfo?id=1" with Flag 2 uses the Flag 2 entity. A path
                    // that matches no branch, or modifyinfo with a Flag outside 0 to 4, is posted
                    // with no body.
                    if (path.equals("/Cailianshe/modifyresume")) {
                        httpPost.setEntity(MyResumeActivity.getResumeHttpEntity());
                    } else if (path.equals("/Cailianshe/releaseposts")) {
                        httpPost.setEntity(ReleasePostsActivity.getReleasePostsHttpEntity());
                    } else if (path.equals("/Cailianshe/modifyinfo") && Flag == 0) {
                        httpPost.setEntity(IndividualInfoActivity.getModifyUserInfoHttpEntity());
                    } else if (path.equals("/Cailianshe/modifyinfo") && Flag == 1) {
                        httpPost.setEntity(NickNameActivity.getModifyUserInfo1HttpEntity());
                    } else if (path.equals("/Cailianshe/modifyinfo") && Flag == 2) {
                        httpPost.setEntity(NickNameActivity.getModifyUserInfo2HttpEntity());
                    } else if (path.equals("/Cailianshe/modifyinfo") && Flag == 3) {
                        httpPost.setEntity(NickNameActivity.getModifyUserInfo3HttpEntity());
                    } else if (path.equals("/Cailianshe/modifyinfo") && Flag == 4) {
                        httpPost.setEntity(NickNameActivity.getModifyUserInfo4HttpEntity());
                    }
                    HttpResponse httpResponse = client.execute(httpPost);
                    // A reply other than 200 is thrown as an HttpException so that it goes through
                    // the same retry path as a network error.
                    if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                        throw new HttpException("连接错误");
                    }
                    // EntityUtils uses the charset the response declares, or ISO-8859-1 when it
                    // declares none.
                    String result = EntityUtils.toString(httpResponse.getEntity());
                    Log.i(TAG, "the result is:" + result);
                    handler.sendMessage(handler.obtainMessage(0, result));
                    // Returning here skips the null message after the loop, so the callback fires
                    // exactly once per call.
                    return;
                } catch (HttpException e) {
                    e.printStackTrace();
                    client.getConnectionManager().shutdown();
                    tries++;
                    // The first and second failures each wait one second before retrying; the
                    // third failure skips the wait and leads to the break below. That makes three
                    // attempts and about two seconds of waiting.
                    if (tries < 3) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ignored) {
                        }
                    } else {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    client.getConnectionManager().shutdown();
                    tries++;
                    if (tries < 3) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ignored) {
                        }
                    } else {
                        e.printStackTrace();
                    }
                }
                if (tries >= 3) {
                    break;
                }
            }
            // all three attempts failed: the caller is told with a null result
            handler.sendMessage(handler.obtainMessage(0, null));
        }
    }

    // 回调接口
    public interface ImageCallback {
        /**
         * Receives the reply body, or null when every attempt failed, so implementations must
         * handle null.
         */
        public void getResponse(String result);
    }
}
