/*
 * Declares the settings the app reads through one object: fixed values such as server addresses,
 * fonts and preference key names, plus values that change at run time, such as the tracking
 * interval, last coordinates and push tokens. Callers depend only on this contract, and
 * GlobalConfig fills it from string resources and stored preferences.
 */
package de.i42.mdm.notfallapp.core.util;

public interface Config {
    // communications
    public boolean hasInfoButtons();
    public String getTag();
    public String getNotesUrl();
    public String getDBName();
    public String getRegisterKey();
    public String getUrlRegister();
    public String getUrlAuth();
    public String getUrlData();
    public String getOldApiUrl();
    public String getRegisterPnUrl();
    public String getUpdatePnUrl();
    public String[] getPnModules();

    // fonts
    public String getPrimaryFont();
    public String getSecondaryFont();

    // preferences
    public String getPreferencesFileName();
    public String getDeviceId();
    public String getPrefApiTimestamp();
    public String getPrefDeviceId();
    public String getPrefPinCodeId();
    public String getPrefCustomerId();
    public String getPrefCheckinId();
    public String getPrefEmergencyId();
    public String getPrefPhone();
    public String getPrefTermsOfUse();
    public String getPrefNewsUri();
    public int getTrackingInterval();
    public void setTrackingInterval(int interval);

    /**
     * Coordinates are saved as numbers but read back as strings, so callers must parse them.
     */
    public void saveLatitude(double value);
    public String getLatitude();
    public void saveLongitude(double value);
    public String getLongitude();


    public String getPushToken();
    public void setPushToken(String value);
    public String getNewPushToken();
    public void setNewPushToken(String value);

    public String getExtraMenuHeader();
    public String getExtraMenuTextResource();

}
