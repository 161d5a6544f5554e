/*
 * Shows a paged, pull-to-refresh list of service organizations for one service category, fetched
 * by POST from the server's service-department list endpoint. onCreate reads the category index
 * from the launching intent, builds the category and sort option lists, then loads page 1 through
 * getDatas. The category and sort pickers and both swipe directions all lead back to getDatas
 * after changing typeId, noopsyche or page. getDatas clears the shared datas list only for page 1
 * and otherwise appends to it, so the adapter, the map hand-off and row clicks all read the same
 * list.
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
import com.jalrifen.sddjcq.adapter.OrgListAdapter;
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
 * 服务机构列表页面
 * 
 */
public class OrganizationListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SwipyRefreshLayout.OnRefreshListener{
	private ListHeight listView;
	private OrgListAdapter adapter;
	private TextView items,distance,title;
	private LinearLayout nulldata;
	private TextView nullDataTV;
	private SwipyRefreshLayout refresh;
	private AlertDialog dialog;//筛选条件的弹框

	/**
	 * Corner indicators indexed 0 to 2, matching the cases of initItems(int).
	 */
	private ImageView[] imgs = new ImageView[3];
	private ImageView darkBG;
	/**
	 * datas1 holds the category options and datas3 the sort options; both are built once by
	 * initItems().
	 */
	private List<ItemBean> datas1,datas3;
	private PopupWindow pop;//筛选条件的弹框
	private String type="";//当前服务类别
	private String typeId = "";//当前服务类别id
	private String serviceArea="";//当前定位的区
	/**
	 * The default "2" is the id of the first sort option, so it agrees with distanceIndex starting
	 * at 0.
	 */
	private String noopsyche = "2";;//当前排序方式
	/**
	 * Shared list: the adapter holds this same instance, so getDatas only clears or appends and
	 * then notifies.
	 */
	private ArrayList<OrganizationBean> datas;
	private String cityString;//当前定位的城市名
	private LocationClient client;
	
	/**
	 * Stays true until a reverse-geocode result with a non-empty address has been stored.
	 */
	private boolean isFirst2 = true;
	/**
	 * 1-based page number; it is incremented by a bottom swipe and decremented again when that
	 * load fails.
	 */
	private int page = 1;
	/**
	 * Time of the last accepted row click, used to ignore taps that come within 1100 ms of it.
	 */
	private long lasttime = 0;
	
