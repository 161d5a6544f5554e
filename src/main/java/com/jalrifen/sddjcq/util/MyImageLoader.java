/*
 * Builds Universal Image Loader display options and a listener that fades each image in only the
 * first time its URI is shown. The loading, empty-URI and failure placeholders are always the same
 * drawable. round is the corner radius for RoundedBitmapDisplayer and is 0 when not given. Each
 * constructor sets these fields before calling createOptions, which reads them.
 */
package com.jalrifen.sddjcq.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.jalrifen.sddjcq.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MyImageLoader {
	public ImageLoadingListener animateFirstListener;
	public List<String> displayedImages;
	public DisplayImageOptions options;
	private int round;
	private int onLoading;
	private int foremptyUri;
	private int onFail;

	public MyImageLoader(int onLoading,int round) {
		this.onLoading = onLoading;
		this.foremptyUri = onLoading;
		this.onFail = onLoading;
		this.round = round;
		createOptions();
	}

	public MyImageLoader(int img) {
		this.onLoading = img;
		this.foremptyUri = onLoading;
		this.onFail = foremptyUri;
		this.round = 0;
		createOptions();
	}

	public MyImageLoader() {
		this.onLoading = R.drawable.kong;
		this.foremptyUri = onLoading;
		this.onFail = foremptyUri;
		this.round = 0;
		createOptions();
	}
	/**
	 * Calling this again replaces options and starts a new empty displayedImages list, so every
	 * URI fades in once more.
	 */
	public final void createOptions() {
		displayedImages = Collections
				.synchronizedList(new LinkedList<String>());
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(onLoading)
				.showImageForEmptyUri(foremptyUri).showImageOnFail(onFail)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(round)).build();
		animateFirstListener = new AnimateFirstDisplayListener();
	}

	/**
	 * 图片加载第一次显示监听器
	 * 
	 */
	public class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			// 加载开始
			super.onLoadingStarted(imageUri, view);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// 加载完成
			if (loadedImage != null) {
				// The cast requires the target view to be an ImageView; any other view throws
				// ClassCastException.
				ImageView imageView = (ImageView) view;
				// A URI not yet in the list fades in over 500 ms and is added; a second load of
				// the same URI shows with no animation. The list only grows, and contains scans it
				// linearly.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {

					// 使用FadeInBitmapDisplayer.animate(imageView, 500)显示动画
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			// 加载取消
			super.onLoadingCancelled(imageUri, view);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			// 加载失败
			super.onLoadingFailed(imageUri, view, failReason);
		}

	}

}
