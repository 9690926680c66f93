/*
 * Fetches a page of posts of a given type and maps the JSON reply onto a DnPostslistProtocol.
 * startLogin sends page and poststype through the inherited doRequest with a ResultParser. The
 * parser stores the mapped reply in mLoginResult, sets the ack type and returns it. Only the first
 * getInstance call returns the shared mPostslistProtocol, and each later call returns a newly
 * built object until stopLogin clears the first field.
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

public class PostslistProtocol extends HttpProtocol {
    private static final String TAG = PostslistProtocol.class.getSimpleName();
    private static final String UP_LOGIN = "login";
    private static final int MONITOR_TIME = 60;

    private static PostslistProtocol mPostslistProtocol = null;
    /**
     * Holds the most recent object built by a getInstance call after the first. Each such call
     * replaces it, and stopLogin does not clear it.
     */
    private static PostslistProtocol mPostslistProtocol2 = null;
    private DnPostslistProtocol mLoginResult = null;

    private PostslistProtocol() {
    }

    /**
     * For example, the first call creates and returns instance A in mPostslistProtocol. The second
     * and third calls return new instances B and then C, leaving C in mPostslistProtocol2. After
     * stopLogin, the next call again stores a fresh object in the first field.
     */
    public static PostslistProtocol getInstance() {
        if (mPostslistProtocol== null) {
            mPostslistProtocol = new PostslistProtocol();
            return mPostslistProtocol;
        }else{
            mPostslistProtocol2 = new PostslistProtocol();
            return mPostslistProtocol2;
        }
    }

    public boolean startLogin( String page,String poststype,Informer inform) {
        boolean ret = false;
        try {
            Map<String, String> param = new HashMap<String, String>();
            param.put("page", page);
            param.put("poststype", poststype);
            setMonitorTime(MONITOR_TIME);
            ret = doRequest("http://www.server.example:8080/app/postslist", UP_LOGIN,
                    param, 3, MONITOR_TIME, new ResultParser(), inform);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }



    public boolean stopLogin() {
        // This clears the shared first field even when stopLogin is called on a later instance.
        // mLoginResult and stopRequest act on this instance only.
        mPostslistProtocol = null;
        mLoginResult = null;
        stopRequest();
        return true;
    }

    private void parserLoginResult(String result)
            throws UnsupportedEncodingException {
        // The whole reply is mapped in one step, and fastjson fills the fields whose names match
        // keys in the reply.
        mLoginResult = JSON.parseObject(result, DnPostslistProtocol.class);
    }

    private class ResultParser extends ParserByte<DnPostslistProtocol> {
        @Override
        public DnPostslistProtocol parse(String result) throws IOException {
            // This is reset so an empty or null body returns null with ack type 2 rather than an
            // earlier page's list.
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
