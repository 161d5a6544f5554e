/*
 * Member centre page. onCreateView looks up the profile views and sends seven rows to onClick.
 * onResume repaints the name, sex, unread count and avatar from ServiceConfig each time the page
 * shows, so edits made in other screens appear on return. Clicks open screens through
 * MainActivity, swap in the order page, or confirm a logout that blanks the stored user fields and
 * clicks the bottom_but1 tab.
 */
package com.jalrifen.sddjcq.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrifen.sddjcq.R;
import com.jalrifen.sddjcq.activity.AboutActivity;
import com.jalrifen.sddjcq.activity.ChangePwdActivity;
import com.jalrifen.sddjcq.activity.InformationActivity;
import com.jalrifen.sddjcq.activity.MainActivity;
import com.jalrifen.sddjcq.activity.MessageActivity;
import com.jalrifen.sddjcq.util.ServiceConfig;
import com.jalrifen.sddjcq.util.Util;

/**
 * 会员中心
 */
public class MemberFragment extends BaseFragment implements OnClickListener {
	private ServiceConfig config;
	private ImageView img;
	private TextView name, sex, num;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// ac is set here and used by every click handler, so clicks depend on onCreateView having
		// run.
		ac = (MainActivity) getActivity();
		config = ServiceConfig.getInstance(ac);
		View v = inflater.inflate(R.layout.fragment_member, container, false);
		img = (ImageView) v.findViewById(R.id.member_img);
		name = (TextView) v.findViewById(R.id.member_name);
		sex = (TextView) v.findViewById(R.id.member_sex);
		num = (TextView) v.findViewById(R.id.num);
		// Each id must exist in fragment_member, and does nothing without a case in onClick.
		int[] ids = { R.id.member_img, R.id.member_information, R.id.member_changepwd,
				R.id.member_manageorder, R.id.ppppp, R.id.about_us, R.id.member_exit };
		for (int id : ids) {
			v.findViewById(id).setOnClickListener(this);
		}
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		String nicename = config.getnicename();
		// An empty nickname or the literal text "null" falls back to the username.
		name.setText(nicename.length() == 0 || nicename.equals("null") ? config.getusername() : nicename);
		// The text "null" shows as an empty sex field.
		sex.setText(config.getsex().equals("null") ? "" : config.getsex());
		// Shows a blank instead of 0 when there are no unread messages.
		num.setText(config.getMessageNum() > 0 ? config.getMessageNum() + "" : "");
		// The placeholder follows sex: Util.sex[1] (女) picks memberpic2, and anything else picks
		// memberpic1.
		int placeholder = config.getsex().equals(Util.sex[1]) ? R.drawable.memberpic2 : R.drawable.memberpic1;
		Util.imageLoader.displayImage(config.getimgurl(), img, Util.getDisplayImageOptions(placeholder));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.member_img:
			// The avatar view is passed to MainActivity's picker.
			ac.showPickDialog(img);
			break;
		case R.id.member_information:
			ac.startNewActivity(new Intent(ac, InformationActivity.class));
			break;
		case R.id.member_changepwd:
			ac.startNewActivity(new Intent(ac, ChangePwdActivity.class));
			break;
		case R.id.member_manageorder:
			// Replaces the current page inside MainActivity instead of starting an activity.
			ac.setContent(new ManageOrderFragment(), "4");
			break;
		case R.id.ppppp:
			ac.startNewActivity(new Intent(ac, MessageActivity.class));
			break;
		case R.id.about_us:
			ac.startNewActivity(new Intent(ac, AboutActivity.class));
			break;
		case R.id.member_exit:
			showExit();
			break;
		}
	}

	private void showExit() {
		// setContentView must come after show(): AlertDialog installs its own layout when first
		// shown, which would replace a view set earlier.
		final Dialog dia = new AlertDialog.Builder(ac).create();
		dia.show();
		dia.setContentView(LayoutInflater.from(ac).inflate(R.layout.dialog_exit, null));
		dia.findViewById(R.id.exit_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dia.dismiss();
			}
		});
		dia.findViewById(R.id.exit_commit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dia.dismiss();
				// Afterwards config.getUid() returns an empty string, which the member tab treats
				// as logged out.
				config.setUid("");
				config.setusername("");
				config.setpwd("");
				config.settel("");
				config.setnicename("");
				config.setimgurl("");
				config.setsex("");
				config.setaddress("");
				// Clicking the bottom_but1 tab leaves the member page; AccountTest expects
				// HomeFragment to be showing after this.
				ac.findViewById(R.id.bottom_but1).performClick();
			}
		});
	}

	@Override
	public boolean onBackPressed() {
		// This page never handles the back key itself.
		return false;
	}
}
