package com.zalvarex.daftari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void theLauncherStartsMainActivityRightToLeftWithTheAssetFonts() {
        Intent start = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        MainActivity a = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        assertNotNull(Ui.FONT);
        assertEquals(View.LAYOUT_DIRECTION_RTL,
                a.findViewById(android.R.id.content).getLayoutDirection());
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A one-pointer event with no meta state; dispatchTouchEvent passes it on to
        // PageView.onTouchEvent.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void theButtonShowsWhatIsWrittenRightmostStrokeFirst() throws Exception {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        // The content frame holds the root box, whose children are the row, the divider and the
        // page, so the page is child 2.
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup row = (ViewGroup) root.getChildAt(0);
        TextView read = (TextView) row.getChildAt(1);
        View page = root.getChildAt(2);

        // A non-empty start value lets idleUntil tell when the empty result of a blank page has
        // been set.
        read.setText("-");
        row.getChildAt(0).performClick();
        // The read runs on another thread and answers through the main looper, so the test idles
        // until the text changes.
        InkIndexTest.idleUntil(() -> read.getText().length() == 0);
        assertEquals("nothing written reads as nothing", "", read.getText().toString());

        // The first stroke is down and up only, 2 points at the left; the second is down, move and
        // up, 3 points at x 200..220 on the same band.
        touch(page, MotionEvent.ACTION_DOWN, 50, 100);
        touch(page, MotionEvent.ACTION_UP, 60, 110);
        touch(page, MotionEvent.ACTION_DOWN, 200, 100);
        touch(page, MotionEvent.ACTION_MOVE, 210, 105);
        touch(page, MotionEvent.ACTION_UP, 220, 110);
        row.getChildAt(0).performClick();
        InkIndexTest.idleUntil(() -> read.getText().length() > 0);
        // The rightmost stroke, with 3 points, comes first, then the 2-point one.
        assertEquals("3-2", read.getText().toString());
        String index = Store.readText(new File(Store.dir(a, "main"), "inkindex.txt"));
        // Refresh has written page 0's entry to notebook "main"'s index, with the text read as its
        // last field.
        assertTrue(index, index.endsWith("\t3-2\n"));
    }
}
