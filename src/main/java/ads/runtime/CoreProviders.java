package ads.runtime;

import app.bidding.AdClient;

import datasource.AdvertisingIdsDataSource;
import datasource.AppInfoDataSource;
import datasource.CacheDataSource;
import datasource.DataEncryptor;
import datasource.PrivacyDataSource;
import datasource.SystemInfoDataSource;

/**
 * Provider dependencies shared across the runtime.
 */
public interface CoreProviders {
    /**
     * getSystemInfo gives system info, getAdvertisingIds advertising ids, getAppInfo app info,
     * getCacheDataSource a cache source, and getDataEncryptor an encryptor.
     */
    SystemInfoDataSource getSystemInfo();

    PrivacyDataSource getPrivacyDataSource();

    AdvertisingIdsDataSource getAdvertisingIds();

    CacheDataSource getCacheDataSource();

    AppInfoDataSource getAppInfo();

    AdClient getRemoteRepository();

    DataEncryptor getDataEncryptor();
}
