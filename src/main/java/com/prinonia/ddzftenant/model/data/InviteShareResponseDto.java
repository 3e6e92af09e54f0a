/*
 * Content for an invite share: the member's portrait plus share title and text, read-only.
 */
package com.prinonia.ddzftenant.model.data;

/**
 * 邀请好友的分享内容
 */
public class InviteShareResponseDto {
	private String memberPortrait;
	private String shareTitle;
	private String shareContent;

	public String getMemberPortrait() {
		return memberPortrait;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public String getShareContent() {
		return shareContent;
	}
}
