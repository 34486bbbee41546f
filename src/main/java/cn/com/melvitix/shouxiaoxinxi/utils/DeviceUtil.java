/*
 * Reads device facts: the Settings ANDROID_ID, the Build model and this app's installed version
 * code.
 */
package cn.com.melvitix.shouxiaoxinxi.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/**
 * 设备信息
 */
public class DeviceUtil {

    // 设备标识
    public static String getIMEI2(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // 手机型号
    public static String getPhoneProduct(Context context) {
        return Build.MODEL;
    }

    // 已安装应用的版本号
    public static int getVersionCode(Context context) {
        try {
            // Looks up this very package, so NameNotFoundException is not expected; if it does
            // occur, the method returns 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
