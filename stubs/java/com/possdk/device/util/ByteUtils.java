// Stand-in for the QV30E reader SDK's byte helpers (vendor library, not in the repository): called members only.
package com.possdk.device.util;

public class ByteUtils {

    /** Upper-case hex, two digits a byte. */
    public static String toHex(byte[] bytes) {
        return com.garbevia.phone.util.AesUtil.toHex(bytes);
    }
}
