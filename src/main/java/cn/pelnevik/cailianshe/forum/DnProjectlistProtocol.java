/*
 * Holds a project-list reply: the DnAck fields plus a list of ProjectData rows. Each row carries a
 * project's id, nickname, head, top flag, title, budget, bid count, time, status and phone. Every
 * accessor stores or returns its field unchanged.
 */
package cn.pelnevik.cailianshe.forum;

import cn.pelnevik.cailianshe.framework.common.DnAck;

import java.util.List;

public class DnProjectlistProtocol extends DnAck {

	/**
	 * Rows keep the order they were set in; nothing here sorts, filters or copies them.
	 */
	private List<ProjectData> data;

	public List<ProjectData> getData() {
		return data;
	}

	public void setData(List<ProjectData> data) {
		this.data = data;
	}


	/**
	 * One project row, with no validation on any field.
	 */
	public static class ProjectData {
		private long projectid;
		private String nickname;
		private String head;
		private boolean istop;
		private String projectitle;
		/**
		 * Budget and time are kept as text, so no number or date parsing happens in this class.
		 */
		private String projectbudget;
		private long bidnum;
		private String projectime;
		/**
		 * Held in a byte, so a status lies between -128 and 127.
		 */
		private byte projectstatus;
		private String phone;

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getHead() {
			return head;
		}

		public void setHead(String head) {
			this.head = head;
		}

		/**
		 * The accessor for istop is named istop(), not getIstop or isIstop.
		 */
		public boolean istop() {
			return istop;
		}

		public void setIstop(boolean istop) {
			this.istop = istop;
		}

		public long getProjectid() {
			return projectid;
		}

		public void setProjectid(long projectid) {
			this.projectid = projectid;
		}

		public String getProjectitle() {
			return projectitle;
		}

		public void setProjectitle(String projectitle) {
			this.projectitle = projectitle;
		}

		public String getProjectbudget() {
			return projectbudget;
		}

		public void setProjectbudget(String projectbudget) {
			this.projectbudget = projectbudget;
		}

		public long getBidnum() {
			return bidnum;
		}

		public void setBidnum(long bidnum) {
			this.bidnum = bidnum;
		}

		public String getProjectime() {
			return projectime;
		}

		public void setProjectime(String projectime) {
			this.projectime = projectime;
		}

		public byte getProjectstatus() {
			return projectstatus;
		}

		public void setProjectstatus(byte projectstatus) {
			this.projectstatus = projectstatus;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}
	}

}
