/*
 * Reply for a recharge, adding only the order number to the DnAck fields.
 */
package cn.pelnevik.cailianshe.homepage;

import cn.pelnevik.cailianshe.framework.common.DnAck;

public class DnReChargeProtocol extends DnAck {
	private String ordernum;

	public String getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}
}
