/*
 * Shows a paged list of ratings and comments for either a person or an organisation, chosen by the
 * peoid and orgid extras. The header name and star rating also come from the launching intent.
 * getComments posts the current page number with both ids, and the entries it builds in datas are
 * shown by the CommentAdapter. The SwipyRefreshLayout drives paging: a pull from the top resets
 * page to 1 and reloads, and a pull from the bottom asks for the next page. A missing network, a
 * failed request, an empty page or a non-1 resultcode moves page back one, so the same page is
 * asked for again. The online-order button reports the stored location and phone, then dials the
 * hotline whatever the reply.
 */
package com.jalrifen.sddjcq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalrifen.sddjcq.R;
import com.jalrifen.sddjcq.adapter.CommentAdapter;
import com.jalrifen.sddjcq.bean.CommentBean;
import com.jalrifen.sddjcq.customview.ListHeight;
import com.jalrifen.sddjcq.customview.SwipyRefreshLayout;
import com.jalrifen.sddjcq.customview.refreshview.SwipyRefreshLayoutDirection;
import com.jalrifen.sddjcq.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity implements View.OnClickListener,
        SwipyRefreshLayout.OnRefreshListener {

    private TextView name;
    private ListHeight listView;
    private RatingBar code;
    private CommentAdapter adapter;
    private List<CommentBean> datas;
    /**
     * Both start empty, but initDatas overwrites them with the intent extras, which are null when
     * absent.
     */
    private String orgid = "", peoid = "";
    /**
     * The page getComments requests next. It starts at 1, and page 1 replaces the list instead of
     * appending to it.
     */
    private int page = 1;
    /**
     * 1 when a peoid extra is present and 2 otherwise; the same value is passed to the adapter.
     */
    private int type = 1;// 1,2
    private SwipyRefreshLayout refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orgcomment);
        initpb(this);
        initViews();
        initDatas();
    }

    private void initDatas() {
        Intent in = getIntent();
        peoid = in.getStringExtra("peoid");
        orgid = in.getStringExtra("orgid");
        if (in.getStringExtra("name") != null) {
            name.setText(in.getStringExtra("name"));
        }
        // A missing code extra gives a rating of 0.
        code.setRating(in.getFloatExtra("code", 0));

        datas = new ArrayList<CommentBean>();
        // A missing peoid selects type 2. initViews uses the same extra test to choose between the
        // two rating bars, so the list type and the visible bar agree.
        if (peoid == null) {
            type = 2;
            adapter = new CommentAdapter(getApplicationContext(), datas, 2);
        } else {
            type = 1;
            adapter = new CommentAdapter(getApplicationContext(), datas, 1);
        }

        listView.setAdapter(adapter);
        getComments();
    }

    /**
     * 初始化Views
     */
    private void initViews() {
        findViewById(R.id.orgcomment_back).setOnClickListener(this);
        name = (TextView) findViewById(R.id.orgcomment_name);
        // With a peoid extra, the first rating bar is hidden and the second one is shown and used
        // instead.
        if (getIntent().getStringExtra("peoid") != null) {
            findViewById(R.id.orgcomment_code).setVisibility(View.GONE);
            code = (RatingBar) findViewById(R.id.orgcomment_code2);
            code.setVisibility(View.VISIBLE);
        } else {
            code = (RatingBar) findViewById(R.id.orgcomment_code);
        }

        listView = (ListHeight) findViewById(R.id.orgcomment_list);

        findViewById(R.id.orgcomment_onlineorder).setOnClickListener(this); //网上预约

        refresh = (SwipyRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        // BOTH lets onRefresh fire from either end of the list, which onRefresh turns into a
        // reload or the next page.
        refresh.setDirection(SwipyRefreshLayoutDirection.BOTH);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.orgcomment_back:
                finishSelf();
                break;
            case R.id.orgcomment_onlineorder:
                makingACall();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (v != null && v.getVisibility() == View.VISIBLE) {
                disMissProgress();
            } else {
                finishSelf();
            }
            return true;
        } else {
            return false;
        }
    }

    private void getComments() {

        if (!getNetStatement()) {
            Util.showMsg(CommentActivity.this, "请确保网络通畅");
            // Without a network, the page increase from onRefresh is undone and the spinner is
            // stopped, so the next pull retries the same page. The check keeps page from dropping
            // below 1.
            if (page > 1) page--;
            if (refresh.isRefreshing()) refresh.setRefreshing(false);
            return;
        }

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userkey", "YOUR_USER_KEY");
        params.addQueryStringParameter("userid", config.getUid());
        // Both ids are sent on every request, and one of them may be null.
        params.addQueryStringParameter("serviceuserid", peoid);
        params.addQueryStringParameter("servicedepid", orgid);
        params.addQueryStringParameter("page", page + "");

        // During a swipe the layout's own spinner is already showing, so the full-screen overlay
        // is used only when no pull is running, as on the first load.
        if (!refresh.isRefreshing()) {
            showProgress();
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, config.URL + "interface.getMorePl.do", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        disMissProgress();
                        Util.showMsg(CommentActivity.this.getApplicationContext(), "请求失败");
                        if (page > 1) page--;
                        if (refresh.isRefreshing()) refresh.setRefreshing(false);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {

                            disMissProgress();
                            JSONArray cons, arr;

                            JSONObject obj = new JSONObject(arg0.result);
                            if (obj.getString("resultcode").equals("1")) {
                                cons = obj.getJSONArray("plcontent");

                                // Page 1 replaces the list, and later pages append to it.
                                if (page == 1)
                                    datas.clear();

                                arr = obj.getJSONArray("plcontent");

                                // An empty array on a later page is treated as the end. For
                                // example, a pull to page 3 that returns nothing sets page back to
                                // 2, so the next bottom pull asks for 3 again.
                                if (arr.length() == 0) {
                                    Util.showHaveNothing(CommentActivity.this
                                            .getApplicationContext());
                                            if (page > 1) page--;
                                }
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject o = arr.getJSONObject(i);
                                    CommentBean bean = new CommentBean();
                                    bean.id = o.getString("evaluate_id");
                                    bean.nicename = o.getString("evaluate_user");
                                    bean.sex = o.getString("evaluate_usersex");
                                    bean.code = (float) o.getDouble("evaluate_scoring");
                                    // Keeps only the part of evaluate_adddate before the first
                                    // space, so a date followed by a time leaves just the date.
                                    bean.time = o.getString("evaluate_adddate").split(" ")[0];
                                    // evaluate_photophone is appended to a fixed image path to
                                    // form the avatar address.
                                    bean.imgUrl = "http://images.example:9898/userfile/default/picture/"
                                            + o.getString("evaluate_photophone");
                                    bean.comment = o.getString("evaluate_content");
                                    datas.add(bean);
                                }
                                adapter.notifyDataSetChanged();

                            } else {
                                Util.showNullMsg(CommentActivity.this
                                        .getApplicationContext());
                                        // A non-1 resultcode also undoes the page increase.
                                        if (page > 1) page--;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            if (refresh.isRefreshing()) refresh.setRefreshing(false);
                        }

                    }
                });

    }

    private boolean isLonging() {
        if (config.getUid().equals("")) {
            Intent in = new Intent(this, LoginActivity.class);
            startNewActivity(in);
            return false;
        }
        return true;
    }

    /**
     * The location report is sent without a network check or progress overlay. Both callbacks go
     * on to gotoTel, so the dial screen opens whether the report succeeds or fails.
     */
    private void makingACall() {

        RequestParams params = new RequestParams();

        params.addQueryStringParameter("userkey", "YOUR_USER_KEY");
        params.addQueryStringParameter("userid", config.getUid());
        params.addQueryStringParameter("mobile", config.gettel());
        params.addQueryStringParameter("latitude", config.getLat());
        params.addQueryStringParameter("longitude", config.getLong());

        httpUtils.send(HttpRequest.HttpMethod.POST, config.URL + "interface.submitOnlineUserCoordinates.do", params,
                new RequestCallBack<Object>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        gotoTel();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                        gotoTel();
                    }
                });


    }

    private void gotoTel() {
        // Same fallback as the about screen: an empty hotline uses Util.TELNUMBER.
        if (config.gethottel().equals("")) {
            tel(Util.TELNUMBER);
        } else {
            tel(config.gethottel());
        }
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Any direction other than TOP moves to the next page; getComments reverses the increase
        // if that page fails or comes back empty.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            page = 1;
        } else {
            page += 1;
        }
        getComments();
    }
}
