/*
 * Shows the detail page of one service organization, whose id arrives in the launching Intent, and
 * lets the user book or call it. onCreate binds the views, then requestInfo posts the id to the
 * server. The response fills in the name, rating, address, intro, photo and map marker, the staff
 * count on each of twelve service tiles, and the newest comment. Tiles that report staff open a
 * person list. The order button first checks login, then opens one reusable order dialog whose
 * commit posts an order. The call button posts the user's coordinates and then dials the hotline.
 * Pull-to-refresh repeats the same request.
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jalrifen.sddjcq.R;
import com.jalrifen.sddjcq.customview.PopDaohang;
import com.jalrifen.sddjcq.customview.RefreLinearLayoutView;
import com.jalrifen.sddjcq.customview.RefreLinearLayoutView.RefreshListener;
import com.jalrifen.sddjcq.util.ServiceConfig;
import com.jalrifen.sddjcq.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * config, httpUtils and the progress and navigation helpers used throughout are not declared here,
 * so they come from BaseActivity.
 */
public class OrgInfoActivity extends BaseActivity implements OnClickListener {

	private TextView name;
	private ImageView img;
	private TextView location;
	private TextView tel;
	private TextView telnum;
	private TextView serviceTimes;
	private RatingBar progress;
	/**
	 * items and nums are parallel arrays: slot k of each belongs to the same service type, and
	 * that slot matches Util.items[k] and Util.itemsId[k].
	 */
	private RelativeLayout[] items = new RelativeLayout[12];
	private TextView[] nums = new TextView[12];
	private TextView introduce;
	private String id = "";
	private String typeid = "";
	private TextView title;
	private TextView daohang;

	private LinearLayout commentLayout;
	private TextView commentTimes;
	private TextView commentMore;
	private ImageView commentImg;
	private TextView niceName;
	private RatingBar commentCode;
	private TextView commentTime;
	private TextView commentContext;
	private TextView noComment;

	private BaiduMap baiduMap;
	private MapView mapView;
	private MapStatusUpdate msu;
	private TextView noMap;

	/**
	 * la and lo hold the organization's latitude and longitude strings from the last successful
	 * response and are passed to the navigation popup.
	 */
	private String la = "";
	private String lo = "";
	private TextView cominfo_timesname;
	private TextView cominfo_times2;
	private TextView ci;

	private EditText orderName;
	private EditText orderTel;
	private EditText orderAddress;
	private RadioButton man;
	/**
	 * Overwritten in commit from the radio button before each order is sent, so this starting
	 * value only matters until the first commit.
	 */
	private String sexId = Util.sexid[1];
	/**
	 * dia is the result-message dialog and is rebuilt on every message; dialog is the order form,
	 * built once and reused.
	 */
	private AlertDialog dia;
	private AlertDialog dialog;
	private View v;
	private Spinner type;
	private List<String> data;
	/**
	 * Set only by the spinner's selection listener, so it stays null until a selection has been
	 * applied to the spinner.
	 */
	private String orderTypeId;

