/*
 * Holds four strings: an expiration, an access key id, its secret and a security token. It has
 * getters and no setters.
 */
package com.prinonia.ddzftenant.model.data;

/**
 * 阿里云OSS临时凭证
 */
public class CaptchaValidateRequestDto {
	private String expiration;
	private String accessKeyId;
	private String accessKeySecret;
	private String securityToken;

	public String getExpiration() {
		return expiration;
	}

	public String getAccessKeyId() {
		return accessKeyId;
	}

	public String getAccessKeySecret() {
		return accessKeySecret;
	}

	public String getSecurityToken() {
		return securityToken;
	}
}
