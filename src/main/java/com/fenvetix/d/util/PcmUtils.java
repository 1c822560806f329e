/*
 * Converts 16-bit samples to little-endian bytes, low byte first: 0x1234 becomes {0x34, 0x12}, and
 * n samples give 2n bytes.
 */
package com.fenvetix.d.util;

/**
 * Short到PCM转换
 * byte高八位低八位顺序：低字节、高字节
 * 
 */
public class PcmUtils {

    public static byte[] shortToBytes(short s) {
        byte[] buffer = new byte[2];
        buffer[0] = (byte) (s & 0xff);
        // For -1, the masked value 0xFF00 shifts to 0xFF, so both bytes are -1.
        buffer[1] = (byte) ((s & 0xff00) >> 8);
        return buffer;
    }

    public static byte[] shortArrayToBytes(short[] ary) {
        byte[] result = new byte[ary.length * 2];
        for (int i = 0; i < ary.length; i++) {
            byte[] buffer = shortToBytes(ary[i]);
            result[i * 2] = buffer[0];
            result[i * 2 + 1] = buffer[1];
        }
        return result;
    }

}
