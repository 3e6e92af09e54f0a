/*
 * Response bean for the coupon path, holding a single Coupon as data rather than a list.
 */
package com.prinonia.ddzftenant.model.bean;

import com.prinonia.ddzftenant.model.data.Coupon;

/**
 * 获得某租客的优惠券
 */
public class GetCoupon extends BaseHttpBean {
	public static final String URL = "/Coupon/getCoupon";

	private Coupon data;

	public Coupon getData() {
		return data;
	}

	public void setData(Coupon data) {
		this.data = data;
	}
}
