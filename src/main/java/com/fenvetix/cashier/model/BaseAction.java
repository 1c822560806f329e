/*
 * Abstract base whose subclasses each supply text through describe().
 */
package com.fenvetix.cashier.model;

public abstract class BaseAction {

	public abstract String describe();

}
