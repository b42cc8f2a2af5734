/*
 * Captures the API version markers, the current time in whole seconds, and the last stored API
 * timestamp when constructed, with an empty string if no timestamp was stored.
 */
package de.i42.mdm.notfallapp.core.api;

import android.content.Context;

import de.i42.mdm.notfallapp.core.util.Config;
import de.i42.mdm.notfallapp.core.util.GlobalConfig;
import de.i42.mdm.notfallapp.core.util.Preferences;

public class Request {
  String requestApi;
  String responseApi;
  String appTimestamp;
  String apiTimestamp;

  public Request(Context context) {
    requestApi = "1.0";
    responseApi = "0.0.0";
    appTimestamp = String.valueOf((System.currentTimeMillis() / 1000));

    Config config = GlobalConfig.getInstance(context);
    apiTimestamp = Preferences.get(config.getPrefApiTimestamp(), "", context);
  }
}
