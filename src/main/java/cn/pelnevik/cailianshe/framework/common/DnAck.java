/*
 * Holds the success flag and error message that every server reply carries; the forum reply types
 * extend it and add their own payload fields.
 */
package cn.pelnevik.cailianshe.framework.common;

/**
 * 功能：服务器应答的基类
 */
public class DnAck implements AppType {

    /**
     * Kept as a string, not a boolean.
     */
    private String success;

    private String errorMsg;

    public DnAck() {
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(final String success) {
        this.success = success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(final String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[success=" + success + ", errorMsg=" + errorMsg + "]";
    }
}
