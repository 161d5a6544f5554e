/*
 * Starts StartActivity, advances the clock four seconds, and checks that it has started
 * MainActivity and is finishing itself, then that MainActivity shows HomeFragment as the visible
 * tab.
 */
package com.jalrifen.sddjcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jalrifen.sddjcq.activity.MainActivity;
import com.jalrifen.sddjcq.activity.StartActivity;
import com.jalrifen.sddjcq.fragment.HomeFragment;
import com.jalrifen.sddjcq.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class StartTest extends AppTestCase {

    @Test
    public void startLeadsToMainWithTheHomeTab() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Four simulated seconds must cover StartActivity's delay before it moves on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        MainActivity main = start(MainActivity.class, next);
        waitFor(() -> Util.mFragment instanceof HomeFragment && Util.mFragment.isVisible());
    }
}
