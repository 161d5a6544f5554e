/*
 * Loads organizations and shows one marker per positioned organization on a Baidu map, then frames
 * the map around them. The organizations come either from the shared Util.datas list or from a
 * server query chosen by intent extras. initDatas picks the source, changeMapTo sets the centre
 * and zoom from the bounding box, and addPoints creates the markers that onMarkerClick later
 * matches by index into markDatas. A LocationClient reports the device position every second. The
 * field u holds the latest camera update and is shared by changeMapTo, the location listener and
 * the my-location button, while isFirst keeps the first fix from re-centering once the markers
 * have been framed.
 */
package com.jalrifen.sddjcq.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapTouchListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalrifen.sddjcq.R;
import com.jalrifen.sddjcq.bean.OrganizationBean;
import com.jalrifen.sddjcq.customview.PopDaohang;
import com.jalrifen.sddjcq.util.ServiceConfig;
import com.jalrifen.sddjcq.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows organizations as markers on a Baidu map and follows the device location. markers and
 * markDatas run in parallel: marker i belongs to entry i, because addPoints always appends to both
 * together.
 */
public class MapsActivity extends BaseActivity implements OnClickListener,
		OnMarkerClickListener {

	private MapView mapView;
	private BaiduMap baiduMap;
	/**
	 * Camera update for the my-location button; null until changeMapTo frames the markers or a fix
	 * arrives with the "ids" extra equal to 3 (also the default when absent), then replaced by
	 * whichever happens last.
	 */
	private MapStatusUpdate u;
	/**
	 * True until the camera is first moved, either by the first location fix or by changeMapTo;
	 * once false, later fixes still update u but no longer move the camera.
	 */
	private boolean isFirst = true;

	private LocationClient client;
	private InfoWindow mInfoWindow = null;
	private List<Marker> markers;
	private ArrayList<OrganizationBean> markDatas;
	/**
	 * Organizations with a position, from which addPoints builds markers; replaced on each load.
	 */
	private List<OrganizationBean> datas;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_map);
		initpb(this);
		initViews();
		initMap();
		initDatas();
	}

	/**
	 * Both marker lists start empty again here, so a refresh after baiduMap.clear() indexes from
	 * zero and stays aligned with the new markers.
	 */
	private void initDatas() {

		markers = new ArrayList<Marker>();
		markDatas = new ArrayList<OrganizationBean>();

		// Map type "1" reuses the organizations in Util.datas and keeps only those with a
		// position, because changeMapTo reads every entry's latLng; any other type fetches them
		// from the server.
		if (config.getmaptype().equals("1")) {
			ArrayList<OrganizationBean> markDatas = Util.datas;
			datas = new ArrayList<OrganizationBean>();
			for (int i = 0; i < markDatas.size(); i++) {
				if (markDatas.get(i).latLng != null) {
					datas.add(markDatas.get(i));
				}
			}
			changeMapTo(datas);
			// After the no-data dialog, addPoints still runs and simply adds nothing.
			if (datas.size() == 0) {
				isLonging();
			}
			addPoints();
		} else {
			// 来自查询
			getDatas();
		}
	}

	private void addPoints() {
		// One icon descriptor is shared by every marker created in this pass.
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.location_icon2);
		
		// 构建MarkerOption，用于在地图上添加Marker
		for (int i = 0; i < datas.size(); i++) {
			// Entries without a position are skipped, and both lists grow only together, so a
			// skipped entry leaves no gap between them.
			if (datas.get(i).latLng != null) {
				OverlayOptions option = new MarkerOptions()
						.position(datas.get(i).latLng).icon(bitmap)
						.perspective(false).anchor(0.5f, 0.5f).rotate(0)
						.zIndex(7);

				// 在地图上添加Marker，并显示
				Marker marker = (Marker) baiduMap.addOverlay(option);
				markers.add(marker);
				markDatas.add(datas.get(i));

			}
		}
	}

	private void initViews() {
		findViewById(R.id.map_back).setOnClickListener(this);
		findViewById(R.id.map_mylocation).setOnClickListener(this);

	}

	/**
	 * 初始化地图
	 */
	private void initMap() {
		mapView = (MapView) findViewById(R.id.map_mapview);
		baiduMap = mapView.getMap();
		// 设定所在的缩放倍数
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(14.0f);
		// The map starts at zoom 14 until a location fix or changeMapTo moves the camera.
		baiduMap.setMapStatus(u);
		baiduMap.setMyLocationEnabled(true); // 开启定位图层

		// 定位初始化
		client = new com.baidu.location.LocationClient(this);
		client.registerLocationListener(new MyLocationListener());

		// Requests GPS, bd09ll coordinates and a new fix every 1000 ms, each delivered to
		// MyLocationListener.
		LocationClientOption option = new com.baidu.location.LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		client.setLocOption(option);
		client.start();

		baiduMap.setOnMarkerClickListener(this);

		// Any touch on the map closes an open info window.
		baiduMap.setOnMapTouchListener(new OnMapTouchListener() {

			@Override
			public void onTouch(MotionEvent event) {
				baiduMap.hideInfoWindow();

			}
		});

		findViewById(R.id.map_refrush).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only query mode refetches, because map type "1" data comes from
						// Util.datas and is left as is. clear() removes all overlays, and
						// initDatas then rebuilds the lists so indices match the new markers.
						if (!config.getmaptype().equals("1")) {
							baiduMap.clear();
							initDatas();
						}

					}
				});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.map_back:
			finishSelf();
			break;
		case R.id.map_mylocation:
			toMyLocation();
			break;
		}
	}

	private void toMyLocation() {
		// Before any fix or framing u is null, and the button does nothing.
		if (u != null)
			baiduMap.animateMapStatus(u);
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Location updates are stopped before the map view is destroyed and set to null.
		client.stop();
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		super.onDestroy();
	}

	/**
	 * Finds the entry by the clicked marker's index, shows its info window with detail and
	 * navigation buttons, and centers the map on it. Markers not in markers are ignored.
	 */
	@Override
	public boolean onMarkerClick(final Marker marker) {

		for (int i = 0; i < markers.size(); i++) {

			if (markers.get(i) == marker) {
				// Final copy of the index for the navigation listener, which reads markDatas when
				// the button is clicked.
				final int j = i;
				final String id = markDatas.get(i).id;
				final String time = markDatas.get(i).times;
				View v = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.poupwindow_map, null);
				// 名称
				TextView name = (TextView) v.findViewById(R.id.pop_map_name);
				name.setText(markDatas.get(i).name);
				TextView times = (TextView) v.findViewById(R.id.pop_map_times);
				times.setText(markDatas.get(i).times);

				// 进度
				RatingBar bar = (RatingBar) v
						.findViewById(R.id.pop_map_progress);
				bar.setRating(markDatas.get(i).pingjia);

				// 详情按钮
				Button info = (Button) v.findViewById(R.id.pop_map_info);
				info.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent;
						// The detail screen depends on this activity's own "id" extra: itemsId[9]
						// opens OrgInfo2Activity and itemsId[10] or [11] open OrgInfo3Activity.
						// Any other id opens OrgInfoActivity with the matching items name plus
						// "服务" as typename and the service count as times.
						if (getIntent().getStringExtra("id").equals(
								Util.itemsId[9])) {
							intent = new Intent(MapsActivity.this,
									OrgInfo2Activity.class);
						} else if (getIntent().getStringExtra("id").equals(
								Util.itemsId[10])
								|| getIntent().getStringExtra("id").equals(
										Util.itemsId[11])) {
							intent = new Intent(MapsActivity.this,
									OrgInfo3Activity.class);
						} else {
							intent = new Intent(MapsActivity.this,
									OrgInfoActivity.class);
							for (int i = 0; i < Util.itemsId.length; i++) {
								if (getIntent().getStringExtra("id").equals(
										Util.itemsId[i])) {
									intent.putExtra("typename",
											Util.items[i] + "" + "服务");
									break;
								}
							}
							intent.putExtra("times", time);
						}
						intent.putExtra("id", id);
						intent.putExtra("typeid", getIntent()
								.getStringExtra("id"));
						startNewActivity(intent);
					}
				});

				// 导航
				Button pop_map_daohang = (Button) v
						.findViewById(R.id.pop_map_daohang);
				pop_map_daohang.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Passes the organization's name in the prompt, its coordinates as strings
						// and its location field to PopDaohang, shown at the bottom centre of the
						// map.
						new PopDaohang(MapsActivity.this, "导航到"
								+ markDatas.get(j).name + "？", ""
								+ markDatas.get(j).latLng.latitude, ""
								+ markDatas.get(j).latLng.longitude,
								markDatas.get(j).location).showAtLocation(
								mapView, Gravity.BOTTOM
										| Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				});

				LatLng ll = marker.getPosition();
				// infowindow
				mInfoWindow = new InfoWindow(v, ll, -20);
				baiduMap.showInfoWindow(mInfoWindow);
				// Recentres on the organization without animation; only the centre changes, so the
				// zoom is kept.
				baiduMap.setMapStatus(MapStatusUpdateFactory
						.newLatLng(markDatas.get(i).latLng));
				break;
			}
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a back key-down is consumed; every other key returns false without reaching the
		// superclass.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// When v is non-null and visible, back calls disMissProgress instead of leaving the
			// activity.
			if (v != null && v.getVisibility() == View.VISIBLE)
				disMissProgress();
			else
				finishSelf();
			flag = true;
		}
		return flag;
	}

	/*
	 * 定位SDK监听函数
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// map view 销毁后不在处理新接收的位置
			if (location == null || mapView == null)
				return;
			// Direction is fixed at 100 rather than taken from the fix.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100.0f)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			baiduMap.setMyLocationData(locData);

			// Camera following applies only when the "ids" extra is 3 or absent. u tracks every
			// such fix, but the map is animated to it only while isFirst is still true.
			if (getIntent().getIntExtra("ids", 3) == 3) {
				LatLng latLng = new LatLng(location.getLatitude(),
						location.getLongitude());
				u = MapStatusUpdateFactory.newLatLng(latLng);
				if (isFirst) {
					isFirst = false;
					baiduMap.animateMapStatus(u);
				}
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 获取数据
	 */
	private void getDatas() {
		// Without a network only a message is shown, and no markers or dialog appear.
		if (!getNetStatement()) {
			Util.showMsg(this, "请确保网络通畅");
			return;
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userkey", "YOUR_USER_KEY");
		params.addQueryStringParameter("userid", config.getUid());
		// 商家类型ID
		params.addQueryStringParameter("servicetype", getIntent()
				.getStringExtra("id"));
		// 区域

		params.addQueryStringParameter("servicearea", getIntent()
				.getStringExtra("id2"));

		String url;
		// An "id3" extra narrows the query to one service item through the item-specific endpoint;
		// without it every department of the type and area is requested.
		if (getIntent().hasExtra("id3")) {
			params.addQueryStringParameter("serviceitem", getIntent()
					.getStringExtra("id3"));
			url = "interface.JyShServiceDepList.do";
		} else {
			// 所有
			url = "interface.allServiceDepList.do";
		}
		showProgress();
		httpUtils.send(HttpRequest.HttpMethod.POST, ServiceConfig.URL + url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						disMissProgress();
						Util.showFailedNetMsg(getApplicationContext());
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						disMissProgress();
						try {
							disMissProgress();
							JSONObject o = new JSONObject(arg0.result);
							// resultcode "1" means success; any other value shows the no-data
							// message and leaves the map unchanged.
							if (o.getString("resultcode").equals("1")) {
								// 数据获取成功
								JSONArray a = o.getJSONArray("servicedeps");
								datas = new ArrayList<OrganizationBean>();
								for (int i = 0; i < a.length(); i++) {
									JSONObject d = a.getJSONObject(i);
									OrganizationBean b = new OrganizationBean();
									b.id = d.getString("dep_id");
									b.name = d.getString("dep_sname");
									// The popularity double reaches float through its string form,
									// e.g. 4.5 becomes 4.5f.
									b.pingjia = Float.parseFloat(""
											+ d.getDouble("dep_renqi"));
									b.times = "" + d.getInt("dep_fuwucishu");
									b.imgUrl = "http://files.example:9898/userfile/default/picture/"
											+ d.getString("dep_picturephone");

									// Entries whose latitude or longitude is not a number get no
									// position and are left out of datas, so they never get a marker.
									if (!Double.isNaN(d.optDouble("dep_bslat"))
											&& !Double.isNaN(d.optDouble(
													"dep_bslng"))) {
										b.latLng = new LatLng(Double
												.parseDouble(d
														.getString("dep_bslat")),
												Double.parseDouble(d
														.getString("dep_bslng")));

										datas.add(b);
									}

									// Runs after every parsed entry with the list so far, so the
									// last call frames all positioned entries; while the list is
									// still empty it returns at once.
									changeMapTo(datas);
								}
								if (datas.size() == 0) {
									isLonging();
								}
								addPoints();
							} else {
								Util.showNullMsg(getApplicationContext());
							}

						} catch (JSONException e) {
							// A missing key or malformed value aborts the whole parse, and
							// addPoints is skipped, so no markers from this response are added.
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * Precondition: every entry has a non-null latLng, which both callers ensure by filtering.
	 */
	private void changeMapTo(List<OrganizationBean> datas) {
		if (datas == null || datas.size() == 0) {
			return;
		}
		// Bounding box of all positions, seeded from the first entry.
		double maxLat = datas.get(0).latLng.latitude;
		double minLat = datas.get(0).latLng.latitude;
		double maxLong = datas.get(0).latLng.longitude;
		double minLong = datas.get(0).latLng.longitude;
		for (int i = 0; i < datas.size(); i++) {
			LatLng latlng = datas.get(i).latLng;
			if (maxLat < latlng.latitude) {
				maxLat = latlng.latitude;
			}
			if (minLat > latlng.latitude) {
				minLat = latlng.latitude;
			}
			if (maxLong < latlng.longitude) {
				maxLong = latlng.longitude;
			}
			if (minLong > latlng.longitude) {
				minLong = latlng.longitude;
			}
		}
		// The centre is the midpoint of the box, not the mean of the points.
		double midlat = (maxLat + minLat) / 2;
		double midlon = (maxLong + minLong) / 2;
		LatLng ll = new LatLng(midlat, midlon);
		// Clearing isFirst stops the first location fix from pulling the camera away from the
		// framed markers.
		isFirst = false;
		// The box diagonal in metres picks the zoom as the index of the first zoomLevel threshold
		// below it, plus 5. For example, 30000 m first exceeds 25000 at index 6, giving zoom 11. A
		// single point has distance 0, no threshold is below it, the loop ends at 17, and the zoom
		// is 22.
		int distance = (int) DistanceUtil.getDistance(new LatLng(maxLat,
				maxLong), new LatLng(minLat, minLong));
		int i;
		for (i = 0; i < zoomLevel.length; i++) {
			if (zoomLevel[i] < distance) {
				break;
			}
		}
		float zoom = 5 + i;
		// u becomes this framing, so the my-location button returns here until a location fix
		// replaces it.
		u = null;
		u = MapStatusUpdateFactory.newLatLngZoom(ll, zoom);
		baiduMap.setMapStatus(u);
		baiduMap.animateMapStatus(u);

	}

	AlertDialog dia;

	/**
	 * Shows the no-data dialog with a layout that fills it through MATCH_PARENT (-1) width and
	 * height; its cancel button only dismisses it.
	 */
	private void isLonging() {
		dia = new AlertDialog.Builder(this).create();
		dia.show();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
		View v = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.dialog_mapnodatas, null);
		dia.setContentView(v, params);
		dia.findViewById(R.id.comment_cancel).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dia.dismiss();
					}
				});
	}

	/**
	 * Descending distance thresholds in metres for changeMapTo; the final 0 catches any positive
	 * distance.
	 */
	int[] zoomLevel = { 2000000, 1000000, 500000, 200000, 100000, 50000,
			25000, 20000, 10000, 5000, 2000, 1000, 500, 100, 50, 20, 0 };
}
