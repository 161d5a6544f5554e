/*
 * Binds JSONJiGouBean items from an untyped list to rows showing a picture, a short name, a count
 * label with its value, and a rating bar. The type string picks the layout for each inflated row.
 * xUtils ViewUtils.inject fills the ItemHome holder from its @ViewInject ids, and the holder is
 * then kept as the row's tag. The picture URL is a fixed directory plus getDep_picturephone,
 * loaded through MyImage with defortimg passed as the fallback resource.
 */
package com.jalrifen.sddjcq.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalrifen.sddjcq.R;
import com.jalrifen.sddjcq.bean.JSONJiGouBean;
import com.jalrifen.sddjcq.bean.MyImage;
import com.jalrifen.sddjcq.util.Util;

import java.util.List;

public class HomeJiGouAdapter extends BaseAdapter{

	private List list;
	private Activity context;
	private LayoutInflater inflater;
	/**
	 * Compared with "home" in getView, so a null passed to the constructor makes that comparison
	 * throw.
	 */
	private String type = "home";
	/**
	 * While empty, the count label is derived from each row's service types; once set, the label
	 * reads typename plus "次数：".
	 */
	private String typename = "";
	public HomeJiGouAdapter(List list,Activity context,String type){
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.type = type;
	}
	
	public void setTypename(String typename) {
		this.typename = typename;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ItemHome item = null;
		if (convertView == null) {
			item = new ItemHome();
			if(type.equals("home"))
			{
				convertView = inflater.inflate(R.layout.home_jigou_item, null);
			}else
			{
				convertView = inflater.inflate(R.layout.more_jigou_item, null);
			}
			ViewUtils.inject(item, convertView);
			convertView.setTag(item);
		} else {
			item = (ItemHome) convertView.getTag();
		}

		JSONJiGouBean jg = (JSONJiGouBean) list.get(position);
		MyImage.getInstance().loadImage("http://images.example:9898/userfile/default/picture/" + jg.getDep_picturephone(),item.home_jigou_img,R.drawable.defortimg);
		item.home_jigou_name.setText(jg.getDep_sname());

		if (typename.length() == 0)
		{
			// For example, "a;b" gives two entries and the "家政服务：" label, and "x" gives one entry.
			// ";;" gives zero entries because split drops trailing empty strings, so the final
			// fallback label is used.
			String array[] = jg.getDep_bshtype().split(";");
			if (array.length > 1)
			{
				item.home_jigou_timesname.setText("家政服务：");
			} else if (array.length == 1)
			{
				if(array[0].equals(Util.itemsId[9]))
				{
					item.home_jigou_timesname.setText("教育服务：");
				}else if(array[0].equals(Util.itemsId[10])|| array[0].equals(Util.itemsId[11]))
				{
					item.home_jigou_timesname.setText("生活服务：");
				}
				else 
				{
					int index = Util.checkindex(array[0]);
					// Only indexes 0 to 8 map to a Util.items name; any other result, including a
					// negative one, falls back to "服务次数：".
					if (index >= 0 && index <= 8)
					item.home_jigou_timesname.setText(Util.items[index] + "服务：");
				    else item.home_jigou_timesname.setText("服务次数：");
				}
			} else
			{
				item.home_jigou_timesname.setText("服务次数：");
			}
		}else item.home_jigou_timesname.setText(typename+"次数：");
		item.home_jigou_times.setText(jg.getDep_fuwucishu());
		// Float.parseFloat throws on a null or non-numeric renqi value, so that field must hold a
		// number for every row.
		item.home_jigou_progress.setRating(Float.parseFloat(jg.getDep_renqi()));
		return convertView;
	}

	public class ItemHome {
		@ViewInject(R.id.home_jigou_img)
		ImageView home_jigou_img;
		@ViewInject(R.id.home_jigou_name)
		TextView home_jigou_name;
		@ViewInject(R.id.home_jigou_timesname)
		TextView home_jigou_timesname;
		@ViewInject(R.id.home_jigou_times)
		TextView home_jigou_times;
		@ViewInject(R.id.home_jigou_progress)
		RatingBar home_jigou_progress;
	}
}
