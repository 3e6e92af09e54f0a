/*
 * Shows one rental contract passed in as the serializable "contract" extra: address, rent,
 * deposit, pay day, lease term, the payment status and the bill list. initData sets the layout and
 * injects the annotated views, which initView then fills, so initData must run before initView.
 */
package com.prinonia.ddzftenant.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prinonia.ddzftenant.R;
import com.prinonia.ddzftenant.adapter.BillListAdapter;
import com.prinonia.ddzftenant.model.data.GetInforByContractIdResponseDto;
import com.prinonia.ddzftenant.ui.CircleImageView;
import com.prinonia.ddzftenant.utils.BitmapToolUtils;
import com.prinonia.ddzftenant.utils.PreferenceUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MyContract extends BaseActivity {
	@ViewInject(R.id.mycontract_icon)private CircleImageView userIcon;
	@ViewInject(R.id.tv_member_name) private TextView memberName;
	@ViewInject(R.id.tv_community_name) private TextView communityName;	
	@ViewInject(R.id.tv_numrent) private TextView numrent;	
	@ViewInject(R.id.tv_left_days) private TextView leftDays;	
	@ViewInject(R.id.tv_rent_rule) private TextView rentRule;	
	@ViewInject(R.id.tv_rent_time) private TextView rentTime;	
	@ViewInject(R.id.tv_rent_date) private TextView rentDate;
	@ViewInject(R.id.tv_match_house_money) private TextView monthPrice;	
	@ViewInject(R.id.tv_deposit) private TextView deposit;
	@ViewInject(R.id.tv_whether_over) private TextView whetherOver;	
	@ViewInject(R.id.tv_over_days) private TextView overDays;	
	@ViewInject(R.id.lv_billlist) private ListView billListView;
	protected void initView() {
		super.initView();
		// Requires a non-null "contract" extra; every field below is read from it.
		GetInforByContractIdResponseDto item = (GetInforByContractIdResponseDto) this.getIntent().getSerializableExtra("contract");
		communityName.setText(item.getCommunityname() + item.getBuilding() + "栋" + item.getChamber() + "室");
		memberName.setText(PreferenceUtils.getInstance(this).getStringParam("USER_NAME"));
		monthPrice.setText(item.getRent() + "元/月");
		rentRule.setText("(" + item.getPayString() + ")");
		deposit.setText("押金：" + item.getCashPledge() + "元");
		rentTime.setText("收租时间：" + item.getPayRentTime() + "号");
		rentDate.setText("租期：" + item.getDateString());
		leftDays.setText(item.getContractdateString());
		
		// The status is either the paid-in-full phrase or an integer day count; any other text
		// makes Integer.valueOf throw.
		String days = item.getPayDateStatusString();
		// A paid contract counts as 0 days, so the check below must test the phrase first to keep
		// it apart from a real 0.
		int daysInt = days.equals("账单已交清") ? 0 : Integer.valueOf(days);
		if (days.equals("账单已交清")) {
			whetherOver.setText(days);
			whetherOver.setTextColor(Color.BLACK);
			// A fully paid contract hides the whole days row instead of showing a count.
			findViewById(R.id.rl_over_days).setVisibility(View.GONE);
		} else if (daysInt >= 0) {
			whetherOver.setText("距下次交租");
			overDays.setText(daysInt + "");
			whetherOver.setTextColor(Color.BLACK);
			overDays.setTextColor(Color.BLACK);
		} else {
			whetherOver.setText("已逾期");
			overDays.setText((-daysInt) + "");
		}
		// The label counts rent periods as the number of bills in the list.
		numrent.setText(item.getBilllist().size() + "期房租");
		showIcon();
		BillListAdapter adapter = new BillListAdapter(this, item.getBilllist(), R.layout.item_bill);
		billListView.setAdapter(adapter);
	}
	private void showIcon() {
		String memberPortraits = PreferenceUtils.getInstance(this).getStringParam(
				"USER_PORTRAIT");
		// The portrait is loaded only when the stored name is non-null, non-empty and not the
		// literal text "null".
		if ((memberPortraits != null) && (!memberPortraits.equals("null")) && (!memberPortraits.equals("")) ) {
			BitmapToolUtils.setNormalBitmap(
					"http://portrait-bucket.example/" + memberPortraits, userIcon);
		} 
	}

	protected void initData() {
		super.initData();
		// The layout is set here rather than in onCreate; the injection on the next line populates
		// every @ViewInject field.
		setContentView(R.layout.activity_my_contract);
		ViewUtils.inject(this);

	}
	/**
	 * The back text view simply finishes the activity.
	 */
	@OnClick(R.id.tv_back)private void returnButton(View view){
		this.finish();
	}

}
