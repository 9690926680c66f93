package cn.pelnevik.cailianshe.framework.http;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * 读取 HTTP 应答内容
 */
public class HttpParser {

    public static byte[] parseHead(HttpURLConnection conn) throws IOException {
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return null;
        }
        return HttpTaskByString.readAll(conn.getInputStream());
    }
}
