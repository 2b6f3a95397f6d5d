/*
 * One page of a notebook: its items in drawing order, and whether it changed since it was saved.
 */
package com.zalvarex.daftari;

import java.util.ArrayList;
import java.util.List;

/** A notebook page. */
final class Page {
    final List<Item> items = new ArrayList<>();
    boolean dirty;
}
