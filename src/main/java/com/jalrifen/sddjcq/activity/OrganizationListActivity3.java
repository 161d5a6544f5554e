/*
 * Shows a server-fed, paged and filterable list of organizations for the service type picked by
 * the intent's "type" extra. onCreate wires the views, builds the fixed sort options and an empty
 * adapter, then requests page 1. getDatas posts the current filters (typeId2, typeId, serviceArea,
 * noopsyche, page and the stored coordinates), and onSuccess replaces or appends beans in datas;
 * the first useful response also builds the item filter list. Tapping a filter tab opens a popup
 * whose choice updates typeId or noopsyche, resets page to 1 and reloads, while swipe refresh
 * reloads page 1 from the top or fetches the next page from the bottom. Failed requests step page
 * back by one, so the next pull asks for the same page again.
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
 * Every user gesture handled here ends by changing the shared filter or page fields and calling
 * getDatas, which reads those fields when it builds the request.
 */
public class OrganizationListActivity3 extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, SwipyRefreshLayout.OnRefreshListener {

	private TextView title;

	private ListHeight listView;

	private TextView items, distance;

	/**
	 * The adapter and the success callback share this one list: onSuccess clears or appends in
	 * place and then notifies the adapter, so the reference must not be swapped out. The map
	 * screen may also receive it through Util.datas.
	 */
	private ArrayList<OrganizationBean> datas;

	private SwipyRefreshLayout refresh;

	/**
	 * typeId2 is the service type sent as servicetype. typeId is the service item filter, where an
	 * empty string means all items. serviceArea is the city id sent as servicearea.
	 */
	private String type = "", typeId = "", typeId2 = "", serviceArea = "";

	/**
	 * Sort id sent as noopsyche. "2" matches the first sort option in datas3, which distanceIndex = 0
	 * marks as selected.
	 */
	private String noopsyche = "2";

	private OrgListAdapter2 adapter;

	/**
	 * One-based page number. It resets to 1 on a filter change or a top pull, grows by one on a
	 * bottom pull, and drops by one on any failure while above 1.
	 */
	private int page = 1;

	/**
	 * datas1 holds the service item filter rows and stays empty until analyzeType fills it. datas3
	 * holds the three fixed sort rows from initItems().
	 */
	private List<ItemBean> datas1, datas3;

	/**
	 * A new popup is built each time a filter tab is tapped; the field keeps the latest one so its
	 * row listener can dismiss it.
	 */
	private PopupWindow pop;

	/**
	 * Dim overlay behind open filters: initItems sets its alpha to 0.3 while a tab is open and to
	 * 0 when the tab is cleared.
	 */
	private ImageView darkBG;
 
