package de.i42.libapi;

/**
 * Told on the main thread how a request ended.
 */
public interface ApiResponseListener {

    void onFinish(ApiResponse response);

    void onFail(Exception e);
}
