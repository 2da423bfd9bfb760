/*
 * Shortens strings to a byte-style width. cutUtf8 and cutGbk keep characters while counting each
 * multibyte character as two units, and trimToByteLength drops trailing characters until the
 * encoded length fits.
 */
package com.belremex.android.util;

import java.io.UnsupportedEncodingException;

public class CutString {

	/**
	 * 判断是否为多字节字符
	 * 
	 * @throws UnsupportedEncodingException
	 */
	public static boolean isDoubleByte(char c)
			throws UnsupportedEncodingException {
		// True when the character needs more than one byte in UTF-8. For example, 'a' takes 1 byte
		// and '中' takes 3.
		int len = String.valueOf(c).getBytes("UTF-8").length;
		if (len > 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 以UTF-8方式截取字符串
	 * 
	 * @throws UnsupportedEncodingException
	 */
	public static String cutUtf8(String str, int length)
			throws UnsupportedEncodingException {
		if (null == str || str.equals("")) {
			return str;
		}
		str = new String(str.getBytes(), "UTF-8");
		// Cuts only for a positive length below the UTF-8 byte count. Otherwise the string comes
		// back whole.
		if (length > 0 && length < str.getBytes("UTF-8").length) {
			StringBuffer buff = new StringBuffer();
			for (int i = 0; i < str.length() && i < length; i++) {
				char temp = str.charAt(i);
				buff.append(temp);
				if (isDoubleByte(temp)) {
					// Lowering the limit makes each multibyte character use two units. For
					// example, "中文ab" with length 4 stops after "中文".
					length--;
				}
			}
			str = buff.toString();
			str = new String(str.getBytes(), "UTF-8");
		}
		return str;
	}

	/**
	 * 以GBK方式进行字符串截取
	 * 
	 * @throws UnsupportedEncodingException
	 */
	public static String cutGbk(String str, int length)
			throws UnsupportedEncodingException {
		if (null == str || "".equals(str)) {
			return str;
		}
		str = new String(str.getBytes("GBK"), "GBK");
		if (length > 0 && length < str.getBytes("GBK").length) {
			StringBuffer buff = new StringBuffer();
			for (int i = 0; i < length; i++) {
				char temp = str.charAt(i);
				buff.append(temp);
				if (isDoubleByte(temp)) {
					length--;
				}
			}
			str = buff.toString();
		}
		return str;
	}

	/**
	 * 截取 指定字节长度的字符串
	 * 
	 * @param content
	 *            要截取的字符串内容
	 * @param maxLength
	 *            截取的字节长度
	 */
	public static String trimToByteLength(String content, int maxLength) {
		// Length is measured in the platform default charset, and one character is removed per
		// recursive call until the bytes fit.
		if (content.getBytes().length > maxLength) {
			content = content.substring(0, content.length() - 1);
			return trimToByteLength(content, maxLength);
		} else {
			return content;
		}
	}
	
}
