/*
 * Serializable node in a tree of book categories: each entry carries an id, name, short name and
 * count, and can hold nested BookTypeBean entries in either of two lists, bookTypes and childs,
 * which are set and read independently of each other.
 */
package com.mivadex.longtiku.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BookTypeBean implements Serializable {
	private static final long serialVersionUID = -6275715816018515883L;
	private String id;
	private String name;
	private String shortName;
	private int num;
	/**
	 * Both lists start null until set, so callers must check before iterating.
	 */
	private ArrayList<BookTypeBean> bookTypes, childs;
	private String son;
	private int run_number;

	public ArrayList<BookTypeBean> getBookTypes() {
		return bookTypes;
	}

	public void setBookTypes(ArrayList<BookTypeBean> bookTypes) {
		this.bookTypes = bookTypes;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSon() {
		return son;
	}

	public void setSon(String son) {
		this.son = son;
	}

	public ArrayList<BookTypeBean> getChilds() {
		return childs;
	}

	public void setChilds(ArrayList<BookTypeBean> childs) {
		this.childs = childs;
	}

	public int getRun_number() {
		return run_number;
	}

	public void setRun_number(int run_number) {
		this.run_number = run_number;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

}
