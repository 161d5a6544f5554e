/*
 * Drives the booking flows through Robolectric: the home booking form's checks and submission, the
 * organisation page's booking dialog for logged-out and logged-in users, and the member order
 * list's cancel, complain, comment, details and paging. Each test works the real views by id and
 * then checks toasts, dialogs and the JSON that the inherited server field records under "orders"
 * and "complaints". lastOrder reads the newest entry, so each check on a submission expects it to
 * have been appended at the end of that array.
 */
package com.jalrifen.sddjcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalrifen.sddjcq.activity.LoginActivity;
import com.jalrifen.sddjcq.activity.MainActivity;
import com.jalrifen.sddjcq.activity.OrderInfoActivity;
import com.jalrifen.sddjcq.activity.OrgInfoActivity;
import com.jalrifen.sddjcq.fragment.OrderActivity;
import com.jalrifen.sddjcq.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderTest extends AppTestCase {

    /**
     * Returns the last element of server.data's "orders" array; with no orders the index is -1 and
     * org.json's getJSONObject throws.
     */
    private JSONObject lastOrder() throws Exception {
        JSONArray orders = server.data.getJSONArray("orders");
        return orders.getJSONObject(orders.length() - 1);
    }

    @Test
    public void bookingImageOpensTheFormWhichChecksAndSubmitsTheOrder() throws Exception {
        logIn();
        MainActivity main = start(MainActivity.class, null);
        // Robolectric only records the started intent, so the test checks its target and then
        // builds OrderActivity itself from that intent.
        click(main, R.id.home_yuyue_img);
        Intent next = next(main);
        assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
        OrderActivity order = start(OrderActivity.class, next);
        ((EditText) order.findViewById(R.id.fonlineorder_name)).setText("张三");
        ((EditText) order.findViewById(R.id.fonlineorder_location)).setText("济南市历下区1+2号");
        // Name and address are filled but no type or phone is, and the expected toast is the type
        // one, so the type check runs before the phone check.
        click(order, R.id.fonlineorder_commit);
        assertEquals("请选择预约服务类型", ShadowToast.getTextOfLatestToast());
        click(order, R.id.fonlineorder_education);
        ((EditText) order.findViewById(R.id.fonlineorder_tel)).setText("12345");
        click(order, R.id.fonlineorder_commit);
        assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) order.findViewById(R.id.fonlineorder_tel)).setText("13800000000");
        click(order, R.id.fonlineorder_commit);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("教育", ((TextView) confirm.findViewById(R.id.orderconfig_type)).getText().toString());
        confirm.findViewById(R.id.orderconfig_commit).performClick();
        // Polls until the newest dialog carries a dialogtext view, meaning the result dialog has
        // replaced the confirm dialog as the latest one.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialogtext) != null);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogtext)).getText().toString().contains("成功"));
        assertEquals("教育", lastOrder().getString("servicetype"));
        assertEquals("已预约", lastOrder().getString("flag"));
        // The "+" in the address must reach the stored order unchanged.
        assertEquals("济南市历下区1+2号", lastOrder().getString("useraddress"));
        // A successful booking empties the form's name field.
        assertEquals("", text(order, R.id.fonlineorder_name));
    }

    @Test
    public void detailOrderDialogSendsALoggedOutUserToLoginAndSubmitsForALoggedInOne() throws Exception {
        // The test supplies empty typename and times extras, so the page starts without those two
        // values.
        OrgInfoActivity info = start(OrgInfoActivity.class, new Intent().putExtra("id", "org01")
                .putExtra("typeid", Util.itemsId[0]).putExtra("typename", "").putExtra("times", ""));
        click(info, R.id.cominfo_onlineorder2);
        // With no login, the booking button starts LoginActivity instead of showing the dialog.
        assertTrue(next(info).getComponent().getClassName().equals(LoginActivity.class.getName()));
        logIn();
        config.setaddress("济南市历下区泉城路1号");
        later();
        click(info, R.id.cominfo_onlineorder2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog arrives with the phone field already filled.
        assertEquals("13800000000", ((EditText) dialog.findViewById(R.id.dialogorder_tel)).getText().toString());
        ((EditText) dialog.findViewById(R.id.dialogorder_name)).setText("张三");
        ((EditText) dialog.findViewById(R.id.dialogorder_address)).setText("泉城路5+6号");
        ((Spinner) dialog.findViewById(R.id.dialogorder_type)).setSelection(5);
        // Spinner selection callbacks are posted to the main looper, so idling here makes position
        // 5 take effect before commit; the test expects that position to be 保姆.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.dialogorder_commit).performClick();
        // Waits on both type and name because lastOrder may still be an earlier order until the
        // new one is stored.
        waitFor(() -> "保姆".equals(lastOrder().getString("servicetype")) && "张三".equals(lastOrder().getString("yyname")));
        assertEquals("泉城路5+6号", lastOrder().getString("useraddress"));
        // a second booking from the reused dialog carries the type its spinner still shows
        later();
        click(info, R.id.cominfo_onlineorder2);
        ((EditText) dialog.findViewById(R.id.dialogorder_name)).setText("李四");
        dialog.findViewById(R.id.dialogorder_commit).performClick();
        waitFor(() -> "李四".equals(lastOrder().getString("yyname")));
        assertEquals("保姆", lastOrder().getString("servicetype"));
    }

    @Test
    public void myOrdersCancelCommentComplainAndOpenDetails() throws Exception {
        logIn();
        // The controller is kept so that pause().resume() can later simulate coming back to this
        // screen.
        ActivityController<MainActivity> back = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = back.get();
        click(main, R.id.bottom_but5);
        click(main, R.id.member_manageorder);
        ListView list = (ListView) main.findViewById(R.id.manageorder_list);
        waitFor(() -> rows(list) == 3 + 2); // header and footer around 3 orders
        // The header shifts list positions by one, so rows come from the wrapped adapter; there,
        // index 0 is the newest order.
        BaseAdapter rows = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // newest first: 保洁 已预约, 钟点工 服务中, 月嫂 已结单
        View booked = rows.getView(0, null, list);
        booked.findViewById(R.id.itemmanager_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ordercancel_commit).performClick();
        // A new view is fetched on each poll because the tag only changes once the cancel reply
        // has reloaded the data.
        waitFor(() -> "已取消".equals(((TextView) rows.getView(0, null, list).findViewById(R.id.itemmanager_tag)).getText().toString()));

        rows.getView(1, null, list).findViewById(R.id.itemmanager_complain).performClick();
        Dialog complain = ShadowDialog.getLatestDialog();
        ((EditText) complain.findViewById(R.id.layoutcomplain_context)).setText("迟到了");
        complain.findViewById(R.id.complain_commit).performClick();
        waitFor(() -> server.complaints.length() == 1);

        rows.getView(2, null, list).findViewById(R.id.itemmanager_comment).performClick();
        Dialog comment = ShadowDialog.getLatestDialog();
        ((RatingBar) comment.findViewById(R.id.layoutcomment_peopleComment)).setRating(4);
        ((EditText) comment.findViewById(R.id.layoutcomment_context)).setText("非常好");
        comment.findViewById(R.id.comment_commit).performClick();
        // The comment was made on an order the test expects to belong to org01, so org01's page
        // must show its text.
        OrgInfoActivity org = start(OrgInfoActivity.class, new Intent().putExtra("id", "org01").putExtra("typeid", ""));
        waitFor(() -> text(org, R.id.orginfo_comment).equals("非常好"));

        rows.getView(2, null, list).findViewById(R.id.itemmanager_orderinfo).performClick();
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderInfoActivity.class.getName(), details.getComponent().getClassName());
        OrderInfoActivity shown = start(OrderInfoActivity.class, details);
        ListView cells = (ListView) shown.findViewById(R.id.orderinfo_lists);
        assertEquals("20261101001", ((TextView) cells.getAdapter().getView(0, null, cells).findViewById(R.id.cell_number)).getText().toString());

        // with 13 orders, page 2 loaded before 订单详情 is not added again on coming back
        for (int i = 0; i < 10; i++) {
            server.data.getJSONArray("orders").put(new JSONObject(lastOrder().toString()).put("orderid", "more" + i));
        }
        // Resuming reloads the first page: 10 orders plus header and footer, out of the 13 now
        // stored.
        back.pause().resume();
        waitFor(() -> rows(list) == 10 + 2);
        // The last row is the footer; tapping it loads page two, bringing the list to all 13
        // orders.
        list.getAdapter().getView(rows(list) - 1, null, list).performClick();
        waitFor(() -> rows(list) == 13 + 2);
        // A second resume must drop back to one page of 10, not keep the 13 already loaded.
        back.pause().resume();
        waitFor(() -> rows(list) == 10 + 2);
    }
}
