/*
 * Response bean for the new-house-list path; data is a BasePageSuper of
 * GetNewHouseListResponseDto, whose setters derive paymentStyle from deposit and payCount.
 */
package com.prinonia.ddzftenant.model.bean;

import com.prinonia.ddzftenant.model.data.GetNewHouseListResponseDto;

/**
 * 最新房源列表信息
 */
public class NewestHouseListInfo extends BaseHttpBean {
	public static final String newest_url = "/House/getNewHouseList";

	private BasePageSuper<GetNewHouseListResponseDto> data;

	public BasePageSuper<GetNewHouseListResponseDto> getData() {
		return data;
	}

	public void setData(BasePageSuper<GetNewHouseListResponseDto> data) {
		this.data = data;
	}
}
