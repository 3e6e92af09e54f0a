/*
 * Binds each listed house row: the address, district names taken from a dash-separated tree path,
 * price, payment style, type, area, decoration, nearest metro line, move-in text and a cover
 * image. The metro and image fields each treat null, the literal text "null" and the empty string
 * as absent, and then hide or default the matching views.
 */
package com.prinonia.ddzftenant.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import com.prinonia.ddzftenant.R;
import com.prinonia.ddzftenant.baseConfig.BaseApplication;
import com.prinonia.ddzftenant.model.data.GetNewHouseListResponseDto;
import com.prinonia.ddzftenant.utils.BitmapToolUtils;
import com.prinonia.ddzftenant.utils.FormatTools;

import java.util.List;

/**
 * 描述: 这是在线房源的适配器
 * 
 */
public class NewestHouseListAdapter extends
		CommonAdapter<GetNewHouseListResponseDto> {

	public NewestHouseListAdapter(Context context,
			List<GetNewHouseListResponseDto> data, int layoutID) {
		super(context, data, layoutID);
	}

	@Override
	public void convert(int position, ViewHolder holder,
			GetNewHouseListResponseDto item) {
		// Building 3 and room 502 give the community name followed by "3栋502室".
		holder.setText(R.id.tv_newest_commityName, item.getCommunityName()
				+ item.getBuilding() + "栋" + item.getRoomNumber() + "室");
		// The tree path must have at least four dash-separated segments; the third and fourth are
		// shown as parent place and place.
		String[] treePath = item.getTreePathString().split("-");
		holder.setText(R.id.tv_newest_house_placeParentName, treePath[2]);
		holder.setText(R.id.tv_newest_house_placeName, treePath[3]);
		holder.setText(R.id.tv_newest_rent_money, item.getPriceDetail());
		holder.setText(R.id.tv_newest_house_payWay, "(" + item.getPaymentStyle()
				+ ")");
		holder.setText(R.id.btn_newest_houseTypeName, item.getHouseTypeName());
		holder.setText(R.id.btn_newest_houseSize, item.getAreaSize() + "㎡");
		holder.setText(R.id.btn_newest_house_decoration, item.getDecorationString());
		String metro = item.getMetro();
		// When metro is absent, both metro views are hidden and their texts cleared, so no line or
		// distance text remains in the row.
		if (metro==null||metro.equals("null")||metro.equals("")) {
			holder.setVisibility(R.id.btn_newest_house_subwayLine, View.GONE);
			holder.setVisibility(R.id.tv_newest_house_haoxian, View.GONE);
			holder.setText(R.id.btn_newest_house_subwayLine, "");
			holder.setText(R.id.tv_distance, "");
		}else{
			holder.setVisibility(R.id.btn_newest_house_subwayLine, View.VISIBLE);
			holder.setVisibility(R.id.tv_newest_house_haoxian, View.VISIBLE);
			// Only the first metro entry is shown; for an entry like "2号线500米" the line label is
			// "2" and the distance is "500米". An entry without "线" throws on lineParts[1].
			String[] metros = metro.split(",");
			String firstMetro = metros[0];
			holder.setText(R.id.btn_newest_house_subwayLine, firstMetro.split("号")[0]);
			String[] lineParts = firstMetro.split("线");
			holder.setText(R.id.tv_distance, "(距离约" +lineParts[1]+")");
		}
		if(item.getOverDateString().equals("今天可以入住")){
			holder.setText(R.id.tv_newest_house_liveTime,  item.getOverDateString());
		}else{
			holder.setText(R.id.tv_newest_house_liveTime, item.getOverDateString());
		}
		
		
		String urlStr = item.getHouseImage();
		if (urlStr==null||urlStr.equals("null")||urlStr.equals("")) {
			// With no image, the bundled default drawable is converted to a bitmap and set
			// directly, without any download.
			Resources resources=BaseApplication.applicationContext.getResources();
			((ImageView)holder.getView(R.id.iv_newest_house_img)).setImageBitmap(FormatTools.getInstance().drawable2Bitmap(resources.getDrawable(R.drawable.get)));
		}else{
			// Several images are joined by "&&" and only the first is loaded, e.g. "a.jpg&&b.jpg"
			// loads "a.jpg"; a single name without the separator is used whole.
			String[] urlStrs = urlStr.split("&&");
			if(urlStrs.length>1){
				String url = "http://img.tenant-app.example/"+urlStrs[0];
				BitmapToolUtils.setNormalBitmap(url,(ImageView)holder.getView(R.id.iv_newest_house_img));
			}else{
				String url = "http://img.tenant-app.example/"+urlStr;
				BitmapToolUtils.setNormalBitmap(url,(ImageView)holder.getView(R.id.iv_newest_house_img));
			}	
		}
	}
}
