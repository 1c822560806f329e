/*
 * Describes one TLV field: tag number, value format, length, offset, maximum length, and whether
 * it is required or fixed.
 */
package com.b.device.tlv;

public interface TlvElement {

    public int getTagNumber();

    public ValueFormat getDataType();

    public int getLength();

    public int getOffset();

    public int getMaxLength();

    public boolean isRequired();

    public boolean isFixed();

}
