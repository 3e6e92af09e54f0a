/*
 * Binds each payment-history row: the signed amount, a time and a date split from one timestamp,
 * the descripte value, a status badge, and a portrait picture fetched over HTTP. The picture
 * download runs in a new AsyncTask on each bind. The picture reaches the view only if the view's
 * tag still holds that row's address when the task finishes.
 */
package com.prinonia.ddzftenant.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.prinonia.ddzftenant.R;
import com.prinonia.ddzftenant.model.data.Bill;
import com.prinonia.ddzftenant.utils.TimeUtils;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class PayBillListAdapter extends CommonAdapter<Bill> {
	public PayBillListAdapter(Context context, List<Bill> data, int layoutID) {
		super(context, data, layoutID);
	}

	@Override
	public void convert(int position, ViewHolder holder, Bill item) {
		// Non-negative amounts get a leading minus, so 1500 shows "-1500元"; a negative amount
		// already carries its sign, so -200 shows "-200元".
		if (item.getAmount() >= 0) {
			holder.setText(R.id.tv_bill_amount, "-" +item.getAmount()+"元");
		}else{
			holder.setText(R.id.tv_bill_amount, item.getAmount()+"元");
		}
		// The show date is a numeric string parsed twice, once per format; a non-numeric value
		// throws NumberFormatException.
		holder.setText(R.id.tv_bill_time, TimeUtils.getTimeByLong(Long.valueOf(item.getShowDate()), "HH:mm"));
		holder.setText(R.id.tv_bill_date, TimeUtils.getTimeByLong(Long.valueOf(item.getShowDate()), "MM月dd日"));
		holder.setText(R.id.tv_bill_descripte, String.valueOf(item.getDescripte()));
		final ImageView billpicture = (ImageView) holder
				.getView(R.id.iv_bill_picture);
		// Each bind starts a new download into the captured ImageView; the view is tagged with its
		// address, so a recycled row takes only the bitmap of the item it now shows.
		final String pictureUrl = "http://oss.tenant-app.example/" + item.getPortrait();
		billpicture.setTag(pictureUrl);
		new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... params) {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(params[0]);
				Bitmap bmp = null;
				try {
					HttpResponse response = client.execute(get);
					// Only a 200 response is decoded; any other status, a failed request, or bytes
					// BitmapFactory cannot decode leave the result null.
					if (response.getStatusLine().getStatusCode() == 200) {
						HttpEntity entity = response.getEntity();
						byte[] data = EntityUtils.toByteArray(entity);
						bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
					}
				} catch (Exception e) {
				}
				return bmp;
			}
			@Override
			protected void onPostExecute(Bitmap result) {
				// A null result still passes this check and clears the image when the tag matches.
				if (pictureUrl.equals(billpicture.getTag())) {
					billpicture.setImageBitmap(result);
				}
			}
		}.execute(pictureUrl, null, null);
		String status = item.getStatus();
		// Unpaid and overdue bills share one badge background; online and offline payments share
		// the other and the same "已交" text.
		switch (status) {
		case "UNPAID":
			holder.setBackground(R.id.tv_bill_status,R.drawable.bg_bill_status);
			holder.setText(R.id.tv_bill_status, "待交");
			break;
		case "ONLINE_PAID":
			holder.setBackground(R.id.tv_bill_status,R.drawable.bg_bill_status2);
			holder.setText(R.id.tv_bill_status, "已交");
			break;
		case "OVERDUE_UNPAID":
			holder.setBackground(R.id.tv_bill_status,R.drawable.bg_bill_status);
			holder.setText(R.id.tv_bill_status, "超时");
			break;
		case "OFFLINE_PAID":
			holder.setBackground(R.id.tv_bill_status,R.drawable.bg_bill_status2);
			holder.setText(R.id.tv_bill_status, "已交");
			break;
		}

	}
}
