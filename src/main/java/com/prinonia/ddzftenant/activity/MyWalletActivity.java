/*
 * Shows a tenant's wallet screen. On each resume it fetches the current contract and then either
 * fills a confirmation card (unconfirmed contract) or fills the contract summary and loads the
 * paged bill list and the coupon list. Bills collect in billList, which the list adapter shares,
 * and page plus isRefresh decide whether a bill response replaces or extends that list. Two tab
 * buttons switch between the bill list and the coupon area, with empty-state images set from the
 * list sizes. Tapping a bill opens a payment or detail screen chosen by its status, passing the
 * cached contract.
 */
package com.prinonia.ddzftenant.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinonia.ddzftenant.R;
import com.prinonia.ddzftenant.adapter.CouponListAdapter;
import com.prinonia.ddzftenant.adapter.PayBillListAdapter;
import com.prinonia.ddzftenant.model.bean.GetContract;
import com.prinonia.ddzftenant.model.bean.GetCouponList;
import com.prinonia.ddzftenant.model.bean.GetPayBillList;
import com.prinonia.ddzftenant.model.data.Bill;
import com.prinonia.ddzftenant.model.data.Coupon;
import com.prinonia.ddzftenant.model.data.GetInforByContractIdResponseDto;
import com.prinonia.ddzftenant.ui.CircleImageView;
import com.prinonia.ddzftenant.ui.RefreshAndLoadListView;
import com.prinonia.ddzftenant.utils.BitmapToolUtils;
import com.prinonia.ddzftenant.utils.OkHttpClientManager;
import com.prinonia.ddzftenant.utils.PreferenceUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyWalletActivity extends BaseActivity {

	@ViewInject(R.id.lv_bill)
	private ListView bills;
	@ViewInject(R.id.lv_billlist)
	private ListView couponListView;
	@ViewInject(R.id.ll_contract)
	private LinearLayout contractLayout;
	@ViewInject(R.id.view_contract_line)
	private View contractLine;
	@ViewInject(R.id.view_mybill_line)
	private View mybillLine;
	/**
	 * Wraps billList itself, so changes to billList reach the screen only after
	 * notifyDataSetChanged.
	 */
	private PayBillListAdapter adapter;
	/**
	 * Holds every loaded page of bills in order; it is cleared only when a successful response
	 * arrives while isRefresh is set.
	 */
	private List<Bill> billList;
	/**
	 * Replaced by each successful coupon response; its size decides the coupon tab's empty state.
	 */
	private List<Coupon> coupons;
	@ViewInject(R.id.iv_no_bill)
	private ImageView noBillImageView;
	@ViewInject(R.id.rl_enter_mycontract)
	private RelativeLayout enterMyContract;
	@ViewInject(R.id.rl_no_confirm)
	private RelativeLayout noConfirm;
	@ViewInject(R.id.iv_no_contract)
	private ImageView noContract;
	@ViewInject(R.id.iv_no_poupon)
	private ImageView noPoupon;
	@ViewInject(R.id.tv_community_name)
	private TextView communityName;
	@ViewInject(R.id.tv_community_name2)
	private TextView communityName2;
	@ViewInject(R.id.tv_member_name)
	private TextView memberName;
	@ViewInject(R.id.tv_match_house_money)
	private TextView monthPrice;
	@ViewInject(R.id.tv_match_house_money2)
	private TextView monthPrice2;
	@ViewInject(R.id.tv_rent_rule)
	private TextView rentRule;
	@ViewInject(R.id.tv_rent_rule2)
	private TextView rentRule2;
	@ViewInject(R.id.tv_deposit)
	private TextView deposit;
	@ViewInject(R.id.tv_rent_time)
	private TextView rentTime;
	@ViewInject(R.id.tv_rent_date)
	private TextView rentDate;
	@ViewInject(R.id.tv_left_days)
	private TextView leftDays;
	@ViewInject(R.id.tv_whether_over)
	private TextView whetherOver;
	@ViewInject(R.id.tv_over_days)
	private TextView overDays;
	@ViewInject(R.id.tv_room_size)
	private TextView roomSize;
	@ViewInject(R.id.tv_decoration_type)
	private TextView decorationType;
	@ViewInject(R.id.tv_rent_type)
	private TextView rentType;
	@ViewInject(R.id.tv_house_type)
	private TextView houseType;
	@ViewInject(R.id.iv_house_picture)
	private ImageView housePicture;
	@ViewInject(R.id.rl_over_days)
	private RelativeLayout overDaysRL;
	@ViewInject(R.id.tv_waiting_num)
	private TextView waitingNum;
	@ViewInject(R.id.tv_money)
	private TextView money;
	@ViewInject(R.id.userIcon)
	private CircleImageView userIcon;

	/**
	 * Contract from the last successful getData call, handed to the pay, bill detail, confirmation
	 * and contract screens.
	 */
	private GetInforByContractIdResponseDto infor;

	/**
	 * Same view id as bills, injected as the custom list type so the refresh and load-more
	 * callbacks can be attached.
	 */
	@ViewInject(R.id.lv_bill)
	private RefreshAndLoadListView payBillListView;
	/**
	 * One-based number of the last requested bill page; load-more increments it first, and failed
	 * bill requests set it back to one less than the page they asked for.
	 */
	private int page = 1;
	/**
	 * Set when a reload from page 1 starts; the next successful bill response clears billList and
	 * resets it.
	 */
	private boolean isRefresh = false;
	/**
	 * Ends the refresh and load indicators after a fixed 1000 ms, whether or not the request has
	 * returned.
	 */
	private Handler listViewHander = new Handler();

	@Override
	protected void initView() {
		// Starts on the bills tab; uses views injected in initData, so it must run after initData.
		contractLayout.setVisibility(View.GONE);
		bills.setVisibility(View.VISIBLE);
		noBillImageView.setVisibility(View.VISIBLE);
		contractLine.setVisibility(View.INVISIBLE);
		mybillLine.setVisibility(View.VISIBLE);
		showIcon();
		payBillListView
				.setonRefreshListener(new RefreshAndLoadListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Page 1 with isRefresh makes the response replace the list instead of
						// appending to it.
						isRefresh = true;
						page = 1;
						getPayBill(page);
						listViewHander.postDelayed(new Runnable() {
							@Override
							public void run() {
								payBillListView.onRefreshComplete();
							}

						}, 1000);
					}
				});
		payBillListView.setInterface(new RefreshAndLoadListView.ILoadListener() {
			@Override
			public void onLoad() {
				// For example page 2 becomes 3; if that request fails the callback restores 2, so
				// the next pull asks for 3 again.
				page++;
				getPayBill(page);
				listViewHander.postDelayed(new Runnable() {
					@Override
					public void run() {
						payBillListView.loadComplete();
					}
				}, 1000);
			}
		});
		payBillListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// An index outside billList, such as a footer row, or a null status throws and is
				// only logged.
				try {
					// position 0 is the list header, so bills start at 1
					switch (billList.get(position - 1).getStatus()) {
					// UNPAID and OVERDUE_UNPAID open the payment screen, the two paid statuses
					// open the detail screen, and any other status does nothing.
					case "UNPAID":
						Intent PayRentintent = new Intent(
								MyWalletActivity.this, PayRentActivity.class);
						Bundle bundlePayRent = new Bundle();
						bundlePayRent.putSerializable("contract", infor);
						bundlePayRent
								.putSerializable("bill", billList.get(position - 1));
						PayRentintent.putExtras(bundlePayRent);
						startActivity(PayRentintent);
						break;
					case "ONLINE_PAID":
						Intent intent = new Intent(
								MyWalletActivity.this, BillDetail.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("contract", infor);
						bundle
								.putSerializable("bill", billList.get(position - 1));
						intent.putExtras(bundle);
						startActivity(intent);
						break;
					case "OVERDUE_UNPAID":
						Intent PayRentintent1 = new Intent(
								MyWalletActivity.this, PayRentActivity.class);
						Bundle bundlePayRent1 = new Bundle();
						bundlePayRent1.putSerializable("contract", infor);
						bundlePayRent1
								.putSerializable("bill", billList.get(position - 1));
						PayRentintent1.putExtras(bundlePayRent1);
						startActivity(PayRentintent1);
						break;
					case "OFFLINE_PAID":
						Intent intent1 = new Intent(
								MyWalletActivity.this, BillDetail.class);
						Bundle bundle1 = new Bundle();
						bundle1.putSerializable("contract", infor);
						bundle1
								.putSerializable("bill", billList.get(position - 1));
						intent1.putExtras(bundle1);
						startActivity(intent1);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void initData() {
		// Layout and injection happen here, so every view field is set before initView touches it.
		setContentView(R.layout.activity_my_wallet);
		ViewUtils.inject(this);
		billList = new ArrayList<Bill>();
		coupons = new ArrayList<Coupon>();
		adapter = new PayBillListAdapter(this, billList, R.layout.item_pay_bill);
		bills.setAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
			// Every resume reloads the contract and restarts bills from page 1, so changes made on
			// a screen opened from here show on return.
			isRefresh = true;
			page = 1;
			getData();
	}

	private void getData() {
		Map<String, String> param = new HashMap<String, String>();
		// Posted with an empty parameter map.
		OkHttpClientManager.postAsyn(
				"https://203.0.113.10:32981/ddzf-renter/Contract/getcontractandbill",
				new OkHttpClientManager.ResultCallback<GetContract>() {

					@Override
					public void onError(Request request, Exception e) {

					}

					@Override
					public void onResponse(GetContract response) {
						// A response counts as success only with no client error and the success
						// flag set; otherwise the no-contract image is shown.
						if (response.getClientError() == null
								&& response.isSuccess()) {
							GetInforByContractIdResponseDto item = response
									.getData();
							MyWalletActivity.this.infor = item;
							// An unconfirmed contract fills only the confirmation card; bills and
							// coupons are not requested in this branch.
							if (item.getContractStatus().equals("UNCONFIRM")) {
								noConfirm.setVisibility(View.VISIBLE);
								// Address text is community + building + "栋" + chamber + "室".
								communityName2.setText(item.getCommunityname() + item.getBuilding() +"栋" + item.getChamber() +"室");
								monthPrice2.setText(item.getRent() + "");
								rentRule2.setText("(" + item.getPayString() + ")");
								roomSize.setText(item.getAreaSize() + "㎡");
								decorationType.setText(item.getDecorationValue());
								// A value such as "X-Y" fills both labels; any other number of
								// parts hides both.
								String[] housetypes = item.getHouseTypeValue().split("-");
								if (housetypes.length == 2) {
									rentType.setText(housetypes[0]);
									houseType.setText(housetypes[1]);
								} else {
									rentType.setVisibility(View.GONE);
									houseType.setVisibility(View.GONE);
								}
								if (item.getHousepic() != null) {
									// Picture names are joined by "&&"; only the first is loaded,
									// appended to the image host base path.
									String[] pictures = item.getHousepic()
											.split("&&");
									if (pictures.length >= 1)
										BitmapToolUtils
												.setNormalBitmap(
														"http://img.example/"
																+ pictures[0],
														housePicture);

								}
							} else {
								// Uses the page reset to 1 by onResume.
								getPayBill(page);
								getCoupon();
								enterMyContract.setVisibility(View.VISIBLE);
								noConfirm.setVisibility(View.GONE);
								communityName.setText(item.getCommunityname() + item.getBuilding() +"栋" + item.getChamber() +"室");
								memberName
										.setText(PreferenceUtils
												.getInstance(MyWalletActivity.this)
												.getStringParam("USER_NAME"));
								monthPrice.setText(item.getRent() + "元/月");
								rentRule.setText("(" + item.getPayString() + ")");
								deposit.setText("押金：" + item.getCashPledge() + "元");
								rentTime.setText("收租时间：" + item.getPayRentTime()
										+ "号");
								rentDate.setText("租期：" + item.getDateString());
								leftDays.setText(item.getContractdateString());
								// Holds either the fully-paid text or a signed day count.
								String days = item.getPayDateStatusString();
								if (days.equals("账单已交清")) {
									whetherOver.setText(days);
									whetherOver.setTextColor(Color.BLACK);
									overDaysRL.setVisibility(View.GONE);
								} else {
									// A non-numeric value leaves d at 0, shown as 0 days until the
									// next payment.
									int d = 0;
									try {
										d = Integer.valueOf(days);
									} catch (NumberFormatException e) {
										e.printStackTrace();
									}
									// For example "5" shows "距下次交租" and 5 in black, while "-3"
									// shows "已逾期" and 3 in the layout's own colour.
									if (d >= 0) {
										whetherOver.setText("距下次交租");
										overDays.setText(d + "");
										whetherOver.setTextColor(Color.BLACK);
										overDays.setTextColor(Color.BLACK);
									} else {
										whetherOver.setText("已逾期");
										overDays.setText(-d + "");
									}
								}
							}
						} else {
							noContract.setVisibility(View.VISIBLE);
							noConfirm.setVisibility(View.GONE);
						}
					}
				}, param);
	}
	
	private void showIcon() {
		String memberPortraits = PreferenceUtils.getInstance(this).getStringParam("USER_PORTRAIT");
		// Skips a missing portrait, stored as null, the text "null" or an empty string.
		if (memberPortraits!=null &&!memberPortraits.equals("null") && !memberPortraits.equals("")) {
			BitmapToolUtils.setNormalBitmap("http://img.example/"+ memberPortraits, userIcon);
		}
	}

	/**
	 * The parameter shadows the page field; the callbacks use it to roll the field back.
	 */
	private void getPayBill(int page) {
		Map<String, String> param = new HashMap<>();
		// Requests 10 bills per page.
		param.put("pageNumber", page + "");
		param.put("pageSize", "10");
		param.put("sort", "");
		OkHttpClientManager.postAsyn(
				"https://203.0.113.10:32981/ddzf-renter/bill/getBillList",
				new OkHttpClientManager.ResultCallback<GetPayBillList>() {

					@Override
					public void onError(Request request, Exception e) {
						MyWalletActivity.this.page = page - 1; // 该页未加载，下次重新加载
						// The empty-state images are only changed while the bill list is on
						// screen.
						if (bills.isShown() && billList.size() > 0) {
							noBillImageView.setVisibility(View.GONE);
							noPoupon.setVisibility(View.GONE);
						} else if(bills.isShown() &&billList.size()==0){
							noBillImageView.setVisibility(View.VISIBLE);
							noPoupon.setVisibility(View.GONE);
						}
					}

					@Override
					public void onResponse(GetPayBillList response) {
						if (response.getClientError() == null
								&& response.isSuccess()) {
							// Clearing on arrival instead of at request time keeps the old bills
							// visible until new ones come.
							if (isRefresh) {
								isRefresh = false;
								billList.clear();
							}
							for (Bill bill : response.getData().getList()) {
								billList.add(bill);
							}
							// Counts UNPAID bills over all loaded pages, so the badge can grow as
							// more pages load; OVERDUE_UNPAID bills are not counted.
							int wNum = 0;
							for (Bill bill : billList) {
								if (bill.getStatus().equals("UNPAID")) {
									wNum++;
								}
							}
							// With no else here, an empty successful result leaves the empty-state
							// image as it was.
							if (bills.isShown() && billList.size() > 0) {
								noBillImageView.setVisibility(View.GONE);
								noPoupon.setVisibility(View.GONE);
							}
							if (wNum > 0) {
								waitingNum.setVisibility(View.VISIBLE);
								waitingNum.setText(wNum + "");
							} else {
								waitingNum.setVisibility(View.GONE);
							}
							adapter.notifyDataSetChanged();
						} else {
							// Same rollback as onError, so the page is requested again next time.
							MyWalletActivity.this.page = page - 1;
							if (bills.isShown() && billList.size() > 0) {
								noBillImageView.setVisibility(View.GONE);
								noPoupon.setVisibility(View.GONE);
							} else if(bills.isShown() &&billList.size()==0){
								noBillImageView.setVisibility(View.VISIBLE);
								noPoupon.setVisibility(View.GONE);
							}
						}
					}
				}, param);
	}
	
	private void getCoupon() {
		OkHttpClientManager.postAsyn(
				"https://203.0.113.10:32981/ddzf-renter/Coupon/getCouponList",
				new OkHttpClientManager.ResultCallback<GetCouponList>() {

					@Override
					public void onError(Request request, Exception e) {

					}

					@Override
					public void onResponse(GetCouponList response) {
						if (response.getClientError() == null
								&& response.isSuccess()) {
							// Hides the empty images only when there are coupons and the coupon
							// area is visible.
							if(response.getData().size()>0&&contractLayout.isShown()){
								noBillImageView.setVisibility(View.GONE);
								noPoupon.setVisibility(View.GONE);
							}
							coupons = response.getData();
							// A new adapter per response; this local shadows the bill adapter
							// field.
							CouponListAdapter adapter = new CouponListAdapter(
									MyWalletActivity.this, response.getData(),
									R.layout.item_coupon);
							couponListView.setAdapter(adapter);
						}
					}
				});
	}

	@OnClick(R.id.btn_mybill)
	private void showMyBills(View v) {
		noPoupon.setVisibility(View.GONE);
		// The bill tab's empty image follows the current billList size.
		if (billList.size() == 0) {
			noBillImageView.setVisibility(View.VISIBLE);
		} else
			noBillImageView.setVisibility(View.GONE);
		contractLayout.setVisibility(View.GONE);
		bills.setVisibility(View.VISIBLE);
		contractLine.setVisibility(View.INVISIBLE);
		mybillLine.setVisibility(View.VISIBLE);
	}

	@OnClick(R.id.btn_coupon)
	private void showCtract(View v) {
		noBillImageView.setVisibility(View.GONE);
		// With no coupons the coupon area stays hidden and the no-coupon image takes its place.
		if (coupons.size() == 0) {
			noPoupon.setVisibility(View.VISIBLE);
			contractLayout.setVisibility(View.GONE);
		} else {
			noPoupon.setVisibility(View.GONE);
			contractLayout.setVisibility(View.VISIBLE);
		}
		bills.setVisibility(View.GONE);
		contractLine.setVisibility(View.VISIBLE);
		mybillLine.setVisibility(View.INVISIBLE);
	}

	@OnClick(R.id.rl_no_confirm)
	private void enterConfirm(View v) {
		// Passes the cached contract to the confirmation screen.
		Intent intent = new Intent(this, OnlineContractActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("contract", infor);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@OnClick(R.id.btn_account)
	private void charge(View v) {
	}

	@OnClick(R.id.rl_enter_mycontract)
	private void enterMyContract(View v) {
		Intent intent = new Intent(MyWalletActivity.this, MyContract.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("contract", infor);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@OnClick(R.id.btn_back)
	private void returnButton(View v) {
		// Closes this screen and returns to the previous one.
		finish();
	}

}
