/*
 * Stand-in for ML Kit's model manager, which no registry serves and whose downloads need Google's
 * servers. A download only records the model for the rest of the process; both calls return
 * finished tasks.
 */
package com.google.mlkit.common.model;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.digitalink.recognition.DigitalInkRecognitionModel;
import com.google.mlkit.vision.digitalink.recognition.DigitalInkRecognitionModelIdentifier;

import java.util.HashSet;
import java.util.Set;

public final class RemoteModelManager {
    private static final RemoteModelManager INSTANCE = new RemoteModelManager();
    private final Set<DigitalInkRecognitionModelIdentifier> downloaded = new HashSet<>();

    private RemoteModelManager() {}

    public static RemoteModelManager getInstance() { return INSTANCE; }

    public synchronized Task<Boolean> isModelDownloaded(DigitalInkRecognitionModel model) {
        return Tasks.forResult(downloaded.contains(model.getModelIdentifier()));
    }

    public synchronized Task<Void> download(DigitalInkRecognitionModel model, DownloadConditions conditions) {
        downloaded.add(model.getModelIdentifier());
        return Tasks.forResult(null);
    }
}
