package ads.runtime

/**
 * The main dependency-injection container that implements all component interfaces.
 *
 * Each interface is delegated to the corresponding child module.
 */
data class SdkModuleImpl(
    private val providerModule: SdkHostServices,
    private val networkModule: RequestComponents,
    private val dataSourceModule: CoreProviders,
    private val servicesModule: MediaComponents,
    private val mediaModule: CacheComponents,
    private val adLoaderModule: CoreComponents,
    private val repositoryModule: AdServices,
    private val analyticsModule: TrackingFactory,
    private val useCaseModule: AdComponentFactory,
    private val viewModelModule: RendererFactory,
    private val adFactory: AdScreenFactory
) : AppComponents,
    SdkHostServices by providerModule,
    RequestComponents by networkModule,
    CoreProviders by dataSourceModule,
    MediaComponents by servicesModule,
    CacheComponents by mediaModule,
    CoreComponents by adLoaderModule,
    AdServices by repositoryModule,
    TrackingFactory by analyticsModule,
    AdComponentFactory by useCaseModule,
    RendererFactory by viewModelModule,
    AdScreenFactory by adFactory
