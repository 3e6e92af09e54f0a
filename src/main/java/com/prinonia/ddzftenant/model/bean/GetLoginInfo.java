/*
 * Response bean for the login path; data is a LoginResponseDto, the same type GetRegisterInfo uses
 * for registration.
 */
package com.prinonia.ddzftenant.model.bean;

import com.prinonia.ddzftenant.model.data.LoginResponseDto;

/**
 * 登录接口里面封装的字段
 */
public class GetLoginInfo extends BaseHttpBean {
	public static final String URL = "/member/loginSystem";
	private LoginResponseDto data;

	public LoginResponseDto getData() {
		return data;
	}

	public void setData(LoginResponseDto data) {
		this.data = data;
	}

}
