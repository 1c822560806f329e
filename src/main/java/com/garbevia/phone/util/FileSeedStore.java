/*
 * Saves one text value to a file, encrypted with AesUtil under the key argument "seed", and reads
 * it back. It also offers an MD5 helper that gives a digest as 32 uppercase hex digits. Paths are
 * built by joining pathName and fileName directly, so pathName must end with a separator. Read and
 * write failures are swallowed: reading returns null and writing returns false.
 */
package com.garbevia.phone.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileSeedStore {
    public static String md5(String str) {
        String hex = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform's default charset, so the digest of non-ASCII input
            // depends on that charset.
            digest.update(str.getBytes());
            byte[] data = digest.digest();
            StringBuffer sb = new StringBuffer("");
            for (byte b : data) {
                // Java bytes are signed, so adding 256 maps e.g. -1 to 255, which prints as "ff".
                int i = b;
                if (i < 0) {
                    i += 256;
                }
                // A value below 16 gets a leading zero so each byte takes two characters; 10
                // becomes "0a".
                if (i < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(i));
            }
            hex = sb.toString().toUpperCase();
        } catch (NoSuchAlgorithmException e) {
        }
        // Null only when no MD5 provider exists.
        return hex;
    }

    // Reads the first line of the file and decrypts it
    public static String readSeedFile(String pathName, String fileName) {
        String decrypt = null;
        if (new File(new StringBuilder(String.valueOf(pathName)).append(fileName).toString()).exists()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(new StringBuilder(String.valueOf(pathName)).append(fileName).toString()));
                // Only the first line is used. An empty file makes readLine return null, and that
                // null is passed to decrypt.
                String line = br.readLine();
                br.close();
                decrypt = AesUtil.decrypt("seed", line);
            } catch (Exception e) {
            }
        }
        return decrypt;
    }

    // Encrypts the data and writes it to the file, creating the directory if needed
    public static boolean writeSeedFile(String pathName, String fileName, String seedData) {
        boolean isSuccess = false;
        File baseDir = new File(pathName);
        // mkdirs also creates missing parent directories. If the directory is absent and cannot be
        // created, nothing is written and false is returned.
        if (baseDir.exists() || baseDir.mkdirs()) {
            try {
                BufferedWriter bw = new BufferedWriter(new FileWriter(new StringBuilder(String.valueOf(pathName)).append(fileName).toString()));
                // No line break is written. Because the reader takes one line, the value
                // round-trips only if the ciphertext contains no line breaks.
                bw.write(AesUtil.encrypt("seed", seedData));
                bw.flush();
                bw.close();
                isSuccess = true;
            } catch (Exception e) {
            }
        }
        return isSuccess;
    }
}
