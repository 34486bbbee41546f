package cn.com.melvitix.shouxiaoxinxi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.melvitix.shouxiaoxinxi.httputils.HttpUtils;
import cn.com.melvitix.shouxiaoxinxi.jsonbean.User;
import cn.com.melvitix.shouxiaoxinxi.utils.AppManager;
import cn.com.melvitix.shouxiaoxinxi.utils.Constant;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app under Robolectric with a test's own back end: a MockWebServer that the app's
 * requests for BuildConfig.BASE_HTTP_URL reach through the JVM's proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected MockWebServer server = new MockWebServer();

    @Before
    public void startBackend() throws Exception {
        server.start();
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        Constant.cookieList.clear();
        Constant.cookieStore.clear();
        Constant.mUser = new User();
        AppManager.getActivityStack().clear();
    }

    @After
    public void stopBackend() throws Exception {
        HttpUtils.getClient().connectionPool().evictAll();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    protected void reply(String json) {
        server.enqueue(new MockResponse().setBody(json));
    }

    protected RecordedRequest request() throws InterruptedException {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertTrue("no request reached the back end", request != null);
        return request;
    }

    /** Runs the main looper until the condition holds, as the app's replies arrive on it. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    protected static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static Intent awaitStarted() throws InterruptedException {
        final Intent[] intent = new Intent[1];
        await(() -> (intent[0] = started()) != null);
        return intent[0];
    }

    /** The text of the latest dialog: baseToast's message or showDialog's "请等待". */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.tv_pdmsg)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
