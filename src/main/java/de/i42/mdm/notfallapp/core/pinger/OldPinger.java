/*
 * Uploads the user's basic details and last known location to the URL from
 * GlobalConfig.getOldApiUrl as one JSON object of the form {"data": ..., "position": ...}. getUser
 * and getPosition each build their part and catch their own JSON errors, falling back to defaults.
 * sendUserConfig does nothing here, so ping is the only call that sends data.
 */
package de.i42.mdm.notfallapp.core.pinger;

import android.content.Context;

import de.i42.libapi.Api;
import de.i42.libapi.ApiResponse;
import de.i42.libapi.ApiResponseListener;
import de.i42.location.model.Location;
import de.i42.mdm.notfallapp.core.api.OldApiResponse;
import de.i42.mdm.notfallapp.core.api.OldApiUploadRequest;
import de.i42.mdm.notfallapp.core.model.User;
import de.i42.mdm.notfallapp.core.util.GlobalConfig;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends data to the old API
 */
public class OldPinger implements Pingable {
    Context context;
    Api api;

    public OldPinger(Context context) {
        this.context = context;
    }

    @Override
    public void ping() {
        String url = GlobalConfig.getInstance(context).getOldApiUrl();
        JSONObject user = getUser();
        JSONObject position = getPosition();
        JSONObject data = new JSONObject();

        try {
            data.put("data", user);
            data.put("position", position);

            final OldApiUploadRequest apiUploadRequest = new OldApiUploadRequest(data, url, context);
            // clear() runs on both success and failure. The response content itself is not read.
            new Api().upload(apiUploadRequest, new OldApiResponse(new ApiResponseListener() {
                @Override
                public void onFinish(ApiResponse response) {
                    apiUploadRequest.clear();
                }

                @Override
                public void onFail(Exception e) {
                    apiUploadRequest.clear();
                }
            }));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * No-op in this implementation; a Pingable caller gets no effect from it.
     */
    @Override
    public void sendUserConfig() {
        return;
    }

    JSONObject getPosition() {
        List<Location> locations = Location.getAll();
        double latitude = 0.0;
        double longitude = 0.0;
        long timestamp = 0;
        if (locations.size() > 0) {
            // Uses the last element of Location.getAll(). With an empty list, latitude, longitude
            // and timestamp stay 0.
            Location location = locations.get(locations.size() - 1);
            latitude = location.latitude;
            longitude = location.longitude;
            // Integer division drops the last three digits; for example, 1500999 becomes 1500.
            timestamp = location.timestamp / 1000;
        }
        JSONObject position = new JSONObject();
        try {
            position.put("latitude", latitude);
            position.put("longitude", longitude);
            position.put("timestamp", timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return position;
    }
    /**
     * Uses the keys phonenumber, insurer, insuranceNumber and diseases, unlike User.toJsonObject.
     * Email and ekvnr are not sent, and the last three fields are always empty strings.
     */
    JSONObject getUser() {
        User u = User.getInstance(context);
        JSONObject user = new JSONObject();
        try {
            user.put("lastname", u.getLastname());
            user.put("firstname", u.getFirstname());
            user.put("birthday", u.getBirthday());
            user.put("phonenumber", u.getPhone());
            user.put("insurer", "");
            user.put("insuranceNumber", "");
            user.put("diseases", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }
}
