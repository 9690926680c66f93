/*
 * Fetches one page of remarks for a post and maps the JSON reply onto a DnPostsRemarkListProtocol.
 * getInstance shares one lazily built object. startLogin sends postsid and page through doRequest
 * with a ResultParser. The parser stores the mapped object in mLoginResult, sets the ack type and
 * returns it. stopLogin clears the shared instance and the result and calls stopRequest.
 */
package cn.pelnevik.cailianshe.forum;

import cn.pelnevik.cailianshe.framework.common.Informer;
import cn.pelnevik.cailianshe.framework.common.ParserByte;
import cn.pelnevik.cailianshe.framework.debug.YXLog;
import cn.pelnevik.cailianshe.framework.http.HttpProtocol;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class PostsRemarklistProtocol extends HttpProtocol {
    /**
     * Unlike the other protocol classes, these are per-instance, non-final fields, though they
     * hold the same values.
     */
    private String TAG = PostsRemarklistProtocol.class.getSimpleName();
    private String UP_LOGIN = "login";
    private int MONITOR_TIME = 60;

    private static PostsRemarklistProtocol mPostsRemarkListProtocol = null;
    private DnPostsRemarkListProtocol mLoginResult = null;

    private PostsRemarklistProtocol() {
    }

    public static PostsRemarklistProtocol getInstance() {
        if (mPostsRemarkListProtocol == null) {
            mPostsRemarkListProtocol = new PostsRemarklistProtocol();
        }
        return mPostsRemarkListProtocol;
    }

    public boolean startLogin( String postsid, String page,Informer inform) {
        boolean ret = false;
        try {
            Map<String, String> param = new HashMap<String, String>();
            param.put("postsid", postsid);
            // page is sent exactly as the caller's string, with no number check or default applied
            // here.
            param.put("page", page);
            setMonitorTime(MONITOR_TIME);
            ret = doRequest("http://www.server.example:8080/app/posts/remarklist", UP_LOGIN,
                    param, 3, MONITOR_TIME, new ResultParser(), inform);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }



    public boolean stopLogin() {
        // Clearing the static field makes the next getInstance call build a new object instead of
        // reusing this one.
        mPostsRemarkListProtocol = null;
        mLoginResult = null;
        stopRequest();
        return true;
    }

    private void parserLoginResult(String result)
            throws UnsupportedEncodingException {
        // The whole reply body is mapped onto the list type, and fastjson fills the fields whose
        // names match keys in the reply.
        mLoginResult = JSON.parseObject(result,DnPostsRemarkListProtocol.class);
    }

    private class ResultParser extends ParserByte<DnPostsRemarkListProtocol> {
        @Override
        public DnPostsRemarkListProtocol parse(String result) throws IOException {
            // This is reset so a null or empty body yields null and ack type 2. For example,
            // result "" skips parserLoginResult and returns null.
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
