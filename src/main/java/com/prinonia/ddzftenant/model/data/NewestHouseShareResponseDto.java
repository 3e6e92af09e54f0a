/*
 * Share content for a listing: title, text and link, read-only.
 */
package com.prinonia.ddzftenant.model.data;

/**
 * 房源的分享内容
 */
public class NewestHouseShareResponseDto {
	private String shareTitle;
	private String shareContent;
	private String shareLink;

	public String getShareTitle() {
		return shareTitle;
	}

	public String getShareContent() {
		return shareContent;
	}

	public String getShareLink() {
		return shareLink;
	}
}
