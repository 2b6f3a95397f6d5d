/*
 * Keeps a per-notebook text file that maps each page index to a stroke fingerprint and the text
 * recognised for that page, so recognition runs only for pages whose ink differs from what was
 * last read. Every get, put and drop reads the whole file into a map, and put and drop rewrite it
 * in full, so nothing is held in memory between calls. refresh walks a notebook's pages in order
 * and skips pages with no strokes or a matching cached fingerprint. It waits up to twenty seconds
 * per page for the reader's callback and stores any non-empty result. A static busy flag stops a
 * second refresh from starting while one runs.
 */
package com.zalvarex.daftari;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Handwriting text index. Reads each page's ink with the handwriting reader
 * and caches the text, so a page is only read again after its ink changed.
 *
 * Cache file: inkindex.txt in the notebook's folder, one line per page:
 *     pageIndex \t fingerprint \t recognized text
 * The fingerprint (stroke count, total points and coordinate sums) changes
 * whenever the page's ink changes, so a stale entry is never returned.
 */
final class InkIndex {
    private static final String FILE = "inkindex.txt";
    /**
     * Set for the length of one refresh pass; a call that finds it set returns at once without
     * doing anything. It is tested and set under the class lock, so two calls cannot both start.
     */
    private static volatile boolean busy;

    private InkIndex() {}

    /** Cheap change-detector: strokes + points + coarse coordinate sum. */
    static String fingerprint(List<Item> items) {
        // Only type 0 items with at least two points count as strokes, the same filter
        // InkReader.lines uses. Each coordinate is rounded before summing. Example: one stroke
        // with points (1.4, 2.6) and (3.5, 4.0) gives "1:2:5:7". A page with no such strokes
        // yields null, which refresh treats as nothing to read.
        int n = 0; long pts = 0, sumX = 0, sumY = 0;
        for (Item it : items) {
            if (it.type != 0 || it.pointCount < 2) continue;
            n++; pts += it.pointCount;
            for (int i = 0; i < it.pointCount; i++) {
                sumX += Math.round(it.xs[i]);
                sumY += Math.round(it.ys[i]);
            }
        }
        return n == 0 ? null : n + ":" + pts + ":" + sumX + ":" + sumY;
    }

    private static File file(Context ctx, String notebookId) {
        return new File(Store.dir(ctx, notebookId), FILE);
    }

    /**
     * Splits each line on its first two tabs only, so the text part may be empty. Lines with fewer
     * than two tabs or a non-numeric page are skipped, a later line for the same page replaces an
     * earlier one, and any read error returns what was parsed so far, so a missing or damaged file
     * acts as an empty cache.
     */
    private static Map<Integer, String[]> read(Context ctx, String notebookId) {
        Map<Integer, String[]> out = new HashMap<>();
        File f = file(ctx, notebookId);
        if (!f.exists()) return out;
        try {
            String raw = Store.readText(f);
            if (raw == null) return out;
            for (String line : raw.split("\n")) {
                int t1 = line.indexOf('\t');
                int t2 = t1 < 0 ? -1 : line.indexOf('\t', t1 + 1);
                if (t2 < 0) continue;
                try {
                    int page = Integer.parseInt(line.substring(0, t1));
                    out.put(page, new String[]{line.substring(t1 + 1, t2),
                            line.substring(t2 + 1)});
                } catch (Throwable ignored) {}
            }
        } catch (Throwable ignored) {}
        return out;
    }

    /**
     * Rewrites the whole file with pages in ascending order; failures are swallowed, so a cache
     * that cannot be saved only means those pages are read again on the next pass.
     */
    private static void write(Context ctx, String notebookId, Map<Integer, String[]> m) {
        StringBuilder sb = new StringBuilder();
        List<Integer> keys = new ArrayList<>(m.keySet());
        Collections.sort(keys);
        for (int k : keys) {
            String[] v = m.get(k);
            sb.append(k).append('\t').append(v[0]).append('\t')
                    .append(v[1]).append('\n');
        }
        try {
            File f = file(ctx, notebookId);
            // Makes sure the notebook folder exists before writing; mkdirs does nothing when it
            // already does.
            f.getParentFile().mkdirs();
            Store.writeText(f, sb.toString());
        } catch (Throwable ignored) {}
    }

    /** Cached text for a page if its fingerprint still matches, else null. */
    static String get(Context ctx, String nb, int page, String fp) {
        String[] v = read(ctx, nb).get(page);
        // A null fp never matches, because equals is called on the stored fingerprint rather than
        // on fp.
        return (v != null && v[0].equals(fp)) ? v[1] : null;
    }

    static void put(Context ctx, String nb, int page, String fp, String text) {
        Map<Integer, String[]> m = read(ctx, nb);
        // A tab or line break inside the text would split the record when read back, so each
        // becomes a space.
        String clean = text.replace('\t', ' ').replace('\n', ' ')
                .replace('\r', ' ').trim();
        m.put(page, new String[]{fp, clean});
        write(ctx, nb, m);
    }

    /** Forget a page's cached text. */
    static void drop(Context ctx, String nb, int page) {
        Map<Integer, String[]> m = read(ctx, nb);
        if (m.remove(page) != null) write(ctx, nb, m);
    }

    /**
     * Recognize every page whose cache entry is missing or stale. Skipped if
     * the reader is not ready or a pass is already running. Never throws.
     */
    static void refresh(Context ctx, Notebook nb) {
        synchronized (InkIndex.class) { if (busy) return; busy = true; }
        try {
            // busy is cleared here too because this early return skips the reset after the try
            // block.
            if (!HandwritingText.ready()) { busy = false; return; }
            for (int pi = 0; pi < nb.pages.size(); pi++) {
                Page p = nb.pages.get(pi);
                String fp = fingerprint(p.items);
                // A null fingerprint means the page has no strokes; a non-null cached text means
                // its ink is unchanged since it was last read.
                if (fp == null || get(ctx, nb.id, pi, fp) != null) continue;
                // The reader answers through a callback, so a one-shot latch and a one-element
                // array turn it into a blocking call on the thread running refresh.
                final CountDownLatch latch = new CountDownLatch(1);
                final String[] res = new String[]{""};
                HandwritingText.readPage(p.items, new HandwritingText.Cb() {
                    @Override public void done(String text, String error) {
                        res[0] = text == null ? "" : text;
                        latch.countDown();
                    }
                });
                // On timeout the wait simply ends; res[0] is then still empty unless the callback
                // has already run, and the page is left for a later pass. An interrupt cancels the
                // pass: the thread keeps its interrupt status and no further page is read.
                try { latch.await(20, TimeUnit.SECONDS); }
                catch (InterruptedException e) { Thread.currentThread().interrupt(); break; }
                // Empty results are never cached, so a page that reads as nothing is tried again
                // on every pass.
                if (res[0].length() > 0) put(ctx, nb.id, pi, fp, res[0]);
            }
        } catch (Throwable ignored) {}
        busy = false;
    }
}