	private RefreLinearLayoutView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initMap must run before initDatas, because initDatas starts the request whose response
		// reads mapView and noMap.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orgainfo);
		initViews();
		initpb(this);
		initMap();
		initDatas();
	}

	/**
	 * Runs after initViews on purpose: setOnClickListener makes a view clickable, so the tiles
	 * must be switched off again here, after their listeners are attached. They stay disabled
	 * (non-clickable and shown as selected) until analyzeServiceType finds staff for them.
	 */
	private void initDatas() {
		id = getIntent().getStringExtra("id");
		typeid = getIntent().getStringExtra("typeid");
		for (int i = 0; i < items.length; i++) {
			items[i].setClickable(false);
			items[i].setSelected(true);
		}

		requestInfo();
	}

	private void initViews() {

		findViewById(R.id.cominfo_back).setOnClickListener(this);
		title = (TextView) findViewById(R.id.cominfo_title);

		name = (TextView) findViewById(R.id.cominfo_name);

		img = (ImageView) findViewById(R.id.cominfo_img);

		findViewById(R.id.cominfo_onlineorder).setOnClickListener(this);
		findViewById(R.id.cominfo_onlineorder2).setOnClickListener(this);

		telnum = (TextView) findViewById(R.id.cominfo_telnum);
		// The hotline text has three forms. Empty uses the built-in number. A value with spaces
		// shows its second space-separated token, so "A B" shows "B". Anything else drops its
		// first four characters, so "Tel:123" shows "123"; that branch needs at least four
		// characters.
		if (config.gethottel().equals("")) {
			telnum.setText(Util.TELNUMBER + "(统一服务热线)");
		} else if (config.gethottel().split(" ").length > 1) {
			telnum.setText(config.gethottel().split(" ")[1] + "(统一服务热线)");
		} else {
			telnum.setText(config.gethottel().substring(4, config.gethottel().length()) + "(统一服务热线)");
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
		items[6] = (RelativeLayout) findViewById(R.id.cominfo_cuiru);
		items[7] = (RelativeLayout) findViewById(R.id.cominfo_xiaoertuina);
		items[8] = (RelativeLayout) findViewById(R.id.cominfo_manyuefahan);
		items[9] = (RelativeLayout) findViewById(R.id.cominfo_education);
		items[10] = (RelativeLayout) findViewById(R.id.cominfo_life);
		items[11] = (RelativeLayout) findViewById(R.id.cominfo_qingdian);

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
		nums[8] = (TextView) findViewById(R.id.cominfo_num9);
		nums[9] = (TextView) findViewById(R.id.cominfo_num10);
		nums[10] = (TextView) findViewById(R.id.cominfo_num11);
		nums[11] = (TextView) findViewById(R.id.cominfo_num12);

		introduce = (TextView) findViewById(R.id.cominfo_introduce);

		commentLayout = (LinearLayout) findViewById(R.id.orginfo_commentlinea);
		commentTimes = (TextView) findViewById(R.id.orginfo_commentstimes);
		commentMore = (TextView) findViewById(R.id.orginfo_commentmore);
		commentMore.setOnClickListener(this);
		commentImg = (ImageView) findViewById(R.id.orginfo_commentimg);
		niceName = (TextView) findViewById(R.id.orginfo_nicename);
		daohang = (TextView) findViewById(R.id.daohang);
		daohang.setOnClickListener(this);
		daohang.setVisibility(View.GONE);
		commentCode = (RatingBar) findViewById(R.id.orginfo_code);
		commentTime = (TextView) findViewById(R.id.orginfo_time);
		commentContext = (TextView) findViewById(R.id.orginfo_comment);
		noComment = (TextView) findViewById(R.id.orgainfo_nocomment);

		cominfo_timesname = (TextView) findViewById(R.id.cominfo_timesname);
		cominfo_times2 = (TextView) findViewById(R.id.cominfo_times2);
		ci = (TextView) findViewById(R.id.ci);

		String typename = getIntent().getStringExtra("typename") + "";
		String times = getIntent().getStringExtra("times") + "";
		// The extra time-count row is shown only when the Intent supplied a non-empty typename.
		// Otherwise all three of its views are hidden.
		if (typename.length() > 0) {
			cominfo_timesname.setVisibility(View.VISIBLE);
			cominfo_times2.setVisibility(View.VISIBLE);
			ci.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.cominfo_timesname)).setText(typename + "：");
			((TextView) findViewById(R.id.cominfo_times2)).setText(times);
		} else {
			cominfo_timesname.setVisibility(View.GONE);
			cominfo_times2.setVisibility(View.GONE);
			ci.setVisibility(View.GONE);
		}

		initPullRefresh();
	}

	private void initMap() {
		mapView = (MapView) findViewById(R.id.orginfo_map);
		noMap = (TextView) findViewById(R.id.orginfo_nomapmessage);
	}

	private void initPullRefresh() {
		scrollView = (RefreLinearLayoutView) findViewById(R.id.refresh);
		// Pulling down repeats the full request. Every path through requestInfo calls
		// finishRefresh, which releases the pull gesture.
		scrollView.setRefreshListener(new RefreshListener() {
			@Override
			public void onRefresh(RefreLinearLayoutView view) {
				requestInfo();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cominfo_back:
			finishSelf();
			break;
		case R.id.cominfo_onlineorder:
			makingACall();
			break;
		case R.id.cominfo_onlineorder2:
			if (isLonging()) {
				showOrderDialog();
			}
			break;
		case R.id.daohang:
			new PopDaohang(this, "导航到" + name.getText().toString() + "？", la, lo, location.getText().toString()).showAtLocation(daohang,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		// The twelve tile cases differ only in the index k. Each one sends the org id, the type
		// label and type id at index k, the displayed org name, and the current rating as "code".
		// Tiles left non-clickable get no clicks, so only tiles with staff reach these cases.
		case R.id.cominfo_nursing:
			Intent intent = new Intent(this, PersonListActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("type", Util.items[0]);
			intent.putExtra("typeid", Util.itemsId[0]);
			intent.putExtra("name", name.getText().toString());
			intent.putExtra("code", progress.getRating());
			startNewActivity(intent);
			break;
		case R.id.cominfo_nurseingforchild:
			Intent intent2 = new Intent(this, PersonListActivity.class);
			intent2.putExtra("typeid", Util.itemsId[1]);
			intent2.putExtra("id", id);
			intent2.putExtra("type", Util.items[1]);
			intent2.putExtra("name", name.getText().toString());
			intent2.putExtra("code", progress.getRating());
			startNewActivity(intent2);
			break;
		case R.id.cominfo_nurseingforolder:
			Intent intent3 = new Intent(this, PersonListActivity.class);
			intent3.putExtra("typeid", Util.itemsId[2]);
			intent3.putExtra("id", id);
			intent3.putExtra("type", Util.items[2]);
			intent3.putExtra("name", name.getText().toString());
			intent3.putExtra("code", progress.getRating());
			startNewActivity(intent3);
			break;
		case R.id.cominfo_hourly:
			Intent intent4 = new Intent(this, PersonListActivity.class);
			intent4.putExtra("id", id);
			intent4.putExtra("type", Util.items[3]);
			intent4.putExtra("typeid", Util.itemsId[3]);
			intent4.putExtra("name", name.getText().toString());
			intent4.putExtra("code", progress.getRating());
			startNewActivity(intent4);
			break;
		case R.id.cominfo_cleaner:
			Intent intent5 = new Intent(this, PersonListActivity.class);
			intent5.putExtra("id", id);
			intent5.putExtra("type", Util.items[4]);
			intent5.putExtra("typeid", Util.itemsId[4]);
			intent5.putExtra("name", name.getText().toString());
			intent5.putExtra("code", progress.getRating());
			startNewActivity(intent5);
			break;
		case R.id.cominfo_nurse:
			Intent intent6 = new Intent(this, PersonListActivity.class);
			intent6.putExtra("id", id);
			intent6.putExtra("type", Util.items[5]);
			intent6.putExtra("typeid", Util.itemsId[5]);
			intent6.putExtra("name", name.getText().toString());
			intent6.putExtra("code", progress.getRating());
			startNewActivity(intent6);
			break;
		case R.id.cominfo_cuiru:
			Intent intent7 = new Intent(this, PersonListActivity.class);
			intent7.putExtra("id", id);
			intent7.putExtra("type", Util.items[6]);
			intent7.putExtra("typeid", Util.itemsId[6]);
			intent7.putExtra("name", name.getText().toString());
			intent7.putExtra("code", progress.getRating());
			startNewActivity(intent7);
			break;
		case R.id.cominfo_xiaoertuina:
			Intent intent8 = new Intent(this, PersonListActivity.class);
			intent8.putExtra("id", id);
			intent8.putExtra("type", Util.items[7]);
			intent8.putExtra("typeid", Util.itemsId[7]);
			intent8.putExtra("name", name.getText().toString());
			intent8.putExtra("code", progress.getRating());
			startNewActivity(intent8);
			break;
		case R.id.cominfo_manyuefahan:
			Intent intent9 = new Intent(this, PersonListActivity.class);
			intent9.putExtra("id", id);
			intent9.putExtra("type", Util.items[8]);
			intent9.putExtra("typeid", Util.itemsId[8]);
			intent9.putExtra("name", name.getText().toString());
			intent9.putExtra("code", progress.getRating());
			startNewActivity(intent9);
			break;
		case R.id.cominfo_education:
			Intent intent10 = new Intent(this, PersonListActivity.class);
			intent10.putExtra("id", id);
			intent10.putExtra("type", Util.items[9]);
			intent10.putExtra("typeid", Util.itemsId[9]);
			intent10.putExtra("name", name.getText().toString());
			intent10.putExtra("code", progress.getRating());
			startNewActivity(intent10);
			break;
		case R.id.cominfo_life:
			Intent intent11 = new Intent(this, PersonListActivity.class);
			intent11.putExtra("id", id);
			intent11.putExtra("type", Util.items[10]);
			intent11.putExtra("typeid", Util.itemsId[10]);
			intent11.putExtra("name", name.getText().toString());
			intent11.putExtra("code", progress.getRating());
			startNewActivity(intent11);
			break;
		case R.id.cominfo_qingdian:
			Intent intent12 = new Intent(this, PersonListActivity.class);
			intent12.putExtra("id", id);
			intent12.putExtra("type", Util.items[11]);
			intent12.putExtra("typeid", Util.itemsId[11]);
			intent12.putExtra("name", name.getText().toString());
			intent12.putExtra("code", progress.getRating());
			startNewActivity(intent12);
			break;
		case R.id.orginfo_commentmore:
			Intent intent13 = new Intent(this, CommentActivity.class);
			intent13.putExtra("orgid", id);
			intent13.putExtra("name", name.getText().toString());
			intent13.putExtra("code", progress.getRating());
			startNewActivity(intent13);
			break;
		default:
			break;
		}
	}

	/**
	 * The coordinate post is fire-and-forget: both callbacks go straight to gotoTel, so the call
	 * is placed whether or not the upload succeeds.
	 */
	private void makingACall() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userkey", "YOUR_USER_KEY");
		params.addQueryStringParameter("userid", config.getUid());
		params.addQueryStringParameter("mobile", config.gettel());
		params.addQueryStringParameter("latitude", config.getLat());
		params.addQueryStringParameter("longitude", config.getLong());
		httpUtils.send(HttpMethod.POST, ServiceConfig.URL + "interface.submitOnlineUserCoordinates.do", params, new RequestCallBack<Object>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				gotoTel();
			}

			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				gotoTel();
			}
		});
	}

	private void gotoTel() {
		// The dialled value is the raw hotline setting, not the shortened form shown in telnum by
		// initViews.
		if (config.gethottel().equals("")) {
			tel(Util.TELNUMBER);
		} else {
			tel(config.gethottel());
		}
	}

	/**
	 * Returns false and opens the login screen when no user id is stored. Callers must therefore
	 * skip their action on false rather than wait for login.
	 */
	private boolean isLonging() {
		boolean res = false;
		if (config.getUid().equals("")) {
			Intent intent = new Intent(this, LoginActivity.class);
			startNewActivity(intent);
		} else {
			res = true;
		}
		return res;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		// Back closes an open order dialog first and only finishes the activity when no dialog is
		// showing. Only the ACTION_DOWN of Back is consumed; every other key returns false.
		case KeyEvent.KEYCODE_BACK:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				} else {
					finishSelf();
				}
				result = true;
			}
			break;
		}
		return result;
	}

	private void requestInfo() {
		// When offline, finishRefresh must still be called, or a pull-to-refresh would stay stuck
		// in its refreshing state.
		if (!getNetStatement()) {
			Util.showMsg(this, "请确保网络通畅");
			scrollView.finishRefresh();
		} else {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("userkey", "YOUR_USER_KEY");
			params.addQueryStringParameter("userid", config.getUid());
			params.addQueryStringParameter("servicedepid", id);
			showProgress();
			httpUtils.send(HttpMethod.POST, ServiceConfig.URL + "interface.oneServiceDep.do", params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					disMissProgress();
					Util.showFailedNetMsg(getApplicationContext());
					scrollView.finishRefresh();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {

						// The refresh and progress indicators are stopped before parsing, so they
						// end even when the JSON below throws.
						scrollView.finishRefresh();
						disMissProgress();
						JSONObject obj = new JSONObject(responseInfo.result);
						if (obj.getString("resultcode").equals("1")) {

							// Only the first element of servicedep is used.
							JSONObject o = obj.getJSONArray("servicedep").getJSONObject(0);
							name.setText(o.getString("dep_sname"));
							// The double goes through a string to reach a float, e.g. 4.5 becomes
							// "4.5" and then 4.5f.
							progress.setRating(Float.parseFloat(o.getDouble("dep_renqi") + ""));
							location.setText(o.getString("dep_address"));
							String introduceStr = o.getString("dep_smemophone");
							// An empty intro leaves the previous text in place, so a refresh does
							// not blank an intro that was shown before.
							if (!introduceStr.equals("")) {
								introduce.setText(Html.fromHtml(introduceStr));
							}

							serviceTimes.setText(o.getString("dep_fuwucishu") + "");
							Util.imageLoader.displayImage("http://images.example:9898/userfile/default/picture/" + o.getString("dep_picturephone"),
									img, Util.getDisplayImageOptions(R.drawable.defortimg));

							la = o.getString("dep_bslat");
							lo = o.getString("dep_bslng");
							// If either coordinate is empty, the map is swapped for the no-map
							// message. The mapView null checks skip map work when a response
							// arrives after onDestroy has cleared mapView.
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

							JSONArray arr = obj.getJSONArray("servicetype");
							analyzeServiceType(arr);

							// plamount is the total comment count and drives the visibility. A
							// count of 0 hides the comment block and disables the "more" link; any
							// other count shows them. The count is shown in brackets, e.g. "(5)".
							int j = Integer.parseInt(obj.getString("plamount"));
							if (j == 0) {
								commentLayout.setVisibility(View.GONE);
								commentMore.setClickable(false);
								noComment.setVisibility(View.VISIBLE);
							} else {
								commentLayout.setVisibility(View.VISIBLE);
								commentMore.setClickable(true);
								noComment.setVisibility(View.GONE);
							}
							commentTimes.setText("(" + j + ")");
							analyzeComment(obj.getJSONArray("plcontent"));
						} else {
							// Any resultcode other than "1" leaves the views as they were and only
							// shows a message. On a JSONException, views filled before the failing
							// field keep their new values.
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
	 * Only the newest comment, index 0, is shown. An empty array leaves the comment views
	 * untouched.
	 */
	private void analyzeComment(JSONArray arr) throws JSONException {
		if (arr.length() != 0) {
			JSONObject obj = arr.getJSONObject(0);
			// Because the photo name is appended to a fixed prefix, an empty photo field produces
			// exactly that prefix. That is the case the check below treats as having no photo.
			String imgUrl = "http://images.example:9898/userfile/default/picture/" + obj.getString("evaluate_photophone");
			String name = obj.getString("evaluate_user");
			float code = (float) obj.getDouble("evaluate_scoring");
			// Keeps the text before the first space, so a value like "D T" shows only "D".
			String time = obj.getString("evaluate_adddate").split(" ")[0];
			String context = obj.getString("evaluate_content");
			String sex = obj.getString("evaluate_usersex");

			if (imgUrl.equals("") || imgUrl.equals("http://images.example:9898/userfile/default/picture/")) {
				// no photo uploaded: fall back to a default avatar by sex
				if (sex.equals(Util.sex[0])) {
					// A comment whose sex equals Util.sex[0] gets the first default picture; every
					// other value, empty included, gets the second.
					commentImg.setImageResource(R.drawable.memberpic1);
				} else {
					commentImg.setImageResource(R.drawable.memberpic2);
				}
			} else {
				Util.imageLoader.displayImage(imgUrl, commentImg, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
						// The loaded bitmap is replaced by a rounded copy, so the view shows a
						// rounded picture once loading completes.
						commentImg.setImageBitmap(Util.getRoundedCornerBitmap(bitmap));
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
			}

			// An empty user name keeps whatever niceName already shows.
			if (!name.equals("")) {
				niceName.setText(name);
			}
			commentCode.setRating(code);
			commentTime.setText(time);
			commentContext.setText(context);
		}
	}

	private void analyzeServiceType(JSONArray arr) throws JSONException {
		for (int i = 0; i < arr.length(); i++) {
			JSONObject obj = arr.getJSONObject(i);
			// Util.getServiceNum maps the type's name to a tile index, which must fall within 0 to
			// 11 for both arrays. Types not present in the array keep their disabled state and
			// their old count text.
			int j = Util.getServiceNum(obj.getString("ht_sname"));
			int num = obj.getInt("ht_total");
			// A tile is enabled only when its count is above zero, but its count label is written
			// either way, e.g. 0 gives "0人" on a still-disabled tile.
			if (num > 0) {
				items[j].setClickable(true);
				items[j].setSelected(false);
			}
			nums[j].setText(num + "人");
		}
	}

	/**
	 * The first call builds the form; later calls reuse it. On reuse the name is cleared and the
	 * phone and address are reset from config, while the spinner and the sex radio button keep
	 * their last values.
	 */
	private void showOrderDialog() {
		if (dialog == null) {

			dialog = new AlertDialog.Builder(this).create();
			// show() comes before setContentView because an AlertDialog builds its window content
			// when first shown, and setting the view afterwards replaces that content.
			dialog.show();

			v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_order, null);
			dialog.setContentView(v);
			// allow the EditTexts inside the AlertDialog to receive focus and the soft keyboard
			dialog.getWindow()
					.clearFlags(
							WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			type = (Spinner) v.findViewById(R.id.dialogorder_type);
			orderName = (EditText) v.findViewById(R.id.dialogorder_name);
			orderTel = (EditText) v.findViewById(R.id.dialogorder_tel);
			orderAddress = (EditText) v.findViewById(R.id.dialogorder_address);
			man = (RadioButton) v.findViewById(R.id.dialogorder_man);

			orderTel.setText(config.gettel());
			orderAddress.setText(config.getaddress());

			v.findViewById(R.id.dialogorder_cancel).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});

			v.findViewById(R.id.dialogorder_commit).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					commit();
				}
			});

			data = new ArrayList<String>();
			int j = 0;
			// The spinner offers all but the last two service types. It preselects the one whose
			// id equals the Intent's typeid, e.g. a match at itemsId[3] selects position 3. With
			// no match it selects position 0.
			for (int i = 0; i < Util.items.length - 2; i++) {
				data.add(Util.items[i]);
				if (typeid.equals(Util.itemsId[i])) {
					j = i;
				}
			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.simple_spinner_item, data);

			type.setAdapter(adapter);
			type.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
					// Position p in the spinner equals index p in Util.itemsId, because data was
					// filled in the same order from index 0.
					orderTypeId = Util.itemsId[position];
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}

			});
			type.setSelection(j);

		} else {
			dialog.show();
			orderName.setText("");
			orderAddress.setText("");
			orderTel.setText(config.gettel());
			orderAddress.setText(config.getaddress());
		}
	}

	private void commit() {
		// The fields are checked in order: name, then phone, then address. Only the first empty
		// one is reported, and nothing is sent.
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

		if (!getNetStatement()) {
			Util.showMsg(this, "请确保网络通畅");
			disMissProgress();
		} else {
			RequestParams params = new RequestParams();
			// This local config shadows the inherited field within commit and is read for the user
			// id.
			ServiceConfig config = ServiceConfig.getInstance(this);
			params.addQueryStringParameter("userkey", "YOUR_USER_KEY");
			params.addQueryStringParameter("userid", config.getUid());
			params.addQueryStringParameter("servicetype", orderTypeId);
			// The name and address are trimmed before sending; the phone is sent exactly as typed.
			params.addQueryStringParameter("username", orderName.getText().toString().trim());
			if (man.isChecked()) {
				sexId = Util.sexid[0];
			} else {
				sexId = Util.sexid[1];
			}
			params.addQueryStringParameter("usersex", sexId);
			params.addQueryStringParameter("usertel", orderTel.getText().toString());
			params.addQueryStringParameter("source", "YOUR_SOURCE_ID");
			params.addQueryStringParameter("useraddress", orderAddress.getText().toString().trim());
			showProgress();
			ServiceConfig.getInstance(getApplicationContext());
			httpUtils.send(HttpMethod.POST, ServiceConfig.URL + "interface.submitServiceOrder.do", params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					disMissProgress();
					showOrderMsg("很遗憾,订单提交失败了,请联系客服处理");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {

					// After any successful HTTP reply the form is closed, even if the server
					// rejects the order. On onFailure it stays open so the user can submit again.
					if (dialog != null) {
						dialog.dismiss();
					}

					try {
						disMissProgress();
						JSONObject obj = new JSONObject(responseInfo.result);
						if (obj.getString("resultcode").equals("1")) {
							showOrderMsg("恭喜您,订单提交成功,稍后工作人员会联系您,请耐心等待...");
						} else {
							showOrderMsg("很遗憾,订单提交失败了,请联系客服处理");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showOrderMsg("很遗憾,订单提交失败了,请联系客服处理");
					}
				}
			});

		}

	}

	/**
	 * The parameters are longitude then latitude, but LatLng takes latitude first, so they are
	 * swapped when building it. Both strings must parse as doubles.
	 */
	private void addLocationAndMoveTo(String lng, String lat) {

		baiduMap = mapView.getMap();
		// Disabling all gestures and then re-enabling zoom leaves pinch-zoom as the only gesture;
		// reversing these two lines would also turn zoom off.
		baiduMap.getUiSettings().setAllGesturesEnabled(false);
		baiduMap.getUiSettings().setZoomGesturesEnabled(true);

		msu = MapStatusUpdateFactory.zoomTo(14f);
		baiduMap.setMapStatus(msu);

		LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));

		BitmapDescriptor bda = BitmapDescriptorFactory.fromResource(R.drawable.location_icon2);

		// The marker is anchored at its centre and drawn with zIndex 7.
		OverlayOptions ooC = new MarkerOptions().position(latLng)
				.icon(bda).perspective(false).anchor(0.5f, 0.5f).rotate(0).zIndex(7);
		Marker marker = (Marker) baiduMap.addOverlay(ooC);

		// The map is zoomed to level 14 and centred on the marker, applied at once and then
		// animated.
		msu = MapStatusUpdateFactory.newLatLngZoom(latLng, 14f);
		baiduMap.setMapStatus(msu);
		baiduMap.animateMapStatus(msu);
	}

	@Override
	protected void onPause() {
		// The map view is told about each lifecycle change of the activity so it can pause and
		// resume its drawing.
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
		// Clearing mapView makes the null checks in requestInfo skip map work for responses that
		// arrive after destruction.
		mapView = null;
		httpUtils.getHttpClient().getConnectionManager().closeExpiredConnections();
		super.onDestroy();
	}

	/**
	 * A new dialog is built for every message, and show() again comes before setContentView. The
	 * two tabs indent the message text, and the button inside it closes the dialog.
	 */
	private void showOrderMsg(String str) {
		if (dia != null) {
			dia = null;
		}
		dia = new AlertDialog.Builder(this).create();
		dia.show();
		View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_commitorder, null);
		TextView tv = (TextView) v.findViewById(R.id.dialogtext);
		tv.setText("\t\t" + str);

		dia.setContentView(v);
		dia.findViewById(R.id.comment_commit).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				dia.dismiss();
			}
		});
	}

}
