/*
 * Encrypts and decrypts strings with AES under a key derived from a seed string, carrying
 * ciphertext as uppercase hex. encrypt turns the seed into a 16-byte key with generateKey,
 * encrypts the text's bytes with aesEncrypt and hex-encodes the result with toHex. decrypt runs
 * the reverse chain through fromHex and aesDecrypt. Both directions share the key derivation and
 * the same "AES" transformation string, so decrypting needs the seed used to encrypt.
 */
package com.garbevia.phone.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

//AES加密类
public class AesUtil
{
	public static String encrypt(String seed, String cleartext)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException
	{
		byte[] rawKey = generateKey(seed.getBytes());
		byte[] encrypt = aesEncrypt(rawKey, cleartext.getBytes());
		return toHex(encrypt);
	}

	/**
	 * Each byte becomes two uppercase hex digits, so the output is twice the input length. A null
	 * array yields an empty string instead of an exception.
	 */
	public static String toHex(byte[] buf)
	{
		if (buf == null)
			return "";
		StringBuffer result = new StringBuffer(2 * buf.length);
		for (int i = 0; i < buf.length; i++)
		{
			appendHexByte(result, buf[i]);
		}
		return result.toString();
	}

	private static void appendHexByte(StringBuffer buf, byte b)
	{
		String HEX = "0123456789ABCDEF";
		// The mask after the shift is needed because the byte is sign-extended: for b = -1 (0xFF),
		// b >> 4 is -1, and & 0x0f turns it into 15, giving "FF".
		buf.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
	}

	/**
	 * Reads two characters per byte, and an odd trailing character is dropped because length / 2
	 * rounds down. Each pair parses to 0..255 and the byte cast wraps values above 127, so "FF"
	 * gives 255 and then -1. Non-hex characters make Integer.valueOf throw NumberFormatException.
	 */
	public static byte[] fromHex(String hexString)
	{
		byte[] encrypted = new byte[hexString.length() / 2];
		for (int i = 0; i < encrypted.length; i++)
		{
			int v = Integer.valueOf(
					hexString.substring(2 * i, 2 * i + 2), 16).intValue();
			encrypted[i] = (byte) (v);
		}
		return encrypted;
	}

	private static byte[] aesEncrypt(byte[] raw, byte[] clear)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException
	{
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		// aesDecrypt asks for the same "AES" string, so both sides get the provider's same default
		// mode and padding, which lets them round-trip.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] encrypted = cipher.doFinal(clear);
		return encrypted;
	}

	public static String decrypt(String seed, String encrypted)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException
	{
		byte[] rawKey = generateKey(seed.getBytes());
		byte[] enc = AesUtil.fromHex(encrypted);
		byte[] result = aesDecrypt(rawKey, enc);
		// The decrypted bytes are decoded with the platform default charset, the same one
		// cleartext.getBytes() used in encrypt.
		return new String(result);
	}

	/**
	 * Keeps the first 16 of the 32 SHA-256 bytes, so equal seed bytes always give the same key.
	 */
	private static byte[] generateKey(byte[] seed) throws NoSuchAlgorithmException
	{
		// A seeded SHA1PRNG gives another key on every call where the provider ignores the seed
		// (current Android), so the 128-bit key is taken from a digest of the seed.
		return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seed), 16);
	}

	private static byte[] aesDecrypt(byte[] raw, byte[] encrypted)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException
	{
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		byte[] decrypted = cipher.doFinal(encrypted);
		return decrypted;
	}
}
