/*
 * Drives the organisation lists under Robolectric. The home screen's grid cells and buttons must
 * each launch the list activity and type extra that belong to them. Each list is then checked as
 * it loads pages from the stub server, re-sorts and re-filters through its popups, and opens a
 * detail screen. Clicks that start an activity soon after another one wait out the app's
 * double-start guard with later(), and then read the launched intent with next(). The last case
 * builds PopAdapter2 rows directly, without any activity.
 */
package com.jalrifen.sddjcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrifen.sddjcq.activity.MainActivity;
import com.jalrifen.sddjcq.activity.OrgInfo2Activity;
import com.jalrifen.sddjcq.activity.OrgInfoActivity;
import com.jalrifen.sddjcq.activity.OrganizationListActivity;
import com.jalrifen.sddjcq.activity.OrganizationListActivity2;
import com.jalrifen.sddjcq.activity.OrganizationListActivity3;
import com.jalrifen.sddjcq.adapter.PopAdapter2;
import com.jalrifen.sddjcq.bean.ItemBean;
import com.jalrifen.sddjcq.customview.refreshview.SwipyRefreshLayoutDirection;
import com.jalrifen.sddjcq.util.Util;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class BrowseTest extends AppTestCase {

    /**
     * The previous call has just started an activity, so waiting first keeps the app's 1.2 s guard
     * from ignoring this click; without the wait, next() would find nothing started.
     */
    private void assertOpensList(MainActivity main, int viewId, Class<?> list, int type) throws Exception {
        later();
        click(main, viewId);
        Intent next = next(main);
        assertEquals(list.getName(), next.getComponent().getClassName());
        // The list reads its type from the int extra "type". The default of -1 makes a missing
        // extra fail the comparison instead of matching by accident.
        assertEquals(type, next.getIntExtra("type", -1));
    }

    @Test
    public void homeGridAndButtonsOpenTheListOfTheirType() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        assertOpensList(main, 852321 + 8, OrganizationListActivity.class, 8);
        assertOpensList(main, 852321 + 9, OrganizationListActivity2.class, 9);
        assertOpensList(main, 852321 + 11, OrganizationListActivity3.class, 11);
        // The two home buttons reuse list classes 2 and 3 but pass types 9 and 10, so the type is
        // checked as well as the class.
        assertOpensList(main, R.id.home_jiaoyu, OrganizationListActivity2.class, 9);
        assertOpensList(main, R.id.home_shenghuo, OrganizationListActivity3.class, 10);
    }

    @Test
    public void organisationListFiltersSortsPagesAndOpensDetail() throws Exception {
        // Type 0 opens the first category, whose title is expected to read 月嫂.
        OrganizationListActivity list = start(OrganizationListActivity.class,
                new Intent().putExtra("type", 0));
        ListView rows = (ListView) list.findViewById(R.id.orglist_list);
        assertEquals("月嫂", ((TextView) list.findViewById(R.id.org_title)).getText().toString());
        // The first page holds ten rows; the count of twelve after loading more shows the stub
        // data has twelve matching organisations.
        waitFor(() -> rows(rows) == 10);
        // Every network is cut so that the app's network check fails this load-more. Turning the
        // network back on before the second pull is what lets that pull reach the server.
        network(false);
        list.onRefresh(SwipyRefreshLayoutDirection.BOTTOM); // fails: the next pull asks for page 2 again
        network(true);
        list.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        waitFor(() -> rows(rows) == 12);

        // A new sort order restarts at page 1, so the count drops back from twelve to ten and the
        // first row becomes the organisation the chosen order puts on top.
        click(list, R.id.orglist_distance1);
        pickInPopup(1); // 人气排序
        waitFor(() -> rows(rows) == 10);
        assertEquals("历山家政服务中心", ((TextView) rows.getAdapter().getView(0, null, rows)
                .findViewById(R.id.item_org_name)).getText().toString());

        // Picking a service item both filters the list, down to six organisations for row 7, and
        // renames the title.
        click(list, R.id.orglist_items1);
        pickInPopup(7); // 小儿推拿
        waitFor(() -> rows(rows) == 6);
        assertEquals("小儿推拿", ((TextView) list.findViewById(R.id.org_title)).getText().toString());

        rows.performItemClick(null, 0, 0);
        Intent detail = next(list);
        assertEquals(OrgInfoActivity.class.getName(), detail.getComponent().getClassName());
        // The picked popup row, 7, must come back as Util.itemsId[7] in the detail intent's typeid
        // extra.
        assertEquals(Util.itemsId[7], detail.getStringExtra("typeid"));
    }

    @Test
    public void educationListFiltersByItemAndShowsWhenNothingMatches() throws Exception {
        // The thirteenth stub organisation loses its latitude before the list starts, so the loads
        // below run with one entry lacking a position, and the list must still show two rows.
        server.data.getJSONArray("orgs").getJSONObject(12).put("lat", JSONObject.NULL); // org13: no position
        OrganizationListActivity2 list = start(OrganizationListActivity2.class, new Intent().putExtra("type", 9));
        ListView rows = (ListView) list.findViewById(R.id.orglist_list);
        waitFor(() -> rows(rows) == 2);
        click(list, R.id.orglist_items1);
        pickInPopup(1); // 早教
        waitFor(() -> rows(rows) == 1);
        // later() waits out the app's 1.2 s guard between one filter change and the next.
        later();
        click(list, R.id.orglist_items1);
        pickInPopup(5); // 潜能开发: no organisation offers it
        TextView empty = (TextView) list.findViewById(R.id.nulldatatext);
        // The empty result is checked as zero rows and the empty-data text together, so neither
        // condition alone can pass.
        waitFor(() -> rows(rows) == 0 && "暂无相关数据".equals(empty.getText().toString()));
        later();
        click(list, R.id.orglist_items1);
        pickInPopup(0); // 全部
        waitFor(() -> rows(rows) == 2);
        // Education rows open OrgInfo2Activity, not the OrgInfoActivity that the first list opens.
        rows.performItemClick(null, 0, 0);
        assertStarted(list, OrgInfo2Activity.class);
    }

    @Test
    public void areaPopupRowReusedAfterTheOddLastRowShowsBothCells() throws Exception {
        List<ItemBean> areas = new ArrayList<ItemBean>();
        for (String name : new String[] { "历下区", "市中区", "槐荫区" }) {
            ItemBean area = new ItemBean();
            area.name = name;
            areas.add(area);
        }
        PopAdapter2 adapter = new PopAdapter2(RuntimeEnvironment.getApplication(), areas, -1, null);
        // The view built for position 1 (the third area) is passed back as the convertView for
        // position 0. The reused row must then show its second cell as visible again.
        View row = adapter.getView(0, adapter.getView(1, null, null), null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.itempop_name2).getVisibility());
    }
}
