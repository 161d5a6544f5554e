/*
 * Shared base for the screens: each onCreate builds a HttpUtils with a 5 * 1000 = 5000 ms timeout
 * and reassigns the static ServiceConfig from the application context. It also supplies
 * slide-animated navigation that drops rapid repeat taps, and a full-screen progress overlay kept
 * in v. Subclasses create the overlay with initpb and toggle it with showProgress and
 * disMissProgress. A network check runs before requests, and a touch hook hides the soft keyboard
 * when a press lands outside the focused EditText.
 */
package com.jalrifen.sddjcq.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lidroid.xutils.HttpUtils;
import com.jalrifen.sddjcq.R;
import com.jalrifen.sddjcq.util.ServiceConfig;

public class BaseActivity extends FragmentActivity {

    /**
     * Progress overlay created by initpb; it stays null until then, and subclasses test its
     * visibility in their back-key handling.
     */
    public View v;
    public HttpUtils httpUtils;
    // 保存配置信息的工具
    protected static ServiceConfig config;
    /**
     * Time of the last accepted navigation in ms. Both start methods share it, so one window
     * covers either kind of start.
     */
    private long lasttimer = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpUtils = new HttpUtils(5 * 1000);
        config = ServiceConfig.getInstance(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void finishSelf() {
        finish();
        // Called after finish so the closing transition slides the opposite way from
        // startNewActivity.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    public void startNewActivity(Intent in) {
        // A start is accepted only more than 1000 + 200 = 1200 ms after the last accepted one. For
        // example, a second tap 800 ms after the first is dropped silently, while one at 1300 ms
        // goes through.
        if (System.currentTimeMillis() - lasttimer > 1000 + 200) {
            lasttimer = System.currentTimeMillis();
            startActivity(in);
            overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        }
    }

    public void startNewActivityForResult(Intent in, int i) {
        if (System.currentTimeMillis() - lasttimer > 1000 + 200) {
            lasttimer = System.currentTimeMillis();
            startActivityForResult(in, i);
            overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        }
    }

    public void initpb(Context context) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The overlay is inflated without a parent, then added over the existing content by
        // addContentView at full width and height. It stays hidden until showProgress.
        v = LayoutInflater.from(context).inflate(R.layout.progress, null);
        ProgressBar pbar = (ProgressBar) v.findViewById(R.id.progress1);
        pbar.setIndeterminateDrawable(context.getResources().getDrawable(
                R.anim.loading_data));
        addContentView(v, lp);
        v.setVisibility(View.GONE);
    }

    public void showProgress() {
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        } else {
            // With no overlay yet, this builds one for this activity and calls itself once more;
            // the second call finds v set and shows it.
            initpb(this);
            showProgress();
        }
    }

    public void disMissProgress() {
        // Does nothing when initpb has never run.
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    protected void tel(String tel) {
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + tel));
        // Goes through startNewActivity, so the dial intent also falls under the 1200 ms
        // repeat-tap window.
        startNewActivity(intent);
    }

    /**
     * 判断是否有网络连接
     */
    public boolean getNetStatement() {

        // Any exception is caught and reported as no connection.
        try {
            boolean connected = false;
            ConnectivityManager conMan = (ConnectivityManager) getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = conMan
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (conMan != null) {
                NetworkInfo[] infos = conMan.getAllNetworkInfo();
                if (infos != null) {
                    for (int i = 0; i < infos.length; i++) {
                        // A network in the CONNECTED or CONNECTING state counts as online. The
                        // wifi test does not depend on the loop entry, so a connected wifi makes
                        // the first entry match as long as the array is not empty.
                        if (infos[i].getState() == NetworkInfo.State.CONNECTED
                                || infos[i].getState() == NetworkInfo.State.CONNECTING
                                || (wifi != null && wifi.isConnected())) {
                            connected = true;
                            break;
                        }
                    }
                }
            }
            return connected;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Returns net_wifi or net_mobile for the active network, and an empty string when there is no
     * active network or it has another type.
     */
    public String getNetType() {
        ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "net_wifi";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "net_mobile";
            }
        }

        return "";
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Keyboard hiding is decided only on ACTION_DOWN, and then the event goes through the
        // normal dispatch. Other actions go straight to the window and fall back to onTouchEvent
        // when the window does not consume them.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the press lies outside its window
     * rectangle. A press exactly on an edge counts as outside because the comparisons are strict.
     * Any other focused view, or none, gives false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        boolean b = false;
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            // Example: an EditText at window position (20, 100) sized 300 by 50 gives left 20, top
            // 100, right 320 and bottom 150.
            int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                b = false;
            } else {
                b = true;
            }
        }
        return b;
    }

}
