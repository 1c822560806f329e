// Stand-in for the reader vendor's TLV packet (vendor library, not in the repository): called members only.
package com.vendor.device.packet;

import java.io.ByteArrayOutputStream;

/**
 * A BER-TLV packet: each put adds one element (a one- or two-byte tag, its length, its value). A null value adds none;
 * a text of digits goes in as BCD (an odd count padded with F), other text as its bytes.
 */
public class DataPacket {
    private final ByteArrayOutputStream elements = new ByteArrayOutputStream();

    public void put(int tag, byte[] value) {
        if (value == null) {
            return;
        }
        if (tag > 0xFF) {
            elements.write(tag >> 8);
        }
        elements.write(tag);
        if (value.length > 0x7F) {
            elements.write(0x81);
        }
        elements.write(value.length);
        elements.write(value, 0, value.length);
    }

    public void put(int tag, String text) {
        if (text == null) {
            return;
        }
        if (!text.matches("\\d+")) {
            put(tag, text.getBytes());
            return;
        }
        put(tag, com.garbevia.phone.util.AesUtil.fromHex(text.length() % 2 == 0 ? text : text + "F"));
    }

    public byte[] toBytes() {
        return elements.toByteArray();
    }
}
