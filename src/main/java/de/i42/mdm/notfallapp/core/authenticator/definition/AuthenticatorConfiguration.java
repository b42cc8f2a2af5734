/*
 * Assembles the authentication request body {device, method, parameter, infos} from the device id,
 * the method string, the stored parameters and facts about the device. getParameters reads the pin
 * from Preferences and saveParameters writes it there, so a pin saved first appears in the next
 * toJSON. Subclasses can override the public getters to change each part.
 */
package de.i42.mdm.notfallapp.core.authenticator.definition;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import de.i42.mdm.notfallapp.core.util.Config;
import de.i42.mdm.notfallapp.core.util.Preferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AuthenticatorConfiguration {
  private final Context context;
  private final Config config;
  private final AuthenticatorMetod metod;

  protected AuthenticatorConfiguration(Context context, Config config, AuthenticatorMetod metod) {
    this.context = context;
    this.config = config;
    this.metod = metod;
  }

  public String getDevice() {
    return config.getDeviceId();
  }

  public String getMethod() {
    return this.metod.toString();
  }

  public Map<String, Object> getParameters() {
    Map<String, Object> parameter = new HashMap<>();

    // The stored pin is sent under the key groupId; an unset pin gives an empty string.
    String pin = Preferences.get(this.config.getPrefPinCodeId(), "", context);
    parameter.put("groupId", pin);

    return parameter;
  }

  /**
   * Only a non-null value under the key pin is stored; a value that is not a String throws
   * ClassCastException.
   */
  public void saveParameters(Map<String, Object> parameters) {
    if (parameters.containsKey("pin")) {
      String pin = (String) parameters.get("pin");
      if (pin != null) {
        Preferences.set(this.config.getPrefPinCodeId(), pin, context);
      }
    }
  }

  public Map<String, Object> getInfos() {
    Map<String, Object> infos = new HashMap<>();

    String vendor = android.os.Build.MANUFACTURER + ", " + android.os.Build.MODEL;
    // For example, SDK 30 with release 11 gives android(30), 11.
    String osVersion = "android(" + Build.VERSION.SDK_INT + "), " + android.os.Build.VERSION.RELEASE;
    String appVersion = getAppVersion();

    infos.put("vendor", vendor);
    infos.put("os", osVersion);
    infos.put("appVersion", appVersion);

    return infos;
  }

  public JSONObject toJSON() {
    JSONObject jsonObject = new JSONObject();

    try {
      jsonObject.put("device", getDevice());
      jsonObject.put("method", getMethod());
      jsonObject.put("parameter", new JSONObject(getParameters()));
      jsonObject.put("infos", new JSONObject(getInfos()));
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return jsonObject;
  }

  protected String getAppVersion() {
    String appVersion = "";

    try {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      // For example, versionName 1.2 with versionCode 7 gives 1.2(7); if the package lookup fails
      // the result stays empty.
      appVersion = packageInfo.versionName + "(" + packageInfo.versionCode + ")";

    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    return appVersion;
  }
}
