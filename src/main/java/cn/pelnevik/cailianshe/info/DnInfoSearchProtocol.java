/*
 * Reply to a job-seeker search: DnAck supplies the shared acknowledgement fields, and infodata
 * carries one page of entries as InfoData records, each a flat set of String fields with getters
 * and setters.
 */
package cn.pelnevik.cailianshe.info;

import cn.pelnevik.cailianshe.framework.common.DnAck;

import java.util.List;

/**
 * Reply holding one page of job seekers.
 */
public class DnInfoSearchProtocol extends DnAck {

	/**
	 * The setter stores the given list reference and the getter returns it without copying, so
	 * changes a caller makes to the list are seen by every holder of this reply.
	 */
	private List<InfoData> infodata;

	public List<InfoData> getInfodata() {
		return infodata;
	}

	public void setInfodata(List<InfoData> infodata) {
		this.infodata = infodata;
	}

	/**
	 * One job seeker's summary.
	 */
	public static class InfoData {
		private String phone;
		private String head;
		private String school;
		private String gender;
		private String birth;
		private String major;
		private String education;
		private String property;

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getHead() {
			return head;
		}

		public void setHead(String head) {
			this.head = head;
		}

		public String getSchool() {
			return school;
		}

		public void setSchool(String school) {
			this.school = school;
		}

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public String getBirth() {
			return birth;
		}

		public void setBirth(String birth) {
			this.birth = birth;
		}

		public String getMajor() {
			return major;
		}

		public void setMajor(String major) {
			this.major = major;
		}

		public String getEducation() {
			return education;
		}

		public void setEducation(String education) {
			this.education = education;
		}

		public String getProperty() {
			return property;
		}

		public void setProperty(String property) {
			this.property = property;
		}
	}
}
