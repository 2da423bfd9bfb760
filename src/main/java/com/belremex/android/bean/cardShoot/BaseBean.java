package com.belremex.android.bean.cardShoot;

/**
 * Common part of the card replies parsed with Gson: ret (0 = success) and msg.
 */
public class BaseBean {

	private int ret;

	private String msg;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
