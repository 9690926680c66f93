/*
 * Carries a server reply that lists posts. DnAck supplies success and errorMsg, and data holds one
 * PostsData per post, in the order it was set.
 */
package cn.pelnevik.cailianshe.forum;

import cn.pelnevik.cailianshe.framework.common.DnAck;

import java.util.List;

/**
 * Reply holding one page of posts.
 */
public class DnPostslistProtocol extends DnAck {

	/**
	 * Null until setData runs, so callers of getData must handle null as well as an empty list.
	 */
	private List<PostsData> data;

	public List<PostsData> getData() {
		return data;
	}

	public void setData(List<PostsData> data) {
		this.data = data;
	}

	/**
	 * One post entry in the list reply.
	 */
	public static class PostsData {
		/**
		 * PostsData is static, so unlike the remark entry it can be built without an enclosing
		 * reply object. Ids and the remark count are long; times and image fields are strings and
		 * are not parsed here.
		 */
		private long postsid;
		private String poststitle;
		private String poststime;
		private String nickname;
		private long remarknum;
		/**
		 * Its getter is named istop(), not getIstop(), while the setter is setIstop.
		 */
		private boolean istop;
		private String head;
		private String postspic;
		private String phone;

		public long getPostsid() {
			return postsid;
		}

		public void setPostsid(long postsid) {
			this.postsid = postsid;
		}

		public String getPoststitle() {
			return poststitle;
		}

		public void setPoststitle(String poststitle) {
			this.poststitle = poststitle;
		}

		public String getPoststime() {
			return poststime;
		}

		public void setPoststime(String poststime) {
			this.poststime = poststime;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public long getRemarknum() {
			return remarknum;
		}

		public void setRemarknum(long remarknum) {
			this.remarknum = remarknum;
		}

		public boolean istop() {
			return istop;
		}

		public void setIstop(boolean istop) {
			this.istop = istop;
		}

		public String getHead() {
			return head;
		}

		public void setHead(String head) {
			this.head = head;
		}

		public String getPostspic() {
			return postspic;
		}

		public void setPostspic(String postspic) {
			this.postspic = postspic;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}
	}
}
