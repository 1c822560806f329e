/*
 * Stand-in for the cipher the booking pages use on card and ID numbers (the library and its key
 * are not in the repository). AES of the UTF-8 text, Base64 text out, with the key taken from a
 * setting: the system property "booking.cardKey", else the environment variable BOOKING_CARD_KEY
 * (hashed with SHA-256 into a 128-bit key). The booking stand-in server decrypts with the same
 * setting. No key is built in: without the setting, encrypt throws.
 */
package security.crypto.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    public static String encrypt(String text) {
        String key = System.getProperty("booking.cardKey", System.getenv("BOOKING_CARD_KEY"));
        if (key == null || key.isEmpty()) {
            throw new IllegalStateException("booking.cardKey is not set");
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
