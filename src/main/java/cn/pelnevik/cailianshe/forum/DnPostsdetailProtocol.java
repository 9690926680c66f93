/*
 * Holds one post's detail reply on top of the DnAck fields: its remark count, content and time,
 * with the time kept as text. Every member is a plain field with a getter and setter, with no
 * checks or conversions.
 */
package cn.pelnevik.cailianshe.forum;

import cn.pelnevik.cailianshe.framework.common.DnAck;

public class DnPostsdetailProtocol extends DnAck {

	private long remarknum;
	private String postscontent;
	private String poststime;

	public DnPostsdetailProtocol() {
		super();
	}
	
	public long getRemarknum() {
		return remarknum;
	}

	public void setRemarknum(long remarknum) {
		this.remarknum = remarknum;
	}

	public String getPostscontent() {
		return postscontent;
	}

	public void setPostscontent(String postscontent) {
		this.postscontent = postscontent;
	}

	public String getPoststime() {
		return poststime;
	}

	public void setPoststime(String poststime) {
		this.poststime = poststime;
	}
}
