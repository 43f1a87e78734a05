package url;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.json.JSONObject;

public final class UrlUtils {
    private UrlUtils() {
    }

    /** The object's JSON text, URL-encoded so it can travel as one field. */
    public static String encode(JSONObject object) {
        return URLEncoder.encode(object.toString(), StandardCharsets.UTF_8);
    }

    /** key=value pairs joined with '&'; values are taken as they are (already encoded where needed). */
    public static String toQueryString(JSONObject object) {
        StringBuilder query = new StringBuilder();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(key).append('=').append(object.opt(key));
        }
        return query.toString();
    }
}
