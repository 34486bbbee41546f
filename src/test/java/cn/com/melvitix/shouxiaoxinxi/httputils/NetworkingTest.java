/*
 * Tests the app's networking against AppTestCase's fake back end. It checks each ApiInterface
 * call's method, path and query, and that calls go over TLS with the common Accept headers. It
 * also checks that cookies set by replies come back and accumulate, and that OpsUtils.getHttpMap
 * adds the common parameters plus CustomerNo once a user code is set. Finally it checks that
 * BaseActivity's requestThread works on the io scheduler and delivers on the main thread.
 */
package cn.com.melvitix.shouxiaoxinxi.httputils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.os.Looper;

import cn.com.melvitix.shouxiaoxinxi.AppTestCase;
import cn.com.melvitix.shouxiaoxinxi.jsonbean.User;
import cn.com.melvitix.shouxiaoxinxi.ui.LoginActivity;
import cn.com.melvitix.shouxiaoxinxi.utils.Constant;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;

import rx.Observable;

public class NetworkingTest extends AppTestCase {

    @Test
    public void eachCallReachesItsPathWithQueryAndCommonHeaders() throws Exception {
        ApiInterface api = HttpUtils.getInstance();
        Map<String, String> query = Collections.singletonMap("phone", "13800000000");
        // calls.get(i) is paired with lines[i] in the loop, so the two lists must stay in the same
        // order.
        List<Observable<ResponseBody>> calls = Arrays.asList(api.login(query), api.customerRegist(query),
                api.sendSMS(query), api.findCustomerPhone(query), api.updatePasswordSubmit(query),
                api.queryApkVersion(query));
        // loginSubmit is the only GET, and getLatestVersion is the only call that adds
        // system=android ahead of the given parameter.
        String[] lines = {
                "GET /api/app/v1/loginSubmit?phone=13800000000",
                "POST /api/app/v1/registerSubmit?phone=13800000000",
                "POST /api/common/v1/sendHtmlSms?phone=13800000000",
                "POST /api/common/v1/findCustomerPhone?phone=13800000000",
                "POST /api/app/v1/updatePasswordSubmit?phone=13800000000",
                "POST /api/common/v1/getLatestVersion?system=android&phone=13800000000"};
        for (int i = 0; i < lines.length; i++) {
            // The reply is queued before the call is subscribed, so it is ready when the request
            // arrives.
            reply("{\"result\":true}");
            // Blocks the test thread until the body arrives, so no looper pumping is needed here.
            assertEquals("{\"result\":true}", calls.get(i).toBlocking().first().string());
            RecordedRequest request = request();
            assertEquals(lines[i] + " HTTP/1.1", request.getRequestLine());
            // getTlsVersion is null for a plain request, so a non-null value shows the call went
            // inside the TLS tunnel.
            assertNotNull("sent in the clear", request.getTlsVersion());
            assertEquals("Application/JSON,text/xml", request.getHeader("Accept"));
            assertEquals("utf-8", request.getHeader("Accept-Language"));
        }
    }

    @Test
    public void cookiesSetByReplyGoBackWithLaterRequests() throws Exception {
        ApiInterface api = HttpUtils.getInstance();
        Map<String, String> query = Collections.singletonMap("mobile", "13800000000");
        // Three replies are queued in order: the first sets JSESSIONID, the second sets lang and
        // the third sets nothing. Request one therefore carries no cookie, request two carries
        // JSESSIONID and request three carries both.
        server.enqueue(new MockResponse().setBody("{}").addHeader("Set-Cookie", "JSESSIONID=abc123; Path=/"));
        server.enqueue(new MockResponse().setBody("{}").addHeader("Set-Cookie", "lang=zh; Path=/"));
        reply("{}");
        // Each blocking call finishes before the next starts, so requests are recorded in the
        // order the assertions read them.
        api.sendSMS(query).toBlocking().first();
        api.sendSMS(query).toBlocking().first();
        api.sendSMS(query).toBlocking().first();

        assertNull(request().getHeader("Cookie"));
        assertEquals("JSESSIONID=abc123", request().getHeader("Cookie"));
        // A later reply's cookie joins the session's, not replaces it.
        assertEquals("JSESSIONID=abc123; lang=zh", request().getHeader("Cookie"));
    }

    @Test
    public void httpMapGetsTheCommonParameters() {
        Map<String, String> given = new HashMap<>();
        given.put("phone", "13800000000");
        // A raw Map, because the values mix types: AppVer compares equal to the Integer 12.
        Map filled = OpsUtils.getHttpMap(given);
        assertEquals("13800000000", filled.get("phone"));
        // The timestamp and device number vary by run and device, so only their presence is
        // checked.
        assertTrue(filled.containsKey("_gznxtimestemp_"));
        assertTrue(filled.containsKey("deviceNo"));
        // No CustomerNo yet, because Constant.mUser is still the empty User that AppTestCase set.
        assertFalse(filled.containsKey("CustomerNo"));
        assertEquals(Build.MODEL, filled.get("DeviceName"));
        assertEquals(12, filled.get("AppVer"));
        assertEquals("Android", filled.get("AppOs"));
        assertEquals("", filled.get("TransAddress"));

        // Once the user has a code, even an empty input map comes back with it as CustomerNo.
        Constant.mUser = new Gson().fromJson("{\"code\":\"C000001\"}", User.class);
        assertEquals("C000001", OpsUtils.getHttpMap(new HashMap()).get("CustomerNo"));
    }

    @Test
    public void requestThreadWorksOnIoAndDeliversOnMain() throws Exception {
        // LoginActivity serves only as a host for the requestThread method it inherits.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        final String[] seen = new String[2];
        // The callable reports the name of the thread that runs the work.
        Observable<String> work = Observable.fromCallable(() -> Thread.currentThread().getName());
        activity.requestThread(work).subscribe(name -> {
            seen[0] = (String) name;
            seen[1] = Looper.myLooper() == Looper.getMainLooper() ? "main" : "other";
        });
        // await pumps the main looper until the subscriber has run there.
        await(() -> seen[1] != null);
        // Threads of RxJava's io scheduler are named with the RxIoScheduler prefix.
        assertTrue(seen[0], seen[0].startsWith("RxIoScheduler"));
        assertEquals("main", seen[1]);
    }
}
