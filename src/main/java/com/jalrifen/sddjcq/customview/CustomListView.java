/*
 * Turns a ListView into a pull-to-refresh list with an optional "load more" footer. A header is
 * added in init() and kept hidden above the list by a negative top margin on its content layout.
 * Touch moves change that margin, and on release a Timer eases it to either 0 (refreshing) or back
 * to hidden. The Timer posts each new margin through a Handler so the view is updated on the
 * Handler's thread. Scroll callbacks detect when the last row is visible and start load-more or
 * show a prompt. Callers must later call onRefreshComplete() or onLoadMoreComplete() to reset the
 * header or footer state.
 */
package com.jalrifen.sddjcq.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.jalrifen.sddjcq.R;
import com.jalrifen.sddjcq.util.Util;

import java.util.Timer;
import java.util.TimerTask;

public class CustomListView extends ListView implements AbsListView.OnScrollListener {

    // 正在刷新
    private static final int REFRESHING = 2;
    // 刷新完成
    private static final int DONE = 3;

    // 正在加载更多
    private static final int ENDINT_LOADING = 1;
    // "load more"完成
    private static final int ENDINT_MANUAL_LOAD_DONE = 2;
    // "自动"加载完成
    private static final int ENDINT_AUTO_LOAD_DONE = 3;

    // 刷新回调接口
    private OnRefreshListener mRefreshListener;

    // 加载更多回调接口
    private OnLoadMoreListener mLoadMoreListener;

    // 是否可以加载更多, 默认不可以
    private boolean mCanLoadMore = false;

    // 是否可以刷新, 默认不可以
    private boolean mCanRefresh = false;

    // 是否自动加载更多, 默认否
    private boolean mIsAutoLoadMore = false;

    // 刷新后是否移到第一项, 默认否
    private boolean mIsMoveToFirstItemAfterRefresh = false;

    // 是否记录
    private boolean mIsRecorded;
    private boolean mIsBack;

    /**
     * Holds REFRESHING or DONE; it is set to DONE when the header is added. While REFRESHING, pull
     * tracking stops and footer loads are refused if refresh is enabled.
     */
    private int mHeadState;

    /**
     * Holds one of the ENDINT_* values; ENDINT_LOADING blocks any second load until
     * onLoadMoreComplete() resets it.
     */
    private int mEndState;

    private int mStartY;

    private int mFirstItemIndex;

    private int mLastItemIndex;

    /**
     * Adapter count minus the header and the footer, so it can be compared directly with
     * mLastItemIndex.
     */
    private int mCount;

    private boolean mEnoughCount;

    private ProgressBar mEndLoadProgressBar;

    private TextView mEndLoadTipsTextView;

    private View mEndRootView;

    private LayoutInflater mInflater;

    private LinearLayout mHeadView;

    private TextView mTipsTextView;

    private RotateAnimation mArrowAnim;

    private RotateAnimation mArrowReverseAnim;

    private RelativeLayout head_contentLayout;
    private LinearLayout location;
    
    
    private TextView address;
    
    private ImageView refreshLocation;
    
    private CircleProgressBar circle;
    private int locationHeight;
    /**
     * Replaced in init() by Util.getScale(); values below 2 select the smaller header offset and
     * angle formula.
     */
    private float scale =1.5f;
    /**
     * Negative top margin that hides the header content, whose height is the same magnitude: -100
     * when scale is below 2, otherwise -200.
     */
    private int refreshTargetTop = -100;
    private Scroller scroller;
    private RefreshLocationListener locationListener;
    private Context mContext;
    


	public CustomListView(Context pContext) {
        super(pContext);
        init(pContext);
    }
    
    public CustomListView(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
        init(pContext);
    }

    public CustomListView(Context pContext, AttributeSet pAttrs, int pDefStyle) {
        super(pContext, pAttrs, pDefStyle);
        init(pContext);
    }

    public boolean isCanLoadMore() {
        return mCanLoadMore;
    }

    public void setCanLoadMore(boolean pCanLoadMore) {
        this.mCanLoadMore = pCanLoadMore;

        if (mCanLoadMore && getFooterViewsCount() == 0) {
            addFooterView();
        }
    }

    public boolean isCanRefresh() {
        return mCanRefresh;
    }

