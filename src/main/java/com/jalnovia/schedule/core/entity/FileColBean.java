/*
 * Describes one column of an import file format: its position and name in the file, a colId, a key
 * flag and a state. formatId ties it to the FileFormatBean it belongs to, and
 * BpDao.getBpFileColByFormatId returns a format's columns as a list of these.
 */
package com.jalnovia.schedule.core.entity;

/**
 * 导入excel的每一列信息
 */
public class FileColBean {

	
	/**
	 * class AIOS_ST_FILE_COL.STATE
	 */
	private String state;

	/**
	 * class AIOS_ST_FILE_COL.FORMAT_ID
	 */
	private long formatId;

	/**
	 * class AIOS_ST_FILE_COL.IS_KEY
	 */
	private String isKey;

	/**
	 * class AIOS_ST_FILE_COL.REMARKS
	 */
	private String remarks;

	/**
	 * class AIOS_ST_FILE_COL.COL_POSITION
	 */
	private int colPosition;

	/**
	 * class AIOS_ST_FILE_COL.COL_NAME
	 */
	private String colName;

	/**
	 * class AIOS_ST_FILE_COL.COL_ID
	 */
	private long colId;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public long getFormatId() {
		return formatId;
	}

	public void setFormatId(long formatId) {
		this.formatId = formatId;
	}

	/**
	 * A String flag rather than a boolean, so callers compare its text.
	 */
	public String getIsKey() {
		return isKey;
	}

	public void setIsKey(String isKey) {
		this.isKey = isKey;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	/**
	 * Nothing here checks it against FileFormatBean.colCount, so a position past the format's
	 * column count is accepted.
	 */
	public int getColPosition() {
		return colPosition;
	}

	public void setColPosition(int colPosition) {
		this.colPosition = colPosition;
	}

	public String getColName() {
		return colName;
	}

	public void setColName(String colName) {
		this.colName = colName;
	}

	public long getColId() {
		return colId;
	}

	public void setColId(long colId) {
		this.colId = colId;
	}

}
