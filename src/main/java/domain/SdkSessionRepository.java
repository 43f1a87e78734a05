package domain;

/**
 * Install, app-open and session counters of this app (SdkSessionStore).
 */
public interface SdkSessionRepository {
    void recordSessionStart();

    void recordInstallDate();

    String getAppOpenDate();

    void startSession();

    void incrementAppOpenCount();

    void onForeground();

    void onBackground();

    String getInstallDate();

    int getSessionDuration();

    int getSessionCount();

    String getLastAppOpenDate();

    int getAppOpenCount();
}
