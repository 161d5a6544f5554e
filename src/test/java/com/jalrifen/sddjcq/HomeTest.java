/*
 * Checks the home screen after it loads from the stub server: the scrolling notice, two banner
 * pages, two pages of star staff, and the hotline saved into ServiceConfig.
 */
package com.jalrifen.sddjcq;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.jalrifen.sddjcq.activity.MainActivity;
import com.jalrifen.sddjcq.customview.SlideShowView;
import com.jalrifen.sddjcq.customview.SlideStartView;

import org.junit.Test;

public class HomeTest extends AppTestCase {

    @Test
    public void homeShowsBannersNoticeAndStarStaffAndStoresTheHotline() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        TextView notice = (TextView) main.findViewById(R.id.home_scrolltext);
        // The notice fills in asynchronously, so the test waits for any text before comparing it.
        waitFor(() -> notice.getText().length() > 0);
        assertEquals("冬季家政服务八折优惠，欢迎预约！", notice.getText().toString());
        SlideShowView banners = (SlideShowView) main.findViewById(R.id.slide_showview);
        assertEquals(2, ((ViewPager) banners.findViewById(R.id.viewPager)).getAdapter().getCount());
        SlideStartView stars = (SlideStartView) main.findViewById(R.id.home_start_view);
        // six star staff in the city, three to a page
        assertEquals(2, ((ViewPager) stars.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals("服务热线 400-000-0000", config.gethottel());
    }
}
