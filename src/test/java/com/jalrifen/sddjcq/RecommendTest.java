/*
 * Checks the recommended-organisations tab and the star-staff list. Both lists load, header
 * buttons filter them by service type, and tapping a row opens the matching detail screen. One
 * test feeds organisation JSON straight to MyJson to check that rows with missing keys are still
 * built.
 */
package com.jalrifen.sddjcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;

import com.jalrifen.sddjcq.activity.HomeMoreJiGouFragment;
import com.jalrifen.sddjcq.activity.HomeMoreRenYuanActivity;
import com.jalrifen.sddjcq.activity.MainActivity;
import com.jalrifen.sddjcq.activity.OrgInfo2Activity;
import com.jalrifen.sddjcq.activity.PeopleInfoActivity;
import com.jalrifen.sddjcq.bean.JSONJiGouBean;
import com.jalrifen.sddjcq.bean.MyJson;
import com.jalrifen.sddjcq.customview.SlideStartView;
import com.jalrifen.sddjcq.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class RecommendTest extends AppTestCase {

    @Test
    public void recommendedTabListsOrganisationsAndItsHeadFiltersByType() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.bottom_but2);
        // The tab switch swaps Util.mFragment and inflates its list later, so the list is looked
        // up only after both are in place.
        waitFor(() -> Util.mFragment instanceof HomeMoreJiGouFragment && main.findViewById(R.id.home_more_jigou_list) != null);
        ListView rows = (ListView) main.findViewById(R.id.home_more_jigou_list);
        waitFor(() -> rows(rows) == 10);
        // A null view is enough for performItemClick; the started intent must carry the
        // ninth-plus-one entry of Util.itemsId, index 9.
        rows.performItemClick(null, 5, 5); // org13 offers only 教育
        assertEquals(Util.itemsId[9], next(main).getStringExtra("typeid"));
        later();
        click(main, R.id.more_jiaoyu);
        // The 教育 header narrows the ten rows to two, and more_all at the end restores all ten.
        waitFor(() -> rows(rows) == 2);
        rows.performItemClick(null, 0, 0);
        assertStarted(main, OrgInfo2Activity.class);
        click(main, R.id.more_all);
        waitFor(() -> rows(rows) == 10);
    }

    @Test
    public void organisationRowsTakeOnlyTheKeysEachHas() throws Exception {
        List<Object> rows = new ArrayList<Object>();
        // The second object has no dep_sname, yet json must still return true and build both rows,
        // with the second keeping its dep_id.
        assertTrue(MyJson.getInstatce().json(rows, "[{\"dep_id\":\"a\",\"dep_sname\":\"甲\"},{\"dep_id\":\"b\"}]",
                new JSONJiGouBean()));
        assertEquals(2, rows.size());
        assertEquals("b", ((JSONJiGouBean) rows.get(1)).getDep_id());
    }

    @Test
    public void starStaffListFiltersByTypeAndOpensThePerson() throws Exception {
        // after a re-creation (rotation) one header filters the list
        HomeMoreRenYuanActivity more = Robolectric.buildActivity(HomeMoreRenYuanActivity.class).setup().recreate().get();
        // After re-creation the header area must hold exactly one child, not one added per
        // creation.
        assertEquals(1, ((ViewGroup) more.findViewById(R.id.more_head)).getChildCount());
        ListView rows = (ListView) more.findViewById(R.id.home_more_jigou_list);
        waitFor(() -> rows(rows) == 6);
        click(more, R.id.more_yuesao);
        waitFor(() -> rows(rows) == 2);
        rows.performItemClick(null, 0, 0);
        assertStarted(more, PeopleInfoActivity.class);
    }

    @Test
    public void homeStarCellOpensThePerson() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        SlideStartView stars = (SlideStartView) main.findViewById(R.id.home_start_view);
        // The cell's image exists only once the stars load; the click goes to the image's parent,
        // the whole cell.
        waitFor(() -> stars.findViewById(R.id.home_start_item_img) != null);
        ((android.view.View) stars.findViewById(R.id.home_start_item_img).getParent()).performClick();
        assertStarted(main, PeopleInfoActivity.class);
    }
}
