/*
 * Starts a local tracking server and a session pointed at it, and sets the ad's identifier fields.
 * Three parental-gate events and a custom URL ping are then sent. Runnable::run is passed as each
 * request's executor argument, and that executor runs tasks at once on the calling thread. The
 * server's recorded posts are printed after the loop, and the server is stopped.
 */
package examples;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import session.SdkSession;
import tracking.CustomUrlRequest;
import tracking.ParentalGateCloseEvent;
import tracking.ParentalGateOpenEvent;
import tracking.ParentalGateSuccessEvent;
import tracking.TrackingRequest;
import tv.superawesome.lib.samodelspace.saad.SAAd;
import tv.superawesome.server.TrackingServer;

/** Plays the kids-ad SDK: its parental gate sends open, success and close; its pinger calls a URL. */
@RunWith(RobolectricTestRunner.class)
public class ParentalGateExample {
    @Test
    public void run() throws Exception {
        TrackingServer server = new TrackingServer();
        SdkSession session = new SdkSession(RuntimeEnvironment.getApplication(), server.baseUrl());
        SAAd ad = new SAAd();
        // Each field gets a distinct value, so each one can be picked out in the printed request
        // bodies.
        ad.h = 1001;
        ad.f = 2002;
        ad.t.b_4 = 3003;
        ad.r = "request-1";
        TrackingRequest[] requests = {
                new ParentalGateOpenEvent(ad, session, Runnable::run, 3, 100, false),
                new ParentalGateSuccessEvent(ad, session, Runnable::run, 3, 100, false),
                new ParentalGateCloseEvent(ad, session, Runnable::run, 3, 100, false),
                new CustomUrlRequest(server.baseUrl() + "/ping", Runnable::run, 3, 100, false)};
        for (TrackingRequest request : requests) {
            // The callback prints the request's class name together with the success flag it
            // receives.
            request.send(success -> System.out.println(request.getClass().getSimpleName() + " sent: " + success));
        }
        for (TrackingServer.Post post : server.posts) {
            System.out.println("server got " + post.path + " " + post.body);
        }
        server.stop();
    }
}