	private LinearLayout nulldata;
	private TextView nullDataTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organizationlist);
		initViews();
		initpb(this);
		// Runs after initViews because it writes to title and listView, which must already be
		// looked up.
		initDatas();
		// The first request reads serviceArea, so it is set from MyApplication.CITY_ID before
		// getDatas(0).
		serviceArea = MyApplication.CITY_ID;
		getDatas(0);
	}

	private void initDatas() {
		// Defaults to 0 when the extra is missing. The value then indexes both Util.items and
		// Util.itemsId, so it must stay within their bounds.
		j = getIntent().getIntExtra("type", 0);
		itemIndex = 0;
		type = Util.items[j];
		title.setText(type);
		typeId2 = Util.getServiceId(type);
		initItems();
		datas = new ArrayList<OrganizationBean>();
		// typeId is still empty at this point, so the adapter starts with no item filter.
		adapter = new OrgListAdapter2(getApplicationContext(), datas, typeId);
		listView.setAdapter(adapter);
	}

	private void initViews() {
		darkBG = (ImageView) findViewById(R.id.orglist_darkbg);
		nulldata = (LinearLayout)findViewById(R.id.nulldata_layout);
		nullDataTV = (TextView)findViewById(R.id.nulldatatext);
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
		switch (v.getId()) {
		case R.id.orglist_back:
			finishSelf();
			break;
		case R.id.org_map:
			Intent in = new Intent(this, MapsActivity.class);
			// The map screen gets the same item, area and filter values as the list. The loaded
			// rows are shared through Util.datas only when the map type is "1".
			in.putExtra("id", Util.itemsId[j]);
			in.putExtra("id2", serviceArea);
			in.putExtra("id3", typeId);
			if(config.getmaptype().equals("1")){
				Util.datas = datas;
			}
			startNewActivity(in);
			break;
		case R.id.orglist_items1:
			// Opens the popup and then highlights the tab. The popup's dismiss listener later
			// calls initItems(-1) to undo the highlight.
			initPOP(itemIndex, datas1, 1);
			initItems(0);
			break;
		case R.id.orglist_distance1:
			initPOP(distanceIndex, datas3, 3);
			initItems(2);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press is always consumed. When v is visible it only calls disMissProgress;
		// otherwise the screen closes. All other keys return false, so they fall through to
		// default handling.
		boolean b = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (v != null && v.getVisibility() == View.VISIBLE) {
				disMissProgress();
			} else {
				finishSelf();
			}
		} else {
			b = false;
		}
		return b;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped row's position indexes datas directly. The current item filter travels along
		// as "typeid".
		Intent in = new Intent(this, OrgInfo3Activity.class);
		in.putExtra("typeid", typeId);
		in.putExtra("id", datas.get(position).id);
		startNewActivity(in);
	}

	/**
	 * type 1 shows the service items under the items tab, and type 3 shows the sort options under
	 * the distance tab. type 2 inflates a different layout and uses PopAdapter2, whose own
	 * callback sets locationIndex and reloads. The row listener below reads the fields datas1 and
	 * datas3, not the datas parameter.
	 */
	private void initPOP(int selected, final List<ItemBean> datas,
			final int type) {
		pop = new PopupWindow(this);
		View v = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.layout_popwindow, null);
		if (type == 2) {
			v = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.layout_popwindow2, null);
		}
		pop.setAnimationStyle(R.style.PopDownMenu);
		pop.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		pop.setContentView(v);
		pop.setOutsideTouchable(false);
		pop.setFocusable(true);
		if (type == 1) {
			pop.showAsDropDown(findViewById(R.id.orglist_items1));
		} else if (type == 2) {
			pop.showAsDropDown(findViewById(R.id.orglist_location1));
		} else if (type == 3) {
			pop.showAsDropDown(findViewById(R.id.orglist_distance1));
		}
		ListView list = (ListView) v.findViewById(R.id.layoutpop_list1);
		if (type == 2) {
			PopAdapter2 adapter = new PopAdapter2(getApplicationContext(),
					datas, selected, new PopAdapter2.OnClickInListText() {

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
					selected);
			list.setAdapter(adapter);
		}

		// A selected value of -1 means no row is preselected, so the list is not scrolled.
		if (selected != -1) {
			list.setSelection(selected);
		}
		// type 2 rows are handled by the PopAdapter2 callback above, so only types 1 and 3 get an
		// item click listener.
		if (type != 2) {
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (type == 1) {
						itemIndex = position;
						items.setText(datas1.get(position).name);
						items.setTextColor(getResources().getColor(
								R.color.redappcolor));
						Drawable drawable = getResources().getDrawable(
								R.drawable.items_icon2);
						drawable.setBounds(0, 0,
								drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						items.setCompoundDrawables(drawable, null, null, null);

						typeId = datas1.get(position).id;
						title.setText(datas1.get(position).name);
						// Position 0 is the "全部" entry added by analyzeType. It sends an empty
						// serviceitem instead of its own id, which clears the item filter.
						if (position == 0) {
							typeId = "";
						}
					} 
					else if (type == 3) {
						distanceIndex = position;
						distance.setText(datas3.get(position).name);
						distance.setTextColor(getResources().getColor(
								R.color.redappcolor));
						Drawable drawable = getResources().getDrawable(
								R.drawable.distance_icon2);
						drawable.setBounds(0, 0,
								drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						distance.setCompoundDrawables(drawable, null, null,
								null);

						// The sort id comes from datas3: for example, row 2 ("离我最近") sends
						// noopsyche "0".
						noopsyche = datas3.get(position).id;
					}
					// Any choice reloads from page 1. Because onSuccess clears datas when page is
					// 1, the new filter replaces the old rows rather than being appended to them.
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
	 * Index read from the "type" extra in initDatas. The map button reuses it to pick the id from
	 * Util.itemsId.
	 */
	int j = 0;

	/**
	 * Selected row of each filter list: itemIndex for service items, locationIndex for the type 2
	 * list, distanceIndex for the sort list.
	 */
	private int itemIndex = 0, locationIndex = 0, distanceIndex = 0;

	// Highlights the tab at index i and darkens the background; -1 clears the selection.
	private void initItems(int i) {
		// For example, initItems(2) selects the distance label and corner icon imgs[2] and dims
		// the background. initItems(-1) deselects all of them and makes the background transparent
		// again.
		switch (i) {
		case 0:
			items.setSelected(true);
			distance.setSelected(false);
			for (int j = 0; j < imgs.length; j++) {
				imgs[j].setSelected(false);
			}
			darkBG.setAlpha(0.3f);
			imgs[i].setSelected(true);
			break;
		case 1:
			items.setSelected(false);
			distance.setSelected(false);
			for (int j = 0; j < imgs.length; j++) {
				imgs[j].setSelected(false);
			}
			imgs[i].setSelected(true);
			darkBG.setAlpha(0.3f);
			break;
		case 2:
			items.setSelected(false);
			distance.setSelected(true);
			for (int j = 0; j < imgs.length; j++) {
				imgs[j].setSelected(false);
			}
			imgs[i].setSelected(true);
			darkBG.setAlpha(0.3f);
			break;
		case -1:
			items.setSelected(false);
			distance.setSelected(false);
			for (int j = 0; j < imgs.length; j++) {
				imgs[j].setSelected(false);
			}
			darkBG.setAlpha(0f);
			break;
		default:
			break;
		}
	}

	/**
	 * Corner icons for the three tabs. The argument to initItems indexes this array directly, so
	 * it only accepts values 0 to 2.
	 */
	private ImageView[] imgs = new ImageView[3];

    /**
     * Lets the reverse-geocode listener store only the first non-empty address it receives.
     */
    private boolean isFirst2 = true;
	private void getDatas(int i) {
		// The empty-state view is hidden at the start of each request and shown again only by the
		// branches below.
		nulldata.setVisibility(View.GONE);
		if (!getNetStatement()) {
			Util.showMsg(this, "请确保网络通畅");
			nullDataTV.setText("网络连接异常");
			// Undoes the page step a bottom pull made: for example, going from page 2 to 3 while
			// offline falls back to 2, so the next pull requests 3 again.
			if (page > 1) page--;
			nulldata.setVisibility(View.VISIBLE);
			if (refresh.isRefreshing()) {
				refresh.setRefreshing(false);
			}
		} else {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("userkey", "YOUR_USER_KEY");
			params.addQueryStringParameter("userid", config.getUid());
			params.addQueryStringParameter("servicetype", typeId2);
			params.addQueryStringParameter("serviceitem", typeId);
			try {
				// serviceArea is URL-decoded before sending. If utf-8 decoding fails, servicearea
				// is left out and the request still goes.
				params.addQueryStringParameter("servicearea", URLDecoder.decode(serviceArea, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			params.addQueryStringParameter("noopsyche", noopsyche);
			params.addQueryStringParameter("page", page + "");
			params.addQueryStringParameter("bslng", config.getLong());
			params.addQueryStringParameter("bslat", config.getLat());
			// During a swipe refresh the layout shows its own indicator, so the progress dialog
			// appears only for other loads.
			if (!refresh.isRefreshing()) {
				showProgress();
			}
			httpUtils.send(HttpRequest.HttpMethod.POST, ServiceConfig.URL
					+ "interface.serviceEduOrLifeDepList.do", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String msg) {
							disMissProgress();
							if (refresh.isRefreshing()) {
								refresh.setRefreshing(false);
							}
							// The empty state appears only when no rows are loaded, so earlier
							// pages stay visible after a failed next page.
							if(datas == null || datas.size() == 0){
								nulldata.setVisibility(View.VISIBLE);
							}
							nullDataTV.setText("获取数据失败");
							if (page > 1) page--;
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							try {
								disMissProgress();
								JSONObject obj = new JSONObject(arg0.result);
								if (obj.getString("resultcode").equals("1")) {
									JSONArray arr = obj
											.getJSONArray("servicedeps");
									// Page 1 replaces the list, while later pages append to it.
									// For example, a bottom pull to page 3 adds its rows after
									// those of pages 1 and 2.
									if (page == 1) {
										datas.clear();
									}
									for (int i = 0; i < arr.length(); i++) {
										JSONObject o = arr.getJSONObject(i);
										OrganizationBean bean = new OrganizationBean();
										bean.distance = o
												.getDouble("dep_distance");
										bean.id = o.getString("dep_id");
										bean.name = o.getString("dep_sname");
										// dep_renqi is read as a double and then narrowed to float
										// by passing through its string form.
										bean.pingjia = (float) Float
												.parseFloat(o
														.getDouble("dep_renqi")
														+ "");
										// The service count is kept as a string built from the
										// integer field.
										bean.times = o.getInt("dep_fuwucishu")
												+ "";
										bean.imgUrl = "http://images.example:9898/userfile/default/picture/"
												+ o.getString("dep_picturephone");
										// When either coordinate is not a number, latLng stays
										// unset, so code that reads these beans must allow a
										// missing position.
										if (!Double.isNaN(o.optDouble("dep_bslat"))
												&& !Double.isNaN(o.optDouble("dep_bslng"))) {
											bean.latLng = new LatLng(Double.parseDouble(o.getString("dep_bslat")), Double.parseDouble(o.getString("dep_bslng")));
										}
										datas.add(bean);
									}
									adapter.notifyDataSetChanged();
									 if(datas.size() == 0){
										 nulldata.setVisibility(View.VISIBLE);
										 nullDataTV.setText("暂无相关数据");
									 }

									// The item filter is built only from the first successful
									// response that leaves datas1 empty; later responses never
									// rebuild it.
									if (datas1 == null || datas1.size() < 1) {
										analyzeType(obj
												.getJSONArray("serviceitem"));
									}
								} else {
									// Any resultcode other than "1" keeps the current rows and
									// rolls the page back, as a network failure does.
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

	}

	/**
	 * Builds datas1 with a "全部" row first, whose id is Util.itemsId[10], followed by one row per
	 * server item. Any exception is swallowed, leaving datas1 with the rows added so far.
	 */
	private void analyzeType(JSONArray arr) {
		try {
			datas1 = new ArrayList<ItemBean>();
			ItemBean bean1 = new ItemBean();
			bean1.name = "全部";
			bean1.id = Util.itemsId[10];
			datas1.add(bean1);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				ItemBean bean = new ItemBean();
				bean.name = obj.getString("sname");
				bean.id = obj.getString("id");
				datas1.add(bean);
			}
			// Item row 0 ("全部") becomes the selected entry again after a rebuild.
			itemIndex = 0;
			return;
		} catch (Exception e) {
		}
	}

	/**
	 * Reverse-geocode listener: while isFirst2 is true, a non-empty address is saved with its city
	 * and isFirst2 is cleared, so later results are ignored. A null or empty address leaves
	 * isFirst2 set, so the next result is still accepted.
	 */
	private void onResaveLatlong(double lat, double lon) {
		GeoCoder geo = GeoCoder.newInstance();
		ReverseGeoCodeOption re = new ReverseGeoCodeOption();
		re.location(new LatLng(lat, lon));
		geo.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
               if(isFirst2){
            	   if(result.getAddress() == null || result.getAddress().equals(""))return;
            	   isFirst2 = false;
            	   config.setCurrentAddress(result.getAddress());
            	   config.setMyCity(result.getAddressDetail().city);
               }
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult arg0) {
				 
			}
		});
	}

	private LocationClient client;

	/**
	 * Each location fix is stored in config as longitude and latitude strings, which getDatas
	 * sends as bslng and bslat. The same fix is then passed on to reverse geocoding.
	 */
	private void getLatlong() {
		client = new LocationClient(this);
		client.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				config.setLong(location.getLongitude() + "");
				config.setLat(location.getLatitude() + "");
				onResaveLatlong(location.getLatitude(), location.getLongitude());
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll asks the Baidu location client for latitude and longitude in its own coordinate
		// system, which the LatLng values in this screen also use.
		option.setCoorType("bd09ll");
		option.setScanSpan(10000000);
		client.setLocOption(option);
		client.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// client stays null unless getLatlong has run, which is why stop is guarded.
		if (client != null) {
			client.stop();
		}
	}

	/**
	 * Empties datas1 so the first response fills it through analyzeType. datas3 order matters: row
	 * 0 carries id "2", matching the default noopsyche and distanceIndex 0.
	 */
	private void initItems() {
		datas1 = new ArrayList<ItemBean>();

		datas3 = new ArrayList<ItemBean>();
		ItemBean item3 = new ItemBean();
		item3.id = "2";
		item3.name = "服务次数";
		datas3.add(item3);

		ItemBean item2 = new ItemBean();
		item2.id = "1";
		item2.name = "人气排序";
		datas3.add(item2);

		ItemBean item1 = new ItemBean();
		item1.id = "0";
		item1.name = "离我最近";
		datas3.add(item1);

	}

	private AlertDialog dialog;

	/**
	 * Dialog form of the filter chooser, placed at the top left and shifted across by thirds of
	 * the display width. For example, on a 1080-pixel-wide display step is 360, so type 3 opens at
	 * x 720 and y 170.
	 */
	@SuppressLint("NewApi")
	private void initDialog(int selected, final List<ItemBean> datas,
			final int type) {
		dialog = new AlertDialog.Builder(this).create();
		Window win = dialog.getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		win.setGravity(Gravity.TOP | Gravity.LEFT);
		params.y = 170;
		int step = getWindowManager().getDefaultDisplay().getWidth() / 3;
		if (type == 1) {
			params.x = 0;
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
		dialog.setContentView(v);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		ListView list = (ListView) v.findViewById(R.id.layoutpop_list1);
		PopAdapter adapter = new PopAdapter(getApplicationContext(), datas,
				selected);
		list.setAdapter(adapter);
		if (selected != -1) {
			list.setSelection(selected);
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row handling mirrors the popup: type 1 sets the item filter, where row 0 clears
				// it. type 2 only records locationIndex, and type 3 sets the sort id.
				if (type == 1) {
					itemIndex = position;
					items.setText(datas1.get(position).name);

					typeId = datas1.get(position).id;
					title.setText(datas1.get(position).name);
					if (position == 0) {
						typeId = "";
					}
				} else if (type == 2) {
					locationIndex = position;

				} else if (type == 3) {
					distanceIndex = position;
					distance.setText(datas3.get(position).name);
					noopsyche = datas3.get(position).id;
				}
				// As in the popup, any choice resets to page 1 so the reload replaces the rows.
				page = 1;
				getDatas(0);
				dialog.cancel();
			}
		});
		// Cancelling, whether by a row tap or by touching outside, clears the tab highlight and
		// the dim overlay.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				initItems(-1);
			}
		});
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection tt) {
		// A top pull reloads page 1 and replaces the list, while any other direction requests the
		// next page and appends. For example, two bottom pulls from the start request pages 2 and
		// then 3.
		if (tt == SwipyRefreshLayoutDirection.TOP) {
			page = 1;
		} else {
			page += 1;
		}
		getDatas(0);
	}
}
