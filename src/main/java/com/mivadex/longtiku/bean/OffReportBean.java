/*
 * A mutable holder of three int counts that all start at 0; nothing here ties error plus right to
 * total.
 */
package com.mivadex.longtiku.bean;

/**
 * Counts for a report: questions in total, answered wrong and answered right.
 */
public class OffReportBean {

	private int total;
	private int error;
	private int right;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public int getRight() {
		return right;
	}

	public void setRight(int right) {
		this.right = right;
	}
}
