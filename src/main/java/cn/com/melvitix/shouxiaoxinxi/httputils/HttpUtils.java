/*
 * Lazily builds one shared OkHttpClient and one Retrofit, held in static fields, and all
 * ApiInterface calls go through them. The client's cookie jar and its interceptor both use the
 * shared Constant.cookieList, so cookies set by one response, such as a login, are sent on later
 * requests. Every request also gets fixed Accept, Accept-Language and Connection headers and
 * 180-second connect, read and write timeouts.
 */
package cn.com.melvitix.shouxiaoxinxi.httputils;

import cn.com.melvitix.shouxiaoxinxi.BuildConfig;
import cn.com.melvitix.shouxiaoxinxi.utils.Constant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpUtils {

    /**
     * Created lazily by getClient and reused afterwards; getInstance hands it to Retrofit.
     */
    public static OkHttpClient client;
    public static ApiInterface apiInterface;
    public static Retrofit retrofit;

    private HttpUtils(OkHttpClient client, Retrofit retrofit) {
        HttpUtils.client = client;
        HttpUtils.retrofit = retrofit;
    }
    /**
     * 获取单例的HttpUtils
     */
    public static ApiInterface getInstance() {
        // Retrofit is built only once, so the base URL and the converters below apply to every
        // later call.
        if (HttpUtils.retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BuildConfig.BASE_HTTP_URL)
                    .client(getClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        // A new ApiInterface proxy is created from the shared Retrofit on each call and also kept
        // in the static field.
        apiInterface=retrofit.create(ApiInterface.class);
        return apiInterface;
    }

    public static OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .cookieJar(new CookieJar() {
                        @Override
                        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                            // The store is emptied and refilled with one entry, so it only maps
                            // the host of the latest response to the shared cookie list; cookies
                            // added to that list below are visible through the store at once.
                            Constant.cookieStore.clear();
                            Constant.cookieStore.put(url.host(), Constant.cookieList);
                            // 同名cookie先移除再追加，其余直接追加
                            for (int i = 0; i < cookies.size(); i++) {
                                boolean iscookieHas = false;
                                int index = 0;
                                for (int y = 0; y < Constant.cookieList.size(); y++) {
                                    if (cookies.get(i).name().equals(Constant.cookieList.get(y).name())) {
                                        index = y;
                                        iscookieHas = true;
                                        break;
                                    }
                                }
                                // Example: a list of [a=1, b=2] with response cookies b=3 and c=4
                                // becomes [a=1, b=3, c=4]; a replaced cookie moves to the end, and
                                // matching is by name only.
                                if (!iscookieHas) {
                                    Constant.cookieList.add(cookies.get(i));
                                } else {
                                    Constant.cookieList.remove(index);
                                    Constant.cookieList.add(cookies.get(i));
                                }
                            }
                        }

                        @Override
                        public List<Cookie> loadForRequest(HttpUrl url) {
                            // Any host other than the one that sent the most recent response gets
                            // an empty list here.
                            List<Cookie> cookies = Constant.cookieStore.get(url.host());
                            return cookies != null ? cookies : new ArrayList<Cookie>();
                        }
                    }).addInterceptor(

                            new Interceptor() {
                                @Override
                                public Response intercept(final Chain chain) throws IOException {
                                    Request request = null;
                                    // Joins every cookie in the shared list into one header,
                                    // whatever host the request targets; for example, a=1 and b=3
                                    // become a=1; b=3.
                                    if (Constant.cookieList.size() > 0) {
                                        StringBuilder cookieHeader = new StringBuilder();
                                        for (Cookie cookie : Constant.cookieList) {
                                            cookieHeader.append(cookieHeader.length() > 0 ? "; " : "").append(cookie.name()).append("=").append(cookie.value());
                                        }
                                        request = chain.request().newBuilder()
                                                .addHeader("Accept", "Application/JSON,text/xml")
                                                .addHeader("Accept-Language", "utf-8")
                                                .addHeader("Connection", "Keep-Alive")
                                                .addHeader("Cookie", cookieHeader.toString())
                                                .build();
                                    } else {
                                        // With no stored cookies, only the three fixed headers are
                                        // added.
                                        request = chain.request().newBuilder()
                                                .addHeader("Accept", "Application/JSON,text/xml")
                                                .addHeader("Accept-Language", "utf-8")
                                                .addHeader("Connection", "Keep-Alive")
                                                .build();
                                    }

                                    return chain.proceed(request);

                                }
                            })
                    .connectTimeout(180, TimeUnit.SECONDS)
                    .readTimeout(180, TimeUnit.SECONDS)
                    .writeTimeout(180, TimeUnit.SECONDS)
                    .build();
        }

        return client;
    }
}
