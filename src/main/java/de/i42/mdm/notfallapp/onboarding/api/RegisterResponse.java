/*
 * Reads the fields of a registration reply into three strings, which callers fetch through the
 * getters after handleResponse has run.
 */
package de.i42.mdm.notfallapp.onboarding.api;

import de.i42.libapi.ApiResponse;
import de.i42.libapi.ApiResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterResponse extends ApiResponse {

    String newsUrlString;
    String emergencyNumberString;
    String customerId;

    public RegisterResponse(ApiResponseListener listener){
        super(listener);
    }

    @Override
    public void handleResponse(JSONObject response) {

        // newsUri and emergencyNumber are optional, so when a key is absent its field stays null.
        if (response.has("newsUri")) {
            try {
                newsUrlString = response.getString("newsUri");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (response.has("emergencyNumber")) {
            try {
                emergencyNumberString = response.getString("emergencyNumber");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // customer is read without a has check, so a missing key throws JSONException, which is
        // printed and leaves customerId null.
        try {
            customerId = response.getString("customer");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors are ignored, so each getter keeps whatever it held, which is null if no reply was
     * handled.
     */
    @Override
    public void handleError(Exception e) {
    }

    public String getNewsUrlString() {
        return newsUrlString;
    }

    public String getEmergencyNumberString() {
        return emergencyNumberString;
    }

    public String getCustomerId() {
        return customerId;
    }
}
