/*
 * Maps string keys to classes of the SuperAwesome publisher SDK, so callers can resolve those
 * classes by key instead of by direct reference. getVersion reads the SDK version, first by a
 * direct static call and then, if that throws, by reading a static field through ReflectionHelper.
 * getHandlers builds a fresh map of three method handlers keyed by decrypted strings, each holding
 * this registry as its owner. findClass switches on the key's hash code and confirms with equals,
 * returning null for any key it does not know.
 */
package com.ironsource.adqualitysdk.sdk.i;

import com.ironsource.adqualitysdk.sdk.StringFog;

import java.util.HashMap;

import tv.superawesome.lib.samodelspace.saad.SAAd;
import tv.superawesome.lib.samodelspace.saad.SACreative;
import tv.superawesome.lib.samodelspace.saad.SACreativeFormat;
import tv.superawesome.lib.samodelspace.saad.SADetails;
import tv.superawesome.lib.samodelspace.saad.SAMedia;
import tv.superawesome.lib.samodelspace.saad.SAResponse;
import tv.superawesome.lib.samodelspace.vastad.SAVASTAd;
import tv.superawesome.lib.samodelspace.vastad.SAVASTMedia;
import tv.superawesome.sdk.publisher.SAInterface;
import tv.superawesome.sdk.publisher.SAInterstitialAd;
import tv.superawesome.sdk.publisher.SAVideoActivity;
import tv.superawesome.sdk.publisher.managed.SAManagedAdActivity;
import tv.superawesome.sdk.publisher.videoPlayer.IVideoPlayer;
import tv.superawesome.sdk.publisher.videoPlayer.IVideoPlayerController;
import tv.superawesome.sdk.publisher.videoPlayer.IVideoPlayerControllerView;
import tv.superawesome.sdk.publisher.videoPlayer.VideoPlayerActivity;

public final class JsClassRegistry extends ClassRegistry {

    /**
     * Every key is decrypted once, at class load; findClass only works while each key's hashCode
     * equals the case label written for it.
     */
    public static final String sessionKey = StringFog.decrypt("", "");
    public static final String sessionAltKey = StringFog.decrypt("", "");
    public static final String listenerHandlerKey = StringFog.decrypt("", "");
    public static final String adActivityKey = StringFog.decrypt("", "");
    public static final String webViewKey = StringFog.decrypt("", "");
    public static final String adLoaderKey = StringFog.decrypt("", "");
    public static final String interstitialKey = StringFog.decrypt("", "");
    public static final String interstitialAltKey = StringFog.decrypt("", "");
    public static final String videoActivityKey = StringFog.decrypt("", "");
    public static final String videoActivityAltKey = StringFog.decrypt("", "");
    public static final String videoPlayerKey = StringFog.decrypt("", "");
    public static final String playerListenerKey = StringFog.decrypt("", "");
    public static final String controllerViewKey = StringFog.decrypt("", "");
    public static final String controllerViewListenerKey = StringFog.decrypt("", "");
    public static final String controllerKey = StringFog.decrypt("", "");
    public static final String controllerListenerKey = StringFog.decrypt("", "");
    public static final String videoPlayerActivityKey = StringFog.decrypt("", "");
    public static final String videoPlayerActivityAltKey = StringFog.decrypt("", "");
    public static final String playerDescriptorKey = StringFog.decrypt("", "");
    public static final String anAdKey = StringFog.decrypt("", "");
    public static final String managedDescriptorKey = StringFog.decrypt("", "");
    public static final String managedActivityKey = StringFog.decrypt("", "");
    public static final String managedActivityAltKey = StringFog.decrypt("", "");
    public static final String managedBKey = StringFog.decrypt("", "");
    public static final String managedAKey = StringFog.decrypt("", "");
    public static final String managedAInnerKey = StringFog.decrypt("", "");
    public static final String xmDKey = StringFog.decrypt("", "");
    public static final String xmCKey = StringFog.decrypt("", "");
    public static final String vastAdKey = StringFog.decrypt("", "");
    public static final String vastMediaKey = StringFog.decrypt("", "");
    public static final String adKey = StringFog.decrypt("", "");
    public static final String creativeKey = StringFog.decrypt("", "");
    public static final String creativeFormatKey = StringFog.decrypt("", "");
    public static final String detailsKey = StringFog.decrypt("", "");
    public static final String mediaKey = StringFog.decrypt("", "");
    public static final String responseKey = StringFog.decrypt("", "");
    public static final String interfaceKey = StringFog.decrypt("", "");
    /**
     * These last two keys back the n_2 and p_2 lookups at the end of findClass.
     */
    public static final String publisherN2Key = StringFog.decrypt("", "");
    public static final String publisherP2Key = StringFog.decrypt("", "");

