/*
 * Plain holder pairing a numeric post id with its text content, with no parsing or validation.
 */
package com.belremex.android.bean;

public class PostList {
	private int postId;
	private String postContent;

	public int getPostId() {
		return postId;
	}

	public void setPostId(int postId) {
		this.postId = postId;
	}

	public String getPostContent() {
		return postContent;
	}

	public void setPostContent(String postContent) {
		this.postContent = postContent;
	}
}
