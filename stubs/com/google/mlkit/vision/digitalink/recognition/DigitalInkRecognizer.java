/*
 * Stand-in for ML Kit's ink recogniser, which no registry serves. It reads no writing: its one
 * candidate is each stroke's number of points, in the order the strokes were given, joined by '-'
 * (a 3-point stroke given before a 2-point one reads "3-2").
 */
package com.google.mlkit.vision.digitalink.recognition;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.digitalink.common.RecognitionCandidate;
import com.google.mlkit.vision.digitalink.common.RecognitionResult;

import java.util.Collections;

public final class DigitalInkRecognizer {
    DigitalInkRecognizer() {}

    public Task<RecognitionResult> recognize(Ink ink, RecognitionContext context) {
        StringBuilder text = new StringBuilder();
        for (Ink.Stroke s : ink.strokes) {
            if (text.length() > 0) text.append('-');
            text.append(s.points.size());
        }
        return Tasks.forResult(new RecognitionResult(
                Collections.singletonList(new RecognitionCandidate(text.toString()))));
    }

    /** Holds no model, so there is nothing to release. */
    public void close() {}
}
