/*
 * One thing on a page. Type 0 is an ink stroke whose first pointCount entries of xs and ys are its
 * points; text items keep their text and size. touch counts the changes, so a change can be seen.
 */
package com.zalvarex.daftari;

import java.util.Arrays;

/** A page item. */
final class Item {
    int type;
    int pointCount;
    float[] xs = new float[16], ys = new float[16];
    String text;
    float size;
    /** Raised by touch each time the item changes. */
    int version;

    Item(int type) { this.type = type; }

    /** Append a point to the stroke, growing the arrays when they are full. */
    void add(float x, float y) {
        if (pointCount == xs.length) {
            xs = Arrays.copyOf(xs, pointCount * 2);
            ys = Arrays.copyOf(ys, pointCount * 2);
        }
        xs[pointCount] = x;
        ys[pointCount] = y;
        pointCount++;
        touch();
    }

    /** Record that the item changed. */
    void touch() { version++; }
}
