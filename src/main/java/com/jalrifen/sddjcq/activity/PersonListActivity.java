/*
 * Shows a paged, filterable list of service people for the department and service type passed in
 * the launching intent. onCreate builds the views, reads the intent ids, seeds the fixed age
 * filter, then requests the filter options and the first page. Each of the three filter bars opens
 * a drop-down popup, and picking an entry stores its id, resets the page to 1 and reloads. Pulling
 * from the top reloads page 1, while pulling from the bottom appends the next page. The shared
 * page counter, the three filter ids and the datas list behind the adapter tie these paths
 * together, and a failed load steps the page back.
 */
package com.jalrifen.sddjcq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalrifen.sddjcq.R;
import com.jalrifen.sddjcq.adapter.PeopleListAdapter;
import com.jalrifen.sddjcq.adapter.PopAdapter;
import com.jalrifen.sddjcq.bean.ItemBean;
import com.jalrifen.sddjcq.bean.PeopleBean;
import com.jalrifen.sddjcq.customview.ListHeight;
import com.jalrifen.sddjcq.customview.SwipyRefreshLayout;
import com.jalrifen.sddjcq.customview.refreshview.SwipyRefreshLayoutDirection;
import com.jalrifen.sddjcq.util.MyApplication;
import com.jalrifen.sddjcq.util.ServiceConfig;
import com.jalrifen.sddjcq.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SwipyRefreshLayout.OnRefreshListener {

	private TextView title, goodatTV, experienceTV, agesTV, nullDataTV;
	private ListHeight listView;
	private List<PeopleBean> datas;
	private PeopleListAdapter adapter;
	private List<ItemBean> datas1, datas2, datas3;
	/**
	 * Corner indicators for the three filter bars, indexed 0 to 2 in the same order that initItems
	 * uses.
	 */
	private ImageView[] imgs = new ImageView[3];
	private PopupWindow pop;
	private ImageView darkBG;
	private LinearLayout nulldata;
	/**
	 * Filter ids sent with every list request; an empty string is sent while no entry has been
	 * picked.
	 */
	private String goodat = "", experience = "", age = "";
	/**
	 * One-based page number shared by onRefresh, the filter popups and getDatas.
	 */
	private int page = 1; 
	private String id = "",typeId="";
	private SwipyRefreshLayout refresh;
	/**
	 * Popup positions last picked per filter, so a reopened popup highlights and scrolls to the
	 * current choice.
	 */
	private int goodatIndex = 0, experienceIndex = 0, ageIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peoplelist);
		// initViews must run first because getDatas and its callbacks use refresh, nulldata and
		// the adapter. initDatas must run before getEnum and getDatas, since it sets typeId and
		// creates datas1 and datas2, which the getEnum callback appends to.
		initViews();
		initpb(this);
		initDatas();
		getEnum();
		getDatas();
	}

	private void initViews() {
		darkBG = (ImageView) findViewById(R.id.peolist_darkbg);
		nulldata = (LinearLayout) this.findViewById(R.id.nulldata_layout);
		nullDataTV=(TextView) this.findViewById(R.id.nulldatatext);
		findViewById(R.id.peoplelist_back).setOnClickListener(this);
		findViewById(R.id.peoplelist_map).setOnClickListener(this);
		title = (TextView) findViewById(R.id.peoplelist_title);
		if(this.getIntent().getStringExtra("type")!=null){
			title.setText(this.getIntent().getStringExtra("type"));
		}
		findViewById(R.id.peoplelist_items1).setOnClickListener(this);
		findViewById(R.id.peoplelist_location1).setOnClickListener(this);
		findViewById(R.id.peoplelist_distance1).setOnClickListener(this);
		refresh = (SwipyRefreshLayout) findViewById(R.id.refresh);
		refresh.setOnRefreshListener(this);
		refresh.setDirection(SwipyRefreshLayoutDirection.BOTH);
		goodatTV = (TextView) findViewById(R.id.peoplelist_items);
		experienceTV = (TextView) findViewById(R.id.peoplelist_location);
		agesTV = (TextView) findViewById(R.id.peoplelist_distance);
		imgs[0] = (ImageView) findViewById(R.id.corner4);
		imgs[1] = (ImageView) findViewById(R.id.corner5);
		imgs[2] = (ImageView) findViewById(R.id.corner6);
		listView = (ListHeight) findViewById(R.id.peoplelist_list);
		listView.setOnItemClickListener(this);
		datas = new ArrayList<PeopleBean>();
		adapter = new PeopleListAdapter(getApplicationContext(), datas);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.peoplelist_back:
			this.finishSelf();
			break;
		case R.id.peoplelist_map:
			Intent in = new Intent(this, MapsActivity.class);
			in.putExtra("id", typeId);
			in.putExtra("id2", MyApplication.CITY_ID);
			this.startNewActivity(in);
			break;
		case R.id.peoplelist_items1:
			this.initPOP(goodatIndex, datas1, 1);
			this.initItems(0);
			break;
		case R.id.peoplelist_location1:
			initPOP(experienceIndex, datas2, 2);
			this.initItems(1);
			break;
		case R.id.peoplelist_distance1:
			this.initPOP(ageIndex, datas3, 3);
			this.initItems(2);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;

		// Back is consumed either way. While the progress view v is showing, the first press only
		// hides the progress; otherwise the activity closes. Other keys return false so the
		// default handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Handle the back button
			if (null != v && v.getVisibility() == View.VISIBLE) {
				this.disMissProgress();
			} else {
				finishSelf();
			}
		} else {
			// 如果不是back键正常响应
			flag = false;
		}

		return flag;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent in = new Intent(this, PeopleInfoActivity.class);
		// position indexes datas directly, so it stays valid only while the adapter shows exactly
		// that list.
		in.putExtra("id", datas.get(position).id);
		in.putExtra("orgid", id);
		in.putExtra("orgname", datas.get(position).companyName);
		in.putExtra("typeid", this.getIntent().getStringExtra("typeid"));
		// typeid and code are forwarded unchanged from this activity's own intent, and code falls
		// back to 0f when absent.
		in.putExtra("code", this.getIntent().getFloatExtra("code",0f));
		this.startNewActivity(in);
	}

	private void initPOP(int index, final List<ItemBean> datas, final int kind) {
		// A new PopupWindow is built on every bar click, and the pop field always points to the
		// latest one so the item handler can dismiss it.
		pop = new PopupWindow(this);
		View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_popwindow, null);
		pop.setAnimationStyle(R.style.PopDownMenu);
		pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setContentView(v);
		pop.setOutsideTouchable(false);
		// Focusable lets the popup's list receive touches and lets back dismiss the popup.
		pop.setFocusable(true);

		// kind 1, 2 and 3 choose both the anchor bar here and, in the click handler, which filter
		// field is updated.
		if (kind == 1) {
			pop.showAsDropDown(findViewById(R.id.peoplelist_items1));
		} else if (kind == 2) {
			pop.showAsDropDown(findViewById(R.id.peoplelist_location1));
		} else if (kind == 3) {
			pop.showAsDropDown(findViewById(R.id.peoplelist_distance1));
		}
		ListView list = (ListView) v.findViewById(R.id.layoutpop_list1);
		PopAdapter adapter = new PopAdapter(getApplicationContext(), datas, index);
		list.setAdapter(adapter);
		list.setSelection(index);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Resetting to page 1 makes getDatas clear the old rows, so results for the new
				// filter replace the list instead of being appended.
				page = 1;
				if (kind == 1) {
					goodatIndex = position;
					// The handler reads the datas1 to datas3 fields, which are the same lists
					// passed in as datas for the matching kind.
					goodatTV.setText(datas1.get(position).name);
					goodat = datas1.get(position).id;
				} else if (kind == 2) {
					experienceIndex = position;
					experienceTV.setText(datas2.get(position).name);
					experience = datas2.get(position).id;
				} else if (kind == 3) {
					ageIndex = position;
					agesTV.setText(datas3.get(position).name);
					age = datas3.get(position).id;
				}
				getDatas();
				// Dismissing also fires the dismiss listener, so the bar highlight and dimmed
				// background are cleared after each pick.
				pop.dismiss();
			}
		});

		// 关闭弹窗时恢复筛选栏状态
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				initItems(-1);
			}
		});
	}

	private void initItems(int index) {
		switch (index) {
		// -1 clears every highlight and makes the dim overlay fully transparent. 0 to 2 highlight
		// only that bar and its corner icon and dim the list at 0.3 alpha while its popup is open.
		case -1:
			goodatTV.setSelected(false);
			experienceTV.setSelected(false);
			agesTV.setSelected(false);
			for (int j = 0; j < imgs.length; j++) {
				imgs[j].setSelected(false);
			}
			darkBG.setAlpha(0f);
			break;
		case 0:
			goodatTV.setSelected(true);
			experienceTV.setSelected(false);
			agesTV.setSelected(false);
			for (int j = 0; j < imgs.length; j++) {
				imgs[j].setSelected(false);
			}
			imgs[index].setSelected(true);
			darkBG.setAlpha(0.3f);
			break;
		case 1:
			goodatTV.setSelected(false);
			experienceTV.setSelected(true);
			agesTV.setSelected(false);
			for (int j = 0; j < imgs.length; j++) {
				imgs[j].setSelected(false);
			}
			imgs[index].setSelected(true);
			darkBG.setAlpha(0.3f);
			break;
		case 2:
			goodatTV.setSelected(false);
			experienceTV.setSelected(false);
			agesTV.setSelected(true);
			for (int j = 0; j < imgs.length; j++) {
				imgs[j].setSelected(false);
			}
			imgs[index].setSelected(true);
			darkBG.setAlpha(0.3f);
			break;
		}
	}

	/**
	 * 获取服务人员列表
	 */
	private void getDatas() {
		// The empty-state view is hidden first and shown again only by a branch below that finds
		// no network, a failure with no rows, or an empty result.
		this.nulldata.setVisibility(View.GONE);
		boolean flag = getNetStatement();
		if (!flag) {
                Util.showMsg(this,"请确保网络通畅");
			nulldata.setVisibility(View.VISIBLE);
			nullDataTV.setText("网络连接异常");
			if(refresh.isRefreshing())
				refresh.setRefreshing(false);
			// Undoes the increment from a bottom pull so the same page is requested next time; for
			// example page 2 pulled to 3, then offline, goes back to 2.
			if (page > 1) page--;
			return;
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userkey", "YOUR_USER_KEY");
		params.addQueryStringParameter("userid", config.getUid());
		params.addQueryStringParameter("servicedepid", id);
		params.addQueryStringParameter("servicetype",typeId);
		params.addQueryStringParameter("serviceitem", goodat);
		params.addQueryStringParameter("experience", experience);
		params.addQueryStringParameter("age", age);
		params.addQueryStringParameter("page", page + "");
		// The dialog is skipped during a pull, because the refresh spinner already shows progress.
		if(!refresh.isRefreshing())
			this.showProgress();
		
		httpUtils.send(HttpRequest.HttpMethod.POST, ServiceConfig.URL+"interface.serviceUserList.do", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				disMissProgress();
				Util.showFailedNetMsg(getApplicationContext());
				// Rows already loaded stay visible on failure; the empty view appears only when
				// nothing has been loaded yet.
				if (datas == null || datas.size() == 0) {
					nulldata.setVisibility(View.VISIBLE);
				}
				nullDataTV.setText("获取数据失败");
				if (page > 1) page--;
				if(refresh.isRefreshing())
					refresh.setRefreshing(false);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					disMissProgress();
					JSONObject obj = new JSONObject(response.result);
					if (obj.getString("resultcode").equals("1")) {
						// Page 1 replaces the list and later pages append, so datas holds every
						// page fetched since the last reset.
						if (page == 1) {
							datas.clear();
						}
						JSONArray arr = obj.getJSONArray("serviceusers");
						int length = page == 1 ? arr.length() : arr.length();
						for (int i = 0; i < arr.length(); i++) {
							JSONObject o = arr.getJSONObject(i);
							PeopleBean bean = new PeopleBean();
							bean.id = o.getString("serviceuser_id");
							bean.name = o.getString("serviceuser_sname");
							// The photo field is a file name joined onto a fixed image base path.
							bean.imgUrl = "http://files.example:9898/userfile/default/picture/" + o.getString("serviceuser_photophone");
							bean.companyName =o.getString("serviceuser_iddep");
							// The service count is read as an int and stored as text; the
							// satisfaction score is narrowed from double to float for the adapter.
							bean.servicetimes = o.getInt("serviceuser_fuwucishu")+"";
							bean.pingjia = (float)o.getDouble("serviceuser_manyidu");
							datas.add(bean);
						}
						adapter.notifyDataSetChanged();

						// Checked after appending, so an empty later page does not trigger the
						// empty view while earlier rows remain.
						if (datas.size() == 0) {
							nulldata.setVisibility(View.VISIBLE);
							nullDataTV.setText("暂无相关数据");
						}
					}else{
						Util.showNullMsg(getApplicationContext());
						// A non-success result code on a later page rolls the page back so the
						// next bottom pull retries it.
						if (page > 1) page--;
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}finally {
					// Runs whether parsing succeeded or threw, so the pull spinner always stops
					// once a response arrives.
					if(refresh.isRefreshing())
						refresh.setRefreshing(false);
				}
			}
		});
	}

	/**
	 * 获取筛选条件
	 */
	private void getEnum() {
		boolean flag = getNetStatement();
		// Called only once from onCreate. When offline it returns without retrying, so the first
		// two filter popups keep empty lists.
		if (!flag) {
			Util.showMsg(this, "请确保网络通畅");
			return;
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userkey", "YOUR_USER_KEY");
		params.addQueryStringParameter("userid", config.getUid());
		params.addQueryStringParameter("servicetype", typeId);
		this.showProgress();

                httpUtils.send(HttpRequest.HttpMethod.POST, ServiceConfig.URL+"interface.getServiceUserEnum.do", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        disMissProgress();
                        Util.showFailedNetMsg(getApplicationContext());
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        try {
                            disMissProgress();
                            JSONObject obj = new JSONObject(response.result);
                            if (obj.getString("resultcode").equals("1")) {
                                // serviceitem fills the first filter list and experience fills the
                                // second; age options come only from the local list built in
                                // initDatas. Entries are appended without clearing, which relies
                                // on this method running once.
                                JSONArray arr = obj.getJSONArray("serviceitem");
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject o = arr.getJSONObject(i);
                                    ItemBean bean = new ItemBean();
                                    bean.id = o.getString("id");
                                    bean.name = o.getString("sname");
                                    datas1.add(bean);
                                }

                                JSONArray arr1 = obj.getJSONArray("experience");
                                for (int i = 0; i < arr1.length(); i++) {
                                    JSONObject o = arr1.getJSONObject(i);
                                    ItemBean bean = new ItemBean();
                                    bean.id = o.getString("id");
                                    bean.name = o.getString("sname");
                                    datas2.add(bean);
                                }
                            }else{
								Util.showNullMsg(getApplicationContext());
							}

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                });
	}

	private void initDatas() {
		// Department and service type ids come from the intent and are sent with each request;
		// typeId is also passed to the map screen.
		id = this.getIntent().getStringExtra("id");
		typeId=this.getIntent().getStringExtra("typeid");
		datas1 = new ArrayList<ItemBean>();
		datas2 = new ArrayList<ItemBean>();
		datas3 = new ArrayList<ItemBean>();
		
		// The first age entry has an empty id, so picking it sends an empty age filter, matching
		// the initial state.
		ItemBean i0 = new ItemBean();
		i0.id="";
		i0.name="全部";
		datas3.add(i0);
		
		// The single-letter ids are sent as the age parameter, while the names are what the bar
		// shows.
		ItemBean i1 = new ItemBean();
		i1.id="b";
		i1.name="20-30岁";
		datas3.add(i1);
		ItemBean i2 = new ItemBean();
		i2.id="c";
		i2.name="30-40岁";
		datas3.add(i2);
		ItemBean i3 = new ItemBean();
		i3.id="d";
		i3.name="40-50岁";
		datas3.add(i3);
		ItemBean i4 = new ItemBean();
		i4.id="e";
		i4.name="50-60岁";
		datas3.add(i4);

	}

	/**
	 * Moves the last element to the front, for example [A, B, all] becomes [all, A, B]. An empty
	 * list throws, because remove(-1) is out of range.
	 */
	private void chuliDatas(List<ItemBean> datas) {
		// 处理全部放最前
		ItemBean item = datas.remove(datas.size() - 1);
		datas.add(0, item);
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		// A top pull restarts at page 1; any other direction, such as a bottom pull, asks for the
		// next page, for example 1 becomes 2, and getDatas appends it.
		if(direction==SwipyRefreshLayoutDirection.TOP){
			page=1;
		}else
			page+=1;
		getDatas();
	}
}
