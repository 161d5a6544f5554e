/*
 * Lays out ItemBean names two per row in item_pop2 rows and reports a tapped item's list index to
 * an OnClickInListText callback. Row i shows items 2i and 2i+1, and the highlighted item is given
 * as a list index at construction, not as a row index.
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

public class PopAdapter2 extends BaseAdapter {
	private List<ItemBean> datas;
	private Context con;
	private OnClickInListText click;

	/**
	 * Receives the list index of a tapped name, not the row index.
	 */
	public interface OnClickInListText {
		void onClick(int position);
	}

	/**
	 * List index of the highlighted item, so index 3 is the right cell of row 1.
	 */
	private int position;

	public PopAdapter2(Context con, List<ItemBean> datas, int position,OnClickInListText click) {
		this.datas = datas;
		this.con = con;
		this.position = position;
		this.click=click;
	}

	// two items per row
	@Override
	public int getCount()
	{
		// Rounds up, so 4 items give 2 rows and 5 items give 3.
		if(datas.size()%2==0){
			return datas.size()/2;
		}else{
			return datas.size()/2+1;
		}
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
			v = LayoutInflater.from(con).inflate(R.layout.item_pop2, null);
			hand.name = (TextView) v.findViewById(R.id.itempop_name);
			hand.name2 = (TextView) v.findViewById(R.id.itempop_name2);
			v.setTag(hand);
		} else {
			hand = (ViewHolder) v.getTag();
		}
		hand.name.setText(datas.get(i*2).name);
		// With an odd item count, the last row has no right item, so name2 is hidden but still
		// keeps its space.
		if(i*2+1<datas.size()){
			hand.name2.setText(datas.get(i*2+1).name);
			hand.name2.setVisibility(View.VISIBLE);
		}else{
			hand.name2.setVisibility(View.INVISIBLE);
		}
		
		// An even index lights the left cell of its row and an odd index the right cell; rows
		// without the selected item clear both cells.
		if (position == i*2) {
			hand.name.setSelected(true);
		} else if (position == i*2+1) {
			hand.name2.setSelected(true);
		} 
		else {
			hand.name.setSelected(false);
			hand.name2.setSelected(false);
		}
		// Listeners are rebuilt on every bind so they capture this row's i, for example row 2
		// reports 4 for the left cell and 5 for the right; a null callback makes taps do nothing.
		hand.name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(click!=null){
				click.onClick(i*2);
				}
			}
		});
		hand.name2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(click!=null){
					click.onClick(i*2+1);
					}
			}
		});	
		return v;
	}


	/**
	 * The two name cells of one row, stored as the row's tag.
	 */
	private class ViewHolder {
		TextView name, name2;
	}
}
