/* Stand-in for ML Kit's ink, which no registry serves: strokes of timed points, in order. */
package com.google.mlkit.vision.digitalink.recognition;

import java.util.ArrayList;
import java.util.List;

public final class Ink {
    final List<Stroke> strokes;

    private Ink(List<Stroke> strokes) { this.strokes = strokes; }

    public static Builder builder() { return new Builder(); }

    public static final class Builder {
        private final List<Stroke> strokes = new ArrayList<>();

        public Builder addStroke(Stroke s) { strokes.add(s); return this; }

        public Ink build() { return new Ink(new ArrayList<>(strokes)); }
    }

    public static final class Stroke {
        final List<Point> points;

        private Stroke(List<Point> points) { this.points = points; }

        public static Builder builder() { return new Builder(); }

        public static final class Builder {
            private final List<Point> points = new ArrayList<>();

            public Builder addPoint(Point p) { points.add(p); return this; }

            public Stroke build() { return new Stroke(new ArrayList<>(points)); }
        }
    }

    public static final class Point {
        final float x, y;
        final long t;

        private Point(float x, float y, long t) { this.x = x; this.y = y; this.t = t; }

        /**
         * Only the timed form exists in this stub; ML Kit's Point also offers create(x, y) without
         * a time.
         */
        public static Point create(float x, float y, long t) { return new Point(x, y, t); }
    }
}