    public void setCanRefresh(boolean pCanRefresh) {
        this.mCanRefresh = pCanRefresh;
    }

    public boolean isAutoLoadMore() {
        return mIsAutoLoadMore;
    }

    public void setAutoLoadMore(boolean pIsAutoLoadMore) {
        this.mIsAutoLoadMore = pIsAutoLoadMore;
    }

    public boolean isMoveToFirstItemAfterRefresh() {
        return mIsMoveToFirstItemAfterRefresh;
    }

    public void setMoveToFirstItemAfterRefresh(boolean pIsMoveToFirstItemAfterRefresh) {
        this.mIsMoveToFirstItemAfterRefresh = pIsMoveToFirstItemAfterRefresh;
    }

    /**
     * Must run before addHeadView(), because the header layout params are built from
     * refreshTargetTop chosen here.
     */
    private void init(Context pContext) {
    	this.mContext=pContext;
    	scale=Util.getScale(pContext);
    	if (scale<2) {
			refreshTargetTop=-100;
			
		}else {
			refreshTargetTop=-200;
		}
        scroller=new Scroller(pContext);
        
        setCacheColorHint(pContext.getResources().getColor(R.color.transparent));
        mInflater = LayoutInflater.from(pContext);
        addHeadView();

        setOnScrollListener(this);
    }

    private void addHeadView() {
        mHeadView = (LinearLayout) mInflater.inflate(R.layout.head, null);
        circle=(CircleProgressBar) mHeadView.findViewById(R.id.circle);
        
        
        mTipsTextView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);

