/*
 * Mutable record of one transaction whose public fields are read and written directly. reset
 * returns every field except traceNo to its default.
 */
package com.fenvetix.cashier.model;

public class TransactionRecord {
	public static final int FLAG_ENABLED  = 1;
	public static final int FLAG_DISABLED = 0;
	
	public int    type;
	public String orderNo;
	
	public int    count;
	public int    limit;
	public double amount;
	public double fee;
	public String merchantName;
	public String terminalName;
	public String traceNo;
	public String cardNo;
	public String expiry;
	public String amountText;
	public String currency;
	
	public String title;
	public String description;
	public String remark;
	public String hint;
	public String extraText;
	public String batchNo;
	public int    status;
	
	/**
	 * Sets only orderNo and remark; the other strings stay null and count and limit stay 0. After
	 * reset, by contrast, the strings are empty and count and limit are -1.
	 */
	public TransactionRecord(){
		orderNo = "";
		remark = "";
	}
	
	public void reset(){
		type           = 0;
		orderNo        = "";
		
		remark         = "";
		merchantName   = "";
		terminalName   = "";
		count          = -1;
		limit          = -1;
		amount         = 0f;
		fee            = 0f;
		currency       = "";
		status         = 0;
		title          = "";
		description    = "";
		hint           = "";
		extraText      = "";
		cardNo         = "";
		expiry         = "";
		amountText     = "";
		batchNo        = "";
	}
	
	@Override
	protected void finalize() throws Throwable {
		reset();
		super.finalize();
	}
}
