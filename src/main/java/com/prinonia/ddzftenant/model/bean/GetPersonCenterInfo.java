/*
 * Response bean for the personal-info path, storing one PersonCenterInfoResponseDto as data next
 * to the success flags and error strings from BaseHttpBean.
 */
package com.prinonia.ddzftenant.model.bean;

import com.prinonia.ddzftenant.model.data.PersonCenterInfoResponseDto;

/**
 * 获取个人信息
 */
public class GetPersonCenterInfo extends BaseHttpBean {
	public static final String URL = "/member/loadPersonInfo";

	private PersonCenterInfoResponseDto data;

	public PersonCenterInfoResponseDto getData() {
		return data;
	}

	public void setData(PersonCenterInfoResponseDto data) {
		this.data = data;
	}
}
