/*
 * Contract summary returned by the contract-and-bill call: tenant, house, money and date fields,
 * plus the bills under the contract and the status of its last repayment. Every member is a plain
 * field with a getter and setter, with no derived values or checks. The class declares no
 * serialVersionUID and suppresses the warning, so Java computes the id from the class structure,
 * and adding, removing or retyping a field changes it.
 */
package com.prinonia.ddzftenant.model.data;

import java.io.Serializable;
import java.util.List;

/**
 * 接口所封装字段
 */
@SuppressWarnings("serial")
public class GetInforByContractIdResponseDto implements Serializable {
	/**
	 * Primitive ints read 0 when the source omits them, so a missing id cannot be told apart from
	 * an id of 0.
	 */
	private int contractId;// 合同编号
	private int houseId;// 房间编号
	private String portrait;
	private String communityname;// 小区名称
	private String mobile;
	private String building;// 楼号
	/**
	 * Field and accessors keep the memberNmae spelling; under JavaBeans naming the property is
	 * memberNmae, so renaming the field or its accessors changes the property name.
	 */
	private String memberNmae;
	private String chamber;// 室
	private String hall;// 厅
	private String washroom;// 卫
	/**
	 * Raw value kept beside houseTypeValue and the chamber, hall and washroom strings; no code
	 * here composes one from the others.
	 */
	private String houseType;
	private String housename;// 房间名称
	/**
	 * Whole number here, while GetNewHouseListResponseDto keeps areaSize as a float.
	 */
	private int areaSize;
	/**
	 * Held as an int code, while GetBillDetailResponseDto carries a String of the same name; no
	 * mapping between them exists in this class.
	 */
	private int cashPledgeMode;// 押金模式
	/**
	 * rent and cashPledge are floats and read 0.0 when absent, whereas GetBillDetailResponseDto
	 * keeps its amounts as Strings.
	 */
	private float rent;// 月租金
	private float cashPledge;// 押金
	/**
	 * Numeric cycle; payString holds text for it, and nothing here keeps the two in step, so
	 * setting one leaves the other unchanged.
	 */
	private int paymentCycle;// 付款周期
	private String housepic;
	private String idCard;
	/**
	 * Both dates are plain Strings with no parsing or ordering check, so an endDate before
	 * startDate is stored as given.
	 */
	private String startDate;// 生效日期
	private String endDate;// 截止日期
	private String dateString;// 格式化后日期
	private String payString;// 付款周期(格式化前)
	private String contractStatus;// 合同状态
	private String payDateStatusString;// 还款状态
	private String contractdateString;// 签约时间
	private String contractPath;// 合同地址
	private String decorationValue;// 装修状态
	private String houseTypeValue;// 房型
	/**
	 * Bills under this contract; setBilllist stores the given list reference and getBilllist
	 * returns it, so changes made through either are visible to both.
	 */
	private List<GetListResponseDto> billlist;

	/**
	 * 合同最后一张还款单的状态,1：未还款<br>
	 * 2：正常还款 3: 逾期还款 4：逾期未还
	 */
	private int payRentTime;

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMemberNmae() {
		return memberNmae;
	}

	public void setMemberNmae(String memberNmae) {
		this.memberNmae = memberNmae;
	}

	/**
	 * 房型，三室一厅
	 */
	public String getHouseTypeValue() {
		return houseTypeValue;
	}

	public void setHouseTypeValue(String houseTypeValue) {
		this.houseTypeValue = houseTypeValue;
	}

	/**
	 * 装修方式
	 */
	public String getDecorationValue() {
		return decorationValue;
	}

	public void setDecorationValue(String decorationValue) {
		this.decorationValue = decorationValue;
	}

	public int getAreaSize() {
		return areaSize;
	}

	public void setAreaSize(int areaSize) {
		this.areaSize = areaSize;
	}

	public String getHall() {
		return hall;
	}

	public void setHall(String hall) {
		this.hall = hall;
	}

	public String getWashroom() {
		return washroom;
	}

	public void setWashroom(String washroom) {
		this.washroom = washroom;
	}

	public String getHouseType() {
		return houseType;
	}

	public void setHouseType(String houseType) {
		this.houseType = houseType;
	}

	public int getContractId() {
		return contractId;
	}

	public void setContractId(int contractId) {
		this.contractId = contractId;
	}

	public String getContractStatus() {
		return contractStatus;
	}

	public void setContractStatus(String contractStatus) {
		this.contractStatus = contractStatus;
	}

	public String getPayDateStatusString() {
		return payDateStatusString;
	}

	public void setPayDateStatusString(String payDateStatusString) {
		this.payDateStatusString = payDateStatusString;
	}

	public String getContractdateString() {
		return contractdateString;
	}

	public void setContractdateString(String contractdateString) {
		this.contractdateString = contractdateString;
	}

	public int getHouseId() {
		return houseId;
	}

	public void setHouseId(int houseId) {
		this.houseId = houseId;
	}

	public String getCommunityname() {
		return communityname;
	}

	public void setCommunityname(String communityname) {
		this.communityname = communityname;
	}

	public String getBuilding() {
		return building;
	}

	public void setBuilding(String building) {
		this.building = building;
	}

	public String getChamber() {
		return chamber;
	}

	public void setChamber(String chamber) {
		this.chamber = chamber;
	}

	public String getHousename() {
		return housename;
	}

	public void setHousename(String housename) {
		this.housename = housename;
	}

	public int getCashPledgeMode() {
		return cashPledgeMode;
	}

	public void setCashPledgeMode(int cashPledgeMode) {
		this.cashPledgeMode = cashPledgeMode;
	}

	public float getRent() {
		return rent;
	}

	public void setRent(float rent) {
		this.rent = rent;
	}

	public float getCashPledge() {
		return cashPledge;
	}

	public void setCashPledge(float cashPledge) {
		this.cashPledge = cashPledge;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getDateString() {
		return dateString;
	}

	public void setDateString(String dateString) {
		this.dateString = dateString;
	}

	public String getContractPath() {
		return contractPath;
	}

	public void setContractPath(String contractPath) {
		this.contractPath = contractPath;
	}

	public int getPaymentCycle() {
		return paymentCycle;
	}

	public void setPaymentCycle(int paymentCycle) {
		this.paymentCycle = paymentCycle;
	}

	public String getPayString() {
		return payString;
	}

	public void setPayString(String payString) {
		this.payString = payString;
	}

	public List<GetListResponseDto> getBilllist() {
		return billlist;
	}

	public void setBilllist(List<GetListResponseDto> billlist) {
		this.billlist = billlist;
	}

	/**
	 * Reads 0 when never set, a value outside the 1 to 4 codes listed on the field.
	 */
	public int getPayRentTime() {
		return payRentTime;
	}

	public void setPayRentTime(int payRentTime) {
		this.payRentTime = payRentTime;
	}

	public String getHousepic() {
		return housepic;
	}

	public void setHousepic(String housepic) {
		this.housepic = housepic;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}
}
