/*
 * Bottom popup asking whether to navigate. It shows a title and closes on either button. The
 * confirm button (moni) builds a geo: URI from the coordinates and address and opens it with
 * ACTION_VIEW, showing a toast when no app can handle it.
 */
package com.jalrifen.sddjcq.customview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrifen.sddjcq.R;
import com.jalrifen.sddjcq.util.Util;

/**
 * 底部弹出的导航询问，确定后把目的地交给手机上的地图应用
 */
public class PopDaohang extends PopupWindow implements View.OnClickListener {
	private final Activity context;
	private final String lat, lng, address;

	public PopDaohang(Activity context, String title, String lat, String lng, String address) {
		// A focusable popup, full width and as tall as its content.
		super(LayoutInflater.from(context).inflate(R.layout.pop_daohang, null),
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		this.context = context;
		this.lat = lat;
		this.lng = lng;
		// A null address becomes an empty string, so the URI building below can join and encode
		// it.
		this.address = address == null ? "" : address;
		// Transparent background; a PopupWindow with a background can be dismissed by touching
		// outside it.
		setBackgroundDrawable(new ColorDrawable(0));
		View v = getContentView();
		((TextView) v.findViewById(R.id.content)).setText(title);
		v.findViewById(R.id.btn_cancel).setOnClickListener(this);
		v.findViewById(R.id.moni).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dismissing first means both cancel and confirm close the popup.
		dismiss();
		if (v.getId() != R.id.moni) {
			return;
		}
		// An empty lat or lng falls back to the point 0,0. lat and lng themselves must not be
		// null, since their length is read.
		String point = lat.length() > 0 && lng.length() > 0 ? lat + "," + lng : "0,0";
		// With coordinates, for example lat 36.6, lng 117.0 and address A, the query text is
		// 36.6,117.0(A), a labelled pin. With 0,0 the query is the address alone, so the map app
		// searches for it. The query part is URI-encoded.
		Uri uri = Uri.parse("geo:" + point + "?q=" + Uri.encode(point.equals("0,0") ? address : point + "(" + address + ")"));
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (ActivityNotFoundException e) {
			Util.showMsg(context, "没有可用的地图应用");
		}
	}
}
