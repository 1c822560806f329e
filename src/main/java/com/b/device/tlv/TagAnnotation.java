/*
 * Annotation carrying a tag number; with the default class retention it is not visible through
 * reflection at runtime.
 */
package com.b.device.tlv;

public @interface TagAnnotation {

    public int tagNumber();

}
