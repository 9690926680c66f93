/*
 * Plain data classes for the news list reply: a list of items, each with its content, time,
 * labels, related projects, downloadable files, contact email, and read and remark counts. They
 * are read and written only through getters and setters.
 */
package cn.pelnevik.cailianshe.homepage;

import java.io.Serializable;
import java.util.List;

import cn.pelnevik.cailianshe.framework.common.DnAck;

public class DnNewsListProtocol extends DnAck {
	/**
	 * Null until set; getData returns this same list.
	 */
	private List<NewsData> data;

	public List<NewsData> getData() {
		return data;
	}

	public void setData(List<NewsData> data) {
		this.data = data;
	}

	public static class NewsData {
		private long newsid;
		private String newscontent;
		private String newstime;
		private List<NewsLabel> newslabel;
		private List<Project> project;
		private String projectname;
		/**
		 * DownloadListActivity receives a list of these as a Serializable extra.
		 */
		private List<NewsDownloadClass> download;
		private String email;
		/**
		 * Read and remark counts are 0 when never set.
		 */
		private int readnum;
		private int remarknum;

		public long getNewsid() {
			return newsid;
		}

		public void setNewsid(long newsid) {
			this.newsid = newsid;
		}

		public String getNewscontent() {
			return newscontent;
		}

		public void setNewscontent(String newscontent) {
			this.newscontent = newscontent;
		}

		public String getNewstime() {
			return newstime;
		}

		public void setNewstime(String newstime) {
			this.newstime = newstime;
		}

		public List<NewsLabel> getNewslabel() {
			return newslabel;
		}

		public void setNewslabel(List<NewsLabel> newslabel) {
			this.newslabel = newslabel;
		}

		public List<Project> getProject() {
			return project;
		}

		public void setProject(List<Project> project) {
			this.project = project;
		}

		public String getProjectname() {
			return projectname;
		}

		public void setProjectname(String projectname) {
			this.projectname = projectname;
		}

		public List<NewsDownloadClass> getDownload() {
			return download;
		}

		public void setDownload(List<NewsDownloadClass> download) {
			this.download = download;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public int getReadnum() {
			return readnum;
		}

		public void setReadnum(int readnum) {
			this.readnum = readnum;
		}

		public int getRemarknum() {
			return remarknum;
		}

		public void setRemarknum(int remarknum) {
			this.remarknum = remarknum;
		}

		/**
		 * One label, holding only its name.
		 */
		public static class NewsLabel {
			private String labelname;

			public String getLabelname() {
				return labelname;
			}

			public void setLabelname(String labelname) {
				this.labelname = labelname;
			}
		}

		/**
		 * Serializable, so a project can be put into an Intent or Bundle; NewsData and NewsLabel
		 * are not.
		 */
		public static class Project implements Serializable {
			private String name;
			private String content;

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getContent() {
				return content;
			}

			public void setContent(String content) {
				this.content = content;
			}
		}

		/**
		 * Adds nothing to Project; the same fields under another type.
		 */
		public static class NewsProject extends Project {
		}
	}
}
