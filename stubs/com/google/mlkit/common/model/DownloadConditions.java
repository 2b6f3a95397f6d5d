/*
 * Stand-in for ML Kit's model download conditions, which no registry serves: it carries none, as
 * the stand-in download needs no network.
 */
package com.google.mlkit.common.model;

public final class DownloadConditions {
    private DownloadConditions() {}

    public static final class Builder {
        public DownloadConditions build() { return new DownloadConditions(); }
    }
}
