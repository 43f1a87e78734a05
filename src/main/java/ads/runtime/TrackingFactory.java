package ads.runtime;

import ad.model.VideoTrackers;

import diagnostics.DiagnosticReporter;

import domain.FullscreenTracker;
import domain.ImpressionTracker;
import domain.PlaybackTracker;

/**
 * Factory surfaces exported by the runtime service locator.
 */
public interface TrackingFactory {
    /**
     * Each create method takes its reporter explicitly rather than reading getDiagnosticReporter.
     */
    DiagnosticReporter getDiagnosticReporter();

    ImpressionTracker createImpressionTracker(DiagnosticReporter diagnostics);

    FullscreenTracker createFullscreenTracker(DiagnosticReporter diagnostics);

    PlaybackTracker createPlaybackTracker(String assetUri, VideoTrackers tracking,
                                  DiagnosticReporter diagnostics);
}
