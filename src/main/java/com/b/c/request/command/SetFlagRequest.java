/*
 * Carries one flag byte that inverts the boolean: 0 when accepted, 1 when not.
 */
package com.b.c.request.command;

import com.sdk.core.request.CommandRequest;

public class SetFlagRequest extends CommandRequest {

    private byte flag;

    public SetFlagRequest(boolean accepted) {
        this.flag = (byte) (accepted ? 0 : 1);
    }

}
