// Stand-in for the reader vendor's card-data decryptor (vendor library, not in the repository; its algorithm is
// unknown). The stand-in reader hands over its data unencrypted, so this turns the bytes into the hex text that the
// cashier server receives.
package lib.security.crypto.codec.util;

public class Decryptor {

    public byte[] decrypt(byte[] data) {
        return com.garbevia.phone.util.AesUtil.toHex(data).getBytes();
    }
}
