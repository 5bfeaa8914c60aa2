/*
 * Mutable serializable holder with getters and setters, all fields strings. Counts, allow-flags
 * and order are kept as text exactly as they were set, and callers parse them.
 */
package com.mivadex.longtiku.bean;

import java.io.Serializable;

/**
 * Serializable record for one menu entry (chapter) of a downloaded tiku, read from the tiku's
 * own database or from the offLine_chapter table. questionID is the tiku id.
 */
public class OffLineChapterBean implements Serializable {

	/**
	 * A fixed version id keeps serialized chapters readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String chapterName;
	private String questionID;
	/**
	 * paperAnswerNum, allowVideoNum and the two allow flags are strings, so numeric checks need
	 * parsing, and null fails.
	 */
	private String paperAnswerNum;
	private String allowVideoNum;
	private String allowAllStardAnser;
	private String allowVideoAll;
	/**
	 * order is a string, so any text comparison puts "10" before "9"; sorting by number needs
	 * parsing first.
	 */
	private String order;
	private String imgURL;
	private String buttonAlterName;
	private String flag;
	/**
	 * Unlike the other fields, moduleName has a setter only.
	 */
	private String moduleName;

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getQuestionID() {
		return questionID;
	}

	public void setQuestionID(String questionID) {
		this.questionID = questionID;
	}

	public String getPaperAnswerNum() {
		return paperAnswerNum;
	}

	public void setPaperAnswerNum(String paperAnswerNum) {
		this.paperAnswerNum = paperAnswerNum;
	}

	public String getAllowVideoNum() {
		return allowVideoNum;
	}

	public void setAllowVideoNum(String allowVideoNum) {
		this.allowVideoNum = allowVideoNum;
	}

	public String getAllowAllStardAnser() {
		return allowAllStardAnser;
	}

	public void setAllowAllStardAnser(String allowAllStardAnser) {
		this.allowAllStardAnser = allowAllStardAnser;
	}

	public String getAllowVideoAll() {
		return allowVideoAll;
	}

	public void setAllowVideoAll(String allowVideoAll) {
		this.allowVideoAll = allowVideoAll;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getImgURL() {
		return imgURL;
	}

	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}

	public String getButtonAlterName() {
		return buttonAlterName;
	}

	public void setButtonAlterName(String buttonAlterName) {
		this.buttonAlterName = buttonAlterName;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	/**
	 * Setter only; the value stays in the object and is kept through serialization.
	 */
	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}
}
