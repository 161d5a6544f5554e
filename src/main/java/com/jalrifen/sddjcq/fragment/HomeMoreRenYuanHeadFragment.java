/*
 * Shows a row of seven radio buttons that act as a filter header and reports which one was tapped
 * through the OnViewItemClick callback. onCreateView injects the buttons and keeps them in a list.
 * onClick turns the tapped button's id into an int, -1 for more_all and 0 to 5 for the others, and
 * passes it to the listener. It then checks only the tapped button itself.
 */
package com.jalrifen.sddjcq.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.jalrifen.sddjcq.R;

import java.util.ArrayList;
import java.util.List;

public class HomeMoreRenYuanHeadFragment extends Fragment {

	/**
	 * Callback for filter taps; while it is null, taps still update the checked state but no
	 * position is computed or sent.
	 */
	OnViewItemClick mOnItemClick;

	public void setmOnItemClick(OnViewItemClick mOnItemClick) {
		this.mOnItemClick = mOnItemClick;
	}

	@ViewInject(R.id.more_rg)
	LinearLayout more_rg;
	@ViewInject(R.id.more_all)
	RadioButton more_all;
	@ViewInject(R.id.more_yuesao)
	RadioButton more_yuesao;
	@ViewInject(R.id.more_yuyingshi)
	RadioButton more_yuyingshi;
	@ViewInject(R.id.more_huli)
	RadioButton more_huli;
	@ViewInject(R.id.more_zhongdiangong)
	RadioButton more_zhongdiangong;
	@ViewInject(R.id.more_baojie)
	RadioButton more_baojie;
	@ViewInject(R.id.more_baomu)
	RadioButton more_baomu;

	/**
	 * The seven buttons in layout order, filled in onCreateView; changeState walks this list, so
	 * it must be built before any click arrives.
	 */
	private List<RadioButton> list_view;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_home_more_renyuan_head,
				null);
		// Injection must run before the buttons are added to list_view, or the list would hold
		// nulls.
		ViewUtils.inject(this,v);
		list_view = new ArrayList<RadioButton>();
		list_view.add(more_all);
		list_view.add(more_yuesao);
		list_view.add(more_yuyingshi);
		list_view.add(more_huli);
		list_view.add(more_zhongdiangong);
		list_view.add(more_baojie);
		list_view.add(more_baomu);
		return v;
	}

	/**
	 * Last position sent to the listener, -1 meaning all; it is only updated while a listener is
	 * set.
	 */
	int click_pos = -1;

	@OnClick({R.id.more_all, R.id.more_yuesao, R.id.more_yuyingshi,
			R.id.more_huli, R.id.more_zhongdiangong, R.id.more_baojie,
			R.id.more_baomu})
	public void onClick(View v) {
		if (mOnItemClick != null) {
			switch (v.getId()) {
			case R.id.more_all:
				click_pos = -1;
				break;
			case R.id.more_yuesao:
				click_pos = 0;
				break;
			case R.id.more_yuyingshi:
				click_pos = 1;
				break;
			case R.id.more_huli:
				click_pos = 2;
				break;
			case R.id.more_zhongdiangong:
				click_pos = 3;
				break;
			case R.id.more_baojie:
				click_pos = 4;
				break;
			case R.id.more_baomu:
				click_pos = 5;
				break;
			}
			// For example, tapping more_huli sends 2 and tapping more_all sends -1.
			mOnItemClick.itemClick(click_pos);
		}
		changeState(v);
	}

	public interface OnViewItemClick {
		public void itemClick(int type);
	}

	/**
	 * more_rg is a LinearLayout rather than a RadioGroup, so the buttons do not uncheck each
	 * other; this loop checks the tapped one by id and unchecks the other six.
	 */
	private void changeState(View v) {
		for (RadioButton rb : list_view) {
			if (v.getId() == rb.getId()) {
				rb.setChecked(true);
			} else {
				rb.setChecked(false);
			}
		}
	}
}
