/*
 * Covers the screens and background work beyond browsing. These are the message list and its
 * unread badge on MainActivity, load-more and pull-to-refresh on that list, push broadcasts that
 * raise the badge, the version check in AboutActivity and when MainActivity starts, banner clicks
 * into BrowerActivity, and the crash log written by the application's uncaught-exception handler.
 * Tests seed or change server.data before starting an activity, because the activity's first
 * request reads that data. logIn() supplies the uid that the seeded messages are addressed to.
 */
package com.jalrifen.sddjcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.jalrifen.sddjcq.activity.AboutActivity;
import com.jalrifen.sddjcq.activity.BrowerActivity;
import com.jalrifen.sddjcq.activity.MainActivity;
import com.jalrifen.sddjcq.activity.MessageActivity;
import com.jalrifen.sddjcq.util.MyApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class MoreTest extends AppTestCase {

    @Test
    public void messagesAreListedAndOpeningThemClearsTheBadge() throws Exception {
        logIn();
        // A stored count of two makes the badge visible at start. Opening the message list must
        // reset the count to zero and hide the badge on the main screen that is already running.
        config.setMessageNum(2);
        MainActivity main = start(MainActivity.class, null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_msg_num).getVisibility());
        MessageActivity messages = start(MessageActivity.class, null);
        ListView list = (ListView) messages.findViewById(R.id.message_lists);
        waitFor(() -> rows(list) == 3 + 2); // header and footer around 3 messages
        assertEquals(0, config.getMessageNum());
        assertEquals(View.GONE, main.findViewById(R.id.main_msg_num).getVisibility());
    }

    @Test
    public void failedLoadMoreIsAskedForAgainAndAPullWaitsForTheRunningRefresh() throws Exception {
        logIn();
        // Ten more messages for this user, added to the three in the stub data, make thirteen. So
        // the first page of ten is full and a second page exists.
        for (int i = 0; i < 10; i++) {
            server.data.getJSONArray("messages").put(new JSONObject().put("userid", config.getUid())
                    .put("created", "2026-11-1" + i + " 10:00").put("content", "消息" + i));
        }
        MessageActivity messages = start(MessageActivity.class, null);
        ListView list = (ListView) messages.findViewById(R.id.message_lists);
        waitFor(() -> rows(list) == 10 + 2);
        // The footer is the last adapter row, and clicking it loads the next page.
        View footer = list.getAdapter().getView(rows(list) - 1, null, list);
        // The first click fails with every network down. The second click must request the same
        // page again, which brings the list to thirteen messages.
        network(false);
        footer.performClick();
        network(true);
        footer.performClick();
        waitFor(() -> rows(list) == 13 + 2);
        // Two quick pulls while the first refresh is still running must send one query in all, and
        // the list goes back to its first page of ten.
        int sent = server.queries.size();
        pull(list, 800);
        pull(list, 800);
        waitFor(() -> rows(list) == 10 + 2);
        // The pause gives a second, unwanted request time to arrive before the queries are
        // counted.
        Thread.sleep(300);
        assertEquals(sent + 1, server.queries.size());
    }

    @Test
    public void pushRaisesTheBadgeAndItsClickOpensMain() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        // A notification broadcast must raise the stored count and the badge text to 1. The
        // feedback broadcast that follows must start MainActivity.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE")
                .putExtra("notification", true));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, config.getMessageNum());
        assertEquals("1", text(main, R.id.main_msg_num));
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_msg_num).getVisibility());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.android.tpush.action.FEEDBACK")
                .putExtra("action", 0L));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheVersionAndOffersOnlyAHigherOne() throws Exception {
        AboutActivity about = start(AboutActivity.class, null);
        // The installed version name and code are 1.0 and 1. The server's initial version gives
        // the up-to-date toast, and raising its code to 2 brings up the update dialog.
        assertEquals("1.0", text(about, R.id.banbenhao));
        assertEquals("1", text(about, R.id.banbencode));
        click(about, R.id.about_check);
        waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        server.data.getJSONObject("version").put("versioncode", "2");
        click(about, R.id.about_check);
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_yes) != null);
        // External storage must be mounted before the update is confirmed, so that the download is
        // enqueued. Exactly one request must then point at the server's versionurl.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_yes).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) about.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        assertEquals(server.data.getJSONObject("version").getString("versionurl"),
                shadowOf(downloads.getRequest(0)).getUri().toString());
    }

    @Test
    public void mainOffersAHigherVersionWhenItStarts() throws Exception {
        // The same higher code must bring up the update dialog without any user action when
        // MainActivity starts.
        server.data.getJSONObject("version").put("versioncode", "2");
        start(MainActivity.class, null);
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_yes) != null);
    }

    @Test
    public void aVersionWithoutACodeOffersNoUpdate() throws Exception {
        // A null versioncode must make the manual check report 更新失败 instead of offering an update.
        // MainActivity is started too, so that its own check runs on the same data.
        server.data.getJSONObject("version").put("versioncode", JSONObject.NULL);
        start(MainActivity.class, null);
        AboutActivity about = start(AboutActivity.class, null);
        click(about, R.id.about_check);
        waitFor(() -> "更新失败".equals(ShadowToast.getTextOfLatestToast()));
        // Sleeping and then idling lets the late response to main's request be handled inside this
        // test.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle(); // main's own check has been answered too
    }

    @Test
    public void bannerWithATargetOpensItsPageAndOneWithoutDoesNothing() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        ViewPager banners = (ViewPager) main.findViewById(R.id.slide_showview).findViewById(R.id.viewPager);
        // Both banner pages must be attached as children. In the stub data the first banner has a
        // target and the second has none.
        waitFor(() -> banners.getAdapter() != null && banners.getChildCount() == 2);
        View withTarget = banners.getChildAt(0), without = banners.getChildAt(1);
        without.performClick();
        // Clicking the banner without a target must start no activity.
        assertNull(next(main));
        withTarget.performClick();
        Intent page = next(main);
        assertEquals(BrowerActivity.class.getName(), page.getComponent().getClassName());
        // The captured intent is started for real, to check the page title and the URL that the
        // WebView loaded.
        BrowerActivity browser = start(BrowerActivity.class, page);
        assertEquals("冬季家政优惠", text(browser, R.id.brower_title));
        assertEquals("http://files.example:9898/userfile/default/picture/banner1.jpg",
                shadowOf((WebView) browser.findViewById(R.id.brower_webview)).getLastLoadedUrl());
    }

    @Test
    public void uncaughtExceptionIsWrittenToTheCrashFolder() throws Exception {
        // The current default handler is saved and cleared, so that the handler present after
        // onCreate is the application's own, and the test calls it directly. The finally block
        // restores the saved handler.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(null);
        try {
            RuntimeEnvironment.getApplication().onCreate();
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                    new IllegalStateException("boom for the log"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // The last file listed in the crash folder must contain the exception's message.
        File[] logs = new File(MyApplication.CRASH_PATH).listFiles();
        assertNotNull(logs);
        assertTrue(new String(Files.readAllBytes(logs[logs.length - 1].toPath()), "UTF-8").contains("boom for the log"));
    }
}
