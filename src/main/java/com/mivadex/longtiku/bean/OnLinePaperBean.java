/*
 * A mutable record filled field by field through setters, with every value, count and index
 * included, kept as a string.
 */
package com.mivadex.longtiku.bean;

/**
 * One paper of an online tiku as the online database keeps it: the tiku (tiku_id), the paper,
 * its question group (typeNameTow), its count and the saved progress index.
 */
public class OnLinePaperBean {

	private String tiku_id;
	private String paperID;
	private String typeNameTow;
	private String count;
	/**
	 * Being a String, index must be parsed before it is used as a number, and it is null until
	 * setIndex is called.
	 */
	private String index;
	private String name;
	private String chapterType;
	private String chapterTypeName;

	public String getTiku_id() {
		return tiku_id;
	}

	public void setTiku_id(String tiku_id) {
		this.tiku_id = tiku_id;
	}

	public String getPaperID() {
		return paperID;
	}

	public void setPaperID(String paperID) {
		this.paperID = paperID;
	}

	public String getTypeNameTow() {
		return typeNameTow;
	}

	public void setTypeNameTow(String typeNameTow) {
		this.typeNameTow = typeNameTow;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getChapterType() {
		return chapterType;
	}

	public void setChapterType(String chapterType) {
		this.chapterType = chapterType;
	}

	/**
	 * chapterTypeName has a getter but no setter in this class, so unless it is filled by other
	 * means it reads null.
	 */
	public String getChapterTypeName() {
		return chapterTypeName;
	}
}
