/*
 * Response bean pairing the bill-detail path with one GetBillDetailResponseDto, stored and
 * returned beside the inherited status fields.
 */
package com.prinonia.ddzftenant.model.bean;

import com.prinonia.ddzftenant.model.data.GetBillDetailResponseDto;

/**
 * 获取订单详情
 */
public class GetBillDetailInfo extends BaseHttpBean {
	public static final String URL = "/bill/getBillDetail";

	private GetBillDetailResponseDto data;

	public GetBillDetailResponseDto getData() {
		return data;
	}

	public void setData(GetBillDetailResponseDto data) {
		this.data = data;
	}
}
