/*
 * Runs one HTTP request at a time and reports the outcome through an Informer callback. doRequest
 * marks the object busy, hands the params to a string task whose Handler receives the reply, and
 * starts a watchdog timer. Whichever fires first, the handler or the watchdog, calls stopRequest.
 * That clears the busy flag, cancels the task and stops the timer. The Informer then gets the ack
 * code and any parsed response. The ack code is the message's what value, replaced by 2 on a parse
 * exception or by 3 on a timeout.
 */
package cn.pelnevik.cailianshe.framework.http;

import android.os.Handler;
import android.os.Message;

import cn.pelnevik.cailianshe.common.Config;
import cn.pelnevik.cailianshe.framework.common.AppType;
import cn.pelnevik.cailianshe.framework.common.Informer;
import cn.pelnevik.cailianshe.framework.common.Parser;
import cn.pelnevik.cailianshe.framework.debug.YXLog;
import cn.pelnevik.cailianshe.framework.timer.Timer;
import cn.pelnevik.cailianshe.framework.timer.TimerListener;
import cn.pelnevik.cailianshe.framework.utils.GpsUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;

/**
 * HTTP 协议请求基类
 */

public class HttpProtocol {
    /**
     * 日志标识
     */
    private static final String TAG = HttpProtocol.class.getSimpleName();
    /**
     * The result code handed to the Informer: the handler's message what, 2 after a parse
     * exception, or 3 after the watchdog fires.
     */
    private int mAckType;
    private Parser<? extends AppType> mParser = null;

    private Timer mMonitorTmr = null;
    private TimerListener mMonitorListener = null;

    private Informer mInformer = null;
    /**
     * The watchdog timeout in seconds; a value of 0 is turned back into 30 when the timer starts.
     */
    private int mOverTime = 30;
    private boolean mRunFlag = false;// 当前是否请求标识
    private ProtocolStringHandler mStringHandler = null;
    private ProtocolHandler mHandler = null;
    private HttpTaskByString mHttpStringTask = null;

    private HttpTask mHttpTask = null;

    /**
     * 启动监控定时器
     */
    private void startMonitorTimer() {
        // The timer and listener are built lazily because stopRequest nulls both, so each new
        // request gets fresh ones.
        if (null == mMonitorTmr) {
            mMonitorTmr = new Timer();
            mMonitorListener = new TimerListener() {
                @Override
                public void onPeriod(Object o) {
                    // The flag check turns a late tick after stopRequest into a no-op. In debug
                    // builds a timeout is ignored and the request keeps waiting for its handler.
                    if (mRunFlag) {
                        if (!Config.mIsDebug) {
                            // 请求超时
                            mAckType = 3;
                            try {
                                if (null != mInformer) {
                                    mInformer.informer(mAckType, null);
                                }
                            } catch (IOException e) {

                                e.printStackTrace();
                            }
                            // The Informer is called before this clears mRunFlag, so a doRequest
                            // made from inside a timeout callback is refused.
                            stopRequest();
                        }
                    }
                }
            };
        }
        if (mOverTime == 0) {
            mOverTime = 30;
        }
        // The delay is in milliseconds; for example, setMonitorTime(15) gives 15 * 1000 = 15000.
        mMonitorTmr.start(mOverTime * 1000, mMonitorListener);
    }

    /**
     * Reads a 4-byte length prefix, decoded by GpsUtils.byteArrayToInt, then reads that many bytes
     * as GBK text and trims it. Fewer than 4 bytes, or a negative length, gives null.
     */
    protected String getDataStr(ByteArrayInputStream bais) throws IOException {
        String result = null;
        int dataLen = 0;
        byte[] dataLen_byte;
        byte[] allData_byte;
        String allData = null;
        if (bais.available() < 4) {
            result = null;
        } else {
            // 前 4 个字节为数据长度
            dataLen_byte = new byte[4];
            bais.read(dataLen_byte);
            dataLen = GpsUtils.byteArrayToInt(dataLen_byte);
            if (dataLen < 0) {
                return null;
            }
            // An oversized length is clamped. With 10 bytes in the stream and a prefix of 20, 6
            // bytes remain after the prefix, so 6 are read.
            dataLen = Math.min(dataLen, bais.available());

            allData_byte = new byte[dataLen];
            bais.read(allData_byte, 0, dataLen);

            allData = EncodingUtils.getString(allData_byte, "GBK");
            allData = allData.trim();
            result = allData;
            YXLog.v(TAG, allData);
        }
        return result;
    }

