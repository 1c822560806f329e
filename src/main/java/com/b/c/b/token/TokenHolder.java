/*
 * Wraps a single token string, exposed read-only through getToken.
 */
package com.b.c.b.token;

public class TokenHolder {

    private String token;

    public String getToken() {
        return token;
    }

}
