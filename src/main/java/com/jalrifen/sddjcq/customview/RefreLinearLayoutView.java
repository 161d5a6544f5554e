/*
 * Refresh container that hands its listener the view itself instead of the pull direction, so the
 * caller can end the refresh with finishRefresh on that view.
 */
package com.jalrifen.sddjcq.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.jalrifen.sddjcq.customview.refreshview.SwipyRefreshLayoutDirection;

/**
 * 下拉刷新的页面容器
 */
public class RefreLinearLayoutView extends SwipyRefreshLayout {

	public interface RefreshListener {
		void onRefresh(RefreLinearLayoutView view);
	}

	public RefreLinearLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRefreshListener(final RefreshListener listener) {
		setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction) {
				// The direction is dropped, so TOP and BOTTOM pulls look the same to a
				// RefreshListener.
				listener.onRefresh(RefreLinearLayoutView.this);
			}
		});
	}

	/**
	 * Hides the spinner and lets new pulls start again.
	 */
	public void finishRefresh() {
		setRefreshing(false);
	}
}
