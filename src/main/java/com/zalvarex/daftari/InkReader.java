/*
 * Turns a page's strokes into text with the on-device ML Kit digital ink recogniser for the "ar"
 * language tag. prepare and warm check whether the model is on the device, prepare downloads it
 * when missing, and build then creates the shared recogniser and sets ready; until then readPage
 * reports the stored problem text instead of reading. readPage groups strokes into lines by
 * vertical overlap, and next recognises those lines one at a time, each started from the previous
 * task's completion listener, appending the top candidate and passing the tail of the text so far
 * as context. Failures become one-line UI reasons through fail, friendly and reason.
 */
package com.zalvarex.daftari;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.common.model.DownloadConditions;
import com.google.mlkit.common.model.RemoteModelManager;
import com.google.mlkit.vision.digitalink.common.RecognitionCandidate;
import com.google.mlkit.vision.digitalink.common.RecognitionResult;
import com.google.mlkit.vision.digitalink.recognition.DigitalInkRecognition;
import com.google.mlkit.vision.digitalink.recognition.DigitalInkRecognitionModel;
import com.google.mlkit.vision.digitalink.recognition.DigitalInkRecognitionModelIdentifier;
import com.google.mlkit.vision.digitalink.recognition.DigitalInkRecognizer;
import com.google.mlkit.vision.digitalink.recognition.DigitalInkRecognizerOptions;
import com.google.mlkit.vision.digitalink.recognition.Ink;
import com.google.mlkit.vision.digitalink.recognition.RecognitionContext;
import com.google.mlkit.vision.digitalink.recognition.WritingArea;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Reads the ink on a page and returns what was written, as text.
 *
 * <p>Uses the on-device ML Kit Arabic ink model. A page's strokes are grouped
 * into lines, and each line is handed to ML Kit right to left.</p>
 *
 * <p>The writing area is derived from the stroke bounds rather than guessed.</p>
 */
final class InkReader {
    /**
     * Set only by build and cleared only by fail; readPage refuses to read while it is false.
     */
    static volatile boolean ready;
    /**
     * Reason reported when reading is not possible; it starts as a not-yet-tried message and is
     * emptied by a successful build.
     */
    static volatile String problem = "لم يُجرّب بعد";

    /**
     * Created by each successful build, which closes the one before, and shared by every later
     * readPage call.
     */
    private static DigitalInkRecognizer recognizer;
    /**
     * Callback left by the latest prepare call; build runs it in place of its own done argument,
     * so a build started by warm still notifies a caller waiting in prepare.
     */
    private static volatile Runnable readyCb;
    private static volatile Runnable problemCb;
    /**
     * True while prepare has a model check or download in flight; warm and prepare return early
     * while it is set, and build and fail clear it.
     */
    private static boolean busy;

    private InkReader() {}

    /**
     * Load the model into a recogniser, closing any earlier one, then run the stored ready
     * callback, or {@code done} if none is stored. Once a recogniser is ready, a later build (warm
     * and prepare racing) only clears {@code busy}, so the ready callback runs once.
     */
    public static void build(DigitalInkRecognitionModel model, Runnable done) {
        // If prepare stored readyCb while this build was pending, that callback replaces done and
        // is then cleared, so the waiting caller is told exactly once that the recogniser exists.
        try {
            if (ready) { busy = false; return; }
            if (recognizer != null) recognizer.close();
            recognizer = DigitalInkRecognition.getClient(
                    DigitalInkRecognizerOptions.builder(model).build());
            ready = true;
            problem = "";
            problemCb = null;
            busy = false;
            if (readyCb != null) done = readyCb;
            readyCb = null;
            if (done != null) done.run();
        } catch (Throwable t) {
            fail(friendly(t));
        }
    }

    /** Record a failure reason, clear {@code busy} and run the stored problem callback once. */
    public static void fail(String reason) {
        ready = false;
        busy = false;
        problem = reason;
        Runnable cb = problemCb;
        problemCb = null;
        if (cb != null) cb.run();
    }

