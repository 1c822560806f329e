/*
 * Base trade record shared by BankInfo, CardInfo, RegisterInfo and TradeDetail. It holds order,
 * amount, merchant, card, batch, trace and terminal numbers, time and date as strings, a result
 * flag and message, and an optional JSON object of extra data. Setters store values as given, and
 * getters return them unchanged. TradeInfo itself is not Serializable, so when a Serializable
 * subclass is serialized, these fields are not written. On deserialization they are rebuilt by
 * this class's no-argument constructor, with editable false, success false and the rest null.
 */
package com.fenvetix.cashier.model;

import org.json.JSONObject;

public class TradeInfo {

	private String orderId;// 订单号
	private String amount; // 总金额
	private String merchantNo;
	private String cardNo;
	private String message;
	private String batchNo; //批次号

	/**
	 * Null until setExtra is called. getExtra returns the same object, so changes made through it
	 * show here.
	 */
	private JSONObject extra = null;// 额外数据

	private String time;// 交易时间
	private String date;// 交易日期
	private String traceNo;// 流水号
	private String terminalNo;

	private boolean success;  
	private boolean editable = false;

	
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setExtra(JSONObject json){
		this.extra=json;
	}
	
	public void setSuccess(boolean success){
		this.success=success;
	}
	
	public void setMessage(String message){
		this.message=message;
	}
	
	public void setEditable(boolean editable){
		this.editable=editable;
	}
	
	public void setAmount(String amt) {
		this.amount = amt;
	}

	public String getAmount() {
		return this.amount;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return this.date;
	}

	public String getTraceNo() {
		return traceNo;
	}

	public void setTraceNo(String orderNo) {
		this.traceNo = orderNo;
	}

	public String getBatchNo() {
		return batchNo;
	}

	public void setBatchNo(String batchNo) {
		this.batchNo = batchNo;
	}

	public String getTerminalNo() {
		return terminalNo;
	}

	public void setTerminalNo(String terminalNo) {
		this.terminalNo = terminalNo;
	}

	public JSONObject getExtra() {
		return extra;
	}

	public void setMerchantNo(String merchantNo) {
		this.merchantNo = merchantNo;
	}

	public String getMerchantNo() {
		return merchantNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderId() {
		return orderId;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public boolean isEditable() {
		return editable;
	}

	
}
