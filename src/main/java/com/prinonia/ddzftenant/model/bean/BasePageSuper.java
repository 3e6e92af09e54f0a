/*
 * One page of results: the items of the page plus the total item count and the page count, with
 * getters only.
 */
package com.prinonia.ddzftenant.model.bean;

import java.util.List;

/**
 * 分页数据
 */
public class BasePageSuper<T> {

	private List<T> list;
	private int totalCount;
	private int pageCount;

	public List<T> getList() {
		return list;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getPageCount() {
		return pageCount;
	}
}