    /**
     * Any Throwable from the direct call is caught, including linkage errors when the SDK class or
     * method is absent, so the fallback always gets a chance.
     */
    @Override
    public final String getVersion() {
        try {
            // The version is whatever this static call returns.
            return tv.superawesome.sdk.publisher.a0_2.b();
        } catch (Throwable th) {
            // The helper is read from the SdkCore singleton; calling getClass on it throws
            // NullPointerException if the singleton's helper is null.
            ReflectionHelper reflectionHelper = SdkCore.getInstance().reflectionHelper;
            reflectionHelper.getClass();
            // The instance argument is null because the field is read as a static field of the
            // a0_2 class, using a field name that is also decrypted.
            return ReflectionHelper.getFieldValue(null, tv.superawesome.sdk.publisher.a0_2.class,
                    StringFog.decrypt("", ""));
        }
    }

    /**
     * A new map is built on every call, so callers can change their copy without affecting later
     * calls. If two keys decrypted to the same string, the later put would replace the earlier
     * handler.
     */
    @Override
    public final HashMap<String, MethodHandler> getHandlers() {
        HashMap<String, MethodHandler> handlers = new HashMap<String, MethodHandler>();
        handlers.put(sessionKey, new SessionHandler(this));
        handlers.put(sessionAltKey, new SessionAltHandler(this));
        handlers.put(listenerHandlerKey, new SetListenerHandler(this));
        // The map holds three entries: two session handlers and the listener setter.
        return handlers;
    }

