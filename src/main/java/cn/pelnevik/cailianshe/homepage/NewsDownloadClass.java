/*
 * Serializable holder for a downloadable item's name, price, url, filename and end, each a plain
 * String with its own getter and setter; being Serializable, an instance can be put into an Intent
 * or Bundle as one extra.
 */
package cn.pelnevik.cailianshe.homepage;

import java.io.Serializable;

public class NewsDownloadClass implements Serializable {
	private String name;
	private String price;
	private String url;
	private String filename;
	/**
	 * PaymentActivity reads extras with these same names and saves the file under filename
	 * followed by end, so end is appended as is, e.g. "report" + ".pdf" gives "report.pdf".
	 */
	private String end;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}
}
