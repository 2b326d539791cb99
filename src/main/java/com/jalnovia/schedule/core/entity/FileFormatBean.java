/*
 * Describes how an import file is laid out: row and column separators, an escape character and the
 * expected column count, plus formatId and state. BpDao.getBpFileFormatByTemplateCode loads one
 * per template, and its formatId then selects the column definitions through
 * getBpFileColByFormatId.
 */
package com.jalnovia.schedule.core.entity;

/**
 * 导入excel的信息
 */
public class FileFormatBean {

	/**
	 * 状态
	 * <p>
	 * class AIOS_ST_FILE_FORMAT.STATE
	 */
	private String state;

	/**
	 * class AIOS_ST_FILE_FORMAT.FORMAT_ID
	 */
	private long formatId;

	/**
	 * class AIOS_ST_FILE_FORMAT.ROW_SPLIT
	 */
	private String rowSplit;

	/**
	 * class AIOS_ST_FILE_FORMAT.COL_COUNT
	 */
	private int colCount;

	/**
	 * 列分割号
	 * <p>
	 * class AIOS_ST_FILE_FORMAT.COL_SPLIT
	 */
	private String colSplit;

	/**
	 * 转义符
	 * <p>
	 * class AIOS_ST_FILE_FORMAT.ESCAPE_CHAR
	 */
	private String escapeChar;

	/**
	 * 备注
	 * <p>
	 * class AIOS_ST_FILE_FORMAT.REMARKS
	 */
	private String remarks;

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
	 * Separators are Strings, so one may be longer than a single character; no length check is
	 * made here.
	 */
	public String getRowSplit() {
		return rowSplit;
	}

	public void setRowSplit(String rowSplit) {
		this.rowSplit = rowSplit;
	}

	/**
	 * Reads 0 when unset, and nothing ties it to the number of FileColBean rows for this format.
	 */
	public int getColCount() {
		return colCount;
	}

	public void setColCount(int colCount) {
		this.colCount = colCount;
	}

	public String getColSplit() {
		return colSplit;
	}

	public void setColSplit(String colSplit) {
		this.colSplit = colSplit;
	}

	/**
	 * A String despite naming a single character, and null when not set.
	 */
	public String getEscapeChar() {
		return escapeChar;
	}

	public void setEscapeChar(String escapeChar) {
		this.escapeChar = escapeChar;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	
	
}
