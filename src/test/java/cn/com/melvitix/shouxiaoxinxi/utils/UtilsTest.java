/*
 * Checks the utils helpers against the Android runtime that Robolectric provides. It covers
 * FormartUtils phone validation, SharedPreferencesUtils reads both at their defaults and after
 * writes, and two ViewUtils helpers. One helper reports an activity as launched only while it is
 * the app's sole activity, and the other ties an icon's visibility to a field's text.
 */
package cn.com.melvitix.shouxiaoxinxi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import cn.com.melvitix.shouxiaoxinxi.AppTestCase;
import cn.com.melvitix.shouxiaoxinxi.ui.LoginActivity;
import cn.com.melvitix.shouxiaoxinxi.ui.RegisterPhoneActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class UtilsTest extends AppTestCase {

    @Test
    public void mobileNumbers() {
        // Accepted numbers have 11 digits, start with 1 and have a second digit such as 3 or 9. A
        // second digit of 2, ten or twelve digits, a letter, or an empty string are all refused.
        assertTrue(FormartUtils.isMobileNO("13800000000"));
        assertTrue(FormartUtils.isMobileNO("19912345678"));
        assertFalse(FormartUtils.isMobileNO("12800000000"));
        assertFalse(FormartUtils.isMobileNO("1380000000"));
        assertFalse(FormartUtils.isMobileNO("138000000001"));
        assertFalse(FormartUtils.isMobileNO("1380000000a"));
        assertFalse(FormartUtils.isMobileNO(""));
    }

    @Test
    public void preferencesReadBackWritesAndDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        // Before any write, readBoolean defaults to false while readBooleanture defaults to true
        // for the same key. readString returns the default it is given, and the long and int reads
        // return 0.
        assertFalse(SharedPreferencesUtils.readBoolean(context, "b"));
        assertTrue(SharedPreferencesUtils.readBooleanture(context, "b"));
        assertEquals("none", SharedPreferencesUtils.readString(context, "s", "none"));
        assertEquals(0, SharedPreferencesUtils.readLong(context, "d"));
        assertEquals(0, SharedPreferencesUtils.readInt(context, "i"));

        // Writing false shows that readBooleanture returns the stored value rather than its
        // default. The long value 1234567890123 is beyond the int range, so reading it back intact
        // shows it is not truncated.
        SharedPreferencesUtils.writeBoolean(context, "b", false);
        SharedPreferencesUtils.writeString(context, "s", "星月");
        SharedPreferencesUtils.writeLong(context, "d", 1234567890123L);
        SharedPreferencesUtils.writeInt(context, "i", 42);
        assertFalse(SharedPreferencesUtils.readBooleanture(context, "b"));
        assertEquals("星月", SharedPreferencesUtils.readString(context, "s", "none"));
        assertEquals(1234567890123L, SharedPreferencesUtils.readLong(context, "d"));
        assertEquals(42, SharedPreferencesUtils.readInt(context, "i"));
    }

    @Test
    public void launchedOnlyWhenAloneOnTheAppStack() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(LoginActivity.class).setup();
        // While LoginActivity is the only activity created, it counts as launched, and
        // RegisterPhoneActivity, which was never created, does not. Once a second activity exists,
        // LoginActivity no longer counts as launched.
        assertTrue(ViewUtils.isLaunchedActivity(context, LoginActivity.class));
        assertFalse(ViewUtils.isLaunchedActivity(context, RegisterPhoneActivity.class));
        Robolectric.buildActivity(RegisterPhoneActivity.class).setup();
        assertFalse(ViewUtils.isLaunchedActivity(context, LoginActivity.class));
    }

    @Test
    public void focusVisibilityFollowsText() {
        Context context = RuntimeEnvironment.getApplication();
        EditText field = new EditText(context);
        View icon = new View(context);
        // Text makes the icon VISIBLE, and empty text makes it INVISIBLE rather than GONE. A
        // disabled field leaves the icon INVISIBLE even after text is set.
        ViewUtils.setFocusVisibility(field, icon);
        field.setText("1");
        assertEquals(View.VISIBLE, icon.getVisibility());
        field.setText("");
        assertEquals(View.INVISIBLE, icon.getVisibility());
        field.setEnabled(false);
        field.setText("1");
        assertEquals(View.INVISIBLE, icon.getVisibility());
    }
}
