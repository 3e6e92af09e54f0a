package com.prinonia.ddzftenant.adapter;

import android.content.Context;

import com.prinonia.ddzftenant.R;
import com.prinonia.ddzftenant.model.data.GetListResponseDto;

import java.util.List;

public class BillList2Adapter extends CommonAdapter<GetListResponseDto> {

    public BillList2Adapter(Context mContext, List<GetListResponseDto> mDatas,
            int mItemLayoutId) {
        super(mContext, mDatas, mItemLayoutId);
    }

    @Override
    public void convert(int position, ViewHolder helper, GetListResponseDto item) {
        helper.setText(R.id.tv_amount, item.getAmount()+"元");
        // The slot value is written through String.valueOf, so a null slot shows as the text
        // "null" instead of throwing.
        helper.setText(R.id.tv_bill_time, String.valueOf(item.getSlot()));

    }

}
