package com.zalvarex.daftari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.tasks.Tasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InkReaderTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** A stroke through the given points, x and y taken in turn. */
    static Item stroke(float... xy) {
        Item it = new Item(0);
        for (int i = 0; i < xy.length; i += 2) it.add(xy[i], xy[i + 1]);
        return it;
    }

    private void prepare() {
        boolean[] done = {false};
        InkReader.prepare(ctx, () -> done[0] = true);
        // The model check that prepare starts finishes as a main-looper task, so done runs only
        // after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done[0]);
        assertTrue(InkReader.ready);
    }

    @Test
    public void prepareRunsDoneAndWarmBuildsOnceTheModelIsThere() {
        prepare();
        // Clearing ready shows that warm sets it again by itself, now that the earlier prepare has
        // recorded the model as downloaded.
        InkReader.ready = false;
        InkReader.warm(ctx);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(InkReader.ready);
    }

    @Test
    public void readPageGivesLinesTopToBottomAndStrokesRightToLeft() {
        prepare();
        List<Item> items = Arrays.asList(
                stroke(50, 300, 55, 320, 60, 330, 65, 340),        // line 2, left, 4 points
                stroke(100, 100, 120, 140),                        // line 1, left, 2 points
                stroke(150, 300, 155, 310, 160, 320, 165, 330, 170, 340), // line 2, right
                stroke(200, 100, 210, 120, 220, 140));             // line 1, right, 3 points
        String[] got = new String[2];
        HandwritingText.readPage(items, (text, error) -> { got[0] = text; got[1] = error; });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3-2 5-4", got[0]);
        assertEquals("", got[1]);

        // No idle follows this call, so for a page with no strokes the callback runs at once, with
        // empty text and an empty error.
        HandwritingText.readPage(Collections.singletonList(new Item(1)),
                (text, error) -> { got[0] = text; got[1] = error; });
        assertEquals("", got[0]);
        assertEquals("", got[1]);
    }

    @Test
    public void readPageBeforeReadyReportsTheProblem() {
        // With ready cleared and a problem set by hand, readPage must answer at once with that
        // problem as the error and with empty text.
        InkReader.ready = false;
        InkReader.problem = "لم يُجرّب بعد";
        String[] got = new String[2];
        InkReader.readPage(Collections.singletonList(stroke(0, 0, 1, 1)),
                (text, error) -> { got[0] = text; got[1] = error; });
        assertEquals("", got[0]);
        assertEquals("لم يُجرّب بعد", got[1]);
    }

    @Test
    public void aStrokeJoinsALineOnlyWhenItOverlapsMoreThanHalf() {
        // The example of InkReader.lines: band 100..140, stroke 130..150, a new line.
        assertEquals(2, InkReader.lines(Arrays.asList(
                stroke(0, 100, 0, 140), stroke(10, 130, 10, 150))).size());
        // Band 100..140 and stroke 105..145 overlap on 105..140, 35 of 40, which is more than
        // half, so the stroke joins the line.
        assertEquals(1, InkReader.lines(Arrays.asList(
                stroke(0, 100, 0, 140), stroke(10, 105, 10, 145))).size());
        // Dots and other items are not strokes.
        assertTrue(InkReader.lines(Arrays.asList(stroke(5, 5), new Item(1))).isEmpty());
    }

    @Test
    public void reasonIsPickedByTheMessage() {
        // The text is chosen from the failed task's exception message; each of the three messages
        // here gets its own text.
        assertEquals("مفيش إنترنت لتحميل نموذج الخط",
                InkReader.reason(Tasks.forException(new Exception("no network"))));
        assertEquals("تحميل نموذج الخط لم يكتمل",
                InkReader.reason(Tasks.forException(new Exception("Download stopped"))));
        assertEquals("جهازك بلا خدمات جوجل بلاي",
                InkReader.reason(Tasks.forException(new Exception("Play services missing"))));
        // A task that succeeded has no exception, so the general text is the one used.
        assertEquals("تعذر تجهيز نموذج الخط", InkReader.reason(Tasks.forResult(1)));
    }

    @Test
    public void aFailedPrepareRunsTheProblemCallbackOnce() {
        InkReader.ready = false;
        List<String> told = new ArrayList<>();
        // This form of prepare takes a third argument, a callback that is run when preparing
        // fails; it records the problem as it stood at that moment.
        InkReader.prepare(ctx, null, () -> told.add(InkReader.problem));
        // The model check is still pending on the main looper when it fails.
        InkReader.fail("تعذر تجهيز نموذج الخط");
        // A second failure must not call the callback again, so the list keeps only the first
        // problem.
        InkReader.fail("again");
        assertEquals(Collections.singletonList("تعذر تجهيز نموذج الخط"), told);
        // Runs the model check still left on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
