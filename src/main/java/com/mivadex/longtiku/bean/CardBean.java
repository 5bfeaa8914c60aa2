/*
 * Serializable record of one question in a practice card: where it sits (question bank, chapter
 * type, chapter), its id and type, two answer strings (answer and mAnswer), status strings for
 * collection, state, correctness and points, and start and end times. Several status fields start
 * as the text "0" rather than null, and a boolean tracks whether a multiple-choice answer was
 * already revealed. toString prints every field except that boolean.
 */
package com.mivadex.longtiku.bean;

import java.io.Serializable;

public class CardBean implements Serializable {

	/**
	 * Changing this version makes objects serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Only isCollect gets an initial value ("0"); every other field in this list, chapterTag
	 * included, starts null.
	 */
	private String tikuID, chapterType, chapterTypeName, chapterId, chapterName, hasParent, qID, answer, mAnswer,
			isCollect = "0", chapterTag;
	/**
	 * Likewise only point starts as "0"; startTime, endTime and typeNameTow start null.
	 */
	private String startTime, endTime, point = "0", typeNameTow;
	private String state = "0";
	private String typeName;
	private String isRight = "0";

	/**
	 * Both counts default to 0 until set.
	 */
	private int typeNum, questionNum;
	/**
	 * 这个变量是多项选择题来保持是否显示过答案的，初始值默认：未显示答案
	 */
	private boolean mutiChooseHasShowDaAn;

	public String getTikuID() {
		return tikuID;
	}

	public void setTikuID(String tikuID) {
		this.tikuID = tikuID;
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

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getHasParent() {
		return hasParent;
	}

	public void setHasParent(String hasParent) {
		this.hasParent = hasParent;
	}

	public String getqID() {
		return qID;
	}

	public void setqID(String qID) {
		this.qID = qID;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getState() {
		return state;
	}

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

	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	public int getTypeNum() {
		return typeNum;
	}

	public void setTypeNum(int typeNum) {
		this.typeNum = typeNum;
	}

	public int getQuestionNum() {
		return questionNum;
	}

	public void setQuestionNum(int questionNum) {
		this.questionNum = questionNum;
	}

	public String getIsRight() {
		return isRight;
	}

	public void setIsRight(String isRight) {
		this.isRight = isRight;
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

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getTypeNameTow() {
		return typeNameTow;
	}

	public void setTypeNameTow(String typeNameTow) {
		this.typeNameTow = typeNameTow;
	}

	public String getChapterTag() {
		return chapterTag;
	}

	public void setChapterTag(String chapterTag) {
		this.chapterTag = chapterTag;
	}

	public boolean isMutiChooseHasShowDaAn() {
		return mutiChooseHasShowDaAn;
	}

	public void setMutiChooseHasShowDaAn(boolean mutiChooseHasShowDaAn) {
		this.mutiChooseHasShowDaAn = mutiChooseHasShowDaAn;
	}

	/**
	 * Unset string fields print as "null" rather than being left out.
	 */
	@Override
	public String toString() {
		return "CardBean [tikuID=" + tikuID + ", chapterType=" + chapterType + ", chapterTypeName=" + chapterTypeName
				+ ", chapterId=" + chapterId + ", chapterName=" + chapterName + ", hasParent=" + hasParent + ", qID="
				+ qID + ", typeName=" + typeName + ", state=" + state + ", mAnswer=" + mAnswer + ", answer=" + answer
				+ ", isCollect=" + isCollect + ", typeNum=" + typeNum + ", questionNum=" + questionNum + ", isRight="
				+ isRight + ", startTime=" + startTime + ", endTime=" + endTime + ", point=" + point + ", typeNameTow="
				+ typeNameTow + ", chapterTag=" + chapterTag + "]";
	}

}
