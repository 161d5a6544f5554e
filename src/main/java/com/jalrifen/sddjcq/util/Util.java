/*
 * Static helpers shared across the app: parallel lookup tables for service types and sexes with
 * index-based conversions between names and ids, toast and dialog shortcuts, checks for phone
 * numbers and JSON text, screen and storage queries, bitmap rounding and image-loader options. It
 * also holds app-wide mutable state in static fields: the current MainActivity page, an
 * organisation list and the shared ImageLoader. A lazily created singleton carries the few
 * instance methods for network state, time, toasts and the package version.
 */
package com.jalrifen.sddjcq.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrifen.sddjcq.bean.OrganizationBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 公共工具：服务类型、性别、提示、对话框、图片和屏幕换算
 */
public class Util {
	/** 服务类型，与首页 TYPE_ITEM_NAME1 同序 */
	public static String[] items = { "月嫂", "育婴师", "护理", "钟点工", "保洁", "保姆",
			"催乳", "小儿推拿", "满月发汗", "教育", "生活", "庆典服务" };
	/** 服务类型ID */
	public static String[] itemsId = { "13889981234500000000000000000001",
			"13889981234500000000000000000002", "13889981234500000000000000000003",
			"13889981234500000000000000000004", "13889981234500000000000000000005",
			"13889981234500000000000000000006", "13889981234500000000000000000007",
			"13889981234500000000000000000008", "13889981234500000000000000000009",
			"13889981234500000000000000000010", "13889981234500000000000000000011",
			"13889981234500000000000000000012" };
	/**
	 * sex and sexid are parallel: index 0 is 男 and index 1 is 女, each paired with the id at the
	 * same index.
	 */
	public static String[] sex = { "男", "女" };
	public static String[] sexid = { "13889990000000000000000000000001",
			"13889990000000000000000000000002" };
	/** 统一服务热线 */
	public static final String TELNUMBER = "400-000-0000";
	/** 登录成功广播 */
	public static final String LOGINSUCCESS = "com.jalrifen.sddjcq.loginsuccess";
	public static final String NET_FAILMSG = "请确保网络通畅";
	/** MainActivity 当前显示的页面 */
	public static Fragment mFragment;
	/** 交给地图的机构列表 */
	public static ArrayList<OrganizationBean> datas;
	public static ImageLoader imageLoader = ImageLoader.getInstance();

	private static Util util;

	public static Util getInstance() {
		if (util == null) {
			util = new Util();
		}
		return util;
	}

	public static void showMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showNullMsg(Context context) {
		showMsg(context, "获取数据失败");
	}

	public static void showFailedNetMsg(Context context) {
		showMsg(context, "网络请求失败，请稍后重试");
	}

	public static void showHaveNothing(Context context) {
		showMsg(context, "没有更多了");
	}

	public static void showDialogMessage(String msg, Activity activity) {
		// A null listener makes 确定 simply close the dialog.
		new AlertDialog.Builder(activity).setMessage(msg).setPositiveButton("确定", null).show();
	}

	public static boolean isPhone(String phone) {
		// matches needs the whole string to be a 1 followed by exactly ten digits: 13800000000
		// passes, 1380000000 fails, and null gives false.
		return phone != null && phone.matches("1\\d{10}");
	}

	/** 与其他页面一样把 null 换成空串 */
	public static String checkResult(String result) {
		// Every occurrence of null becomes "" in quotes, so {"a":null} turns into {"a":""}.
		return result.replace("null", "\"\"");
	}

	public static float getScale(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 +
		// 0.5 = 5 px.
		return (int) (dp * getScale(context) + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** SD卡根目录，无SD卡时为 null */
	public static String getSdcardPath() {
		// Any state other than MEDIA_MOUNTED, read-only included, gives null.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static Bitmap getRoundBitmap(Bitmap bitmap, int radius) {
		// ARGB_8888 keeps an alpha channel, so the cut-away corners stay transparent.
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The rounded rectangle is drawn first, as a mask.
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
		// SRC_IN keeps the source bitmap only where the mask already has pixels, which clips it to
		// the rounded shape.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return out;
	}

	/** 圆形 */
	public static Bitmap getRoundBitmap(Bitmap bitmap) {
		// The radius is half the shorter side: a square becomes a circle, while 200×100 gets
		// radius 50 and becomes a pill shape.
		return getRoundBitmap(bitmap, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2);
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		// Same result as getRoundBitmap(bitmap).
		return getRoundBitmap(bitmap);
	}

	public static DisplayImageOptions getDisplayImageOptions(int drawable) {
		// One drawable serves as the loading, empty-URI and failure image; results are cached in
		// memory and on disk.
		return new DisplayImageOptions.Builder().showImageOnLoading(drawable)
				.showImageForEmptyUri(drawable).showImageOnFail(drawable)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	/** 服务类型ID在 itemsId 中的位置，没有时为 -1 */
	public static int checkindex(String id) {
		// A linear scan. The returned index also indexes items, since the two arrays share their
		// order: the id at itemsId[4] gives 4, and items[4] is 保洁.
		for (int i = 0; i < itemsId.length; i++) {
			if (itemsId[i].equals(id)) {
				return i;
			}
		}
		return -1;
	}

	/** 服务类型名在 items 中的位置，没有时为 -1 */
	public static int getServiceNum(String name) {
		for (int i = 0; i < items.length; i++) {
			if (items[i].equals(name)) {
				return i;
			}
		}
		return -1;
	}

	public static String getServiceId(String name) {
		// 保洁 gives index 4 and so itemsId[4]; an unknown name gives an empty string, not null.
		int i = getServiceNum(name);
		return i < 0 ? "" : itemsId[i];
	}

	public static String getServiceName(String id) {
		int i = checkindex(id);
		return i < 0 ? "" : items[i];
	}

	public boolean getNetStatement(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null info and so false; a connection still being made already
		// counts as true.
		return info != null && info.isConnectedOrConnecting();
	}

	public void toast(String msg) {
		// Uses the application object as context, so it works without an activity.
		showMsg(MyApplication.getInstance(), msg);
	}

	public String nowTime() {
		// A new formatter is made on each call, so no SimpleDateFormat instance is shared between
		// threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// 0, or an empty name below, stands for a package lookup that failed.
		return info == null ? 0 : info.versionCode;
	}

	public String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	private PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
