/*
 * Checks the screens an organisation leads to, starting each one directly with the extras it
 * reads: the organisation map with its markers and info window, the organisation and person pages,
 * the staff list, and the paged comments. Data comes from the stub server, which is reset before
 * every test. Hotline clicks are checked through assertDials, and the reports they send to the
 * server are counted in server.coordinates.
 */
package com.jalrifen.sddjcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.jalrifen.sddjcq.activity.CommentActivity;
import com.jalrifen.sddjcq.activity.MapsActivity;
import com.jalrifen.sddjcq.activity.OrgInfo3Activity;
import com.jalrifen.sddjcq.activity.OrgInfoActivity;
import com.jalrifen.sddjcq.activity.PeopleInfoActivity;
import com.jalrifen.sddjcq.activity.PersonListActivity;
import com.jalrifen.sddjcq.customview.SwipyRefreshLayout;
import com.jalrifen.sddjcq.customview.refreshview.SwipyRefreshLayoutDirection;
import com.jalrifen.sddjcq.util.MyApplication;
import com.jalrifen.sddjcq.util.Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DetailTest extends AppTestCase {

    /**
     * Polls with peek so that the intent stays queued for next(). It then checks that the intent
     * opens the dialler for Util.TELNUMBER.
     */
    private static void assertDials(android.app.Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent dial = next(from);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + Util.TELNUMBER, dial.getDataString());
    }

    @Test
    public void mapShowsMarkersWithInfoWindowDetailAndNavigation() throws Exception {
        // Opens the map for the first item type in the app's current city.
        MapsActivity map = start(MapsActivity.class, new Intent().putExtra("id", Util.itemsId[0])
                .putExtra("id2", MyApplication.CITY_ID));
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.map_mapview)).getMap();
        waitFor(() -> baiduMap.getOverlays().size() == 11); // org12 has no coordinates
        // Clicking the first marker must raise an info window; its name, detail button and
        // navigation button are then tested in turn.
        baiduMap.clickMarker((Marker) baiduMap.getOverlays().get(0));
        View window = baiduMap.getInfoWindow().getView();
        assertTrue(((TextView) window.findViewById(R.id.pop_map_name)).getText().toString().endsWith("家政服务中心"));
        window.findViewById(R.id.pop_map_info).performClick();
        Intent detail = next(map);
        assertEquals(OrgInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(Util.itemsId[0], detail.getStringExtra("typeid"));
        // The navigation button shows a popup whose text begins with 导航到.
        window.findViewById(R.id.pop_map_daohang).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(((TextView) pop.findViewById(R.id.content)).getText().toString().startsWith("导航到"));
        click(map, R.id.map_refrush);
        // The pause lets the reload start before polling, so the count of eleven is read after the
        // new markers have replaced the old ones.
        Thread.sleep(500);
        waitFor(() -> baiduMap.getOverlays().size() == 11); // reloaded, not added twice
    }

    @Test
    public void organisationDetailShowsStaffCommentsAndCallsTheHotline() throws Exception {
        OrgInfoActivity info = start(OrgInfoActivity.class, new Intent().putExtra("id", "org01")
                .putExtra("typeid", Util.itemsId[0]).putExtra("typename", "月嫂服务").putExtra("times", "120"));
        // The name appearing shows that the organisation's data has loaded; the staff count 1人 and
        // the newest comment come from the same response.
        waitFor(() -> text(info, R.id.cominfo_name).equals("舜华家政服务中心"));
        assertEquals("1人", text(info, R.id.cominfo_num1));
        assertEquals("整体不错，准时上门。", text(info, R.id.orginfo_comment));
        SwipyRefreshLayout refresh = (SwipyRefreshLayout) info.findViewById(R.id.refresh);
        // A 400-pixel downward drag must start a refresh at once, and the refresh must end when
        // the reload returns.
        pull(refresh, 400);
        assertTrue(refresh.isRefreshing());
        waitFor(() -> !refresh.isRefreshing());
        click(info, R.id.cominfo_nursing);
        Intent staff = next(info);
        assertEquals(PersonListActivity.class.getName(), staff.getComponent().getClassName());
        assertEquals(Util.itemsId[0], staff.getStringExtra("typeid"));
        // The page's previous click has just started an activity, so each further click waits out
        // the 1.2 s guard first.
        later();
        click(info, R.id.orginfo_commentmore);
        assertEquals("org01", next(info).getStringExtra("orgid"));
        later();
        click(info, R.id.cominfo_onlineorder);
        assertDials(info);
        // The hotline click must also have sent at least one coordinate report to the stub server.
        assertTrue(server.coordinates.size() > 0);
    }

    @Test
    public void lifeOrganisationPutsLifeStaffOnTheLifeTile() throws Exception {
        // With an empty typeid, org15's single staff member must still be counted on the
        // cominfo_num8 tile.
        OrgInfo3Activity info = start(OrgInfo3Activity.class, new Intent().putExtra("id", "org15").putExtra("typeid", ""));
        waitFor(() -> text(info, R.id.cominfo_num8).equals("1人"));
        click(info, R.id.cominfo_life);
        Intent staff = next(info);
        // The life tile passes the item id at index 10 and the type name 生活 on to the staff list.
        assertEquals(Util.itemsId[10], staff.getStringExtra("typeid"));
        assertEquals("生活", staff.getStringExtra("type"));
    }

    @Test
    public void staffListFiltersOpensPersonAndReportsBeforeDialling() throws Exception {
        // In the stub data, the staff list of org01 for the first item type holds one person.
        PersonListActivity list = start(PersonListActivity.class, new Intent().putExtra("id", "org01")
                .putExtra("type", "月嫂").putExtra("typeid", Util.itemsId[0]).putExtra("code", 4.5f));
        ListView rows = (ListView) list.findViewById(R.id.peoplelist_list);
        waitFor(() -> rows(rows) == 1);
        // Each age-range pick reloads the list. The range that leaves out age 34 empties it, and
        // the range that includes 34 brings the row back.
        click(list, R.id.peoplelist_distance1);
        pickInPopup(3); // 40-50岁: 王丽 is 34
        waitFor(() -> rows(rows) == 0);
        click(list, R.id.peoplelist_distance1);
        pickInPopup(2); // 30-40岁
        waitFor(() -> rows(rows) == 1);
        rows.performItemClick(null, 0, 0);
        Intent person = next(list);
        assertEquals(PeopleInfoActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("st01", person.getStringExtra("id"));
        later();
        // The map button passes the item id and the city id as id and id2, the same extras that
        // MapsActivity is started with above.
        click(list, R.id.peoplelist_map);
        Intent map = next(list);
        assertEquals(Util.itemsId[0], map.getStringExtra("id"));
        assertEquals(MyApplication.CITY_ID, map.getStringExtra("id2"));
        View row = rows.getAdapter().getView(0, null, rows);
        // The row's phone icon must send a coordinate report to the stub server, so the test waits
        // until one is recorded.
        row.findViewById(R.id.item_people_tel).performClick();
        waitFor(() -> server.coordinates.size() > 0);
        // With every network down, a pull must still end the refresh indicator instead of leaving
        // it running.
        network(false);
        SwipyRefreshLayout refresh = (SwipyRefreshLayout) list.findViewById(R.id.refresh);
        pull(refresh, 400);
        waitFor(() -> !refresh.isRefreshing());
    }

    @Test
    public void personDetailShowsCertificatesAndNewestComment() throws Exception {
        PeopleInfoActivity info = start(PeopleInfoActivity.class, new Intent().putExtra("id", "st01")
                .putExtra("orgname", "舜华家政服务中心").putExtra("typeid", ""));
        // The name appears once the person's data has loaded; contains is used because the
        // certificate text may list more than this one.
        waitFor(() -> text(info, R.id.peopleinfo_name).equals("王丽"));
        assertTrue(text(info, R.id.peopleinfo_zhengshu).contains("高级育婴师证"));
        assertEquals("服务很周到，非常满意。", text(info, R.id.peoinfo_comment));
        click(info, R.id.peoinfo_commentmore);
        assertEquals("st01", next(info).getStringExtra("peoid"));
        later();
        click(info, R.id.peopleinfo_onlineorder);
        assertDials(info);
    }

    @Test
    public void commentsArePagedAndAManWithoutPictureGetsTheManPlaceholder() throws Exception {
        // org02 has twelve comments in the stub data: ten on the first page and two more after
        // loading the next page.
        CommentActivity comments = start(CommentActivity.class, new Intent().putExtra("orgid", "org02")
                .putExtra("name", "泉城家政服务中心").putExtra("code", 3.5f));
        ListView rows = (ListView) comments.findViewById(R.id.orgcomment_list);
        waitFor(() -> rows(rows) == 10);
        comments.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        waitFor(() -> rows(rows) == 12);
        // newest first: 用户11 (a man, no picture) wrote on 08-12
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("用户11", ((TextView) first.findViewById(R.id.item_comment_nicename)).getText().toString());
        ImageView img = (ImageView) first.findViewById(R.id.item_comment_img);
        // A man without a picture must get memberpic1, which is checked through the resource the
        // drawable was created from.
        assertEquals(R.drawable.memberpic1, shadowOf(img.getDrawable()).getCreatedFromResId());
    }
}
