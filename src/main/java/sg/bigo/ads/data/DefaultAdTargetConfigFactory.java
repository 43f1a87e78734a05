/*
 * Supplies new AdTargetConfig objects built from fixed default arguments whenever the parcel code
 * asks for one.
 */
package sg.bigo.ads.data;

import sg.bigo.ads.common.ParcelData;
import sg.bigo.ads.common.ParcelDataFactory;

public final class DefaultAdTargetConfigFactory implements ParcelDataFactory {

    @Override
    public final ParcelData create() {
        return new AdTargetConfig("", 0, "all");
    }
}
