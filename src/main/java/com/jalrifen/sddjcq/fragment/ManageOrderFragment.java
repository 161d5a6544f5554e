/*
 * Lists the user's orders page by page from the server and lets each row be rated, complained
 * about or cancelled. Refresh and onResume reset page to 1, and a page-1 reply replaces datas and
 * the adapter; load-more appends the next page. The adapter gets this fragment, and its row
 * actions call the public show* methods. Each one opens a dialog, stored in the shared dia field,
 * whose confirm button posts to the server. On success, the matching entry in datas is changed and
 * the adapter is notified. Every request goes through the hosting activity's progress indicator
 * and httpUtils.
 */
package com.jalrifen.sddjcq.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.jalrifen.sddjcq.R;
import com.jalrifen.sddjcq.activity.MainActivity;
import com.jalrifen.sddjcq.adapter.ManageOrderAdapter2;
import com.jalrifen.sddjcq.bean.OrderBean;
import com.jalrifen.sddjcq.customview.CustomListView;
import com.jalrifen.sddjcq.customview.CustomListView.OnLoadMoreListener;
import com.jalrifen.sddjcq.customview.CustomListView.OnRefreshListener;
import com.jalrifen.sddjcq.util.ServiceConfig;
import com.jalrifen.sddjcq.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageOrderFragment extends BaseFragment implements OnClickListener{
	
	/**
	 * Rows behind the adapter; the row positions passed to showComment and showCancel index into
	 * this list as it stands when the reply arrives.
	 */
	private List<OrderBean> datas;
	private CustomListView list;
	private ManageOrderAdapter2 adapter;
	private ServiceConfig config;
	private LinearLayout nulldata;
	private TextView nullDataTV;
	private Dialog dia;
	
	/**
	 * One-based page number sent as the "page" parameter; shared by refresh, load-more and
	 * onResume.
	 */
	private int page = 1;
	/**
	 * Holds the rating from the last comment submitted.
	 */
	private int code1 = 0;
	private int code2 = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// ac must be set before initViews and initDatas, since they and every request callback use
		// it.
		ac = (MainActivity)getActivity();
		config = ServiceConfig.getInstance(ac);
		View v = inflater.inflate(R.layout.activity_manageorder, null);
		
		initViews(v);
		initDatas();
		
		return v;
	}

	private void initDatas() {
		datas = new ArrayList<OrderBean>();
		// Gives the list an empty adapter until the first reply; a page-1 reply swaps in a new
		// list and adapter.
		adapter = new ManageOrderAdapter2(ac.getApplicationContext(), datas,this);
		list.setAdapter(adapter);
	}

	private void initViews(View v) {
		nulldata = (LinearLayout)v.findViewById(R.id.nulldata_layout);
		nullDataTV = (TextView)v.findViewById(R.id.nulldatatext);
		v.findViewById(R.id.manageorder_back).setOnClickListener(this);
		list = (CustomListView)v.findViewById(R.id.manageorder_list);
		list.setLocationGone();
		
		list.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				page =1;
				getOrders();
			}
		});
		
		list.setOnLoadListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// page advances before the request goes out; a failed load puts it back, so the
				// next load-more asks for the same page again.
				page++;
				getOrders();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.manageorder_back:

			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads from page 1, which replaces the existing rows.
		page = 1;
		getOrders();
	}
	
	/**
	 * The position must be a valid index into datas, because commitCode reads the service person
	 * and department ids from that row.
	 */
	public void showComment(final int position,final String orderid){
		
		dia = new AlertDialog.Builder(ac).create();
		// The dialog is shown before its content is replaced, so the later dia.findViewById calls
		// reach the inflated layout's buttons.
		dia.show();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		View v = LayoutInflater.from(ac.getApplicationContext()).inflate(R.layout.layout_comment, null);
		final RatingBar bar1 = (RatingBar)v.findViewById(R.id.layoutcomment_peopleComment);
		final EditText ed = (EditText)v.findViewById(R.id.layoutcomment_context);
		
		dia.setContentView(v,params);
		dia.findViewById(R.id.comment_cancel).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dia.dismiss();
			}
		});
		dia.findViewById(R.id.comment_commit).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dia.dismiss();
				// The bar's progress value, not getRating, is what gets sent as the score.
				code1 = bar1.getProgress();
				String context = ed.getText().toString();
				commitCode(position,orderid, code1, context);
			}
		});
		
		// Clearing these flags lets the EditText inside the dialog take focus and open the soft
		// keyboard, and the input mode shows the keyboard when the dialog opens.
		dia.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dia.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
	
	public void showComplaint(final String orderid){
		
		dia = new AlertDialog.Builder(ac).create();
		dia.show();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		View v = LayoutInflater.from(ac.getApplicationContext()).inflate(R.layout.layout_complaint, null);
		final EditText context = (EditText)v.findViewById(R.id.layoutcomplain_context);
		
		dia.setContentView(v,params);
		dia.findViewById(R.id.complain_cancel).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dia.dismiss();
			}
		});
		dia.findViewById(R.id.complain_commit).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dia.dismiss();
				String comment = context.getText().toString();
				commitComplain(orderid, comment);
			}
		});
		
		dia.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dia.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
	
	public void showCancel(final int position,final String id){
		
		dia = new AlertDialog.Builder(ac).create();
		dia.show();
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		View v = LayoutInflater.from(ac.getApplicationContext()).inflate(R.layout.dialog_ordercancel, null);
		
		dia.setContentView(v,params);
		TextView t = (TextView)v.findViewById(R.id.text);
		// The order id is wrapped in a red font tag and rendered through Html.fromHtml.
		t.setText(Html.fromHtml("您确定取消订单号为"+ "<font color='red'>" +id+ "</font>"+"的订单吗？    "), BufferType.SPANNABLE);
		
		dia.findViewById(R.id.ordercancel_cancel).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dia.dismiss();
			}
		});
		dia.findViewById(R.id.ordercancel_commit).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dia.dismiss();
				commitCancel(position, id);
			}
		});
		
		dia.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dia.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
	
	/**
	 * The offline branch ends the same way as onFailure: both list indicators are stopped, the
	 * empty view is shown with a message, and the page is stepped back. The page>1 guard keeps a
	 * refresh at 1.
	 */
	private void getOrders() {
		// Hidden at the start of every request, so it only reappears for this request's outcome.
		nulldata.setVisibility(View.GONE);
		if(!ac.getNetStatement()){
			Util.showMsg(ac.getApplicationContext(), "请确保网络通畅");
			list.onLoadMoreComplete();
			list.onRefreshComplete();
			nulldata.setVisibility(View.VISIBLE);
			nullDataTV.setText("无法连接网络");
			if (page > 1) page--;
			return;
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userkey", "USER_KEY_PLACEHOLDER");
		params.addQueryStringParameter("userid", config.getUid());
		params.addQueryStringParameter("page", page + "");
		
		ac.showProgress();
		ac.httpUtils.send(HttpMethod.POST, ServiceConfig.URL + "interface.userOrderList.do", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String message) {
				ac.disMissProgress();
				list.onLoadMoreComplete();
				list.onRefreshComplete();
				nulldata.setVisibility(View.VISIBLE);
				nullDataTV.setText("获取数据失败");
				if (page > 1) page--;
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				//解析数据
				try {
					ac.disMissProgress();
					list.onLoadMoreComplete();
					list.onRefreshComplete();
					JSONObject obj = new JSONObject(response.result);
					String code = obj.getString("resultcode");
					// Only "1" loads rows and "0" shows a toast; any other code changes nothing
					// except the empty check further down.
					if(code.equals("1")){
						// On page 1 the old rows are dropped rather than appended to, so a refresh
						// never duplicates entries.
						if(page == 1){
							datas = new ArrayList<OrderBean>();
							adapter = new ManageOrderAdapter2(ac, datas,ManageOrderFragment.this);
							list.setAdapter(adapter);
						}
						JSONArray arr = obj.getJSONArray("orderlist");
						for(int i=0;i<arr.length();i++){
							JSONObject o = arr.getJSONObject(i);
							OrderBean bean = new OrderBean();
							bean.id = o.getString("orderid");
							bean.username = o.getString("yyname");
							bean.serviceName = o.getString("servicetype");
							// Keeps only the text before the first space, e.g. "a b" becomes "a".
							bean.time = o.getString("ordertime").split(" ")[0];
							bean.companyName = o.getString("servicedepname");
							bean.companyId = o.getString("servicedepid");
							bean.name = o.getString("serviceusername");
							bean.peoId = o.getString("serviceuserid");
							
							//设置tagId
							bean.tagId = o.getString("idflag");
							bean.yyysje = o.getString("yyysje");
							bean.paytype = o.getString("paytype");
							//设置评论状态
							if(o.getInt("iscomment") == 1 && (bean.tagId.equals(ServiceConfig.TAGID[5]) || bean.tagId.equals(ServiceConfig.TAGID[4]))){
								bean.canComment = true;
							}else{
								bean.canComment = false;
							}
							//设置投诉状态
							if(bean.tagId.equals(ServiceConfig.TAGID[4])){
								bean.canComplain = true;
							}else{
								bean.canComplain = false;
							}
							//设置取消状态
							if(bean.tagId.equals(ServiceConfig.TAGID[0])){
								bean.canCancel = true;
							}else{
								bean.canCancel = false;
							}
							//设置完成状态
							bean.tag = o.getString("flag");
							if(bean.tagId.equals(ServiceConfig.TAGID[5])){
								bean.isFinished = true;
							}else{
								bean.isFinished = false;
							}
							
							// manyidu is read as a double and narrowed to float.
							bean.code = (float)o.getDouble("manyidu");
							datas.add(bean);
						}
						adapter.notifyDataSetChanged();
						
						// With no rows at all, load-more is hidden. If rows exist but this page
						// returned none, noDatas marks the end; a non-empty page leaves load-more
						// available.
						if(datas.size() == 0){
							//隐藏加载更多
							list.setMoreGone();
						}else{
							//设置没有更多
							if(arr.length() == 0){
								list.noDatas();
							}
						}
					}else if(code.equals("0")){
						//提示请求失败
						Util.showMsg(ac.getApplicationContext(), "请求失败");
					}
					
					//设置暂无数据
					if(datas.size() == 0){
						nulldata.setVisibility(View.VISIBLE);
						nullDataTV.setText("暂无订单");
					}
				} catch (JSONException e) {
					// A parse error stops both indicators but shows no message and does not touch
					// the page number.
					e.printStackTrace();
					list.onLoadMoreComplete();
					list.onRefreshComplete();
				}
				
			}
		});
	}
	
	//评价
	private void commitCode(final int position,String orderid, int score,String content) {
		if(!ac.getNetStatement()){
			Util.showMsg(ac.getApplicationContext(), "请确保网络通畅");
			return;
		}
		final int pos = position;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userkey", "USER_KEY_PLACEHOLDER");
		params.addQueryStringParameter("userid", config.getUid());
		params.addQueryStringParameter("orderid", orderid);
		params.addQueryStringParameter("scoring", score+"");
		params.addQueryStringParameter("content", content);
		params.addQueryStringParameter("serviceuserid", datas.get(pos).peoId);
		params.addQueryStringParameter("servicedepid", datas.get(pos).companyId);
		
		ac.showProgress();
		ac.httpUtils.send(HttpMethod.POST, ServiceConfig.URL + "interface.submitEvaluate.do", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String message) {
				ac.disMissProgress();
				Util.showMsg(ac.getApplicationContext(), "获取网络数据失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				//解析数据
				try {
					ac.disMissProgress();
					JSONObject obj = new JSONObject(response.result);
					String code = obj.getString("resultcode");
					if(code.equals("1")){
						Util.showMsg(ac.getApplicationContext(), "评价成功");
						//更新界面
						datas.get(pos).canComment = false;
						adapter.notifyDataSetChanged();
					}else if(code.equals("0")){
						Util.showMsg(ac.getApplicationContext(), "评价失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void commitComplain(String orderid,String content){
		if(!ac.getNetStatement()){
			Util.showMsg(ac.getApplicationContext(), "请确保网络通畅");
			return;
		}
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userkey", "USER_KEY_PLACEHOLDER");
		params.addQueryStringParameter("userid", config.getUid());
		params.addQueryStringParameter("orderid", orderid);
		params.addQueryStringParameter("content", content);
		
		ac.showProgress();
		ac.httpUtils.send(HttpMethod.POST, ServiceConfig.URL + "interface.submitComplaint.do", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String message) {
				ac.disMissProgress();
				Util.showMsg(ac.getApplicationContext(), "获取网络数据失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				//解析数据
				try {
					ac.disMissProgress();
					JSONObject obj = new JSONObject(response.result);
					String code = obj.getString("resultcode");
					if(code.equals("1")){
						Util.showMsg(ac.getApplicationContext(), "投诉成功");
						// A complaint success changes no row flag; it only redraws the list.
						list.invalidate();
					}else if(code.equals("0")){
						Util.showMsg(ac.getApplicationContext(), "投诉失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * On success the row is rewritten locally to TAGID[2] and TAGNAME[2] with cancelling turned
	 * off, without fetching the list again.
	 */
	private void commitCancel(final int position,final String orderid){
		if(!ac.getNetStatement()){
			Util.showMsg(ac.getApplicationContext(), "请确保网络通畅");
			return;
		}
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userkey", "USER_KEY_PLACEHOLDER");
		params.addQueryStringParameter("userid", config.getUid());
		params.addQueryStringParameter("orderid", orderid);
		
		ac.showProgress();
		ac.httpUtils.send(HttpMethod.POST, ServiceConfig.URL + "interface.cancelOrder.do", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String message) {
				ac.disMissProgress();
				Util.showMsg(ac.getApplicationContext(), "获取网络数据失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				//解析数据
				try {
					ac.disMissProgress();
					JSONObject obj = new JSONObject(response.result);
					String code = obj.getString("resultcode");
					if(code.equals("1")){
						Util.showMsg(ac.getApplicationContext(), "取消成功");
						datas.get(position).canCancel = false;
						datas.get(position).tagId = ServiceConfig.TAGID[2];
						datas.get(position).tag = ServiceConfig.TAGNAME[2];
						adapter.notifyDataSetChanged();
					}else if(code.equals("0")){
						Util.showMsg(ac.getApplicationContext(), "取消失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}
	
}
