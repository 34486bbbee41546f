package cn.com.melvitix.shouxiaoxinxi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Permission name for JPush message delivery, scoped under the application id.
   */
  public static final class permission {
    public static final String JPUSH_MESSAGE = "cn.com.melvitix.shouxiaoxinxi.permission.JPUSH_MESSAGE";
  }
}
