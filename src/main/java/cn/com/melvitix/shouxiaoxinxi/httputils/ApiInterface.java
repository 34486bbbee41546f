/*
 * Declares the server endpoints as Retrofit methods, which HttpUtils.getInstance implements
 * against BuildConfig.BASE_HTTP_URL. Each method sends its map as URL query parameters via
 * @QueryMap, POST included, and emits the raw response body through an rx Observable for the
 * caller to parse. queryApkVersion keeps its fixed system=android parameter and adds the map's
 * entries to it.
 */
package cn.com.melvitix.shouxiaoxinxi.httputils;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ApiInterface {

    /**
     * 登录
     */
    @GET("/api/app/v1/loginSubmit")
    Observable<ResponseBody> login(@QueryMap Map<String, String> options);

    /**
     * 客户注册
     */
    @POST("/api/app/v1/registerSubmit")
    Observable<ResponseBody> customerRegist(@QueryMap Map<String, String> options);
    /**
     * 发送短信
     */
    @POST("/api/common/v1/sendHtmlSms")
    Observable<ResponseBody> sendSMS(@QueryMap Map<String, String> options);

    /**
     * 根据手机号查询客户
     */
    @POST("/api/common/v1/findCustomerPhone")
    Observable<ResponseBody> findCustomerPhone(@QueryMap Map<String, String> options);

    /**
     * 更新密码
     */
    @POST("/api/app/v1/updatePasswordSubmit")
    Observable<ResponseBody> updatePasswordSubmit(@QueryMap Map<String, String> options);

    /**
     * 版本升级接口
     */
    @POST("/api/common/v1/getLatestVersion?system=android")
    Observable<ResponseBody> queryApkVersion(@QueryMap Map<String, String> options);


}
