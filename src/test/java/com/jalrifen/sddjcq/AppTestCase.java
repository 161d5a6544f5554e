package com.jalrifen.sddjcq;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.jalrifen.sddjcq.util.ServiceConfig;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.ApiServer;

/** Runs the app under Robolectric against the server replacement, started once per JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected ApiServer server;
    protected ServiceConfig config;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        server.reset();
        ServiceConfig.getInstance(RuntimeEnvironment.getApplication()).destory();
        config = ServiceConfig.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds, while the requests go to the server. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The intent the activity started last, after the looper has run. */
    protected static Intent next(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits out the app's 1.2 s guard against double starts, which reads the real clock. */
    protected static void later() throws InterruptedException {
        Thread.sleep(1300);
    }

    protected static int rows(android.widget.ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** Picks a row of the filter popup the activity showed last. */
    protected static void pickInPopup(int position) {
        android.widget.ListView list = (android.widget.ListView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.layoutpop_list1);
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void assertStarted(Activity from, Class<?> type) {
        Intent next = next(from);
        org.junit.Assert.assertNotNull("nothing started", next);
        org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
    }

    /** Drags a finger over the view by dy pixels, as a user pulls it down (dy > 0) or up. */
    protected static void pull(View view, float dy) {
        float y = dy > 0 ? 20 : 600;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 50, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 50, y + dy / 2, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_MOVE, 50, y + dy, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 30, android.view.MotionEvent.ACTION_UP, 50, y + dy, 0));
    }

    protected static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /** Puts every network of the device up or down, as both of the app's network checks read them. */
    protected static void network(boolean up) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        for (android.net.NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(up ? android.net.NetworkInfo.State.CONNECTED
                    : android.net.NetworkInfo.State.DISCONNECTED);
        }
    }

    protected void logIn() {
        config.setUid("13900000000000000000000000000001");
        config.setusername("13800000000");
        config.settel("13800000000");
        config.setnicename("小王");
        config.setsex("女");
    }
}
