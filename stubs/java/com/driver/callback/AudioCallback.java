// Stand-in for the reader driver's audio connection callback (vendor library, not in the repository): no member is called.
package com.driver.callback;

public interface AudioCallback {
}
