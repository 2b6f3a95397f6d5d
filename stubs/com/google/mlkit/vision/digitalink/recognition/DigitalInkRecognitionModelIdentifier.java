/*
 * Stand-in for ML Kit's ink model identifier, which no registry serves. It knows the "ar" and "en"
 * tags, one identifier each.
 */
package com.google.mlkit.vision.digitalink.recognition;

public final class DigitalInkRecognitionModelIdentifier {
    private static final DigitalInkRecognitionModelIdentifier AR = new DigitalInkRecognitionModelIdentifier();
    private static final DigitalInkRecognitionModelIdentifier EN = new DigitalInkRecognitionModelIdentifier();

    private DigitalInkRecognitionModelIdentifier() {}

    /** The identifier for a supported tag, else null. */
    public static DigitalInkRecognitionModelIdentifier fromLanguageTag(String tag) {
        return "ar".equals(tag) ? AR : "en".equals(tag) ? EN : null;
    }
}
