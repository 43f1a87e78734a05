// Stand-in for the host SDK's factory of ParcelData instances, used before readFromParcel.
package sg.bigo.ads.common;

public interface ParcelDataFactory {
    ParcelData create();
}
