/*
 * Shows an update prompt that can't be dismissed and, on confirmation, queues the APK download
 * with the system DownloadManager. The yes button closes the dialog and calls dowloadAPK. The no
 * button closes it and, when isClose is set, finishes the caller through BaseActivity.
 */
package com.jalrifen.sddjcq.customview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalrifen.sddjcq.R;
import com.jalrifen.sddjcq.activity.BaseActivity;
import com.jalrifen.sddjcq.util.MyApplication;
import com.jalrifen.sddjcq.util.Util;

import java.io.File;

public class ToastUpdate {

	public static void showUpdateDialog(final Activity context,
			final String apkurl, final boolean isClose) {
		// Back and outside taps can't cancel the dialog, so the user must press one of the two
		// buttons.
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(false);
		// The dialog is shown before its window content is replaced, so the custom layout takes
		// the place of the default dialog body.
		dialog.show();

		Window window = dialog.getWindow();
		window.setContentView(R.layout.layout_custom_dialog);

		TextView ok = (TextView) window.findViewById(R.id.tv_dialog_yes);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				dowloadAPK(apkurl, context);
			}
		});

		TextView cancel = (TextView) window.findViewById(R.id.tv_dialog_no);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				// When isClose is true, context must be a BaseActivity or the cast throws
				// ClassCastException.
				if (isClose) {
					((BaseActivity) context).finishSelf();
				}
			}
		});
	}

	private static void dowloadAPK(String url, Activity context) {

		// A null path makes the method show a message that storage is unavailable instead of
		// downloading.
		String path = Util.getSdcardPath();
		if (path != null) {
			File f = new File(path + "/sddj/apk");
			if (!f.exists()) {
				f.mkdirs();
			}

			// The manager is stored in a static field of MyApplication.
			MyApplication.downloadManager = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);

			Uri uri = Uri.parse(url);
			DownloadManager.Request request = new DownloadManager.Request(uri);

			// Either mobile data or Wi-Fi may carry the download.
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
					| DownloadManager.Request.NETWORK_WIFI);

			request.setShowRunningNotification(true);
			request.setVisibleInDownloadsUi(true);
			request.setTitle("sddj.apk");
			// The file is written to the public Downloads directory as sddj.apk, not to the
			// sddj/apk folder made above.
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "sddj.apk");
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			MyApplication.downloadManager.enqueue(request);
		} else {
			Util.showMsg(context, "SD卡不可用");
		}
	}

}
