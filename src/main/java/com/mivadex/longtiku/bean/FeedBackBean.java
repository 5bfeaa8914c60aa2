/*
 * Read-only holder: every field has only a getter, so values come only from Gson's reflective
 * filling, which needs no setters.
 */
package com.mivadex.longtiku.bean;

/**
 * One reply to a user's feedback on a question. Filled by Gson from the server's ReplyList, so
 * the field names are the JSON keys. questinPlanID is the tiku id, paperID the paper and
 * questionID the single question the feedback was about.
 */
public class FeedBackBean {

	private String id;
	/**
	 * The field name must match the JSON key exactly; a renamed field would stay null after
	 * parsing.
	 */
	private String questinPlanID;
	private String paperID;
	private String questionID;
	private String title;
	/**
	 * The reply text is shown as received; a missing key leaves it null.
	 */
	private String replyContent;

	public String getId() {
		return id;
	}

	public String getQuestinPlanID() {
		return questinPlanID;
	}

	public String getPaperID() {
		return paperID;
	}

	public String getQuestionID() {
		return questionID;
	}

	public String getTitle() {
		return title;
	}

	public String getReplyContent() {
		return replyContent;
	}
}
