/*
 * Binds each recommended-message row with its title, content, publish date and link type name in
 * 【】, then sets its picture. A non-null photo path is joined to the image-host prefix and loaded
 * by BitmapToolUtils; a null path shows a bundled placeholder instead.
 */
package com.prinonia.ddzftenant.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;

import com.prinonia.ddzftenant.R;
import com.prinonia.ddzftenant.baseConfig.BaseApplication;
import com.prinonia.ddzftenant.model.data.ThirdLinkListResponseDto;
import com.prinonia.ddzftenant.utils.BitmapToolUtils;
import com.prinonia.ddzftenant.utils.FormatTools;

import java.util.List;

public class MyFragmentMsgAdapter extends
		CommonAdapter<ThirdLinkListResponseDto> {
	public MyFragmentMsgAdapter(Context context,
			List<ThirdLinkListResponseDto> data, int layoutID) {
		super(context, data, layoutID);
	}

	@Override
	public void convert(int position, ViewHolder holder, ThirdLinkListResponseDto item) {
		holder.setText(R.id.tv_recommend_msg_title, item.getTitle());
		holder.setText(R.id.tv_recommend_msg_content, item.getContent());
		holder.setText(R.id.tv_recommend_msg_time, item.getPublicDate());
		holder.setText(R.id.tv_recommend_msg_top, "【" + item.getLinkTypeName()
				+ "】");
		// Only null selects the placeholder; an empty path still builds a URL from the bare
		// prefix.
		if(item.getPhotoUrl()!=null){
			BitmapToolUtils.setNormalBitmap("http://img.tenant-app.example/"+item.getPhotoUrl(), (ImageView)holder.getView(R.id.iv_recommend_msg));
		}else{
			// The placeholder drawable is read through the application context and converted to a
			// bitmap by FormatTools.
			Resources resources =BaseApplication.applicationContext.getResources();
			((ImageView)holder.getView(R.id.iv_recommend_msg)).setImageBitmap(FormatTools.getInstance().drawable2Bitmap(resources.getDrawable(R.drawable.zuke_img_672x)));
		}
	}
}
