/*
 * Abstract class whose only member is a private static instance field, null at start.
 */
package com.b.registry;

public abstract class Registry {

    private static Registry instance = null;


}
