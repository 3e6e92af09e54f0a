/*
 * Response bean with two path constants, one for a house-list share and one for a single house
 * share; its one data field is a NewestHouseShareResponseDto, and nothing here records which path
 * was used.
 */
package com.prinonia.ddzftenant.model.bean;

import com.prinonia.ddzftenant.model.data.NewestHouseShareResponseDto;

/**
 * 分享房源列表信息
 */
public class NewestHouseListDescInfo extends BaseHttpBean {
	public static final String list_url = "/House/getHouseListShareInfo";
	public static final String url = "/House/getHouseShareInfo";

	private NewestHouseShareResponseDto data;

	public NewestHouseShareResponseDto getData() {
		return data;
	}

	public void setData(NewestHouseShareResponseDto data) {
		this.data = data;
	}
}
