/*
 * Adds card details to TradeInfo. The setters normalize the card name and turn a one-letter type
 * code into a display label.
 */
package com.fenvetix.cashier.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class CardInfo extends TradeInfo implements Serializable {

	private String cardType;
	private String cardName;
	private String queriedCardNo;

	public void setCardName(String name) {
		// A null name is stored as empty, so the contains check below cannot fail.
		if(name==null) name="";
		// keep only the part before a parenthesized suffix
		if(name.contains("(")){
			// For example, "Gold(VIP)" is stored as "Gold", cut at the first "(".
			this.cardName = name.substring(0, name.indexOf("("));
		}else{
			this.cardName=name;
		}
		
	}

	public void setQueriedCardNo(String no) {
		this.queriedCardNo = no;
	}

	public void setCardType(String type){
		// Only "C" (credit card label) and "D" (debit card label) change the field. Any other code
		// keeps the previous value, which is null at first.
		if("C".equals(type))this.cardType="信用卡";
		else if("D".equals(type))this.cardType="借记卡";
	}
	
	public String getCardName() {
		return cardName;
	}


	public String getQueriedCardNo() {
		return queriedCardNo;
	}

	public String getCardTypeName() {
        return this.cardType;
    }

}
