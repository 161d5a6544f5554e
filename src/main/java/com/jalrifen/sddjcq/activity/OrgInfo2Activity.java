/*
 * Displays one service organization, chosen by the "id" intent extra, and lets the user act on it.
 * onCreate wires up the views and the map, then requestInfo posts the id to the oneServiceDep
 * endpoint. From the reply it fills in the name, rating, address, introduction, photo, service
 * count, first comment and a map marker; pull-to-refresh repeats the same request. The reply's
 * coordinates are kept in la and lo for the navigation popup. The hotline button first posts the
 * user's own coordinates and then dials, whether or not that post succeeds. The order button
 * requires a stored user id and opens a dialog, built once and then reused, whose fields are
 * posted to submitServiceOrder.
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
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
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
 * Clicks from the header, hotline, order, navigation and comment views all arrive at onClick, so
 * each view registered with this listener needs a case there.
 */
public class OrgInfo2Activity extends BaseActivity implements OnClickListener {

	private ImageView img, commentImg;
	private TextView title, name, telnum, location, serviceTimes, introduce,
			noComment, tel, daohang;
	private RatingBar progress;
	/**
	 * Both values come from the launching intent: id selects the organization for every request,
	 * and typeid picks the initial entry of the order dialog's spinner.
	 */
	private String id = "", typeid = "";
	private RefreLinearLayoutView scrollView;

	/**
	 * dialog, v and the order form views are created on the first showOrderDialog call and reused
	 * after that, so they stay null until then.
	 */
	private AlertDialog dialog;
	private View v;
	private Spinner type;
	private RadioButton man;
	private EditText orderName, orderTel, orderAddress;
	private BaiduMap baiduMap;
	private MapStatusUpdate msu;
	private List<String> data;

	private LinearLayout commentLayout;
	private TextView commentTimes, commentMore, niceName, commentTime,
			commentContext, noMap;
	private RatingBar commentCode;
	/**
	 * Set only by the spinner's selection listener, and sent as servicetype when an order is
	 * committed.
	 */
	private String orderTypeId;
	private MapView mapView;
	/**
	 * Latitude and longitude strings from the last successful reply; they stay empty until then
	 * and are handed to the navigation popup.
	 */
	private String la = "", lo = "";