    /** Turn a Throwable into the one-line reason the UI shows. */
    private static String friendly(Throwable t) {
        // String.valueOf turns a null message into the text "null", so the contains checks never
        // throw; messages mentioning Play or service get the missing-services reason, all others
        // the generic one.
        String m = String.valueOf(t.getMessage());
        if (m.contains("Play") || m.contains("service"))
            return "جهازك بلا خدمات جوجل بلاي";
        return "تعذر تجهيز نموذج الخط";
    }

    /**
     * If the Arabic ink model is already on the device, build the recogniser
     * now so it is ready before it is needed.
     */
    static void warm(Context c) {
        // Unlike prepare, warm never downloads, never sets busy and ignores a failed check; it
        // builds only when the model is already present.
        if (ready || busy) return;
        try {
            DigitalInkRecognitionModelIdentifier id =
                    DigitalInkRecognitionModelIdentifier.fromLanguageTag("ar");
            // fromLanguageTag returns null for a tag it does not support; warm then gives up
            // quietly.
            if (id == null) return;
            final DigitalInkRecognitionModel model =
                    DigitalInkRecognitionModel.builder(id).build();
            RemoteModelManager.getInstance().isModelDownloaded(model)
                    .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                        @Override public void onComplete(Task<Boolean> t) {
                            if (t.isSuccessful() && Boolean.TRUE.equals(t.getResult()))
                                build(model, null);
                        }
                    });
        } catch (Throwable ignored) {}
    }

    static void prepare(Context c, Runnable done) { prepare(c, done, null); }

    /** Download the model if needed and build the recogniser, then run {@code done}. */
    static void prepare(Context c, Runnable done, Runnable problemCb) {
        // Both callbacks are stored before the early returns, so a call made while another prepare
        // is busy replaces the earlier callbacks, and its done still runs when that build
        // finishes.
        InkReader.problemCb = problemCb;
        readyCb = done;
        if (ready) { if (done != null) done.run(); return; }
        if (busy) return;
        busy = true;
        try {
            DigitalInkRecognitionModelIdentifier id =
                    DigitalInkRecognitionModelIdentifier.fromLanguageTag("ar");
            // fail clears the busy flag set just above, so a later prepare can try again.
            if (id == null) { fail("اللغة العربية غير مدعومة في هذا الإصدار"); return; }
            final DigitalInkRecognitionModel model = DigitalInkRecognitionModel.builder(id).build();
            final RemoteModelManager mgr = RemoteModelManager.getInstance();

            // Each step runs in the previous task's completion listener: check, then download only
            // when the model is missing, then build. Any failed task ends in fail with a reason
            // taken from its exception.
            mgr.isModelDownloaded(model).addOnCompleteListener(t -> {
                if (!t.isSuccessful()) { fail(reason(t)); return; }
                if (Boolean.TRUE.equals(t.getResult())) { build(model, done); return; }
                // A DownloadConditions built with no options puts no Wi-Fi or charging requirement
                // on the download.
                mgr.download(model, new DownloadConditions.Builder().build())
                        .addOnCompleteListener(d -> {
                            if (!d.isSuccessful()) { fail(reason(d)); return; }
                            build(model, done);
                        });
            });
        } catch (Throwable t) {
            fail(friendly(t));
        }
    }

    /** Why a task failed, as a one-line reason worth showing. */
    public static String reason(Task<?> t) {
        // Message substrings are tested in order: network words first, then "ownload", which
        // matches both Download and download, then Play services. A task with no exception gives
        // an empty message and so the generic reason.
        Exception e = t.getException();
        String msg = e == null ? "" : String.valueOf(e.getMessage());
        if (msg.contains("network") || msg.contains("NETWORK") || msg.contains("connection"))
            return "مفيش إنترنت لتحميل نموذج الخط";
        if (msg.contains("ownload"))
            return "تحميل نموذج الخط لم يكتمل";
        if (msg.contains("Play") || msg.contains("service"))
            return "جهازك بلا خدمات جوجل بلاي";
        return "تعذر تجهيز نموذج الخط";
    }

    /** Read a page's strokes line by line and report the text through {@code cb}. */
    static void readPage(List<Item> items, final HandwritingText.Cb cb) {
        // Failures are reported through cb rather than thrown.
        if (!ready || recognizer == null) { cb.done("", problem); return; }
        try {
            // A page with no usable strokes reports an empty text with an empty problem and never
            // calls the recogniser.
            final List<List<Item>> lines = lines(items);
            if (lines.isEmpty()) { cb.done("", ""); return; }
            next(lines, 0, "", cb);
        } catch (Throwable t) { cb.done("", friendly(t)); }
    }

    /**
     * Group a page's strokes into lines by vertical overlap.
     *
     * <p>Any number of blocks on one baseline form one line, however wide the
     * gap between them. Overlap is scale-free, so it needs no tuning.</p>
     */
    static List<List<Item>> lines(List<Item> items) {
        // Only type 0 items with two or more points are considered, the same filter the
        // fingerprint uses.
        List<Item> strokes = new ArrayList<>();
        for (Item it : items)
            if (it.type == 0 && it.pointCount >= 2) strokes.add(it);
        // Read down the page: order strokes by their top.
        Collections.sort(strokes, new Comparator<Item>() {
            @Override public int compare(Item a, Item b) {
                return Float.compare(top(a), top(b));
            }
        });
        List<List<Item>> lines = new ArrayList<>();
        // Parallel to lines: [minY, maxY] so a line's band can grow as strokes
        // join it, instead of comparing against its first stroke only.
        List<float[]> bands = new ArrayList<>();
        for (Item it : strokes) {
            float y0 = Float.MAX_VALUE, y1 = -Float.MAX_VALUE;
            for (int i = 0; i < it.pointCount; i++) {
                float y = it.ys[i];
                if (y < y0) y0 = y;
                if (y > y1) y1 = y;
            }
            // Each stroke joins the line whose band it overlaps most, if that overlap exceeds half
            // the shorter of the two heights. Example: band [100, 140] and a stroke spanning [130,
            // 150] give overlap min(150, 140) - max(130, 100) = 10 and need min(20, 40) = 20; 10 >
            // 10 is false, so the stroke starts a new line.
            int best = -1;
            float bestOverlap = 0;
            for (int i = 0; i < lines.size(); i++) {
                float[] b = bands.get(i);
                float overlap = Math.min(y1, b[1]) - Math.max(y0, b[0]);
                // A stroke must overlap enough, not merely touch: otherwise two
                // tightly spaced baselines would fuse into one line.
                float need = Math.min(y1 - y0, b[1] - b[0]);
                // A zero-height stroke or band would make the threshold zero, so need falls back
                // to 1, a threshold of half a unit.
                if (need <= 0) need = 1;
                if (overlap > need * 0.5f && overlap > bestOverlap) {
                    best = i;
                    bestOverlap = overlap;
                }
            }
            if (best < 0) {
                lines.add(new ArrayList<Item>());
                bands.add(new float[]{y0, y1});
                best = lines.size() - 1;
            } else {
                float[] b = bands.get(best);
                b[0] = Math.min(b[0], y0);
                b[1] = Math.max(b[1], y1);
            }
            lines.get(best).add(it);
        }
        // Lines come out in the order they were started, which is by the top of their first
        // stroke, so they run down the page.
        return lines;
    }

    /**
     * Smallest y among the stroke's points, used as the sort key for reading down the page.
     */
    private static float top(Item it) {
        float t = Float.MAX_VALUE;
        for (int i = 0; i < it.pointCount; i++) if (it.ys[i] < t) t = it.ys[i];
        return t;
    }

    /**
     * Midpoint between the leftmost and rightmost x, so how many points sit on either side does
     * not shift it.
     */
    private static float centreX(Item it) {
        float lo = Float.MAX_VALUE, hi = -Float.MAX_VALUE;
        for (int i = 0; i < it.pointCount; i++) {
            float x = it.xs[i];
            if (x < lo) lo = x;
            if (x > hi) hi = x;
        }
        return (lo + hi) / 2f;
    }

    private static Ink inkOf(List<Item> group) {
        // Arabic is written right to left, so strokes are sorted on the centre
        // X, descending: rightmost stroke first.
        List<Item> ordered = new ArrayList<>(group);
        Collections.sort(ordered, new Comparator<Item>() {
            @Override public int compare(Item a, Item b) {
                return Float.compare(centreX(b), centreX(a));
            }
        });
        Ink.Builder builder = Ink.builder();
        // Time starts at zero for each line and keeps running across strokes, so every stroke is
        // timed after the one placed before it.
        long t = 0;
        for (Item it : ordered) {
            Ink.Stroke.Builder sb = Ink.Stroke.builder();
            for (int i = 0; i < it.pointCount; i++) {
                // Timestamps move forward 10 ms per point so the points keep
                // their order.
                sb.addPoint(Ink.Point.create(it.xs[i], it.ys[i], t));
                t += 10;
            }
            builder.addStroke(sb.build());
        }
        return builder.build();
    }

    private static void next(List<List<Item>> lines, int i, String acc,
                             HandwritingText.Cb cb) {
        // Recursion ends once every line has been read; the gathered text is trimmed and reported
        // with an empty problem.
        if (i >= lines.size()) { cb.done(acc.trim(), ""); return; }
        try {
            List<Item> group = lines.get(i);
            // Tell the recogniser how big the writing area is, in the units of the
            // data.
            float x0 = Float.MAX_VALUE, y0 = Float.MAX_VALUE;
            float x1 = -Float.MAX_VALUE, y1 = -Float.MAX_VALUE;
            for (Item it : group) {
                for (int j = 0; j < it.pointCount; j++) {
                    if (it.xs[j] < x0) x0 = it.xs[j];
                    if (it.xs[j] > x1) x1 = it.xs[j];
                    if (it.ys[j] < y0) y0 = it.ys[j];
                    if (it.ys[j] > y1) y1 = it.ys[j];
                }
            }
            // The text read so far, capped at its last 20 characters, is given as
            // previous context.
            String pre = acc.length() > 20 ? acc.substring(acc.length() - 20) : acc;
            // The writing area is clamped to at least 1 in each direction: a band only 0.3 units
            // tall is still reported as 1 high.
            RecognitionContext ctx = RecognitionContext.builder()
                    .setPreContext(pre)
                    .setWritingArea(new WritingArea(Math.max(1, x1 - x0), Math.max(1, y1 - y0)))
                    .build();
            // The next line starts only from this listener, so lines are recognised strictly one
            // after another, and on the first failure cb gets the text read up to that point.
            recognizer.recognize(inkOf(group), ctx)
                .addOnCompleteListener(new OnCompleteListener<RecognitionResult>() {
                    @Override public void onComplete(Task<RecognitionResult> t) {
                        if (!t.isSuccessful()) { cb.done(acc.trim(), reason(t)); return; }
                        List<RecognitionCandidate> cs = t.getResult().getCandidates();
                        // Only the top candidate is used; a line with no candidates adds nothing,
                        // because the joined text is trimmed.
                        String line = cs.isEmpty() ? "" : String.valueOf(cs.get(0).getText());
                        next(lines, i + 1, (acc + " " + line).trim(), cb);
                    }
                });
        } catch (Throwable t) { cb.done(acc.trim(), friendly(t)); }
    }

    static boolean ready() { return ready; }
}
