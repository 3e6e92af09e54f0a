/*
 * Shows a rental contract passed in the Intent as a serialized GetInforByContractIdResponseDto,
 * and lets the tenant accept or refuse it. initData sets the layout and injects the views, and
 * initView fills them from the contract, so the base class has to call initData before initView.
 * The contract images, at most two, are loaded into thumbnails, and tapping one opens
 * ShowImageViewActivity with its full URL. Accepting or refusing goes through a confirm dialog,
 * then a POST of contractId to the matching endpoint; only a fully successful reply closes the
 * page.
 */
package com.prinonia.ddzftenant.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinonia.ddzftenant.R;
import com.prinonia.ddzftenant.adapter.BillList2Adapter;
import com.prinonia.ddzftenant.model.bean.IsSuccess;
import com.prinonia.ddzftenant.model.data.GetInforByContractIdResponseDto;
import com.prinonia.ddzftenant.ui.CircleImageView;
import com.prinonia.ddzftenant.ui.ConfirmDialog;
import com.prinonia.ddzftenant.utils.BitmapToolUtils;
import com.prinonia.ddzftenant.utils.InnerListView;
import com.prinonia.ddzftenant.utils.OkHttpClientManager;
import com.prinonia.ddzftenant.utils.PreferenceUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class OnlineContractActivity extends BaseActivity {

    @ViewInject(R.id.tv_community_name)
    private TextView communityName;
    @ViewInject(R.id.tv_match_house_money)
    private TextView monthPrice;
    @ViewInject(R.id.tv_contractid)
    private TextView idCard;
    @ViewInject(R.id.tv_deposit)
    private TextView deposit;
    @ViewInject(R.id.lv_billlist)
    private InnerListView billListView;
    @ViewInject(R.id.sv_online_contract)
    private ScrollView scrollView;
    @ViewInject(R.id.tv_rent_rule)
    private TextView rentRule;
    @ViewInject(R.id.tv_rent_time)
    private TextView rentTime;
    @ViewInject(R.id.tv_rent_date)
    private TextView rentDate;
    @ViewInject(R.id.tv_rent_num)
    private TextView rentNum;
    @ViewInject(R.id.tv_member_name)
    private TextView memberName;
    @ViewInject(R.id.myMessage_titleBar_phone)
    private TextView memberMobile;
    @ViewInject(R.id.userName)
    private TextView userName;
    @ViewInject(R.id.mycontract_icon)
    private CircleImageView userIcon;
    @ViewInject(R.id.online_mobile)
    private TextView userMobile;
    @ViewInject(R.id.contract_picture01)
    private ImageView contract_icon1;
    @ViewInject(R.id.contract_picture02)
    private ImageView contract_icon2;
    /**
     * String form of the contract id, sent as the contractId field by acceptOrRefuseContract.
     */
    private String contractId;
    /**
     * url1 and url2 are full image URLs set by showcontractPath; a thumbnail with no image leaves
     * its URL null, and that null is what its click passes on.
     */
    private String url1;
    private String url2;

    @Override
    protected void initView() {
        super.initView();

        // The "contract" extra must be present and hold this DTO type; a missing extra makes item
        // null and the next line throws.
        GetInforByContractIdResponseDto item = (GetInforByContractIdResponseDto) getIntent().getSerializableExtra("contract");
        // Appending "" turns the id into text, e.g. 1005 becomes "1005"; a null reference would
        // become "null".
        contractId = item.getContractId()
                + "";

        // Builds the address from three parts, e.g. community "A", building "3", chamber "501"
        // gives "A3栋501室".
        communityName.setText(item.getCommunityname() + item.getBuilding() + "栋" + item.getChamber() + "室");
        memberName.setText(item.getMemberNmae());
        memberMobile.setText(item.getMobile());
        // The tenant's own name and mobile come from stored preferences, not from the contract.
        userName.setText(PreferenceUtils.getInstance(this).getStringParam("USER_NAME"));
        userMobile.setText(PreferenceUtils.getInstance(this).getStringParam("USER_MOBILE"));
        monthPrice.setText(item.getRent() + "");
        rentRule.setText("(" + item.getPayString() + ")");
        deposit.setText(item.getCashPledge() + "");
        rentTime.setText(item.getPayRentTime() + "");
        rentDate.setText(item.getDateString());
        idCard.setText(item.getIdCard());

        // The number of bills is shown as the number of contract periods, e.g. 12 bills gives
        // "12期合同"; the bill list must be non-null.
        rentNum.setText(item.getBilllist().size() + "期合同");

        String contractPath = item.getContractPath();//合同图片

        String days = item.getPayDateStatusString();
        String portrait = item.getPortrait();//用户头像
        showIcon(portrait);
        showcontractPath(contractPath);
        // The bill list sits inside the ScrollView; its focus is turned off and the ScrollView is
        // handed to InnerListView.
        billListView.setFocusable(false);
        BillList2Adapter adapter = new BillList2Adapter(this, item.getBilllist(), R.layout.item_bill2);
        billListView.setAdapter(adapter);
        billListView.setParentScrallView(scrollView);
        listener();
    }

    @Override
    protected void initData() {
        super.initData();
        // setContentView must run before inject so the annotated ids can be found and the @OnClick
        // handlers bound.
        setContentView(R.layout.activity_online_contract);
        ViewUtils.inject(this);
    }

    /**
     * 合同图片点击监听
     */
    private void listener() {
        // Each thumbnail opens the full-size viewer with its own URL field.
        contract_icon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OnlineContractActivity.this, ShowImageViewActivity.class);
                intent.putExtra("url", url1);
                startActivity(intent);
            }
        });

        contract_icon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OnlineContractActivity.this, ShowImageViewActivity.class);
                intent.putExtra("url", url2);
                startActivity(intent);
            }
        });
    }

    /**
     * 加载合同图片
     *
     * @param contractPath
     */
    private void showcontractPath(String contractPath) {
        // Nothing loads when the path is null, empty or the literal text "null".
        if (contractPath != null && !contractPath.equals("null") && !contractPath.equals("")) {
            String[] ars = contractPath.split("&&");
            // With two or more "&&"-separated parts, the first fills thumbnail 1 and the second
            // fills thumbnail 2, and later parts are ignored, e.g. "a.jpg&&b.jpg&&c.jpg" shows a
            // and b only.
            if (ars.length > 1) {
                for (int i = 0; i < ars.length; i++) {
                    String icon = ars[i];
                    if (i == 0) {
                        url1 = "http://images.example/"
                                + icon;
                        BitmapToolUtils.setNormalBitmap("http://images.example/"
                                + icon, contract_icon1);
                    } else if (i == 1) {
                        url2 = "http://images.example/"
                                + icon;
                        BitmapToolUtils.setNormalBitmap("http://images.example/"
                                + icon, contract_icon2);
                    }
                }
            } else
            {
                // A path without a separator counts as one image and only fills the first
                // thumbnail.
                url1 = "http://images.example/"
                        + contractPath;
                BitmapToolUtils.setNormalBitmap("http://images.example/"
                        + contractPath, contract_icon1);
            }
        }
    }

    /**
     * 点击接受合同
     *
     * @param view
     */
    @OnClick(R.id.ll_onlinecontract_accept)
    private void acceptContract(View view) {
        // The POST is made only after the user confirms; cancelling sends nothing.
        final ConfirmDialog confirmDialog = new ConfirmDialog(
                OnlineContractActivity.this, R.style.loading_dialog);
        confirmDialog.setPromptMessage("请确认接受该合同！");
        confirmDialog.setConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                // Accept and refuse share one request method and differ only in the endpoint path.
                acceptOrRefuseContract("/Contract/memberconfirm");
                confirmDialog.dismiss();
            }
        });
        confirmDialog.showConfirmAndCancelDialog();
    }

    /**
     * 点击拒绝合同
     *
     * @param view
     */
    @OnClick(R.id.ll_onlinecontract_refuse)
    private void refuseContract(View view) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(
                OnlineContractActivity.this, R.style.loading_dialog);
        confirmDialog.setPromptMessage("请确认拒绝该合同！");
        confirmDialog.setConfirmListener(new ConfirmDialog.OnConfirmListener() {

            @Override
            public void confirm() {
                acceptOrRefuseContract("/Contract/memberRefuse");
                confirmDialog.dismiss();
            }
        });
        confirmDialog.showConfirmAndCancelDialog();
    }

    /**
     * 点击返回
     *
     * @param view
     */
    @OnClick(R.id.ll_accept_contract_return)
    private void returnButton(View view) {
        finish();
    }

    /**
     * 点击拒绝合同和点击接受合同的发送数据
     *
     * @param action
     */
    private void acceptOrRefuseContract(String action) {
        Map<String, String> params = new HashMap<>();
        params.put("contractId", contractId);
        // The action path is appended to the service base, e.g. "/Contract/memberRefuse" for a
        // refusal.
        OkHttpClientManager.postAsyn("https://203.0.113.10:32981/ddzf-renter"
                        + action,
                new OkHttpClientManager.ResultCallback<IsSuccess>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        // Network or parse failures show a generic error toast, and the page stays
                        // open.
                        Toast.makeText(OnlineContractActivity.this,
                                "出错！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(IsSuccess response) {
                        // Success needs three things: the success flag, a true data value and no
                        // client error. Only then does the page close; any other reply leaves it
                        // open with a failure toast.
                        if (response.isSuccess() && response.getData() && response.getClientError() == null) {
                            Toast.makeText(OnlineContractActivity.this,
                                    "成功！", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(OnlineContractActivity.this,
                                    "失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, params);
    }

    /**
     * 加载用户头像
     *
     * @param memberPortraits
     */
    private void showIcon(String memberPortraits) {
        // Same guard as the contract images: the avatar loads only for a non-empty value that is
        // not the text "null".
        if (memberPortraits != null && !memberPortraits.equals("null") && !memberPortraits.equals("")) {
            BitmapToolUtils.setNormalBitmap("http://images.example/"
                    + memberPortraits, userIcon);
        }
    }

}
