/*
 * Shows a paged list of service people loaded from the server, optionally filtered by a type
 * picked in a header fragment. onCreate injects the views, lets the swipe layout pull in both
 * directions, installs the header and requests page 1. getData posts typeid, the city and page,
 * and the reply reaches handler on the main thread, either as result code 10 or as one of the two
 * Code error values. page and typeid are shared state: a header click or a pull from the top
 * resets page to 1, a pull from the bottom increments it, and most failures step it back. The
 * handler replaces datas on page 1 and appends to it on later pages.
 */
package com.jalrifen.sddjcq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.jalrifen.sddjcq.R;
import com.jalrifen.sddjcq.adapter.PeopleListAdapter;
import com.jalrifen.sddjcq.bean.PeopleBean;
import com.jalrifen.sddjcq.customview.ListHeight;
import com.jalrifen.sddjcq.customview.SwipyRefreshLayout;
import com.jalrifen.sddjcq.customview.refreshview.SwipyRefreshLayoutDirection;
import com.jalrifen.sddjcq.fragment.HomeMoreRenYuanHeadFragment;
import com.jalrifen.sddjcq.util.Code;
import com.jalrifen.sddjcq.util.MyApplication;
import com.jalrifen.sddjcq.util.MyHttpParams;
import com.jalrifen.sddjcq.util.MyHttpPost;
import com.jalrifen.sddjcq.util.ServiceConfig;
import com.jalrifen.sddjcq.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 
 * @ClassName: HomeMoreRenYuanActivity
 * @Description: 更多的人员列表类
 * 
 * 
 */
