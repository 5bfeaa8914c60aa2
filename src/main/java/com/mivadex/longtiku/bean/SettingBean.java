/*
 * A mutable holder with two fields: run_number reads 0 and info reads null until the setters run.
 */
package com.mivadex.longtiku.bean;

/**
 * The about or help page the settings service returns: the server's result code (run_number)
 * and the page address (info).
 */
public class SettingBean {

	private int run_number;
	private String info;

	public int getRun_number() {
		return run_number;
	}

	public void setRun_number(int run_number) {
		this.run_number = run_number;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
