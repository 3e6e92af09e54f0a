/*
 * Response bean for the service-info path; data is one GetServiceInfResponseDto, held beside the
 * status fields inherited from BaseHttpBean.
 */
package com.prinonia.ddzftenant.model.bean;

import com.prinonia.ddzftenant.model.data.GetServiceInfResponseDto;

/**
 * 获取客服电话接口里面封装的字段
 */
public class GetServiceInfo extends BaseHttpBean {
	public static final String URL = "/member/getServiceInf";
	private GetServiceInfResponseDto data;

	public GetServiceInfResponseDto getData() {
		return data;
	}

	public void setData(GetServiceInfResponseDto data) {
		this.data = data;
	}

}
