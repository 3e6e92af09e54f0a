/*
 * Holds a chat user name, a display name and a portrait, all read-only strings.
 */
package com.prinonia.ddzftenant.model.data;

/**
 * 房屋管家信息
 */
public class GetServiceInfResponseDto {
	private String chatUserName;
	private String name;
	private String portrait;

	public String getChatUserName() {
		return chatUserName;
	}

	public String getName() {
		return name;
	}

	public String getPortrait() {
		return portrait;
	}
}
