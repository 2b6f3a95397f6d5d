/*
 * Tests the cache of page text per notebook. Refresh runs on a worker thread while the test runs
 * the main looper for it, because the reader answers there. get, put and drop keep one entry per
 * page, keyed by the page's fingerprint, in a tab-separated file that skips damaged lines.
 */
package com.zalvarex.daftari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class InkIndexTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Runs the main looper for another thread that waits on it, until done holds or 10 s pass. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Robolectric's main looper runs only when the test idles it, so without this the
            // callbacks the worker waits on would never arrive.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void refreshCachesTheTextOfInkedPagesOnly() throws Exception {
        // No done callback is needed here; idling runs the pending model check so that the reader
        // is ready before refresh starts.
        InkReader.prepare(ctx, null);
        shadowOf(Looper.getMainLooper()).idle();
        Notebook nb = new Notebook("nb");
        Page inked = new Page(), empty = new Page(), cached = new Page();
        inked.items.add(InkReaderTest.stroke(10, 10, 20, 20));
        cached.items.add(InkReaderTest.stroke(10, 10, 20, 20, 30, 30));
        nb.pages.add(inked);
        nb.pages.add(empty);
        nb.pages.add(cached);
        String fp = InkIndex.fingerprint(cached.items);
        // The cached page gets an entry under its current fingerprint, so refresh has to keep this
        // text rather than read the page again.
        InkIndex.put(ctx, "nb", 2, fp, "مقروء");

        Thread refresh = new Thread(() -> InkIndex.refresh(ctx, nb));
        refresh.start();
        idleUntil(() -> !refresh.isAlive());

        assertEquals("2", InkIndex.get(ctx, "nb", 0, InkIndex.fingerprint(inked.items)));
        assertEquals("an unchanged page is not read again", "مقروء", InkIndex.get(ctx, "nb", 2, fp));
        // There is one line per entry, with page number, fingerprint and text split by tabs, in
        // page order; the empty page 1 gets no line.
        assertEquals("0\t1:2:30:30\t2\n2\t" + fp + "\tمقروء\n",
                Store.readText(new File(Store.dir(ctx, "nb"), "inkindex.txt")));
    }

    @Test
    public void getPutAndDropKeepOneEntryAPage() {
        assertNull("no file is an empty cache", InkIndex.get(ctx, "nb", 0, "1:2:3:4"));
        // The text holds a tab, a newline and a carriage return; the expected value shows the tab
        // and newline coming back as spaces and the carriage return gone.
        InkIndex.put(ctx, "nb", 0, "1:2:3:4", "سطر\tأول\nسطر ثان\r");
        assertEquals("سطر أول سطر ثان", InkIndex.get(ctx, "nb", 0, "1:2:3:4"));
        assertNull("another fingerprint", InkIndex.get(ctx, "nb", 0, "1:2:3:5"));
        InkIndex.drop(ctx, "nb", 0);
        assertNull(InkIndex.get(ctx, "nb", 0, "1:2:3:4"));
    }

    @Test
    public void damagedLinesAreSkipped() throws Exception {
        File dir = Store.dir(ctx, "nb");
        dir.mkdirs();
        // "garbage" has one field and "x" is not a page number, so the third line is the only
        // usable entry.
        Store.writeText(new File(dir, "inkindex.txt"), "garbage\nx\t1:2:3:4\tنص\n3\t1:2:3:4\tنص\n");
        assertEquals("نص", InkIndex.get(ctx, "nb", 3, "1:2:3:4"));
    }
}
