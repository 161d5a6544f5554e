/*
 * Finds the launcher activity through the package manager and builds it with the launch intent. It
 * then idles the main looper three seconds at a time and builds whichever activity the current
 * screen started, stopping once a round starts nothing. On MainActivity it waits for the scrolling
 * notice to fill before reading it and the title. The final decor view is laid out at 480 by 800
 * pixels, drawn into a bitmap and written as start.png in the directory named by the start.out
 * property, target by default.
 */
package com.jalrifen.sddjcq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalrifen.sddjcq.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (mvn test -Pstart): runs the app from the manifest's launcher activity, follows
 * it to the screen it reaches, prints that screen and writes a PNG screenshot of it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    @Test
    public void run() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first launcher match; an app with none makes get(0) throw.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Activity screen = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class),
                launch).setup().get();
        System.out.println("Started " + screen.getClass().getSimpleName());
        while (true) {
            // Three simulated seconds let delayed moves, such as timed screen changes, fire before
            // checking for a started activity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                break;
            }
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
                    next).setup().get();
            System.out.println("Moved on to " + screen.getClass().getSimpleName());
        }
        final Activity reached = screen;
        String shown = "";
        if (reached instanceof MainActivity) {
            TextView notice = (TextView) reached.findViewById(R.id.home_scrolltext);
            waitFor(() -> notice.getText().length() > 0);
            shown = " \"" + ((TextView) reached.findViewById(R.id.main_title)).getText() + "\", notice: " + notice.getText();
        }
        View root = reached.getWindow().getDecorView();
        // The view is measured and laid out at a fixed size here, so the screenshot is always 480
        // by 800 whatever the simulated display is.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.out", "target"), "start.png");
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen reached: " + reached.getClass().getSimpleName() + shown);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
