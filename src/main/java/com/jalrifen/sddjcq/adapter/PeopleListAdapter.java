/*
 * Shows PeopleBean entries in item_people rows and lets each row start a phone call. getView fills
 * each row from its bean, loads the picture through xUtils BitmapUtils using a failure drawable,
 * and registers the adapter itself as the click listener for the row's tel area. A click first
 * posts the user's id, phone and coordinates from ServiceConfig to the server, and only when that
 * request ends does it open the dialer. The number dialed comes from ServiceConfig or Util, not
 * from the clicked row.
 */
package com.jalrifen.sddjcq.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalrifen.sddjcq.R;
import com.jalrifen.sddjcq.bean.PeopleBean;
import com.jalrifen.sddjcq.util.ServiceConfig;
import com.jalrifen.sddjcq.util.Util;

import java.util.List;

public class PeopleListAdapter extends BaseAdapter implements
		View.OnClickListener {
	private List<PeopleBean> datas;
	private Context con;
	private BitmapUtils utils;
	private BitmapDisplayConfig cc;
	/**
	 * Reused for each coordinate report sent when a tel area is clicked.
	 */
	private HttpUtils httpUtils;
	/**
	 * Shared settings holder that supplies user id, phone, coordinates and the hotline number.
	 */
	private ServiceConfig config;
	public PeopleListAdapter(Context con, List<PeopleBean> datas) {
		this.datas = datas;
		this.con = con;
		utils = new BitmapUtils(con);
		httpUtils = new HttpUtils();
		config = ServiceConfig.getInstance(con);
		// Rows whose picture fails to load show defortimg.
		cc = new BitmapDisplayConfig();
		cc.setLoadFailedDrawable(con.getResources().getDrawable(
				R.drawable.defortimg));
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int i, View v, ViewGroup parent) {
		ViewHolder hand;
		// A null v means a new row: inflate it and keep its child views in the tag so recycled
		// rows can skip the lookups.
		if (v == null) {
			hand=new ViewHolder();
			v = LayoutInflater.from(con).inflate(R.layout.item_people, null);
			hand.img = (ImageView) v.findViewById(R.id.item_people_img);
			hand.companyName = (TextView) v
					.findViewById(R.id.item_people_companyname);
			hand.name = (TextView) v.findViewById(R.id.item_people_name);
			hand.times = (TextView) v.findViewById(R.id.item_people_times);
			hand.pingjia = (RatingBar) v
					.findViewById(R.id.item_people_progress);
			hand.tel = (RelativeLayout) v.findViewById(R.id.item_people_tel);
			v.setTag(hand);
		} else {
			hand = (ViewHolder) v.getTag();
		}
		hand.name.setText(datas.get(i).name);
		hand.times.setText(datas.get(i).servicetimes);
		hand.pingjia.setRating(datas.get(i).pingjia);
		hand.companyName.setText(datas.get(i).companyName);
		// Loads the row's picture asynchronously into its image view with the failure drawable
		// configured in cc.
		utils.display(hand.img, datas.get(i).imgUrl, cc);
		// Every row shares this adapter as its listener, so onClick tells clicks apart only by
		// view id, not by row.
		hand.tel.setOnClickListener(this) ;
		return v;
	}

	/**
	 * Child views of one item_people row, stored as the row's tag.
	 */
	private class ViewHolder {
		ImageView img;
		TextView name;
		TextView times;
		RatingBar pingjia;
		TextView companyName;
		RelativeLayout tel;
	}

	@Override
	public void onClick(View v) {
		// Only the tel area leads to a call; other ids are ignored.
		if (v.getId() == R.id.item_people_tel) {
			makingACall();
		}
	}
	// reports the user's position, then dials whatever the outcome
	private void makingACall(){
		// The query parameters carry the user id, mobile number and latitude and longitude read
		// from ServiceConfig.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userkey", "YOUR_USER_KEY");
		params.addQueryStringParameter("userid", config.getUid());
		params.addQueryStringParameter("mobile", config.gettel());
		params.addQueryStringParameter("latitude", config.getLat());
		params.addQueryStringParameter("longitude", config.getLong());
		httpUtils.send(HttpRequest.HttpMethod.POST,
				ServiceConfig.URL + "interface.submitOnlineUserCoordinates.do", params,
				new RequestCallBack<Object>() {
					@Override
					public void onFailure(HttpException exception, String msg) {

						// The dialer opens even when the report fails, so a network error never
						// blocks the call.
						gotoTel();
					}
					@Override
					public void onSuccess(ResponseInfo<Object> listResponseInfo) {
					
				   						gotoTel();
					}
				});
	}
	/**
	 * Opens the dialer prefilled with the number instead of calling directly; the new-task flag is
	 * needed because con may not be an Activity.
	 */
	protected void tel(String number) {
		Intent intent = new Intent(Intent.ACTION_DIAL,
				Uri.parse("tel:" + number));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		con.startActivity(intent);
	}
	private void gotoTel(){
		// An empty hotline setting falls back to Util.TELNUMBER; a null one would throw here,
		// since equals is called on it.
		if(config.gethottel().equals("")){

			tel(Util.TELNUMBER);
		}else{
			tel(config.gethottel());
		}
	}
}
