/*
 * Shows one service organization, chosen by the "id" intent extra, with data fetched from the
 * server: its name, rating, address, introduction, photo, map position, a head count per service
 * tile and its latest comment. onCreate binds the views, then initDatas disables all eight tiles
 * before requestInfo runs, so only tiles whose count comes back above zero become tappable;
 * pull-to-refresh repeats the same request. An enabled tile or the comment link opens another
 * screen carrying the org id, its name and the current rating. Online ordering needs a logged-in
 * user id and uses one lazily built dialog that is reused. The hotline button first posts the
 * user's coordinates and then dials.
 */
package com.jalrifen.sddjcq.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jalrifen.sddjcq.R;
import com.jalrifen.sddjcq.customview.PopDaohang;
import com.jalrifen.sddjcq.customview.RefreLinearLayoutView;
import com.jalrifen.sddjcq.util.ServiceConfig;
import com.jalrifen.sddjcq.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the back button, both order buttons, the navigation label,
 * the eight tiles and the comment link.
 */
public class OrgInfo3Activity extends BaseActivity implements View.OnClickListener {
	/**
	 * 标题
	 */
	private TextView title;
	/**
	 * 咨询电话
	 */
	private TextView telnum;
	/**
	 * 机构名称
	 */
	private TextView name;
	/**
	 * 地址
	 */
	private TextView location;
	/**
	 * 服务次数
	 */
	private TextView serviceTimes;
	/**
	 * 机构图片
	 */
	private ImageView img;
	private TextView supportArea;
	/**
	 * 电话报名
	 */
	private TextView tel;
	/**
	 * 八个菜单的总人数
	 */
	private TextView[] nums = new TextView[8];
	/**
	 * 八个菜单
	 */
	private RelativeLayout[] items = new RelativeLayout[8];
	/**
	 * mapview
	 */
	private MapView mapView;
	/**
	 * 百度地图所对应的类
	 */
	private BaiduMap baiduMap;
	/**
	 * 坐标移动类
	 */
	private MapStatusUpdate msu;
	/**
	 * 机构进度条
	 */
	private RatingBar progress;
	/**
	 * 机构介绍
	 */
	private TextView introduce;
	/**
	 * 查看所有评论
	 */
	private TextView commentMore;
	/**
	 * Shown in place of the map when the response has no usable coordinates.
	 */
	private TextView noMap;

	/**
	 * Set from Util.itemsId by the order spinner's listener and sent as "servicetype" on commit;
	 * it stays null until the spinner reports a selection.
	 */
	private String orderTypeId;

	private EditText orderName;

	private EditText orderTel;

	private EditText orderAddress;

	private RadioButton man;

	/**
	 * Overwritten on every commit from the man radio button, so this default only holds until the
	 * first submit.
	 */
	private String sexId = Util.sexid[1];

	/**
	 * Inflated dialog content, kept so the dialog's views are looked up only once.
	 */
	private View v;

	/**
	 * Built on the first showOrderDialog call and reused after that; onKeyDown also checks it so
	 * Back closes it first.
	 */
	private AlertDialog dialog;

	private Spinner type;

	private List<String> data;

	/**
	 * Replaced by the intent extra in initDatas, then sent as "servicedepid" and passed on to the
	 * list and comment screens.
	 */
	private String id = "";

