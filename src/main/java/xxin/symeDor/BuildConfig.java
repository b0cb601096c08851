package xxin.symeDor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "xxin.symeDor";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 10204;
  public static final String VERSION_NAME = "jq_2.0.4";
}
