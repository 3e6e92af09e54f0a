/*
 * Response bean for the link-list path, with its URL constant named in lower case; data is a
 * BasePageSuper of ThirdLinkListResponseDto entries.
 */
package com.prinonia.ddzftenant.model.bean;

import com.prinonia.ddzftenant.model.data.ThirdLinkListResponseDto;

/**
 * 消息列表接口里面封装的字段
 */
public class TenantMsgFragmentInfo extends BaseHttpBean {
	public static final String url = "/thirdLink/getAllLinkList";
	private BasePageSuper<ThirdLinkListResponseDto> data;

	public BasePageSuper<ThirdLinkListResponseDto> getData() {
		return data;
	}

	public void setData(BasePageSuper<ThirdLinkListResponseDto> data) {
		this.data = data;
	}
}
