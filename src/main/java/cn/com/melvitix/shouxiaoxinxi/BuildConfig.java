package cn.com.melvitix.shouxiaoxinxi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "cn.com.melvitix.shouxiaoxinxi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 12;
  public static final String VERSION_NAME = "v2.2";
  // Fields from build type: release
  public static final String BASE_HTTP_URL = "https://api.example";
  public static final String BASE_SHARE_URL = "https://userapp.service.example/app/";
  public static final String BASE_WEB_URL = "https://merapp.service.example/app/";
}
