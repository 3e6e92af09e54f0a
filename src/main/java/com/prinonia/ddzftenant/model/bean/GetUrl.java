/*
 * Response bean for the pay-URL path; data is a Url object, null until set.
 */
package com.prinonia.ddzftenant.model.bean;

import com.prinonia.ddzftenant.model.data.Url;

/**
 * 生成支付URL
 */
public class GetUrl extends BaseHttpBean {
	public static final String URL = "/bill/getPayUrl";

	private Url data;

	public Url getData() {
		return data;
	}

	public void setData(Url data) {
		this.data = data;
	}
}
