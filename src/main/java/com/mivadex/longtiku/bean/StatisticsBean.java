/*
 * A mutable record of twelve string fields, each with a getter and a setter and no logic.
 * Implementing Serializable lets an instance be written with Java serialization, for example as an
 * Intent extra. Every field is a String, which is itself Serializable, so the whole object
 * serializes.
 */
package com.mivadex.longtiku.bean;

import java.io.Serializable;

/**
 * Serializable statistics for one chapter of an online tiku: its details from the answer card
 * and the score (count), held as strings.
 */
public class StatisticsBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible field changes.
	 * Without it the runtime derives an id from the class shape, and older streams would then fail
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String tikuId;
	private String chapterID;
	private String chapterName;
	/**
	 * Like the other numbers here, count is text, so a caller parses it and must handle a null or
	 * non-numeric value itself.
	 */
	private String count;
	/**
	 * startTime and endTime are free-form strings; nothing here checks their format or that
	 * endTime comes after startTime.
	 */
	private String startTime;
	private String endTime;
	private String chapterType;
	private String chapterTypeName;
	private String paperAnserNum;
	private String allowVideoNum;
	private String isBuy;
	private String chapterTag;

	public String getTikuId() {
		return tikuId;
	}

	public void setTikuId(String tikuId) {
		this.tikuId = tikuId;
	}

	public String getChapterID() {
		return chapterID;
	}

	public void setChapterID(String chapterID) {
		this.chapterID = chapterID;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getChapterType() {
		return chapterType;
	}

	public void setChapterType(String chapterType) {
		this.chapterType = chapterType;
	}

	public String getChapterTypeName() {
		return chapterTypeName;
	}

	public void setChapterTypeName(String chapterTypeName) {
		this.chapterTypeName = chapterTypeName;
	}

	public String getPaperAnserNum() {
		return paperAnserNum;
	}

	public void setPaperAnserNum(String paperAnserNum) {
		this.paperAnserNum = paperAnserNum;
	}

	public String getAllowVideoNum() {
		return allowVideoNum;
	}

	public void setAllowVideoNum(String allowVideoNum) {
		this.allowVideoNum = allowVideoNum;
	}

	public String getIsBuy() {
		return isBuy;
	}

	public void setIsBuy(String isBuy) {
		this.isBuy = isBuy;
	}

	public String getChapterTag() {
		return chapterTag;
	}

	public void setChapterTag(String chapterTag) {
		this.chapterTag = chapterTag;
	}
}
