/*
 * Subclass of Holder that adds only a static Holder field, initially null.
 */
package com.telvirix;

import com.b.holder.Holder;

public class BridgeCache extends Holder{

    private static Holder sharedCache = null;
    
    
    
}
