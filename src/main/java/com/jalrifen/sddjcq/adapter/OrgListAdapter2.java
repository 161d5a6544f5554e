/*
 * Binds OrganizationBean entries to item_org rows in the same way as the first organization
 * adapter, but chooses the count label differently. The constructor settles one label for every
 * row and builds the picture options. getView reuses rows through a ViewHolder kept in each row's
 * tag, and loads pictures with the shared image loader.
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

public class OrgListAdapter2 extends BaseAdapter {
	private List<OrganizationBean> datas;
	private Context con;
	private BitmapDisplayConfig cc;
	private BitmapUtils utils;
	/**
	 * Label placed before every row's count; it is fixed in the constructor.
	 */
	private String timesName;
	/**
	 * Holder of the row currently being bound; it is overwritten on every getView call.
	 */
	ViewHolder hand;
	 private ImageLoader imageLoader = ImageLoader.getInstance();


	public DisplayImageOptions options;
	public OrgListAdapter2(Context con, List<OrganizationBean> datas,
			String type) {
		this.datas = datas;
		this.con = con;
		utils = new BitmapUtils(con);
		utils.configThreadPoolSize(3).configDefaultReadTimeout(3000)
				.configMemoryCacheEnabled(false);
		cc = new BitmapDisplayConfig();
		cc.setLoadFailedDrawable(con.getResources().getDrawable(
				R.drawable.defortimg));
		// type must not be null, because equals is called on it. When Util.itemsId has at least 7
		// entries, reaching index 6 replaces any earlier match with the total-count label. So only
		// a match at index 8 or later keeps the per-type label. For example, a match at index 2
		// ends up as the total label, while a match at index 9 keeps items[9] plus the suffix.
		for (int i = 0; i < Util.itemsId.length; i++) {
			if (type.equals(Util.itemsId[i])) {
				timesName = Util.items[i] + "服务:";
			}
			// This check runs after the match test, so a match at index 6 or 7 is also replaced by
			// the total label.
			if(i==6||i==7){
				timesName="服务总数：";
			}
		}
		// Without any match, or with fewer than 7 ids, the generic count label is used.
		if (timesName == null || timesName.equals("")) {
			timesName = "服务次数:";
		}
		
		   // Loading, empty-address and failure states all show defortimg; pictures are cached in
		   // memory and on disk.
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
       // Runs for rows 10, 20, 30 and so on; row 0 is skipped.
       if(i!=0&&i%10==0){
    	   utils.clearMemoryCache();
       }
		
		// For a new row, inflate item_org and keep its child views in the tag; recycled rows get
		// them back from the tag.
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
			// placeholder is loaded with the constructor's options.
			imageLoader.displayImage(datas.get(i).imgUrl, hand.img, options);
		} else {
			hand.img.setImageResource(R.drawable.defortimg);
		}
		// 10000 marks an unknown distance
		if (datas.get(i).distance==10000) {
			hand.distance.setText("距离我：未知");
		}else{
		// Other values are shown in kilometres, for example 12 gives text ending in 12km.
		hand.distance.setText("距离我：" + datas.get(i).distance + "km");
		}
		return v;
	}

	/**
	 * Child views of one item_org row, kept as the row's tag.
	 */
	private class ViewHolder {
		ImageView img;
		TextView name;
		TextView times, timesName;
		RatingBar pingjia;
		TextView distance;

	}
	
}
