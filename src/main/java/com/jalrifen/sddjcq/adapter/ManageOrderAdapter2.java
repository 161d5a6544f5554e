/*
 * Fills item_manageorder rows from OrderBean items in the same way as ManageOrderAdapter, sending
 * cancel, comment and complaint clicks to the ManageOrderFragment with the position and order id.
 * For the "已付款" and "待付款" states it appends the yyysje amount to the status text. The order info
 * button passes that amount to OrderInfoActivity along with the id. The payment container looked
 * up into the holder is hidden on every bind.
 */
package com.jalrifen.sddjcq.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrifen.sddjcq.R;
import com.jalrifen.sddjcq.activity.OrderInfoActivity;
import com.jalrifen.sddjcq.bean.OrderBean;
import com.jalrifen.sddjcq.fragment.ManageOrderFragment;
import com.jalrifen.sddjcq.util.ServiceConfig;

import java.util.List;

public class ManageOrderAdapter2 extends BaseAdapter{
	
	/**
	 * Held by reference. The click listeners read datas.get(position) when tapped, so they see the
	 * list as it is at click time.
	 */
	private List<OrderBean> datas;
	private Context con;
	private ManageOrderFragment fragment;
	
	public ManageOrderAdapter2(Context con, List<OrderBean> datas, ManageOrderFragment fragment){
		this.datas = datas;
		this.con = con;
		this.fragment = fragment;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder hand;
		if(convertView == null){
			hand = new ViewHolder();
			convertView = LayoutInflater.from(con).inflate(R.layout.item_manageorder, null);
			hand.serviceName = (TextView)convertView.findViewById(R.id.itemmanager_servicename);
			hand.id = (TextView)convertView.findViewById(R.id.itemmanager_code);
			hand.time = (TextView)convertView.findViewById(R.id.itemmanager_time);
			hand.tag = (TextView)convertView.findViewById(R.id.itemmanager_tag);
			hand.companyName = (TextView)convertView.findViewById(R.id.itemmanager_companyname);
			hand.name = (TextView)convertView.findViewById(R.id.itemmanager_peoplename);
			hand.cancel = (TextView)convertView.findViewById(R.id.itemmanager_cancel);
			hand.comment = (Button)convertView.findViewById(R.id.itemmanager_comment);
			hand.complaint = (Button)convertView.findViewById(R.id.itemmanager_complain);
			hand.finishTag = (ImageView)convertView.findViewById(R.id.itemmanager_tagimg);
			hand.orderinfo = (Button)convertView.findViewById(R.id.itemmanager_orderinfo);
			hand.itemmanager_zhifu = (Button)convertView.findViewById(R.id.itemmanager_zhifu);
			hand.zhifu_ll = (LinearLayout)convertView.findViewById(R.id.zhifu_ll);
			
			convertView.setTag(hand);
		}
		else{
			hand = (ViewHolder)convertView.getTag();
		}
		hand.serviceName.setText(datas.get(position).serviceName+"服务");
		hand.time.setText(datas.get(position).time);
		hand.id.setText(datas.get(position).id);
		// Only the "已付款" and "待付款" states get a price. For example, a yyysje of 120 turns "待付款"
		// into "待付款（￥120）".
		String state = datas.get(position).tag;
		if((state.equals("已付款")) || (state.equals("待付款")))
		{
			// Concatenation turns a null yyysje into the text "null". The next check skips that as
			// well as an empty value, leaving the state text unchanged.
			String price = datas.get(position).yyysje+"";
			if(!price.equals("null")&&price.length()>0)
			{
				state+= "（￥"+price+"）";
			}
		}
		hand.tag.setText(state);
		// An empty company name or worker name shows the placeholder "暂无".
		if(!datas.get(position).companyName.equals(""))
			hand.companyName.setText(datas.get(position).companyName);
		else hand.companyName.setText("暂无");
		if(!datas.get(position).name.equals("")){
			hand.name.setText(datas.get(position).name);
		}else hand.name.setText("暂无");
		// INVISIBLE keeps the cancel control's space, so the rest of the row does not shift when
		// cancelling is not allowed.
		if(datas.get(position).canCancel){
			hand.cancel.setVisibility(View.VISIBLE);
			hand.cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					fragment.showCancel(position, datas.get(position).id);
				}
			});
		}else
			hand.cancel.setVisibility(View.INVISIBLE);
		
		hand.orderinfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(con,OrderInfoActivity.class);
				in.putExtra("id", datas.get(position).id);
				// Besides the id, the yyysje value is passed under the "price" key.
				in.putExtra("price", datas.get(position).yyysje);
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				con.startActivity(in);
			}
		});
		
		// A recycled row's comment button may keep a previous row's listener, so
		// setClickable(false) is what blocks taps. Because setOnClickListener turns clickable back
		// on, the enabled branch sets both clickability and the listener.
		if(!datas.get(position).canComment){
			hand.comment.setClickable(false);
			hand.comment.setBackgroundDrawable(con.getResources().getDrawable(R.drawable.btn_dark));
		}else{
			hand.comment.setClickable(true);
			hand.comment.setBackgroundResource(R.drawable.btn_comment);
			hand.comment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					fragment.showComment(position, datas.get(position).id);
				}
			});
		}

		// The payment area is hidden for every row, whatever the order state.
		hand.zhifu_ll.setVisibility(View.GONE);
		
		// A finished order always shows the finished badge and a disabled complaint button
		// regardless of canComplain. Only unfinished orders check tagId against
		// ServiceConfig.TAGID[2] for the cancelled badge and then consult canComplain.
		if(datas.get(position).isFinished){
			hand.finishTag.setVisibility(View.VISIBLE);
			hand.finishTag.setImageResource(R.drawable.orderfinished);
			hand.complaint.setClickable(false);
			hand.complaint.setBackgroundDrawable
			(con.getResources().getDrawable(R.drawable.btn_dark));
		}else{
			hand.finishTag.setVisibility(View.GONE);
			if(datas.get(position).tagId.equals(ServiceConfig.TAGID[2])){
				hand.finishTag.setVisibility(View.VISIBLE);
				hand.finishTag.setImageResource(R.drawable.ordercancel);
			}else
				hand.finishTag.setVisibility(View.GONE);
				
			if(datas.get(position).canComplain){
				hand.complaint.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						fragment.showComplaint(datas.get(position).id);
					}
				});
				hand.complaint.setBackgroundResource(R.drawable.btn_complaint);
				hand.complaint.setClickable(true);
			}else{
				hand.complaint.setClickable(false);
				hand.complaint.setBackgroundDrawable
				(con.getResources().getDrawable(R.drawable.btn_dark));
			}
		}
		return convertView;
	}
	private class ViewHolder{
		TextView serviceName;
		TextView id;
		TextView time;
		TextView tag;
		TextView companyName;
		TextView name;
		TextView cancel;
		Button orderinfo;
		Button complaint;
		ImageView finishTag;
		Button comment;
		Button itemmanager_zhifu;
		LinearLayout zhifu_ll;
	}

}
