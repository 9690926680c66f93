/*
 * Reply holding a list of remarks, each with head, sender, time and content strings, set and read
 * through plain accessors.
 */
package cn.pelnevik.cailianshe.homepage;

import java.util.List;

import cn.pelnevik.cailianshe.framework.common.DnAck;

public class DnRemarkListProtocol extends DnAck {
	/**
	 * Null until set; the getter hands out this same list.
	 */
	private List<RemarkData> remarkdata;

	public List<RemarkData> getRemarkdata() {
		return remarkdata;
	}

	public void setRemarkdata(List<RemarkData> remarkdata) {
		this.remarkdata = remarkdata;
	}

	/**
	 * One remark; every field is kept as a string, so time is not parsed here.
	 */
	public static class RemarkData {
		private String head;
		private String from;
		private String time;
		private String content;

		public String getHead() {
			return head;
		}

		public void setHead(String head) {
			this.head = head;
		}

		public String getFrom() {
			return from;
		}

		public void setFrom(String from) {
			this.from = from;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}
