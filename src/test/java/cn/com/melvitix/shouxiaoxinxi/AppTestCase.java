/*
 * Base class for tests that need a fake back end. Before each test it starts a MockWebServer that
 * plays both proxy and server: it answers each CONNECT, upgrades the socket to TLS and serves
 * queued replies in order. The certificate it presents is trusted through a trust store file named
 * in the javax.net.ssl properties. The https proxy properties send the app's traffic to that
 * server, and the shared Constant and AppManager state is cleared. Helpers queue replies, take
 * recorded requests past the tunnel lines, pump the main looper and read dialogs, started
 * activities and views.
 */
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app under Robolectric with a test's own back end: a MockWebServer that the app's
 * requests for BuildConfig.BASE_HTTP_URL reach through the JVM's proxy settings, in a tunnel
 * and over TLS with a certificate for api.example that the JVM is set to trust.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Static, so the certificate and trust store are built by the first test only. Every later
     * test reuses them, keeping the trust store properties matched to the certificate the server
     * presents.
     */
    private static HandshakeCertificates backendCertificates;
    /**
     * JUnit makes a new instance for each test method, so every test gets a fresh server and
     * queued replies never carry over.
     */
    protected MockWebServer server = new MockWebServer();

    @Before
    public void startBackend() throws Exception {
        if (backendCertificates == null) {
            // The name matches the host the app tunnels to, api.example, so hostname verification
            // passes.
            HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("api.example").build();
            backendCertificates = new HandshakeCertificates.Builder().heldCertificate(certificate).build();
            // Loading with a null stream makes an empty PKCS12 store, which then holds this
            // certificate as its only trusted entry.
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, null);
            trusted.setCertificateEntry("api.example", certificate.certificate());
            // Written to a temp file because the trustStore property takes a path; the file is
            // deleted when the JVM exits.
            File file = File.createTempFile("trusted", ".p12");
            file.deleteOnExit();
            try (OutputStream out = new FileOutputStream(file)) {
                // This password must match trustStorePassword set just below.
                trusted.store(out, "changeit".toCharArray());
            }
            // The store holds only this certificate, so clients using the default trust accept
            // this server's certificate.
            System.setProperty("javax.net.ssl.trustStore", file.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        }
        // The true argument makes the server a tunnel proxy: each connection starts with a plain
        // CONNECT and continues over TLS.
        server.useHttps(backendCertificates.sslSocketFactory(), true);
        server.setDispatcher(new QueueDispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // CONNECT gets an empty 200 reply and leaves the queue untouched, so every queued
                // reply goes to a real app request.
                return "CONNECT".equals(request.getMethod()) ? new MockResponse() : super.dispatch(request);
            }

            @Override
            public MockResponse peek() {
                // Each connection opens with a CONNECT, after which TLS begins.
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        // Started before the proxy properties are set, because the host and port are known only
        // once it listens.
        server.start();
        // Points the JVM's default https proxy at the server, which is how the app's client
        // reaches it.
        System.setProperty("https.proxyHost", server.getHostName());
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
        // Static state survives between tests, so cookies, the logged-in user and the activity
        // stack start empty each time.
        Constant.cookieList.clear();
        Constant.cookieStore.clear();
        Constant.mUser = new User();
        AppManager.getActivityStack().clear();
    }

    @After
    public void stopBackend() throws Exception {
        // Pooled connections still lead to this server's port; evicting them stops the next test
        // from reusing a tunnel that is about to close.
        HttpUtils.getClient().connectionPool().evictAll();
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        server.shutdown();
    }

    protected void reply(String json) {
        // Queues one 200 reply with this body; replies are served in queue order, one per app
        // request.
        server.enqueue(new MockResponse().setBody(json));
    }

    /** The next request that reached the back end through the tunnel that the app opened to api.example. */
    protected RecordedRequest request() throws InterruptedException {
        RecordedRequest request;
        // The server records each tunnel's CONNECT too, so a call on a fresh connection records a
        // CONNECT line and then the real request, and the loop skips to the second. The assertion
        // fails if five seconds pass with nothing recorded.
        do {
            request = server.takeRequest(5, TimeUnit.SECONDS);
            assertTrue("no request reached the back end", request != null);
        } while ("CONNECT api.example:443 HTTP/1.1".equals(request.getRequestLine()));
        return request;
    }

    /** Runs the main looper until the condition holds, as the app's replies arrive on it. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is ten seconds, but the condition is tested before the deadline, so a
        // condition that already holds returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs the tasks posted to the main looper, where observeOn(mainThread) delivers
            // replies; the short sleep lets io threads progress in between.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails instead of looping forever when the expected callback never comes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    protected static Intent started() {
        // Each call pops one recorded startActivity intent and returns null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static Intent awaitStarted() throws InterruptedException {
        // A one-element array, because the lambda can only capture effectively final locals.
        final Intent[] intent = new Intent[1];
        await(() -> (intent[0] = started()) != null);
        return intent[0];
    }

    /** The text of the latest dialog: baseToast's message or showDialog's "请等待". */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown; the latest dialog must contain a tv_pdmsg
        // view.
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.tv_pdmsg)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        // performClick runs the view's click listener synchronously on the test thread.
        activity.findViewById(id).performClick();
    }
}
