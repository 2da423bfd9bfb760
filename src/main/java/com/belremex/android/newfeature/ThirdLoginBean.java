/*
 * Holds the platform, avatar URL, nickname and login id returned by a third-party login.
 */
package com.belremex.android.newfeature;

/**
 * APP第三方登录后返回的相关信息
 * 
 */
public class ThirdLoginBean {

	private String platform;

	private String avatarUrl;

	private String nickName;

	private String loginId;

}
