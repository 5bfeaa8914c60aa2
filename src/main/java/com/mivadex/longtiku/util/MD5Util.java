/*
 * Computes MD5 digests of a string or a file and writes them as lower-case hex, which
 * checkMd5FromFile compares against an expected value.
 */
package com.mivadex.longtiku.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 摘要, as 32 lower-case hex digits.
 */
public class MD5Util {

	/** 字符串(UTF-8)的32位MD5 */
	public static String md5To32(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return toHex(md.digest(text.getBytes("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 校验文件的MD5, ignoring letter case. False when the file can't be read or md5 is null. */
	public static boolean checkMd5FromFile(File file, String md5) {
		if (md5 == null) {
			return false;
		}
		InputStream is = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			is = new FileInputStream(file);
			// The file is digested in 8 KiB chunks, so it is never held in memory whole.
			byte[] buffer = new byte[8 * 1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				md.update(buffer, 0, len);
			}
			return toHex(md.digest()).equalsIgnoreCase(md5.trim());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// The mask drops the sign a Java byte carries, and %02x keeps a leading zero. Byte
			// 0x0a gives "0a", so 16 bytes always give 32 characters.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
