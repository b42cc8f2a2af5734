/*
 * Carries a fixed URL and JSON body for a registration call and hands both back through the two
 * ApiRequest getters it overrides.
 */
package de.i42.mdm.notfallapp.onboarding.api;

import de.i42.libapi.ApiRequest;

public class RegisterRequest extends ApiRequest {

    String urlString;
    String jsonBody;

    public RegisterRequest(String urlString, String jsonBody){
        this.urlString = urlString;
        this.jsonBody = jsonBody;
    }

    @Override
    public String getUrlString() {
        return urlString;
    }

    @Override
    public String getJsonBody() {
        return jsonBody;
    }
}
