package ads.runtime;

import app.bidding.AdClient;

import datasource.AdvertisingIdsDataSource;
import datasource.AppInfoDataSource;
import datasource.CacheDataSource;
import datasource.DataEncryptor;
import datasource.EncryptionProvider;
import datasource.SystemInfoDataSource;

/**
 * Provider dependencies shared across the runtime.
 */
public interface CoreProviders {
    /**
     * getStorage gives system info, getAppInfo advertising ids, getFileStore app info,
     * getThreadPool a cache source, and getRandom an encryptor.
     */
    SystemInfoDataSource getStorage();

    EncryptionProvider getEncryption();

    AdvertisingIdsDataSource getAppInfo();

    CacheDataSource getThreadPool();

    AppInfoDataSource getFileStore();

    AdClient getRemoteRepository();

    DataEncryptor getRandom();
}
