/*
 * Response bean for the register path; its data type, LoginResponseDto, is shared with
 * GetLoginInfo, so both calls yield the same shape.
 */
package com.prinonia.ddzftenant.model.bean;

import com.prinonia.ddzftenant.model.data.LoginResponseDto;

/**
 * 注册接口里面封装的字段
 */
public class GetRegisterInfo extends BaseHttpBean {
	public static final String URL = "/member/register";
	private LoginResponseDto data;

	public LoginResponseDto getData() {
		return data;
	}

	public void setData(LoginResponseDto data) {
		this.data = data;
	}

}
