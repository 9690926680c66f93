/*
 * Fetches bitmaps over HTTP on background threads, caches them in memory by image id, and hands
 * each finished image back through a Handler to an ImageCallback. loadDrawable returns a cached
 * bitmap at once; otherwise it returns null and starts a DownloadThread, unless one is already
 * running for that id. The thread decodes the response bytes, stores the bitmap in the shared
 * static cache, and posts it to the DownloadHandler, which calls the callback on the Looper thread
 * that made the call. The cache and the thread map are static HashMaps that the calling thread
 * reads and the download threads write.
 */
package cn.pelnevik.cailianshe.framework.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import cn.pelnevik.cailianshe.framework.debug.YXLog;
import cn.pelnevik.cailianshe.framework.http.HttpParser;
import cn.pelnevik.cailianshe.framework.network.NetWork;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;

public class DownLoadImage {
    private static final String TAG = DownLoadImage.class.getSimpleName();
    /**
     * The key is the image id, not the URL, so two URLs given the same id share one cache slot.
     */
    public static HashMap<String, Bitmap> imageCache = new HashMap<String, Bitmap>();
    private static HashMap<String, Thread> threadMap = new HashMap<String, Thread>();

    public static Bitmap loadDrawable(final String imageUrl, final String imageId, ImageCallback imageCallback) {
        // A null or empty id returns null and starts no download, so the callback is never called
        // for it.
        if (imageId == null || "".equals(imageId))
            return null;
        // An entry that maps to null falls through to a fresh download instead of returning.
        if (imageCache.containsKey(imageId)) {
            Bitmap bitmap = imageCache.get(imageId);
            if (bitmap != null)
                return bitmap;
        }

        // The Handler binds to the calling thread's Looper, so loadDrawable must be called on a
        // thread that has one, such as the main thread.
        final Handler handler = new DownloadHandler(imageId, imageCallback);

        boolean startDownload;
        // Entries stay in threadMap after their thread ends. A dead thread, whether it finished or
        // failed, lets a new download start. While a thread is alive, this call's handler is
        // dropped, so only the callback from the call that started the thread is notified.
        if (threadMap.containsKey(imageId)) {
            Thread thread = threadMap.get(imageId);
            if (!thread.isAlive()) {
                startDownload = true;
            } else
                startDownload = false;
        } else {
            startDownload = true;
        }

        if (startDownload) {
            Thread thread = new DownloadThread(imageId, imageUrl, handler);
            threadMap.put(imageId, thread);
            thread.start();
        }
        return null;
    }

    private static class DownloadHandler extends Handler {
        private ImageCallback imageCallback;
        private String imageId;

        public DownloadHandler(String imageId, ImageCallback imageCallback) {
            this.imageCallback = imageCallback;
            this.imageId = imageId;
        }

        @Override
        public void handleMessage(Message message) {
            if (imageId == null || "".equals(imageId))
                return;
            // The message object is always a non-null bitmap, because DownloadThread posts only
            // after a successful decode.
            imageCallback.getDrawable((Bitmap) message.obj, imageId);
        }
    }

    private static class DownloadThread extends Thread {
        private String imageId;
        private String imageUrl;
        private Handler handler;

        public DownloadThread(String imageId, String imageUrl, Handler handler) {
            this.imageId = imageId;
            this.imageUrl = imageUrl;
            this.handler = handler;
        }

        @Override
        public void run() {
            if (imageId == null || "".equals(imageId))
                return;

            Bitmap bitmap = null;
            Boolean useProxy = false;
            int intNum = 0;

            YXLog.v(TAG, imageUrl);

            String strProxy = null;
            URL urlNet = null;
            try {
                urlNet = new URL(imageUrl);
                HttpURLConnection conn = null;
                if (useProxy && intNum != 0) {
                    java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(strProxy, 80));
                    conn = getURLConnection(urlNet, proxy);
                } else {
                    conn = getURLConnection(urlNet, null);
                }

                if (conn instanceof HttpURLConnection) {

                    // The 15-second limit covers connecting only; following redirects lets the
                    // image come from a forwarded location.
                    conn.setConnectTimeout(15 * 1000);
                    conn.setUseCaches(false);
                    conn.setInstanceFollowRedirects(true);

                    setHttpHead(conn, 0, imageUrl);

                    try {
                        // A failed connect is only printed. The next call, getResponseCode, tries
                        // to connect again, and its IOException reaches the outer catch, so the
                        // thread ends with no bitmap.
                        conn.connect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int responseCode = conn.getResponseCode();
                    YXLog.i(TAG, " HTTP Code: " + responseCode);
                    System.out.println(conn.getHeaderFields());

                    try {
                        byte[] data = HttpParser.parseHead(conn);
                        if (data != null) {
                            // decodeByteArray returns null for bytes it cannot decode, which
                            // leaves nothing cached and sends no message.
                            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        }
                    } catch (Exception e) {
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                } else {
                    try {
                        throw new IOException();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Only a successful decode is cached and reported; on any failure the callback is
            // simply not called, and a later loadDrawable can retry.
            if (bitmap != null) {
                imageCache.put(imageId, bitmap);
                handler.sendMessage(handler.obtainMessage(0, bitmap));
            }
        }

        /**
         * Returns null if openConnection throws; the instanceof check in run then sends control to
         * the else branch instead of throwing a NullPointerException.
         */
        private static HttpURLConnection getURLConnection(URL url, java.net.Proxy proxy) {
            HttpURLConnection httpURLConnection = null;
            try {
                if (proxy != null) {
                    httpURLConnection = (HttpURLConnection) url.openConnection(proxy);
                } else {
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            return httpURLConnection;
        }

        /**
         * The size is sent as Content-Length; run passes 0 because the GET carries no body.
         */
        private static void setHttpHead(HttpURLConnection urlConnection, int size,
                                        String url) {
            if (urlConnection != null) {
                try {
                    urlConnection.setRequestMethod("GET");
                } catch (ProtocolException e) {
                    e.printStackTrace();
                }
                if (!NetWork.getAPN().equals("ctwap")) {
                    urlConnection.setRequestProperty("User-Agent",
                            "UNTRUSTED/1.0");
                    urlConnection.setRequestProperty("Accept", "*/*");
                }
                // ECLAIR_MR1 is API level 7, so keep-alive headers are set only on API level 8 and
                // above.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
                    urlConnection.setRequestProperty("Connection",
                            "Keep-Alive");
                    urlConnection.setRequestProperty("Proxy-Connection",
                            "Keep-Alive");
                }
                urlConnection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                urlConnection.setRequestProperty("Content-Length",
                        String.valueOf(size));
            }
        }
    }

    // 回调接口
    public interface ImageCallback {
        /**
         * Called on the Handler's thread with the decoded bitmap and the id that was passed to
         * loadDrawable.
         */
        public void getDrawable(Bitmap bitmap, String imageId);
    }
}
