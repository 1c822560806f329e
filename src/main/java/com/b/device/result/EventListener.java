/*
 * Empty callback type handed to the manager factory and to operations that report events.
 */
package com.b.device.result;

public interface EventListener {

}
