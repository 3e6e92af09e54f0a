/*
 * A coupon: an integer id and a double amount, read-only.
 */
package com.prinonia.ddzftenant.model.data;

/**
 * 优惠券
 */
public class Coupon {
	private int id;
	private double amount;

	public int getId() {
		return id;
	}

	public double getAmount() {
		return amount;
	}
}