	/**
	 * Sex code sent with an order; commit overwrites it on every submit, with index 0 for the man
	 * button and index 1 otherwise.
	 */
	private String sexId = Util.sexid[1];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orgainfo2);
		// Views are bound before initDatas because requestInfo touches scrollView right away, even
		// on its offline path, and the response handler writes into these views.
		initViews();
		initpb(this);
		initMap();
		initDatas();
	}

	private void initDatas() {
		id = getIntent().getStringExtra("id");
		typeid = getIntent().getStringExtra("typeid");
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
		initPullRefresh();
	}

	private void initMap() {
		mapView = (MapView) findViewById(R.id.orginfo_map);
		noMap = (TextView) findViewById(R.id.orginfo_nomapmessage);
	}

	private void initPullRefresh() {
		scrollView = (RefreLinearLayoutView) findViewById(R.id.refresh);
		scrollView
				.setRefreshListener(new RefreLinearLayoutView.RefreshListener() {
					@Override
					public void onRefresh(RefreLinearLayoutView view) {
						// A pull gesture reruns the full info request; the offline, failure and
						// success paths of requestInfo each end the refresh animation.
						requestInfo();
					}
				});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// The person-list cases differ only in the index into Util.items and Util.itemsId, from 0
		// for cominfo_nursing to 7 for cominfo_life. Each one passes the organization id, its
		// displayed name and its current rating.
		switch (v.getId()) {
		case R.id.cominfo_back:
			finishSelf();
			break;
		case R.id.cominfo_onlineorder:
			makingACall();
			break;
		case R.id.cominfo_onlineorder2:
			// Without a stored user id, isLonging opens the login screen instead and the dialog is
			// not shown.
			if (isLonging()) {
				showOrderDialog();
			}
			break;
		case R.id.daohang:
			// la and lo hold whatever the last reply gave, which is empty strings before any
			// successful load.
			new PopDaohang(this, "导航到" + name.getText().toString() + "？", la, lo,
					location.getText().toString()).showAtLocation(daohang,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.cominfo_nursing:
			intent = new Intent(this, PersonListActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("type", Util.items[0]);
			intent.putExtra("typeid", Util.itemsId[0]);
			intent.putExtra("name", name.getText().toString());
			intent.putExtra("code", progress.getRating());
			startNewActivity(intent);
			break;
		case R.id.cominfo_nurseingforchild:
			intent = new Intent(this, PersonListActivity.class);
			intent.putExtra("typeid", Util.itemsId[1]);
			intent.putExtra("id", id);
			intent.putExtra("type", Util.items[1]);
			intent.putExtra("name", name.getText().toString());
			intent.putExtra("code", progress.getRating());
			startNewActivity(intent);
			break;
		case R.id.cominfo_nurseingforolder:
			intent = new Intent(this, PersonListActivity.class);
			intent.putExtra("typeid", Util.itemsId[2]);
			intent.putExtra("id", id);
			intent.putExtra("type", Util.items[2]);
			intent.putExtra("name", name.getText().toString());
			intent.putExtra("code", progress.getRating());
			startNewActivity(intent);
			break;
		case R.id.cominfo_hourly:
			intent = new Intent(this, PersonListActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("type", Util.items[3]);
			intent.putExtra("typeid", Util.itemsId[3]);
			intent.putExtra("name", name.getText().toString());
			intent.putExtra("code", progress.getRating());
			startNewActivity(intent);
			break;
		case R.id.cominfo_cleaner:
			intent = new Intent(this, PersonListActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("type", Util.items[4]);
			intent.putExtra("typeid", Util.itemsId[4]);
			intent.putExtra("name", name.getText().toString());
			intent.putExtra("code", progress.getRating());
			startNewActivity(intent);
			break;
		case R.id.cominfo_nurse:
			intent = new Intent(this, PersonListActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("type", Util.items[5]);
			intent.putExtra("typeid", Util.itemsId[5]);
			intent.putExtra("name", name.getText().toString());
			intent.putExtra("code", progress.getRating());
			startNewActivity(intent);
			break;
		case R.id.cominfo_education:
			intent = new Intent(this, PersonListActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("type", Util.items[6]);
			intent.putExtra("typeid", Util.itemsId[6]);
			intent.putExtra("name", name.getText().toString());
			intent.putExtra("code", progress.getRating());
			startNewActivity(intent);
			break;
		case R.id.cominfo_life:
			intent = new Intent(this, PersonListActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("type", Util.items[7]);
			intent.putExtra("typeid", Util.itemsId[7]);
			intent.putExtra("name", name.getText().toString());
			intent.putExtra("code", progress.getRating());
			startNewActivity(intent);
			break;
		case R.id.orginfo_commentmore:
			// The comment screen receives the organization id under the key "orgid", along with
			// the name and rating for display.
			intent = new Intent(this, CommentActivity.class);
			intent.putExtra("orgid", id);
			intent.putExtra("name", name.getText().toString());
			intent.putExtra("code", progress.getRating());
			startNewActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Reports the user's stored id, phone number and coordinates before dialing. Both callbacks
	 * call gotoTel, so a failed report never blocks the call, and the reply body is ignored.
	 */
	private void makingACall() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userkey", "YOUR_USER_KEY");
		params.addQueryStringParameter("userid", config.getUid());
		params.addQueryStringParameter("mobile", config.gettel());
		params.addQueryStringParameter("latitude", config.getLat());
		params.addQueryStringParameter("longitude", config.getLong());
		httpUtils.send(HttpMethod.POST, ServiceConfig.URL
				+ "interface.submitOnlineUserCoordinates.do", params,
				new RequestCallBack<Object>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						gotoTel();
					}

					@Override
					public void onSuccess(ResponseInfo<Object> arg0) {
						gotoTel();
					}
				});
	}

	private void gotoTel() {
		// Unlike the header text, tel receives the full stored hotline string, not the shortened
		// token.
		if (config.gethottel().equals("")) {
			tel(Util.TELNUMBER);
		} else {
			tel(config.gethottel());
		}
	}

	/**
	 * 判断是否登录
	 */
	private boolean isLonging() {
		// An empty user id counts as logged out: LoginActivity is opened and false is returned, so
		// the caller skips its action.
		boolean b = true;
		if (config.getUid().equals("")) {
			Intent intent = new Intent(this, LoginActivity.class);
			startNewActivity(intent);
			b = false;
		}
		return b;
	}

	/**
	 * 请求网络，获得机构数据
	 */
	private void requestInfo() {
		// When offline, nothing is sent: a message is shown and the pull-to-refresh state is
		// closed so the header does not keep spinning.
		if (!getNetStatement()) {
			Util.showMsg(this, "请确保网络通畅");
			scrollView.finishRefresh();
			return;
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userkey", "YOUR_USER_KEY");
		params.addQueryStringParameter("userid", config.getUid());
		params.addQueryStringParameter("servicedepid", id);
		// The progress indicator is dismissed in both callbacks; on success this happens before
		// the JSON is parsed.
		showProgress();
		httpUtils.send(HttpMethod.POST, ServiceConfig.URL
				+ "interface.oneServiceDep.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						disMissProgress();
						Util.showFailedNetMsg(getApplicationContext());
						scrollView.finishRefresh();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							scrollView.finishRefresh();
							disMissProgress();
							JSONObject obj = new JSONObject(arg0.result);
							// Only resultcode "1" counts as success. Any other value shows the
							// generic empty-data message and leaves the views as they were.
							if (obj.getString("resultcode").equals("1")) {
								// Only the first element of the servicedep array is used.
								JSONObject info = obj.getJSONArray(
										"servicedep").getJSONObject(0);
								name.setText(info.getString("dep_sname"));
								// dep_renqi is read as a double and turned into a float through a
								// string, so 4.5 becomes "4.5" and then 4.5f.
								progress.setRating(Float.parseFloat(""
										+ info.getDouble("dep_renqi")));
								location.setText(info
										.getString("dep_address"));
								String str = info.getString("dep_smemophone");
								// An empty introduction leaves the previous text in place; any
								// other value is rendered as HTML.
								if (!str.equals(""))
									introduce.setText(Html.fromHtml(str));
								serviceTimes.setText(""
										+ info.getString("dep_fuwucishu"));
								// dep_picturephone is a file name appended to the server's picture
								// directory, and the default drawable is shown until loading
								// finishes.
								Util.imageLoader.displayImage(
										"http://interface.service.example:9898/userfile/default/picture/"
												+ info.getString("dep_picturephone"),
										img, Util.getDisplayImageOptions(R.drawable.defortimg)
										);
								la = info.getString("dep_bslat");
								lo = info.getString("dep_bslng");
								// If either coordinate is empty, the map is replaced by the no-map
								// message. The null checks cover a reply that arrives after
								// onDestroy has cleared mapView.
								if (lo.equals("") || la.equals("")) {
									if (mapView != null) {
										mapView.setVisibility(View.GONE);
										noMap.setVisibility(View.VISIBLE);
									}
								} else {
									if (mapView != null)
										addLocationAndMoveTo(lo, la);
								}
								// plamount is the total number of comments. Zero hides the comment
								// block and makes the more link unclickable; otherwise both are
								// restored. The count is shown in brackets either way, for example
								// "(3)".
								int commentsTime = Integer.parseInt(obj
										.getString("plamount"));
								if (commentsTime == 0) {
									commentLayout.setVisibility(View.GONE);
									commentMore.setClickable(false);
									noComment.setVisibility(View.VISIBLE);
								} else {
									commentLayout.setVisibility(View.VISIBLE);
									commentMore.setClickable(true);
									noComment.setVisibility(View.GONE);
								}
								commentTimes.setText("(" + commentsTime + ")");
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

	/**
	 * Fills the preview from the first comment only. An empty array returns early, leaving
	 * whatever the block already shows.
	 */
	private void analyzeComment(JSONArray jsonArray) throws JSONException {
		if (jsonArray.length() == 0)
			return;
		JSONObject obj = jsonArray.getJSONObject(0);
		String src = "http://interface.service.example:9898/userfile/default/picture/"
				+ obj.getString("evaluate_photophone");
		String username = obj.getString("evaluate_user");
		float code = (float) obj.getDouble("evaluate_scoring");
		// Keeps the text before the first space, so a timestamp with a date part and a time part
		// shows only the date part.
		String time = obj.getString("evaluate_adddate").split(" ")[0];
		String commentstr = obj.getString("evaluate_content");
		String sex = obj.getString("evaluate_usersex");

		// src always starts with the picture directory, so it equals that bare prefix exactly when
		// evaluate_photophone is empty. In that case no image is loaded and a default avatar is
		// chosen by sex.
		if (!src.equals("")
				&& !src.equals("http://interface.service.example:9898/userfile/default/picture/")) {
			Util.imageLoader.displayImage(src, commentImg,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// Once loading completes, the bitmap is shown with rounded corners via
							// Util.getRoundedCornerBitmap.
							commentImg.setImageBitmap(Util
									.getRoundedCornerBitmap(loadedImage));
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});
		} else {
			// A sex value equal to Util.sex[0] gets memberpic1; any other value, including an
			// empty one, gets memberpic2.
			if (sex.equals(Util.sex[0])) {
				commentImg.setImageResource(R.drawable.memberpic1);
			} else {
				commentImg.setImageResource(R.drawable.memberpic2);
			}
		}

		// An empty user name leaves the nickname view showing whatever it already had.
		if (!username.equals("")) {
			niceName.setText(username);
		}
		commentCode.setRating(code);
		commentTime.setText(time);
		commentContext.setText(commentstr);
	}

	private void analyzeServiceType(JSONArray jsonArray) throws JSONException {
	}

	/**
	 * 显示在线下单弹窗
	 */
	private void showOrderDialog() {
		// The dialog is built only on first use; later calls show it again and reset the form
		// fields.
		if (dialog == null) {
			dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			v = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.dialog_order, null);
			dialog.setContentView(v);
			// Clearing these window flags lets the EditTexts in the custom layout take focus and
			// raise the soft keyboard, which the next call asks to show.
			dialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			type = (Spinner) v.findViewById(R.id.dialogorder_type);
			orderName = (EditText) v.findViewById(R.id.dialogorder_name);
			orderTel = (EditText) v.findViewById(R.id.dialogorder_tel);
			orderAddress = (EditText) v.findViewById(R.id.dialogorder_address);
			man = (RadioButton) v.findViewById(R.id.dialogorder_man);
			// Phone and address are prefilled from stored settings; the name field starts empty.
			orderTel.setText(config.gettel());
			orderAddress.setText(config.getaddress());
			v.findViewById(R.id.dialogorder_cancel).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});
			v.findViewById(R.id.dialogorder_commit).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							commit();
						}
					});
			data = new ArrayList<String>();
			// po is the index whose Util.itemsId entry equals typeid, so the spinner opens on the
			// organization's own service type. With no match it stays 0, and if several entries
			// match, the last one wins.
			int po = 0;
			for (int i = 0; i < Util.items.length; i++) {
				data.add(Util.items[i]);
				if (typeid.equals(Util.itemsId[i])) {
					po = i;
				}
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					getApplicationContext(), R.layout.simple_spinner_item, data);
			type.setAdapter(adapter);
			type.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// position can index Util.itemsId directly because data was filled from
					// Util.items in the same order.
					orderTypeId = Util.itemsId[position];
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			// Selecting po triggers the listener, which sets orderTypeId to that entry's id.
			type.setSelection(po);
		} else {
			// On reuse, the spinner keeps its last selection, the name is cleared, and phone and
			// address are refilled from settings.
			dialog.show();
			orderName.setText("");
			orderAddress.setText("");
			orderTel.setText(config.gettel());
			orderAddress.setText(config.getaddress());
		}

	}

	/**
	 * Checks name, then phone, then address, and shows a message for the first empty one without
	 * sending anything; the order is posted only when all three are filled.
	 */
	private void commit() {
		if (!orderName.getText().toString().equals("")) {
			if (!orderTel.getText().toString().equals("")) {
				if (orderAddress.getText().toString().equals("")) {
					Util.showMsg(getApplicationContext(), "请填写详细地址");
				} else {

					if (!getNetStatement()) {
						Util.showMsg(this, "请确保网络通畅");
						disMissProgress();
						return;
					}
					RequestParams params = new RequestParams();
					// This local config hides the field of the same name for the rest of this
					// branch.
					ServiceConfig config = ServiceConfig
							.getInstance(OrgInfo2Activity.this);
					params.addQueryStringParameter("userkey", "YOUR_USER_KEY");
					params.addQueryStringParameter("userid", config.getUid());
					params.addQueryStringParameter("servicetype", orderTypeId);
					params.addQueryStringParameter("username", orderName
							.getText().toString().trim());
					if (man.isChecked()) {
						sexId = Util.sexid[0];
					} else {
						sexId = Util.sexid[1];
					}
					params.addQueryStringParameter("usersex", sexId);
					// Name and address are trimmed before sending, but the phone number is sent
					// exactly as typed.
					params.addQueryStringParameter("usertel", orderTel.getText()
							.toString());
					params.addQueryStringParameter("source", "YOUR_SOURCE_ID");
					params.addQueryStringParameter("useraddress", orderAddress
							.getText().toString().trim());
					showProgress();
					httpUtils.send(HttpMethod.POST, ServiceConfig.getInstance(
							getApplicationContext()).URL
							+ "interface.submitServiceOrder.do", params,
							new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException arg0,
										String arg1) {
									disMissProgress();
									Util.showMsg(getApplicationContext(),
											"提交失败");
								}

								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									// Any reply that reaches onSuccess closes the dialog, even
									// when resultcode is not "1"; a failed request leaves it open
									// so the user can retry.
									if (dialog != null)
										dialog.dismiss();
									try {
										disMissProgress();
										// A resultcode other than "1" and an unparsable body both
										// show the failure message.
										if (new JSONObject(arg0.result)
												.getString("resultcode").equals(
														"1")) {
											Util.showMsg(
													getApplicationContext(),
													"预约成功");
										} else {
											Util.showMsg(
													getApplicationContext(),
													"预约失败");
										}
									} catch (JSONException e) {
										e.printStackTrace();
										Util.showMsg(getApplicationContext(),
												"预约失败");
									}
								}
							});
				}
			} else {
				Util.showMsg(getApplicationContext(), "请填写联系电话");
			}
		} else {
			Util.showMsg(getApplicationContext(), "请填写用户姓名");
		}
	}

	/**
	 * Longitude comes first in the parameter list, but the LatLng is built latitude first from the
	 * same strings.
	 */
	private void addLocationAndMoveTo(String lon, String lat) {
		baiduMap = mapView.getMap();
		// All gestures are disabled and then only zoom is enabled again, so the user can zoom but
		// cannot pan or rotate.
		baiduMap.getUiSettings().setAllGesturesEnabled(false);
		baiduMap.getUiSettings().setZoomGesturesEnabled(true);
		msu = MapStatusUpdateFactory.zoomTo(14.0f);
		baiduMap.setMapStatus(msu);
		LatLng latlng = new LatLng(Double.parseDouble(lat),
				Double.parseDouble(lon));
		BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.location_icon2);
		// The marker is centered on the point, drawn flat and unrotated, at zIndex 7.
		OverlayOptions mCurrentMarkerOptions = new MarkerOptions()
				.position(latlng).icon(mCurrentMarker).perspective(false)
				.anchor(0.5f, 0.5f).rotate(0).zIndex(7);
		Marker mCurrentMarks = (Marker) (baiduMap
				.addOverlay(mCurrentMarkerOptions));
		// The map is centered on the marker at zoom level 14: the status is set immediately and
		// then animated to the same status.
		msu = MapStatusUpdateFactory.newLatLngZoom(latlng, 14.0f);
		baiduMap.setMapStatus(msu);
		baiduMap.animateMapStatus(msu);
	}

	@Override
	protected void onPause() {
		// The activity lifecycle calls are forwarded to the MapView, as the map SDK requires.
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
		// Clearing the field here is what the null checks in requestInfo's success handler rely on
		// when a reply arrives late.
		mapView = null;
		// Expired pooled connections of the shared HTTP client are closed before the reference is
		// dropped.
		httpUtils.getHttpClient().getConnectionManager()
				.closeExpiredConnections();
		httpUtils = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open order dialog and finishes the activity only when no dialog is
		// showing. The event is consumed in both cases; other keys return false without calling
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (dialog == null || !dialog.isShowing()) {
				finishSelf();
			} else {
				dialog.dismiss();
			}
			return true;
		} else {
			return false;
		}
	}

}
