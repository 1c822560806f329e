/*
 * Length form values: FIXED, SCOPE or VAR.
 */
package com.b.device.tlv;

public enum LengthForm {

    FIXED, SCOPE, VAR

}
