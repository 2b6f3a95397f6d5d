/* Stand-in for ML Kit's recognition candidate, which no registry serves: one text read. */
package com.google.mlkit.vision.digitalink.common;

public final class RecognitionCandidate {
    private final String text;

    public RecognitionCandidate(String text) { this.text = text; }

    public String getText() { return text; }
}
