/*
 * Plain mutable holder with getters and setters. Being Serializable, whole records can be passed
 * as intent extras.
 */
package com.mivadex.longtiku.bean;

import java.io.Serializable;

/**
 * Serializable record of one collected (favourite) chapter of a tiku: the tiku (questionID),
 * the chapter (chapterID), its type name, how many questions are collected and when.
 */
public class CollectBean implements Serializable {

	/**
	 * A fixed version id keeps serialized records readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String questionID;
	private String chapterID;
	/**
	 * singleId and isBuy can be set but have no getter here.
	 */
	private String singleId;
	private String isBuy;
	private String typeName;
	/**
	 * The collected-question count is an int, unlike the string ids, and is 0 until set.
	 */
	private int collCount;
	/**
	 * The time is kept as text, in whatever form the caller sets.
	 */
	private String startTime;

	public String getQuestionID() {
		return questionID;
	}

	public void setQuestionID(String questionID) {
		this.questionID = questionID;
	}

	public String getChapterID() {
		return chapterID;
	}

	public void setChapterID(String chapterID) {
		this.chapterID = chapterID;
	}

	public void setSingleId(String singleId) {
		this.singleId = singleId;
	}

	public void setIsBuy(String isBuy) {
		this.isBuy = isBuy;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getCollCount() {
		return collCount;
	}

	public void setCollCount(int collCount) {
		this.collCount = collCount;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
}
