/*
 * Shows a paged list of newly listed houses, ten per request, and lets the user share a link from
 * a bottom popup. onCreateView attaches the pull-to-refresh and load-more listeners, builds the
 * adapter over the shared list, fetches the share text and sets up the share button; onResume then
 * resets to page 1 and loads. Every list load goes through lvDownLoad, whose callbacks update
 * list, pageNum, pageCount and the house count text. Tapping a row opens a detail screen with that
 * row's fields as extras.
 */
package com.prinonia.ddzftenant.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.prinonia.ddzftenant.R;
import com.prinonia.ddzftenant.activity.NewestHouseListDescActivity;
import com.prinonia.ddzftenant.adapter.NewestHouseListAdapter;
import com.prinonia.ddzftenant.model.bean.NewestHouseListDescInfo;
import com.prinonia.ddzftenant.model.bean.NewestHouseListInfo;
import com.prinonia.ddzftenant.model.data.GetNewHouseListResponseDto;
import com.prinonia.ddzftenant.ui.CustomProgressDialog;
import com.prinonia.ddzftenant.ui.RefreshAndLoadListView;
import com.prinonia.ddzftenant.utils.OkHttpClientManager;
import com.prinonia.ddzftenant.utils.PreferenceUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.okhttp.Request;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新上房源
 */
public class NewestHouseListFragment extends Fragment{
	@ViewInject(R.id.lv_newest_house_list)
	private RefreshAndLoadListView lv;
	@ViewInject(R.id.tv_newest_house_num)
	private TextView tv_house_num;
	@ViewInject(R.id.iv_share)
	private ImageView iv_share;

	/**
	 * Backing list shared with the adapter; loaders add to it in place and then call
	 * notifyDataSetChanged, so it must stay the same instance.
	 */
	private List<GetNewHouseListResponseDto> list;
	private NewestHouseListAdapter adapter;

	/**
	 * Page most recently requested, starting at 1; set back by one when a request fails so the
	 * same page is asked for again.
	 */
	private int pageNum = 1;
	/**
	 * Total pages from the last successful response; it stays 0 until then, so a load-more before
	 * any response only shows the end-of-list toast.
	 */
	private int pageCount;
	/**
	 * When true, the next response clears the list before adding rows, so a page-1 reload replaces
	 * rows instead of duplicating them; only onResume sets it.
	 */
	private boolean isRefresh = false;
	/**
	 * Used only to end the refresh and load-more animations after a fixed one-second delay.
	 */
	private Handler handler = new Handler();
	private CustomProgressDialog progressDialog = null;
	/**
	 * Location sent with every list request; onCreateView replaces this default with the value
	 * stored in preferences.
	 */
	private String lon_and_lat = "0,0";

