package com.jalnovia.schedule.core.entity;

/**
 * 工单接口参数映射对象
 */
public class DataBusiParaBean  {

	/**
	 * class AIOS_ST_DATA_BUSI_PARA.PARA_ID
	 */
	private long paraId;
	
	/**
	 * class AIOS_ST_DATA_BUSI_PARA.SERIAL_NO
	 */
	private String serialNo;
	
	/**
	 * class AIOS_ST_DATA_BUSI_PARA.STATE
	 */
	private String state;
	
	/**
	 * class AIOS_ST_DATA_BUSI_PARA.REMARKS
	 */
	private String remarks;
	
	/**
	 * 存放用户服务属性参数
	 * CLASS AIOS_ST_DATA_BUSI_PARA.PARA_VAL1 CODE VARCHAR2 1024 地市代码
	 */
	private String paraVal1;
	
	/**
	 * 存放用户服务属性参数
	 * CLASS AIOS_ST_DATA_BUSI_PARA.PARA_VAL2 CODE VARCHAR2 1024 区县代码
	 */
	private String paraVal2;
	
	/**
	 * 存放用户服务属性参数
	 * CLASS AIOS_ST_DATA_BUSI_PARA.PARA_VAL3 CODE VARCHAR2 1024 客户订单属性编码
	 */
	private String paraVal3;
	
	/**
	 * 存放用户服务属性参数
	 * CLASS AIOS_ST_DATA_BUSI_PARA.PARA_VAL4 CODE VARCHAR2 1024 联系人姓名
	 */
	private String paraVal4;
	
	/**
	 * 存放用户服务属性参数
	 * CLASS AIOS_ST_DATA_BUSI_PARA.PARA_VAL5 CODE VARCHAR2 1024 联系人电话
	 */
	private String paraVal5;
	
	/**
	 * 存放用户服务属性参数
	 * CLASS AIOS_ST_DATA_BUSI_PARA.PARA_VAL6 CODE VARCHAR2 1024 联系人地址
	 */
	private String paraVal6;
	
	/**
	 * 存放用户服务属性参数
	 * <pre>
	 * CLASS AIOS_ST_DATA_BUSI_PARA.PARA_VAL7
	 * CODE
	 * VARCHAR2
	 * 1024
	 * 客户属性编码
	 * </pre>
	 */
	private String paraVal7;
	
	/**
	 * 存放用户服务属性参数
	 * <pre>
	 * CLASS AIOS_ST_DATA_BUSI_PARA.PARA_VAL8
	 * CODE
	 * VARCHAR2
	 * 1024
	 * 客户属性级别编码
	 * </pre>
	 */
	private String paraVal8;

	/**
	 * paraId is a primitive long, so an unset ID reads as 0.
	 */
	public long getParaId() {
		return paraId;
	}

	public void setParaId(long paraId) {
		this.paraId = paraId;
	}

	/**
	 * serialNo is one of three keys BpDao uses to find business parameters, alongside fileId and
	 * dataId.
	 */
	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	/**
	 * Each paraValN column note gives VARCHAR2 1024, so a longer value will not fit its column.
	 * The meaning of each slot is fixed by its number, 1 through 8.
	 */
	public String getParaVal1() {
		return paraVal1;
	}

	public void setParaVal1(String paraVal1) {
		this.paraVal1 = paraVal1;
	}

	public String getParaVal2() {
		return paraVal2;
	}

	public void setParaVal2(String paraVal2) {
		this.paraVal2 = paraVal2;
	}

	public String getParaVal3() {
		return paraVal3;
	}

	public void setParaVal3(String paraVal3) {
		this.paraVal3 = paraVal3;
	}

	public String getParaVal4() {
		return paraVal4;
	}

	public void setParaVal4(String paraVal4) {
		this.paraVal4 = paraVal4;
	}

	public String getParaVal5() {
		return paraVal5;
	}

	public void setParaVal5(String paraVal5) {
		this.paraVal5 = paraVal5;
	}

	public String getParaVal6() {
		return paraVal6;
	}

	public void setParaVal6(String paraVal6) {
		this.paraVal6 = paraVal6;
	}

	public String getParaVal7() {
		return paraVal7;
	}

	public void setParaVal7(String paraVal7) {
		this.paraVal7 = paraVal7;
	}

	public String getParaVal8() {
		return paraVal8;
	}

	public void setParaVal8(String paraVal8) {
		this.paraVal8 = paraVal8;
	}

}
