/*
 * Reads whole HTTP response bodies into byte arrays; parseHead adds a status check before the
 * read.
 */
package cn.pelnevik.cailianshe.framework.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 读取 HTTP 应答内容
 */
public class HttpParser {

    public static byte[] parseHead(HttpURLConnection conn) throws IOException {
        // Any status other than 200, including other 2xx codes, yields null instead of a body.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return null;
        }
        return readAll(conn.getInputStream());
    }

    /** 读取全部内容并关闭流 */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // read returns -1 at the end of the stream, which ends the loop; the stream is closed only
        // after that.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