	private TextView daohang;
	/**
	 * Views for the latest-comment block; analyzeComment fills them and requestInfo toggles their
	 * visibility.
	 */
	private LinearLayout commentLayout;
	private TextView commentTimes;
	private ImageView commentImg;
	private TextView niceName;
	private RatingBar commentCode;
	private TextView commentTime;
	private TextView commentContext;
	/**
	 * Matched against Util.itemsId to pick the order spinner's first selection.
	 */
	private String typeid = "";
	/**
	 * Coordinate strings taken from the response; an empty value hides the map, and both are
	 * handed to the navigation popup.
	 */
	private String la = "";
	private String lo = "";
	private TextView noComment;
	/**
	 * Pull-to-refresh container; every outcome of requestInfo calls finishRefresh so its spinner
	 * stops.
	 */
	private RefreLinearLayoutView scrollView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run before initDatas, because initDatas touches items[] and requestInfo
		// calls scrollView.finishRefresh.
		setContentView(R.layout.activity_orgainfo3);
		initViews();
		initpb(this);
		initMap();
		initDatas();
	}

	private void initDatas() {
		id = getIntent().getStringExtra("id");
		typeid = getIntent().getStringExtra("typeid");
		// Every tile starts unclickable and selected. Only analyzeServiceType re-enables a tile,
		// and a refresh does not reset them, so a tile that was enabled once stays enabled.
		for (int i = 0; i < items.length; i++) {
			items[i].setClickable(false);
			items[i].setSelected(true);
		}

		requestInfo();
	}

	private void initViews() {
		daohang = (TextView) findViewById(R.id.daohang);
		daohang.setOnClickListener(this);
		daohang.setVisibility(View.GONE);
		findViewById(R.id.cominfo_back).setOnClickListener(this);
		title = (TextView) findViewById(R.id.cominfo_title);
		name = (TextView) findViewById(R.id.cominfo_name);
		img = (ImageView) findViewById(R.id.cominfo_img);
		findViewById(R.id.cominfo_onlineorder).setOnClickListener(this);
		findViewById(R.id.cominfo_onlineorder2).setOnClickListener(this);
		telnum = (TextView) findViewById(R.id.cominfo_telnum);
		// An empty hotline falls back to Util.TELNUMBER. A value containing a space shows its
		// second token, so "A B" shows "B". Any other value shows everything after its first four
		// characters.
		if (config.gethottel().equals("")) {
			telnum.setText(Util.TELNUMBER + "(统一服务热线)");
		} else {
			if (config.gethottel().split(" ").length > 1) {
				telnum.setText(config.gethottel().split(" ")[1] + "(统一服务热线)");
			} else {
				telnum.setText(config.gethottel().substring(4,
						config.gethottel().length()) + "(统一服务热线)");
			}
		}
		location = (TextView) findViewById(R.id.cominfo_location);
		serviceTimes = (TextView) findViewById(R.id.cominfo_times);
		progress = (RatingBar) findViewById(R.id.cominfo_progress);
		items[0] = (RelativeLayout) findViewById(R.id.cominfo_nursing);
		items[1] = (RelativeLayout) findViewById(R.id.cominfo_nurseingforchild);
		items[2] = (RelativeLayout) findViewById(R.id.cominfo_nurseingforolder);
		items[3] = (RelativeLayout) findViewById(R.id.cominfo_hourly);
		items[4] = (RelativeLayout) findViewById(R.id.cominfo_cleaner);
		items[5] = (RelativeLayout) findViewById(R.id.cominfo_nurse);
		items[6] = (RelativeLayout) findViewById(R.id.cominfo_education);
		items[7] = (RelativeLayout) findViewById(R.id.cominfo_life);
		for (int i = 0; i < items.length; i++) {
			items[i].setOnClickListener(this);
		}
		nums[0] = (TextView) findViewById(R.id.cominfo_num1);
		nums[1] = (TextView) findViewById(R.id.cominfo_num2);
		nums[2] = (TextView) findViewById(R.id.cominfo_num3);
		nums[3] = (TextView) findViewById(R.id.cominfo_num4);
		nums[4] = (TextView) findViewById(R.id.cominfo_num5);
		nums[5] = (TextView) findViewById(R.id.cominfo_num6);
		nums[6] = (TextView) findViewById(R.id.cominfo_num7);
		nums[7] = (TextView) findViewById(R.id.cominfo_num8);
		introduce = (TextView) findViewById(R.id.cominfo_introduce);
		commentLayout = (LinearLayout) findViewById(R.id.orginfo_commentlinea);
		commentTimes = (TextView) findViewById(R.id.orginfo_commentstimes);
		commentMore = (TextView) findViewById(R.id.orginfo_commentmore);
		commentMore.setOnClickListener(this);

		commentImg = (ImageView) findViewById(R.id.orginfo_commentimg);
		niceName = (TextView) findViewById(R.id.orginfo_nicename);
		commentCode = (RatingBar) findViewById(R.id.orginfo_code);
		commentTime = (TextView) findViewById(R.id.orginfo_time);
		commentContext = (TextView) findViewById(R.id.orginfo_comment);
		noComment = (TextView) findViewById(R.id.orgainfo_nocomment);

		// Binding the refresh container here ensures scrollView exists before initDatas starts the
		// first request.
		initPullRefresh();

	}

	private void initMap() {
		mapView = (MapView) findViewById(R.id.orginfo_map);
		noMap = (TextView) findViewById(R.id.orginfo_nomapmessage);
	}
	
	private void initPullRefresh() {
		scrollView = (RefreLinearLayoutView) findViewById(R.id.refresh);
		scrollView.setRefreshListener(new RefreLinearLayoutView.RefreshListener() {
			@Override
			public void onRefresh(RefreLinearLayoutView pullToRefreshView) {
				requestInfo();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The eight tile cases differ only in the Util index. Tiles 6 and 7 use indices 9 and 10,
		// which matches the mapping in analyzeServiceType.
		switch (v.getId()) {
		case R.id.cominfo_back:
			finishSelf();
			break;
		case R.id.cominfo_onlineorder:
			makingACall();
			break;
		case R.id.cominfo_onlineorder2:
			// When the user is not logged in, isLonging has already opened the login screen, so
			// nothing else happens here.
			if (isLonging()) {
				showOrderDialog();
			}
			break;
		case R.id.daohang:
			// la and lo stay empty until the first successful response, and the name and address
			// are read from the labels at tap time.
			new PopDaohang(this, "导航到" + name.getText().toString() + "？", la, lo,
					location.getText().toString()).showAtLocation(daohang,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.cominfo_nursing:
			Intent i;
			i = new Intent(this, PersonListActivity.class);
			i.putExtra("id", id);
			i.putExtra("type", Util.items[0]);
			i.putExtra("typeid", Util.itemsId[0]);
			i.putExtra("name", name.getText().toString());
			// "code" carries the RatingBar value as a float, so the next screen shows the same
			// score.
			i.putExtra("code", progress.getRating());
			startNewActivity(i);
			break;
		case R.id.cominfo_nurseingforchild:
			i = new Intent(this, PersonListActivity.class);
			i.putExtra("typeid", Util.itemsId[1]);
			i.putExtra("id", id);
			i.putExtra("type", Util.items[1]);
			i.putExtra("name", name.getText().toString());
			i.putExtra("code", progress.getRating());
			startNewActivity(i);
			break;
		case R.id.cominfo_nurseingforolder:
			i = new Intent(this, PersonListActivity.class);
			i.putExtra("typeid", Util.itemsId[2]);
			i.putExtra("id", id);
			i.putExtra("type", Util.items[2]);
			i.putExtra("name", name.getText().toString());
			i.putExtra("code", progress.getRating());
			startNewActivity(i);
			break;
		case R.id.cominfo_hourly:
			i = new Intent(this, PersonListActivity.class);
			i.putExtra("id", id);
			i.putExtra("type", Util.items[3]);
			i.putExtra("typeid", Util.itemsId[3]);
			i.putExtra("name", name.getText().toString());
			i.putExtra("code", progress.getRating());
			startNewActivity(i);
			break;
		case R.id.cominfo_cleaner:
			i = new Intent(this, PersonListActivity.class);
			i.putExtra("id", id);
			i.putExtra("type", Util.items[4]);
			i.putExtra("typeid", Util.itemsId[4]);
			i.putExtra("name", name.getText().toString());
			i.putExtra("code", progress.getRating());
			startNewActivity(i);
			break;
		case R.id.cominfo_nurse:
			i = new Intent(this, PersonListActivity.class);
			i.putExtra("id", id);
			i.putExtra("type", Util.items[5]);
			i.putExtra("typeid", Util.itemsId[5]);
			i.putExtra("name", name.getText().toString());
			i.putExtra("code", progress.getRating());
			startNewActivity(i);
			break;
		case R.id.cominfo_education:
			i = new Intent(this, PersonListActivity.class);
			i.putExtra("id", id);
			i.putExtra("type", Util.items[9]);
			i.putExtra("typeid", Util.itemsId[9]);
			i.putExtra("name", name.getText().toString());
			i.putExtra("code", progress.getRating());
			startNewActivity(i);
			break;
		case R.id.cominfo_life:
			i = new Intent(this, PersonListActivity.class);
			i.putExtra("id", id);
			i.putExtra("type", Util.items[10]);
			i.putExtra("typeid", Util.itemsId[10]);
			i.putExtra("name", name.getText().toString());
			i.putExtra("code", progress.getRating());
			startNewActivity(i);
			break;
		case R.id.orginfo_commentmore:
			Intent inn = new Intent(this, CommentActivity.class);
			inn.putExtra("orgid", id);
			inn.putExtra("name", name.getText().toString());
			inn.putExtra("code", progress.getRating());
			startNewActivity(inn);
			break;
		}
	}

	/**
	 * The coordinate post's result is ignored: both callbacks call gotoTel, so the dial always
	 * waits for the request to finish and then happens either way.
	 */
	private void makingACall() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userkey", "YOUR_USER_KEY");
		params.addQueryStringParameter("userid", config.getUid());
		params.addQueryStringParameter("mobile", config.gettel());
		params.addQueryStringParameter("latitude", config.getLat());
		params.addQueryStringParameter("longitude", config.getLong());

		httpUtils.send(HttpRequest.HttpMethod.POST, ServiceConfig.URL
				+ "interface.submitOnlineUserCoordinates.do", params,
				new RequestCallBack<Object>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						gotoTel();
					}

					@Override
					public void onSuccess(ResponseInfo<Object> result) {
						gotoTel();
					}

				});
	}

	/**
	 * Dials the raw hotline setting, not the trimmed form that initViews shows on screen.
	 */
	private void gotoTel() {
		if (config.gethottel().equals("")) {
			tel(Util.TELNUMBER);
		} else {
			tel(config.gethottel());
		}
	}

	/**
	 * An empty uid counts as not logged in. In that case the method starts LoginActivity as a side
	 * effect and returns false.
	 */
	private boolean isLonging() {
		if (config.getUid().equals("")) {
			Intent in = new Intent(this, LoginActivity.class);
			startNewActivity(in);
			return false;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open order dialog instead of leaving the screen, and the event is
		// consumed in both cases. Other keys return false, so they are not handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			} else {
				finishSelf();
			}
			return true;
		}
		return false;
	}

	/**
	 * 向服务器请求页面数据
	 */
	private void requestInfo() {
		// When offline, no progress is shown and the refresh spinner is stopped right away.
		if (!getNetStatement()) {
			Util.showMsg(this, "请确保网络通畅");
			scrollView.finishRefresh();
		} else {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("userkey", "YOUR_USER_KEY");
			params.addQueryStringParameter("userid", config.getUid());
			params.addQueryStringParameter("servicedepid", id);
			// Each callback below calls disMissProgress, so the progress indicator is paired with
			// every outcome.
			showProgress();
			httpUtils.send(HttpRequest.HttpMethod.POST, ServiceConfig.URL
					+ "interface.oneServiceDep.do", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							disMissProgress();
							Util.showFailedNetMsg(getApplicationContext());
							scrollView.finishRefresh();
						}

						@Override
						public void onSuccess(ResponseInfo<String> result) {
							try {
								// Stopping the refresh and progress before parsing means a
								// JSONException still leaves the screen usable.
								scrollView.finishRefresh();
								disMissProgress();
								JSONObject obj = new JSONObject(result.result);
								// Only resultcode "1" is treated as success; any other code shows
								// Util.showNullMsg.
								if (obj.getString("resultcode").equals("1")) {
									// Only the first element of "servicedep" is read.
									JSONObject o = obj.getJSONArray(
											"servicedep").getJSONObject(0);
									name.setText(o.getString("dep_sname"));
									// The double goes through a string on its way to a float; for
									// example, 4.5 becomes "4.5" and then 4.5f.
									progress.setRating(Float.parseFloat(""
											+ o.getDouble("dep_renqi")));
									location.setText(o.getString("dep_address"));
									String introduceStr = o
											.getString("dep_smemophone");
									// An empty introduction leaves whatever text the view already
									// shows; anything else is rendered as HTML.
									if (!introduceStr.equals("")) {
										introduce.setText(Html
												.fromHtml(introduceStr));
									}
									serviceTimes.setText("" + o.getString("dep_fuwucishu"));
									

									// The photo URL is a fixed prefix followed by the
									// "dep_picturephone" value. If the load fails, the options
									// supply defortimg.
									Util.imageLoader
											.displayImage(
													"http://interface.orgsite.example:9898/userfile/default/picture/"
															+ o.getString("dep_picturephone"),
													img,
													Util.getDisplayImageOptions(R.drawable.defortimg));
									la = o.getString("dep_bslat");
									lo = o.getString("dep_bslng");
									// If either coordinate is empty, the map is hidden and noMap
									// is shown. The null checks exist because onDestroy sets
									// mapView to null, so a response that arrives later skips the
									// map.
									if (lo.equals("") || la.equals("")) {
										if (mapView != null) {
											mapView.setVisibility(View.GONE);
											noMap.setVisibility(View.VISIBLE);
										}
									} else {
										if (mapView != null) {
											addLocationAndMoveTo(lo, la);
										}
									}
									JSONArray arr = obj
											.getJSONArray("servicetype");
									analyzeServiceType(arr);

									// 处理评论
									int j = Integer.parseInt(obj
											.getString("plamount"));
									if (j != 0) {
										commentLayout.setVisibility(View.VISIBLE);
										commentMore.setClickable(true);
										noComment.setVisibility(View.GONE);
									} else {
										commentLayout.setVisibility(View.GONE);
										commentMore.setClickable(false);
										noComment.setVisibility(View.VISIBLE);
									}
									commentTimes.setText("(" + j + ")");
									// This runs even when the count is zero; an empty array leaves
									// the comment views as they are.
									analyzeComment(obj.getJSONArray("plcontent"));
								} else {
									Util.showNullMsg(getApplicationContext());
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * Only the first comment in the array is shown; an empty array changes nothing.
	 */
	private void analyzeComment(JSONArray arr) throws JSONException {
		if (arr.length() != 0) {
			JSONObject obj = arr.getJSONObject(0);
			String imgUrl = "http://interface.orgsite.example:9898/userfile/default/picture/"
					+ obj.getString("evaluate_photophone");
			String name = obj.getString("evaluate_user");
			float code = (float) obj.getDouble("evaluate_scoring");
			// Keeps the text before the first space, so a value "D T" is shown as "D".
			String time = obj.getString("evaluate_adddate").split(" ")[0];
			String context = obj.getString("evaluate_content");
			String sex = obj.getString("evaluate_usersex");
			// A URL equal to the bare prefix means the photo field was empty. In that case a
			// default avatar is chosen: memberpic1 when the sex equals Util.sex[0], memberpic2
			// otherwise.
			if (imgUrl.equals("") || imgUrl.equals("http://interface.orgsite.example:9898/userfile/default/picture/")) {
				if (sex.equals(Util.sex[0])) {
					commentImg.setImageResource(R.drawable.memberpic1);
				} else {
					commentImg.setImageResource(R.drawable.memberpic2);
				}
			} else {
				Util.imageLoader.displayImage(imgUrl,
						commentImg, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String arg0, View arg1) {

							}

							@Override
							public void onLoadingFailed(String arg0, View arg1,
									FailReason arg2) {

							}

							@Override
							public void onLoadingComplete(String arg0,
									View arg1, Bitmap arg2) {
								// Once the image has loaded, it is replaced by the rounded-corner
								// version from Util.
								commentImg.setImageBitmap(Util
										.getRoundedCornerBitmap(arg2));
							}

							@Override
							public void onLoadingCancelled(String arg0,
									View arg1) {
							}
						});
			}
			// An empty nickname keeps whatever text the view already shows.
			if (!name.equals("")) {
				niceName.setText(name);
			}
			commentCode.setRating(code);
			commentTime.setText(time);
			commentContext.setText(context);
		}
	}

	/**
	 * Each servicetype entry is mapped by its name through Util.getServiceNum to its tile: 0..5
	 * as they are, 教育 (9) and 生活 (10) onto tiles 6 and 7; types without a tile are skipped.
	 * The count text is set even for zero, for example "0人". Only a count above zero enables the
	 * tile.
	 */
	private void analyzeServiceType(JSONArray arr) throws JSONException {
		for (int i = 0; i < arr.length(); i++) {
			JSONObject obj = arr.getJSONObject(i);
			int j = Util.getServiceNum(obj.getString("ht_sname"));
			if (j == 9 || j == 10) {
				j -= 3;
			} else if (j < 0 || j > 5) {
				continue;
			}
			int num = obj.getInt("ht_total");
			if (num > 0) {
				items[j].setClickable(true);
				items[j].setSelected(false);
			}
			nums[j].setText(num + "人");
		}
	}

	private void showOrderDialog() {

		// On the first call the dialog is created and shown, and then the inflated layout becomes
		// its content. Clearing both window flags lets its EditTexts take focus, and the input
		// mode asks for the soft keyboard.
		if (dialog == null) {
			dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			v = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.dialog_order, null);
			dialog.setContentView(v);
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		} else {
			dialog.show();
			orderName.setText("");
			orderAddress.setText("");
			orderTel.setText(config.gettel());
			orderAddress.setText(config.getaddress());
			return;
		}
		type = (Spinner) v.findViewById(R.id.dialogorder_type);
		orderName = (EditText) v.findViewById(R.id.dialogorder_name);
		orderTel = (EditText) v.findViewById(R.id.dialogorder_tel);
		orderAddress = (EditText) v.findViewById(R.id.dialogorder_address);
		man = (RadioButton) v.findViewById(R.id.dialogorder_man);
		orderTel.setText(config.gettel());
		orderAddress.setText(config.getaddress());
		v.findViewById(R.id.dialogorder_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
		v.findViewById(R.id.dialogorder_commit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						commit();
					}
				});
		// The spinner lists every Util.items entry. j ends at the last index whose id equals
		// typeid, and stays 0 when none match.
		data = new ArrayList<String>();
		int j = 0;
		for (int i = 0; i < Util.items.length; i++) {
			data.add(Util.items[i]);
			if (typeid.equals(Util.itemsId[i])) {
				j = i;
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getApplicationContext(), R.layout.simple_spinner_item, data);
		type.setAdapter(adapter);
		type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				orderTypeId = Util.itemsId[arg2];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		type.setSelection(j);
	}

	/**
	 * Checks the name, phone and address in that order and stops at the first empty field, showing
	 * its own message.
	 */
	private void commit() {
		if (orderName.getText().toString().equals("")) {
			Util.showMsg(getApplicationContext(), "请填写用户姓名");
			return;
		}
		if (orderTel.getText().toString().equals("")) {
			Util.showMsg(getApplicationContext(), "请填写联系电话");
			return;
		}
		if (orderAddress.getText().toString().equals("")) {
			Util.showMsg(getApplicationContext(), "请填写详细地址");
			return;
		}
		// With no network, the method returns before any progress is shown or any request is sent.
		if (!getNetStatement()) {
			Util.showMsg(this, "请确保网络通畅");
			disMissProgress();
			return;
		}
		RequestParams params = new RequestParams();
		// A ServiceConfig fetched locally here supplies the uid for the order.
		ServiceConfig config = ServiceConfig
				.getInstance(OrgInfo3Activity.this);
		params.addQueryStringParameter("userkey", "YOUR_USER_KEY");
		params.addQueryStringParameter("userid", config.getUid());
		params.addQueryStringParameter("servicetype", orderTypeId);
		params.addQueryStringParameter("username", orderName.getText()
				.toString().trim());
		// The man radio button decides the sex: checked sends Util.sexid[0], otherwise
		// Util.sexid[1].
		if (man.isChecked()) {
			sexId = Util.sexid[0];
		} else {
			sexId = Util.sexid[1];
		}
		params.addQueryStringParameter("usersex", sexId);
		params.addQueryStringParameter("usertel", orderTel.getText().toString());
		params.addQueryStringParameter("source", "YOUR_SOURCE_ID");
		params.addQueryStringParameter("useraddress",
				orderAddress.getText().toString().trim());

		showProgress();
		httpUtils.send(HttpRequest.HttpMethod.POST, ServiceConfig.getInstance(
				getApplicationContext()).URL
				+ "interface.submitServiceOrder.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						disMissProgress();
						Util.showMsg(getApplicationContext(), "提交失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						// Any server reply closes the dialog, whereas a network failure leaves it
						// open so the user can submit again.
						if (dialog != null) {
							dialog.dismiss();
						}
						JSONObject obj;
						try {
							disMissProgress();
							obj = new JSONObject(result.result);
							// resultcode "1" means the order was booked. Any other code, or a
							// reply that cannot be parsed, shows the failure message.
							if (obj.getString("resultcode").equals("1")) {
								Util.showMsg(getApplicationContext(), "预约成功");
							} else {
								Util.showMsg(getApplicationContext(), "预约失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.showMsg(getApplicationContext(), "预约失败");
						}
					}
				});
	}

	/**
	 * Takes longitude first, then latitude, and parses both strings to doubles for LatLng.
	 */
	private void addLocationAndMoveTo(String lng, String lat) {
		baiduMap = mapView.getMap();
		// Turns off all gestures and then turns zoom back on, so the user can zoom the map but
		// cannot pan or rotate it.
		baiduMap.getUiSettings().setAllGesturesEnabled(false);
		baiduMap.getUiSettings().setZoomGesturesEnabled(true);
		msu = MapStatusUpdateFactory.zoomTo(14.0f);
		baiduMap.setMapStatus(msu);
		LatLng latLng = new LatLng(Double.parseDouble(lat),
				Double.parseDouble(lng));
		BitmapDescriptor bda = BitmapDescriptorFactory
				.fromResource(R.drawable.location_icon2);
		// The marker icon is centered on the point through anchor 0.5 and 0.5, and zIndex 7 places
		// it above lower overlays.
		OverlayOptions ooC = new MarkerOptions().position(latLng).icon(bda)
				.perspective(false).anchor(0.5f, 0.5f).rotate(0).zIndex(7);
		Marker marker = (Marker) (baiduMap.addOverlay(ooC));
		// Centers on the marker at the same zoom of 14, first applied at once and then animated.
		msu = MapStatusUpdateFactory.newLatLngZoom(latLng, 14.0f);
		baiduMap.setMapStatus(msu);
		baiduMap.animateMapStatus(msu);
	}

	@Override
	protected void onPause() {
		// Forwards the activity's pause to the map view; onResume and onDestroy do the same.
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
		mapView.onDestroy();
		// Setting mapView to null lets late request callbacks detect the destroyed map. httpUtils
		// is cleared after its expired connections are closed.
		mapView = null;
		httpUtils.getHttpClient().getConnectionManager().closeExpiredConnections();
		httpUtils = null;
		super.onDestroy();
	}
}
