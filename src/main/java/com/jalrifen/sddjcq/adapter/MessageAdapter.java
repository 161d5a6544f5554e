/*
 * Binds MessageBean items to item_message rows, showing each message's time and info through a
 * ViewHolder kept as the row's tag. The type fixed at construction decides whether rows also get
 * marker images and a date background set in code.
 */
package com.jalrifen.sddjcq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrifen.sddjcq.R;
import com.jalrifen.sddjcq.bean.MessageBean;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

	private List<MessageBean> datas;
	private Context con;
	private int type;

	public MessageAdapter(Context con, List<MessageBean> datas, int typeId) {
		this.datas = datas;
		this.con = con;
		type = typeId;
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
		ViewHolder hand;
		if (convertView == null) {
			hand = new ViewHolder();
			convertView = LayoutInflater.from(con).inflate(R.layout.item_message, null);
			hand.time = (TextView) convertView.findViewById(R.id.itemmessage_time);
			hand.info = (TextView) convertView.findViewById(R.id.itemmessage_info);
			hand.img = (ImageView) convertView.findViewById(R.id.itemmessage_img);
			convertView.setTag(hand);
		} else {
			hand = (ViewHolder) convertView.getTag();
		}
		hand.time.setText(datas.get(position).time);
		hand.info.setText(datas.get(position).info);
		// Type 1 marks the first row with darkcircle1 and every later row with darkcircle, and
		// gives the time view the datebg1 background. Other types keep the layout's own image and
		// background.
		if (type == 1) {
			if (position == 0) {
				hand.img.setImageResource(R.drawable.darkcircle1);
			} else {
				hand.img.setImageResource(R.drawable.darkcircle);
			}
			hand.time.setBackgroundResource(R.drawable.datebg1);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView time;
		TextView info;
		ImageView img;
	}
}
