/*
 * All eleven values come in through one constructor call and only getters follow, so an instance
 * cannot change once it is built. The arguments are all strings in a fixed order, so swapping two
 * of them still compiles but stores them in the wrong fields.
 */
package com.mivadex.longtiku.bean;

/**
 * One online question as it was loaded from the server, kept so that the question need not be
 * requested again. Set once through the constructor.
 */
public class OnLineCardBean {

	private String qNO;
	private String typeName;
	private String selectAnswer;
	private String answer;
	private String mAnswer;
	private String questionContent;
	private String questionAnalysis;
	private String videoUrl;
	private String questionScore;
	private String questionContentParent;
	private String typeNameSon;

	/**
	 * Stores every argument as given with no checks, so a null passed in stays null and only shows
	 * up later through the getters.
	 */
	public OnLineCardBean(String qNO, String typeName, String selectAnswer, String answer, String mAnswer,
			String questionContent, String questionAnalysis, String videoUrl, String questionScore,
			String questionContentParent, String typeNameSon) {
		this.qNO = qNO;
		this.typeName = typeName;
		this.selectAnswer = selectAnswer;
		this.answer = answer;
		this.mAnswer = mAnswer;
		this.questionContent = questionContent;
		this.questionAnalysis = questionAnalysis;
		this.videoUrl = videoUrl;
		this.questionScore = questionScore;
		this.questionContentParent = questionContentParent;
		this.typeNameSon = typeNameSon;
	}

	public String getQNO() {
		return qNO;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getSelectAnswer() {
		return selectAnswer;
	}

	public String getAnswer() {
		return answer;
	}

	/**
	 * Named getmAnswer, not getMAnswer; it returns the mAnswer field, which is separate from
	 * answer and selectAnswer.
	 */
	public String getmAnswer() {
		return mAnswer;
	}

	public String getQuestionContent() {
		return questionContent;
	}

	public String getQuestionAnalysis() {
		return questionAnalysis;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getQuestionScore() {
		return questionScore;
	}

	public String getQuestionContentParent() {
		return questionContentParent;
	}

	public String getTypeNameSon() {
		return typeNameSon;
	}
}
