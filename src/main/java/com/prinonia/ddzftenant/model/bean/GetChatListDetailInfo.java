/*
 * Response bean for the chat-list-detail path; data is a list of ChatListDetailResponseDto entries
 * and stays null until setData is called.
 */
package com.prinonia.ddzftenant.model.bean;

import com.prinonia.ddzftenant.model.data.ChatListDetailResponseDto;

import java.util.List;

/**
 * 获取当前用户的消息列表
 */
public class GetChatListDetailInfo extends BaseHttpBean {
	public static final String URL = "/member/getChatListDetail";

	private List<ChatListDetailResponseDto> data;

	public List<ChatListDetailResponseDto> getData() {
		return data;
	}

	public void setData(List<ChatListDetailResponseDto> data) {
		this.data = data;
	}
}
