/*
 * Response whose data is a single string, null if never set.
 */
package com.prinonia.ddzftenant.model.bean;

/**
 * 返回一个字符串（页面地址）的接口
 */
public class StringSuccess extends BaseHttpBean {

	private String data;

	public String getData() {
		return data;
	}
}
