/*
 * Binds CommentBean items to item_comment rows for a list view, keeping the looked-up child views
 * in a ViewHolder stored as each row's tag so recycled rows skip findViewById. Each getView call
 * reads the bean at the given position and fills nickname, avatar, rating, time and comment text.
 * Avatars with a usable URL are fetched asynchronously through BitmapUtils and rounded when they
 * arrive. Rows without one get a local drawable chosen from the sex field.
 */
package com.jalrifen.sddjcq.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.jalrifen.sddjcq.R;
import com.jalrifen.sddjcq.bean.CommentBean;
import com.jalrifen.sddjcq.util.Util;

import java.util.List;

public class CommentAdapter extends BaseAdapter{
	
	private List<CommentBean> datas;
	private Context con;
	/**
	 * A shared field rather than a local: each getView call assigns it before any use, so its
	 * value only matters within that one call.
	 */
	ViewHolder hand;
	private BitmapUtils utils;
	/**
	 * Fixed at construction. A value of 1 makes rows use the item_comment_code2 rating bar and
	 * hide item_comment_code; any other value uses item_comment_code.
	 */
	private int type;
	public CommentAdapter(Context con, List<CommentBean> datas, int typeid){
		this.datas = datas;
		this.con = con;
		utils= new BitmapUtils(con);
		type = typeid;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			hand = new ViewHolder();
			convertView = LayoutInflater.from(con).inflate(R.layout.item_comment,
					null);
			if(type==1){
				hand.code = (RatingBar)convertView.findViewById(R.id.item_comment_code2);
				hand.code.setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.item_comment_code).setVisibility(View.GONE);
			}
			else 
				hand.code = (RatingBar)convertView.findViewById(R.id.item_comment_code);
			hand.comment = (TextView)convertView.findViewById(R.id.item_comment_comment);
			hand.img = (ImageView)convertView.findViewById(R.id.item_comment_img);
			hand.nicename = (TextView)convertView.findViewById(R.id.item_comment_nicename);
			hand.time = (TextView)convertView.findViewById(R.id.item_comment_time);
			convertView.setTag(hand);
		}else{
			hand = (ViewHolder)convertView.getTag();
		}
		if(!datas.get(position).nicename.equals("")){
			hand.nicename.setText(datas.get(position).nicename);
		}
		
		String imgUrl = datas.get(position).imgUrl;
		// the bare picture directory means the user has no avatar
		if(!imgUrl.equals("")&&!imgUrl.equals("http://images.example:9898/userfile/default/picture/")){
			// Loads asynchronously. On completion the bitmap goes through
			// Util.getRoundedCornerBitmap before display, and on failure the memberpic2 drawable
			// is shown.
			utils.display(hand.img, imgUrl, new BitmapLoadCallBack<View>() {

				@Override
				public void onLoadCompleted(View arg0, String arg1,
						Bitmap arg2, BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
					((ImageView) arg0).setImageBitmap(Util.getRoundedCornerBitmap(arg2));

				}

				@Override
				public void onLoadFailed(View arg0, String arg1, Drawable arg2) {
					((ImageView) arg0).setImageResource(R.drawable.memberpic2);
				}
			});
		}else{
			// Rows with an empty URL or only the bare directory URL get a local drawable:
			// memberpic1 when sex equals the literal "男", memberpic2 for any other value.
			if(datas.get(position).sex.equals("男")){
				hand.img.setImageResource(R.drawable.memberpic1);
			}else{
				hand.img.setImageResource(R.drawable.memberpic2);
			}
		}
		hand.code.setRating(datas.get(position).code);
		hand.time.setText(datas.get(position).time);
		hand.comment.setText(datas.get(position).comment);
		return convertView;
	}
	private class ViewHolder{
		ImageView img;
		TextView nicename;
		TextView time;
		TextView comment;
		RatingBar code;
	}

}
