/*
 * One bill line inside a contract: amount, slot, status and pay date. It is Serializable so it can
 * be passed whole.
 */
package com.prinonia.ddzftenant.model.data;

import java.io.Serializable;

/**
 * 合同里的账单
 */
public class GetListResponseDto implements Serializable {
	private double amount;
	private String slot;
	private String status;
	private String payDate;

	public double getAmount() {
		return amount;
	}

	public String getSlot() {
		return slot;
	}

	public String getStatus() {
		return status;
	}

	public String getPayDate() {
		return payDate;
	}
}
