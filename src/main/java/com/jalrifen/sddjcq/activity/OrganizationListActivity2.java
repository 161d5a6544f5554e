/*
 * Shows a paged list of service organizations for one service type, chosen by the "type" index in
 * the launching intent, loaded by POST from the server with filters for service item, area and
 * sort order. onCreate binds the views, builds the filter lists and requests page 1; after that,
 * getDatas is the single path that fetches data, and every filter or refresh change first sets
 * page and the filter fields and then calls it. Filter tabs open a popup, and a selection stores
 * typeId or noopsyche, resets page to 1 and reloads, while dismissing the popup clears the tab
 * highlight through initItems(-1). Pulling down at the top reloads page 1 and replaces the list;
 * pulling up at the bottom appends the next page, and a failed request steps page back. The
 * service-item filter list is filled from the first successful response.
 */
package com.jalrifen.sddjcq.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalrifen.sddjcq.R;
import com.jalrifen.sddjcq.adapter.OrgListAdapter2;
import com.jalrifen.sddjcq.adapter.PopAdapter;
import com.jalrifen.sddjcq.adapter.PopAdapter2;
import com.jalrifen.sddjcq.bean.ItemBean;
import com.jalrifen.sddjcq.bean.OrganizationBean;
import com.jalrifen.sddjcq.customview.ListHeight;
import com.jalrifen.sddjcq.customview.SwipyRefreshLayout;
import com.jalrifen.sddjcq.customview.refreshview.SwipyRefreshLayoutDirection;
import com.jalrifen.sddjcq.util.MyApplication;
import com.jalrifen.sddjcq.util.ServiceConfig;
import com.jalrifen.sddjcq.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机构列表
 */
public class OrganizationListActivity2 extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, SwipyRefreshLayout.OnRefreshListener {
	/**
	 * Dimming overlay over the list; initItems sets its alpha to 0.3 while a filter is open and to
	 * 0 when it closes.
	 */
	private ImageView darkBG;
	private LinearLayout nulldata;// 空数据布局
	private TextView nullDataTV;

	private TextView items, distance, title;// 服务项目，距离选择

	/**
	 * Corner arrows of the filter tabs; initItems(n) highlights only imgs[n].
	 */
	private ImageView[] imgs = new ImageView[3];

	private ArrayList<OrganizationBean> datas;
	private ListHeight listView;
	private OrgListAdapter2 adapter;

	/**
	 * Request filters: typeId2 is the service type from the intent, typeId the service item (""
	 * means no item filter), and noopsyche the sort id from datas3, whose default "2" matches the
	 * first sort entry.
	 */
	private String type = "", typeId = "", typeId2 = "", serviceArea = "",
			noopsyche = "2";
	/** 人气排序、离我最近、服务次数 **/

	private int page = 1;

	private List<ItemBean> datas1; // 服务项目

	private List<ItemBean> datas3;

	private PopupWindow pop;

	private boolean isFirst2 = true;
	/**
	 * Selected positions, passed to the popups so they can highlight the current choice; they
	 * index datas1 and datas3.
	 */
	private int itemIndex = 0, locationIndex = 0, distanceIndex = 0;

	private LocationClient client;

	private AlertDialog dialog;

