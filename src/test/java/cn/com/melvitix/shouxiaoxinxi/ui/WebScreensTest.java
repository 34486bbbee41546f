/*
 * Covers the web container and its error fallback. XingYueWebActivity loads the url extra, or
 * BuildConfig.BASE_WEB_URL when there is none, with JavaScript on; on a load error it starts
 * NetworkErrorActivity and finishes. NetworkErrorActivity consumes the back key and has a button
 * that opens the web screen again. The last test shows that a url broadcast from the app opens
 * exactly one web screen, while the same broadcast from another package is not acted on.
 */
package cn.com.melvitix.shouxiaoxinxi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import cn.com.melvitix.shouxiaoxinxi.AppTestCase;
import cn.com.melvitix.shouxiaoxinxi.BuildConfig;
import cn.com.melvitix.shouxiaoxinxi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WebScreensTest extends AppTestCase {

    private static WebView webView(XingYueWebActivity activity) {
        return (WebView) activity.findViewById(R.id.webview);
    }

    @Test
    public void webScreenLoadsUrlAndFallsBackToNetworkError() {
        // With no url extra, the page falls back to the build's base web URL.
        XingYueWebActivity byDefault = Robolectric.buildActivity(XingYueWebActivity.class).setup().get();
        assertEquals(BuildConfig.BASE_WEB_URL, shadowOf(webView(byDefault)).getLastLoadedUrl());

        String url = "https://merapp.service.example/app/order";
        XingYueWebActivity activity = Robolectric.buildActivity(XingYueWebActivity.class,
                new Intent().putExtra("url", url)).setup().get();
        WebView webView = webView(activity);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        // Fires the client's error callback directly, as a failed name lookup would, without any
        // real network access.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        assertEquals(NetworkErrorActivity.class.getName(), started().getComponent().getClassName());
        // The failing web screen is finishing, so the error screen takes its place.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void networkErrorSwallowsBackAndReopensWeb() {
        NetworkErrorActivity activity = Robolectric.buildActivity(NetworkErrorActivity.class).setup().get();
        // onKeyDown returns true, meaning the back key was consumed, and the activity stays open.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());

        click(activity, R.id.btn_submit);
        assertEquals(XingYueWebActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void webUrlBroadcastOpensWebScreen() throws Exception {
        // The login screen lies paused under the registration screen, as on the back stack.
        Robolectric.buildActivity(LoginActivity.class).setup().pause();
        // A second screen is created on top of the first, and the broadcast must still yield a
        // single web screen, as the assertNull below checks.
        Robolectric.buildActivity(RegistProtocolActivity.class).setup();
        Intent broadcast = new Intent("com.qny.broadcasttest.weburl").putExtra("url", "https://merapp.service.example/app/news");
        RuntimeEnvironment.getApplication().sendBroadcast(broadcast);

        // awaitStarted waits until the broadcast has been delivered and has led to an activity
        // start.
        Intent web = awaitStarted();
        assertEquals(XingYueWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://merapp.service.example/app/news", web.getStringExtra("url"));
        assertNull("a second web screen", started());

        // Another app on the phone, without the app's signature permission, is not heard.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        // Installing the package lets createPackageContext build a context that sends as
        // com.example.other.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        RuntimeEnvironment.getApplication().createPackageContext(other.packageName, 0).sendBroadcast(broadcast);
        // Idling the main looper delivers anything pending, so the null from started() means
        // nothing reacted.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(started());
    }
}
