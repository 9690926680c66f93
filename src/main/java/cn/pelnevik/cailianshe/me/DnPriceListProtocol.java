/*
 * Holds a price-list reply on top of the common DnAck fields: one string for each of five periods
 * (month, twomonths, season, halfyear, year), with plain accessors.
 */
package cn.pelnevik.cailianshe.me;

import cn.pelnevik.cailianshe.framework.common.DnAck;

public class DnPriceListProtocol extends DnAck {

    /**
     * Prices are stored as text; turning them into numbers and handling null is the caller's job.
     */
    private String month;

    private String twomonths;

    private String season;

    private String halfyear;

    private String year;

    public String getMonth() {
        return month;
    }

    public void setMonth(final String month) {
        this.month = month;
    }

    public String getTwomonths() {
        return twomonths;
    }

    public void setTwomonths(final String twomonths) {
        this.twomonths = twomonths;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(final String season) {
        this.season = season;
    }

    public String getHalfyear() {
        return halfyear;
    }

    public void setHalfyear(final String halfyear) {
        this.halfyear = halfyear;
    }

    public String getYear() {
        return year;
    }

    public void setYear(final String year) {
        this.year = year;
    }

}
