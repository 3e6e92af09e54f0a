/*
 * Binds each apartment-service grid cell. The service name goes to the text view. The icon path is
 * appended to a fixed image-host prefix and loaded by BitmapToolUtils into a circular image view.
 */
package com.prinonia.ddzftenant.adapter;

import android.content.Context;

import com.prinonia.ddzftenant.R;
import com.prinonia.ddzftenant.model.data.ApartmentServiceResponseDto;
import com.prinonia.ddzftenant.ui.CircleImageView;
import com.prinonia.ddzftenant.utils.BitmapToolUtils;

import java.util.List;

public class GridViewAdapter extends CommonAdapter<ApartmentServiceResponseDto> {
	public GridViewAdapter(Context context,List<ApartmentServiceResponseDto> data,int layoutID){
		super(context,data,layoutID);
	}
	@Override
	public void convert(int position, ViewHolder holder,ApartmentServiceResponseDto item) {
		holder.setText(R.id.gridView_text, item.getName());
		CircleImageView iconView = (CircleImageView) holder
				.getView(R.id.gridView_image);
		String url = "http://img.tenant-app.example/"+item.getIcon();
		BitmapToolUtils.setNormalBitmap(url, iconView);
	}
}
