/*
 * Drives the login screen under Robolectric: each test builds a fresh LoginActivity, types into
 * the phone and password fields, clicks, and then checks the started intent, the dialog text, the
 * recorded HTTP request or the shared static Constant.mUser. A canned server body is queued with
 * reply before the click, and tests that depend on the network result wait with awaitStarted or
 * await rather than reading started() at once.
 */
package cn.com.melvitix.shouxiaoxinxi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.com.melvitix.shouxiaoxinxi.AppTestCase;
import cn.com.melvitix.shouxiaoxinxi.BuildConfig;
import cn.com.melvitix.shouxiaoxinxi.R;
import cn.com.melvitix.shouxiaoxinxi.utils.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends AppTestCase {

    /**
     * setup() takes the activity through create, start and resume, so its views exist and accept
     * typing and clicks when a test begins.
     */
    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void loginKeepsUserAndOpensWebScreen() throws Exception {
        // On success, data.code is the value the test later expects to find in Constant.mUser.
        reply("{\"result\":true,\"message\":\"OK\",\"data\":{\"code\":\"C000001\"}}");
        LoginActivity activity = open();
        type(activity, R.id.edt_phone, "13800000000");
        type(activity, R.id.edt_password, "abc123");
        click(activity, R.id.btn_login);

        Intent web = awaitStarted();
        assertEquals(XingYueWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(BuildConfig.BASE_WEB_URL, web.getStringExtra("url"));
        assertEquals("C000001", Constant.mUser.getCode());
        String line = request().getRequestLine();
        // The login goes out as a GET with phone and password in the query string, so the request
        // line alone is enough to check both.
        assertTrue(line, line.startsWith("GET /api/app/v1/loginSubmit?"));
        assertTrue(line, line.contains("phone=13800000000") && line.contains("password=abc123"));
    }

    @Test
    public void refusalShowsServerMessage() throws Exception {
        reply("{\"result\":false,\"message\":\"手机号或密码错误\"}");
        LoginActivity activity = open();
        type(activity, R.id.edt_phone, "13800000000");
        type(activity, R.id.edt_password, "wrong");
        click(activity, R.id.btn_login);

        // The refusal is handled asynchronously, so the test polls until the dialog shows the
        // server's own message and only then checks that no screen was started.
        await(() -> "手机号或密码错误".equals(dialogText()));
        assertEquals(null, started());
    }

    @Test
    public void fieldsAreCheckedBeforeAnyRequest() {
        // Checks run in a fixed order: empty phone, then a malformed phone (a number beginning 12
        // is refused, as UtilsTest also shows), then an empty password. No reply is queued and the
        // request count stays at 0, so every refusal happens before any network call.
        LoginActivity activity = open();
        click(activity, R.id.btn_login);
        assertEquals("请输入手机号", dialogText());
        type(activity, R.id.edt_phone, "12345678901");
        click(activity, R.id.btn_login);
        assertEquals("请输入正确的手机号", dialogText());
        type(activity, R.id.edt_phone, "13800000000");
        click(activity, R.id.btn_login);
        assertEquals("请输入登录密码", dialogText());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void linksOpenRegistrationAndRecovery() {
        LoginActivity activity = open();
        click(activity, R.id.tv_register);
        // started() is read straight after the click, without waiting, so these links open their
        // screens synchronously; both open RegisterPhoneActivity and differ only in their extras.
        Intent register = started();
        assertEquals(RegisterPhoneActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("注册", register.getStringExtra("title"));

        type(activity, R.id.edt_phone, "13800000000");
        click(activity, R.id.tv_forget);
        Intent recover = started();
        assertEquals(RegisterPhoneActivity.class.getName(), recover.getComponent().getClassName());
        assertEquals("找回密码", recover.getStringExtra("title"));
        assertEquals("13800000000", recover.getStringExtra("phone"));
    }
}
