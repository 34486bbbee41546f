/*
 * Adds the common request parameters to a caller's map in place and returns that same map, for use
 * before an ApiInterface call.
 */
package cn.com.melvitix.shouxiaoxinxi.httputils;

import android.text.TextUtils;

import cn.com.melvitix.shouxiaoxinxi.application.MyApplication;
import cn.com.melvitix.shouxiaoxinxi.utils.Constant;
import cn.com.melvitix.shouxiaoxinxi.utils.DeviceUtil;

import java.util.Map;

public class OpsUtils {

    // 向传入的参数表补充公共参数
    public static Map getHttpMap(Map optmap) {
        optmap.put("_gznxtimestemp_", System.currentTimeMillis() + "");
        // CustomerNo, deviceNo and DeviceName are filled only when absent, while the timestamp,
        // AppVer, AppOs and TransAddress always overwrite. Constant.mUser must be non-null
        // whenever CustomerNo is missing.
        if (optmap.get("CustomerNo") == null) {
            String unionCustno = Constant.mUser.getCode();
            if (!TextUtils.isEmpty(unionCustno))
                optmap.put("CustomerNo", unionCustno);
        }
        if (optmap.get("deviceNo") == null)
            optmap.put("deviceNo", DeviceUtil.getIMEI2(MyApplication.getMyContext()));
        if (optmap.get("DeviceName") == null)
            optmap.put("DeviceName", DeviceUtil.getPhoneProduct(MyApplication.getMyContext()));
        optmap.put("AppVer", DeviceUtil.getVersionCode(MyApplication.getMyContext()));
        optmap.put("AppOs", "Android");
        optmap.put("TransAddress", Constant.Province_BD + Constant.City_BD);
        return optmap;
    }

}
