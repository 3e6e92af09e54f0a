/*
 * One bill: id, status and type codes, amount, slot, date, description and portrait. It is
 * Serializable, so the whole object can travel in an Intent or Bundle.
 */
package com.prinonia.ddzftenant.model.data;

import java.io.Serializable;

/**
 * 账单
 */
public class Bill implements Serializable {
	private int id;
	private String status;   //UNPAID, ONLINE_PAID, OVERDUE_UNPAID, OFFLINE_PAID
	/**
	 * A double, so display code should format or round it before showing money.
	 */
	private double amount;
	private String slot;
	private String billType; //RENT, UPKEEP, UTILITIES, OTHER
	/**
	 * A string; parse it with Long.parseLong before turning it into a date.
	 */
	private String showDate; //毫秒数
	private String descripte;
	private String portrait;

	public int getId() {
		return id;
	}

	public String getStatus() {
		return status;
	}

	public double getAmount() {
		return amount;
	}

	public String getSlot() {
		return slot;
	}

	public String getBillType() {
		return billType;
	}

	public String getShowDate() {
		return showDate;
	}

	public String getDescripte() {
		return descripte;
	}

	public String getPortrait() {
		return portrait;
	}
}
