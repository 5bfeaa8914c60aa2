/*
 * A mutable pair of strings with no logic; ver and path stay null until their setters run.
 */
package com.mivadex.longtiku.bean;

/**
 * One file entry of a tiku's update.xml: its version (ver) and its path in the download.
 */
public class XMLBean {

	private String ver;
	private String path;

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
