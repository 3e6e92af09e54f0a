/*
 * Response whose data is a list of Coupon, next to the common fields of BaseHttpBean.
 */
package com.prinonia.ddzftenant.model.bean;

import com.prinonia.ddzftenant.model.data.Coupon;

import java.util.List;

/**
 * 获得某租客的优惠券列表
 */
public class GetCouponList extends BaseHttpBean {
	private List<Coupon> data;

	public List<Coupon> getData() {
		return data;
	}
}
