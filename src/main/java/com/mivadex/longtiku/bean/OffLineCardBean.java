/*
 * Mutable serializable holder with a getter and setter for nearly every field, all strings except
 * the multi-choice flag. A list of these can travel in an intent extra; AnswerCardOffLineActivity
 * casts the card entries to this class and reads only getState. state, isCollect and isRight get
 * defaults at construction, and every other field stays null until it is set.
 */
package com.mivadex.longtiku.bean;

import java.io.Serializable;

/**
 * Serializable record for one question of a downloaded tiku, as the offline answer card and the
 * offLine_card table hold it. Unlike CardBean, typeNum and questionNum are strings too.
 */
public class OffLineCardBean implements Serializable {

	/**
	 * A fixed version id keeps serialized cards readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * qID, qNO and pID are kept apart from questionID and paperID; nothing in this class links
	 * them.
	 */
	private String qID;
	private String qNO;
	private String pID;
	private String typeName;
	private String typeNameSon;
	private String typeNameTow;
	private String paperID;
	private String paperName;
	private String chapterName;
	private String questionID;
	/**
	 * state, isCollect and isRight start as "0", as in CardBean, so a card with no saved row
	 * compares as unmarked.
	 */
	private String state = "0";
	/**
	 * mAnswer, answer and selectAnswer are three separate strings, each set on its own.
	 */
	private String mAnswer;
	private String answer;
	private String isCollect = "0";
	private String isRight = "0";
	private String hasParent;
	private String startTime;
	private String endTime;
	private String selectAnswer;
	private String eachOptionScore;
	private String questionContent;
	private String questionAnalysis;
	private String point;
	/**
	 * typeNum and questionNum are text, so a caller doing arithmetic must parse them, and a null
	 * or empty value fails Integer.parseInt.
	 */
	private String typeNum;
	private String questionNum;
	private String videoUrl;
	private String imgUrl;
	/**
	 * 这个变量是多项选择题来保持是否显示过答案的，初始值默认：未显示答案
	 */
	private boolean mutiChooseHasShowDaAn;

	public String getqID() {
		return qID;
	}

	public void setqID(String qID) {
		this.qID = qID;
	}

	public String getqNO() {
		return qNO;
	}

	public void setqNO(String qNO) {
		this.qNO = qNO;
	}

	public String getpID() {
		return pID;
	}

	public void setpID(String pID) {
		this.pID = pID;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeNameSon() {
		return typeNameSon;
	}

	public void setTypeNameSon(String typeNameSon) {
		this.typeNameSon = typeNameSon;
	}

	public String getTypeNameTow() {
		return typeNameTow;
	}

	public void setTypeNameTow(String typeNameTow) {
		this.typeNameTow = typeNameTow;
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

	/**
	 * The answer card colours a cell from this value: "1" answered, "2" marked, "3" both; anything
	 * else, null included, is drawn as unanswered.
	 */
	public String getState() {
		return state;
	}

	/**
	 * Setting null is allowed here but removes the "0" default, though the answer card still draws
	 * it as unanswered.
	 */
	public void setState(String state) {
		this.state = state;
	}

	public String getmAnswer() {
		return mAnswer;
	}

	public void setmAnswer(String mAnswer) {
		this.mAnswer = mAnswer;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	/**
	 * "0" by default and compared as text, so callers must set string codes, not numbers.
	 */
	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	/**
	 * Also "0" by default, so a card with no saved result counts as not right.
	 */
	public String getIsRight() {
		return isRight;
	}

	public void setIsRight(String isRight) {
		this.isRight = isRight;
	}

	public String getHasParent() {
		return hasParent;
	}

	public void setHasParent(String hasParent) {
		this.hasParent = hasParent;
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

	public String getSelectAnswer() {
		return selectAnswer;
	}

	public void setSelectAnswer(String selectAnswer) {
		this.selectAnswer = selectAnswer;
	}

	public String getEachOptionScore() {
		return eachOptionScore;
	}

	public void setEachOptionScore(String eachOptionScore) {
		this.eachOptionScore = eachOptionScore;
	}

	public String getQuestionContent() {
		return questionContent;
	}

	public void setQuestionContent(String questionContent) {
		this.questionContent = questionContent;
	}

	public String getQuestionAnalysis() {
		return questionAnalysis;
	}

	public void setQuestionAnalysis(String questionAnalysis) {
		this.questionAnalysis = questionAnalysis;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getTypeNum() {
		return typeNum;
	}

	public void setTypeNum(String typeNum) {
		this.typeNum = typeNum;
	}

	public String getQuestionNum() {
		return questionNum;
	}

	public void setQuestionNum(String questionNum) {
		this.questionNum = questionNum;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
	 * Only a setter exists; the flag is false on construction and is kept through serialization.
	 */
	public void setMutiChooseHasShowDaAn(boolean mutiChooseHasShowDaAn) {
		this.mutiChooseHasShowDaAn = mutiChooseHasShowDaAn;
	}
}
