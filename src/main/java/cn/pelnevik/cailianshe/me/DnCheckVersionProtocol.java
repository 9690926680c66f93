/*
 * Holds a version-check reply on top of the common DnAck fields: a needupdate value and a url,
 * both kept as plain strings with simple getters and setters.
 */
package cn.pelnevik.cailianshe.me;

import cn.pelnevik.cailianshe.framework.common.DnAck;

/**
 * 检查版本更新
 */
public class DnCheckVersionProtocol extends DnAck {

    private String needupdate;

    private String url;

    public String getNeedupdate() {
        return needupdate;
    }

    public void setNeedupdate(final String needupdate) {
        this.needupdate = needupdate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

}
