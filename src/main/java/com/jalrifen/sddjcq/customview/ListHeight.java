/*
 * ListView that asks to be as tall as all its rows, so it can sit inside a scrolling container.
 */
package com.jalrifen.sddjcq.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 按全部内容测量高度的 ListView
 */
public class ListHeight extends ListView {

	public ListHeight(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec's size field holds; with
		// AT_MOST, ListView measures every row to get its height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
