package de.i42.libapi;

import org.json.JSONObject;

/**
 * Reads the answer to a request; its listener is called after handleResponse or handleError.
 */
public abstract class ApiResponse {
    private final ApiResponseListener listener;

    public ApiResponse(ApiResponseListener listener) {
        this.listener = listener;
    }

    public abstract void handleResponse(JSONObject response);

    public abstract void handleError(Exception e);

    ApiResponseListener getListener() {
        return listener;
    }
}
