package com.fenvetix.cashier.security;

/**
 * The PIN block sent with a trade: the reader encrypts it already in the ISO 9564 format asked for, so the block is
 * only brought to whole 8-byte blocks of hex (left-padded with zeros).
 */
public class PinBlockBuilder {

    public static PinBlockBuilder of(int format) {
        return new PinBlockBuilder();
    }

    public String build(String pinBlock) {
        StringBuilder block = new StringBuilder(pinBlock == null ? "" : pinBlock);
        while (block.length() % 16 != 0) {
            block.insert(0, '0');
        }
        return block.toString();
    }
}
