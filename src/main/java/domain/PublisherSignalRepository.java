package domain;

import java.util.Map;

/**
 * The publisher's signals, as JSON text and as entries (PublisherSignalRepositoryImpl).
 */
public interface PublisherSignalRepository {
    String getJson();

    Map<String, Object> getSignals();
}
