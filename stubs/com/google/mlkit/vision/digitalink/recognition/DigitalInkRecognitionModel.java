/* Stand-in for ML Kit's ink model, which no registry serves: the model for one identifier. */
package com.google.mlkit.vision.digitalink.recognition;

public final class DigitalInkRecognitionModel {
    private final DigitalInkRecognitionModelIdentifier id;

    private DigitalInkRecognitionModel(DigitalInkRecognitionModelIdentifier id) { this.id = id; }

    public DigitalInkRecognitionModelIdentifier getModelIdentifier() { return id; }

    public static Builder builder(DigitalInkRecognitionModelIdentifier id) { return new Builder(id); }

    public static final class Builder {
        private final DigitalInkRecognitionModelIdentifier id;

        Builder(DigitalInkRecognitionModelIdentifier id) { this.id = id; }

        public DigitalInkRecognitionModel build() { return new DigitalInkRecognitionModel(id); }
    }
}
