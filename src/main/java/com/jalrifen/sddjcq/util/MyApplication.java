/*
 * Sets up the whole process: on creation it initializes the map SDK, AppLogHandler and the image
 * loader, then starts periodic location updates. Each fix goes first to an optional MyLocListener
 * and is then copied into the static ADDRESS, LAT and LON fields. The location client is static
 * and built once, so startLoc, startLocation and stopLocation all act on the same client.
 */
package com.jalrifen.sddjcq.util;

import android.app.Application;
import android.app.DownloadManager;
import android.graphics.Bitmap;
import android.os.Environment;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application {

	private static MyApplication mMyApplication;
	public static final String NET_WIFI = "net_wifi";
	public static final String NET_MOBILE = "net_mobile";
	public static int HOME_SLIDEVIEW_HEIGHT=250;
	public static DownloadManager downloadManager=null;
	public static Bitmap WELCOME_BT = null;
	/** 地址*/	
	public static String ADDRESS="";
	/** 纬度*/
	public static double LAT=0;
	/** 经度*/
	public static double LON=0;
	/** 当前城市*/
	public static String CITY="济南市";
	/** 当切换时保持城市的id，这样简单 */
	public static String CITY_ID="13884708225624375188701666572918";
	
	public static String USE_CITY="济南市";
	
	/**
	 * Resolved once at class load from the external storage root; CRASH_PATH is a subfolder of it.
	 */
	public final static String BASEFILEDIR = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/znsq";

	public final static String CRASH_PATH = BASEFILEDIR + "/crash";
	private MyLocListener mLocListener;

	// 百度定位
	public MyLocationListener myListener = new MyLocationListener();

		public class MyLocationListener implements BDLocationListener {
			@Override
			public void onReceiveLocation(BDLocation location) {

				// The listener is told first, even for a null fix, so inside onLocation the static
				// fields still hold the previous values.
				if (mLocListener != null) {
					mLocListener.onLocation(location);
				}
				if (location != null) {
					ADDRESS = location.getAddrStr();
					LAT = location.getLatitude();
					LON = location.getLongitude();
				}
			}
			public void onReceivePoi(BDLocation poiLocation) {
			}
		}
	@Override
	public void onCreate() {
		super.onCreate();
		mMyApplication = this;
		
		SDKInitializer.initialize(this);
		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(this);
		AppLogHandler instance = AppLogHandler.getInstance();
		instance.init(getApplicationContext());
		ImageLoader.getInstance().init(config);
		startLoc();

	}

	public static MyApplication getInstance() {
		if (mMyApplication == null) {
			mMyApplication = new MyApplication();
		}
		return mMyApplication;
	}

	// 百度定位=================================================================
	static LocationClient mLocClient;

	/**
	 * Only the first call builds and configures the client. GPS is on, coordinates come back as
	 * bd09ll, a fix is requested every 10000 ms (every 10 s), and the address string is filled in,
	 * which onReceiveLocation copies into ADDRESS. start runs on every call.
	 */
	public void startLoc() {
		if (mLocClient == null) {
			mLocClient = new LocationClient(this);
			// 设置定位条件
			mLocClient.registerLocationListener(myListener); // 注册监听函数
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true); // 是否打开GPS
			option.setCoorType("bd09ll"); // 设置返回值的坐标类型
			option.setScanSpan(10000); // 设置发起定位请求的间隔时间为10000ms
			option.setIsNeedAddress(true);
			mLocClient.setLocOption(option); // 设置定位参数

		}
		mLocClient.start();
	}

	public void startLocation(MyLocListener myLocListener) {
		// Only one listener is kept; a second call replaces the first.
		this.mLocListener = myLocListener;
		startLoc();
	}

	public void stopLocation() {
		// Stopping keeps the client and its options, so a later startLoc only has to call start
		// again.
		if (mLocClient != null){
			mLocClient.stop();
		}
	}
	public interface MyLocListener {
		void onLocation(BDLocation location);
	}
}
