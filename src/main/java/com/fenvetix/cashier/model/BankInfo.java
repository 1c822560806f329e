/*
 * Adds a bank name and a bank code to the trade fields inherited from TradeInfo. Both start as
 * empty strings.
 */
package com.fenvetix.cashier.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class BankInfo extends TradeInfo implements Serializable {

	private String bankName="";
	private String bankCode="";
	
	public void setBankName(String name){
		bankName=name;
	}
	
	public void setBankCode(String code){
		bankCode=code;
	}
	
	public String getBankName(){
		return bankName;
	}
	
	public String getBankCode(){
		return bankCode;
	}
}
