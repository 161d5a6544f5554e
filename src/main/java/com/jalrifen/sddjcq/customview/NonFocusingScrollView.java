/*
 * ScrollView that never scrolls itself to bring a focused child into view.
 */
package com.jalrifen.sddjcq.customview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 不随获得焦点的子控件滚动的 ScrollView
 */
public class NonFocusingScrollView extends ScrollView {

	public NonFocusingScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		// A zero delta means a child asking to be on screen, such as a field gaining focus, moves
		// nothing.
		return 0;
	}
}