    /**
     * A null className throws NullPointerException at hashCode. Two distinct keys with the same
     * hash would have to share one case, since Java rejects duplicate case labels.
     */
    @Override
    public final Class<?> findClass(String className) {
        // The keys are decrypted at runtime, so they are matched by hash code first
        switch (className.hashCode()) {
            // A hash match is not enough: equals must also hold, and on a mismatch the break falls
            // through to the final return null.
            case 1968274797:
                if (className.equals(adActivityKey)) {
                    return tv.superawesome.sdk.publisher.a_2.class;
                }
                break;
            case 1976248583:
                if (className.equals(playerListenerKey)) {
                    return IVideoPlayer.Listener.class;
                }
                break;
            case 1635726011:
                if (className.equals(webViewKey)) {
                    return tv.superawesome.sdk.publisher.t0_2.class;
                }
                break;
            case -258874416:
                if (className.equals(adLoaderKey)) {
                    return tv.superawesome.sdk.publisher.o0_2.class;
                }
                break;
            // The main and alternate interstitial keys both resolve to SAInterstitialAd, so either
            // spelling finds the same class; the same pairing holds for the video, video-player
            // and managed activity keys.
            case 102107741:
                if (className.equals(interstitialKey)) {
                    return SAInterstitialAd.class;
                }
                break;
            case 1179812605:
                if (className.equals(interstitialAltKey)) {
                    return SAInterstitialAd.class;
                }
                break;
            case 947295484:
                if (className.equals(videoActivityKey)) {
                    return SAVideoActivity.class;
                }
                break;
            case 1888267954:
                if (className.equals(videoActivityAltKey)) {
                    return SAVideoActivity.class;
                }
                break;
            case -844831949:
                if (className.equals(videoPlayerKey)) {
                    return IVideoPlayer.class;
                }
                break;
            case -877887884:
                if (className.equals(controllerViewKey)) {
                    return IVideoPlayerControllerView.class;
                }
                break;
            case -1855458488:
                if (className.equals(controllerViewListenerKey)) {
                    return IVideoPlayerControllerView.Listener.class;
                }
                break;
            case 562364207:
                if (className.equals(controllerKey)) {
                    return IVideoPlayerController.class;
                }
                break;
            case 347965699:
                if (className.equals(controllerListenerKey)) {
                    return IVideoPlayerController.Listener.class;
                }
                break;
            case -1246480821:
                if (className.equals(videoPlayerActivityKey)) {
                    return VideoPlayerActivity.class;
                }
                break;
            case -279114759:
                if (className.equals(videoPlayerActivityAltKey)) {
                    return VideoPlayerActivity.class;
                }
                break;
            case -983382056:
                if (className.equals(playerDescriptorKey)) {
                    return tv.superawesome.sdk.publisher.videoPlayer.d.class;
                }
                break;
            // This key resolves to a class outside the tv.superawesome package.
            case -1959951430:
                if (className.equals(anAdKey)) {
                    return an.a_2.class;
                }
                break;
            case 1864912441:
                if (className.equals(managedDescriptorKey)) {
                    return tv.superawesome.sdk.publisher.managed.d.class;
                }
                break;
            case 1067523235:
                if (className.equals(managedActivityKey)) {
                    return SAManagedAdActivity.class;
                }
                break;
            case -1305374924:
                if (className.equals(managedActivityAltKey)) {
                    return SAManagedAdActivity.class;
                }
                break;
            case 816054202:
                if (className.equals(managedBKey)) {
                    return tv.superawesome.sdk.publisher.managed.b_2.class;
                }
                break;
            case -1788589794:
                if (className.equals(managedAKey)) {
                    return tv.superawesome.sdk.publisher.managed.a_2.class;
                }
                break;
            // This returns a nested class inside managed.a_2, distinct from its enclosing class
            // returned just above.
            case 690451442:
                if (className.equals(managedAInnerKey)) {
                    return tv.superawesome.sdk.publisher.managed.a_2.a_3.class;
                }
                break;
            case 511814123:
                if (className.equals(xmDKey)) {
                    return xm.d.class;
                }
                break;
            case 2057982119:
                if (className.equals(xmCKey)) {
                    return xm.c.class;
                }
                break;
            case -1292741795:
                if (className.equals(vastAdKey)) {
                    return SAVASTAd.class;
                }
                break;
            case 912139882:
                if (className.equals(vastMediaKey)) {
                    return SAVASTMedia.class;
                }
                break;
            case 2537233:
                if (className.equals(adKey)) {
                    return SAAd.class;
                }
                break;
            case 1233891357:
                if (className.equals(creativeKey)) {
                    return SACreative.class;
                }
                break;
            case 2044807796:
                if (className.equals(creativeFormatKey)) {
                    return SACreativeFormat.class;
                }
                break;
            case 846064660:
                if (className.equals(detailsKey)) {
                    return SADetails.class;
                }
                break;
            case -1711491530:
                if (className.equals(mediaKey)) {
                    return SAMedia.class;
                }
                break;
            case -926853969:
                if (className.equals(responseKey)) {
                    return SAResponse.class;
                }
                break;
            case -499959157:
                if (className.equals(interfaceKey)) {
                    return SAInterface.class;
                }
                break;
            case 1852615901:
                if (className.equals(publisherN2Key)) {
                    return tv.superawesome.sdk.publisher.n_2.class;
                }
                break;
            case -1718372116:
                if (className.equals(publisherP2Key)) {
                    return tv.superawesome.sdk.publisher.p_2.class;
                }
                break;
            // Any hash with no case label also ends at the final return null.
            default:
                break;
        }
        // A null result means the key is not mapped; callers must handle that, since no exception
        // is thrown here.
        return null;
    }

    /**
     * The name is passed to the base registry unchanged.
     */
    public JsClassRegistry(String name) {
        super(name);
    }
}
