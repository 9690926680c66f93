/*
 * Requests one page of the project list over HTTP through a lazily created shared instance.
 * startLogin sends the given value as the page parameter and passes doRequest a ResultParser plus
 * the caller's Informer. The parser maps the response text to a DnProjectlistProtocol with
 * fastjson and keeps it in mLoginResult. stopLogin clears the shared instance and the last result,
 * then stops the request, so later getInstance calls create a new object.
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

public class ProjectlistProtocol extends HttpProtocol {
    
    private static final String TAG = ProjectlistProtocol.class.getSimpleName();
    
    // 请求方式
    private static final String UP_LOGIN = "login";
    
    // 响应服务器的需要多少秒
    private static final int MONITOR_TIME = 60;
    
    private static ProjectlistProtocol mProjectlistProtocol = null;
    
    private ProjectlistProtocol() {
    };

    /**
     * Not synchronized; a new instance is created after each stopLogin.
     */
    public static ProjectlistProtocol getInstance(){
        if(mProjectlistProtocol == null){
            mProjectlistProtocol = new ProjectlistProtocol();
        }
        return mProjectlistProtocol;
    }
    
    private DnProjectlistProtocol mLoginResult = null;
    
    // 请求列表接口
    public boolean startLogin(String page, Informer inform){
        // Stays false if building the request throws JSONException, which is only printed.
        boolean bool = false;
        try {
            // 组织请求参数
            Map<String, String> httpParams = new HashMap<String, String>();
            httpParams.put("page",page);
            setMonitorTime(MONITOR_TIME);
            bool = doRequest("http://www.server.example:8080/service/projectlist", 
                               UP_LOGIN, 
                               httpParams,
                               3,
                               MONITOR_TIME,
                               new ResultParser(),
                               inform);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bool;
    }
    
    // 终止请求
    public boolean stopLogin(){
        mProjectlistProtocol = null;
        mLoginResult = null;
        // 请求终止
        stopRequest();
        return true;
    }
    
    private class ResultParser extends ParserByte<DnProjectlistProtocol> {
        
        @Override
        public DnProjectlistProtocol parse(String data) throws IOException {
            // Reset first, so an empty or null body, or a parse that yields null, sets ack type 2
            // and returns null; a parsed object sets ack type 1.
            mLoginResult = null;
            if(data != null && data.length() > 0){
            	parserLoginResult(data); // 结果解析
                if (mLoginResult != null) {
                    YXLog.i(TAG, mLoginResult.toString());
                }
            }
        
            if(mLoginResult != null){
                setAckType(1);
            }else{
                setAckType(2);
            }
            return mLoginResult;
        }
    
    }
    
    private void parserLoginResult(String str) throws UnsupportedEncodingException {
        mLoginResult = JSON.parseObject(str,DnProjectlistProtocol.class);
    }
}
