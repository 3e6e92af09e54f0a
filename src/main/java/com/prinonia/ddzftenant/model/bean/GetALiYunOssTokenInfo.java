/*
 * Response bean for the Aliyun OSS token path; its data is typed CaptchaValidateRequestDto and is
 * only stored and returned.
 */
package com.prinonia.ddzftenant.model.bean;

import com.prinonia.ddzftenant.model.data.CaptchaValidateRequestDto;

public class GetALiYunOssTokenInfo extends BaseHttpBean {
	public static final String URL = "/common/getAliyunOssToken";
	private CaptchaValidateRequestDto data;

	public CaptchaValidateRequestDto getData() {
		return data;
	}

	public void setData(CaptchaValidateRequestDto data) {
		this.data = data;
	}

}
