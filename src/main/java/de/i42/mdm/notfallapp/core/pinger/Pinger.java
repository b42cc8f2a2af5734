/*
 * Talks to the data URL from GlobalConfig using two requests. ping sends a RingRequest with the
 * device id, the stored customer id, the latest location, the check-in id and the emergency id. On
 * success it stores the server timestamp, resets the emergency id if the response says so, and
 * prunes stored locations. sendUserConfig sends the User JSON in a ConfigRequest and marks the
 * profile synced on success. Failures of either request are ignored, so User's flag stays "0"
 * until a later upload succeeds.
 */
package de.i42.mdm.notfallapp.core.pinger;

import android.content.Context;

import de.i42.libapi.Api;
import de.i42.libapi.ApiResponse;
import de.i42.libapi.ApiResponseListener;
import de.i42.location.model.Location;
import de.i42.mdm.notfallapp.core.api.ConfigRequest;
import de.i42.mdm.notfallapp.core.api.ConfigResponse;
import de.i42.mdm.notfallapp.core.api.RingRequest;
import de.i42.mdm.notfallapp.core.api.RingResponse;
import de.i42.mdm.notfallapp.core.model.User;
import de.i42.mdm.notfallapp.core.util.GlobalConfig;
import de.i42.mdm.notfallapp.core.util.Preferences;

import java.util.List;

import org.json.JSONObject;

/**
 * Communication with the server
 */
public class Pinger implements Pingable {

    Context context;
    Api api;

    public Pinger(Context context) {
        this.context = context;
    }

    @Override
    public void ping() {
        // These boxed 0.0 values are sent when no location is stored.
        Double lat = 0.0, lon = 0.0;
        List<Location> locations = Location.getAll();
        if (locations.size() > 0) {
            int last = locations.size() - 1;
            Location l = locations.get(last);
            lat = l.latitude;
            lon = l.longitude;
        }
        // send ping to server
        GlobalConfig config = GlobalConfig.getInstance(context);
        String customerIdPrefKey = config.getPrefCustomerId();
        String emergencyPrefIdKey = config.getPrefEmergencyId();
        String checkinPrefKey = config.getPrefCheckinId();

        String deviceId = config.getDeviceId();
        String customerId = Preferences.get(customerIdPrefKey, "", context);

        String url = config.getUrlData();

        int saveCheckinId = Preferences.get(checkinPrefKey, 0, context);

        // The emergency id is stored as a string. A value that is not a decimal integer makes
        // parseInt throw NumberFormatException before any request is made.
        int emergencyId = Integer.parseInt(Preferences.get(emergencyPrefIdKey, "0", context));

        api = new Api();
        api.execute(new RingRequest(deviceId, customerId, url, lat, lon, saveCheckinId, emergencyId), new RingResponse(new ApiResponseListener() {
            @Override
            public void onFinish(ApiResponse response) {
                // save the unixtime of the server
                RingResponse ringResponse = (RingResponse) response;
                long apiTimestamp = ringResponse.getApiTimestamp();
                // A zero or negative timestamp is treated as absent and leaves the previously
                // saved value in place.
                if (apiTimestamp > 0) {
                    Preferences.set(GlobalConfig.getInstance(context).getPrefApiTimestamp(), String.valueOf(apiTimestamp), context);
                }
                if (ringResponse.isReseted()) {
                    // Writes "0", the same default read above, so the next ping sends emergency id
                    // 0.
                    Preferences.set(emergencyPrefIdKey, "0", context);
                }
                // Stored locations are pruned through Location.deleteAllButLast only after
                // success. On failure they are kept for the next attempt.
                Location.deleteAllButLast();
            }

            @Override
            public void onFail(Exception e) {

            }
        }));
    }

    @Override
    public void sendUserConfig() {
        GlobalConfig config = GlobalConfig.getInstance(context);
        String customerIdPrefKey = config.getPrefCustomerId();

        String deviceId = config.getDeviceId();
        String customerId = Preferences.get(customerIdPrefKey, "", context);

        String url = config.getUrlData();

        JSONObject user = User.getInstance(context).toJsonObject();

        final ConfigRequest configRequest = new ConfigRequest(deviceId, customerId, url, user);

        new Api().execute(configRequest, new ConfigResponse(new ApiResponseListener() {
            @Override
            public void onFinish(ApiResponse response) {
                // Only a successful response sets "1"; a failed upload leaves isSynced false.
                User.getInstance(context).setSynced(User.USER_DATA_SYNCED_VALUE);
            }

            @Override
            public void onFail(Exception e) {

            }
        }));
    }
}
