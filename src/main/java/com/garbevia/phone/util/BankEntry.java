/*
 * Pairs a bank code with its display name; toString returns only the name, so list widgets show
 * it.
 */
package com.garbevia.phone.util;

public class BankEntry {
	
	public String code = null;
	public String name = null;
	final LookupTables owner;
	
	
	public BankEntry(LookupTables owner, String code, String name){
		this.owner = owner;
		this.code = code;
		this.name = name;
	}
	
	public String toString(){
		return name;
	}
}
