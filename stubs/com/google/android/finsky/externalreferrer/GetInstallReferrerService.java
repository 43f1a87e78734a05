// Stand-in for the app store's install-referrer service (package com.android.vending), which the
// real install-referrer client (com.android.installreferrer) binds to on a device; the store cannot
// be had here. It answers, for the package named in the request, the referrer it was given.
package com.google.android.finsky.externalreferrer;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GetInstallReferrerService extends Service {
    private static final Map<String, Bundle> REFERRERS = new ConcurrentHashMap<>();

    /** Records how [packageName] was installed: its referrer text and when the install began. */
    public static void setInstallReferrer(String packageName, String referrer, long installBeginSeconds) {
        Bundle details = new Bundle();
        details.putString("install_referrer", referrer);
        details.putLong("install_begin_timestamp_seconds", installBeginSeconds);
        REFERRERS.put(packageName, details);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle details = REFERRERS.get(request.getString("package_name"));
                return details == null ? new Bundle() : new Bundle(details);
            }
        };
    }
}
