/*
 * A mutable holder filled through setters, with no logic. Besides tkUserid it carries userId,
 * which is a separate field, plus user_key, nickName, friendId and headpic, each with both
 * accessors.
 */
package com.mivadex.longtiku.bean;

/**
 * The user the login, register and auto-login services return. run_number is the server's
 * result code. tkUserid is the tiku user id the app keeps as the logged-in user.
 */
public class UserBean {

	/**
	 * run_number is 0 until setRun_number is called, and the string fields are null until set.
	 */
	private int run_number;
	private String user_key;
	private String tkUserid;
	private String userId;
	private String nickName;
	private String friendId;
	private String headpic;

	public int getRun_number() {
		return run_number;
	}

	public void setRun_number(int run_number) {
		this.run_number = run_number;
	}

	public String getUser_key() {
		return user_key;
	}

	public void setUser_key(String user_key) {
		this.user_key = user_key;
	}

	public String getTkUserid() {
		return tkUserid;
	}

	public void setTkUserid(String tkUserid) {
		this.tkUserid = tkUserid;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}
}
