/*
 * Shows a paged, pull-to-refresh list of service organisations fetched from the server for the
 * current city and location. The list can be narrowed by the service type chosen in a header
 * fragment placed in R.id.more_head. getData posts the current page and filter, and handler parses
 * the reply: page 1 replaces the list, later pages append to it. It also chooses between
 * empty-state texts and toasts and steps page back on failures. Tapping a row opens a detail
 * activity chosen from that organisation's service-type field.
 */
package com.jalrifen.sddjcq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.jalrifen.sddjcq.R;
import com.jalrifen.sddjcq.adapter.HomeJiGouAdapter;
import com.jalrifen.sddjcq.bean.JSONJiGouBean;
import com.jalrifen.sddjcq.bean.MyJson;
import com.jalrifen.sddjcq.customview.ListHeight;
import com.jalrifen.sddjcq.customview.SwipyRefreshLayout;
import com.jalrifen.sddjcq.customview.refreshview.SwipyRefreshLayoutDirection;
import com.jalrifen.sddjcq.fragment.BaseFragment;
import com.jalrifen.sddjcq.fragment.HomeMoreJiGouHeadFragment;
import com.jalrifen.sddjcq.util.Code;
import com.jalrifen.sddjcq.util.MyApplication;
import com.jalrifen.sddjcq.util.MyHttpParams;
import com.jalrifen.sddjcq.util.MyHttpPost;
import com.jalrifen.sddjcq.util.ServiceConfig;
import com.jalrifen.sddjcq.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeMoreJiGouFragment extends BaseFragment implements
		SwipyRefreshLayout.OnRefreshListener {

	@ViewInject(R.id.home_more_jigou_list)
	ListHeight home_more_jigou_list;
	@ViewInject(R.id.nulldata_layout)
	LinearLayout nulldata_layout;
	@ViewInject(R.id.nulldatatext)
	TextView nulldatatext;

	private HomeJiGouAdapter adapter;

	@ViewInject(R.id.refresh)
	SwipyRefreshLayout refresh;

	/**
	 * Empty string means no type filter; otherwise it holds an entry of Util.itemsId.
	 */
	String typeid = "";
	/**
	 * Created in init. It is cleared when page 1 arrives and appended to for later pages; the
	 * adapter is built from this list.
	 */
	private List list_jigou;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the hosting activity to be a MainActivity.
		ac = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_home_more_jigou, null);
		ViewUtils.inject(this, v);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		refresh.setOnRefreshListener(this);
		refresh.setDirection(SwipyRefreshLayoutDirection.BOTH);
		// init must run before the first getData so that list_jigou exists when the reply is
		// handled.
		init();
		HomeMoreJiGouHeadFragment head = new HomeMoreJiGouHeadFragment();
		head.setmOnItemClick(new HomeMoreJiGouHeadFragment.OnViewItemClick() {
			@Override
			public void itemClick(int pos) {
				// A negative position clears the filter. Any change restarts from page 1, so the
				// reply replaces the list.
				typeid = pos < 0 ? "" : Util.itemsId[pos];
				page = 1;
				getData();
			}
		});
		ac.getSupportFragmentManager().beginTransaction().replace(R.id.more_head, head).commit();
		ac.showProgress();
		getData();
	}

	int page = 1;

	private void getData() {
		// The array alternates keys and values: userkey, userid, servicetype (the filter),
		// servicearea, page and the coordinates.
		RequestParams params = MyHttpParams.setParams(new String[] {
				"userkey",
				"YOUR_USERKEY",
				"userid",
				MainActivity.config.getUid(),
				"servicetype",
				typeid,
				"servicearea",
				MyApplication.CITY_ID,
				"page",
				page + "",
				"bslng",
				MyApplication.LON + "",
				"bslat",
				MyApplication.LAT+"" });
		MyHttpPost.getHttp(
				ac,
				handler,
				ServiceConfig.URL + "interface.tjServiceDepList.do",
				params, Code.HOME_MORE_JIGOU);
	}

	private void init() {
		ac.initpb(ac);
		list_jigou = new ArrayList();
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Progress is dismissed for every message, whether success or failure.
			ac.disMissProgress();
			switch (msg.what) {
			case Code.HOME_MORE_JIGOU:
				try {
					String json = (String) msg.obj;
					JSONObject obj = new JSONObject(json);
					if (obj.getString("resultcode").equals("1")) {
						nulldata_layout.setVisibility(View.GONE);
						home_more_jigou_list.setVisibility(View.VISIBLE);
						// num records the size before appending. For example, 20 items and a
						// page-2 reply adding none gives 20 - 20 = 0, so "all loaded" is shown.
						int num = 0;
						if (page == 1)
							list_jigou.clear();
						else
							num = list_jigou.size();
						obj.getJSONArray("servicedeps");
						MyJson.getInstatce().json(list_jigou,
								obj.getString("servicedeps"),
								new JSONJiGouBean());
						if (adapter == null) {
							adapter = new HomeJiGouAdapter(list_jigou, ac, "more");
							home_more_jigou_list.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						if (list_jigou.isEmpty()) {
							nulldata_layout.setVisibility(View.VISIBLE);
							nulldatatext.setText("抱歉，没有找到你想要的结果");
						} else if (list_jigou.size() - num == 0) {
							Util.showMsg(ac, "已加载全部");
						}
					} else {
						// A failed first page shows the empty-state text. A failed later page
						// shows a toast and steps page back, so the next pull-up asks for the same
						// page again, e.g. 3 falls to 2 and the next request is 3.
						if (page == 1) {
							nulldata_layout.setVisibility(View.VISIBLE);
							nulldatatext.setText("抱歉，查找失败，请重试！");
						} else {
							Util.showMsg(ac, "抱歉，查找失败，请重试！");
							if (page > 1) page--;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Stops the refresh spinner whether parsing succeeded or threw.
					if (refresh.isRefreshing()) {
						refresh.setRefreshing(false);
					}
				}
				break;

			case Code.INTENT_UN:
				nulldata_layout.setVisibility(View.VISIBLE);
				nulldatatext.setText("请检查网络连接");
				if (page > 1) page--;
				if (refresh.isRefreshing()) {
					refresh.setRefreshing(false);
				}
				break;
			case Code.INTENT_ERROR:
				nulldata_layout.setVisibility(View.VISIBLE);
				nulldatatext.setText("服务器获取错误，请稍后重试~");
				if (page > 1) page--;
				if (refresh.isRefreshing()) {
					refresh.setRefreshing(false);
				}
				break;
			default:
				break;
			}
		}
	};

	@OnItemClick(R.id.home_more_jigou_list)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		JSONJiGouBean bean = (JSONJiGouBean) list_jigou.get(position);
		String ss = bean.getDep_bshtype();

		Intent in = null;
		// dep_bshtype may list several types separated by ";". More than one type, or an index
		// below zero from Util.checkindex, opens OrgInfoActivity with empty extras.
		String[] ids = ss.split(";");
		if (ids.length == 1) {
			int index = Util.checkindex(ids[0]);

			// Index 9 opens OrgInfo2Activity and 10 or 11 open OrgInfo3Activity, each with only
			// the type id. Other indices open OrgInfoActivity with the type's name and the service
			// count.
			if (index == 9) {
				in = new Intent(ac, OrgInfo2Activity.class);
				in.putExtra("typeid", Util.itemsId[index]);
			} else if (index == 10 || index == 11) {
				in = new Intent(ac, OrgInfo3Activity.class);
				in.putExtra("typeid", Util.itemsId[index]);
			} else if (index >= 0) {
				in = new Intent(ac, OrgInfoActivity.class);
				in.putExtra("typeid", Util.itemsId[index]);
				in.putExtra("typename", Util.items[index] + "服务:");
				in.putExtra("times", bean.getDep_fuwucishu());
			} else {
				in = new Intent(ac, OrgInfoActivity.class);
				in.putExtra("typeid", "");
				in.putExtra("typename", "");
				in.putExtra("times", "");
			}
		} else {
			in = new Intent(ac, OrgInfoActivity.class);
			in.putExtra("typeid", "");
			in.putExtra("typename", "");
			in.putExtra("times", "");
		}
		// An active header filter overrides whatever type id the row itself produced.
		if (!typeid.equals("")) in.putExtra("typeid", typeid);
		in.putExtra("id", bean.getDep_id());
		ac.startNewActivity(in);
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		// A pull from the top reloads page 1; a pull from the bottom requests the next page.
		if (direction == SwipyRefreshLayoutDirection.TOP) {
			page = 1;
		} else {
			page++;
		}
		getData();
	}

}
