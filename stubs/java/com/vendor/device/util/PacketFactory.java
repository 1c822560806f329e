// Stand-in for the reader vendor's packet helpers (vendor library, not in the repository): called members only.
package com.vendor.device.util;

import com.vendor.device.packet.DataPacket;

import java.util.Arrays;

public class PacketFactory {

    public static DataPacket create() {
        return new DataPacket();
    }

    /** The value of the first TLV element of data. */
    public static byte[] decode(byte[] data) {
        int at = (data[0] & 0x1F) == 0x1F ? 2 : 1;
        int length = data[at] & 0xFF;
        at++;
        if (length == 0x81) {
            length = data[at++] & 0xFF;
        }
        return Arrays.copyOfRange(data, at, at + length);
    }

    /** The value of the first TLV element when the data is itself one element, else the data as it is. */
    public static byte[] decode(byte[] data, boolean element) {
        return element ? decode(data) : data;
    }

    /** value as a text of width digits, zero-padded on the left (or on the right when left is false). */
    public static String formatNumeric(int value, int width, boolean left) {
        StringBuilder text = new StringBuilder(String.valueOf(value));
        while (text.length() < width) {
            if (left) {
                text.insert(0, '0');
            } else {
                text.append('0');
            }
        }
        return text.toString();
    }
}
