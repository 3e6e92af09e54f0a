package com.prinonia.ddzftenant.model.bean;

import com.prinonia.ddzftenant.model.data.InviteShareResponseDto;

/**
 * 获取邀请分享信息
 */
public class InviteShareResponseInfo extends BaseHttpBean {
	/**
	 * Relative path; the payload holds the invite share details.
	 */
	public static final String URL = "/member/getInviteShareInfo";

	private InviteShareResponseDto data;

	/**
	 * @return the data
	 */
	public InviteShareResponseDto getData() {
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(InviteShareResponseDto data) {
		this.data = data;
	}

}
