/*
 * Fills each bill row from a bill record: the amount with a 元 suffix, the slot value, and a status
 * label. The label's text and color, and whether a payment time is shown, depend on the status
 * code. View lookup and holder handling come from CommonAdapter.
 */
package com.prinonia.ddzftenant.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.prinonia.ddzftenant.R;
import com.prinonia.ddzftenant.model.data.GetListResponseDto;
import com.prinonia.ddzftenant.utils.TimeUtils;

import java.util.List;

public class BillListAdapter extends CommonAdapter<GetListResponseDto> {

    public BillListAdapter(Context mContext, List<GetListResponseDto> mDatas,
            int mItemLayoutId) {
        super(mContext, mDatas, mItemLayoutId);
    }

    @Override
    public void convert(int position, ViewHolder helper, GetListResponseDto item) {
        helper.setText(R.id.tv_amount, item.getAmount()+"元");
        helper.setText(R.id.tv_bill_time, String.valueOf(item.getSlot()));
        // Only the four listed status codes change the status label; any other value leaves it and
        // the time view untouched by this method.
        switch (item.getStatus()) {
            case "UNPAID":
                helper.setText(R.id.tv_bill_status, "账单未支付");
                helper.setTextColor(R.id.tv_bill_status, Color.RED);
                helper.setVisibility(R.id.tv_time, View.GONE);
                break;
            // Online payment is the only case that shows the time view, so the other three cases
            // hide it explicitly.
            case "ONLINE_PAID":
                helper.setVisibility(R.id.tv_time, View.VISIBLE);
                helper.setText(R.id.tv_bill_status, "已线上收租");
                helper.setTextColor(R.id.tv_bill_status, Color.parseColor("#06a6fa"));
                // Without a pay date the time view is emptied, so a recycled row shows no other
                // bill's time.
                if(item.getPayDate()!=null){
                    // The pay date is a numeric string read with Long.valueOf, so a non-numeric
                    // value throws NumberFormatException; TimeUtils then formats it as month, day,
                    // hour and minute.
                    helper.setText(R.id.tv_time, TimeUtils.getTimeByLong(Long.valueOf(item.getPayDate()), "MM月dd日 HH:mm"));
                }else{
                    helper.setText(R.id.tv_time, "");
                }
                break;
            case "OVERDUE_UNPAID":
                helper.setText(R.id.tv_bill_status, "已逾期账单");
                helper.setTextColor(R.id.tv_bill_status, Color.RED);
                helper.setVisibility(R.id.tv_time, View.GONE);
                break;
            case "OFFLINE_PAID":
                helper.setText(R.id.tv_bill_status, "已线下收租");
                helper.setTextColor(R.id.tv_bill_status, Color.BLUE);
                helper.setVisibility(R.id.tv_time, View.GONE);
                break;
        }
    }

}
