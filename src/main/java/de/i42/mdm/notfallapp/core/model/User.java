/*
 * Process-wide holder of the user's profile fields. Each field is read from and written to
 * Preferences under its own key, and an unset field reads as an empty string. A separate
 * preference string tracks whether the stored profile has been sent. Every setter writes "0" after
 * storing its value, and Pinger.sendUserConfig writes "1" through setSynced once the server
 * accepts the data. isSynced is true only for "1". toJsonObject packs all six fields into the
 * payload that sendUserConfig uploads.
 */
package de.i42.mdm.notfallapp.core.model;

import android.content.Context;

import de.i42.mdm.notfallapp.core.util.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton for accessing user data
 */
public class User {

    private static final String PREF_FIRSTNAME = "user_firstname";
    private static final String PREF_LASTNAME = "user_lastname";
    private static final String PREF_BIRTHDAY = "user_birthday";
    private static final String PREF_PHONE = "user_phone";
    private static final String PREF_EMAIL = "user_email";
    private static final String PREF_EKVNR = "user_ekvnr";
    private static final String PREF_USER_DATA_SYNCED = "user_has_changed";

    public static final String USER_DATA_SYNCED_VALUE = "1";
    public static final String USER_DATA_NOT_SYNCED_VALUE = "0";

    private static User instance;

    private Context context;

    private User(Context context) {
        this.context = context;
        // An absent flag reads as "-1" and is set to "1", so a profile that was never edited
        // counts as synced. An existing "0" or "1" is kept.
        String userHasChanged = Preferences.get(PREF_USER_DATA_SYNCED, "-1", context);
        if (userHasChanged.equals("-1")) {
            setSynced("1");
        }
    }

    /**
     * Lazily creates the single instance. The Context passed on the first call is kept for all
     * later reads and writes, and Context arguments on later calls are ignored.
     */
    public static User getInstance(Context context) {
        if (instance == null) {
            instance = new User(context);
        }
        return instance;
    }

    public String getEKVNr() {
        return Preferences.get(PREF_EKVNR, "", context);
    }

    /**
     * Each setter stores the value first, then writes "0", so isSynced returns false until
     * setSynced("1") is called again.
     */
    public void setEKVNr(String ekvnr) {
        Preferences.set(PREF_EKVNR, ekvnr, context);
        setSynced("0");
    }

    public String getBirthday() {
        return Preferences.get(PREF_BIRTHDAY, "", context);
    }

    public void setBirthday(String birthday) {
        Preferences.set(PREF_BIRTHDAY, birthday, context);
        setSynced("0");
    }

    public String getFirstname() {
        return Preferences.get(PREF_FIRSTNAME, "", context);
    }

    public void setFirstname(String firstname) {
        Preferences.set(PREF_FIRSTNAME, firstname, context);
        setSynced("0");
    }

    public String getLastname() {
        return Preferences.get(PREF_LASTNAME, "", context);
    }

    public void setLastname(String lastname) {
        Preferences.set(PREF_LASTNAME, lastname, context);
        setSynced("0");
    }

    public String getPhone() {
        return Preferences.get(PREF_PHONE, "", context);
    }

    public void setPhone(String phone) {
        Preferences.set(PREF_PHONE, phone, context);
        setSynced("0");
    }

    public String getEMail() {
        return Preferences.get(PREF_EMAIL, "", context);
    }

    public void setEMail(String email) {
        Preferences.set(PREF_EMAIL, email, context);
        setSynced("0");
    }

    /**
     * Returns {"key":"user","value":{firstname, lastname, phone, email, birthday, ekvnr}}. If a
     * put fails, the stack trace is printed and the partly filled object is still returned.
     */
    public JSONObject toJsonObject() {
        JSONObject userData = new JSONObject();
        JSONObject user = new JSONObject();
        try {
            userData.put("firstname", getFirstname());
            userData.put("lastname", getLastname());
            userData.put("phone", getPhone());
            userData.put("email", getEMail());
            userData.put("birthday", getBirthday());
            userData.put("ekvnr", getEKVNr());
            user.put("key", "user");
            user.put("value", userData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

    public void setSynced(String synced) {
        Preferences.set(PREF_USER_DATA_SYNCED, synced, context);
    }

    /**
     * Any flag other than exactly "1", including an empty or missing one, counts as not synced.
     */
    public boolean isSynced() {
        String userHasChanged = Preferences.get(PREF_USER_DATA_SYNCED, "", context);
        if (userHasChanged.equals(USER_DATA_SYNCED_VALUE)) {
            return true;
        }

        return false;
    }
}
