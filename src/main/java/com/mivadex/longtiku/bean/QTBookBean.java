/*
 * id has a getter but no setter, so it reads 0 unless it is set by other means.
 */
package com.mivadex.longtiku.bean;

/**
 * A book whose id is a number. BookBean.equals matches it by that id.
 */
public class QTBookBean {

	private int id;

	public int getId() {
		return id;
	}
}
