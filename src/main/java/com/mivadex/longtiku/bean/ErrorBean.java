/*
 * Plain mutable holder with getters and setters. Being Serializable, whole records can be passed
 * as intent extras.
 */
package com.mivadex.longtiku.bean;

import java.io.Serializable;

/**
 * Serializable record of one chapter of a tiku with wrongly answered questions: the tiku
 * (questionID), the chapter (chapterID), its type name, the error count and when.
 */
public class ErrorBean implements Serializable {

	/**
	 * A fixed version id keeps serialized records readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String questionID;
	private String chapterID;
	/**
	 * isBuy can be set but has no getter here.
	 */
	private String isBuy;
	private String typeName;
	/**
	 * The error count is an int and is 0 until setErrCount is called.
	 */
	private int errCount;
	/**
	 * The time is kept as text, as set by the caller.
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

	public void setIsBuy(String isBuy) {
		this.isBuy = isBuy;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getErrCount() {
		return errCount;
	}

	public void setErrCount(int errCount) {
		this.errCount = errCount;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
}
