/*
 * Static, mutable state shared across screens: cookie lists, the logged-in User, location strings
 * and addActivity, which pushes onto AppManager's stack. The fields outlive any single screen, so
 * AppTestCase resets them before each test.
 */
package cn.com.melvitix.shouxiaoxinxi.utils;

import android.app.Activity;

import cn.com.melvitix.shouxiaoxinxi.jsonbean.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

/**
 * 全局常量与共享数据
 */
public class Constant {
    // 按域名保存的cookie
    public static Map<String, List<Cookie>> cookieStore = new HashMap<>();
    // 随请求发送的cookie
    public static List<Cookie> cookieList = new ArrayList<>();
    // 当前登录的用户，未登录时为空用户
    public static User mUser = new User();
    // 定位的省、市，本应用不定位
    public static String Province_BD = "";
    public static String City_BD = "";

    public static void addActivity(Activity activity) {
        AppManager.getActivityStack().push(activity);
    }
}
