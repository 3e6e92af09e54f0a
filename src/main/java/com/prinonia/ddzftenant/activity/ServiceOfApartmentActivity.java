/*
 * Fetches the apartment service list from a fixed address and shows it in a grid. findViews first
 * creates the empty list and its adapter, so the asynchronous callback in loadMessage can append
 * to that same list and refresh the adapter. Tapping a service opens ServiceDetailsActivity with
 * its link and name when its status is ON; for WAITING, STOP or OFF the server's status
 * description is shown as a toast.
 */
package com.prinonia.ddzftenant.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.prinonia.ddzftenant.R;
import com.prinonia.ddzftenant.adapter.GridViewAdapter;
import com.prinonia.ddzftenant.model.bean.GetApartmentService;
import com.prinonia.ddzftenant.model.data.ApartmentServiceResponseDto;
import com.prinonia.ddzftenant.utils.OkHttpClientManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class ServiceOfApartmentActivity extends Activity {

    @ViewInject(R.id.serviceOfApartment_gridview)
    private GridView gridView;
    private GridViewAdapter adapter;
    /**
     * The same list object is shared by the adapter and the network callback; items are only ever
     * appended to it.
     */
    private List<ApartmentServiceResponseDto> list;
    
    /**
     * Service list endpoint, requested once from loadMessage.
     */
    private String conditionUrl = "https://203.0.113.10:32981/ddzf-renter/common/loadApartmentService";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_of_apartment);
        ViewUtils.inject(this);
        // Must run before loadMessage and listener, because both use the list and adapter it
        // creates.
        findViews();
        loadMessage();
        listener();
    }
    
    private void listener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                    // Status is matched against four fixed strings; any other value does nothing
                    // on tap.
                    if (list.get(position).getStatus().equals("ON")) {
                        Intent intent = new Intent(ServiceOfApartmentActivity.this,ServiceDetailsActivity.class);
                        intent.putExtra("url", list.get(position).getH5Link());
                        intent.putExtra("name", list.get(position).getName());
                        startActivity(intent);
                    } else if (list.get(position).getStatus().equals("WAITING")) {
                        Toast.makeText(ServiceOfApartmentActivity.this,list.get(position).getStatusDescription(),Toast.LENGTH_SHORT).show();
                    } else if (list.get(position).getStatus().equals("STOP")) {
                        Toast.makeText(ServiceOfApartmentActivity.this,list.get(position).getStatusDescription(),Toast.LENGTH_SHORT).show();
                    } else if (list.get(position).getStatus().equals("OFF")) {
                        Toast.makeText(ServiceOfApartmentActivity.this,list.get(position).getStatusDescription(),Toast.LENGTH_SHORT).show();
                    }
            }
        });
    }

    private void loadMessage() {
        // onError is empty, so a failed request leaves the grid empty with no message.
        OkHttpClientManager.getAsyn(conditionUrl,new OkHttpClientManager.ResultCallback<GetApartmentService>() {
            @Override
            public void onError(Request request, Exception e) {
                
            }

            @Override
            public void onResponse(GetApartmentService response) {
                // Items are appended only when data is present and the success flag is set;
                // otherwise the server's client error text is shown.
                if(response.getData() !=null &&response.isSuccess()){
                    for(ApartmentServiceResponseDto service :response.getData()){
                        list.add(service);
                    }
                    // Refreshes the grid after the whole batch is appended, not per item.
                    adapter.notifyDataSetChanged();
                }else{
                    Toast.makeText(ServiceOfApartmentActivity.this, response.getClientError(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void findViews() {
        // A transparent selector hides the default highlight on tapped cells.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        list = new ArrayList<>();
        adapter = new GridViewAdapter(this, list,R.layout.adapter_gridview);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        
    }

    @OnClick(R.id.serviceOfApartment_finish)
    public void finishActivity(View v){
        this.finish();
    }

}
