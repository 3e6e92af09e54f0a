/*
 * Bill detail as returned by the bill-detail call, with every field a String, so amounts, dates
 * and codes arrive unparsed. Accessors are plain, except that amountPaid is reached through
 * getAmount and setAmount. toString covers only part of the fields.
 */
package com.prinonia.ddzftenant.model.data;

/**
 * 账单详情包含字段
 */
public class GetBillDetailResponseDto {
	/**
	 * Under JavaBeans naming its property is amount, taken from getAmount and setAmount, not
	 * amountPaid; renaming the field leaves that property name as it is.
	 */
	private String amountPaid;
	/**
	 * bankChannel and payDate each come with a Value companion; the class stores both
	 * independently and derives neither from the other.
	 */
	private String bankChannel;
	private String bankChannelValue;
	private String payDate;
	private String payDateValue;
	private String orderId;
	/**
	 * couponDiscount is also a String; no arithmetic with amountPaid happens in this class.
	 */
	private String couponDiscount;
	private String community;
	private String building;
	private String roomNumber;
	private String cashPledgeMode;
	private String paymentCycle;
	/**
	 * billTypeValue and the two housekeeper fields below are left out of toString.
	 */
	private String billTypeValue;
	private String houseKeeperName;// 管家信息
	private String houseKeeperPortrait;// 管家图像

	public String getHouseKeeperName() {
		return houseKeeperName;
	}

	public void setHouseKeeperName(String houseKeeperName) {
		this.houseKeeperName = houseKeeperName;
	}

	public String getHouseKeeperPortrait() {
		return houseKeeperPortrait;
	}

	public void setHouseKeeperPortrait(String houseKeeperPortrait) {
		this.houseKeeperPortrait = houseKeeperPortrait;
	}

	public String getBillTypeValue() {
		return billTypeValue;
	}

	public void setBillTypeValue(String billTypeValue) {
		this.billTypeValue = billTypeValue;
	}

	/**
	 * Prints amountPaid under the label amount and ends at paymentCycle, so the last three
	 * declared fields never show in the text.
	 */
	@Override
	public String toString() {
		return "GetBillDetailResponseDto [amount=" + amountPaid + ", bankChannel=" + bankChannel + ", bankChannelValue=" + bankChannelValue + ", payDate=" + payDate + ", payDateValue=" + payDateValue + ", orderId=" + orderId + ", couponDiscount=" + couponDiscount + ", community=" + community + ", building=" + building + ", roomNumber=" + roomNumber + ", cashPledgeMode=" + cashPledgeMode
				+ ", paymentCycle=" + paymentCycle + "]";
	}

	public String getAmount() {
		return amountPaid;
	}

	/**
	 * Parameter and method say amount but it writes amountPaid, the field toString prints as
	 * amount.
	 */
	public void setAmount(String amount) {
		this.amountPaid = amount;
	}

	public String getBankChannel() {
		return bankChannel;
	}

	public void setBankChannel(String bankChannel) {
		this.bankChannel = bankChannel;
	}

	public String getBankChannelValue() {
		return bankChannelValue;
	}

	public void setBankChannelValue(String bankChannelValue) {
		this.bankChannelValue = bankChannelValue;
	}

	public String getPayDate() {
		return payDate;
	}

	public void setPayDate(String payDate) {
		this.payDate = payDate;
	}

	public String getPayDateValue() {
		return payDateValue;
	}

	public void setPayDateValue(String payDateValue) {
		this.payDateValue = payDateValue;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getCouponDiscount() {
		return couponDiscount;
	}

	public void setCouponDiscount(String couponDiscount) {
		this.couponDiscount = couponDiscount;
	}

	public String getCommunity() {
		return community;
	}

	public void setCommunity(String community) {
		this.community = community;
	}

	public String getBuilding() {
		return building;
	}

	public void setBuilding(String building) {
		this.building = building;
	}

	public String getRoomNumber() {
		return roomNumber;
	}

	public void setRoomNumber(String roomNumber) {
		this.roomNumber = roomNumber;
	}

	public String getCashPledgeMode() {
		return cashPledgeMode;
	}

	public void setCashPledgeMode(String cashPledgeMode) {
		this.cashPledgeMode = cashPledgeMode;
	}

	public String getPaymentCycle() {
		return paymentCycle;
	}

	public void setPaymentCycle(String paymentCycle) {
		this.paymentCycle = paymentCycle;
	}

}
