/*
 * Sends a remark on a post to the server and turns the JSON reply into a DnLoginProtocol.
 * getInstance hands out one shared, lazily built instance. startLogin builds the postsid, content
 * and phone parameters and passes them to the inherited doRequest along with a new ResultParser.
 * The parser fills mLoginResult through parserLoginResult, sets the ack type and returns that same
 * object. stopLogin drops the shared instance and the stored result, so the next getInstance call
 * creates a fresh object.
 */
package cn.pelnevik.cailianshe.forum;

import cn.pelnevik.cailianshe.framework.common.Informer;
import cn.pelnevik.cailianshe.framework.common.ParserByte;
import cn.pelnevik.cailianshe.framework.debug.YXLog;
import cn.pelnevik.cailianshe.framework.http.HttpProtocol;
import cn.pelnevik.cailianshe.framework.preferences.PrefsSys;
import cn.pelnevik.cailianshe.login.DnLoginProtocol;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class PostsRemarkProtocol extends HttpProtocol {
    private static final String TAG = PostsRemarkProtocol.class.getSimpleName();
    private static final String UP_LOGIN = "login";
    private static final int MONITOR_TIME = 60;

    /**
     * Created on the first getInstance call and set back to null by stopLogin.
     */
    private static PostsRemarkProtocol mPostsRemarkProtocol = null;
    private DnLoginProtocol mLoginResult = null;

    private PostsRemarkProtocol() {
    }

    public static PostsRemarkProtocol getInstance() {
        if (mPostsRemarkProtocol == null) {
            mPostsRemarkProtocol = new PostsRemarkProtocol();
        }
        return mPostsRemarkProtocol;
    }

    public boolean startLogin( String postsid, String content,Informer inform) {
        boolean ret = false;
        try {
            Map<String, String> param = new HashMap<String, String>();
            param.put("postsid", postsid);
            param.put("content", content);
            // The phone value is the user name stored in PrefsSys, not a caller argument, so each
            // remark carries the saved account. For example, postsid "12" and content "hi" send
            // postsid=12, content=hi and phone set to that stored name.
            param.put("phone", PrefsSys.getUserName());
            setMonitorTime(MONITOR_TIME);
            ret = doRequest("http://www.server.example:8080/app/posts/remark", UP_LOGIN,
                    param, 3, MONITOR_TIME, new ResultParser(), inform);
        } catch (JSONException e) {
            // On a JSONException the stack trace is printed and ret stays false, so the caller
            // sees the same result as a request doRequest refused.
            e.printStackTrace();
        }
        return ret;
    }



    /**
     * This always returns true, whether or not a request was running.
     */
    public boolean stopLogin() {
        mPostsRemarkProtocol = null;
        mLoginResult = null;
        stopRequest();
        return true;
    }

    /**
     * 解析JSON
     *
     * @param result
     * @throws UnsupportedEncodingException
     */
    private void parserLoginResult(String result)
            throws UnsupportedEncodingException {
        mLoginResult = JSON.parseObject(result,DnLoginProtocol.class);
    }

    private class ResultParser extends ParserByte<DnLoginProtocol> {
        @Override
        public DnLoginProtocol parse(String result) throws IOException {
            // This is cleared first, so a null or empty reply skips parsing and returns null with
            // ack type 2 instead of the previous reply's object.
            mLoginResult = null;
            if (result != null && result.length() > 0) {
                parserLoginResult(result);
                if (mLoginResult != null) {
                    YXLog.i(TAG, mLoginResult.toString());
                }
            }

            if (null != mLoginResult) {
                setAckType(1);// 解析成功
            } else {
                setAckType(2);// 解析失败
            }
            return mLoginResult;
        }
    }
}