public class HomeMoreRenYuanActivity extends BaseActivity implements
		SwipyRefreshLayout.OnRefreshListener {
	@ViewInject(R.id.title)
	TextView title;
	@ViewInject(R.id.more_jigou_back)
	ImageView more_jigou_back;
	@ViewInject(R.id.home_more_jigou_list)
	ListHeight home_more_jigou_list;
	@ViewInject(R.id.nulldata_layout)
	LinearLayout nulldata_layout;
	@ViewInject(R.id.nulldatatext)
	TextView nulldatatext;
	@ViewInject(R.id.refresh)
	SwipyRefreshLayout refresh;
	/**
	 * Created once in init and afterwards only cleared or appended, never reassigned; onItemClick
	 * indexes it by list position.
	 */
	private List<PeopleBean> datas;
	private PeopleListAdapter adapter;
	/**
	 * An empty string sends no type filter; a header click sets it from Util.itemsId.
	 */
	String typeid = "";
	/**
	 * Stays -1 until a header item is clicked, then holds that item's index.
	 */
	int click_pos = -1;
	/**
	 * The 1-based page number sent with each request.
	 */
	int page = 1;
	/**
	 * Receives what MyHttpPost posts for getData, and calls disMissProgress on every message,
	 * including when no progress was shown.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			disMissProgress();
			switch (msg.what) {
			case Code.INTENT_UN:
				nulldata_layout.setVisibility(View.VISIBLE);
				nulldatatext.setText("请检查网络连接");
				// This undoes the page++ from a bottom pull, so the next pull asks for the same
				// page again: page 3 fails, page becomes 2, and the next pull asks for 3 again.
				// Page 1 is never lowered.
				if (page > 1) page--;
				if (refresh.isRefreshing())
					refresh.setRefreshing(false);
				break;
			case Code.INTENT_ERROR:
				nulldata_layout.setVisibility(View.VISIBLE);
				nulldatatext.setText("服务器获取错误，请稍后重试~");
				if (page > 1) page--;
				if (refresh.isRefreshing())
					refresh.setRefreshing(false);
				break;
			case 10:
				try {
					String json = (String) msg.obj;
					JSONObject obj = new JSONObject(json);
					if (obj.getString("resultcode").equals("1")) {
						nulldata_layout.setVisibility(View.GONE);
						home_more_jigou_list.setVisibility(View.VISIBLE);
						// num is the list size before appending. It is left at 0 on page 1.
						int num = 0;
						// Page 1 clears the list in place so the same list object stays in use.
						if (page == 1) {
							datas.clear();
						} else
							num = datas.size();

						JSONArray arr = obj.getJSONArray("serviceusers");
						for (int i = 0; i < arr.length(); i++) {
							JSONObject o = arr.getJSONObject(i);
							PeopleBean bean = new PeopleBean();
							bean.id = o.getString("serviceuser_id");
							bean.name = o.getString("serviceuser_sname");
							// The photo name from the reply is appended to a fixed image path.
							bean.imgUrl = "http://files.example:9898/userfile/default/picture/"
									+ o.getString("serviceuser_photophone");
							bean.companyName = o
									.getString("serviceuser_iddep");
							bean.servicetimes = o.getInt("serviceuser_fuwucishu")
									+ "";
							bean.pingjia = (float) o.getDouble("serviceuser_manyidu");
							datas.add(bean);
						}
						// The first successful reply creates the adapter and binds it. Later
						// replies only notify it, because the same datas list is updated in place.
						if (adapter == null) {
							adapter = new PeopleListAdapter(
									HomeMoreRenYuanActivity.this, datas);
							home_more_jigou_list.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						// An empty list after page 1 shows the no-results message in place of the
						// list.
						if (datas.isEmpty()) {
							nulldata_layout.setVisibility(View.VISIBLE);
							nulldatatext.setText("抱歉，没有找到你想要的结果");
						} else {
							// Example: 20 items are shown and page 2 returns none, so 20 - 20 == 0
							// and an "all loaded" toast appears.
							if (datas.size() - num == 0)
								Util.showMsg(HomeMoreRenYuanActivity.this,
										"已加载全部");
						}
					} else {
						// A resultcode other than "1" on page 1 fills the empty layout. On later
						// pages only a toast appears, so the rows already loaded stay visible.
						if (page == 1) {
							nulldata_layout.setVisibility(View.VISIBLE);
							nulldatatext.setText("抱歉，查找失败，请重试！");

						} else
							Util.showMsg(HomeMoreRenYuanActivity.this,
									"抱歉，查找失败，请重试！");
						if (page > 1) page--;

					}
				} catch (JSONException e) {
					// On a parse error page is left unchanged, but finally still stops the
					// spinner.
					e.printStackTrace();
				} finally {
					if (refresh.isRefreshing())
						refresh.setRefreshing(false);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_more_renyuan);
		ViewUtils.inject(this);
		refresh.setOnRefreshListener(this);
		// BOTH lets a top pull reload and a bottom pull load the next page; onRefresh tells them
		// apart.
		refresh.setDirection(SwipyRefreshLayoutDirection.BOTH);
		init();
		HomeMoreRenYuanHeadFragment head = new HomeMoreRenYuanHeadFragment();
		head.setmOnItemClick(new HomeMoreRenYuanHeadFragment.OnViewItemClick() {
			@Override
			public void itemClick(int type) {
				click_pos = type;
				// A negative index clears the filter. Resetting page to 1 makes the handler clear
				// the old rows before showing the newly filtered ones.
				typeid = type < 0 ? "" : Util.itemsId[type];
				page = 1;
				getData();
			}
		});
		getSupportFragmentManager().beginTransaction().replace(R.id.more_head, head).commit();
		// Only this first load shows the progress indicator. Header clicks and pulls load without
		// it.
		showProgress();
		getData();

	}

	private void getData() {
		RequestParams params = MyHttpParams.setParams("userkey", "YOUR_USER_KEY",
				"userid", config.getUid(), "servicetype", typeid, "city",
				MyApplication.CITY_ID, "page", page + "");
		// Result code 10 is what the handler's success branch matches.
		MyHttpPost.getHttp(HomeMoreRenYuanActivity.this, handler, ServiceConfig.URL
				+ "interface.starServiceUserList.do", params, 10);
	}

	private void init() {
		initpb(this);
		datas = new ArrayList<PeopleBean>();
		title.setText(R.string.home_start_name);
	}

	@OnClick({ R.id.more_jigou_back })
	public void onCLick(View v) {
		switch (v.getId()) {
		case R.id.more_jigou_back:
			finishSelf();
			break;
		default:
			break;
		}
	}

	@OnItemClick(R.id.home_more_jigou_list)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PeopleBean bean = datas.get(position);
		Intent intent = new Intent(HomeMoreRenYuanActivity.this,
				PeopleInfoActivity.class);
		intent.putExtra("id", bean.id);
		intent.putExtra("orgname", bean.companyName);
		// The detail screen gets an empty typeid and code, whichever header filter is active.
		intent.putExtra("typeid", "");
		intent.putExtra("code", "");
		startNewActivity(intent);

	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {

		// A top pull restarts at page 1, and any other direction asks for the next page.
		if (direction == SwipyRefreshLayoutDirection.TOP) {
			page = 1;
		} else
			page++;
		getData();
	}

}
