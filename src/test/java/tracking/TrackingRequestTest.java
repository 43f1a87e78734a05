package tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import session.SdkSession;
import tv.superawesome.lib.samodelspace.saad.SAAd;
import tv.superawesome.server.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class TrackingRequestTest {
    private static final Executor NOW = Runnable::run;

    @Test
    public void parentalGateEventReachesTheServer() throws Exception {
        TrackingServer server = new TrackingServer();
        SdkSession session = new SdkSession(RuntimeEnvironment.getApplication(), server.baseUrl());
        SAAd ad = new SAAd();
        ad.h = 7;
        ad.f = 11;
        ad.t.b_4 = 13;
        ad.r = "request-1";
        List<Boolean> results = new ArrayList<>();

        new ParentalGateOpenEvent(ad, session, NOW, 0, 0, false).send(results::add);
        server.stop();

        assertEquals(Arrays.asList(true), results);
        TrackingServer.Post post = server.posts.get(0);
        assertEquals("/event", post.path);
        assertEquals("application/json", post.contentType);
        assertNotNull(post.userAgent);
        JSONObject body = new JSONObject(post.body);
        assertEquals("request-1", body.getString("adRequestId"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), body.getString("bundle"));
        JSONObject data = new JSONObject(URLDecoder.decode(body.getString("data"), StandardCharsets.UTF_8));
        assertEquals("parentalGateOpen", data.getString("type"));
        assertEquals(7, data.getInt("placement"));
        assertEquals(13, data.getInt("creative"));
    }

    @Test
    public void unansweredPostIsRetriedThenReportedAsFailure() throws Exception {
        AtomicInteger attempts = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            attempts.incrementAndGet();
            throw new IllegalStateException("connection dropped");
        });
        server.start();
        List<Boolean> results = new ArrayList<>();

        new CustomUrlRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/ping", NOW, 2, 10, true).send(results::add);
        server.stop(0);

        assertEquals(3, attempts.get());
        assertEquals(Arrays.asList(false), results);
    }
}
