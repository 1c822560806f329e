// Stand-in for the audiolink modem SDK's byte helpers (vendor library, not in the repository): called members only.
package audiolink.sdk.core.util;

import java.util.Arrays;

public class ByteUtils {

    public static byte[] hexToBytes(String hex) {
        return com.garbevia.phone.util.AesUtil.fromHex(hex);
    }

    public static byte[] concat(byte[] first, byte[] second) {
        byte[] both = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, both, first.length, second.length);
        return both;
    }

    /** A reply ends in the status word 90 00. */
    public static boolean isSuccess(byte[] reply) {
        return reply != null && reply.length >= 2 && (reply[reply.length - 2] & 0xFF) == 0x90
                && reply[reply.length - 1] == 0;
    }

    public static byte[] truncate(byte[] bytes, int length) {
        return Arrays.copyOf(bytes, length);
    }

    public static String toHex(byte[] bytes) {
        return com.garbevia.phone.util.AesUtil.toHex(bytes);
    }
}
