// Stand-in for the reader driver's USB connection callback (vendor library, not in the repository): no member is called.
package com.driver.callback;

public interface UsbCallback {
}
