/*
 * Supplies the app's settings from two sources: fixed values come from string resources of the
 * held context, and values that change at run time are read and written through Preferences.
 * getInstance creates one shared instance on first use and keeps that first context, and later
 * calls return it whatever context they pass. Preference key names are themselves resource
 * strings, and the device ID is generated once and then reused from preferences.
 */
package de.i42.mdm.notfallapp.core.util;

import android.content.Context;

import de.i42.mdm.notfallapp.core.R;

import java.util.UUID;

public class GlobalConfig implements Config {

    private static GlobalConfig ourInstance = null;
    /**
     * Every resource lookup and preference access below goes through this context.
     */
    protected final Context context;

    public static GlobalConfig getInstance(Context context) {
        if (ourInstance == null)
            ourInstance = new GlobalConfig(context);

        return ourInstance;
    }

    public Context getContext() {

        return context;
    }

    public GlobalConfig(Context context) {
        this.context = context;
    }

    public String getTag() {

        return context.getApplicationContext().getPackageName();
    }


    public String getDeviceId() {

        String prefName = getPrefDeviceId();
        String result = Preferences.get(prefName, "", context);

        // An empty stored value means there is no ID yet: a random UUID is created, stored under
        // the key from getPrefDeviceId and returned, so later calls return the same ID until
        // preferences are cleared.
        if (result.length() == 0) {
            UUID uuid = UUID.randomUUID();
            result = uuid.toString();
            Preferences.set(prefName, result, context);
        }

        return result;
    }

    public String getDBName() {

        return context.getString(R.string.config_db_name);
    }

    public String getRegisterKey() {

        return context.getString(R.string.config_register_key);
    }

    public String getUrlRegister() {

        return context.getString(R.string.config_url_register);
    }

    public String getUrlAuth() {

        return context.getString(R.string.config_url_auth);
    }

    public String getUrlData() {

        return context.getString(R.string.config_url_data);
    }

    public String getOldApiUrl() {

        return context.getString(R.string.config_url_old_api);
    }
    public String getRegisterPnUrl() {

        return context.getString(R.string.config_pn_url_register);
    }
    public String getUpdatePnUrl() {

        return context.getString(R.string.config_pn_url_update);
    }
    public String[] getPnModules() {
        String modulesString = context.getString(R.string.config_pn_modules);
        // Splits the comma list as it stands: "a,b," gives ["a", "b"] because split drops trailing
        // empty parts, and "a, b" keeps the space in " b"; an empty resource gives an empty array.
        if(modulesString != null && modulesString.length() > 0)
            return modulesString.split(",");

        return new String[0];

    }

    public String getUrlFileUpload() {

        return context.getString(R.string.config_url_file_upload);
    }

    public String getPreferencesFileName() {

        return context.getString(R.string.config_prefs_file_name);
    }

    public String getPrimaryFont() {

        return context.getString(R.string.config_primary_font);
    }

    public String getSecondaryFont() {

        return context.getString(R.string.config_secondary_font);
    }

    public String getPrefApiTimestamp() {

        return context.getString(R.string.config_pref_api_timestamp);
    }

    public String getPrefDeviceId() {

        return context.getString(R.string.config_pref_device_id);
    }

    public String getPrefPinCodeId() {

        return context.getString(R.string.config_pref_pincode_id);
    }

    public String getPrefCustomerId() {

        return context.getString(R.string.config_pref_customer_id);
    }

    public String getPrefCheckinId() {

        return context.getString(R.string.config_pref_checkin_id);
    }

    public int getTrackingInterval() {

        // Stored as an int under a key name read from resources, and 1 is returned until
        // setTrackingInterval has stored a value.
        return Preferences.get(context.getString(R.string.config_pref_tracking_id), 1, context);
    }

    public void setTrackingInterval(int trackingInterval) {

        Preferences.set(context.getString(R.string.config_pref_tracking_id), trackingInterval, context);
    }

    public String getPrefEmergencyId() {

        return context.getString(R.string.config_pref_emergnecy_id);
    }

    public String getPrefPhone() {

        return context.getString(R.string.config_pref_phone);
    }

    public String getPrefTermsOfUse() {

        return context.getString(R.string.config_pref_terms_of_use);
    }

    public String getPrefNewsUri() {

        return context.getString(R.string.config_pref_config_newsuri);
    }

    public String getExtraMenuHeader() {

        return context.getString(R.string.config_extra_menu_header);
    }

    public String getExtraMenuTextResource() {

        return context.getString(R.string.config_extra_menu_text);
    }

    public void saveLatitude(double value) {
        // Coordinates are kept as text under fixed keys, so 52.5 is stored as "52.5", and the
        // getters return "0" until something is saved.
        Preferences.set("pref_latitude", String.valueOf(value), getContext());
    }

    public String getLatitude() {
        return Preferences.get("pref_latitude", "0", getContext());
    }

    public void saveLongitude(double value) {
        Preferences.set("pref_longitude", String.valueOf(value), getContext());
    }

    public String getLongitude() {
        return Preferences.get("pref_longitude", "0", getContext());
    }

    public  String getPushToken() {
        // Push tokens use two fixed keys, one for the current token and one for a new token, and
        // both read as an empty string until they are set.
        return Preferences.get("pref_push_token", "", getContext());
    }

    public void setPushToken(String token) {
        Preferences.set("pref_push_token", token, getContext());
    }

    public  String getNewPushToken() {
        return Preferences.get("pref_new_push_token", "", getContext());
    }

    public void setNewPushToken(String token) {
        Preferences.set("pref_new_push_token", token, getContext());
    }

    public String getNotesUrl() {

        return context.getString(R.string.config_url_notes);
    }

    public boolean hasInfoButtons() {

        // Only the exact resource value "1" enables info buttons, so "true" or " 1" give false.
        return context.getString(R.string.config_has_info_buttons).equals("1");
    }
}
