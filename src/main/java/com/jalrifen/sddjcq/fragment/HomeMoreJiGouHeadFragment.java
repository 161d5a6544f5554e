/*
 * Shows a row of nine category radio buttons and reports which one is tapped. onCreateView injects
 * the buttons with xUtils ViewUtils and collects them in list_view. onClick turns the tapped
 * button into a category code for the OnViewItemClick listener, then changeState checks only that
 * button.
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
import java.util.Iterator;
import java.util.List;

public class HomeMoreJiGouHeadFragment extends Fragment {

	/**
	 * Without a listener, clicks still change the checked button but report nothing, and click_pos
	 * is not updated.
	 */
	public void setmOnItemClick(OnViewItemClick mOnItemClick) {
		this.mOnItemClick = mOnItemClick;
	}

	OnViewItemClick mOnItemClick;

	public interface OnViewItemClick {
		public void itemClick(int pos);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_home_more_jigou_head, null);
		ViewUtils.inject(this, v);
		// Built after ViewUtils.inject, since the button fields stay null until injection fills
		// them; changeState walks this list.
		list_view = new ArrayList<RadioButton>();
		list_view.add(more_all);
		list_view.add(more_yuesao);
		list_view.add(more_yuyingshi);
		list_view.add(more_huli);
		list_view.add(more_zhongdiangong);
		list_view.add(more_baojie);
		list_view.add(more_baomu);
		list_view.add(more_jiaoyu);
		list_view.add(more_shenghuo);
		return v;
	}

	private List<RadioButton> list_view;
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
	@ViewInject(R.id.more_jiaoyu)
	RadioButton more_jiaoyu;
	@ViewInject(R.id.more_shenghuo)
	RadioButton more_shenghuo;
	@ViewInject(R.id.more_rg)
	LinearLayout more_rg;
	/**
	 * -1 stands for "all". The other buttons give their index in Util.items: 0 to 5, 教育 9, 生活 10.
	 */
	int click_pos = -1;

	@OnClick({ R.id.more_all, R.id.more_yuesao, R.id.more_yuyingshi,
			R.id.more_huli, R.id.more_zhongdiangong, R.id.more_baojie,
			R.id.more_baomu, R.id.more_jiaoyu, R.id.more_shenghuo })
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
			case R.id.more_jiaoyu:
				click_pos = 9;
				break;
			case R.id.more_shenghuo:
				click_pos = 10;
				break;

			default:
				break;
			}
			mOnItemClick.itemClick(click_pos);
		}
		changeState(v);
	}

	/**
	 * Keeps the choice exclusive itself: it walks all nine buttons, checks the one whose id
	 * matches the clicked view and unchecks the rest, so a view not in list_view would leave every
	 * button unchecked.
	 */
	private void changeState(View v) {
		Iterator<RadioButton> iterator = list_view.iterator();
		while (iterator.hasNext()) {
			RadioButton view = iterator.next();
			if (v.getId() == view.getId()) {
				view.setChecked(true);
			} else {
				view.setChecked(false);
			}
		}
	}
}
