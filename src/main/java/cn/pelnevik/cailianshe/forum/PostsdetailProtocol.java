/*
 * Requests the details of a single post and builds a DnPostsdetailProtocol from the reply.
 * parserLoginResult reads the reply with org.json and maps only its data object with fastjson. It
 * then copies the top-level success value onto the result, and on failure the errorMsg as well.
 * ResultParser feeds each non-empty reply through that method and sets the ack type from whether a
 * result object exists. getInstance and stopLogin manage one shared instance and its stored
 * result.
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
import org.json.JSONObject;

public class PostsdetailProtocol extends HttpProtocol {
    private static final String TAG = PostsdetailProtocol.class.getSimpleName();
    private static final String UP_LOGIN = "login";
    private static final int MONITOR_TIME = 60;

    private static PostsdetailProtocol mPostsdetailProtocol = null;
    private DnPostsdetailProtocol mLoginResult = null;

    private PostsdetailProtocol() {
    }

    public static PostsdetailProtocol getInstance() {
        if (mPostsdetailProtocol == null) {
            mPostsdetailProtocol = new PostsdetailProtocol();
        }
        return mPostsdetailProtocol;
    }

    public boolean startLogin( String postsid,Informer inform) {
        boolean ret = false;
        try {
            Map<String, String> param = new HashMap<String, String>();
            param.put("postsid", postsid);
            setMonitorTime(MONITOR_TIME);
            ret = doRequest("http://www.server.example:8080/app/postsdetail", UP_LOGIN,
                    param, 3, MONITOR_TIME, new ResultParser(), inform);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }



    public boolean stopLogin() {
        mPostsdetailProtocol = null;
        mLoginResult = null;
        stopRequest();
        return true;
    }

    private void parserLoginResult(String result)
            throws UnsupportedEncodingException {
        try {
            JSONObject object = new JSONObject(result);
            // optJSONObject gives null when data is missing or is not an object. In that case an
            // empty result object is created, so success and errorMsg can still be recorded.
            JSONObject data=object.optJSONObject("data");
            if (data != null) {
                mLoginResult = JSON.parseObject(data.toString(), DnPostsdetailProtocol.class);
            } else {
                mLoginResult = new DnPostsdetailProtocol();
            }
            // optString yields an empty string for a missing key and the text form of any other
            // value. For example, boolean false becomes "false".
            mLoginResult.setSuccess(object.optString("success"));
            // errorMsg is copied only when success reads exactly "false". A reply with success
            // true, or with no success key, leaves it unset.
            if (mLoginResult.getSuccess().equals("false")) {
                mLoginResult.setErrorMsg(object.optString("errorMsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private class ResultParser extends ParserByte<DnPostsdetailProtocol> {
        @Override
        public DnPostsdetailProtocol parse(String result) throws IOException {
            // This is cleared so an empty or null body returns null rather than the previous
            // post's details.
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
