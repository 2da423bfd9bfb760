package com.belremex.android.upyun.api;

/**
 * A form upload that could not be prepared or was refused; code is the HTTP or UpYun code
 * (0 when the request never got an answer).
 */
public class UpYunException extends Exception {

	private static final long serialVersionUID = 1L;

	public final int code;

	public UpYunException(int code, String message) {
		super(message);
		this.code = code;
	}

	@Override
	public String toString() {
		return "UpYunException: " + code + " " + getMessage();
	}
}
