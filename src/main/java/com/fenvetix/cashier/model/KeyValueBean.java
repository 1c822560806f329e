/*
 * Plain holder with public key, value and two untyped payload fields.
 */
package com.fenvetix.cashier.model;

public class KeyValueBean{
	public Object rawValue;
	public Object extraValue;
	
	public String key,value;
}
