/*
 * Binds OrganizationBean entries to item_org rows showing name, count, rating, picture and
 * distance. The constructor picks one count label for the whole list from the type argument and
 * builds the picture display options. getView then fills each row through a ViewHolder kept in the
 * row's tag, and loads pictures with the shared Universal Image Loader instance.
 */
package com.jalrifen.sddjcq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrifen.sddjcq.R;
import com.jalrifen.sddjcq.bean.OrganizationBean;
import com.jalrifen.sddjcq.util.Util;

import java.util.List;

public class OrgListAdapter extends BaseAdapter {
	private List<OrganizationBean> datas;
	private Context con;
	private BitmapDisplayConfig cc;
	private BitmapUtils utils;
	/**
	 * Label shown before every row's count; it is set once in the constructor and is the same for
	 * all rows.
	 */
	private String timesName;
	/**
	 * Holder of the row being bound; it is reassigned on every getView call, so it only means
	 * something during that call.
	 */
	ViewHolder hand;
	 private ImageLoader imageLoader = ImageLoader.getInstance();


	public DisplayImageOptions options;
	public OrgListAdapter(Context con, List<OrganizationBean> datas,
			String type) {
		this.datas = datas;
		this.con = con;
		utils = new BitmapUtils(con);
		utils.configThreadPoolSize(3).configDefaultReadTimeout(3000)
				.configMemoryCacheEnabled(false);
		cc = new BitmapDisplayConfig();
		cc.setLoadFailedDrawable(con.getResources().getDrawable(
				R.drawable.defortimg));
		// Looks up type in Util.itemsId and builds the label from the name at the same index in
		// Util.items; if several ids match, the last match wins. type must not be null, because
		// equals is called on it.
		for (int i = 0; i < Util.itemsId.length; i++) {
			if (type.equals(Util.itemsId[i])) {
				timesName = Util.items[i] + "服务：";
			}
		}
		// With no match the label is still null, so the generic count label is used.
		if (timesName == null || timesName.equals("")) {
			timesName = "服务次数:";
		}
		
		   // Loading, empty-address and failed states all show defortimg, and pictures are cached
		   // both in memory and on disk.
		   options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.defortimg)
				.showImageForEmptyUri(R.drawable.defortimg)
				.showImageOnFail(R.drawable.defortimg)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
			
			.build();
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
       // Runs for rows 10, 20, 30 and so on, never for row 0.
       if(i!=0&&i%10==0){
    	   utils.clearMemoryCache();
       }
		
		// A null v means a new row: inflate it once and keep its child views in the tag, so
		// recycled rows skip findViewById.
		if (v == null) {
			hand = new ViewHolder();
			v = LayoutInflater.from(con).inflate(R.layout.item_org, null);
			hand.img = (ImageView) v.findViewById(R.id.item_org_img);
			hand.name = (TextView) v.findViewById(R.id.item_org_name);
			hand.times = (TextView) v.findViewById(R.id.item_org_times);
			hand.timesName = (TextView) v
					.findViewById(R.id.item_org_timesname);
			hand.pingjia = (RatingBar) v.findViewById(R.id.item_org_progress);
			hand.distance = (TextView) v.findViewById(R.id.item_org_distance);
			v.setTag(hand);
		} else {

			hand = (ViewHolder) v.getTag();
		}

		hand.timesName.setText(timesName);
		hand.name.setText(datas.get(i).name);
		hand.times.setText(datas.get(i).times);
		hand.pingjia.setRating(datas.get(i).pingjia);
		// the server's placeholder picture path means there is no image
		if (!datas.get(i).imgUrl
				.equals("http://interface.example:9898/userfile/default/picture/")) {
			// imgUrl must not be null, since equals is called on it; any address other than the
			// placeholder goes to the image loader with the constructor's options.
			imageLoader.displayImage(datas.get(i).imgUrl, hand.img, options);
		} else {
			hand.img.setImageResource(R.drawable.defortimg);
		}
		// 10000 marks an unknown distance
		if (datas.get(i).distance==10000) {
			hand.distance.setText("距离我：未知");
		}else{
		// Any other value is shown in kilometres, so a distance of 3 gives text ending in 3km.
		hand.distance.setText("距离我：" + datas.get(i).distance + "km");
		}
		return v;
	}

	/**
	 * Holds the child views of one item_org row and is stored as that row's tag.
	 */
	private class ViewHolder {
		ImageView img;
		TextView name;
		TextView times, timesName;
		RatingBar pingjia;
		TextView distance;

	}
	
}
