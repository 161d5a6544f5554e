/*
 * Lazily created singleton that forwards image display requests to the shared Universal Image
 * Loader instance. Each loadImage overload builds a fresh MyImageLoader from its placeholder and
 * radius arguments and keeps it in its own static field. It then hands that loader's options to
 * myLoadImage, which calls displayImage for the view. Options are never reused between calls.
 */
package com.jalrifen.sddjcq.bean;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrifen.sddjcq.util.MyImageLoader;

public class MyImage {
	private static MyImage mImage = null;
	private static MyImageLoader mMyImageLoader = null;
	private static MyImageLoader mMyImageLoaderimg = null;
	private static MyImageLoader mMyImageLoaderimground = null;
	/**
	 * Fetched once when the class loads; displayImage on it loads and shows the image
	 * asynchronously.
	 */
	private static ImageLoader mImageLoader = ImageLoader.getInstance();
	public static MyImage getInstance() {
		if (mImage == null) {
			mImage = new MyImage();
		}
		return mImage;
	}

	public void loadImage(String uri, ImageView imageView) {
		mMyImageLoader = new MyImageLoader();
		myLoadImage(uri, imageView, mMyImageLoader.options);
	}
	public void loadImage(String uri, ImageView imageView,int img) {
		mMyImageLoaderimg = new MyImageLoader(img);
		myLoadImage(uri, imageView,mMyImageLoaderimg.options);
	}
	/**
	 * 
	 * @param uri
	 * @param imageView
	 * @param img 默认加载完成前显示的图片
	 * @param round 圆角弧度
	 */
	public void loadImage(String uri, ImageView imageView,int img,int round) {
		mMyImageLoaderimground = new MyImageLoader(img,round);
		myLoadImage(uri, imageView,mMyImageLoaderimground.options);
	}

	private void myLoadImage(String uri, ImageView imageView,DisplayImageOptions mOptions) {
		mImageLoader.displayImage(uri, imageView,mOptions);
		
	}

}
