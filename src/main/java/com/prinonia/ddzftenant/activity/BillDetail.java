/*
 * Shows one bill's details. initView sets the layout and binds the annotated fields through
 * ViewUtils.inject. initData takes the Bill passed in the "bill" extra and posts its id to the
 * bill detail endpoint, and the response callback fills every text view and loads the
 * housekeeper's portrait. Failures the server reports show its client error as a toast.
 */
package com.prinonia.ddzftenant.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prinonia.ddzftenant.R;
import com.prinonia.ddzftenant.model.bean.GetBillDetailInfo;
import com.prinonia.ddzftenant.model.data.Bill;
import com.prinonia.ddzftenant.ui.CircleImageView;
import com.prinonia.ddzftenant.utils.BitmapToolUtils;
import com.prinonia.ddzftenant.utils.OkHttpClientManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 账单详情
 */
public class BillDetail extends BaseActivity {
    /**
     * 房租数目
     */
    @ViewInject(R.id.rent_num)
    private TextView rentNum;
    /**
     * 小区
     */
    @ViewInject(R.id.tv_communityName)
    private TextView communityName;
    /**
     * 租房日期
     */
    @ViewInject(R.id.rentTime)
    private TextView rentTime;
    /**
     * 押一付几
     */
    @ViewInject(R.id.payStyle)
    private TextView payStyle;
    /**
     * 优惠碼
     */
    @ViewInject(R.id.coupon)
    private TextView coupon;
    /**
     * 什么支付
     */
    @ViewInject(R.id.whatPay)
    private TextView whatPay;
    /**
     * 姓名
     */
    @ViewInject(R.id.tv_name)
    private TextView name;
    /**
     * 订单号
     */
    @ViewInject(R.id.ordId)
    private TextView ordId;
    /**
     * 房租种类
     */
    @ViewInject(R.id.rentStyle)
    private TextView rentStyle;
    /**
     * 总的金额
     */
    @ViewInject(R.id.tv_allMoney)
    private TextView allMoney;
    /**
     * 头像
     */
    @ViewInject(R.id.bill_detail_userIcon)
    private CircleImageView userIcon;

    @Override
    protected void initData() {
        super.initData();

        // The caller must put a Bill under "bill"; without it the cast yields null and getId
        // fails.
        Bill bill = (Bill) getIntent().getSerializableExtra("bill");

        int id = bill.getId();

        load(id);


    }

    private void showIcon(String memberPortraits){

        // Same rule as the avatar on the my page: null, the text "null" and empty are skipped, and
        // other values are appended to the media host.
        if(memberPortraits!=null && !memberPortraits.equals("null") && !memberPortraits.equals("")){

                String img_path_true="http://media.example/"+memberPortraits;

                BitmapToolUtils.setNormalBitmap(img_path_true, userIcon);


        }

    }



    @OnClick(R.id.bill_detail_iv_back)
    private void returnButton(View view){
        BillDetail.this.finish();
    }

    private void load(int id) {
        Map<String,String > param = new HashMap<>();
        // The integer id is sent as text, so id 42 becomes billId "42".
        param.put("billId", id+"");
        OkHttpClientManager.postAsyn("https://203.0.113.10:32981/ddzf-renter/bill/getBillDetail", new OkHttpClientManager.ResultCallback< GetBillDetailInfo >() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse( GetBillDetailInfo response) {
                if (response.getClientError() == null && response.isSuccess()) {

                    // Amount and coupon discount arrive as strings and both must parse as numbers,
                    // or parseDouble throws inside this callback. The shown total adds them back:
                    // amount "1500" with discount "100" gives 1600.0, printed with the trailing .0
                    // of a double.
                    double payMoney =  Double.parseDouble(response.getData().getAmount());

                    double couponMoney =  Double.parseDouble(response.getData().getCouponDiscount());

                    double allmoney = payMoney + couponMoney;

                    // The paid amount is shown as received, with a minus sign in front.
                    rentNum.setText("-"+response.getData().getAmount());

                    // The address joins community, then building plus 栋, then room plus 室, with no
                    // spaces between them.
                    communityName.setText(response.getData().getCommunity() + response.getData().getBuilding()+"栋"+response.getData().getRoomNumber()+"室");

                    rentTime.setText(response.getData().getPayDateValue());

                    // A cash pledge mode of 1 and a payment cycle of 3 reads 押1付3.
                    payStyle.setText("押"+response.getData().getCashPledgeMode()+"付"+response.getData().getPaymentCycle());

                    coupon.setText(response.getData().getCouponDiscount());

                    whatPay.setText(response.getData().getBankChannelValue());

                    name.setText("多多管家 · "+response.getData().getHouseKeeperName());

                    ordId.setText(response.getData().getOrderId());

                    rentStyle.setText(response.getData().getBillTypeValue());

                    allMoney.setText(allmoney+"");

                    showIcon(response.getData().getHouseKeeperPortrait());

                } else {
                    Toast.makeText(BillDetail.this, response.getClientError(), Toast.LENGTH_SHORT).show();
                }
            }
        },param);
    }

    @Override
    protected void initView() {
        // Views must be injected after the layout is set so the annotated ids resolve.
        setContentView(R.layout.activity_bill_detail);
        ViewUtils.inject(this);
    }
}
