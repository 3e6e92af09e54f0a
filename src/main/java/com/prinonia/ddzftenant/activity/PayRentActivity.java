/*
 * Shows one bill with its contract and tenant details, lets the tenant open the contract pictures,
 * and passes a payment link to RenterClubActivity. The bill and contract arrive as serializable
 * intent extras, and initView fills the views that initData inflated and injected, so injection
 * has to happen first. initView always asks the server for a pay link without a coupon. For a RENT
 * bill it also asks for a coupon, and a 100 or 200 coupon lowers the shown amount and sends a
 * second link request carrying the coupon id. The shared url field holds the link matching the
 * newest request, and payRent only leaves the screen once it is set.
 */
package com.prinonia.ddzftenant.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinonia.ddzftenant.R;
import com.prinonia.ddzftenant.model.bean.GetCoupon;
import com.prinonia.ddzftenant.model.bean.GetUrl;
import com.prinonia.ddzftenant.model.data.Bill;
import com.prinonia.ddzftenant.model.data.GetInforByContractIdResponseDto;
import com.prinonia.ddzftenant.ui.CircleImageView;
import com.prinonia.ddzftenant.utils.BitmapToolUtils;
import com.prinonia.ddzftenant.utils.OkHttpClientManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class PayRentActivity extends BaseActivity {
    /**
     * url is the pay link from the latest getURL call, null until that call succeeds or after it
     * fails; url1 and url2 are the full addresses of the first and second contract pictures,
     * opened on click.
     */
    private String url, url1, url2;
    /**
     * Set before each request goes out; a callback whose coupon id differs from it is dropped, so
     * only the newest request can change url.
     */
    private int urlCouponId; // 最后请求的支付链接所用的优惠券
    private Bill bill;
    @ViewInject(R.id.tv_community_name)
    private TextView communityName;  // 房源名称
    @ViewInject(R.id.tv_match_house_money)
    private TextView monthPrice;     // 租金
    @ViewInject(R.id.tv_rent_rule)
    private TextView rentRule;        // 租金交起时间和租金(也就是付租方式)
    @ViewInject(R.id.tv_deposit)
    private TextView deposit;        // 押金
    @ViewInject(R.id.tv_rent_time)
    private TextView rentTime;       // 交租时间
    @ViewInject(R.id.tv_bill_time)
    private TextView billTime;       // 费用交起时间
    @ViewInject(R.id.tv_rent_date)
    private TextView rentDate;       // 租赁期限
    @ViewInject(R.id.tv_member_name)
    private TextView memberName;       // 租客合同签约人
    @ViewInject(R.id.mycontract_icon)
    private CircleImageView userIcon; // 租户的头像
    @ViewInject(R.id.myMessage_titleBar_phone)
    private TextView memberMobile; // 租户的手机;
    @ViewInject(R.id.tv_amount)
    private TextView amount;  // 费用
    @ViewInject(R.id.tv_numpayrent)
    private TextView numpayrent;   // 需要支付的费用
    @ViewInject(R.id.tv_coupon)
    private TextView coupon;
    @ViewInject(R.id.tv_coupon_prompt)
    private TextView couponPrompt;
    @ViewInject(R.id.iv_coupon)
    private ImageView couponImageView;

    @ViewInject(R.id.contract_picture01)
    private ImageView contract_icon1;
    @ViewInject(R.id.contract_picture02)
    private ImageView contract_icon2;

    @Override
    protected void initView() {
        super.initView();

        // The bill extra must be present; its id drives both link requests below.
        bill = (Bill) getIntent().getSerializableExtra("bill");
        // 显示费用,当有优惠券的时候,应该显示优惠券相关信息,如优惠券图片
        amount.setText(bill.getAmount()+"");
        billTime.setText(bill.getSlot());
        // Requests the plain link with coupon id 0 straight away, so paying is possible even if
        // the coupon lookup fails or finds nothing.
        getURL(bill.getId(), 0);

        // 根据费用类型来判断是否显示优惠券
        String billType = bill.getBillType();
        // Only RENT bills look up a coupon; every other type, including unknown ones, shows the
        // no-coupon prompt and keeps the plain link.
        switch (billType){
            case "UPKEEP":
                // 物业费没有购物券,显示无可用优惠券
                coupon.setText("");
                couponPrompt.setText("暂无可用优惠券！");
                break;
            case "UTILITIES":
                // 水电费没有购物券,显示无可用优惠券
                couponPrompt.setText("暂无可用优惠券！");
                coupon.setText("");
                break;
            case "RENT":
                // 租金需要显示优惠券
                getCoupon();
                break;
            case"OTHER":
                // 其它有没有优惠券吧!显示无可用优惠券
                coupon.setText("");
                couponPrompt.setText("暂无可用优惠券！");
                break;
            default:
                coupon.setText("");
                couponPrompt.setText("暂无可用优惠券！");
                break;
        }

        // The contract extra supplies the house, tenant, rent terms and picture paths shown below.
        GetInforByContractIdResponseDto item =
                (GetInforByContractIdResponseDto)getIntent().getSerializableExtra("contract");

        // Builds the address as community name, then building plus 栋, then room plus 室.
        communityName.setText(item.getCommunityname()+item.getBuilding()+"栋"+item.getChamber()+"室");
        memberName.setText(item.getMemberNmae());
        memberMobile.setText(item.getMobile());
        monthPrice.setText(item.getRent()+"");
        rentRule.setText("("+item.getPayString()+")");
        deposit.setText(item.getCashPledge()+"");
        rentTime.setText(item.getPayRentTime()+"号");
        rentDate.setText(item.getDateString());
        String days = item.getPayDateStatusString();
        String contractPath = item.getContractPath();
        showcontractPath(contractPath);
        String portrait = item.getPortrait();
        showIcon(portrait);
    }

    private void showcontractPath(String contractPath) {
        // Treats null, the literal text "null" and an empty string alike as no pictures, leaving
        // both picture views and url1/url2 unset.
        if (contractPath != null && !contractPath.equals("null") && !contractPath.equals("")) {
            // 多张合同图片以"&&"拼接
            String[] ars = contractPath.split("&&");
            // With two or more parts only the first two are used; for example "a.jpg&&b.jpg" sets
            // url1 to the image host plus a.jpg and url2 to the host plus b.jpg, and any third
            // part is ignored.
            if(ars.length > 1) {
                for (int i = 0; i < ars.length; i++) {
                    String icon = ars[i];
                    if (i == 0) {
                        url1 = "http://img.example/" + icon;
                        BitmapToolUtils.setNormalBitmap("http://img.example/" + icon, contract_icon1);
                    } else if (i == 1) {
                        url2 = "http://img.example/" + icon;
                        BitmapToolUtils.setNormalBitmap("http://img.example/" + icon, contract_icon2);
                    }
                }
            } else{
                // A single path fills only the first picture, so url2 stays null.
                url1 = "http://img.example/" + contractPath;
                BitmapToolUtils.setNormalBitmap("http://img.example/" + contractPath, contract_icon1);
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Inflating and injecting here is what makes the @ViewInject fields and @OnClick handlers
        // usable in initView and listener.
        setContentView(R.layout.activity_pay_rent);
        ViewUtils.inject(this);
        listener();
    }

    private void listener(){
        // Each picture opens full screen with the address held at click time, which is null if
        // that picture was never set.
        contract_icon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PayRentActivity.this,ShowImageViewActivity.class);
                intent.putExtra("url",url1);
                startActivity(intent);
            }
        });
        contract_icon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PayRentActivity.this, ShowImageViewActivity.class);
                intent.putExtra("url", url2);
                startActivity(intent);
            }
        });
    }

    @OnClick(R.id.topbar_base_txt_leftImg)
    private void returnButton(View v){
        finish();
    }

    @OnClick(R.id.bt_payRent)
    private void payRent(View v){
        // A null url means no link request has succeeded yet, or the newest one failed, so the
        // screen stays open and only a toast is shown.
        if(url != null) {
            Intent intent = new Intent(this, RenterClubActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
            // Closes this screen once the payment page has been opened.
            finish();
        }else{
            Toast.makeText(this, "您支付链接获取失败！", Toast.LENGTH_SHORT).show();
        }
    }

    private void getURL(int billId, final int couponId){
        // Recorded before the request is sent, so a later call supersedes any earlier one still in
        // flight.
        urlCouponId = couponId;
        Map<String, String> param = new HashMap<>();
        param.put("billId",billId+"");
        param.put("couponId", couponId+"");

        OkHttpClientManager.postAsyn("https://203.0.113.10:32981/ddzf-renter/bill/getPayUrl", new OkHttpClientManager.ResultCallback<GetUrl>() {
            @Override
            public void onError(Request request, Exception e) {
                // Example: the plain request (0) is sent, then the coupon request with id 7;
                // urlCouponId is now 7, so an error or reply for 0 arriving later is ignored and
                // cannot clear or replace the coupon link.
                if (couponId == urlCouponId) {
                    url = null; // 不用优惠券前的链接作废
                }
            }

            @Override
            public void onResponse(GetUrl response) {
                // Keeps the link only when there is no client error, the server reports success
                // and this is still the newest request.
                if(response.getClientError() ==null && response.isSuccess() && couponId == urlCouponId){
                    url = response.getData().getUrl();
                }
            }
        }, param);
    }

    private void getCoupon(){
        OkHttpClientManager.postAsyn("https://203.0.113.10:32981/ddzf-renter/Coupon/getCoupon", new OkHttpClientManager.ResultCallback<GetCoupon>() {
            @Override
            public void onError(Request request, Exception e) {
                coupon.setText("");
                couponPrompt.setText("暂无可用优惠券！");
            }

            @Override
            public void onResponse(GetCoupon response) {
                if(response.getClientError() == null && response.isSuccess()){
                    // The coupon amount is cut to an int; only exactly 100 or 200 is honoured, and
                    // any other value counts as no coupon.
                    int couponamount = (int)response.getData().getAmount();
                    if(couponamount == 200){
                        couponImageView.setBackgroundResource(R.drawable.ic_coupon_200);
                        // Shows the original amount struck through and the reduced amount in the
                        // amount view; for a bill of 1500 with a 200 coupon the amount reads
                        // 1300.0.
                        coupon.setText(bill.getAmount()+"");
                        coupon.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        amount.setText(bill.getAmount()-200.0+"");
                        // Requests a new link tied to this coupon id, which takes over from the
                        // plain link through urlCouponId.
                        getURL(bill.getId(), response.getData().getId());
                    }else if(couponamount == 100){
                        coupon.setText(bill.getAmount()+"");
                        coupon.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        amount.setText(bill.getAmount()-100.0+"");
                        couponImageView.setBackgroundResource(R.drawable.ic_coupon_100);
                        getURL(bill.getId(), response.getData().getId());
                    }else{
                        coupon.setText("");
                        couponPrompt.setText("暂无可用优惠券！");
                    }
                }else{
                    coupon.setText("");
                    couponPrompt.setText("暂无可用优惠券！");
                }
            }
        });
    }

    // 方法：显示租户头像
    private void showIcon(String memberPortraits) {
        // Same guard as the contract pictures: null, "null" or an empty string leaves the avatar
        // view untouched.
        if (memberPortraits != null && !memberPortraits.equals("null") && !memberPortraits.equals("")) {
            BitmapToolUtils.setNormalBitmap("http://img.example/" + memberPortraits, userIcon);
        }
    }
}
