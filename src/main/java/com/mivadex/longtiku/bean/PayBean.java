/*
 * The same class serves both as one payment method and as the wrapper of a parsed response, whose
 * pays list holds further PayBean items. Most fields are write-only here, leaving name and check
 * as the values that can be read back.
 */
package com.mivadex.longtiku.bean;

import java.util.ArrayList;

/**
 * One payment method. The bean the parser returns also carries the server's result code
 * (run_number) and the list of methods (pays).
 */
public class PayBean {

	private int run_number;
	private int id;
	private String name;
	private int enable;
	private int where;
	private int where_data;
	private int order;
	private ArrayList<PayBean> pays;
	/**
	 * check starts false and is, besides name, the only field with a getter.
	 */
	private boolean check;

	public void setRun_number(int run_number) {
		this.run_number = run_number;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}

	public void setWhere(int where) {
		this.where = where;
	}

	public void setWhere_data(int where_data) {
		this.where_data = where_data;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setPays(ArrayList<PayBean> pays) {
		this.pays = pays;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