	private int itemIndex = 0;//项目被选中项
	private int distanceIndex = 0;//排序被选中项
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organizationlist);
		initViews();
		initpb(this);
		
		// initDatas must run after initViews because it writes to title and sets the adapter on
		// listView.
		initDatas();
		// serviceArea is set before the first load because getDatas sends it as the servicearea
		// parameter.
		serviceArea = MyApplication.CITY_ID;
		getDatas(0);
	}

	private void initDatas(){
		// The intent extra is an index into Util.items, defaulting to 0; it also becomes itemIndex
		// so the category picker opens with that entry selected.
		int j = this.getIntent().getIntExtra("type", 0);
		itemIndex = j;
		type = Util.items[j];
		title.setText(type);
		typeId = Util.getServiceId(type);
		
		initItems();

		datas = new ArrayList<OrganizationBean>();
		adapter = new OrgListAdapter(this.getApplicationContext(), datas,typeId);
		listView.setAdapter(adapter);
	}

	private void initViews(){
		darkBG = (ImageView)findViewById(R.id.orglist_darkbg);
		nulldata = (LinearLayout)findViewById(R.id.nulldata_layout);
		nullDataTV = (TextView)findViewById(R.id.nulldatatext);
		findViewById(R.id.orglist_back).setOnClickListener(this);
		findViewById(R.id.org_map).setOnClickListener(this);
		title = (TextView)findViewById(R.id.org_title);
		findViewById(R.id.orglist_items1).setOnClickListener(this);
		findViewById(R.id.orglist_distance1).setOnClickListener(this);
		items = (TextView)findViewById(R.id.orglist_items);
		distance = (TextView)findViewById(R.id.orglist_distance);
		imgs[0] = (ImageView)findViewById(R.id.corner1);
		imgs[1] = (ImageView)findViewById(R.id.corner2);
		imgs[2] = (ImageView)findViewById(R.id.corner3);

		listView = ((ListHeight)findViewById(R.id.orglist_list));
		listView.setOnItemClickListener(this);
		// adapter is still null at this point; initDatas sets the real adapter later.
		listView.setAdapter(adapter);
		refresh = (SwipyRefreshLayout)findViewById(R.id.refresh);
		refresh.setOnRefreshListener(this);
		// With BOTH, pulling from the top reloads page 1 and pulling from the bottom loads the
		// next page; see onRefresh.
		refresh.setDirection(SwipyRefreshLayoutDirection.BOTH);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orglist_back:
			finishSelf();
			break;
		case R.id.org_map:
			Intent in = new Intent(OrganizationListActivity.this , MapsActivity.class);
			in.putExtra("id", typeId);
			in.putExtra("id2", serviceArea);
			// The loaded rows are handed to the map through the static Util.datas only when the
			// map type is "1"; otherwise the map receives just the category and area ids.
			if (config.getmaptype().equals("1")) {
				Util.datas = datas;
			}
			
			startNewActivity(in);
			
			break;
		case R.id.orglist_items1:
			// Opens the picker with the current choice highlighted, then marks the category header
			// and dims the background; dismissing the picker undoes this through initItems(-1).
			initPOP(itemIndex,datas1,1);
			initItems(0);
			break;
		case R.id.orglist_distance1:
			initPOP(distanceIndex,datas3,3);
			initItems(2);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean f=false;
		// While v is non-null and visible, the back key only calls disMissProgress; otherwise it
		// finishes the screen. Any other key returns false so default handling still runs.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
			if(v!=null&&v.getVisibility()==View.VISIBLE){
				disMissProgress();
			}else{
				OrganizationListActivity.this.finishSelf();
			}
			f=true;
		}
		return f;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Example: a tap at t=0 opens the detail screen, a second tap at t=800 ms is ignored, and
		// one at t=1200 ms is accepted.
		if(System.currentTimeMillis()-lasttime>=1100){
			Intent in = new Intent(OrganizationListActivity.this,OrgInfoActivity.class);
			in.putExtra("typeid", typeId);
			in.putExtra("typename", title.getText()+"服务");
			// arg2 indexes datas directly, so the list position must match the order of datas.
			in.putExtra("times", datas.get(arg2).times);
			in.putExtra("id", datas.get(arg2).id);
			startNewActivity(in);
			lasttime = System.currentTimeMillis();
		}
	}
	
	/**
	 * Builds a new PopupWindow on each call. Type 1 anchors under the category header and type 3
	 * under the sort header; type 2 uses the alternate layout and PopAdapter2, whose own callback
	 * reloads. Picking an option resets page to 1 before reloading, so a new filter always starts
	 * from the first page.
	 */
	private void initPOP(int pos,List<ItemBean> data,final int type){
		pop = new PopupWindow(OrganizationListActivity.this);
		View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_popwindow, null);
		if(type == 2){
			v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_popwindow2, null);
		}
		pop.setAnimationStyle(R.style.PopDownMenu); 
		pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setContentView(v);
		pop.setOutsideTouchable(false);
		// A focusable popup receives the touches for its list and can be closed with the back key.
		pop.setFocusable(true);
		if(type == 1){
			pop.showAsDropDown(findViewById(R.id.orglist_items1));
		}else if(type == 2){
			pop.showAsDropDown(findViewById(R.id.orglist_location1));
		}else if(type == 3){
			pop.showAsDropDown(findViewById(R.id.orglist_distance1));
		}
		ListView list = (ListView) v.findViewById(R.id.layoutpop_list1);
		if(type == 2){
			PopAdapter2 adapter = new PopAdapter2(this.getApplicationContext(), data,pos,new PopAdapter2.OnClickInListText() {
				
				@Override
				public void onClick(int position) {
					page = 1;
					getDatas(0);
					pop.dismiss();
				}
			});
			list.setAdapter(adapter);
		}else{
			PopAdapter adapter = new PopAdapter(this.getApplicationContext(), data,pos);
			list.setAdapter(adapter);
		}
		// A pos of -1 means no entry is preselected.
		if(pos != -1){
			list.setSelection(pos);
		}
		if(type != 2){
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					if(type == 1){
						itemIndex = arg2;
						items.setText(datas1.get(arg2).name);
						items.setTextColor(getResources().getColor(R.color.redappcolor));
						Drawable drawable = getResources().getDrawable(R.drawable.items_icon2);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
						items.setCompoundDrawables(drawable, null, null, null);
						// typeId feeds both the servicetype request parameter and the map intent.
						typeId = datas1.get(arg2).id;
						title.setText(datas1.get(arg2).name);
					}else if(type == 3){
						distanceIndex = arg2;
						distance.setText(datas3.get(arg2).name);
						distance.setTextColor(getResources().getColor(R.color.redappcolor));
						Drawable drawable = getResources().getDrawable(R.drawable.distance_icon2);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
						distance.setCompoundDrawables(drawable, null, null, null);
						// noopsyche takes the chosen option's id, "2", "1" or "0", and is sent as
						// the sort parameter.
						noopsyche = datas3.get(arg2).id;
					} 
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
	 * For -1, clears every header and corner selection and hides the dim background. For 0, 1 or
	 * 2, selects only corner imgs[i] and sets the background alpha to 0.3; 0 also marks the
	 * category text and 2 the sort text. Any other value changes nothing.
	 */
	private void initItems(int i){
		switch (i) {
		case -1:
			items.setSelected(false);
			distance.setSelected(false);
			for(int j=0;j<imgs.length;j++){
				imgs[j].setSelected(false);
			}
			darkBG.setAlpha(0f);
			break;
		case 0:
			items.setSelected(true);
			distance.setSelected(false);
			for(int j=0;j<imgs.length;j++){
				imgs[j].setSelected(false);
			}
			darkBG.setAlpha(0.3f);
			imgs[i].setSelected(true);
			break;
		case 1:
			items.setSelected(false);
			distance.setSelected(false);
			for(int j=0;j<imgs.length;j++){
				imgs[j].setSelected(false);
			}
			imgs[i].setSelected(true);
			darkBG.setAlpha(0.3f);
			break;
		case 2:
			items.setSelected(false);
			distance.setSelected(true);
			for(int j=0;j<imgs.length;j++){
				imgs[j].setSelected(false);
			}
			imgs[i].setSelected(true);
			darkBG.setAlpha(0.3f);
			break;
		}
	}

	private void getDatas(final int index){
		nulldata.setVisibility(View.GONE);
		// When there is no network, undo a bottom-swipe increment so the next swipe asks for the
		// same page again; for example page 3 goes back to 2. The rows already in datas are kept.
		if(!getNetStatement()){
			Util.showMsg(this, "请确保网络通畅");
			nullDataTV.setText("网络连接异常");
			if (page > 1) page--;
			nulldata.setVisibility(View.VISIBLE);
			if(refresh.isRefreshing()){
				refresh.setRefreshing(false);
			}
		}else{
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("userkey","USER_KEY_PLACEHOLDER"); 
			params.addQueryStringParameter("userid",config.getUid()); 
			// The progress dialog is shown only for loads not started by a swipe, because the
			// swipe layout shows its own indicator.
			if(!refresh.isRefreshing()){
				showProgress();
			}
			params.addQueryStringParameter("servicetype",typeId);
			try {
				// UTF-8 is a charset every Java platform must support, so this catch is not
				// expected to run; if it did, servicearea would be left out of the request.
				params.addQueryStringParameter("servicearea",URLDecoder.decode(serviceArea, "utf-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			params.addQueryStringParameter("noopsyche",noopsyche);
			params.addQueryStringParameter("page",page+"");
			// The stored coordinates are sent with the request; they come from config, as written
			// by getLatlong.
			params.addQueryStringParameter("bslng",config.getLong());
			params.addQueryStringParameter("bslat",config.getLat());
			httpUtils.send(HttpRequest.HttpMethod.POST, ServiceConfig.URL+"interface.serviceDepList.do",
				    params,
				    new RequestCallBack<String>() {
				        @Override
				        public void onFailure(HttpException arg0, String arg1) {
				        	OrganizationListActivity.this.disMissProgress();
				        	// The empty view appears only when nothing has been loaded yet, so a
				        	// failed next-page load keeps the existing rows visible.
				        	if(datas==null||datas.size()==0)
				        		nulldata.setVisibility(View.VISIBLE);
				        	nullDataTV.setText("获取数据失败");
				        	if (page > 1) page--;
				        	if(refresh.isRefreshing()){
								refresh.setRefreshing(false);
							}
				        }

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							try {
								OrganizationListActivity.this.disMissProgress();
								JSONObject obj = new JSONObject(arg0.result);
								// A resultcode of "1" means success: page 1 replaces the list and
								// later pages append to it. Any other code shows a message and
								// rolls the page back.
								if(obj.getString("resultcode").equals("1")){
									JSONArray arr = obj.getJSONArray("servicedeps");
									if(page==1){
										datas.clear();
									}
									for(int i=0;i<arr.length();i++){
										JSONObject o = arr.getJSONObject(i);
										OrganizationBean bean = new OrganizationBean();
										// A missing or non-numeric field throws JSONException and
										// stops parsing; the finally block still stops the swipe
										// spinner.
										bean.distance = o.getDouble("dep_distance");
										bean.id = o.getString("dep_id");
										bean.name = o.getString("dep_sname");
										// The popularity value is read as a double and turned into
										// a float through its string form.
										bean.pingjia = Float.parseFloat(""+o.getDouble("dep_renqi"));
										bean.times = ""+o.getInt("dep_fuwucishu");
										bean.imgUrl = "http://interface.orgservice.example:9898/userfile/default/picture/"+o.getString("dep_picturephone");
										// Coordinates are parsed only when both are numbers;
										// otherwise latLng stays unset for this bean.
										if(!Double.isNaN(o.optDouble("dep_bslat"))&&!Double.isNaN(o.optDouble("dep_bslng"))){
											bean.latLng = new LatLng(
												Double.parseDouble(o.getString("dep_bslat")),
												Double.parseDouble(o.getString("dep_bslng")));
										}
										datas.add(bean);
									}
									adapter.notifyDataSetChanged();
									// The no-data message depends on the whole merged list, so an
									// empty later page leaves the existing rows visible.
									if(datas.size()==0){
										nulldata.setVisibility(View.VISIBLE);
										nullDataTV.setText("暂无相关数据");
									}
								}else{
									Util.showNullMsg(getApplicationContext());
									if (page > 1) page--;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}finally{
								if(refresh.isRefreshing()){
									refresh.setRefreshing(false);
								}
							}
						}
				});
		}
	}
	
	/**
	 * Creates a GeoCoder with a listener that stores the address and city in config. Only the
	 * first result with a non-empty address is stored, and isFirst2 blocks any later ones.
	 */
	private void onResaveLatlong(final double latitude,final double longitude){
		GeoCoder geo=GeoCoder.newInstance();
		ReverseGeoCodeOption re=new ReverseGeoCodeOption();
		re.location(new LatLng(latitude,longitude));
		geo.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
				if(isFirst2){
					if(arg0.getAddress()!=null&&!arg0.getAddress().equals("")){
						isFirst2 = false;
						config.setCurrentAddress(arg0.getAddress());
						config.setMyCity(arg0.getAddressDetail().city);
					}
				}
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult arg0) {
				
			}
		});
	}
	
	@SuppressWarnings("unused")
	private void getLatlong(){
		client = new LocationClient(this);
		client.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation arg0) {
				config.setLong(arg0.getLongitude()+"");
				config.setLat(arg0.getLatitude()+"");
				onResaveLatlong(arg0.getLatitude(),arg0.getLongitude());
			}
		});
		
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(10000000);
		client.setLocOption(option);
		client.start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// client is created only by getLatlong, so it may still be null here.
		if(client != null){
			client.stop();
		}
	}
	
	private void initItems(){
		datas1 = new ArrayList<ItemBean>();
		datas3 = new ArrayList<ItemBean>();
		// Category options come from Util.items without its last three entries, paired by index
		// with Util.itemsId; for example, 10 items give options 0 to 6.
		for(int i=0;i<Util.items.length-3;i++){
			ItemBean i1 = new ItemBean();
			i1.id = Util.itemsId[i];
			i1.name = Util.items[i];
			datas1.add(i1);
		}
		
		// The sort options are added in a fixed order with ids "2", "1" and "0"; getDatas sends
		// the chosen id as noopsyche.
		ItemBean i3 = new ItemBean();
		i3.id = "2";
		i3.name = "服务次数";
		datas3.add(i3);
		i3 = new ItemBean();
		i3.id = "1";
		i3.name = "人气排序";
		datas3.add(i3);
		i3 = new ItemBean();
		i3.id = "0";
		i3.name = "离我最近";
		datas3.add(i3);
	}
	
	@SuppressLint("NewApi") 
	private void initDialog(int pos,List<ItemBean> data,final int type){
		dialog = new AlertDialog.Builder(OrganizationListActivity.this).create();
		Window win = dialog.getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		win.setGravity(Gravity.TOP|Gravity.LEFT);
		params.y = 170;
		int step = (int)((getWindowManager().getDefaultDisplay().getWidth())/3);
		if(type==1){
			//设置Dialog位置
			params.x = 0;
			win.setAttributes(params);
			dialog.show();
		}else if(type == 2){
			params.x = step;
			dialog.show();
		}else if(type == 3){
			params.x = step*2;
			dialog.show();
		}
		View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_popwindow, null);
		dialog.setContentView(v);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		ListView list = (ListView) v.findViewById(R.id.layoutpop_list1);
		PopAdapter adapter = new PopAdapter(this.getApplicationContext(), data,pos);
		list.setAdapter(adapter);
		if(pos != -1){
			list.setSelection(pos);
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(type == 1){
					itemIndex = arg2;
					items.setText(datas1.get(arg2).name);
					typeId = datas1.get(arg2).id;
					title.setText(datas1.get(arg2).name);
				}else if(type == 2){
					
				}else if(type == 3){
					distanceIndex = arg2;
					distance.setText(datas3.get(arg2).name);
					noopsyche = datas3.get(arg2).id;
				} 
				page = 1;
				getDatas(0);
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
		// A top pull resets page to 1; a bottom pull asks for the next page. For example, after
		// pages 1 and 2 a bottom pull requests page 3, and a failed load sets page back to 2.
		if(direction == SwipyRefreshLayoutDirection.TOP){
			page = 1;
		}else{
			page++;
		}
		getDatas(0);
	}
}
