/*
 * Row of the new-house list: house, price, contact and date fields, mostly with plain accessors.
 * Only paymentStyle is derived: setDeposit and setPayCount both rebuild it from deposit and
 * payCount, each under its own condition, and setPaymentStyle can overwrite it directly. The final
 * text therefore depends on the order in which the three setters run, and the last call that
 * writes wins. houseTypeName and metro are declared among the methods, which has no effect on how
 * they behave.
 */
package com.prinonia.ddzftenant.model.data;

import java.util.Date;

/**
 * 接口所封装字段
 */
public class GetNewHouseListResponseDto {
	private int houseId;
	private String communityName;
	private String houseType;
	/**
	 * Float here, unlike the int areaSize of GetInforByContractIdResponseDto.
	 */
	private float areaSize;
	private String decoration;
	private String direction;
	private String building;
	private String roomNumber;
	private String treePath;
	private int pathId;
	/**
	 * overDate is a Date while overDateString holds separate text; neither setter updates the
	 * other.
	 */
	private Date overDate;
	private String createDate;
	/**
	 * Boxed Integer so that null can mean unset; setDeposit and setPayCount test for it before
	 * building paymentStyle.
	 */
	private Integer deposit;
	private Integer payCount;
	private String chatUserName;
	private String paymentStyle;
	private String portrait;
	private String name;
	private String mobile;
	private String houseTypeString;// 三室-二厅-二卫-民水民电-毛坯
	private String publicDate;
	private String priceDetail;// 3288
	private String houseImage;// URL
	private String decorationString;// 装修
	private String directionName;
	private String houseStatusString;
	private String treePathString;// 天河区-珠江新城
	private String overDateString;// 2017-12-31

	public String getOverDateString() {
		return overDateString;
	}

	public void setOverDateString(String overDateString) {
		this.overDateString = overDateString;
	}

	public String getHouseTypeName() {
		return houseTypeName;
	}

	public void setHouseTypeName(String houseTypeName) {
		this.houseTypeName = houseTypeName;
	}

	/**
	 * Declared after the accessors that use it; field order in the class body does not change
	 * behaviour.
	 */
	private String houseTypeName;//近地铁

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getChatUserName() {
		return chatUserName;
	}

	public void setChatUserName(String chatUserName) {
		this.chatUserName = chatUserName;
	}

	public String getHouseTypeString() {
		return houseTypeString;
	}

	public void setHouseTypeString(String houseTypeString) {
		this.houseTypeString = houseTypeString;
	}

	public int getHouseId() {
		return houseId;
	}

	public void setHouseId(int houseId) {
		this.houseId = houseId;
	}

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public String getHouseType() {
		return houseType;
	}

	public void setHouseType(String houseType) {
		this.houseType = houseType;
	}

	public float getAreaSize() {
		return areaSize;
	}

	public void setAreaSize(float areaSize) {
		this.areaSize = areaSize;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getPublicDate() {
		return publicDate;
	}

	public void setPublicDate(String publicDate) {
		this.publicDate = publicDate;
	}

	public String getPriceDetail() {
		return priceDetail;
	}

	public void setPriceDetail(String priceDetail) {
		this.priceDetail = priceDetail;
	}

	public String getDecorationString() {
		return decorationString;
	}

	public void setDecorationString(String decorationString) {
		this.decorationString = decorationString;
	}

	public String getDecoration() {
		return decoration;
	}

	public void setDecoration(String decoration) {
		this.decoration = decoration;
	}

	public String getHouseStatusString() {
		return houseStatusString;
	}

	public void setHouseStatusString(String houseStatusString) {
		this.houseStatusString = houseStatusString;
	}

	public String getHouseImage() {
		return houseImage;
	}

	public void setHouseImage(String houseImage) {
		this.houseImage = houseImage;
	}

	public String getPaymentStyle() {
		return paymentStyle;
	}

	public void setPaymentStyle(String paymentStyle) {
		this.paymentStyle = paymentStyle;
	}

	public Integer getDeposit() {
		return deposit;
	}

	public void setDeposit(Integer deposit) {
		this.deposit = deposit;
		// The null test must come first: && stops there, so payCount != 0 only unboxes a non-null
		// Integer. With payCount 3, setDeposit(2) writes "押2付3"; with payCount null or 0,
		// paymentStyle is left unchanged.
		if (payCount != null && payCount != 0) {
			// deposit is not checked here, so setDeposit(null) with payCount 3 puts the text null
			// in the middle, giving "押null付3".
			setPaymentStyle("押" + deposit + "付" + payCount);
		}
	}

	public Integer getPayCount() {
		return payCount;
	}

	/**
	 * The mirror of setDeposit, rebuilding when deposit is non-null (a zero deposit gives "押0付3",
	 * as setDeposit does).
	 */
	public void setPayCount(Integer payCount) {
		this.payCount = payCount;
		// Only deposit is checked, so payCount may be 0 or null: with deposit 1, setPayCount(0)
		// gives "押1付0" and setPayCount(null) gives "押1付null". Setting deposit first and payCount
		// second builds the text here, because setDeposit skipped while payCount was still null.
		if (deposit != null) {
			setPaymentStyle("押" + deposit + "付" + payCount);
		}
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getDirectionName() {
		return directionName;
	}

	public void setDirectionName(String directionName) {
		this.directionName = directionName;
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

	public String getTreePath() {
		return treePath;
	}

	/**
	 * Parameter spelled treepath in lower case; it still sets treePath.
	 */
	public void setTreePath(String treepath) {
		this.treePath = treepath;
	}

	public String getTreePathString() {
		return treePathString;
	}

	public void setTreePathString(String treePathString) {
		this.treePathString = treePathString;
	}

	public int getPathId() {
		return pathId;
	}

	public void setPathId(int pathId) {
		this.pathId = pathId;
	}

	public Date getOverDate() {
		return overDate;
	}

	public void setOverDate(Date overDate) {
		this.overDate = overDate;
	}

	/**
	 * Declared last, below the other accessors; like houseTypeName it has only a plain getter and
	 * setter.
	 */
	private String metro;

	public String getMetro() {
		return metro;
	}
	public void setMetro(String metro) {
		this.metro = metro;
	}
}
