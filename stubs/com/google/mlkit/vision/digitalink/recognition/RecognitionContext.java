/*
 * Stand-in for ML Kit's recognition context, which no registry serves: the text before the ink and
 * the area it was written in.
 */
package com.google.mlkit.vision.digitalink.recognition;

public final class RecognitionContext {
    final String preContext;
    final WritingArea writingArea;

    private RecognitionContext(String preContext, WritingArea writingArea) {
        this.preContext = preContext;
        this.writingArea = writingArea;
    }

    public static Builder builder() { return new Builder(); }

    public static final class Builder {
        private String preContext = "";
        private WritingArea writingArea;

        public Builder setPreContext(String preContext) { this.preContext = preContext; return this; }

        public Builder setWritingArea(WritingArea area) { writingArea = area; return this; }

        public RecognitionContext build() { return new RecognitionContext(preContext, writingArea); }
    }
}
