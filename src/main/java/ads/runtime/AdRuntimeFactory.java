package ads.runtime;

import app.ads2.SdkInfoReporter;

/**
 * Factory for the default SDK runtime implementation.
 */
public abstract class AdRuntimeFactory {

    /**
     * Creates an {@link SdkInfoReporter} wired with the shared request and config services.
     */
    public static SdkInfoReporter createRuntime() {
        // Each call builds a new reporter, but both services are process-wide lazy singletons from
        // ServiceHolders.
        return new SdkInfoReporter(ServiceHolders.getRequestService(), ServiceHolders.getMediationSessionStore());
    }
}
