/*
 * One class serves both as a single image and as the response wrapper, whose starts list holds
 * further StartBean items. id has a setter but no getter here.
 */
package com.mivadex.longtiku.bean;

import java.util.ArrayList;

/**
 * One start-screen image (id, picture address, type). The bean the parser returns also carries the
 * server's result code (run_number) and the list of images (starts).
 */
public class StartBean {

	private int run_number;
	private String id;
	private String pic;
	private String type;
	private ArrayList<StartBean> starts;

	public int getRun_number() {
		return run_number;
	}

	public void setRun_number(int run_number) {
		this.run_number = run_number;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Returns the list itself, not a copy, so a change a caller makes to it is seen by every
	 * holder of this bean.
	 */
	public ArrayList<StartBean> getStarts() {
		return starts;
	}

	public void setStarts(ArrayList<StartBean> starts) {
		this.starts = starts;
	}
}
