/*
 * Profile tab fragment. On creation it fires three asynchronous requests. Personal info is saved
 * to preferences and then read back into the name, phone and avatar views. The renter club address
 * is kept in a field for the club button, and the first page of third-party links fills a list
 * shared with the list adapter. onResume reloads the avatar once when a preference flag is set,
 * returning OK from the club screen refetches personal info, and the other buttons each open
 * another screen.
 */
package com.prinonia.ddzftenant.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinonia.ddzftenant.R;
import com.prinonia.ddzftenant.activity.AboutMyActivity;
import com.prinonia.ddzftenant.activity.DIYHouseActivity;
import com.prinonia.ddzftenant.activity.HouseButlerActivity;
import com.prinonia.ddzftenant.activity.InvateFriendsActivity;
import com.prinonia.ddzftenant.activity.MyWalletActivity;
import com.prinonia.ddzftenant.activity.RenterClubActivity;
import com.prinonia.ddzftenant.activity.ServiceOfApartmentActivity;
import com.prinonia.ddzftenant.adapter.MyFragmentMsgAdapter;
import com.prinonia.ddzftenant.baseConfig.Baseconfig;
import com.prinonia.ddzftenant.model.bean.GetPersonCenterInfo;
import com.prinonia.ddzftenant.model.bean.StringSuccess;
import com.prinonia.ddzftenant.model.bean.TenantMsgFragmentInfo;
import com.prinonia.ddzftenant.model.data.ThirdLinkListResponseDto;
import com.prinonia.ddzftenant.ui.CircleImageView;
import com.prinonia.ddzftenant.utils.BitmapToolUtils;
import com.prinonia.ddzftenant.utils.MyListView;
import com.prinonia.ddzftenant.utils.OkHttpClientManager;
import com.prinonia.ddzftenant.utils.PreferenceUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.okhttp.Request;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class My_Frame extends Fragment {
    @ViewInject(R.id.iv_my_fragment_header)
    private CircleImageView iv_userIcon;
    @ViewInject(R.id.scrollView)
    private ScrollView mScrollView;

    @ViewInject(R.id.tv_my_fragment_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_pay_intermediary_money_phoneNum)
    private TextView tv_phoneNum;
    @ViewInject(R.id.relativeLayout1)
    private RelativeLayout iconBackGroud;

    public static Bitmap userIcon;
    public static Bitmap backgroundIcon;

    /**
     * Empty public constructor, which the framework needs to recreate the fragment.
     */
    public My_Frame() {

    }

    /**
     * Bound to the same list instance in onCreateView, so lvDownLoad only has to change list and
     * call notifyDataSetChanged.
     */
    private MyFragmentMsgAdapter adapter_msg;

    @ViewInject(R.id.lv_tenant_newslist)
    private MyListView lv;

    /**
     * Holds the links in adapter order; item clicks read the URL at the clicked position from it.
     */
    private List<ThirdLinkListResponseDto> list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_fragment_gai, null);
        ViewUtils.inject(this, view);
        // These two callbacks never touch list, so they may start before it is created; lvDownLoad
        // does use it, so it starts only after the assignment.
        getUserInfo();
        downLoadZFClub();
        list = new ArrayList<>();

        lvDownLoad();
        lv.setFocusable(false);

        adapter_msg = new MyFragmentMsgAdapter(getActivity(), list, R.layout.fragment_my_frame_lv_item);
        lv.setAdapter(adapter_msg);
        adapter_msg.notifyDataSetChanged();

        lvClick();
        return view;
    }

    /**
     * Stays empty until downLoadZFClub succeeds with data; while empty, the club button only shows
     * a not-yet-open notice.
     */
    private String URL = "";

    private void downLoadZFClub() {
        String httpUrl = Baseconfig.URL + "/common/loadZFClub";
        OkHttpClientManager.postAsyn(httpUrl, new OkHttpClientManager.ResultCallback<StringSuccess>() {

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(StringSuccess response) {
                if (getActivity() == null) { // 已离开界面
                    return;
                }
                if (response.getClientError() == null && response.isSuccess()) {
                    {
                        // A null data field leaves the previous address in place.
                        if (response.getData() != null) {
                            URL = response.getData();

                        }
                    }
                } else {
                    Toast.makeText(getActivity(), response.getClientError(), Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    /**
     * Requests only the first page, 15 items, sending the map with the request.
     */
    public void lvDownLoad() {
        //封装参数，包含pageNumber,pageSize
        Map<String, String> map = new HashMap<String, String>();
        map.put("pageNumber", "1");
        map.put("pageSize", "15");
        String httpUrl = Baseconfig.URL + "/thirdLink/getAllLinkList";
        OkHttpClientManager.postAsyn(httpUrl, new OkHttpClientManager.ResultCallback<TenantMsgFragmentInfo>() {

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(TenantMsgFragmentInfo response) {
                // Stops if the fragment was detached before the reply, since the toast needs the
                // activity.
                if (getActivity() == null) {
                    return;
                }
                // Cleared before the success check, so a failed reply leaves the list empty rather
                // than showing stale links.
                list.clear();
                if (response.getClientError() == null && response.isSuccess()) {
                    {
                        List<ThirdLinkListResponseDto> dto = response.getData().getList();
                        //新更新的数据遍历完加到全局list中
                        for (ThirdLinkListResponseDto thirdLinkListResponseDto : dto) {
                            list.add(thirdLinkListResponseDto);
                        }

                    }
                } else {
                    Toast.makeText(getActivity(), "请求失败" + response.getClientError(), Toast.LENGTH_SHORT).show();

                }
                //刷新适配器
                adapter_msg.notifyDataSetChanged();


            }
        }, map);
    }


    private Handler handler = new Handler();


    /**
     * NUM_CODE_AGENT acts as a one-shot flag: when it is 1, this resume resets it to 0 and reloads
     * the avatar once. The name is refreshed from preferences on every resume.
     */
    public void onResume() {
        super.onResume();
        if (PreferenceUtils.getInstance(getActivity()).getIntParam("NUM_CODE_AGENT") == 1) {
            PreferenceUtils.getInstance(getActivity()).saveParam("NUM_CODE_AGENT", 0);

            handler.post(runnable);
        }
        tv_name.setText(PreferenceUtils.getInstance(getActivity()).getStringParam("USER_NAME"));


    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            showIcon(PreferenceUtils.getInstance(getActivity()).getStringParam("USER_PORTRAIT"));
        }
    };

    /**
     * Reads the values getUserInfo has just stored rather than the response itself, so preferences
     * and views hold the same data.
     */
    private void showUI() {
        tv_name.setText(PreferenceUtils.getInstance(getActivity()).getStringParam("USER_NAME"));
        tv_phoneNum.setText(PreferenceUtils.getInstance(getActivity()).getStringParam("USER_MOBILE"));
        showIcon(PreferenceUtils.getInstance(getActivity()).getStringParam("USER_PORTRAIT"));


    }

    /**
     * On success the name, mobile and portrait path are written to preferences before showUI runs,
     * because showUI reads them from there; network errors show the exception text as a toast.
     */
    private void getUserInfo() {
        String httpUrl = Baseconfig.URL + "/member/loadPersonInfo";
        OkHttpClientManager.postAsyn(httpUrl, new OkHttpClientManager.ResultCallback<GetPersonCenterInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                // Checked in onError too, since a toast needs a live activity.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(GetPersonCenterInfo response) {
                if (getActivity() == null) {
                    return;
                }
                if (response.getClientError() == null && response.isSuccess()) {
                    {
                        String mobile = response.getData().getMobile();
                        String name = response.getData().getName();
                        String memberPortrait = response.getData().getMemberPortrait();
                        PreferenceUtils.getInstance(getActivity()).saveParam("USER_NAME", name);
                        PreferenceUtils.getInstance(getActivity()).saveParam("USER_MOBILE", mobile);
                        PreferenceUtils.getInstance(getActivity()).saveParam("USER_PORTRAIT", memberPortrait);
                        showUI();
                    }
                } else {
                    // On failure nothing is saved, so the previous preference values remain.
                    Toast.makeText(getActivity(), response.getClientError(), Toast.LENGTH_SHORT).show();

                }

            }
        });
    }

    /**
     * Null, empty, or the text "null" leaves the current avatar untouched; any other value is
     * treated as a path under the image base address.
     */
    private void showIcon(String memberPortrait) {
        if (memberPortrait != null && !memberPortrait.equals("null") && !memberPortrait.equals("")) {
            BitmapToolUtils.setNormalBitmap(Baseconfig.OSS_URL_GET_BITMAP+memberPortrait,iv_userIcon);
        }
    }


    /**
     * Performs a blocking HTTP GET on the calling thread and copies the whole body into memory
     * 1024 bytes at a time before decoding it; BitmapFactory returns null if the bytes are not an
     * image.
     */
    public Bitmap loadImageFromUrl(String url)

            throws Exception {

        DefaultHttpClient client = new DefaultHttpClient();

        HttpGet getRequest = new HttpGet(url);

        HttpResponse response = client.execute(getRequest);

        HttpEntity entity = response.getEntity();

        InputStream is = null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {

            is = entity.getContent();

            int bytesRead = 0;

            byte[] buffer = new byte[1024];

            while ((bytesRead = is.read(buffer)) != -1) {

                baos.write(buffer, 0, bytesRead);

            }

        } finally {

            if (baos != null) {

                baos.close();

            }

            if (is != null) {

                is.close();

            }

        }


        // Reading the buffer after close works because closing a ByteArrayOutputStream has no
        // effect.
        byte[] imageArray = baos.toByteArray();


        return BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length);

    }

    /**
     * Each row opens the club web screen with that row's link URL; position indexes list directly,
     * so list must match what the adapter shows.
     */
    public void lvClick() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getActivity(), RenterClubActivity.class);

                intent.putExtra("url", list.get(position).getUrl());


                startActivity(intent);
            }
        });
    }

    //跳转到关于我的界面
    @OnClick(R.id.rl_top_header)
    public void rl_top_header(View view) {
        Intent intent = new Intent(getActivity(), AboutMyActivity.class);
        startActivity(intent);
    }

    //跳转到租房俱乐部
    @OnClick(R.id.iv_pay_rent)
    public void iv_pay_rent(View view) {
        // Opens the club only when downLoadZFClub has stored a real address; request code 1 ties
        // the result to onActivityResult.
        if (URL != null && !URL.equals("null") && !URL.equals("")) {
            Intent intent = new Intent(getActivity(), RenterClubActivity.class);
            intent.putExtra("url", URL);
            startActivityForResult(intent, 1);
        } else {
            Toast.makeText(getActivity(), "暂未开放,敬请期待!", Toast.LENGTH_SHORT).show();
        }
    }

    //我的钱包
    @OnClick(R.id.iv_my_wallet)
    public void iv_my_wallet(View view) {
        Intent intent = new Intent(getActivity(), MyWalletActivity.class);
        startActivity(intent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result from the club screen with request code 1 and RESULT_OK refetches the
        // personal info, which redraws the name, phone and avatar.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            try {
                getUserInfo();
            } catch (Exception e) {

            }
        }
    }

    //租房动态
    @OnClick(R.id.iv_rentHouse_dynamic)
    public void iv_rentHouse_dynamic(View view) {
        Intent intent = new Intent(getActivity(), HouseButlerActivity.class);
        startActivity(intent);
    }

    //租客圈
    @OnClick(R.id.iv_tenant_club)
    public void iv_tenant_club(View view) {
        Intent intent = new Intent(getActivity(), ServiceOfApartmentActivity.class);
        // Passes categoryId "1" as a string extra; the rent-idea button passes "2".
        intent.putExtra("categoryId", "1");
        startActivity(intent);
    }

    //租房想法
    @OnClick(R.id.iv_rentHouse_idea)
    public void iv_rentHouse_idea(View view) {
        Intent intent = new Intent(getActivity(), DIYHouseActivity.class);
        intent.putExtra("categoryId", "2");
        startActivity(intent);
    }

    //邀请好友
    @OnClick(R.id.iv_invite_friends)
    public void iv_invite_friends(View view) {
        Intent intent = new Intent(getActivity(), InvateFriendsActivity.class);
        startActivity(intent);
    }
}
