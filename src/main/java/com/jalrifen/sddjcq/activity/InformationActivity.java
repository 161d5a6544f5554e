/*
 * Edits the signed-in user's profile: nickname, sex, phone and address are filled in from config,
 * edited through popup dialogs, checked, and posted to the server. onCreate runs initViews and
 * then initDatas. Tapping the name, phone or address opens showAddressEdit with a type code (0
 * name, 1 address, 2 phone). The dialog's confirm button writes the text back to the field chosen
 * by dialogType. Committing checks the name, the sex and the address, then posts every field. The
 * values are written to config only when the reply's resultcode is "1".
 */
package com.jalrifen.sddjcq.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalrifen.sddjcq.R;
import com.jalrifen.sddjcq.util.ServiceConfig;
import com.jalrifen.sddjcq.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 
 * @ClassName: InformationActivity
 * @Description: 修改个人信息类
 * 
 * 
 */
public class InformationActivity extends BaseActivity implements View.OnClickListener {
	private TextView name;
	/**
	 * sexStr holds the sex label written to config after a successful save. sexid holds the code
	 * from Util.sexid that is sent to the server.
	 */
	private String sexStr = "";
	private String sexid = "";
	private RadioButton man, woman;
	private EditText telnum;
	private TextView address;
	private EditText editText;
	private AlertDialog dia;
	/**
	 * Records which field the open dialog edits (0 name, 1 address, 2 phone). The dialog's confirm
	 * listener reads it, so each new dialog overwrites it.
	 */
	int dialogType;
	private View dialogView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);
		initpb(this);
		initViews();
		initDatas();
	}

	private void initDatas() {
		name.setText(config.getnicename());
		// A stored value equal to the literal "null" leaves both radio buttons unchecked. Any
		// value other than "男" checks the second button.
		if (!"null".equals(config.getsex())) {
			sexStr = config.getsex();
			if (sexStr.equals("男")) {
				man.setChecked(true);
				woman.setChecked(false);
				sexid = Util.sexid[0];
			} else {
				man.setChecked(false);
				woman.setChecked(true);
				sexid = Util.sexid[1];
			}
		}

		String tel = config.gettel();
		// 判断电话号码是否为空，否则，获取用户的用户名（通常为电话）
		if (!tel.equals("")) {
			telnum.setText(tel);
		} else if (config.getusername().length() == 11) {
			telnum.setText(config.getusername());
		}

		// Because the phone field can't take focus, a tap goes to onClick, which opens the phone
		// dialog instead of typing in place.
		telnum.setFocusable(false);

		if (!"null".equals(config.getaddress()))
			address.setText(config.getaddress());
	}

	private void initViews() {
		findViewById(R.id.information_back).setOnClickListener(this);
		name = (TextView) findViewById(R.id.information_name);
		man = (RadioButton) findViewById(R.id.information_man);
		woman = (RadioButton) findViewById(R.id.information_woman);
		telnum = (EditText) findViewById(R.id.information_telnum);
		telnum.setOnClickListener(this);
		address = (TextView) findViewById(R.id.information_address);
		name.setOnClickListener(this);
		address.setOnClickListener(this);
		findViewById(R.id.infomation_commit).setOnClickListener(this);
		findViewById(R.id.information_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.information_back:
			finishSelf();
			break;
		case R.id.information_name:
			showAddressEdit(0, name.getText().toString());
			break;
		case R.id.information_telnum:
			showAddressEdit(2, telnum.getText().toString());
			break;
		case R.id.information_address:
			showAddressEdit(1, address.getText().toString());
			break;
		case R.id.information_cancel:
			finishSelf();
			break;
		case R.id.infomation_commit:
			ckeckCommit();
			break;
		default:
			break;
		}
	}

	private void ckeckCommit() {
		// The checks run in order: nickname, then sex, then address. The first one that fails
		// shows its message and stops. The phone number is not checked.
		if (!name.getText().toString().trim().equals("")) {
			if (man.isChecked() || woman.isChecked()) {
				if (!address.getText().toString().trim().equals("")) {
					commit();
				} else
					Util.showMsg(getApplicationContext(), "请添加详细地址");
			} else {
				Util.showMsg(getApplicationContext(), "请选择性别");
			}
		} else {
			Util.showMsg(getApplicationContext(), "请填写昵称");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every back key-down is consumed. It calls disMissProgress when v is visible and
		// otherwise finishes the screen. Other keys return false so default handling applies.
		boolean handled = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (v != null && v.getVisibility() == View.VISIBLE)
				disMissProgress();
			else
				finishSelf();
		} else {
			handled = false;
		}

		return handled;
	}

	private void commit() {
		// If getNetStatement returns false, a message is shown and nothing is sent.
		if (!this.getNetStatement())
			Util.showMsg(this, "请确保网络通畅");
		else {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("userkey", "YOUR_USER_KEY");
			params.addQueryStringParameter("userid", config.getUid());
			params.addQueryStringParameter("usernicename", name.getText()
					.toString());
			// Sex is read again from the radio buttons at submit time, so the label saved to
			// config matches the code sent. ckeckCommit has already made sure one button is
			// checked.
			if (man.isChecked()) {
				sexid = Util.sexid[0];
				sexStr = "男";
			} else {
				sexid = Util.sexid[1];
				sexStr = "女";
			}
			params.addQueryStringParameter("usersex", sexid);
			params.addQueryStringParameter("usertel", telnum.getText()
					.toString());
			params.addQueryStringParameter("useraddress", address.getText()
					.toString().trim());
			showProgress();
			// All fields travel as query-string parameters on a POST to the editUser endpoint. The
			// callback hides the progress shown just above.
			httpUtils.send(HttpRequest.HttpMethod.POST,
					ServiceConfig.URL + "interface.editUser.do", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							disMissProgress();
							Util.showMsg(getApplicationContext(), "获取网络数据失败");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								disMissProgress();
								JSONObject obj = new JSONObject(responseInfo.result);
								// On success, config is filled from the current field texts,
								// trimmed, not from the server reply. The screen then closes.
								if (obj.getString("resultcode").equals("1")) {
									config.setnicename(name.getText().toString()
											.trim());
									config.setsex(sexStr);
									config.settel(telnum.getText().toString()
											.trim());
									config.setaddress(address.getText()
											.toString().trim());
									Util.showMsg(getApplicationContext(), "修改成功");
									finishSelf();
								} else
									Util.showMsg(getApplicationContext(),
											"提交失败啦");
							} catch (JSONException e) {
								e.printStackTrace();
								Util.showMsg(getApplicationContext(), "提交失败啦");
							}

						}
					});
		}
	}

	/**
	 * Builds a new dialog on every call. It is shown first and then its content is replaced with a
	 * layout picked by type. For any type other than 0, 1 or 2, dialogView keeps its previous
	 * value.
	 */
	public void showAddressEdit(int type, String text) {
		dialogType = type;
		if (dia != null) {
			dia = null;
		}
		dia = new AlertDialog.Builder(InformationActivity.this).create();
		dia.show();
		if (type == 0)
			dialogView = getLayoutInflater().inflate(R.layout.dialog_edit, null);
		else if (type == 1)
			dialogView = getLayoutInflater().inflate(R.layout.dialog_editaddress, null);
		else if (type == 2)
			dialogView = getLayoutInflater().inflate(R.layout.dialog_edittel, null);
		dia.setContentView(dialogView);
		// All three dialog layouts must contain edit_eidt, edit_cancel and edit_commit, or the
		// lookups below return null.
		editText = (EditText) dialogView.findViewById(R.id.edit_eidt);
		dialogView.findViewById(R.id.edit_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dia.dismiss();
					}
				});
		dialogView.findViewById(R.id.edit_commit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Confirming only copies the text into the matching field on screen.
						// Nothing is saved until the commit button runs commit.
						if (dialogType == 1)
							address.setText(editText.getText().toString());
						else if (dialogType == 0)
							name.setText(editText.getText().toString());
						else if (dialogType == 2)
							telnum.setText(editText.getText().toString());
						dia.dismiss();
					}
				});

		// The input starts with the field's current text.
		editText.setText(text);
		// let the dialog receive focus and the soft keyboard
		dia.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// The keyboard is asked to appear as soon as the dialog shows.
		dia.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
}
