/*
 * Final subclass of Registry that adds only a static Registry field, initially null.
 */
package com.telvirix;

import com.b.registry.Registry;

public final class BridgeSettings extends Registry{
    private static Registry sharedSettings = null;
    
}
