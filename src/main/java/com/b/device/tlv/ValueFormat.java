/*
 * Value format of a TLV element: BINARY, COMPRESSED_NUMBERIC, NUMERIC or TEXT.
 */
package com.b.device.tlv;

public enum ValueFormat {

    BINARY, COMPRESSED_NUMBERIC, NUMERIC, TEXT

}
