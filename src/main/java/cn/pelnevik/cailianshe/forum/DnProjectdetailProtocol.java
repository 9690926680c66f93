/*
 * Carries a server reply describing one project: DnAck's success and errorMsg, the project's own
 * fields, and a list of BidData entries with one entry per bid.
 */
package cn.pelnevik.cailianshe.forum;

import cn.pelnevik.cailianshe.framework.common.DnAck;

import java.util.List;

/**
 * Reply for a project's detail with its bids.
 */
public class DnProjectdetailProtocol extends DnAck {

	private String nickname;
	private String content;
	private String completetime;
	private String tel;
	/**
	 * This is the project's only numeric field. Its values are not interpreted here, so callers
	 * must know the status codes.
	 */
	private int projectstatus;
	/**
	 * Held as a string separate from biddata, and nothing here ties it to a particular BidData
	 * entry.
	 */
	private String bidwinner;
	/**
	 * Null until setBiddata is called.
	 */
	private List<BidData> biddata;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCompletetime() {
		return completetime;
	}

	public void setCompletetime(String completetime) {
		this.completetime = completetime;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public int getProjectstatus() {
		return projectstatus;
	}

	public void setProjectstatus(int projectstatus) {
		this.projectstatus = projectstatus;
	}

	public String getBidwinner() {
		return bidwinner;
	}

	public void setBidwinner(String bidwinner) {
		this.bidwinner = bidwinner;
	}

	public List<BidData> getBiddata() {
		return biddata;
	}

	public void setBiddata(List<BidData> biddata) {
		this.biddata = biddata;
	}

	/**
	 * One bid on the project.
	 */
	public static class BidData {
		/**
		 * BidData is static, so entries can be created on their own. Every field is a string,
		 * including price and bidtime, so amounts and times reach callers unparsed.
		 */
		private String phone;
		private String nickname;
		private String completetime;
		private String price;
		private String excuse;
		/**
		 * A bid carries both phone and tel as separate fields, just as the project itself carries
		 * tel.
		 */
		private String tel;
		private String bidtime;

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getCompletetime() {
			return completetime;
		}

		public void setCompletetime(String completetime) {
			this.completetime = completetime;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getExcuse() {
			return excuse;
		}

		public void setExcuse(String excuse) {
			this.excuse = excuse;
		}

		public String getTel() {
			return tel;
		}

		public void setTel(String tel) {
			this.tel = tel;
		}

		public String getBidtime() {
			return bidtime;
		}

		public void setBidtime(String bidtime) {
			this.bidtime = bidtime;
		}
	}
}
