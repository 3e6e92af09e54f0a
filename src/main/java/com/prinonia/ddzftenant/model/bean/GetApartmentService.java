/*
 * Response bean for the apartment-service path; data holds a list of ApartmentServiceResponseDto,
 * null until set, beside the flags and errors inherited from BaseHttpBean.
 */
package com.prinonia.ddzftenant.model.bean;

import com.prinonia.ddzftenant.model.data.ApartmentServiceResponseDto;

import java.util.List;

/**
 * 获取公寓服务接口里面封装的字段
 */
public class GetApartmentService extends BaseHttpBean {
	public static final String URL = "/common/loadApartmentService";
	private List<ApartmentServiceResponseDto> data;

	public List<ApartmentServiceResponseDto> getData() {
		return data;
	}

	public void setData(List<ApartmentServiceResponseDto> data) {
		this.data = data;
	}

}
