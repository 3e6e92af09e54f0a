/*
 * Response bean for the contract-and-bill path; its data is one GetInforByContractIdResponseDto,
 * which itself nests the bill list, so contract and bills arrive together.
 */
package com.prinonia.ddzftenant.model.bean;

import com.prinonia.ddzftenant.model.data.GetInforByContractIdResponseDto;

/**
 * 获取账单首页数据（合同信息）
 */
public class GetContract extends BaseHttpBean {
    public static final String URL = "/Contract/getcontractandbill";

    private GetInforByContractIdResponseDto data;

    public GetInforByContractIdResponseDto getData() {
        return data;
    }

    public void setData(GetInforByContractIdResponseDto data) {
        this.data = data;
    }
}
