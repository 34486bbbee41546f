/*
 * Robolectric test that resolves the launch intent from the merged manifest and starts whichever
 * activity it names through the full lifecycle. It then checks that the activity is LoginActivity
 * with its login button inflated and that MyApplication holds the running application as its
 * context.
 */
package cn.com.melvitix.shouxiaoxinxi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.com.melvitix.shouxiaoxinxi.application.MyApplication;
import cn.com.melvitix.shouxiaoxinxi.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its launcher does: the manifest's MAIN/LAUNCHER intent opens the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherIntentOpensLogin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is taken from the intent rather than named, so the test fails if the launcher
        // entry points at another screen.
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start, resume and visible, so onCreate's view wiring has run
        // before the checks.
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();

        assertTrue(activity instanceof LoginActivity);
        assertNotNull(activity.findViewById(R.id.btn_login));
        assertSame(app, MyApplication.getMyContext());
    }
}
