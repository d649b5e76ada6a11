/*
 * Encrypts text with AES in CBC mode using a key and IV fixed in constants, and decrypts a
 * lowercase hex string of such output back to bytes. bytesToHex and hexToBytes convert between the
 * cipher's bytes and that text.
 */
package com.ixmevex.togetherlive.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * cs_id를 AES(CBC)로 암호화하고 16진수 문자열에서 복호화한다.
 */
public class MCrypt {

	private static final String IV = "tl_iv_0123456789";
	private static final String SECRET_KEY = "tl_key_987654321";
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private IvParameterSpec ivspec;
	private SecretKeySpec keyspec;
	private Cipher cipher;

	public MCrypt() {
		// Both constants are 16 ASCII characters, so 16 bytes each: the IV size CBC needs, and an
		// AES-128 key.
		ivspec = new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8));
		keyspec = new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "AES");
		try {
			cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		} catch (Exception e) {
			CommonUtil.logPrintStackTrace(e);
		}
	}

	public byte[] encrypt(String text) throws Exception {
		// Each call re-initialises the one shared cipher, so a single instance must serve one call
		// at a time.
		cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
		// Padding rounds up to the next 16-byte block, so 5 bytes of text give 16 bytes of output,
		// which is 32 hex characters.
		return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
	}

	// code는 encrypt 결과를 bytesToHex로 바꾼 문자열이다.
	public byte[] decrypt(String code) throws Exception {
		cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
		return cipher.doFinal(hexToBytes(code));
	}

	public static String bytesToHex(byte[] data) {
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			// Masking removes the sign: byte 0xA3 is -93, -93 >> 4 is -6, and -6 & 0xf is 10, so
			// the pair written is "a3".
			out[i * 2] = HEX[(data[i] >> 4) & 0xf];
			out[i * 2 + 1] = HEX[data[i] & 0xf];
		}
		return new String(out);
	}

	private static byte[] hexToBytes(String str) {
		// An odd trailing character is ignored, and a non-hex pair throws NumberFormatException.
		byte[] out = new byte[str.length() / 2];
		for (int i = 0; i < out.length; i++) {
			// "ff" parses to 255, and the cast stores it as -1.
			out[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
		}
		return out;
	}
}
