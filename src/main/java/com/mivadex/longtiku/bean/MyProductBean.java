/*
 * Mutable row model pairing an OffLineTikuBean with an int product type and a show-delete flag.
 */
package com.mivadex.longtiku.bean;

/**
 * One row of the "my banks" list: the downloaded tiku, its product type and whether the row
 * shows its delete control.
 */
public class MyProductBean {

	/**
	 * type is 0 until setType is called.
	 */
	private int type;
	private OffLineTikuBean tikubean;
	/**
	 * Defaults to false, so a new row hides its delete control until set.
	 */
	private boolean deleteshow;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public OffLineTikuBean getTikubean() {
		return tikubean;
	}

	public void setTikubean(OffLineTikuBean tikubean) {
		this.tikubean = tikubean;
	}

	public boolean isDeleteshow() {
		return deleteshow;
	}

	public void setDeleteshow(boolean deleteshow) {
		this.deleteshow = deleteshow;
	}
}
