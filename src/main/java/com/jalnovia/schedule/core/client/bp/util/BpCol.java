/*
 * Plain holder for one column's position and text, together with the long ids and business
 * parameter it carries. Nothing is validated, so ints and longs read 0 and strings read null until
 * set.
 */
package com.jalnovia.schedule.core.client.bp.util;

/**
 * 一条数据行中的一列，交给业务处理类
 */
public class BpCol {

	private int position;
	private String value;
	private long dataId;
	private long dataLineId;
	private String busiPara;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public long getDataId() {
		return dataId;
	}

	public void setDataId(long dataId) {
		this.dataId = dataId;
	}

	public long getDataLineId() {
		return dataLineId;
	}

	public void setDataLineId(long dataLineId) {
		this.dataLineId = dataLineId;
	}

	public String getBusiPara() {
		return busiPara;
	}

	public void setBusiPara(String busiPara) {
		this.busiPara = busiPara;
	}
}
