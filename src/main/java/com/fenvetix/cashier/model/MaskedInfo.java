/*
 * Holds a card's name, code, number, holder and channel for display. The setters store values as
 * given, and the number and holder are transformed only when read.
 */
package com.fenvetix.cashier.model;

import java.io.Serializable;

import com.fenvetix.cashier.config.AppConfig;

public class MaskedInfo implements Serializable{

	private String name = "";
	private String code = "";
	private String number = "";
	private String holder = "";
	/**
	 * The channel defaults to the cashier's channel (AppConfig.Endpoints.CHANNEL_ID) rather than "".
	 */
	private String channel = AppConfig.Endpoints.CHANNEL_ID;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	
	/**
	 * Replaces every X with *, so "6222XXXX1234" gives "6222****1234". getNumber returns the
	 * stored form.
	 */
	public String getMaskedNumber() {
		return number.replaceAll("X", "*");
	}
	public void setNumber(String number) {
		this.number = number;
	}
	
	public String getNumber() {
		return number;
	}
	public void setHolder(String holder) {
		this.holder = holder;
	}
	
	/**
	 * Upper-cases on each read; the stored holder keeps its original case.
	 */
	public String getUpperHolder() {
		return holder.toUpperCase();
	}
	
	public void setChannel(String channel){
		this.channel = channel;
	}
	
	public String getChannel(){
		return this.channel;
	}
	
}
