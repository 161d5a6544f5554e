/*
 * Pull-to-refresh container for one content child. It watches vertical drags in
 * onInterceptTouchEvent and takes over the gesture once the content can't scroll further in the
 * dragged direction. On a release past a threshold it shows a small spinner at that edge and calls
 * the listener with TOP or BOTTOM. refreshing blocks new pulls until setRefreshing(false), and
 * downY and pulling carry one gesture's state from ACTION_DOWN to ACTION_UP.
 */
package com.jalrifen.sddjcq.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.jalrifen.sddjcq.customview.refreshview.SwipyRefreshLayoutDirection;

/**
 * 上下拉刷新：内容在顶部时下拉得到 onRefresh(TOP)，在底部时上拉得到 onRefresh(BOTTOM)，按 setDirection 允许的方向
 */
public class SwipyRefreshLayout extends FrameLayout {
	/**
	 * Pixels a finger must move before a drag counts as a pull; the system scales this value to
	 * the device.
	 */
	private final int touchSlop;
	/**
	 * 64 dp in pixels, so 192 px at density 3. A release must be farther than this from the down
	 * point.
	 */
	private final int distanceToRefresh;
	/**
	 * TOP by default, so only pull-down refreshes until setDirection allows BOTTOM or BOTH.
	 */
	private SwipyRefreshLayoutDirection direction = SwipyRefreshLayoutDirection.TOP;
	private OnRefreshListener listener;
	private ProgressBar progress;
	private boolean refreshing;
	private float downY;
	/**
	 * Edge of the current pull, or null while no pull has started in this gesture.
	 */
	private SwipyRefreshLayoutDirection pulling;

	public interface OnRefreshListener {
		void onRefresh(SwipyRefreshLayoutDirection direction);
	}

	public SwipyRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		distanceToRefresh = (int) (64 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The spinner is added after inflation, so it comes after the XML content and
		// getChildAt(0) stays the content view.
		progress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
		progress.setVisibility(View.GONE);
		addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setDirection(SwipyRefreshLayoutDirection direction) {
		this.direction = direction;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		// progress exists only once onFinishInflate has run, so this needs a view inflated from
		// XML.
		progress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
	}

	private boolean allows(SwipyRefreshLayoutDirection d) {
		// BOTH allows either edge; otherwise only the exact direction is allowed.
		return direction == SwipyRefreshLayoutDirection.BOTH || direction == d;
	}

	/** 手指移动 dy 时可以开始的拉动方向，没有时为 null */
	private SwipyRefreshLayoutDirection pullFor(float dy) {
		View content = getChildAt(0);
		// A positive dy means the finger moved down, and canScrollVertically(-1) being false means
		// the content is already at its top.
		if (dy > touchSlop && allows(SwipyRefreshLayoutDirection.TOP) && !content.canScrollVertically(-1)) {
			return SwipyRefreshLayoutDirection.TOP;
		}
		// A negative dy is an upward drag, and the content must be unable to scroll further down.
		if (dy < -touchSlop && allows(SwipyRefreshLayoutDirection.BOTTOM) && !content.canScrollVertically(1)) {
			return SwipyRefreshLayoutDirection.BOTTOM;
		}
		return null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing) {
			// While refreshing, touches go to the content and no new pull can start.
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulling = null;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			// Checked again on each move until a pull is found; once this returns true, the rest
			// of the gesture goes to onTouchEvent.
			pulling = pullFor(ev.getY() - downY);
		}
		return pulling != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulling != null) {
			// Distance is measured from the down point, not from where the pull was recognised.
			// With a 192 px threshold, down at y=100 and up at y=350 refreshes, while up at y=250
			// does not.
			if (Math.abs(ev.getY() - downY) > distanceToRefresh) {
				LayoutParams lp = (LayoutParams) progress.getLayoutParams();
				// The spinner moves to the edge being pulled: top for TOP, bottom for BOTTOM.
				lp.gravity = Gravity.CENTER_HORIZONTAL
						| (pulling == SwipyRefreshLayoutDirection.TOP ? Gravity.TOP : Gravity.BOTTOM);
				progress.setLayoutParams(lp);
				setRefreshing(true);
				if (listener != null) {
					listener.onRefresh(pulling);
				}
			}
			// Cleared whether or not the threshold was passed, so a short pull just ends with no
			// refresh.
			pulling = null;
		}
		// Consuming every event keeps the intercepted gesture coming here.
		return true;
	}
}
