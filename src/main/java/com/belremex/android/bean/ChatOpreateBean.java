package com.belremex.android.bean;

/**
 * Pairs an int operation type with its content text, and the icon shown for it. Neither value is checked.
 */
public class ChatOpreateBean {

	int opType;
	String content;
	int iconRes;

	public ChatOpreateBean(int opType, String content) {
		super();
		this.opType = opType;
		this.content = content;
	}

	public int getOpType() {
		return opType;
	}

	public void setOpType(int opType) {
		this.opType = opType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getIconRes() {
		return iconRes;
	}

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}

}
