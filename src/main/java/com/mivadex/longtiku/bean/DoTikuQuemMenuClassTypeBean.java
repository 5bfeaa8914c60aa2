/*
 * Holds one class-type row under a menu entry: ids, a name, type fields and an exam count, all
 * kept as strings. Instances start empty or receive all seven values through the second
 * constructor.
 */
package com.mivadex.longtiku.bean;

public class DoTikuQuemMenuClassTypeBean {

	private String ClassTypeid;
	private String Name; // 章节名字
	private String Type;
	private String typeID;
	private String typeName;
	/**
	 * Kept as a string, so callers must parse it before doing arithmetic.
	 */
	private String ExamCount;
	private String PaperType;

	public DoTikuQuemMenuClassTypeBean() {

	}

	/**
	 * Parameters are assigned in declaration order; since all seven are strings, swapping two
	 * arguments still compiles but fills the wrong fields.
	 */
	public DoTikuQuemMenuClassTypeBean(String classTypeid, String Name, String Type, String typeID, String typeName,
			String examCount, String PaperType) {
		super();
		this.ClassTypeid = classTypeid;
		this.Name = Name;
		this.Type = Type;
		this.typeID = typeID;
		this.typeName = typeName;
		this.ExamCount = examCount;
		this.PaperType = PaperType;
	}

	public String getClassTypeid() {
		return ClassTypeid;
	}

	public void setClassTypeid(String classTypeid) {
		this.ClassTypeid = classTypeid;
	}

	public String getName() {
		return Name;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public String getType() {
		return Type;
	}

	public void setType(String Type) {
		this.Type = Type;
	}

	public String getTypeID() {
		return typeID;
	}

	public void setTypeID(String typeID) {
		this.typeID = typeID;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getExamCount() {
		return ExamCount;
	}

	public void setExamCount(String examCount) {
		this.ExamCount = examCount;
	}

	public String getPaperType() {
		return PaperType;
	}

	public void setPaperType(String PaperType) {
		this.PaperType = PaperType;
	}

	/**
	 * Prints all seven fields, with unset ones shown as "null".
	 */
	@Override
	public String toString() {
		return "DoTikuQuemMenuClassTypeBean [ClassTypeid=" + ClassTypeid + ", Name=" + Name + ", Type=" + Type
				+ ", typeID=" + typeID + ", typeName=" + typeName + ", ExamCount=" + ExamCount + ", PaperType="
				+ PaperType + "]";
	}

}
