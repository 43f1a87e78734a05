package network;

public interface ResponseListener {
    /** success is false when no answer came back after all retries. */
    void onResponse(int responseCode, String response, boolean success);
}
