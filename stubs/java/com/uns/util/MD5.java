/*
 * Stand-in for the com.uns util library's MD5 helper (not served by any registry):
 * the MD5 digest of a string's UTF-8 bytes as lower-case hex.
 */
package com.uns.util;

import java.security.MessageDigest;

public class MD5 {

	public static String MD52String(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
