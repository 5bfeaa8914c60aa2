/*
 * Mutable serializable holder for a paper row. Most fields are strings with getters and setters,
 * while hasNext, deep and isClass have setters only.
 */
package com.mivadex.longtiku.bean;

import java.io.Serializable;

/**
 * Serializable record for one paper (or paper class) of a downloaded tiku. questionID is the
 * tiku id. Counts, times and points are held as strings, as the offLine_paper table stores them.
 */
public class OffLinePaperBean implements Serializable {

	/**
	 * A fixed version id keeps serialized papers readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String questionID;
	private String paperID;
	private String paperName;
	private String paperType;
	private String chapterName;
	private String startTime;
	private String doTime;
	/**
	 * totalPoint, collectNum and errorNum are strings, so a caller adding them must parse each,
	 * and null or empty values fail parsing.
	 */
	private String totalPoint;
	private String collectNum;
	private String errorNum;
	/**
	 * hasNext and deep are ints that default to 0 until set.
	 */
	private int hasNext;
	private int deep;
	/**
	 * Defaults to false until setIsClass is called.
	 */
	private boolean isClass;

	public String getQuestionID() {
		return questionID;
	}

	public void setQuestionID(String questionID) {
		this.questionID = questionID;
	}

	public String getPaperID() {
		return paperID;
	}

	public void setPaperID(String paperID) {
		this.paperID = paperID;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public String getPaperType() {
		return paperType;
	}

	public void setPaperType(String paperType) {
		this.paperType = paperType;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getDoTime() {
		return doTime;
	}

	public void setDoTime(String doTime) {
		this.doTime = doTime;
	}

	public String getTotalPoint() {
		return totalPoint;
	}

	public void setTotalPoint(String totalPoint) {
		this.totalPoint = totalPoint;
	}

	public String getCollectNum() {
		return collectNum;
	}

	public void setCollectNum(String collectNum) {
		this.collectNum = collectNum;
	}

	public String getErrorNum() {
		return errorNum;
	}

	public void setErrorNum(String errorNum) {
		this.errorNum = errorNum;
	}

	public void setHasNext(int hasNext) {
		this.hasNext = hasNext;
	}

	public void setDeep(int deep) {
		this.deep = deep;
	}

	public void setIsClass(boolean isClass) {
		this.isClass = isClass;
	}
}
