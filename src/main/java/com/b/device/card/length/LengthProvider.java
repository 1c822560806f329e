/*
 * Module handle that reports an integer length through getLength.
 */
package com.b.device.card.length;

import com.b.device.ModuleHandle;

public interface LengthProvider extends ModuleHandle {

    public int getLength();

}
