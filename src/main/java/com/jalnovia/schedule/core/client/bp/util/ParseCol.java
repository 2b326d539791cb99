/*
 * Mutable value for one parsed column: its colId, its string value and a flag for whether it is a
 * key.
 */
package com.jalnovia.schedule.core.client.bp.util;

public class ParseCol{
	
	/**
	 * The false initializer is always overwritten, because the only constructor assigns isKey.
	 */
	private boolean isKey=false; //默认key为false
	
	private long colId;
	
	private String value;
	
	public ParseCol(boolean isKey,long colId,String value){
		this.isKey=isKey;
		this.colId=colId;
		this.value=value;
	}

	public long getColId() {
		return colId;
	}

	public boolean isIsKey() {
		return isKey;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setIsKey(boolean isKey) {
		this.isKey = isKey;
	}

	public void setColId(long colId) {
		this.colId = colId;
	}
	

}
