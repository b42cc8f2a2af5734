package de.i42.notfallapp.europa;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "de.i42.notfallapp.beispielnordlicht";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "nordlichtLive";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.0-beispiel-nordlicht-live";
  // Fields from product flavor: nordlicht
  public static final String FLAVOR_brand = "nordlicht";
  // Fields from product flavor: live
  public static final String FLAVOR_mode = "live";
}
