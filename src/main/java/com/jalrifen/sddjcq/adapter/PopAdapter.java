/*
 * Binds ItemBean entries to item_pop rows showing a name and a number, and marks the one row whose
 * index was given at construction as selected. Rows are reused through a ViewHolder kept in each
 * row's tag.
 */
package com.jalrifen.sddjcq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrifen.sddjcq.R;
import com.jalrifen.sddjcq.bean.ItemBean;

import java.util.List;

public class PopAdapter extends BaseAdapter {
	private List<ItemBean> datas;
	private Context con;
	/**
	 * Index of the highlighted row, fixed when the adapter is built; a value outside the list
	 * highlights nothing.
	 */
	private int position;
	public PopAdapter(Context con, List<ItemBean> datas,int position) {
		this.datas = datas;
		this.con = con;
		this.position=position;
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
		if (v == null) {
			hand = new ViewHolder();
			v = LayoutInflater.from(con).inflate(R.layout.item_pop, null);
			hand.name = (TextView) v.findViewById(R.id.itempop_name);
			hand.num = (TextView) v.findViewById(R.id.itempop_num);
			v.setTag(hand);
		} else {
			hand = (ViewHolder) v.getTag();
		}
		hand.name.setText(datas.get(i).name);
		hand.num.setText(datas.get(i).num);
		// Selection is set both on and off, because a recycled row may still carry the highlight
		// from another index.
		if(position==i){
			hand.name.setSelected(true);
			hand.num.setSelected(true);
		}else{
			hand.name.setSelected(false);
			hand.num.setSelected(false);
		}
		return v;
	}

	private class ViewHolder {
		TextView name, num;
	}
}
