/*
 * The handwriting reader as the rest of the app calls it; the work is done by InkReader.
 */
package com.zalvarex.daftari;

import java.util.List;

/** Reads a page's handwriting as text. */
final class HandwritingText {
    /** Gets the text read, and a one-line problem that is empty when reading went well. */
    interface Cb { void done(String text, String error); }

    private HandwritingText() {}

    static boolean ready() { return InkReader.ready(); }

    static void readPage(List<Item> items, Cb cb) { InkReader.readPage(items, cb); }
}
