/*
 * Image carousel. setImgUrl rebuilds a ViewPager with one ImageView per ImgBean plus a row of
 * indicator dots, and the page-change listener keeps only the current page's dot in the selected
 * style. imageViews and dots are parallel lists indexed by page, and the inner adapter serves
 * pages straight from imageViews. A tap reports its page index to the listener given to
 * setListener. With an empty list no pager is built and only the placeholder background shows.
 */
package com.jalrifen.sddjcq.customview;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrifen.sddjcq.R;
import com.jalrifen.sddjcq.bean.ImgBean;
import com.jalrifen.sddjcq.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图：每张图一页，下方圆点标示当前页，点击时回调位置
 */
public class SlideShowView extends FrameLayout {
	/**
	 * Built once per setImgUrl call; the adapter adds and removes these same instances and never
	 * creates new pages.
	 */
	private final List<ImageView> imageViews = new ArrayList<ImageView>();
	private final List<View> dots = new ArrayList<View>();
	private OnItemViewClick listener;

	public interface OnItemViewClick {
		public void onItemClick(int position);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(OnItemViewClick listener) {
		this.listener = listener;
	}

	public void setImgUrl(List<ImgBean> datas) {
		// Clearing first lets setImgUrl run again with new data: the old inflated pager and both
		// lists are dropped before rebuilding.
		removeAllViews();
		imageViews.clear();
		dots.clear();
		if (datas.size() == 0) {
			// With empty data the placeholder becomes this view's background and no pager or dots
			// exist.
			setBackgroundResource(R.drawable.advertarea_1);
			return;
		}
		// Resource 0 removes any placeholder left from an earlier empty call.
		setBackgroundResource(0);
		// Attaches layout_slideshow to this view; it must contain dotLayout and viewPager, which
		// are looked up below.
		LayoutInflater.from(getContext()).inflate(R.layout.layout_slideshow, this, true);
		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		// At density 2 this gives (int)(8 × 2 + 0.5) = 16 px dots, with 8 px margins at the sides
		// and 16 px below.
		int dotSize = Util.dip2px(getContext(), 8);
		for (int i = 0; i < datas.size(); i++) {
			// A final copy of i, because each click listener must report the index of its own
			// page.
			final int pos = i;
			ImageView img = new ImageView(getContext());
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Util.imageLoader.displayImage(datas.get(i).imgUrl, img, Util.getDisplayImageOptions(R.drawable.advertarea_1));
			img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// listener is read at click time, so setListener may come before or after
					// setImgUrl.
					if (listener != null) {
						listener.onItemClick(pos);
					}
				}
			});
			imageViews.add(img);
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
			lp.setMargins(dotSize / 2, 0, dotSize / 2, dotSize);
			dotLayout.addView(dot, lp);
			dots.add(dot);
		}
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new ImagePagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				selectDot(position);
			}

			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}
		});
		// ViewPager does not call onPageSelected for the first page it shows, so dot 0 is marked
		// here.
		selectDot(0);
	}

	private void selectDot(int position) {
		// Every dot is restyled on each call, so the previous selection needs no tracking.
		for (int i = 0; i < dots.size(); i++) {
			dots.get(i).setBackgroundResource(i == position ? R.drawable.shape_bg_indicator_point_select
					: R.drawable.shape_bg_indicator_point_nomal);
		}
	}

	/**
	 * Uses the View-based PagerAdapter callbacks. The container is the ViewPager, and each page
	 * object is the ImageView itself, which is why isViewFromObject compares identity.
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null saves no adapter state.
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
	}
}
