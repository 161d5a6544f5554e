/*
 * Shows one service worker's profile, loaded by id from the server. Pull-to-refresh reloads it,
 * and the order button posts the user's coordinates before dialing a hotline. onCreate binds views
 * and then calls initDatas, which reads the intent extras and starts getDatas. On a "1" result
 * code, getDatas fills the text fields, rating, photo and comment count, then hands the comment
 * array to analyzeComment. The comments link opens CommentActivity with the worker id, the shown
 * name and the shown rating.
 */
package com.jalrifen.sddjcq.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalrifen.sddjcq.R;
import com.jalrifen.sddjcq.customview.RefreLinearLayoutView;
import com.jalrifen.sddjcq.util.ServiceConfig;
import com.jalrifen.sddjcq.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeopleInfoActivity extends BaseActivity implements View.OnClickListener{
private TextView title,name,age,location,minzu,education,experience,comName;
private RatingBar progress;
private TextView goodAt,workArea,pay,zhengShu;
private ImageView imgIcon;
/**
 * Each holds the matching intent extra from initDatas; id is sent as serviceuserid on every load
 * and passed on as peoid.
 */
private String id="",orgname="",typename="";
private BitmapUtils utils;
private LinearLayout commentLayout;
private TextView commentTimes,commentMore;
private TextView noComment;
private ImageView commentImg;
private TextView niceName,commentTime,commentContext;
private RatingBar commentCode;
private RefreLinearLayoutView scrollView;
/**
 * Read from the float extra "code", defaulting to 0 when absent.
 */
private float orgCode = 0;
private TextView type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peopleinfo);
		initViews();
		initpb(this);
		initDatas();
	}

	/**
	 * Must run before any load completes, because analyzeComment displays comment avatars through
	 * the utils field created here.
	 */
	private void initDatas() {
		utils = new BitmapUtils(this);
		Intent in = getIntent();
		id = in.getStringExtra("id");
		orgname = in.getStringExtra("orgname");
		orgCode = in.getFloatExtra("code", 0);
		// The raw typeid extra is mapped to a display name through Util.
		typename= Util.getServiceName(in.getStringExtra("typeid"));
		comName.setText(orgname);
		getDatas();
	}

	private void initViews() {
		findViewById(R.id.peopleinfo_back).setOnClickListener(this);
		findViewById(R.id.peopleinfo_onlineorder).setOnClickListener(this);
		title = (TextView) findViewById(R.id.peopleinfo_title);
		imgIcon = (ImageView) findViewById(R.id.peopleinfo_img);
		name = (TextView) findViewById(R.id.peopleinfo_name);
		age = (TextView) findViewById(R.id.peopleinfo_age);
		progress = (RatingBar) findViewById(R.id.peopleinfo_progress);
		location = (TextView) findViewById(R.id.peopleinfo_location);
		minzu = (TextView) findViewById(R.id.peopleinfo_minzu);
		education = (TextView) findViewById(R.id.peopleinfo_education);
		experience = (TextView) findViewById(R.id.peopleinfo_jingyan);
		comName = (TextView) findViewById(R.id.peopleinfo_comname);
		type = (TextView) findViewById(R.id.peopleinfo_type);
		goodAt = (TextView) findViewById(R.id.peopleinfo_shanchang);
		workArea = (TextView) findViewById(R.id.peopleinfo_workarea);
		pay = (TextView) findViewById(R.id.peopleinfo_pay);
		zhengShu = (TextView) findViewById(R.id.peopleinfo_zhengshu);
		commentLayout = (LinearLayout) findViewById(R.id.peoinfo_commentlinear);
		commentTimes = (TextView) findViewById(R.id.peoinfo_commentstimes);
		commentMore = (TextView) findViewById(R.id.peoinfo_commentmore);
		commentMore.setOnClickListener(this);
		commentImg = (ImageView) findViewById(R.id.peoinfo_commentimg);
		niceName = (TextView) findViewById(R.id.peoinfo_nicename);
		commentCode = (RatingBar) findViewById(R.id.peoinfo_code);
		commentTime = (TextView) findViewById(R.id.peoinfo_time);
		commentContext = (TextView) findViewById(R.id.peoinfo_comment);
		noComment = (TextView) findViewById(R.id.peoinfo_nocomment);
		initPullRefresh();
	}

	/**
	 * Each pull calls getDatas, which ends the refresh itself on the no-network, failure and
	 * success paths.
	 */
	private void initPullRefresh() {
		scrollView = (RefreLinearLayoutView) findViewById(R.id.refresh);
		scrollView.setRefreshListener(new RefreLinearLayoutView.RefreshListener() {
			@Override
			public void onRefresh(RefreLinearLayoutView view) {
				getDatas();
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.peopleinfo_back:
			finishSelf();
			break;
		case R.id.peopleinfo_onlineorder:
			makingACall();
			break;
		// The name and rating are read from the views, so they reflect the last successful load.
		case R.id.peoinfo_commentmore:
			Intent inn = new Intent(this,CommentActivity.class);
			inn.putExtra("peoid", id);
			inn.putExtra("name", name.getText().toString());
			inn.putExtra("code", progress.getRating());
			startNewActivity(inn);
			break;
			}
		}

	private void makingACall() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userkey", "YOUR_USER_KEY");
		params.addQueryStringParameter("userid", config.getUid());
		params.addQueryStringParameter("mobile", config.gettel());
		params.addQueryStringParameter("latitude", config.getLat());
		params.addQueryStringParameter("longitude",config.getLong());
		// Both callbacks call gotoTel, so the phone dialer opens whether or not the coordinate
		// upload succeeds.
		httpUtils.send(HttpRequest.HttpMethod.POST, ServiceConfig.URL+"interface.submitOnlineUserCoordinates.do", params, new RequestCallBack<Object>() {
			@Override
			public void onFailure(HttpException exception, String arg1) {
				gotoTel();
			}

			@Override
			public void onSuccess(ResponseInfo<Object> arg0) {gotoTel();}
		});
	}
	/**
	 * An empty stored hotline falls back to the constant Util.TELNUMBER.
	 */
	private void gotoTel() {
		if(config.gethottel().equals("")){
			tel(Util.TELNUMBER);
		}else{
			tel(config.gethottel());
		}
	}

	/**
	 * Returns false and opens LoginActivity when no user id is stored; otherwise it returns true
	 * without side effects.
	 */
	private boolean isLonging() {
		boolean is = true;
		if(config.getUid().equals("")){
			Intent in = new Intent(this,LoginActivity.class);
			startNewActivity(in);
			is = false;
		}
		return is;
	}
	/**
	 * Consumes every back-key press, so the activity never falls through to the default back
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isExit = false;
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
			// While the inherited view v is visible, back only dismisses the progress display and
			// the page stays open.
			if(v!=null&&v.getVisibility()==View.VISIBLE){
				disMissProgress();
			}else {
				finishSelf();
			}
			isExit = true;
		}
		return isExit;
	}
	private void getDatas() {
		// Without a network, the pending pull-to-refresh must still be finished, or the refresh
		// indicator would stay active.
		if(!getNetStatement()){
			Util.showMsg(this, Util.NET_FAILMSG);
			scrollView.finishRefresh();
			return;
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userkey", "YOUR_USER_KEY");
		params.addQueryStringParameter("userid", config.getUid());
		params.addQueryStringParameter("serviceuserid", id);
		// The progress display opened here is dismissed in both callbacks, before any parsing.
		showProgress();
		httpUtils.send(HttpRequest.HttpMethod.POST, ServiceConfig.URL+"interface.oneServiceUser.do", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				disMissProgress();
				scrollView.finishRefresh();
				Util.showFailedNetMsg(getApplicationContext());
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				System.out.println(getRequestUrl()+"====="+arg0.result);
				try {
					disMissProgress();
					scrollView.finishRefresh();
					JSONObject obj = new JSONObject(arg0.result);
					// Any result code other than "1" shows the empty-result message and leaves the
					// current views unchanged.
					if(obj.getString("resultcode").equals("1")){
						// Only the first element of the serviceuser array is shown.
						JSONObject info = obj.getJSONArray("serviceuser").getJSONObject(0);
						name.setText(info.getString("serviceuser_sname"));
						age.setText(info.getString("serviceuser_age")+"岁 ");
						location.setText("籍贯："+info.getString("serviceuser_provinceid"));
						minzu.setText(info.getString("serviceuser_nation"));
						education.setText(info.getString("serviceuser_studylevel"));
						experience.setText("从业经验："+info.getString("serviceuser_experience"));
						progress.setRating((float)info.getDouble("serviceuser_manyidu"));
						goodAt.setText(info.getString("serviceuser_serviceitem"));
						workArea.setText(info.getString("serviceuser_servicearea"));
						pay.setText(info.getString("serviceuser_salary2"));
						// Certificates come as one semicolon-separated string, for example "A;B;C"
						// gives three entries.
						String certificates[] = info.getString("serviceuser_certificate").split(";");
						String zs = "";
							// break onto a new line once the measured text is wider than the view
							int tvLength = zhengShu.getWidth();
							Paint paint = new Paint();
							// Text size 14 is passed to the Paint in pixels, so the measure is an
							// estimate of the view's real text width.
							paint.setTextSize(14);
							for(int i=0;i<certificates.length;i++){
								String test;
								if(i==0){
									test = zs+certificates[i];
								}else{
									test = zs+"\t\t"+certificates[i];
								}
								// The whole accumulated string, not only the current line, is
								// measured against the width. For "A;B", if "\t\tB" appended to
								// "\t\tA" measures wider, zs becomes "\t\tA\t\t\nB". When the view
								// has not been laid out yet its width is 0, so every certificate
								// starts a new line.
								if(paint.measureText(test)>tvLength){
									zs = zs + "\t\t\n"+certificates[i];
								}else{
									zs = zs + "\t\t"+certificates[i];
								}
							}
						zhengShu.setText(zs);
						BitmapDisplayConfig conf = new BitmapDisplayConfig();
						conf.setLoadFailedDrawable(getResources().getDrawable(R.drawable.memberpic2));
						// A fresh BitmapUtils is built from the application context for the
						// avatar, separate from the utils field used for comments.
						BitmapUtils utils = new BitmapUtils(getApplicationContext());
						utils.display(imgIcon, "http://images.service.example:9898/userfile/default/picture/"+info.getString("serviceuser_photophone"),conf,new BitmapLoadCallBack<View>(){
							@Override
							public void onLoadCompleted(View arg0,String arg1, Bitmap arg2,BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
								// On success the loaded bitmap is replaced by a rounded version;
								// on failure the memberpic2 drawable is set directly.
								imgIcon.setImageBitmap(Util.getRoundBitmap(arg2));
							}

							@Override
							public void onLoadFailed(View arg0, String arg1,
									Drawable arg2) {
								imgIcon.setImageResource(R.drawable.memberpic2);
							}
						});
						// A count of 0 hides the comment block, shows the no-comment text and
						// makes the more link unclickable; any other count reverses all three.
						int count = Integer.parseInt(obj.getString("plamount"));
						if(count==0){
							commentLayout.setVisibility(View.GONE);
							commentMore.setClickable(false);
							noComment.setVisibility(View.VISIBLE);
						}else{
							commentLayout.setVisibility(View.VISIBLE);
							commentMore.setClickable(true);
							noComment.setVisibility(View.GONE);
						}
						// The count is shown in parentheses, for example 5 becomes "(5)".
						commentTimes.setText("("+count+")");
						analyzeComment(obj.getJSONArray("plcontent"));
					}else{
						Util.showNullMsg(getApplicationContext());
					}
				} catch (JSONException e) {e.printStackTrace();}
			}
		});
	}
	/**
	 * Fills the single comment preview from the first array element only; an empty array returns
	 * early and leaves the preview as it was.
	 */
	private void analyzeComment(JSONArray arr) throws JSONException {
		if(arr.length()==0){
			return;
		}else{
		JSONObject obj = arr.getJSONObject(0);
		String imgUrl = "http://images.service.example:9898/userfile/default/picture/"+obj.getString("evaluate_photophone");
		String name = obj.getString("evaluate_user");
		float code = (float)obj.getDouble("evaluate_scoring");
		// Only the part before the first space is kept, so a value "X Y" shows as "X".
		String time = obj.getString("evaluate_adddate").split(" ")[0];
		String context = obj.getString("evaluate_content");
		String sex = obj.getString("evaluate_usersex");
		// The base URL is always prepended, so this matches when evaluate_photophone is empty. The
		// avatar then comes from sex: memberpic1 for Util.sex[0] and memberpic2 for anything else.
		if(imgUrl.equals("")||imgUrl.equals("http://images.service.example:9898/userfile/default/picture/")){
			if(sex.equals(Util.sex[0])){
				commentImg.setImageResource(R.drawable.memberpic1);
			}else{
				commentImg.setImageResource(R.drawable.memberpic2);
			}
		}else{
			// Loaded images get rounded corners; a failed load leaves the view unchanged because
			// onLoadFailed is empty.
			utils.display(commentImg, imgUrl, new BitmapLoadCallBack<View>(){
				@Override
				public void onLoadCompleted(View arg0, String arg1,Bitmap arg2, BitmapDisplayConfig arg3,BitmapLoadFrom arg4) {
					commentImg.setImageBitmap(Util.getRoundedCornerBitmap(arg2));
				}

				@Override
				public void onLoadFailed(View arg0, String arg1, Drawable arg2) {}});
		}
		// An empty user name keeps whatever nickname text the view already had.
		if(!name.equals("")){
			niceName.setText(name);
		}
		commentCode.setRating(code);
		commentTime.setText(time);
		commentContext.setText(context);
		}
	}
}
