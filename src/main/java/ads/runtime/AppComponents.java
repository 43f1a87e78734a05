package ads.runtime;

/**
 * Aggregate of all runtime component interfaces.
 */
public interface AppComponents extends SdkHostServices, RequestComponents, CoreProviders, MediaComponents, CacheComponents, CoreComponents, AdServices, TrackingFactory, AdComponentFactory, RendererFactory, AdScreenFactory {
}
