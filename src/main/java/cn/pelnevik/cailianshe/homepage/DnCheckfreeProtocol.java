/*
 * Reply model for the free-access check: a DnAck plus one boolean that CheckfreeProtocol's
 * fastjson decoding fills.
 */
package cn.pelnevik.cailianshe.homepage;

import cn.pelnevik.cailianshe.framework.common.DnAck;

public class DnCheckfreeProtocol extends DnAck {
	/**
	 * 是否免费
	 */
	private boolean isfree;
	public boolean isfree() {
		return isfree;
	}

	public void setIsfree(boolean isfree) {
		this.isfree = isfree;
	}
}
