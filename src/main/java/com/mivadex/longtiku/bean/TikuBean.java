/*
 * Two constructors: an empty one for filling by setters, and a ten-argument one that stores all
 * fields in one call. Only id, name, pic, size and downum have getters. date, price, user and
 * version can only be written here. info has neither a getter nor a setter, so it is set only
 * through the constructor.
 */
package com.mivadex.longtiku.bean;

import java.io.Serializable;

/**
 * Serializable tiku record for the store pages. Unlike BookBean, price, size and version are
 * strings.
 */
public class TikuBean implements Serializable {

	/**
	 * A fixed version id keeps previously serialized objects readable across compatible edits.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String pic;
	private String date;
	private String size;
	private String downum;
	private String price;
	private String user;
	private String version;
	private String info;

	public TikuBean() {

	}

	public TikuBean(String id, String name, String pic, String date, String size, String downum,
			String price, String user, String version, String info) {
		this.id = id;
		this.name = name;
		this.pic = pic;
		this.date = date;
		this.size = size;
		this.downum = downum;
		this.price = price;
		this.user = user;
		this.version = version;
		this.info = info;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getDownum() {
		return downum;
	}

	public void setDownum(String downum) {
		this.downum = downum;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
