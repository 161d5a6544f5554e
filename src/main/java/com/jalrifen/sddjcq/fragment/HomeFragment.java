/*
 * Builds the home screen and fills it from the server. onCreateView picks a margin from screen
 * density and width. Then initViews wires the slideshow, the star-worker strip, the shortcut
 * images and the click targets, and addItemView1 lays out the category grid in rows of four. Once
 * the activity exists, onActivityCreated registers for city changes and calls requestPictures,
 * which pull-to-refresh and citychoose also run. Its response replaces the banner list, notice
 * text, hotline, map setting and star-worker list, and click handlers turn a category index into a
 * "type" extra for one of three organization list activities.
 */
package com.jalrifen.sddjcq.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalrifen.sddjcq.R;
import com.jalrifen.sddjcq.activity.BrowerActivity;
import com.jalrifen.sddjcq.activity.HomeMoreRenYuanActivity;
import com.jalrifen.sddjcq.activity.MainActivity;
import com.jalrifen.sddjcq.activity.OrganizationListActivity;
import com.jalrifen.sddjcq.activity.OrganizationListActivity2;
import com.jalrifen.sddjcq.activity.OrganizationListActivity3;
import com.jalrifen.sddjcq.bean.CityBean;
import com.jalrifen.sddjcq.bean.ImgBean;
import com.jalrifen.sddjcq.bean.JSONHomeRenYuanBean;
import com.jalrifen.sddjcq.bean.MyJson;
import com.jalrifen.sddjcq.customview.SlideShowView;
import com.jalrifen.sddjcq.customview.SlideStartView;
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

/**
 * 主页面
 */
