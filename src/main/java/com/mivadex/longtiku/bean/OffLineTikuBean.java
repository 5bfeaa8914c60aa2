/*
 * A plain data holder for one row of the local download list, with no logic beyond getters and
 * setters. Code that reads the table fills it through the setters, and code that shows or
 * downloads a tiku reads it back. Every number stays a string until a caller parses it. Nothing is
 * validated, so a null or non-numeric value set by a caller is kept as it is.
 */
package com.mivadex.longtiku.bean;

/**
 * One tiku in the local download list (offLine_tiku). questionID is the tiku id. All values are
 * strings as the table stores them.
 */
public class OffLineTikuBean {

	private String questionID;
	private String questionName;
	private String questionCount;
	private String questionSize;
	private String questionImage;
	/**
	 * maxImage has only a setter in this class, while questionImage has both accessors.
	 */
	private String maxImage;
	private String price;
	/**
	 * isBuy and the fields above it have no default and stay null until set, so a reader must
	 * allow for null.
	 */
	private String isBuy;
	/** "0" until a user's id is set: the row of a logged-out user. */
	private String userID = "0";
	/**
	 * Starts as "0" (not downloaded), and the download counters start as "0", so a new bean can be
	 * stored and later parsed as a fresh download.
	 */
	private String downloadState = "0";
	private String saveName;
	private String allProgress = "0";
	private String progress = "0";
	private String downloadSize = "0";
	private String zipSize = "0";
	/**
	 * isUpdate has no default, so unlike the counters above it is null until a caller sets it.
	 */
	private String isUpdate;
	/**
	 * "1" when the user's feedback on this tiku has an unread reply. It is not stored in the table.
	 */
	private String isReply = "0";
	/**
	 * position is written by callers but has no getter in this class; being an int, it starts at 0
	 * rather than null.
	 */
	private int position;

	public String getQuestionID() {
		return questionID;
	}

	public void setQuestionID(String questionID) {
		this.questionID = questionID;
	}

	public String getQuestionName() {
		return questionName;
	}

	public void setQuestionName(String questionName) {
		this.questionName = questionName;
	}

	public String getQuestionCount() {
		return questionCount;
	}

	public void setQuestionCount(String questionCount) {
		this.questionCount = questionCount;
	}

	public String getQuestionSize() {
		return questionSize;
	}

	public void setQuestionSize(String questionSize) {
		this.questionSize = questionSize;
	}

	public String getQuestionImage() {
		return questionImage;
	}

	public void setQuestionImage(String questionImage) {
		this.questionImage = questionImage;
	}

	public void setMaxImage(String maxImage) {
		this.maxImage = maxImage;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getIsBuy() {
		return isBuy;
	}

	public void setIsBuy(String isBuy) {
		this.isBuy = isBuy;
	}

	public String getUserID() {
		return userID;
	}

	/**
	 * Replacing the default "0" with a real id ties the row to that user; passing null removes the
	 * default, and getUserID then returns null.
	 */
	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(String downloadState) {
		this.downloadState = downloadState;
	}

	public String getSaveName() {
		return saveName;
	}

	public void setSaveName(String saveName) {
		this.saveName = saveName;
	}

	public String getAllProgress() {
		return allProgress;
	}

	public void setAllProgress(String allProgress) {
		this.allProgress = allProgress;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public String getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(String downloadSize) {
		this.downloadSize = downloadSize;
	}

	public String getZipSize() {
		return zipSize;
	}

	public void setZipSize(String zipSize) {
		this.zipSize = zipSize;
	}

	public String getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}

	public String getIsReply() {
		return isReply;
	}

	public void setIsReply(String isReply) {
		this.isReply = isReply;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
