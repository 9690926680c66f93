/*
 * Carries a server reply that lists remarks. The success and error fields come from DnAck, and
 * remarkdata holds one PostsRemarkData per remark.
 */
package cn.pelnevik.cailianshe.forum;

import cn.pelnevik.cailianshe.framework.common.DnAck;

import java.util.List;

/**
 * Reply holding one page of a post's remarks.
 */
public class DnPostsRemarkListProtocol extends DnAck {

	/**
	 * Stays null until setRemarkdata is called, so an unset list and an empty page are different
	 * values.
	 */
	private List<PostsRemarkData> remarkdata;

	public List<PostsRemarkData> getRemarkdata() {
		return remarkdata;
	}

	public void setRemarkdata(List<PostsRemarkData> remarkdata) {
		this.remarkdata = remarkdata;
	}

	/**
	 * One remark. Not static: callers create it as outer.new PostsRemarkData().
	 */
	public class PostsRemarkData {
		/**
		 * All four fields are plain strings, and time is kept as text with no date parsing here.
		 */
		private String from;
		private String time;
		private String content;
		private String head;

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

		public String getHead() {
			return head;
		}

		public void setHead(String head) {
			this.head = head;
		}
	}
}
