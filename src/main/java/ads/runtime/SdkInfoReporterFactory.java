package ads.runtime;

import app.ads2.SdkInfoReporter;

/**
 * Factory for the reporter of the SDK's info.
 */
public abstract class SdkInfoReporterFactory {

    /**
     * Creates an {@link SdkInfoReporter} wired with the shared request and config services.
     */
    public static SdkInfoReporter createSdkInfoReporter() {
        // Each call builds a new reporter, but both services are process-wide lazy singletons from
        // ServiceHolders.
        return new SdkInfoReporter(ServiceHolders.getPublisherSignalRepository(), ServiceHolders.getMediationSessionStore());
    }
}
