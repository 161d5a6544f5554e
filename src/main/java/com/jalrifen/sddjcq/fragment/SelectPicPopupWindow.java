/*
 * Bottom popup for choosing an avatar source. The take-photo and pick-photo buttons both go to the
 * caller's listener, which tells them apart by view id, while cancel only dismisses the popup.
 */
package com.jalrifen.sddjcq.fragment;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.jalrifen.sddjcq.R;

/**
 * 底部弹出的头像来源选择：拍照、相册交给调用者的监听，取消关闭
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, OnClickListener itemsOnClick) {
		super(LayoutInflater.from(context).inflate(R.layout.photochoose, null),
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		setBackgroundDrawable(new ColorDrawable(0));
		View v = getContentView();
		// These two clicks don't dismiss the window here; the caller's listener must close it if
		// it should go away.
		v.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		v.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		v.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