@SuppressLint("ResourceAsColor")
public class HomeFragment extends BaseFragment implements View.OnClickListener,
		SlideShowView.OnItemViewClick, SwipyRefreshLayout.OnRefreshListener, MainActivity.CityclickListener {

	private List<ImgBean> datas;
	private SlideShowView slide_showview;

	private String[] TYPE_ITEM_NAME = { "月嫂", "育婴师", "护理", "钟点工", "保洁", "保姆" };
	private int[] TYPE_ITEM_ICON = { R.drawable.btnyuesao,
			R.drawable.btnyuersao, R.drawable.btnlaorenhuli,
			R.drawable.btnzhongdiangong, R.drawable.btnbaojie,
			R.drawable.btnbaomu };
	/**
	 * Paired by index with TYPE_ITEM_ICON1, so both arrays must keep the same length and order;
	 * addItemView1 draws one cell per name, and the index becomes the "type" extra.
	 */
	private String[] TYPE_ITEM_NAME1 = { "月嫂", "育婴师", "护理", "钟点工", "保洁", "保姆",
			"催乳", "小儿推拿", "满月发汗", "教育", "生活","庆典服务" };
	private int[] TYPE_ITEM_ICON1 = { R.drawable.btnyuesao,
			R.drawable.btnyuersao, R.drawable.btnlaorenhuli,
			R.drawable.btnzhongdiangong, R.drawable.btnbaojie,
			R.drawable.btnbaomu, R.drawable.homebut7, R.drawable.homebut8,
			R.drawable.homebut9, R.drawable.homebut10, R.drawable.homebut11 ,R.drawable.homebut12};
	/**
	 * Cells per row of the category grid built in addItemView1.
	 */
	private final int LENGTH = 4;
	private TextView scrollText;
	private LinearLayout otheritem, home_start_ll;
	private TextView home_yijianhujiao;
	private RelativeLayout home_jiaoyu, home_shenghuo;
	private LinearLayout home_type_ll;
	private SwipyRefreshLayout refresh;
	private ImageView home_yuyue_img,home_kefu_img;
	private SlideStartView home_start_view;
	private TextView home_startperson_name,start_more,renyuannone;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// ac and config are set first because initViews and every request use them; the cast
		// requires the host activity to be MainActivity.
		ac = ((MainActivity) getActivity());
		config = ServiceConfig.getInstance(ac);

		View view = inflater.inflate(R.layout.fragment_home, container, false);
		scale = Util.getScale(ac);
		screenwidth = Util.getScreenWidth(ac);
		// Margin unit, later multiplied by scale: a scale above 2.0 gives 10; otherwise a screen
		// wider than 540 px gives 9 and a narrower one gives 8, so every branch replaces the
		// field's default of 7.
		if (scale > 2.0f) {
			margin = 10;
		} else {
			if (screenwidth > 540) {
				margin = 9;
			} else {
				margin = 8;
			}
		}
		// initViews must run first, because addItemView1 adds its rows to home_type_ll, which
		// initViews looks up.
		initViews(view);
		addItemView1(inflater);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registers for city changes so that citychoose reloads, then starts the first load;
		// requestPictures touches views found in initViews, which has run by now.
		ac.setCityListener(this);
		requestPictures();
	}

	private float scale = 1.5f;
	private int screenwidth = 540;// 屏幕宽度

	private int margin = 7;

	/**
	 * A quarter of the screen after removing 2·margin·scale, minus another 2·margin·scale; e.g.
	 * 1080 px, margin 10 and scale 3 give (1080 − 60) / 4 − 60 = 195.
	 */
	private int getStartViewWidth() {
		int width = (int) (((Util.getScreenWidth(ac) - 2 * margin * scale) / 4) - 2
				* margin * scale);
		return width;
	}

	private ServiceConfig config;

	/**
	 * 初始化界面
	 * 
	 * @param view
	 */
	@SuppressWarnings("deprecation")
	private void initViews(View view) {

		refresh = (SwipyRefreshLayout) view.findViewById(R.id.home_refresh);
		refresh.setOnRefreshListener(this);
		slide_showview = (SlideShowView) view
				.findViewById(R.id.slide_showview);
		// The slideshow height keeps a 640:180 ratio to screen width, e.g. 1080 px wide gives 1080
		// * 180 / 640 = 303 after integer division, and it is stored in a static field of
		// MyApplication.
		MyApplication.HOME_SLIDEVIEW_HEIGHT =Util.getScreenWidth(getActivity())*180/640;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,MyApplication.HOME_SLIDEVIEW_HEIGHT);
		slide_showview.setLayoutParams(params);
		slide_showview.setListener(this);

		home_start_ll = (LinearLayout) view.findViewById(R.id.home_start_ll);
		home_start_view = (SlideStartView) view.findViewById(R.id.home_start_view);
		home_startperson_name = (TextView) view.findViewById(R.id.home_startperson_name);
		start_more = (TextView) view.findViewById(R.id.start_more);
		
		
		
		home_jiaoyu = (RelativeLayout) view.findViewById(R.id.home_jiaoyu);
		home_shenghuo = (RelativeLayout) view.findViewById(R.id.home_shenghuo);

		home_type_ll = (LinearLayout) view.findViewById(R.id.home_type_ll);

		/** 滚动通知 **/
		scrollText = (TextView) view.findViewById(R.id.home_scrolltext);
		otheritem = (LinearLayout) view.findViewById(R.id.otheritem);
		home_yijianhujiao = (TextView) view.findViewById(R.id.home_yijianhujiao);
		home_yijianhujiao.setOnClickListener(this);
		otheritem.setVisibility(View.GONE);
		home_yuyue_img = (ImageView) view.findViewById(R.id.home_yuyue_img);
		home_kefu_img = (ImageView) view.findViewById(R.id.home_kefu_img);
		renyuannone = (TextView) view.findViewById(R.id.renyuannone);
		// INVISIBLE rather than GONE keeps its space until a response decides whether the
		// placeholder or the star-worker view shows.
		renyuannone.setVisibility(android.view.View.INVISIBLE);
		// Three columns across the width minus 10 dp, each minus 10 dp, plus 88 dp for the height;
		// if 10 dp is 30 px on a 1080 px screen, the width is (1080 − 30) / 3 − 30 = 320 and the
		// height is 320 + 264 = 584.
		int iswidth = (Util.getScreenWidth(getActivity())-Util.dip2px(getActivity(), 10))/3-Util.dip2px(getActivity(), 10);
		int isheight = iswidth+Util.dip2px(getActivity(), 88);
		LinearLayout.LayoutParams paramsv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,isheight);
		renyuannone.setLayoutParams(paramsv);
		// The same params go to the placeholder and to the star-worker view, so swapping their
		// visibility keeps the section height steady.
		home_start_view.setLayoutParams(paramsv);
		home_start_view.setPadding(Util.dip2px(getActivity(), 5), Util.dip2px(getActivity(), 10), Util.dip2px(getActivity(), 5), 0);

		home_jiaoyu.setOnClickListener(this);
		home_shenghuo.setOnClickListener(this);
		start_more.setOnClickListener(this);
		// 初始化图片
		datas = new ArrayList<ImgBean>();
		
		slide_showview.setImgUrl(datas);
		
        Drawable drawable = getResources().getDrawable(R.drawable.mingxing);  
        // 这一步必须要做,否则不会显示
        drawable.setBounds(0, 0,Util.dip2px(getActivity(), 19),Util.dip2px(getActivity(), 23));  
        home_startperson_name.setCompoundDrawables(drawable, null, null, null);  
       
        // The shortcut images sit bottom-right and scale from a quarter of the screen: on 1080 px,
        // kefuwidth is 270, the service image is 250 × 250 and the booking image is 270 * 29 / 44
        // = 177 wide by 270 high.
        int kefuwidth = screenwidth/4;
        RelativeLayout.LayoutParams paramsimg = new RelativeLayout.LayoutParams(kefuwidth-20, kefuwidth-20);
        paramsimg.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramsimg.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        home_kefu_img.setLayoutParams(paramsimg);
        
        RelativeLayout.LayoutParams paramsimg1 = new RelativeLayout.LayoutParams(kefuwidth*29/44,kefuwidth);
        paramsimg1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramsimg1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        home_yuyue_img.setLayoutParams(paramsimg1);
        home_yuyue_img.setOnClickListener(this);
	}

	
	/**
	 *  首页 具体 事件
	 */
	@Override
	public void onClick(View v) {
		// The education and life types 9 and 10 match the grid indices that lead to the same
		// activities in addItemView1.
		switch (v.getId()) {
		case R.id.home_jiaoyu://教育报名
			 ac.startNewActivity(new Intent(ac,OrganizationListActivity2.class).putExtra("type", 9));
			break;
		case R.id.home_shenghuo:
			ac.startNewActivity(new Intent(ac,OrganizationListActivity3.class).putExtra("type", 10));
			break;
		case R.id.home_yijianhujiao:// 一键 呼叫
			ac.makingACall();
			break;
		case R.id.start_more:
			ac.startNewActivity(new Intent(ac,HomeMoreRenYuanActivity.class));
			break;
		case R.id.home_yuyue_img:// 在线预约
			ac.startNewActivity(new Intent(ac,OrderActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Raw list that MyJson fills from the "starwork" field and that is handed to home_start_view;
	 * requestPictures clears it before each parse so refreshes do not add up.
	 */
	List list_renyuan = new ArrayList();

	/**
	 * 生成item视图2
	 */
	private void addItemView1(LayoutInflater inflater) {
		// The icon side is a quarter of the width after 2·margin·scale, minus 4·margin·scale; at
		// 1080 px, margin 10 and scale 3 that is 255 − 120 = 135 px, with a 30 px top margin.
		int width = (int) (((Util.getScreenWidth(ac) - 2 * margin * scale) / 4) - 4
				* margin * scale);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				width, width);
		LinearLayout.LayoutParams paramsll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		// params is shared by every icon, so this margin applies to all cells.
		params.setMargins(0, (int) (margin * scale), 0, 0);
		// 行数，每行 LENGTH 个
		int count = (TYPE_ITEM_NAME1.length % LENGTH > 0 ? 1 : 0)
				+ (TYPE_ITEM_NAME1.length / LENGTH);
		// The row count is the ceiling of names / LENGTH: 12 names give 3 rows, and 13 would give
		// 3 + 1 = 4.
		for (int i = 0; i < count; i++) {
			LinearLayout mLinearlayout = new LinearLayout(ac);
			home_type_ll.addView(mLinearlayout);
			for (int m = 0; m < LENGTH; ++m) {
				View mView;
				// Cells past the last name get an empty item so every row still has LENGTH cells;
				// with weight 1, each cell takes an equal share of the row.
				if (i * LENGTH + m < TYPE_ITEM_NAME1.length) {
					mView = inflater.inflate(R.layout.activity_home_type_item,
							null);
					final ImageView img = (ImageView) mView
							.findViewById(R.id.home_type_item_img);
					// The view id encodes the array index, and the listener below recovers it by
					// subtracting the same base, so both constants must match.
					img.setId(852321 + i * LENGTH + m);
					TextView tv = (TextView) mView
							.findViewById(R.id.home_type_item_tv);
					tv.setText(TYPE_ITEM_NAME1[i * LENGTH + m]);
					img.setBackgroundResource(TYPE_ITEM_ICON1[i * LENGTH + m]);
					img.setLayoutParams(params);
					mLinearlayout.addView(mView, paramsll);
					img.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							int index = v.getId() - 852321;
							// Index 9 opens the education list, 10 and 11 open the life list with
							// the index as type, and every other index (0 to 8) opens the general
							// organization list.
							if (index == 9) {
								ac.startNewActivity(new Intent(ac,OrganizationListActivity2.class).putExtra("type", 9));
								// 教育
							} else if (index == 10 || index==11) {
								ac.startNewActivity(new Intent(ac,OrganizationListActivity3.class).putExtra("type", index));
							} else {
								ac.startNewActivity(new Intent(ac,OrganizationListActivity.class).putExtra("type", index));
							}
						}
					});
				} else {
					mView = inflater.inflate(R.layout.activity_home_type_item,
							null);
					mLinearlayout.addView(mView, paramsll);
				}
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * 
	 *	获取轮播图片
	 */
	public void requestPictures() {
		// When offline, it shows the placeholder instead of the star-worker view and stops any
		// pull-refresh spinner, without sending a request.
		if (!ac.getNetStatement()) {
			Util.showMsg(ac, "请确保网络通畅");
			renyuannone.setVisibility(android.view.View.VISIBLE);
			home_start_view.setVisibility(android.view.View.GONE);
			if(refresh.isRefreshing()){
				refresh.setRefreshing(false);
			}
			return;
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userkey", "USER_KEY_PLACEHOLDER");
		params.addQueryStringParameter("userid", config.getUid());
		// Sends the city id when one is known, otherwise the city name.
		params.addQueryStringParameter("servicearea", MyApplication.CITY_ID.length()==0?MyApplication.CITY:MyApplication.CITY_ID+"");
		// A pull-refresh already shows its own indicator, so the progress dialog appears only for
		// other loads.
		if(!refresh.isRefreshing()){
		ac.showProgress();
		}
		ac.httpUtils.send(HttpRequest.HttpMethod.POST, ServiceConfig.URL + "interface.getNewestIndexEnum.do", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// Failure mirrors the offline path: the placeholder is shown, the star-worker view
				// hidden and the spinner stopped.
				ac.disMissProgress();
				Util.showMsg(ac, "获取数据失败");
				renyuannone.setVisibility(android.view.View.VISIBLE);
				home_start_view.setVisibility(android.view.View.GONE);
				if(refresh.isRefreshing()){
					refresh.setRefreshing(false);
				}
			}

			@Override
			public void onCancelled() {
				super.onCancelled();
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					ac.disMissProgress();
					Log.e("===main====", getRequestUrl() + "");
					String result = arg0.result;
					JSONObject obj = new JSONObject(result);
					// Any resultcode other than "1" leaves the screen as it was; getString throws
					// if a field is missing, and a JSONException midway keeps the updates made
					// before it.
					if (obj.getString("resultcode").equals("1")) {
						// A new list is built for the slideshow, and onItemClick reads from this
						// same list, so positions match the shown images.
						datas = new ArrayList<ImgBean>();
						JSONArray jsonArr = obj.getJSONArray("guanggao");
						for (int i = 0;i < jsonArr.length(); i++) {
							JSONObject obj2 = jsonArr.getJSONObject(i);
							ImgBean bean = new ImgBean();
							bean.imgUrl = "http://media.example:9898/userfile/default/picture/"+ obj2.getString("jiaodian_pic_url");
							bean.id = obj2.getString("jiaodian_id");
							bean.name = obj2.getString("jiaodian_sname");
							// The link that onItemClick opens comes from jiaodian_pic_title; an
							// empty value makes the banner do nothing when tapped.
							bean.gotoUrl = obj2.getString("jiaodian_pic_title");
							datas.add(bean);
						}
						slide_showview.setImgUrl(datas);
						
						scrollText.setText(obj.getString("gonggao"));
						config.setHotTel(obj.getString("hotline"));
						if (obj.has("mapconfig")) {
							config.setmaptype(obj.getString("mapconfig"));// 为空也覆盖
						}
						list_renyuan.clear();
						MyJson.getInstatce().json(list_renyuan, obj.getString("starwork"),new JSONHomeRenYuanBean());
						// A non-empty list shows the star-worker view with the new data; an empty
						// one swaps in the placeholder.
						if(list_renyuan!=null&&list_renyuan.size()>0){
							renyuannone.setVisibility(android.view.View.GONE);
							home_start_view.setVisibility(android.view.View.VISIBLE);
							home_start_view.setImgUrl(ac,list_renyuan);
						}else{
							
							renyuannone.setVisibility(android.view.View.VISIBLE);
							home_start_view.setVisibility(android.view.View.GONE);
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// The finally block stops the spinner whether parsing succeeded, threw, or the
					// resultcode was not "1".
					if(refresh.isRefreshing()){
						refresh.setRefreshing(false);	
					}
				}

			}
		});
	}
	
	/**
	 * Fetches only the map setting from a separate endpoint; it does nothing when offline and
	 * ignores failures.
	 */
	private void getmaptype() {
		if (!ac.getNetStatement()) {
			return;
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userkey",
				"USER_KEY_PLACEHOLDER");
		params.addQueryStringParameter("userid", config.getUid());
		ac.httpUtils.send(HttpRequest.HttpMethod.POST, ServiceConfig.URL
				+ "interface.getIndexGonggao.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							// Turns every "null" in the raw text into an empty string literal
							// before parsing, so mapconfig reads as empty when the server sends
							// null.
							String result = arg0.result.replace("null", "\"\"");
							System.out.println("==地图数据获取类型==" + result.toString());
							JSONObject obj = new JSONObject(result);
							if (obj.getString("resultcode").equals("1")) {
								if (obj.has("mapconfig")) {
									config.setmaptype(obj.getString("mapconfig"));
								}	
							} 
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * pos indexes datas, the list the slideshow was last given; a banner without a link opens
	 * nothing, otherwise its link and name go to BrowerActivity.
	 */
	@Override
	public void onItemClick(int pos) {
		Intent in = new Intent(ac,BrowerActivity.class);
		if(datas.get(pos).gotoUrl==null||datas.get(pos).gotoUrl.equals("")){
			return;
		}
		in.putExtra("url", datas.get(pos).gotoUrl);
		in.putExtra("title", datas.get(pos).name);
		ac.startNewActivity(in);
		
	}

	/**
	 * Any swipe direction reloads the whole screen.
	 */
	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		requestPictures();
	}
	List list_city = new ArrayList();
	
	/**
	 * Hands the city list to the activity, then takes the first entry whose name equals
	 * MyApplication.USE_CITY, storing its id in CITY_ID and its position in the activity; no match
	 * changes neither, and an empty list returns before any of this.
	 */
	public void checkCity_id(){
		if(list_city==null||list_city.size()==0){
			return;
		}
		ac.setCityList(list_city);
		for(int i=0;i<list_city.size();i++){
			CityBean bean = (CityBean) list_city.get(i);
			if(bean.getArea_sname().equals(MyApplication.USE_CITY)){
				MyApplication.CITY_ID = bean.getArea_id();
				ac.setCityPos(i);
				break;
			}
		}
		
	}
	
	@Override
	public void citychoose() {
		requestPictures();
	}

}
