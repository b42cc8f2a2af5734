package de.i42.libapi;

import java.util.HashMap;
import java.util.Map;

/**
 * A JSON request: where it goes, what it sends and with which headers.
 */
public abstract class ApiRequest {

    public abstract String getUrlString();

    public abstract String getJsonBody();

    /**
     * Returns a new mutable map on each call; subclasses add their headers to super's map.
     */
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");
        return headers;
    }
}
