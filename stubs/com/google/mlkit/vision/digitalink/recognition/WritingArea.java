/* Stand-in for ML Kit's writing area, which no registry serves: the size of the area written in. */
package com.google.mlkit.vision.digitalink.recognition;

public final class WritingArea {
    final float width, height;

    public WritingArea(float width, float height) { this.width = width; this.height = height; }
}
