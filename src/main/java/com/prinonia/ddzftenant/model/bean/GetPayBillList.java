/*
 * Response bean for the bill-list path; data is a BasePageSuper of Bill, so bills arrive wrapped
 * in that page type.
 */
package com.prinonia.ddzftenant.model.bean;

import com.prinonia.ddzftenant.model.data.Bill;

/**
 * 获取账单列表
 */
public class GetPayBillList extends BaseHttpBean {
	public static final String URL = "/bill/getBillList";

	private BasePageSuper<Bill> data;

	public BasePageSuper<Bill> getData() {
		return data;
	}

	public void setData(BasePageSuper<Bill> data) {
		this.data = data;
	}
}
