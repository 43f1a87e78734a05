package network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.concurrent.Executor;

import org.json.JSONObject;

/** Posts JSON on the executor; a post that gets no answer is retried after a delay. */
public final class NetworkClient {
    private final Executor executor;
    private final int maxRetries;
    private final long delayBetweenRetries;

    public NetworkClient(Executor executor, int maxRetries, long delayBetweenRetries) {
        this.executor = executor;
        this.maxRetries = maxRetries;
        this.delayBetweenRetries = delayBetweenRetries;
    }

    public void post(final String url, final JSONObject body, final JSONObject headers, final ResponseListener listener) {
        executor.execute(() -> {
            for (int attempt = 0; ; attempt++) {
                try {
                    send(url, body, headers, listener);
                    return;
                } catch (IOException e) {
                    if (attempt >= maxRetries || !sleep()) {
                        listener.onResponse(0, null, false);
                        return;
                    }
                }
            }
        });
    }

    private boolean sleep() {
        try {
            Thread.sleep(delayBetweenRetries);
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    private static void send(String url, JSONObject body, JSONObject headers, ResponseListener listener) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setInstanceFollowRedirects(false);
            connection.setFixedLengthStreamingMode(bytes.length);
            for (Iterator<String> keys = headers.keys(); keys.hasNext(); ) {
                String key = keys.next();
                connection.setRequestProperty(key, headers.optString(key));
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            listener.onResponse(code, read(in), true);
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
