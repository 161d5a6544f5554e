/*
 * Screen for booking a home service: the user taps one of eight service tiles, picks a sex, and
 * fills in name, phone and address, with phone and address prefilled from ServiceConfig. Clicks
 * write the chosen service and sex into the typeID/type and sex/sexName fields, which checkEdit,
 * showOrder and commit later read. Submitting runs checkEdit, then a confirmation dialog, then a
 * POST through httpUtils. A result dialog follows, and the form is reset only when the server
 * reports success.
 */
package com.jalrifen.sddjcq.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalrifen.sddjcq.R;
import com.jalrifen.sddjcq.activity.BaseActivity;
import com.jalrifen.sddjcq.util.ServiceConfig;
import com.jalrifen.sddjcq.util.Util;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: OrderActivity
 * @Description: 在线预约
 */
public class OrderActivity extends BaseActivity implements OnClickListener {

	private TextView name, telnum, location;
	private RadioButton man, woman;
	ImageView more_jigou_back;
	private Dialog dia, dia2;
	/**
	 * sexName is the label shown in the confirmation dialog and sex is the id sent as usersex, so
	 * onClick and init always change both together.
	 */
	private String sexName = Util.sex[1];
	private String sex = Util.sexid[1];//默认选中女性
	/**
	 * Tiles 0 to 5 match Util.items 0 to 5; changeItemsBg maps the 教育 and 生活 tiles (6, 7) to
	 * Util.items 9 and 10.
	 */
	private LinearLayout items[] = new LinearLayout[8];//预约的8种服务项目
	/**
	 * An empty string means no tile is chosen yet, which checkEdit rejects. It is reset to empty
	 * by init after a successful order.
	 */
	private String typeID = "";//标示预约的服务类型的ID
	private String type = "";//标示预约的服务类型的文字
	private LinearLayout parent;//软键盘
	int height;
	/**
	 * Holds only until initViews replaces it with Util.getScale.
	 */
	private float scale = 1.5f;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_order);
		getWindow().setSoftInputMode(32); // 软键盘弹出时平移窗口
		initViews();
	}

	private void initViews() {
		name = (TextView) findViewById(R.id.fonlineorder_name);
		telnum = (TextView) findViewById(R.id.fonlineorder_tel);
		// If the username passes Util.isPhone it is used as the phone number; otherwise the stored
		// tel from ServiceConfig is used.
		if(Util.isPhone(ServiceConfig.getInstance(this).getusername())){
			telnum.setText(ServiceConfig.getInstance(this).getusername()); // 手机号可以是用户名,就是默认
		}else{
			telnum.setText(ServiceConfig.getInstance(this).gettel()); // 否则使用保存的电话
		}
		more_jigou_back = (ImageView) findViewById(R.id.more_jigou_back);
		more_jigou_back.setOnClickListener(this);
		location = (TextView) findViewById(R.id.fonlineorder_location);
		location.setText(ServiceConfig.getInstance(this).getaddress());
		man = (RadioButton) findViewById(R.id.fonlineorder_man);
		woman = (RadioButton) findViewById(R.id.fonlineorder_woman);
		man.setOnClickListener(this);
		woman.setOnClickListener(this);

		items[0] = (LinearLayout) findViewById(R.id.fonlineorder_nursing);
		items[1] = (LinearLayout) findViewById(R.id.fonlineorder_nurseingforchild);
		items[2] = (LinearLayout) findViewById(R.id.fonlineorder_nurseingforolder);
		items[3] = (LinearLayout) findViewById(R.id.fonlineorder_hourly);
		items[4] = (LinearLayout) findViewById(R.id.fonlineorder_cleaner);
		items[5] = (LinearLayout) findViewById(R.id.fonlineorder_nurse);
		items[6] = (LinearLayout) findViewById(R.id.fonlineorder_education);
		items[7] = (LinearLayout) findViewById(R.id.fonlineorder_life);

		LinearLayout.LayoutParams params = null;
		scale = Util.getScale(this);
		// Tiles are forced to a square of 52 * scale pixels only when scale exceeds 2; for
		// example, scale 3 gives 156 x 156. Otherwise the layout's own sizes are kept, and one
		// params object is shared by all eight tiles.
		if (scale > 2) {
			params = new LinearLayout.LayoutParams((int) (52 * scale),
					(int) (52 * scale));
		}
		for (int i = 0; i < items.length; i++) {
			items[i].setOnClickListener(this);
			if (params != null) {
				items[i].setLayoutParams(params);
			}
		}

		findViewById(R.id.fonlineorder_commit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each tile id maps to its index in items, which changeItemsBg then turns into a Util
		// index.
		switch (v.getId()) {
		case R.id.more_jigou_back:// 返回按钮
			finishSelf();
			break;

			// 点击了预约的项目
		case R.id.fonlineorder_nursing:
			changeItemsBg(0);
			break;
		case R.id.fonlineorder_nurseingforchild:
			changeItemsBg(1);
			break;
		case R.id.fonlineorder_nurseingforolder:
			changeItemsBg(2);
			break;
		case R.id.fonlineorder_hourly:
			changeItemsBg(3);
			break;
		case R.id.fonlineorder_cleaner:
			changeItemsBg(4);
			break;
		case R.id.fonlineorder_nurse:
			changeItemsBg(5);
			break;
		case R.id.fonlineorder_education:
			changeItemsBg(6);
			break;
		case R.id.fonlineorder_life:
			changeItemsBg(7);
			break;

			// 点击了联系人性别,获取相应的值
		case R.id.fonlineorder_man:// 男
			sex = Util.sexid[0];
			sexName = Util.sex[0];
			break;
		case R.id.fonlineorder_woman:// 女
			sex = Util.sexid[1];
			sexName = Util.sex[1];
			break;

			// 提交按钮
		case R.id.fonlineorder_commit:
			checkEdit();
			break;
		}
	}

	/**
	 * Callers pass only 0 to 7; a larger index would fail at items[i] after the switch.
	 */
	private void changeItemsBg(int i) {
		switch (i) {
		case 0:
			typeID = Util.itemsId[0];
			type = Util.items[0];
			break;
		case 1:
			typeID = Util.itemsId[1];
			type = Util.items[1];
			break;
		case 2:
			typeID = Util.itemsId[2];
			type = Util.items[2];
			break;
		case 3:
			typeID = Util.itemsId[3];
			type = Util.items[3];
			break;
		case 4:
			typeID = Util.itemsId[4];
			type = Util.items[4];
			break;
		case 5:
			typeID = Util.itemsId[5];
			type = Util.items[5];
			break;
		case 6:
			typeID = Util.itemsId[9];
			type = Util.items[9];
			break;
		case 7:
			typeID = Util.itemsId[10];
			type = Util.items[10];
			break;
		}
		// Clearing every tile before selecting tile i keeps exactly one tile shown as selected.
		for (int j = 0; j < items.length; j++) {
			items[j].setSelected(false);
		}
		items[i].setSelected(true);
	}

	/**
	 * 遍历检查填写的内容
	 */
	private void checkEdit() {
		// The checks run in this order and only the first failing one shows a message. The name is
		// compared untrimmed, so a name of spaces passes, while the address is trimmed before its
		// check.
		if (typeID == null) {
			Util.showMsg(this, "链接网络失败，重新打开试一下吧");
		} else if (typeID.equals("")) {// 没有选择项目
			Util.showMsg(getApplicationContext(), "请选择预约服务类型");
		} else if (name.getText().toString().equals("")) {
			Util.showMsg(getApplicationContext(), "请先填写姓名");
		} else if (telnum.getText().toString().equals("")
				|| !Util.isPhone(telnum.getText().toString())) {// 没有输入正确的电话
			Util.showMsg(getApplicationContext(), "请填写正确的手机号码");
		} else if (location.getText().toString().trim().equals("")) {// 没有输入详细地址
			Util.showMsg(getApplicationContext(), "请将详细地址填写完整");
		} else {
			showOrder();
		}
	}

	/**
	 * 预约信息的提示框
	 */
	private void showOrder() {
		// show() comes before setContentView because AlertDialog installs its own layout when
		// first shown, which would replace a view set earlier.
		dia = new AlertDialog.Builder(this).create();
		dia.show();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		View v = LayoutInflater.from(this).inflate(R.layout.layout_order, null);
		TextView tv1 = (TextView) v.findViewById(R.id.orderconfig_type);
		TextView tv2 = (TextView) v.findViewById(R.id.orderconfig_name);
		TextView tv3 = (TextView) v.findViewById(R.id.orderconfig_sex);
		TextView tv4 = (TextView) v.findViewById(R.id.orderconfig_tel);
		TextView tv5 = (TextView) v.findViewById(R.id.orderconfig_address);
		tv1.setText(type);
		tv2.setText(name.getText().toString());
		tv3.setText(sexName);
		tv4.setText(telnum.getText().toString());
		tv5.setText(location.getText().toString().trim());
		dia.setContentView(v, params);
		// The buttons are looked up through dia only after the inflated view is installed in it.
		dia.findViewById(R.id.orderconfig_commit).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dia.dismiss();
						commit();
					}
				});
		// Cancel only closes the dialog, leaving the form and the chosen tile unchanged for
		// editing.
		dia.findViewById(R.id.orderconfig_cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dia.dismiss();
					}
				});
	}

	/**
	 * 提交预约信息,展示预约结果
	 */
	private void commit() {
		// No request is sent when getNetStatement reports no network.
		if(!getNetStatement()){
			Util.showMsg(this, "请确保网络通畅");
			disMissProgress();
		}else{
			// All fields travel as query-string parameters even though the method is POST. Name
			// and address are trimmed, while the phone is sent as typed.
			RequestParams params = new RequestParams();
			ServiceConfig config = ServiceConfig.getInstance(this);
			params.addQueryStringParameter("userkey", "YOUR_USER_KEY");// 接口所需的key值
			params.addQueryStringParameter("userid", config.getUid());
			params.addQueryStringParameter("servicetype", typeID);//预约的方式
			params.addQueryStringParameter("username", name.getText()
					.toString().trim());// 预约人的用户名
			params.addQueryStringParameter("usersex", sex);// 预约人的性別
			params.addQueryStringParameter("usertel", telnum.getText()
					.toString());// 预约人的手机号码
			params.addQueryStringParameter("source",
					"YOUR_SOURCE_APP_KEY");// 服务平台的标示
			params.addQueryStringParameter("useraddress", location.getText()
					.toString().trim());// 预约人的详细地址
			// The progress indicator is shown before sending, and every callback path dismisses
			// it.
			showProgress();
			httpUtils.send(HttpRequest.HttpMethod.POST,
					ServiceConfig.getInstance(this).URL
							+ "interface.submitServiceOrder.do", params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							disMissProgress();
							showOrderMsg("很遗憾,订单提交失败了,请联系客服处理");
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							try {
								disMissProgress();
								JSONObject job = new JSONObject(arg0.result);
								// Only a resultcode of "1" counts as success. A missing key or a
								// body that is not JSON throws JSONException and is reported like
								// a failure.
								if (job.getString("resultcode").equals("1")) {
									showOrderMsg("恭喜您,订单提交成功,稍后工作人员会联系您,请耐心等待...");
									// The form is reset only on success, so after a failure the
									// user can resend the same data.
									init();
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
		 * 提交订单的状态结果显示框
		 * */
	private void showOrderMsg(String str){
		// A new result dialog is built on every call. As in showOrder, show() precedes
		// setContentView.
		if(dia2 != null){
			dia2 = null;
		}
			dia2 = new AlertDialog.Builder(this).create();
		dia2.show();
		View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_commitorder, null);
		TextView tv = ((TextView)v.findViewById(R.id.dialogtext));
		// The two tabs indent the first line of the message.
		tv.setText("\t\t"+str);
		dia2.setContentView(v);
		v.findViewById(R.id.comment_commit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dia2.dismiss();
			}
		});
	}

	/**
	 * 初始化所有输入框(包括用户数据)
	 */
	private void init() {
		// This resets to the same defaults as the field initializers, but telnum is refilled from
		// the username without the isPhone check that initViews applies.
		name.setText("");
		telnum.setText(ServiceConfig.getInstance(this).getusername());
		location.setText("");
		sexName = Util.sex[1];
		sex = Util.sexid[1];
		// The radio buttons are reset to woman to match sex and sexName.
		woman.setChecked(true);
		man.setChecked(false);
		typeID = "";
		type = "";
		// With typeID empty and no tile selected, the next submit is rejected until a tile is
		// chosen again.
		for (int j = 0; j < items.length; j++) {
			items[j].setSelected(false);
		}
	}

	private void initViews2(View v) {
		parent = (LinearLayout) v.findViewById(R.id.order_parent);
		// On each global layout pass, parent scrolls 60 pixels down when the window's
		// softInputMode is 0 and 60 pixels up otherwise, printing a marker each time.
		parent.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						 if(getWindow().getAttributes().softInputMode == 0) {
							 parent.scrollBy(0, 60);
							 System.out.println("开");
						 	}else{
						 		System.out.println("关");
						 		parent.scrollBy(0, -60);
						}
					}
				});
	}

}
