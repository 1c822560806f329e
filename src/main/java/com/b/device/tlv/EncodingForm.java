/*
 * TLV encoding form: primitive or constructed.
 */
package com.b.device.tlv;

public enum EncodingForm {

    PRIMITIVE, CONSTRUCTED

}
