/*
 * Reply used for login and the other account requests: besides DnAck's fields it carries phone, an
 * int ischecked and a code. FoundationTest reads phone after a login and expects code to be null
 * after a verification-code request.
 */
package cn.pelnevik.cailianshe.login;

import cn.pelnevik.cailianshe.framework.common.DnAck;

public class DnLoginProtocol extends DnAck {

    private String phone;

    /**
     * Because this is a primitive int, it reads 0 when it was never set, rather than null.
     */
    private int ischecked;

    private String code;

    public String getPhone() {
        return phone;
    }

    public void setPhone(final String phone) {
        this.phone = phone;
    }

    public int getIschecked() {
        return ischecked;
    }

    public void setIschecked(final int ischecked) {
        this.ischecked = ischecked;
    }

    public String getCode() {
        return code;
    }

    public void setCode(final String code) {
        this.code = code;
    }
}
