/*
 * A ParcelDataFactory that returns a new AdRequestInfo on every create call.
 */
package sg.bigo.ads.data;

import sg.bigo.ads.common.ParcelData;
import sg.bigo.ads.common.ParcelDataFactory;

public final class AdRequestInfoCreator implements ParcelDataFactory {

    @Override
    public ParcelData create() {
        return new AdRequestInfo();
    }
}
