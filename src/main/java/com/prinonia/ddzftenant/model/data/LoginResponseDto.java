/*
 * Login result: mobile, token, the hx username and password, the infoFullOrNot flag and a nested
 * HxToken. Getters only; the nested class holds an access token and its expiry string.
 */
package com.prinonia.ddzftenant.model.data;

/**
 * 登录返回的字段
 */
public class LoginResponseDto {
	private String mobile;
	private String hxUsername;
	private String hxPassword;
	private String token;
	/**
	 * A primitive, so a missing value reads as false.
	 */
	private boolean infoFullOrNot;
	private HxToken hxToken;

	public String getMobile() {
		return mobile;
	}

	public String getHxUsername() {
		return hxUsername;
	}

	public String getHxPassword() {
		return hxPassword;
	}

	public String getToken() {
		return token;
	}

	public boolean isInfoFullOrNot() {
		return infoFullOrNot;
	}

	public HxToken getHxToken() {
		return hxToken;
	}

	/** 聊天账号的令牌 */
	public static class HxToken {
		private String accessToken;
		/**
		 * Kept as a raw string; nothing here parses it.
		 */
		private String expiredAt;

		public String getAccessToken() {
			return accessToken;
		}

		public String getExpiredAt() {
			return expiredAt;
		}
	}
}
