/*
 * Module handle that supplies a TokenHolder through getToken.
 */
package com.b.device.token;

import com.b.c.b.token.TokenHolder;
import com.b.device.ModuleHandle;

public interface TokenProvider extends ModuleHandle {

    public TokenHolder getToken();

}
