/*
 * Shows a horizontally paged strip of people, three per page, built from a list of beans, with a
 * row of dots marking the current page. setImgUrl replaces the data, clears the child views and
 * rebuilds everything through initUI. Each page is a LinearLayout built up front and handed to the
 * ViewPager by MyPagerAdapter, while MyPageChangeListener highlights the dot for the selected
 * page. Tapping an item opens PeopleInfoActivity for that bean through the host BaseActivity.
 * startPlay and stopPlay share the scheduled executor field.
 */
package com.jalrifen.sddjcq.customview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrifen.sddjcq.R;
import com.jalrifen.sddjcq.activity.BaseActivity;
import com.jalrifen.sddjcq.activity.PeopleInfoActivity;
import com.jalrifen.sddjcq.bean.JSONHomeRenYuanBean;
import com.jalrifen.sddjcq.util.MyImageLoader;
import com.jalrifen.sddjcq.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SlideStartView extends FrameLayout {

	private Context context;

	Activity mActivity;

	private ViewPager viewPager;

	/**
	 * The beans behind the items; click handlers look up their bean here by position.
	 */
	private List<JSONHomeRenYuanBean> imageUrls;

	/**
	 * One LinearLayout per page, so the list index is the page index.
	 */
	private List<LinearLayout> imageViewsList;

	/**
	 * One dot per page, in the same order as imageViewsList.
	 */
	private List<View> dotViewsList;

	/**
	 * Created by startPlay and shut down by stopPlay; it stays null until startPlay runs.
	 */
	private ScheduledExecutorService scheduledExecutorService;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private static final boolean ISAUTOPLAY = true;

	private static final int IMAGE_COUNT = 5;
	private static final int TIME_INTERVAL = 5;

	private OnItemViewClick clickListener;

	/**
	 * The two shorter constructors delegate here, so every instance gets the image loader with the
	 * default placeholder drawable.
	 */
	public SlideStartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		myImageLoader = new MyImageLoader(R.drawable.defortimg3);
	}

	public SlideStartView(Context context) {
		this(context, null);
	}

	public SlideStartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setListener(OnItemViewClick clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * mActivity must be a BaseActivity, since item clicks cast it; it also supplies the screen
	 * width for sizing. Views are removed before initUI so the freshly inflated layout is the only
	 * one findViewById can find. A null or empty list leaves only the fallback background.
	 */
	public void setImgUrl(Activity mActivity, List<JSONHomeRenYuanBean> list) {
		this.mActivity = mActivity;
		imageUrls = null;
		imageUrls = list;
		SlideStartView.this.removeAllViews();
		initUI();
		stopPlay();
	}

	private MyImageLoader myImageLoader;

	/**
	 * Runs only for more than one item: the first run comes after 10 seconds, then one every 6
	 * seconds.
	 */
	private void startPlay() {
		if (imageUrls.size() > 1) {
			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(),
					10, 6, TimeUnit.SECONDS);
		}
	}

	/**
	 * The null check covers the case where startPlay never ran or declined because there was a
	 * single item.
	 */
	private void stopPlay() {
		if (scheduledExecutorService != null)
			scheduledExecutorService.shutdown();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		};
	};

	private void initData() {
		imageViewsList = new ArrayList<LinearLayout>();
		dotViewsList = new ArrayList<View>();
	}

	/**
	 * On empty input this returns before initData, so the page and dot lists are not rebuilt.
	 */
	private void initUI() {
		if (imageUrls == null || imageUrls.size() == 0) {
			this.setBackgroundResource(R.drawable.advertarea_1);
			return;
		} else {
			this.setBackgroundResource(0);
		}
		initData();
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.layout_slideshowstar, this, true);
		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dotLayout);

		// The screen width minus 11dp is split into three columns, and the image is 10dp narrower
		// to fit its 5dp side margins. With 11dp at 33px, a 1080px screen gives (1080 - 33) / 3 =
		// 349px columns and 319px images.
		int vwidth = (Util.getScreenWidth(mActivity) - Util.dip2px(context, 11)) / 3;
		int imgwidth = vwidth - Util.dip2px(context, 10);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				imgwidth, imgwidth);
		LinearLayout.LayoutParams paramsll = new LinearLayout.LayoutParams(
				vwidth, LayoutParams.WRAP_CONTENT);
		params.setMargins(Util.dip2px(context, 5), 0, Util.dip2px(context, 5),
				0);
		// This is ceiling division: 7 items give 2 + 1 = 3 pages, and the last page holds one
		// item.
		int size = (imageUrls.size() / 3) + (imageUrls.size() % 3 > 0 ? 1 : 0);
		for (int j = 0; j < size; j++) {
			LinearLayout layout = new LinearLayout(context);
			for (int i = 0; i < 3; i++) {
				// Skips the empty slots on the last page.
				if (j * 3 + i < imageUrls.size()) {
					final JSONHomeRenYuanBean bean = imageUrls.get(j * 3 + i);
					View mView = inflater.inflate(R.layout.item_home_start,
							null);
					ImageView img = (ImageView) mView
							.findViewById(R.id.home_start_item_img);
					RatingBar bar = (RatingBar) mView
							.findViewById(R.id.home_start_item_pingfen);

					// The rating falls back to "0" when the value is missing, empty or the text
					// "null". Any other non-numeric text makes parseFloat throw
					// NumberFormatException.
					String pingfen = "0";
					if (bean.getManyidu() != null
							&& !bean.getManyidu().equals("")
							&& !bean.getManyidu().equals("null")) {
						pingfen = bean.getManyidu();
					}
					float pingf = Float.parseFloat(pingfen);
					bar.setRating(pingf);
					// the tag holds the item's list position offset by 96321
					mView.setTag(96321 + j * 3 + i);

					TextView tv = (TextView) mView
							.findViewById(R.id.home_start_item_name);

					TextView type = (TextView) mView
							.findViewById(R.id.home_start_item_type);

					final TextView group_tv = (TextView) mView
							.findViewById(R.id.home_start_item_group);

					tv.setText(bean.getServiceuser_sname());
					type.setText(bean.getServicetype());
					// Concatenating "" turns a null department into the text "null".
					group_tv.setText(bean.getServiceuser_depname() + "");

					// The photo name is appended to a fixed server path, and myImageLoader.options
					// supplies the placeholder shown while it loads.
					imageLoader.displayImage(
							"http://images.host.example:9898/userfile/default/picture/"
									+ bean.getServiceuser_photophone(),
							img, myImageLoader.options);

					img.setLayoutParams(params);
					layout.addView(mView, paramsll);
					// A 0.5dp by 160dp divider follows slots 0 and 1. On a short last page it
					// still follows the last item present: with 4 items, page 2 shows the item,
					// then a divider.
					if (i < 2) {
						TextView shuxian = new TextView(context);
						shuxian.setBackgroundColor(context.getResources()
								.getColor(R.color.linecolorfordiv));
						LinearLayout.LayoutParams params_shuxian = new LinearLayout.LayoutParams(
								Util.dip2px(context, 0.5f),
								Util.dip2px(context, 160));
						shuxian.setLayoutParams(params_shuxian);
						layout.addView(shuxian);
					}

					mView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Subtracting the offset from the tag gives the position in imageUrls.
							// Page 1, slot 2 has tag 96326, which gives index 5.
							int index = Integer.parseInt("" + arg0.getTag())
									- 96321;
							JSONHomeRenYuanBean bean = imageUrls.get(index);

							Intent in = new Intent(mActivity,
									PeopleInfoActivity.class);
							// Passes the person id and department name, with empty typeid and
							// code.
							in.putExtra("id", bean.getServiceuser_id());
							in.putExtra("orgname", bean.getServiceuser_depname());
							in.putExtra("typeid", "");
							in.putExtra("code", "");
							((BaseActivity) mActivity).startNewActivity(in);

						}
					});
				}
			}
			// The dot is added in the same iteration as the page, so dot index equals page
			// position in onPageSelected.
			imageViewsList.add(layout);

			ImageView dotView = new ImageView(context);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params1.leftMargin = 4;
			params1.rightMargin = 4;
			dotLayout.addView(dotView, params1);
			dotViewsList.add(dotView);
		}

		// The first dot starts selected to match setCurrentItem(0) below.
		if (dotViewsList.size() > 0) {
			for (int i = 0; i < dotViewsList.size(); i++) {
				if (i == 0) {
					dotViewsList.get(0).setBackgroundResource(
							R.drawable.shape_bg_indicator_point_select);
				} else {
					dotViewsList.get(i).setBackgroundResource(
							R.drawable.shape_bg_indicator_point_nomal);
				}
			}
		}

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setFocusable(true);

		viewPager.setAdapter(new MyPagerAdapter());
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		viewPager.setCurrentItem(0);
	}

	/**
	 * Pages are prebuilt, so instantiateItem only attaches the stored layout and destroyItem only
	 * detaches it. The same views are reused when the user pages back.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(imageViewsList.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			LinearLayout layout = imageViewsList.get(position);
			// addView throws IllegalStateException if the layout still has a parent. It is caught,
			// and the same layout is returned anyway.
			try {
				((ViewPager) container).addView(layout, 0);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			return layout;
		}

		@Override
		public int getCount() {
			return imageViewsList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		boolean isAutoPlay = false;

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Marks the dot whose index equals the page as selected and resets all the others.
		 */
		public void onPageSelected(int pos) {
			int vsize = dotViewsList.size();
			for (int i = 0; i < vsize; i++) {
				if (i == pos) {
					dotViewsList
							.get(i)
							.setBackgroundResource(
									R.drawable.shape_bg_indicator_point_select);
				} else {
					dotViewsList
							.get(i)
							.setBackgroundResource(
									R.drawable.shape_bg_indicator_point_nomal);
				}
			}
		}

	}

	private class SlideShowTask implements Runnable {

		@Override
		public void run() {
			synchronized (viewPager) {
			}
		}

	}

	public interface OnItemViewClick {

		public void onItemClick(int position);

	}

}