	//分享
	private String url;
	/**
	 * Share text, title and link stay null until downLoadData gets a successful response.
	 */
	private String context;
	private String title;
	private int screenW;
	private PopupWindow pw;

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_newest_house_list,null);
		ViewUtils.inject(this,view);

		list = new ArrayList<GetNewHouseListResponseDto>();
		// The listeners are attached before the adapter exists; they only use it when they fire.
		onRefresh();
		onLoadMore();
		lon_and_lat = PreferenceUtils.getInstance(getActivity()).getStringParam("LONGITUDEANDLATITUDE");
		adapter = new NewestHouseListAdapter(getActivity(), list, R.layout.activity_newest_house_list_item);
		lv.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		lvClick();
		downLoadData();
		sharePopu(inflater);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reset paging and mark the list for replacement, so coming back to this screen reloads
		// page 1.
		isRefresh = true;
		pageNum = 1;
		lvDownLoad(pageNum);
	}

	/**
	 * 获取分享信息
	 */
	public void downLoadData() {
		Map<String, String> map = new HashMap<String, String>();
		OkHttpClientManager.postAsyn("https://203.0.113.10:32981/ddzf-renter/House/getHouseListShareInfo", new OkHttpClientManager.ResultCallback<NewestHouseListDescInfo>() {
			@Override
			public void onError(Request request, Exception e) {

			}

			@Override
			public void onResponse(NewestHouseListDescInfo response) {
				if (getActivity() == null) { // 已离开界面
					return;
				}
				// The share fields change only on a success without a client error; otherwise the
				// earlier values are kept.
				if(response.getClientError() == null && response.isSuccess()){
					url = response.getData().getShareLink();
					title = response.getData().getShareTitle();
					context = response.getData().getShareContent();
				}
				else {
					Toast.makeText(getActivity(),"数据获取失败",Toast.LENGTH_SHORT).show();
				}
			}
		},map);
	}

	private void startProgressDialog() {
		// The dialog is created on demand and set to null when stopped, so each load after a stop
		// builds a new one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(getActivity());
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 数据下载并赋给lv
	 */
	public void lvDownLoad(int pageNum){
		startProgressDialog();
		Map<String,String> map = new HashMap<String, String>();
		// Request body: location, the page number as text, and a fixed page size of 10.
		map.put("location",lon_and_lat);
		map.put("pageNumber",pageNum+"");
		map.put("pageSize","10");
		OkHttpClientManager.postAsyn("https://203.0.113.10:32981/ddzf-renter/House/getNewHouseList", new OkHttpClientManager.ResultCallback<NewestHouseListInfo>() {
			@Override
			public void onError(Request request, Exception e) {
				if (getActivity() == null) { // 已离开界面
					return;
				}
				// pageNum here is the method parameter, which hides the field, so the field is
				// written through NewestHouseListFragment.this; e.g. a failed page 3 sets the
				// field to 2, and the next load-more asks for 3 again.
				NewestHouseListFragment.this.pageNum = pageNum - 1; // 该页未加载，下次重新加载
				Toast.makeText(getActivity(),"数据请求失败",Toast.LENGTH_SHORT).show();
				stopProgressDialog();
			}

			@Override
			public void onResponse(NewestHouseListInfo response) {
				if (getActivity() == null) {
					return;
				}
				// The clear runs before the success check, so a failed refresh leaves the list
				// empty.
				if(isRefresh){
					list.clear();
					isRefresh = false;
				}
				if(response.getClientError() == null && response.isSuccess()){
					// Shows the server's total count, not the number of rows loaded so far.
					tv_house_num.setText(response.getData().getTotalCount()+"");
					pageCount = response.getData().getPageCount();
					// Rows are appended in response order after any rows from earlier pages.
					for(GetNewHouseListResponseDto tempDto:response.getData().getList()){
						list.add(tempDto);
					}
				}
				else{
					NewestHouseListFragment.this.pageNum = pageNum - 1;
					Toast.makeText(getActivity(),"失败",Toast.LENGTH_SHORT).show();
				}
				adapter.notifyDataSetChanged();
				stopProgressDialog();
			}
		},map);
	}

	/**
	 * 点击列表项进入房源详情
	 */
	public void lvClick(){
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), NewestHouseListDescActivity.class);
				// Positions are offset by one: row position 1 reads list index 0.
				intent.putExtra("communityName", list.get(position-1).getCommunityName());
				intent.putExtra("houseId",list.get(position-1).getHouseId()+"");
				intent.putExtra("mobile",list.get(position-1).getMobile());
				intent.putExtra("chatUserName",list.get(position-1).getChatUserName());
				intent.putExtra("name", list.get(position - 1).getName());
				intent.putExtra("portrait",list.get(position-1).getPortrait());
				intent.putExtra("houseImage", list.get(position - 1).getHouseImage());
				startActivity(intent);
			}
		});
	}

	/**
	 * 加载更多
	 */
	public void onLoadMore() {
		lv.setInterface(new RefreshAndLoadListView.ILoadListener() {
			@Override
			public void onLoad() {
				// Example: with pageCount 5 and pageNum 5 no request is made; with pageNum 4 the
				// field becomes 5 and page 5 is loaded.
				if (pageNum >= pageCount) {
					Toast.makeText(getActivity(), "已经加载到最后", Toast.LENGTH_SHORT).show();
				} else {
					pageNum = pageNum + 1;
					lvDownLoad(pageNum);
				}
				// The footer is closed after one second whether or not the request has finished.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						lv.loadComplete();
					}
				},1000);
			}
		});
	}

	/**
	 * 监听listview下拉刷新
	 */
	public void onRefresh() {
		lv.setonRefreshListener(new RefreshAndLoadListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh empties the list directly rather than through isRefresh, then
				// reloads page 1.
				list.clear();
				adapter.notifyDataSetChanged();
				pageNum = 1;
				lvDownLoad(pageNum);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						lv.onRefreshComplete();
					}
				},1000);
			}
		});
	}

	/**
	 * 分享的popwindow
	 * @param inflater
	 */
	public void sharePopu(final LayoutInflater inflater){
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stored so the popup can span the full screen width.
		screenW = dm.widthPixels;		//屏幕宽度
		iv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new content view and popup are built on every tap, so each button listener
				// works on the popup from this tap.
				final View contentView = inflater.inflate(R.layout.share_popuwindow,null);
				pw = new PopupWindow(contentView, screenW, LinearLayout.LayoutParams.WRAP_CONTENT);
				pw.setFocusable(true);
				//设置背景透明度
				WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
				// Dims the host window while the popup is open; the dismiss listener sets it back
				// to 1.
				params.alpha = 0.5f;
				getActivity().getWindow().setAttributes(params);
				// A background drawable is set together with outside touch so that a tap outside
				// the popup closes it.
				pw.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
				pw.setOutsideTouchable(true);
				// 设置弹出窗体的动画效果
				pw.setAnimationStyle(R.style.PopuWindows_money);
				pw.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// Restores full opacity however the popup is closed, whether by a share
						// button or by a tap outside.
						WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
						params.alpha = 1f;
						getActivity().getWindow().setAttributes(params);
					}
				});
				RadioButton rb_weixin = (RadioButton) contentView.findViewById(R.id.share_weixin);
				rb_weixin.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						shareWeiXin();
						pw.dismiss();
					}
				});
				RadioButton rb_weixinCir = (RadioButton) contentView.findViewById(R.id.share_pengyouquan);
				rb_weixinCir.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						shareWeiXinCir();
						pw.dismiss();
					}
				});
				RadioButton rb_SMS = (RadioButton) contentView.findViewById(R.id.share_sms);
				rb_SMS.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						shareSMS();
						pw.dismiss();
					}
				});
			}
		});
	}

	/**
	 * Shows one toast per share outcome, naming the platform it came from.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(getActivity(),platform + " 分享成功啦",Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(getActivity(),platform + " 分享失败啦",Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(getActivity(),platform + " 分享取消了",Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * 微信分享
	 */
	public void shareWeiXin(){
		// The attached image is decoded from the app's icon resource each time a share runs.
		UMImage image = new UMImage(getActivity(),BitmapFactory.decodeResource(getResources(),R.drawable.icon));
		new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN)
				.setCallback(umShareListener)
				.withText(context)
				.withTitle(title)
				.withTargetUrl(url)
				.withMedia(image)
				.share();
	}

	/**
	 * 微信朋友圈分享
	 */
	public void shareWeiXinCir(){		//微信朋友圈分享
		UMImage image = new UMImage(getActivity(),BitmapFactory.decodeResource(getResources(), R.drawable.icon));
		// Same content as shareWeiXin, sent to the WEIXIN_CIRCLE platform instead.
		new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
				.setCallback(umShareListener)
				.withText(context)
				.withTitle(title)
				.withTargetUrl(url)
				.withMedia(image)
				.share();
	}

	/**
	 * 短信分享
	 */
	public void shareSMS(){				//短信分享
		// For SMS the link is also written into the message text, and no image is attached.
		new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.SMS)
				.setCallback(umShareListener)
				.withText(context+"点击链接，查看房源列表：" + url)
				.withTitle(title)
				.withTargetUrl(url)
				.share();
	}
}
