/*
 * Holds one menu entry: icon address, flag, module name, button id, display name and the list of
 * DoTikuQuemMenuClassTypeBean entries beneath it. It can be built empty and filled through
 * setters, or built in one call with all six values.
 */
package com.mivadex.longtiku.bean;

import java.util.List;

public class DoTikuQuemMenuBean {
	/**
	 * 项目icon地址
	 */
	private String imgURL;
	private String flag;
	private String ModuleName;
	private String MenuManageButtonID;
	private String name;
	private List<DoTikuQuemMenuClassTypeBean> data;

	public DoTikuQuemMenuBean() {

	}

	/**
	 * Stores the given list reference as is, so later changes to the caller's list show up through
	 * getData.
	 */
	public DoTikuQuemMenuBean(String imgURL, String flag, String moduleName, String menuManageButtonID, String name,
			List<DoTikuQuemMenuClassTypeBean> data) {
		super();
		this.imgURL = imgURL;
		this.flag = flag;
		this.ModuleName = moduleName;
		this.MenuManageButtonID = menuManageButtonID;
		this.name = name;
		this.data = data;
	}

	public String getImgURL() {
		return imgURL;
	}

	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getModuleName() {
		return ModuleName;
	}

	public void setModuleName(String moduleName) {
		this.ModuleName = moduleName;
	}

	public String getMenuManageButtonID() {
		return MenuManageButtonID;
	}

	public void setMenuManageButtonID(String menuManageButtonID) {
		this.MenuManageButtonID = menuManageButtonID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<DoTikuQuemMenuClassTypeBean> getData() {
		return data;
	}

	public void setData(List<DoTikuQuemMenuClassTypeBean> data) {
		this.data = data;
	}

	/**
	 * Prints data through the list's own toString, which calls toString on each
	 * DoTikuQuemMenuClassTypeBean; a null list prints as "null".
	 */
	@Override
	public String toString() {
		return "DoTikuQuemMenuBean [imgURL=" + imgURL + ", flag=" + flag + ", ModuleName=" + ModuleName
				+ ", MenuManageButtonID=" + MenuManageButtonID + ", name=" + name + ", data=" + data + "]";
	}

}
