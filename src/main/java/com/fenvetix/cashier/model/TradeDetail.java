/*
 * Adds a records object plus a name, code, phone and address to TradeInfo. The overridden success
 * and order-id accessors only forward to TradeInfo, so they behave exactly as inherited.
 */
package com.fenvetix.cashier.model;

import com.fenvetix.cashier.ui.phone.recordsquery.SerializableRecords;

public class TradeDetail extends TradeInfo {
	/**
	 * Starts as a fresh instance, so getRecords returns an object even if setRecords is never
	 * called.
	 */
	private SerializableRecords records = new SerializableRecords();
	private String name;
	private String code;
	private String phone;
	private String address;

	public void setRecords(SerializableRecords records) {
		this.records = records;
	}

	@Override
	public void setSuccess(boolean success) {
		super.setSuccess(success);
	}

	@Override
	public void setOrderId(String id) {
		super.setOrderId(id);
	}
	
	@Override
	public String getOrderId() {
		return super.getOrderId();
	}

	public void setAddress(String addr) {
		this.address = addr;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Override
	public boolean isSuccess() {
		return super.isSuccess();
	}

	public void setCode(String val) {
		this.code = val;
	}

	public SerializableRecords getRecords() {
		return this.records;
	}

	public void setName(String val) {
		this.name = val;
	}

	public String getName() {
		return this.name;
	}

	public String getCode() {
		return this.code;
	}

	public String getPhone() {
		return this.phone;
	}

	public String getAddress() {
		return this.address;
	}

}