	private SwipyRefreshLayout refresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organizationlist);
		// initViews must run before initDatas, because initDatas writes to title and listView.
		initViews();
		initpb(this);
		initDatas();
		// serviceArea is set before getDatas, which sends it as the servicearea parameter.
		serviceArea = MyApplication.CITY_ID;
		getDatas(0);

	}

	private void initDatas() {
		// A missing extra gives index 0; an index beyond Util.items throws.
		int index = getIntent().getIntExtra("type", 0);
		itemIndex = 0;
		type = Util.items[index];
		title.setText(type);
		// The service type id comes from the type name, so typeId2 depends on Util.items and
		// Util.getServiceId agreeing.
		typeId2 = Util.getServiceId(type);
		initItems();
		datas = new ArrayList<OrganizationBean>();
		adapter = new OrgListAdapter2(getApplicationContext(), datas, typeId);
		listView.setAdapter(adapter);
	}

	private void initViews() {
		darkBG = (ImageView) findViewById(R.id.orglist_darkbg);
		nulldata = (LinearLayout) findViewById(R.id.nulldata_layout);
		nullDataTV = (TextView) findViewById(R.id.nulldatatext);
		findViewById(R.id.orglist_back).setOnClickListener(this);
		findViewById(R.id.org_map).setOnClickListener(this);
		title = (TextView) findViewById(R.id.org_title);
		findViewById(R.id.orglist_items1).setOnClickListener(this);
		findViewById(R.id.orglist_distance1).setOnClickListener(this);
		items = (TextView) findViewById(R.id.orglist_items);
		distance = (TextView) findViewById(R.id.orglist_distance);
		imgs[0] = (ImageView) findViewById(R.id.corner1);
		imgs[1] = (ImageView) findViewById(R.id.corner2);
		imgs[2] = (ImageView) findViewById(R.id.corner3);
		listView = (ListHeight) findViewById(R.id.orglist_list);
		listView.setOnItemClickListener(this);
		refresh = (SwipyRefreshLayout) findViewById(R.id.refresh);
		refresh.setOnRefreshListener(this);
		refresh.setDirection(SwipyRefreshLayoutDirection.BOTH);
		listView.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
		// Highlighting comes after the popup is shown, and the popup's dismiss listener clears it
		// again.
		Intent in = null;
		switch (v.getId()) {
		case R.id.orglist_back:
			finishSelf();
			break;
		case R.id.orglist_items1:
			initPOP(itemIndex, datas1, 1);
			initItems(0); // 服务项目
			break;
		case R.id.orglist_distance1: // 离我最近
			initPOP(distanceIndex, datas3, 3);
			initItems(2);
			break;
		case R.id.org_map:
			in = new Intent(this, MapsActivity.class);
			// The map receives the item id of the "全部" entry, the area and the current item
			// filter; the loaded list is shared through Util.datas only when the configured map
			// type is "1".
			in.putExtra("id", Util.itemsId[9]);
			in.putExtra("id2", serviceArea);
			in.putExtra("id3", typeId);
			if(config.getmaptype().equals("1")){
				Util.datas = datas;
			}
			startNewActivity(in);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While v is non-null and visible, Back only calls disMissProgress; otherwise it finishes
		// the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (v != null && v.getVisibility() == View.VISIBLE) {
				disMissProgress();
			} else
				finishSelf();
			return true;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes datas directly, so it matches the adapter only while both hold the
		// same list.
		Intent in = new Intent(this, OrgInfo2Activity.class);
		in.putExtra("typeid", typeId);
		in.putExtra("id", datas.get(position).id);
		startNewActivity(in);
	}

	private void initPOP(final int selectedIndex, final List<ItemBean> datas,
			final int type) {// ==1items,==2location,==3distance
		// A new popup is built on every tap, and pop always points to the latest one, which the
		// handlers below dismiss.
		pop = new PopupWindow(this);
		View v = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.layout_popwindow, null);
		if (type == 2)
			v = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.layout_popwindow2, null);
		pop.setAnimationStyle(R.style.PopDownMenu);
		pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setContentView(v);
		pop.setOutsideTouchable(false);
		pop.setFocusable(true);
		// Each popup drops down under its own tab: type 1 under the item tab, 2 under the location
		// tab, 3 under the sort tab.
		if (type == 1)
			pop.showAsDropDown(findViewById(R.id.orglist_items1));
		else if (type == 2)
			pop.showAsDropDown(findViewById(R.id.orglist_location1));
		else if (type == 3)
			pop.showAsDropDown(findViewById(R.id.orglist_distance1));
		ListView list = (ListView) v.findViewById(R.id.layoutpop_list1);
		// Type 2 uses PopAdapter2, which reports taps through its own callback; other types take
		// taps through the list's item listener set below.
		if (type == 2) {
			PopAdapter2 adapter = new PopAdapter2(getApplicationContext(),
					datas, selectedIndex, new PopAdapter2.OnClickInListText() {

						@Override
						public void onClick(int position) {
							locationIndex = position;
							page = 1;
							getDatas(0);
							pop.dismiss();
						}
					});
			list.setAdapter(adapter);
		} else {
			PopAdapter adapter = new PopAdapter(getApplicationContext(), datas,
					selectedIndex);
			list.setAdapter(adapter);
		}
		// -1 means no selection, so the list is not scrolled.
		if (selectedIndex != -1)
			list.setSelection(selectedIndex);
		if (type != 2) {
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// For example, tapping position 2 sets itemIndex to 2, shows that item's name
					// on the tab and as the title, and filters by its id.
					if (type == 1) {
						itemIndex = position;
						items.setText(datas1.get(position).name);
						items.setTextColor(getResources().getColor(
								R.color.redappcolor));
						Drawable drawable = getResources().getDrawable(
								R.drawable.items_icon2);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						items.setCompoundDrawables(drawable, null, null, null);
						typeId = datas1.get(position).id;
						title.setText(datas1.get(position).name);
						// Position 0 is the "全部" entry that analyzeType prepends. Its id is
						// replaced by an empty typeId, so the request sends no serviceitem filter.
						if (position == 0)
							typeId = "";
					} else if (type == 3) {
						distanceIndex = position;
						distance.setText(datas3.get(position).name);
						distance.setTextColor(getResources().getColor(
								R.color.redappcolor));
						Drawable drawable = getResources().getDrawable(
								R.drawable.distance_icon2);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						distance.setCompoundDrawables(drawable, null, null,
								null);
						// Sort ids come from initItems(): position 0 sends "2", 1 sends "1", 2
						// sends "0".
						noopsyche = datas3.get(position).id;
					}
					// Any new filter restarts at page 1, so the response replaces the list instead
					// of appending.
					page = 1;
					getDatas(0);
					pop.dismiss();
				}
			});
		}
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				initItems(-1);
			}
		});
	}

	/**
	 * -1 clears all highlights and the dim; 0 highlights the item tab, 2 the sort tab, 1 only its
	 * corner image, each with the dim at 0.3.
	 */
	private void initItems(int index) {
		switch (index) {
		case -1:
			items.setSelected(false);
			distance.setSelected(false);
			for (int i = 0; i < imgs.length; i++)
				imgs[i].setSelected(false);
			darkBG.setAlpha(0.0f);
			break;
		case 0:
			items.setSelected(true);
			distance.setSelected(false);
			for (int i = 0; i < imgs.length; i++)
				imgs[i].setSelected(false);
			darkBG.setAlpha(0.3f);
			imgs[index].setSelected(true);
			break;
		case 1:
			items.setSelected(false);
			distance.setSelected(false);
			for (int i = 0; i < imgs.length; i++)
				imgs[i].setSelected(false);
			imgs[index].setSelected(true);
			darkBG.setAlpha(0.3f);
			break;
		case 2:
			items.setSelected(false);
			distance.setSelected(true);
			for (int i = 0; i < imgs.length; i++)
				imgs[i].setSelected(false);
			imgs[index].setSelected(true);
			darkBG.setAlpha(0.3f);
			break;
		}
	}

	private void getDatas(int index) {

		// The empty-data view is hidden before each request and shown again only by the outcomes
		// below.
		nulldata.setVisibility(View.GONE);
		if (!getNetStatement()) {
			Util.showMsg(this, "请确保网络通畅");
			nullDataTV.setText("网络连接异常");
			// Stepping page back lets the next bottom pull ask for the same page again; for
			// example, a failed request for page 3 leaves page at 2.
			if (page > 1) page--;
			nulldata.setVisibility(View.VISIBLE);
			if (refresh.isRefreshing()) {
				refresh.setRefreshing(false);
			}
			return;
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userkey", "YOUR_USER_KEY");
		params.addQueryStringParameter("userid", config.getUid());
		params.addQueryStringParameter("servicetype", typeId2);
		params.addQueryStringParameter("serviceitem", typeId);
		// The parameter is added inside the try, so it is left out of the request if decoding
		// throws.
		try {
			params.addQueryStringParameter("servicearea",
					URLDecoder.decode(serviceArea, "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params.addQueryStringParameter("noopsyche", noopsyche);
		params.addQueryStringParameter("page", page + "");
		params.addQueryStringParameter("bslng", config.getLong());
		params.addQueryStringParameter("bslat", config.getLat());
		// A pull already shows the refresh spinner, so the progress view is shown only for
		// requests not started by a pull.
		if (!refresh.isRefreshing())
			showProgress();
		httpUtils.send(HttpRequest.HttpMethod.POST, ServiceConfig.URL
				+ "interface.serviceEduOrLifeDepList.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						disMissProgress();
						// The empty view appears only when nothing is listed yet, so a failed next
						// page keeps the rows already loaded.
						if (datas == null || datas.size() == 0)
							nulldata.setVisibility(View.VISIBLE);
						nullDataTV.setText("获取数据失败");
						if (page > 1) page--;
						if (refresh.isRefreshing()) {
							refresh.setRefreshing(false);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						JSONObject obj;
						JSONArray arr;
						try {
							disMissProgress();
							obj = new JSONObject(arg0.result);
							// Only resultcode "1" is parsed; any other code shows a message and
							// steps page back like a failure.
							if (obj.getString("resultcode").equals("1")) {
								arr = obj.getJSONArray("servicedeps");
								// Page 1 clears the old rows so a top refresh or a new filter
								// replaces them; later pages are appended.
								if (page == 1) {
									datas.clear();
								}
								if (page != 1)
									arr.length();
								for (int i = 0; i < arr.length(); i++) {
									// getDouble, getString and getInt throw JSONException when a
									// key is missing, which ends parsing of this response and goes
									// to the catch.
									JSONObject o = arr.getJSONObject(i);
									OrganizationBean bean = new OrganizationBean();
									bean.distance = o.getDouble("dep_distance");
									bean.id = o.getString("dep_id");
									bean.name = o.getString("dep_sname");
									// The rating goes from double to float by way of its string
									// form.
									bean.pingjia = Float.parseFloat(o
											.getDouble("dep_renqi") + "");
									bean.times = o.getInt("dep_fuwucishu")
											+ "";
									bean.imgUrl = "http://interface.orgservice.example:9898/userfile/default/picture/"
											+ o.getString("dep_picturephone");

									// latLng is set only when both coordinates are numbers,
									// so beans without them keep the default latLng.
									if (!Double.isNaN(o.optDouble("dep_bslat"))
											&& !Double.isNaN(o
													.optDouble("dep_bslng"))) {
										LatLng latlng = new LatLng(Double
												.parseDouble(o
														.getString("dep_bslat")),
												Double.parseDouble(o
														.getString("dep_bslng")));
										bean.latLng = latlng;
									}
									datas.add(bean);
								}
								// The adapter holds the same datas list, so notifying is enough to
								// show the added rows.
								adapter.notifyDataSetChanged();
								if (datas.size() == 0) {
									nulldata.setVisibility(View.VISIBLE);
									nullDataTV.setText("暂无相关数据");
								}
								// Service items are parsed only once: after the first response
								// fills datas1, later pages and filter changes skip analyzeType.
								// The return still runs the finally block, so the refresh spinner
								// stops.
								if (datas1 != null && datas1.size() >= 1) {
									return;
								}
								// The items come from the "serviceitem" array of this response,
								// which is why the filter popup has only "全部" until the first
								// successful request.
								analyzeType(obj.getJSONArray("serviceitem"));
							} else {
								Util.showNullMsg(getApplicationContext());
								if (page > 1) page--;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							if (refresh.isRefreshing()) {
								refresh.setRefreshing(false);
							}
						}
					}
				});
	}

	/**
	 * Rebuilds datas1 as "全部" followed by the server's items; for example, 3 server items give 4
	 * entries, with item i at position i+1.
	 */
	private void analyzeType(JSONArray arr) {
		try {

			datas1 = new ArrayList<ItemBean>();
			ItemBean bean1 = new ItemBean();
			bean1.name = "全部";
			bean1.id = Util.itemsId[9];
			datas1.add(bean1);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				ItemBean bean = new ItemBean();
				bean.name = obj.getString("sname");
				bean.id = obj.getString("id");
				datas1.add(bean);
			}
			// The selection goes back to "全部" because positions in the rebuilt list may differ.
			itemIndex = 0;
		} catch (Exception e) {
		}
	}

	private void onResaveLatlong(double lat, double lon) {
		GeoCoder geo = GeoCoder.newInstance();
		ReverseGeoCodeOption re = new ReverseGeoCodeOption();
		re.location(new LatLng(lat, lon));
		geo.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult re) {
				// isFirst2 lets only the first non-empty address of this activity be stored as the
				// current address and city.
				if (isFirst2 && re.getAddress() != null
						&& !re.getAddress().equals("")) {
					isFirst2 = false;
					config.setCurrentAddress(re.getAddress());
					config.setMyCity(re.getAddressDetail().city);
				}
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult arg0) {

			}
		});
	}

	private void getLatlong() {
		client = new LocationClient(this);
		client.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// Each fix is stored in config as strings, the same values getDatas later sends as
				// bslng and bslat.
				config.setLong(location.getLongitude() + "");
				config.setLat(location.getLatitude() + "");
				onResaveLatlong(location.getLatitude(),
						location.getLongitude());
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Coordinates are requested in bd09ll, the form LatLng and the geocoder here use.
		option.setCoorType("bd09ll");
		option.setScanSpan(10000000);
		client.setLocOption(option);
		client.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The client exists only after getLatlong has run, hence the null check.
		if (client != null)
			client.stop();
	}

	/**
	 * Both lists are rebuilt empty; datas1 is filled later by analyzeType, and datas3 gets fixed
	 * sort entries in the order the sort popup shows them.
	 */
	private void initItems() {
		// key0=服务项目
		datas1 = new ArrayList<ItemBean>();
		// key2=离我最近
		datas3 = new ArrayList<ItemBean>();
		ItemBean bean = new ItemBean();
		bean.id = "2";
		bean.name = "服务次数";
		datas3.add(bean);
		bean = new ItemBean();
		bean.id = "1";
		bean.name = "人气排序";
		datas3.add(bean);
		bean = new ItemBean();
		bean.id = "0";
		bean.name = "离我最近";
		datas3.add(bean);

	}

	@SuppressLint("NewApi")
	private void initDialog(final int selectedIndex, final List<ItemBean> datas,
			final int type) {// ==1items,==2location,==3distance
		dialog = new AlertDialog.Builder(this).create();
		Window win = dialog.getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		// The dialog is placed from the top-left corner, 170 pixels down.
		win.setGravity(Gravity.TOP | Gravity.LEFT);

		params.y = 170;
		// Each tab takes a third of the screen width; for example, a width of 1080 gives a step of
		// 360, so type 3 is placed at x 720.
		int step = getWindowManager().getDefaultDisplay().getWidth() / 3;
		if (type == 1) {
			params.x = 0;
			// Only type 1 writes the changed params back with setAttributes.
			win.setAttributes(params);
			dialog.show();
		} else if (type == 2) {
			params.x = step;
			dialog.show();
		} else if (type == 3) {
			params.x = step * 2;
			dialog.show();
		}

		View v = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.layout_popwindow, null);
		// The content view is set after show().
		dialog.setContentView(v);
		dialog.setCancelable(true);// 返回键可取消
		dialog.setCanceledOnTouchOutside(true);// 点击Dialog外可消失
		ListView list = (ListView) v.findViewById(R.id.layoutpop_list1);
		PopAdapter adapter = new PopAdapter(getApplicationContext(), datas,
				selectedIndex);
		list.setAdapter(adapter);
		if (selectedIndex != -1)
			list.setSelection(selectedIndex);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same updates as the popup handler, without changing text colors or icons.
				if (type == 1) {
					itemIndex = position;
					items.setText(datas1.get(position).name);
					typeId = datas1.get(position).id;
					title.setText(datas1.get(position).name);
				} else if (type == 2)
					locationIndex = position;
				else if (type == 3) {
					distanceIndex = position;
					distance.setText(datas3.get(position).name);
					noopsyche = datas3.get(position).id;
				}
				page = 1;
				getDatas(0);
				// cancel() also runs the cancel listener below, which clears the tab highlight.
				dialog.cancel();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				initItems(-1);
			}
		});

	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		// For example, after page 2 a bottom pull asks for page 3, and a top pull goes back to
		// page 1 and replaces the list.
		if (direction == SwipyRefreshLayoutDirection.TOP)
			page = 1;
		else
			page++;
		getDatas(0);
	}
}
