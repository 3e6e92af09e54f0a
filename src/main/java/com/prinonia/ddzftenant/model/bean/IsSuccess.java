/*
 * Response whose data is one boolean, which is false if never set.
 */
package com.prinonia.ddzftenant.model.bean;

/**
 * 只返回成功与否的接口
 */
public class IsSuccess extends BaseHttpBean {

	private boolean data;

	public boolean getData() {
		return data;
	}
}
