/*
 * A Serializable record filled through setters. Only id, name, typeName, paperType and classTypeID
 * can be read back here. isBuy, time, count, paperAnserNum, allowVideoNum and pic have setters
 * only, so their values travel with the object when it is serialized but are not readable through
 * this class.
 */
package com.mivadex.longtiku.bean;

import java.io.Serializable;

/**
 * Serializable record of one paper (the fifth level of the tiku tree) handed to the screens that
 * do it: id, name, paper type and type name, with the free-use limits and the purchase flag.
 */
public class TiKuFivethLevelBean implements Serializable {

	/**
	 * Fixing serialVersionUID at 1L keeps serialized instances compatible while field changes stay
	 * compatible; without it the JVM computes an id from the class structure.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String typeName;
	private String paperType;
	private String classTypeID;
	private String isBuy;
	private String time;
	private String count;
	private String paperAnserNum;
	private String allowVideoNum;
	private String pic;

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

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getPaperType() {
		return paperType;
	}

	public void setPaperType(String paperType) {
		this.paperType = paperType;
	}

	public String getClassTypeID() {
		return classTypeID;
	}

	public void setClassTypeID(String classTypeID) {
		this.classTypeID = classTypeID;
	}

	public void setIsBuy(String isBuy) {
		this.isBuy = isBuy;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setPaperAnserNum(String paperAnserNum) {
		this.paperAnserNum = paperAnserNum;
	}

	public void setAllowVideoNum(String allowVideoNum) {
		this.allowVideoNum = allowVideoNum;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
