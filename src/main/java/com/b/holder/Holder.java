/*
 * Abstract class holding a private static instance field that starts as null, with no other
 * members.
 */
package com.b.holder;

public abstract class Holder {

    private static Holder instance = null;

}
