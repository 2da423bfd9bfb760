package com.belremex.android.bean;

/**
 * Pairs an int operation type with its content text. Neither value is checked.
 */
public class ChatOpreateBean {

	int opType;
	String content;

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

}
