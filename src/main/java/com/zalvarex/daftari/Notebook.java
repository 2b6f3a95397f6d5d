/*
 * A notebook: its id, which names its folder in the app's files, and its pages in order.
 */
package com.zalvarex.daftari;

import java.util.ArrayList;
import java.util.List;

/** A notebook of pages. */
final class Notebook {
    final String id;
    final List<Page> pages = new ArrayList<>();

    Notebook(String id) { this.id = id; }
}
