/*
 * One message-list entry: title, content, publish date, link type name, photo URL and target URL.
 * publicDate stays an unparsed string.
 */
package com.prinonia.ddzftenant.model.data;

/**
 * 租客消息列表（第三方链接）
 */
public class ThirdLinkListResponseDto {
	private String title;
	private String content;
	private String publicDate;
	private String linkTypeName;
	private String photoUrl;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getPublicDate() {
		return publicDate;
	}

	public String getLinkTypeName() {
		return linkTypeName;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getUrl() {
		return url;
	}
}
