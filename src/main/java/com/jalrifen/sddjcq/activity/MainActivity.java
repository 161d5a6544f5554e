/*
 * Runs the app's main screen: three bottom-bar buttons swap fragments into one container, the
 * title bar holds a city picker and a share button, and a badge shows the unread message count.
 * onCreate registers push, starts a location client whose fixes go into config and are
 * reverse-geocoded into city and address, registers a receiver that refreshes the badge, builds
 * the share template and asks the server for a newer version. A profile picture goes from camera
 * or gallery to a 1:1 crop, then to saveImage and uploadPic. Util.mFragment records the fragment
 * now shown, and the static mInstance holds the latest created activity.
 */
package com.jalrifen.sddjcq.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.bidaround.youtui_template.YtTemplate;
import cn.bidaround.ytcore.YtShareListener;
import cn.bidaround.ytcore.data.ShareData;
import cn.bidaround.ytcore.data.YtPlatform;
import cn.bidaround.ytcore.util.YtToast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.tencent.android.tpush.XGPushManager;
import com.jalrifen.sddjcq.R;
import com.jalrifen.sddjcq.adapter.PopAdapter2;
import com.jalrifen.sddjcq.adapter.PopAdapter2.OnClickInListText;
import com.jalrifen.sddjcq.bean.CityBean;
import com.jalrifen.sddjcq.bean.ItemBean;
import com.jalrifen.sddjcq.customview.ToastUpdate;
import com.jalrifen.sddjcq.fragment.HomeFragment;
import com.jalrifen.sddjcq.fragment.MemberFragment;
import com.jalrifen.sddjcq.fragment.SelectPicPopupWindow;
import com.jalrifen.sddjcq.util.MyApplication;
import com.jalrifen.sddjcq.util.ServiceConfig;
import com.jalrifen.sddjcq.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements OnClickListener {
    /**
     * Time in milliseconds of the last back press that showed the exit prompt. A second press
     * within 2000 ms of it finishes the activity, and the starting value of 0 makes the first
     * press always show the prompt.
     */
    private long mExitTime = 0;
    final int mInterval = 2000;
    public LinearLayout parent;
    /**
     * Bottom-bar buttons in tab order: home, recommended institutions, member center. isLonging
     * indexes this array with 0 or 1 to re-check the tab that was showing.
     */
    private RadioButton[] buts = new RadioButton[3];
    private LocationClient client;
    public SelectPicPopupWindow menuWindow;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; CAMERA and IMAGE both
     * lead on to the crop step.
     */
    private static final int CAMERA = 1;
    private static final int IMAGE = 2;
    public String path = Util.getSdcardPath();// sd卡的路径
    /**
     * The single file name used for the avatar. It is joined to path for the camera output and the
     * upload, and passed to saveImage, which resolves it against the external storage root.
     */
    public String[] paths = { "/mingong.jpg" };
    /**
     * Set in onCreate and returned by getInstance.
     */
    private static MainActivity mInstance;
    private TextView main_msg_num, home_fenxiang;
    private YtTemplate template;
    private CityclickListener cityListener;
    /**
     * Refreshes the unread badge when a broadcast with ServiceConfig.RECEIVERTAG arrives. It is
     * registered in initReceiver and unregistered in onDestroy, so it only runs while this
     * activity exists.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if (arg1.getAction().equals(ServiceConfig.RECEIVERTAG)) {
                clearMsg();
            }
        }
    };
    private TextView title, home_city;
    ActivityManager manager;
    Debug.MemoryInfo info;
    private ImageView icon;
    private Dialog dia;
    /**
     * Equals the literal request code 3 that startPhotoZoom uses, so crop results reach the
     * PHOTORESULT case.
     */
    public static final int PHOTORESULT = 3;// 结果
    public static final int PHOTOURIRESULT = 4;// 结果
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Index into datas of the chosen city, -1 while none is chosen. It is handed to PopAdapter2
     * each time the city list opens and is updated on each pick.
     */
    private int city_pos = -1;
    private PopupWindow pop, setting;
    private View pop_view;
    /**
     * City entries shown in the city pop-up, rebuilt by setCityList from CityBean objects.
     */
    List<ItemBean> datas = new ArrayList<>();

    /**
     * Single listener slot: a later call replaces the earlier listener. It is told after each city
     * pick in initCityPop.
     */
    public void setCityListener(CityclickListener cityListener) {
        this.cityListener = cityListener;

    }

    public interface CityclickListener {
        public void citychoose();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored first so getInstance returns this activity from here on.
        mInstance = this;
        setContentView(R.layout.activity_main);
        // An empty uid means no one is logged in, so push registers the device only; otherwise the
        // uid is bound as well.
        if (config.getUid().equals("")) {
            XGPushManager.registerPush(getApplicationContext());
        } else {
            XGPushManager.registerPush(getApplicationContext(), config.getUid());
        }
        // The share library must be set up before initTemplate builds a template; onDestroy
        // releases it.
        YtTemplate.init(this); // 初始化
        initpb(getApplicationContext());
        initmaps();
        initpb(MainActivity.this);
        // initViews must run before clearMsg below, which writes to the badge view that initViews
        // finds.
        initViews();
        initFragment();
        initReceiver();
        // initShareData runs before initTemplate because the template takes the shareData field.
        initShareData();
        initTemplate();
        getNewVersion();
        // The title bar starts on a fixed default city, and MyApplication.USE_CITY gets its full
        // name, until the user picks another city in initCityPop.
        home_city.setText("济南");
        MyApplication.USE_CITY = "济南市";
        clearMsg();
    }

    // 初始化分享数据
    private ShareData shareData;

    /**
     * Builds the content shared from the title bar: a text share rather than an app share, with
     * the app icon's resource id passed as a string image and the current time as publish time.
     */
    private void initShareData() {
        shareData = new ShareData();
        shareData.setAppShare(false);// 选择是应用分享还是文字分享
        shareData.setDescription("示例服务平台分享");
        shareData.setTitle("示例服务平台");
        shareData.setText("呵护家人，温暖家庭，您身边的家庭服务专家");
        shareData.setImage(3, String.valueOf(R.drawable.about_us_icon));
        shareData.setPublishTime(Util.getInstance().nowTime());
        shareData.setTargetId(String.valueOf(100));
        shareData.setTargetUrl("http://www.homeservice.example/index.php?act=app");

    }

    // 初始化分享模板
    YtShareListener listener;

    /**
     * Creates the share panel in style 1 without a screenshot option. It attaches shareData and a
     * listener that shows a toast on success or on failure and does nothing on cancel.
     */
    private void initTemplate() {

        listener = new YtShareListener() {

            @Override
            public void onSuccess(YtPlatform arg0, String arg1) {
                YtToast.showS(MainActivity.this, "你已分享成功");
            }

            @Override
            public void onPreShare(YtPlatform arg0) {
                // With isShowSharePop false, its default, the panel closes as soon as a platform
                // is picked.
                if (!isShowSharePop)
                    YtTemplate.dismiss();
            }

            @Override
            public void onError(YtPlatform arg0, String arg1) {
                YtToast.showS(MainActivity.this, "分享失败");
            }

            @Override
            public void onCancel(YtPlatform arg0) {
            }
        };
        // 参数为上下文和模板样式
        template = new YtTemplate(this, 1,
                false);
        template.setScreencapVisible(false);
        // 设置模板需要的分享数据
        template.setShareData(shareData);
        // 设置应用内分享的回调监听
        template.addListeners(listener);
    }

    /**
     * Listens for the same action that the receiver checks again in onReceive.
     */
    private void initReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ServiceConfig.RECEIVERTAG);
        registerReceiver(receiver, myIntentFilter);
    }

    /**
     * Reads the stored count rather than resetting it. The badge shows only when the count is
     * above 0, but its text is always set, so a count of 0 leaves a hidden badge reading "0".
     */
    public void clearMsg() {
        int num = config.getMessageNum();
        if (num > 0) {
            main_msg_num.setVisibility(View.VISIBLE);
        } else {
            main_msg_num.setVisibility(View.GONE);
        }
        main_msg_num.setText(num + "");
    }

    /**
     * Requests GPS-enabled fixes in bd09ll coordinates, the type the LatLng passed to the geocoder
     * uses.
     */
    private void initmaps() {
        client = new LocationClient(this);
        client.registerLocationListener(new MyLocationListener());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // The scan span is in milliseconds: 10,000,000 ms is about 2.8 hours between repeat fixes
        // after the first.
        option.setScanSpan(10000000);
        client.setLocOption(option);
        client.start();
    }

    /**
     * Read by the share listener's onPreShare; false lets it dismiss the panel.
     */
    private boolean isShowSharePop = false;

    /**
     * 监听百度地图返回的坐标
     */
    public class MyLocationListener implements BDLocationListener {

        public void onReceivePoi(BDLocation arg0) {
        }

        /**
         * For each non-null fix, stores latitude and longitude in config as strings, which
         * makingACall later sends, then reverse-geocodes the fix to update the stored city and
         * address.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {

            if (location != null) {
                config.setLat(location.getLatitude() + "");
                config.setLong(location.getLongitude() + "");
                onResaveLatlong(location.getLatitude(), location.getLongitude());
            }
        }

    }

    private void initFragment() {
        // The home fragment is shown first. Tags "1" to "3" match the three bottom buttons.
        setContent(new HomeFragment(), "1");
    }

    private void initViews() {
        parent = (LinearLayout) findViewById(R.id.main_parent);
        main_msg_num = (TextView) findViewById(R.id.main_msg_num);
        buts[0] = (RadioButton) findViewById(R.id.bottom_but1);
        buts[1] = (RadioButton) findViewById(R.id.bottom_but2);
        // The third slot uses the view id bottom_but5.
        buts[2] = (RadioButton) findViewById(R.id.bottom_but5);
        home_fenxiang = (TextView) findViewById(R.id.home_fenxiang);
        home_city = (TextView) findViewById(R.id.home_city);
        home_fenxiang.setOnClickListener(this);
        // The share button starts hidden, and showTopBtn keeps it hidden on every tab switch.
        home_fenxiang.setVisibility(View.GONE);
        home_city.setOnClickListener(this);

        for (int i = 0; i < buts.length; i++)
            buts[i].setOnClickListener(this);
        title = (TextView) findViewById(R.id.main_title);
    }

    /**
     * Handles the back key in three steps. If the inherited progress view v is visible, back only
     * closes it. Otherwise a press more than 2000 ms after the last prompt shows the prompt and
     * records the time, and a press within 2000 ms finishes. For example, presses at t=10000 and
     * t=11500 finish, while presses at 10000 and 12500 prompt twice. Other keys return false and
     * are left to the system.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyDown = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (v != null && v.getVisibility() == View.VISIBLE) {
                disMissProgress();
                isKeyDown = true;
            } else if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
                isKeyDown = true;
            } else {
                finish();
                isKeyDown = true;
            }

        }
        return isKeyDown;
    }

    /**
     * Returns the instance stored by the latest onCreate, so other classes can reach this screen's
     * public methods. When none is stored, an object is made with the constructor alone, and it
     * has not gone through onCreate.
     */
    public static MainActivity getInstance() {
        if (mInstance == null) {
            mInstance = new MainActivity();
        }
        return mInstance;
    }

    /**
     * One handler serves the tab buttons, the share view, the photo chooser buttons and the
     * settings pop-up rows. Any click first closes the photo chooser if one exists.
     */
    @Override
    public void onClick(View v) {
        if (menuWindow != null) {
            menuWindow.dismiss();
        }
        switch (v.getId()) {
            case R.id.home_fenxiang:
                // Shows the share panel in type 1 with no activity section.
                template.setTemplateType(1);
                template.setHasAct(false);
                template.show();
                break;
            case R.id.bottom_but1:
                // A tab rebuilds its fragment only when Util.mFragment is not already that type,
                // so tapping the current tab changes nothing.
                if (!(Util.mFragment instanceof HomeFragment)) {
                    setContent(new HomeFragment(), "1");
                    title.setText(R.string.app_name);
                    showTopBtn(View.VISIBLE);
                }
                break;
            case R.id.bottom_but2:
                if (!(Util.mFragment instanceof HomeMoreJiGouFragment)) {
                    setContent(new HomeMoreJiGouFragment(), "2");
                    title.setText("推荐机构");
                    showTopBtn(View.GONE);
                }
                break;
            case R.id.bottom_but5:
                // The member tab needs a login. Without one, isLonging re-checks the previous
                // tab's button and shows the login dialog, and return skips the switch.
                if (!isLonging(true))
                    return;
                if (!(Util.mFragment instanceof MemberFragment)) {
                    setContent(new MemberFragment(), "3");
                    title.setText("会员中心");
                    showTopBtn(View.GONE);
                }
                break;

            case R.id.btn_take_photo:
                try {
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes its full-size output to path + paths[0]. onActivityResult
                    // reads the same file back for cropping.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(path + paths[0])));
                    startActivityForResult(intent, CAMERA);
                } catch (ActivityNotFoundException e) {
                    Util.showMsg(MainActivity.this, "没有可用程序打开");
                }
                break;
            case R.id.btn_pick_photo:
                try {
                    Intent intent2 = new Intent(Intent.ACTION_PICK, null);
                    // Picks from the external image store with any image type.
                    intent2.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            IMAGE_UNSPECIFIED);
                    startActivityForResult(intent2, IMAGE);
                } catch (ActivityNotFoundException e) {
                    Util.showMsg(MainActivity.this, "没有可用程序打开");
                }
                break;

            case R.id.setting_manageorder:
                if (setting != null)
                    setting.dismiss();
                // Opening the message list resets the stored count to 0 first.
                config.setMessageNum(0);
                Intent orders = new Intent(this, MessageActivity.class);
                startNewActivity(orders);
                break;
            case R.id.setting2_changepwd:
                if (setting != null)
                    setting.dismiss();
                // The pop-up is closed before the login check, so it is gone even when the login
                // dialog appears instead.
                if (!isLonging(true))
                    return;
                Intent ch = new Intent(this, ChangePwdActivity.class);
                startNewActivity(ch);
                break;
            case R.id.setting1:
                if (setting != null)
                    setting.dismiss();
                Intent member = new Intent(this, AboutActivity.class);
                startNewActivity(member);
                break;
            // This row only closes the pop-up.
            case R.id.setting4:
                if (setting != null)
                    setting.dismiss();
                break;
        }
    }

    /**
     * Shows or hides the city selector for the new tab. The share button is hidden whatever vis
     * is.
     */
    private void showTopBtn(int vis) {
        home_city.setVisibility(vis);
        home_fenxiang.setVisibility(View.GONE);
    }

    /**
     * Builds the settings pop-up once and reuses it on later calls. Every row is routed to
     * onClick. The unread count is read only when the window is built, and its badge shows only
     * when the count is nonzero. The window is set up here but not shown.
     */
    private void showSetting() {
        TextView num = null;
        if (setting == null) {
            setting = new PopupWindow(this);
            View v = getLayoutInflater().inflate(R.layout.poupwindow_setting,
                    null);
            setting.setAnimationStyle(R.style.PopDownMenu);
            setting.setWidth(LayoutParams.WRAP_CONTENT);
            setting.setHeight(LayoutParams.WRAP_CONTENT);
            setting.setContentView(v);
            v.findViewById(R.id.setting1).setOnClickListener(this);
            v.findViewById(R.id.setting2_changepwd).setOnClickListener(this);
            v.findViewById(R.id.setting_manageorder).setOnClickListener(this);
            v.findViewById(R.id.setting4).setOnClickListener(this);
            num = (TextView) v.findViewById(R.id.setting_messagenum);
            if (config.getMessageNum() != 0) {
                num.setText(config.getMessageNum() + "");
                num.setVisibility(View.VISIBLE);
            }
            setting.setOutsideTouchable(false);
            setting.setFocusable(true);
            setting.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.white_roundcorner_bg));
        } else {
            if (num != null)
                num.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns true when a uid is stored. Otherwise, when isDialog is true, it re-checks the tab
     * that was showing: index 1 for the institutions fragment and 0 for home or any other
     * fragment, so the member button just tapped does not stay checked. With no uid, it always
     * shows a dialog whose confirm button opens login, and it returns false.
     */
    public boolean isLonging(boolean isDialog) {
        if (config.getUid().equals("")) {
            if (isDialog) {
                int i = 0;
                if (Util.mFragment instanceof HomeMoreJiGouFragment) {
                    i = 1;
                } else if (Util.mFragment instanceof HomeFragment) {
                    i = 0;
                }
                for (int i2 = 0; i2 < buts.length; i2++) {
                    buts[i2].setChecked(false);
                }
                buts[i].setChecked(true);
            }
            // show() runs before setContentView, so the login layout replaces the content of a
            // dialog that is already showing, filling it in both directions.
            dia = new AlertDialog.Builder(this).create();
            dia.show();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            View v = LayoutInflater.from(getApplicationContext()).inflate(
                    R.layout.dialog_gotologin, null);
            dia.setContentView(v, params);
            dia.findViewById(R.id.comment_cancel).setOnClickListener(
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dia.dismiss();

                        }
                    });
            dia.findViewById(R.id.comment_commit).setOnClickListener(
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dia.dismiss();
                            Intent intent = new Intent(MainActivity.this,
                                    LoginActivity.class);
                            startNewActivity(intent);

                        }
                    });
            return false;
        }
        return true;
    }

    /**
     * Posts the user id, phone and last stored coordinates, then opens the dialer from both the
     * success and the failure callback, so the number is dialed whichever way the request ends.
     */
    public void makingACall() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userkey", "YOUR_USER_KEY");
        params.addQueryStringParameter("userid", config.getUid());
        params.addQueryStringParameter("mobile", config.gettel());
        params.addQueryStringParameter("latitude", config.getLat());
        params.addQueryStringParameter("longitude", config.getLong());
        httpUtils.send(HttpMethod.POST, ServiceConfig.URL
                + "interface.submitOnlineUserCoordinates.do", params,
                new RequestCallBack<Object>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        gotoTel();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<Object> arg0) {
                        gotoTel();
                    }
                });

    }

    private void gotoTel() {
        // The hot line stored in config is used first; an empty one falls back to Util.TELNUMBER.
        if (config.gethottel().equals(""))
            tel(Util.TELNUMBER);
        else
            tel(config.gethottel());
    }

    @Override
    protected void tel(String number) {
        // ACTION_DIAL only fills the dialer with the number; the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                + number));
        startNewActivity(intent);
    }

    public void setContent(Fragment fragment, String b) {
        // Util.mFragment is set at once, which the type checks in onClick and isLonging read,
        // while the commit below attaches the fragment asynchronously. The tag b is "1", "2" or
        // "3" for each tab.
        Util.mFragment = fragment;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_fragment, fragment, b);
        ft.commit();
    }

    @Override
    protected void onDestroy() {
        // Undoes the setup from onCreate: it stops location, unregisters the receiver and releases
        // the share library, before the superclass runs.
        client.stop();
        unregisterReceiver(receiver);
        YtTemplate.release(this);
        super.onDestroy();
    }

    public void showPickDialog(final ImageView icon) {
        // Stores the view so uploadPic can show the new avatar in it.
        this.icon = icon;
        // An unmounted SD card and a null path both stop with the same message, before any chooser
        // opens.
        if (!Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            Util.showMsg(MainActivity.this, "SD卡存在异常");
            return;
        }
        if (path == null) {
            Util.showMsg(MainActivity.this, "SD卡存在异常");
            return;
        }
        // Passes this activity, whose onClick handles the btn_take_photo and btn_pick_photo cases,
        // and anchors the chooser at the bottom centre of the screen.
        menuWindow = new SelectPicPopupWindow(MainActivity.this, this);
        menuWindow.showAtLocation(icon, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs the avatar chain. CAMERA, only on RESULT_OK, and IMAGE both go to startPhotoZoom,
        // whose crop returns as PHOTORESULT and goes to setPicToView. The camera's returned data
        // is ignored because the photo was written to the EXTRA_OUTPUT file.
        switch (requestCode) {
            case CAMERA:
                if (resultCode != RESULT_OK) {
                    break;
                }
                File temp = new File(path + paths[0]);
                startPhotoZoom(Uri.fromFile(temp));
                break;
            case IMAGE:
                // 取消选图时没有返回数据
                if (data != null) {
                    startPhotoZoom(data.getData());
                }
                break;
            case PHOTORESULT:
                if (data != null) {
                    setPicToView(data);
                }
                break;
            case PHOTOURIRESULT:
                // PHOTOURIRESULT only calls finishSelf.
                finishSelf();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void startPhotoZoom(Uri uri) {
        // Asks a crop activity for a square 1:1 crop scaled to 200x200 pixels. Because return-data
        // is true, the crop returns the bitmap in the result extras under "data".
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        // Request code 3 equals PHOTORESULT.
        startActivityForResult(intent, 3);
    }

    private void setPicToView(Intent picdata) {
        Bundle bundle = picdata.getExtras();
        // Missing extras or a missing bitmap mean nothing is saved or uploaded.
        if (bundle != null && bundle.getParcelable("data") != null) {
            Bitmap photo = bundle.getParcelable("data"); // 取得相機頭部像
            saveImage(photo, paths[0]);
        }
    }

    /**
     * 保存图片到指定路径
     */
    public void saveImage(Bitmap photo, String spath) {
        // Resolves spath against the external storage root, so "/mingong.jpg" becomes that root
        // plus mingong.jpg. A failed createNewFile only shows a message, and the write below is
        // still attempted.
        File file = new File(Environment.getExternalStorageDirectory(), spath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                Util.showMsg(getApplicationContext(), "图片保存失败");
                e.printStackTrace();
            }
        }
        // 首先保存图片
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Compresses to JPEG at quality 75 in memory, then writes the bytes in one call.
        photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);
        byte[] photoBytes = baos.toByteArray();

        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(photoBytes);
            fos.flush();
            fos.close();
            // The upload starts only after the file is written and closed. A FileNotFoundException
            // or IOException prints the trace and skips the upload.
            uploadPic(photo);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Without a network it shows a message and returns. Otherwise it sends the uid, and the file
     * at path + paths[0] as a body part named after the uid plus ".jpg", with progress shown until
     * either callback hides it. On resultcode "1" the rounded bitmap goes into icon, and config
     * stores an image address built from the returned filename. Any other code, or a body that is
     * not valid JSON, shows the failure message.
     */
    private void uploadPic(final Bitmap bitmap) {
        if (!getNetStatement()) {
            Util.showMsg(getApplicationContext(), "请确保网络通畅");
            return;
        }
        // This local config shadows the inherited field within this method; the success callback
        // writes through MainActivity.config instead.
        ServiceConfig config = ServiceConfig.getInstance(getApplicationContext());
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userkey", "YOUR_USER_KEY");
        params.addQueryStringParameter("userid", config.getUid());
        File fi = new File(path + paths[0]);
        params.addBodyParameter(config.getUid() + ".jpg", fi);
        showProgress();
        httpUtils.send(HttpMethod.POST, ServiceConfig.PIC_UPLOAD, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        disMissProgress();
                        Util.showMsg(getApplicationContext(), "获取数据失败");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            disMissProgress();
                            JSONObject obj = new JSONObject(arg0.result);
                            if (obj.getString("resultcode").equals("1")) {
                                Util.showMsg(getApplicationContext(),
                                        "头像设置成功");
                                icon.setImageBitmap(Util
                                        .getRoundedCornerBitmap(bitmap));
                                MainActivity.config.setimgurl(new StringBuilder().append("http://interface.homeservice.example:9898/userfile/default/picture/")
                                        .append(obj.getString("filename"))
                                        .toString());
                            } else {
                                Util.showMsg(getApplicationContext(), "头像设置失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Util.showMsg(getApplicationContext(), "头像设置失败");
                        }
                    }
                });
    }

    /**
     * Whether the server marks the update as forced: isclose 0 gives false and any other value
     * gives true. It is passed to ToastUpdate.showUpdateDialog.
     */
    private boolean isClose;

    /**
     * Returns quietly with no network, and does nothing on request failure. On success, every
     * "null" in the body becomes an empty string before parsing, so {"versionurl":null} parses as
     * {"versionurl":""}. The update dialog appears only when resultcode is "1" and the server's
     * versioncode is greater than the installed one, for example 12 against 11. A non-numeric
     * versioncode throws NumberFormatException, which is caught with the JSON errors.
     */
    private void getNewVersion() {
        if (!getNetStatement())
            return;
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userkey", "YOUR_USER_KEY");
        httpUtils.send(HttpMethod.POST, ServiceConfig.URL
                + "interface.getNewestVersion.do", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            JSONObject obj = new JSONObject(arg0.result
                                    .replace("null", "\"\""));
                            if (obj.getString("resultcode").equals("1")) {
                                JSONObject obj2 = obj.getJSONObject("version");
                                String v = obj2.getString("versioncode");
                                int versionCode = Integer.parseInt(v);
                                if (versionCode > Util.getInstance()
                                        .getVersionCode(getApplicationContext())) {
                                    String url = obj2.getString("versionurl");
                                    if (obj2.getInt("isclose") == 0) {
                                        isClose = false;
                                    } else {
                                        isClose = true;
                                    }
                                    ToastUpdate.showUpdateDialog(
                                            MainActivity.this, url, isClose);

                                }
                            }
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void onResaveLatlong(double latitude, double longitude) {
        // A new GeoCoder is made for each fix. The answer arrives later in the listener below.
        GeoCoder geo = GeoCoder.newInstance();
        ReverseGeoCodeOption re = new ReverseGeoCodeOption();
        re.location(new LatLng(latitude, longitude));
        geo.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult re) {
                // A null or empty address leaves the stored city and address unchanged.
                if (re.getAddress() == null || re.getAddress().equals(""))
                    return;
                config.setMyCity(re.getAddressDetail().city);
                config.setCurrentAddress(re.getAddress());
            }

            @Override
            public void onGetGeoCodeResult(GeoCodeResult arg0) {
            }
        });
        geo.reverseGeoCode(re);
    }

    /**
     * Converts a raw list of CityBean into ItemBean entries of id and short name. An empty list
     * leaves datas as it was, so an empty load keeps the old cities, while a nonempty list
     * replaces them. Any element that is not a CityBean makes the cast throw ClassCastException.
     */
    public void setCityList(List list) {
        CityBean bean;
        ItemBean mItemBean;
        int size = list.size();
        if (size > 0) {
            datas.clear();
        }

        for (int i = 0; i < size; i++) {
            mItemBean = new ItemBean();
            bean = (CityBean) list.get(i);
            mItemBean.id = bean.getArea_id();
            mItemBean.name = bean.getArea_sname();
            datas.add(mItemBean);
        }
    }

    /**
     * Lets callers preselect the city that the next initCityPop highlights.
     */
    public void setCityPos(int postion) {
        this.city_pos = postion;
    }

    public void initCityPop() {
        // Without cities it only shows a message. Otherwise a new focusable pop-up is built on
        // each call and shown below the city view.
        if (datas.size() <= 0) {
            Util.showMsg(this, "请刷新页面获取城市数据");
        } else {
            pop = new PopupWindow(this);
            pop_view = LayoutInflater.from(getApplicationContext()).inflate(
                    R.layout.layout_popwindow2, null);
            pop.setAnimationStyle(R.style.PopDownMenu);
            pop.setWidth(LayoutParams.WRAP_CONTENT);
            pop.setHeight(LayoutParams.WRAP_CONTENT);
            pop.setContentView(pop_view);
            pop.setOutsideTouchable(false);
            pop.setFocusable(true);
            ListView list = (ListView) pop_view
                    .findViewById(R.id.layoutpop_list1);
            PopAdapter2 adapter = new PopAdapter2(getApplicationContext(),
                    datas, city_pos, new OnClickInListText() {

                @Override
                public void onClick(int position) {
                    city_pos = position;
                    String name = datas.get(position).name;
                    if (name.length() > 2)
                        name = name.substring(0, 2);
                    home_city.setText(name);
                    MyApplication.USE_CITY = datas.get(position).name;
                    MyApplication.CITY_ID = datas.get(position).id;
                    pop.dismiss();
                    if (cityListener != null)
                        cityListener.citychoose();
                }
            });
            list.setAdapter(adapter);
            pop.showAsDropDown(home_city);
        }

    }
}
