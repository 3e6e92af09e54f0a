/*
 * Wraps one URL string, read through getUrl.
 */
package com.prinonia.ddzftenant.model.data;

/**
 * 支付链接
 */
public class Url {
	private String url;

	public String getUrl() {
		return url;
	}
}
