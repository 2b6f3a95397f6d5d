/*
 * Holds one layer's id, name, visibility, lock state and opacity, starting visible, unlocked and
 * fully opaque.
 */
package com.zalvarex.daftari;

/** One ink layer. */
final class Layer {
    int id;
    String name;
    boolean visible = true;
    boolean locked = false;
    float opacity = 1f;

    Layer(int id, String name) { this.id = id; this.name = name; }
}