        head_contentLayout = (RelativeLayout) mHeadView.findViewById(R.id.head_contentLayout);
        // Height -refreshTargetTop with topMargin refreshTargetTop places the content exactly
        // above the visible area: for example, 100 px tall at -100 px.
        LinearLayout.LayoutParams  lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,-refreshTargetTop);
        lp.topMargin = refreshTargetTop;
        lp.gravity = android.view.Gravity.CENTER;
        head_contentLayout.setLayoutParams(lp); 
        // Passing false makes the header row non-selectable, so tapping it does not trigger an
        // item click.
        addHeaderView(mHeadView, null, false);
        mHeadState = DONE;
        
        
        location=(LinearLayout) mHeadView.findViewById(R.id.head_location);
        refreshLocation=(ImageView) mHeadView.findViewById(R.id.head_reflushLocation);
        address=(TextView) mHeadView.findViewById(R.id.head_address);
        locationHeight =location.getMeasuredHeight();
        
		// Notifies the location listener first, then spins the icon one full turn over 300 ms;
		// fillAfter keeps the final rotation.
		refreshLocation.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				if (locationListener != null) {
					locationListener.onRefreshLocation();
				}
				RotateAnimation ani=new RotateAnimation(
						0, 360,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				Interpolator interpolator;
				interpolator = new LinearInterpolator();
				ani.setInterpolator(interpolator);
				ani.setDuration(300);
				ani.setFillAfter(true);
				refreshLocation.startAnimation(ani);
			}
		});
        
    }
    public  void setLocationGone(){
    	if (location != null) {
			location.setVisibility(View.GONE);
		}
    }
    
    /**
     * Called at most once while no footer exists. The initial end state is chosen from the
     * auto-load flag, so the footer starts in a "done" state.
     */
    private void addFooterView() {
        mEndRootView = mInflater.inflate(R.layout.listfooter_more, null);
        mEndRootView.setVisibility(View.VISIBLE);

        mEndLoadProgressBar = (ProgressBar) mEndRootView.findViewById(R.id.pull_to_refresh_progress);
        mEndLoadTipsTextView = (TextView) mEndRootView.findViewById(R.id.load_more);

        mEndRootView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击时加载更多
                if (mCanLoadMore) {
                    if (mCanRefresh) {
                        // With refresh enabled, a tap is ignored while the header is refreshing,
                        // so the two requests never overlap.
                        if (mEndState != ENDINT_LOADING && mHeadState != REFRESHING) {
                            mEndState = ENDINT_LOADING;
                            onLoadMore();
                        }
                    } else {
                        if (mEndState != ENDINT_LOADING) {
                            mEndState = ENDINT_LOADING;
                            onLoadMore();
                        }
                    }
                }
            }
        });
        addFooterView(mEndRootView);
        if (mIsAutoLoadMore) {
            mEndState = ENDINT_AUTO_LOAD_DONE;
        } else {
            mEndState = ENDINT_MANUAL_LOAD_DONE;
        }
    }

    public void setFootergone() {
        if (mEndRootView != null) {
            mEndRootView.setVisibility(View.GONE);
        }
    }
    
    public void setFootervisible() {

        if (mEndRootView != null) {
            mEndRootView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onScroll(AbsListView pView, int pFirstVisibleItem, int pVisibleItemCount, int pTotalItemCount) {
        mFirstItemIndex = pFirstVisibleItem;
        // Subtracting 2 removes the header and footer rows. Example: 20 items give 22 rows; first
        // 12 and visible 10 give last index 20, which equals mCount 20, so the bottom is reached.
        mLastItemIndex = pFirstVisibleItem + pVisibleItemCount - 2;
        mCount = pTotalItemCount - 2;
        // True only when the list has more rows than fit on screen.
        if (pTotalItemCount > pVisibleItemCount) {
            mEnoughCount = true;
        } else {
            mEnoughCount = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView pView, int pScrollState) {
    	Log.e("onScrollStateChanged", "onScrollStateChanged");
        // 滑到底部后自动加载，判断listview已经停止滚动并且最后可视的条目等于adapter的条目
        if (mCanLoadMore) {
            // Acts only once the list is idle with the last item visible, so a fling through the
            // bottom does not fire a load.
            if (mLastItemIndex == mCount && pScrollState == SCROLL_STATE_IDLE) {
                if (mEndState != ENDINT_LOADING) {
                    if (mIsAutoLoadMore) {
                        if (mCanRefresh) {
                            // 下拉刷新不在刷新, 则自动加载更多
                            if (mHeadState != REFRESHING) {
                                mEndState = ENDINT_LOADING;
                                onLoadMore();
                                changeEndViewByState();
                            }
                        } else {
                            mEndState = ENDINT_LOADING;
                            onLoadMore();
                            changeEndViewByState();
                        }
                    } else {
                        // In manual mode, reaching the bottom only shows the "click to load more"
                        // prompt; the load waits for a tap on the footer.
                        mEndState = ENDINT_MANUAL_LOAD_DONE;
                        changeEndViewByState();
                    }
                }
            }
        } else {
            // 可视时更改状态并隐藏起来
            if (mEndRootView != null && mEndRootView.getVisibility() == View.VISIBLE) {
                mEndRootView.setVisibility(View.GONE);
                removeFooterView(mEndRootView);
            }
        }
    }

    /**
     * 加载更多时, 转换状态
     */
    private void changeEndViewByState() {
        if (mCanLoadMore) {
            switch (mEndState) {
            case ENDINT_LOADING:
                if (!mEndLoadTipsTextView.getText().equals(R.string.p2refresh_doing_end_refresh)) {
                    // 显示正在加载
                    mEndLoadTipsTextView.setText(R.string.p2refresh_doing_end_refresh);
                    mEndLoadTipsTextView.setVisibility(View.VISIBLE);
                    mEndLoadProgressBar.setVisibility(View.VISIBLE);
                }
                break;
            case ENDINT_MANUAL_LOAD_DONE:
                // 显示点击加载更多
                mEndLoadTipsTextView.setText(R.string.p2refresh_end_click_load_more);
                mEndLoadTipsTextView.setVisibility(View.VISIBLE);
                mEndLoadProgressBar.setVisibility(View.GONE);
                mEndRootView.setVisibility(View.VISIBLE);
                break;
            case ENDINT_AUTO_LOAD_DONE:
                // 显示加载更多
                mEndLoadTipsTextView.setText(R.string.p2refresh_end_load_more);
                mEndLoadTipsTextView.setVisibility(View.VISIBLE);
                mEndLoadProgressBar.setVisibility(View.GONE);
                mEndRootView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Always reassigned before animTimer() runs: 0 in refresh(), refreshTargetTop elsewhere. The
     * value from this initializer, read before init(), is -100 and drives no animation.
     */
    private int end =refreshTargetTop;
    int lastY=0;
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Pull-down is tracked only while position 0 is visible, refresh is enabled and no refresh
		// is running. While a load-more is running, touches go straight to the list and the
		// header does not move.
		if (getFirstVisiblePosition()==0&&mCanRefresh&&mHeadState!=REFRESHING) {// 获取首个可视区域的view
			if (mCanLoadMore && mEndState == ENDINT_LOADING) {
                return super.onTouchEvent(event);
            }
			int y = (int) event.getRawY();
				
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Raw screen Y is used, so list scrolling during the pull does not distort the
				// delta.
				lastY=y;
				break;
			case MotionEvent.ACTION_UP:
				fling();
				break;
			case MotionEvent.ACTION_MOVE:
				// The per-event delta, not the total from the press, is applied; lastY is updated
				// after each move.
				int m=y-lastY;
				doMovement(m);
				lastY=y;
				break;

			default:
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Releasing with the header pulled past its resting line (topMargin above 0) starts a refresh;
	 * any smaller pull springs back hidden.
	 */
	private void fling() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) head_contentLayout.getLayoutParams();

		if (lp.topMargin > 0) {
			refresh();
		} else {
			returnInitState();
		}



	}
	/**
	 * The target 0 leaves the header content fully shown while refreshing.
	 */
	private void refresh() {
		end = 0;
		animTimer();
        Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.circleprogressanim);
		mTipsTextView.setText(R.string.xlistview_header_hint_loading);
        operatingAnim.setInterpolator(new LinearInterpolator());
        circle.startAnimation(operatingAnim);
		if (mRefreshListener != null) {
			mRefreshListener.onRefresh();
			// The state becomes REFRESHING only when a listener exists; otherwise the header stays
			// DONE and can be pulled again.
			mHeadState = REFRESHING;
		}
	

	}

	/**
	 * The running animation timer; animTimer() cancels it first so two timers never step the same
	 * margin.
	 */
	Timer t = null;
	/**
	 * Pixels removed from the top margin each 20 ms tick. Example: returning from +40 to -100
	 * takes 14 ticks, about 280 ms.
	 */
	final int leng = 10;

	private void animTimer() {

		if (t != null) {
			t.cancel();
		}
		final Timer timer = new Timer();
		t = timer;
		// Runs on the Timer's own thread; the margin only ever decreases toward end.
		t.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {

				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) head_contentLayout.getLayoutParams();
				int topmargleng = params.topMargin - leng;
				Message msg = Message.obtain();

				// Clamps so the last step lands exactly on end, then stops the timer. When the
				// header is returning to hidden, the circle angle is reset to 0.
				if (topmargleng <= end) {
					topmargleng = end;
					timer.cancel();
					if (end== refreshTargetTop) {
						circle.setAngle(0);
					}
				}
				params.topMargin = topmargleng;
				msg.obj = params;
				// Layout params are applied through the Handler rather than from this timer
				// thread.
				handler.sendMessage(msg);
			}
		}, 0, 20);

	}
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the view; each message carries the params to apply.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) msg.obj;
			head_contentLayout.setLayoutParams(params);
			invalidate();
		};
	};
	private void returnInitState() {
		end =refreshTargetTop;
		animTimer();
	}
	
	/**
	 * Finger movement is damped to 30 %: a 100 px drag moves the header by 30 px. The int += float
	 * step truncates toward zero.
	 */
	private void doMovement(int y) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) head_contentLayout.getLayoutParams();
        float offset=y*0.3f;
		lp.topMargin += offset;
		head_contentLayout.setLayoutParams(lp);
		head_contentLayout.invalidate();
		invalidate();
		int angle= lp.topMargin;
		if (angle>0) {
			circle.setRefresh(true);
		}else {
			circle.setRefresh(false);
		}
        // Converts the margin into the distance pulled from hidden, capped at the header height.
        // Example: with target -100, margin -50 gives 50, and 50 minus 32, times 5, gives an angle
        // of 90.
        if (angle>0) {
        	angle=-refreshTargetTop ;
		}else {
			angle+=-refreshTargetTop;
		}
       
        // Both branches reach the same maximum: (100-32)*5 and (200-64)*2.5 both equal 340.
        if (scale<2) {
        	 if(angle>32)
                 circle.setAngle((angle-32 )*5);
		}else {
			if(angle>64)
	            circle.setAngle((int) ((angle-64 )*2.5));
		}
       
		mTipsTextView.setVisibility(View.VISIBLE);
		// The tip switches to the "release" text exactly when fling() would start a refresh.
		if (lp.topMargin > 0) {
			mTipsTextView.setText(R.string.xlistview_header_hint_ready);
		} else {
			mTipsTextView.setText(R.string.xlistview_header_hint_normal);
		}

	
		

	}



    /**
     * 启动下拉刷新
     */
    public void setOnRefreshListener(OnRefreshListener pRefreshListener) {
        // A null listener is ignored and leaves the earlier listener and refresh flag unchanged.
        if (pRefreshListener != null) {
            mRefreshListener = pRefreshListener;
            mCanRefresh = true;
        }
    }

    /**
     * 加载更多方法
     */
    public void setOnLoadListener(OnLoadMoreListener pLoadMoreListener) {
        if (pLoadMoreListener != null) {
            mLoadMoreListener = pLoadMoreListener;
            mCanLoadMore = true;
            // Adds the footer only when none exists, so repeated calls do not stack footers.
            if (mCanLoadMore && getFooterViewsCount() == 0) {
                addFooterView();
            }
        }
    }

    /**
     * 下拉方法
     */
    private void onRefresh() {
        hasMore();
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    /**
     * 下拉刷新完成后, 恢复各参数和状态
     */
    public void onRefreshComplete() {
    	// Stops the spinning circle and eases the header back to hidden. It then scrolls to the
    	// top and marks the header DONE so pulls are tracked again.
    	circle.clearAnimation();
    	end=refreshTargetTop;
		animTimer();
	
        setSelection(0);
        mHeadState = DONE;
    }

    /**
     * 加载更多方法
     */
    private void onLoadMore() {
        // Without a listener, nothing is shown or called, and mEndState stays as set by the
        // caller.
        if (mLoadMoreListener != null) {
            mEndLoadTipsTextView.setText(R.string.p2refresh_doing_end_refresh);
            mEndLoadTipsTextView.setVisibility(View.VISIBLE);
            mEndLoadProgressBar.setVisibility(View.VISIBLE);
            mLoadMoreListener.onLoadMore();
        }
    }

    /**
     * 加载完毕, 恢复状态
     */
    public void onLoadMoreComplete() {
        // Returns the footer to the matching "done" state and redraws it, which unblocks further
        // loads.
        if (mIsAutoLoadMore) {
            mEndState = ENDINT_AUTO_LOAD_DONE;
        } else {
            mEndState = ENDINT_MANUAL_LOAD_DONE;
        }
        changeEndViewByState();
    }

    public void setAdapter(BaseAdapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * 下拉刷新回调接口
     */
    public interface OnRefreshListener {
        public void onRefresh();
    }
    public interface RefreshLocationListener {
        public void onRefreshLocation();
    }
    /**
     * 加载更多回调接口
     */
    public interface OnLoadMoreListener {
        public void onLoadMore();
    }
    public void setOnRefreshLocationListener(RefreshLocationListener locationListener){
    	this.locationListener=locationListener;
    }
    /**
     * Has no effect before the header is inflated; init() inflates it during construction.
     */
    public void setLocation(String str){
    	if (address!=null) {
    		address.setText(str);
		}
    }
    //数据加载完全
    public void noDatas(){
    	// Shows the "no more" text and makes the tip view itself non-clickable. The click handler
    	// stays on the footer root.
    	if (mEndLoadTipsTextView!=null) {
    		mEndLoadTipsTextView.setText("没有更多了");
    		mEndLoadTipsTextView.setClickable(false);
    	}
    }
    public void setMoreGone(){
    	if (mEndLoadTipsTextView!=null) {
    		mEndLoadTipsTextView.setVisibility(View.GONE);
    		System.out.println("==========");
    		
    	}
    }
    /**
     * Undoes noDatas() and setMoreGone(): the tip is shown again, with the load-more text, and is
     * clickable again.
     */
    public void hasMore(){
    	if (mEndLoadTipsTextView!=null) {
    		if (mEndLoadTipsTextView.getVisibility()==View.GONE) {
        		mEndLoadTipsTextView.setVisibility(View.VISIBLE);
			}
    		mEndLoadTipsTextView.setText(getResources().getString(R.string.p2refresh_head_load_more));
    		mEndLoadTipsTextView.setClickable(true);
    	}
    }

	
}
