/*
 * Holds one stored column value of one data line. It is linked to its line by dataLineId, to its
 * batch by dataId and to a column definition by colId. BpDao saves lists of these with
 * saveBpDataCol and sets their state per line with updateBpDataColState.
 */
package com.jalnovia.schedule.core.entity;

import java.util.Date;

/**
 * 订单数据列对象
 */
public class DataColBean {

	
	/**
	 * class AIOS_ST_DATA_COL.DATA_COL_ID
	 */
	private long dataColId;

	/**
	 * 状态 N不可用  Y 可用
	 * class AIOS_ST_DATA_COL.STATE
	 */
	private String state;

	/**
	 * class AIOS_ST_DATA_COL.DATA_ID
	 */
	private long dataId;

	/**
	 * class AIOS_ST_DATA_COL.UPDATE_DATE
	 */
	private Date updateDate;

	/**
	 * class AIOS_ST_DATA_COL.DATA_LINE_ID
	 */
	private long dataLineId;
	
	/**
	 * 备注
	 * class AIOS_ST_DATA_COL.REMARKS
	 */
	private String remarks;

	/**
	 * 列值
	 * class AIOS_ST_DATA_COL.COL_VALUE
	 */
	private String colValue;

	/**
	 * 存储在BpCol里面相对应值的colId
	 * <p>
	 * 表模型主键字段,录入批量导入的Excel和EXCEL 列映射表时，需要关联第二个TAB  定制表字段映射
	 * 这个操作校验有选取的那些字段是非空
	 * class AIOS_ST_DATA_COL.COL_ID
	 */
	private long colId;

	
	/**
	 * class AIOS_ST_DATA_COL.CREATE_DATE
	 */
	private Date createDate;

	public long getDataColId() {
		return dataColId;
	}

	public void setDataColId(long dataColId) {
		this.dataColId = dataColId;
	}

	/**
	 * Any string is accepted; the Y and N values noted on the field are not checked.
	 */
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * This shared dataId lets a whole batch's columns be copied to history and deleted together
	 * through saveBpDataColHis and deleteBpDataCol.
	 */
	public long getDataId() {
		return dataId;
	}

	public void setDataId(long dataId) {
		this.dataId = dataId;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	/**
	 * A long here, while BpDao.updateBpDataColState takes a line id as a String, so callers
	 * convert.
	 */
	public long getDataLineId() {
		return dataLineId;
	}

	public void setDataLineId(long dataLineId) {
		this.dataLineId = dataLineId;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	/**
	 * Kept as text whatever the column holds; any parsing is left to the code that reads it.
	 */
	public String getColValue() {
		return colValue;
	}

	public void setColValue(String colValue) {
		this.colValue = colValue;
	}

	public long getColId() {
		return colId;
	}

	public void setColId(long colId) {
		this.colId = colId;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

}
