/*
 * Empty marker interface implemented by ResultBase and therefore by its subclasses.
 */
package com.b.device.result;

public interface ResultMarker {

}