    /**
     * The watchdog reads mOverTime only when it starts, so this must be called before doRequest to
     * take effect.
     */
    protected void setMonitorTime(int second) {
        mOverTime = second;
    }

    /**
     * 设置协议响应返回码
     * 
     * @param ackType 协议响应码
     */
    protected void setAckType(int ackType) {
        mAckType = ackType;
    }

    public int getAckType() {
        return mAckType;
    }

    /**
     * 发送请求
     * 
     * @param overTime 监控超时时间
     * @param parser 解析类
     * @param informer 解析处理完后执行的回调接口
     * @return false 表示请求未成功（不能进行请求） true 表示可以进行请求
     */
    public boolean doRequest(String url, String action,
            Map<String, String> params, int operative, int overTime,
            Parser<? extends AppType> parser, Informer informer)
            throws JSONException {
        // A busy object or null params refuses the request without touching any state.
        if (mRunFlag || params == null) {
            return false;
        }
        mRunFlag = true;
        mParser = parser;
        mInformer = informer;
        YXLog.v(TAG, url + " : " + params.toString());
        mStringHandler = new ProtocolStringHandler();
        mHttpStringTask = new HttpTaskByString(mStringHandler);
        // Only this task receives overTime; the watchdog uses mOverTime from setMonitorTime, which
        // defaults to 30 seconds.
        mHttpStringTask.execute(params, url, operative, overTime);
        startMonitorTimer();
        return true;
    }

    /**
     * 关闭请求
     */
    protected boolean stopRequest() {
        if (mRunFlag == false) {
            return false;
        }

        // The flag is cleared first so that a second call returns false and does nothing, whether
        // the handler follows a timeout or the reverse.
        mRunFlag = false;

        if (mHttpStringTask != null) {
            mHttpStringTask.cancel(true);
            mHttpStringTask.onCancelled();
            mHttpStringTask = null;
        }
        if (mMonitorTmr != null) {
            if (mMonitorTmr.isRunning()) {
                mMonitorTmr.stop();
            }

            mMonitorTmr = null;
        }
        if (mMonitorListener != null) {
            mMonitorListener = null;
        }
        return true;
    }

    /**
     * 协议接受回馈数据
     */
    private class ProtocolHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            AppType response = null;
            mAckType = message.what;
            stopRequest();
            switch (message.what) {
                case 1: {
                    try {
                        // Works like the string handler, but parses a byte array taken from
                        // message.obj.
                        byte[] protocolData = (byte[]) message.obj;
                        if (null != protocolData) {
                            if (null != mParser) {
                                response = mParser.parse(protocolData);
                            }
                        }
                    } catch (IOException e) {
                        mAckType = 2;
                        e.printStackTrace();
                    } catch (JSONException e) {
                        mAckType = 2;
                        e.printStackTrace();
                    }
                }
                break;
            }
            try {
                if (null != mInformer) {
                    mInformer.informer(mAckType, response);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 协议接受回馈数据
     */
    private class ProtocolStringHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            AppType response = null;
            mAckType = message.what;
            // stopRequest runs before parsing and before the callback, so the watchdog is already
            // stopped and the Informer may start a new request from within its callback.
            stopRequest();
            switch (message.what) {
                // Only what 1 carries data to parse; every other code reaches the Informer with a
                // null response.
                case 1: {
                    try {
                        String protocolData = (String) message.obj;
                        if (null != protocolData) {
                            if (null != mParser) {
                                response = mParser.parse(protocolData);
                            }
                        }
                    } catch (IOException e) {
                        // A parse failure overrides the success code with 2 and leaves response
                        // null.
                        mAckType = 2;
                        e.printStackTrace();
                    } catch (JSONException e) {
                        mAckType = 2;
                        e.printStackTrace();
                    }
                }
                break;
            }
            // The Informer is called even when parsing failed or no parser was set; in those cases
            // the response is null.
            try {
                if (null != mInformer) {
                    mInformer.informer(mAckType, response);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
