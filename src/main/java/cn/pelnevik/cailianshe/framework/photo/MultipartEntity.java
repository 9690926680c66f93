/*
 * Builds a multipart/form-data body in memory. Each addPart appends one boundary-delimited part to
 * mOut, and body() copies those bytes and appends the closing boundary. Because mOut is never
 * consumed, getContentLength, getContent and writeTo each rebuild the same bytes, so the entity
 * can report itself repeatable and not streaming.
 */
package cn.pelnevik.cailianshe.framework.photo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.AbstractHttpEntity;

/**
 * multipart/form-data 请求体：文本字段与文件
 */
public class MultipartEntity extends AbstractHttpEntity {

    /**
     * Built from System.nanoTime in hex, giving something like ----1a2b3c. The same value goes
     * into the Content-Type header and into every part.
     */
    private final String mBoundary = "----" + Long.toHexString(System.nanoTime());
    private final ByteArrayOutputStream mOut = new ByteArrayOutputStream();

    public MultipartEntity() {
        setContentType("multipart/form-data; boundary=" + mBoundary);
    }

    public void addPart(String key, String value) {
        write("--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + key
                + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + value + "\r\n");
    }

    public void addPart(String key, String fileName, byte[] data, boolean isLast) {
        // A null file is skipped entirely, so that form field is simply absent.
        if (data == null) {
            return;
        }
        write("--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\"; filename=\""
                + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
        mOut.write(data, 0, data.length);
        write("\r\n");
    }

    private void write(String s) {
        try {
            mOut.write(s.getBytes("UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] body() {
        try {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            mOut.writeTo(all);
            // The closing marker is appended to a copy, so parts added after a call still appear
            // in the next body.
            all.write(("--" + mBoundary + "--\r\n").getBytes("UTF-8"));
            return all.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public long getContentLength() {
        return body().length;
    }

    @Override
    public InputStream getContent() {
        return new ByteArrayInputStream(body());
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(body());
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}
