/*
 * Holds a resume reply on top of the common DnAck fields, with every resume item kept as a raw
 * String behind a plain getter and setter. No value is parsed, checked or converted here, so
 * dates, numbers and flags reach callers exactly as they were set, and null is passed through
 * unchanged. Items that end in "isopen" sit next to the value they are named after, but nothing in
 * this class links the two.
 */
package cn.pelnevik.cailianshe.me;

import cn.pelnevik.cailianshe.framework.common.DnAck;

public class DnMyResumeProtocol extends DnAck {

    /**
     * Kept as text; any coded value for this item is left for the caller to interpret.
     */
    private String sex;

    private String photo;

    /**
     * Both ischecked and state are strings, so any comparison against them must be a string
     * comparison.
     */
    private String ischecked;

    private String state;

    private String name;

    /**
     * A separate string beside name; this class never reads it when name is read or set.
     */
    private String nameisopen;

    /**
     * Dates such as birth and graduatedate are strings with no format enforced here.
     */
    private String birth;

    private String educationbg;

    private String school;

    private String graduatedate;

    private String major;

    /**
     * hight is kept as text, so any unit or number format is decided by whoever fills it.
     */
    private String hight;

    private String hometown;

    private String marriage;

    private String goodat;

    private String politicstatus;

    private String industry;

    private String city;

    private String property;

    /**
     * Salary values stay strings; converting them to numbers, and handling null or non-numeric
     * text, is up to the caller.
     */
    private String currentsalary;

    private String expectsalary;

    /**
     * educationep and workep are single strings, so any list of entries has to be packed into one
     * text value.
     */
    private String educationep;

    private String workep;

    private String englishlevel;

    private String computerlevel;

    private String workcerti;

    private String awardcerti;

    private String selfevaluate;

    /**
     * Each contact item (phonenum, qq, email) is followed by its own "isopen" string, and every
     * one of them is stored independently.
     */
    private String phonenum;

    private String phoneisopen;

    private String qq;

    private String qqisopen;

    private String email;

    private String emailisopen;

    /**
     * Every accessor below only reads or replaces one field, with no trimming or validation, so
     * setting null clears the item.
     */
    public String getSex() {
        return sex;
    }

    public void setSex(final String sex) {
        this.sex = sex;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(final String photo) {
        this.photo = photo;
    }

    public String getIschecked() {
        return ischecked;
    }

    public void setIschecked(final String ischecked) {
        this.ischecked = ischecked;
    }

    public String getState() {
        return state;
    }

    public void setState(final String state) {
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getNameisopen() {
        return nameisopen;
    }

    public void setNameisopen(final String nameisopen) {
        this.nameisopen = nameisopen;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(final String birth) {
        this.birth = birth;
    }

    public String getEducationbg() {
        return educationbg;
    }

    public void setEducationbg(final String educationbg) {
        this.educationbg = educationbg;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(final String school) {
        this.school = school;
    }

    public String getGraduatedate() {
        return graduatedate;
    }

    public void setGraduatedate(final String graduatedate) {
        this.graduatedate = graduatedate;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(final String major) {
        this.major = major;
    }

    public String getHight() {
        return hight;
    }

    public void setHight(final String hight) {
        this.hight = hight;
    }

    public String getHometown() {
        return hometown;
    }

    public void setHometown(final String hometown) {
        this.hometown = hometown;
    }

    public String getMarriage() {
        return marriage;
    }

    public void setMarriage(final String marriage) {
        this.marriage = marriage;
    }

    public String getGoodat() {
        return goodat;
    }

    public void setGoodat(final String goodat) {
        this.goodat = goodat;
    }

    public String getPoliticstatus() {
        return politicstatus;
    }

    public void setPoliticstatus(final String politicstatus) {
        this.politicstatus = politicstatus;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(final String industry) {
        this.industry = industry;
    }

    public String getCity() {
        return city;
    }

    public void setCity(final String city) {
        this.city = city;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(final String property) {
        this.property = property;
    }

    public String getCurrentsalary() {
        return currentsalary;
    }

    public void setCurrentsalary(final String currentsalary) {
        this.currentsalary = currentsalary;
    }

    public String getExpectsalary() {
        return expectsalary;
    }

    public void setExpectsalary(final String expectsalary) {
        this.expectsalary = expectsalary;
    }

    public String getEducationep() {
        return educationep;
    }

    public void setEducationep(final String educationep) {
        this.educationep = educationep;
    }

    public String getWorkep() {
        return workep;
    }

    public void setWorkep(final String workep) {
        this.workep = workep;
    }

    public String getEnglishlevel() {
        return englishlevel;
    }

    public void setEnglishlevel(final String englishlevel) {
        this.englishlevel = englishlevel;
    }

    public String getComputerlevel() {
        return computerlevel;
    }

    public void setComputerlevel(final String computerlevel) {
        this.computerlevel = computerlevel;
    }

    public String getWorkcerti() {
        return workcerti;
    }

    public void setWorkcerti(final String workcerti) {
        this.workcerti = workcerti;
    }

    public String getAwardcerti() {
        return awardcerti;
    }

    public void setAwardcerti(final String awardcerti) {
        this.awardcerti = awardcerti;
    }

    public String getSelfevaluate() {
        return selfevaluate;
    }

    public void setSelfevaluate(final String selfevaluate) {
        this.selfevaluate = selfevaluate;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public void setPhonenum(final String phonenum) {
        this.phonenum = phonenum;
    }

    public String getPhoneisopen() {
        return phoneisopen;
    }

    public void setPhoneisopen(final String phoneisopen) {
        this.phoneisopen = phoneisopen;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(final String qq) {
        this.qq = qq;
    }

    public String getQqisopen() {
        return qqisopen;
    }

    public void setQqisopen(final String qqisopen) {
        this.qqisopen = qqisopen;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public String getEmailisopen() {
        return emailisopen;
    }

    public void setEmailisopen(final String emailisopen) {
        this.emailisopen = emailisopen;
    }

}
