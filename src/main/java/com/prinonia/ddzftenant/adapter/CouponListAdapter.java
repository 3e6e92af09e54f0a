/*
 * Binds each coupon row by writing its amount followed by a fixed voucher label into
 * tv_coupon_amount; an amount of 50 shows as "50元房租抵用券".
 */
package com.prinonia.ddzftenant.adapter;

import android.content.Context;

import com.prinonia.ddzftenant.R;
import com.prinonia.ddzftenant.model.data.Coupon;

import java.util.List;

public class CouponListAdapter extends CommonAdapter<Coupon> {
    public CouponListAdapter(Context context, List<Coupon> data, int layoutID) {
        super(context, data, layoutID);
    }

    @Override
    public void convert(int position, ViewHolder holder, Coupon item) {
        holder.setText(R.id.tv_coupon_amount, item.getAmount()+"元房租抵用券");
    }

}
