/*
 * User profile reply: DnAck's fields plus email, nickname, qq and head. IndividualInfoActivity
 * shows the nickname, the qq and the email from it.
 */
package cn.pelnevik.cailianshe.me;

import cn.pelnevik.cailianshe.framework.common.DnAck;

public class DnUserProtocol extends DnAck {

    private String email;
    private String nickname;
    private String qq;
    /**
     * IndividualInfoActivity does not read this field; its avatar comes from a local file instead.
     */
    private String head;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }
}
