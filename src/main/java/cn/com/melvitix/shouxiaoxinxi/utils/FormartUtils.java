/*
 * Checks phone-number format with one regular expression.
 */
package cn.com.melvitix.shouxiaoxinxi.utils;

import android.text.TextUtils;

public class FormartUtils {

    // 手机号：11位，1开头，第二位3-9
    public static boolean isMobileNO(String mobile) {
        // matches must cover the whole string: 13800000000 passes, while 1380000000 (ten digits)
        // fails; null fails as well.
        return !TextUtils.isEmpty(mobile) && mobile.matches("1[3-9]\\d{9}");
    }
}
