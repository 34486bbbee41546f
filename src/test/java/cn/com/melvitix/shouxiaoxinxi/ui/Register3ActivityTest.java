/*
 * Tests the password step that follows phone verification. open builds Register3Activity with the
 * phone and SMS code extras, and the optional title extra chooses between registration and
 * password recovery, which changes both the button text and the endpoint that is called. submit
 * fills both password fields and presses the button. Local validation failures appear as toasts,
 * while server refusals appear as dialogs.
 */
package cn.com.melvitix.shouxiaoxinxi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import cn.com.melvitix.shouxiaoxinxi.AppTestCase;
import cn.com.melvitix.shouxiaoxinxi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class Register3ActivityTest extends AppTestCase {

    private Register3Activity open(String title) {
        Intent intent = new Intent().putExtra("phone", "13800000000").putExtra("smscode", "123456");
        // A null title leaves the extra out entirely, and the activity then behaves as
        // registration, with a button that reads 注册.
        if (title != null) {
            intent.putExtra("title", title);
        }
        return Robolectric.buildActivity(Register3Activity.class, intent).setup().get();
    }

    private void submit(Register3Activity activity, String password, String confirm) {
        type(activity, R.id.edt_paypwd, password);
        type(activity, R.id.edt_confirm, confirm);
        click(activity, R.id.btn_register);
    }

    @Test
    public void registrationSendsTrimmedFieldsAndOpensLogin() throws Exception {
        reply("{\"result\":true,\"message\":\"OK\"}");
        Register3Activity activity = open(null);
        assertEquals("注册", ((Button) activity.findViewById(R.id.btn_register)).getText().toString());
        // The two fields differ only in their surrounding spaces. The request line shows
        // password=abc123 followed directly by &, so both values were trimmed before they were
        // compared and sent.
        submit(activity, " abc123 ", "abc123 ");

        assertEquals(LoginActivity.class.getName(), awaitStarted().getComponent().getClassName());
        String line = request().getRequestLine();
        assertTrue(line, line.startsWith("POST /api/app/v1/registerSubmit?"));
        assertTrue(line, line.contains("password=abc123&") && line.contains("confirmPassword=abc123")
                && line.contains("phone=13800000000") && line.contains("messageCode=123456"));
    }

    @Test
    public void recoveryUsesUpdatePasswordAndShowsRefusal() throws Exception {
        // Two replies are queued in order: the refusal answers the first submit, and the success
        // answers the retry.
        reply("{\"result\":false,\"message\":\"短信验证码错误\"}");
        reply("{\"result\":true,\"message\":\"OK\"}");
        Register3Activity activity = open("找回密码");
        assertEquals("找回密码", ((Button) activity.findViewById(R.id.btn_register)).getText().toString());
        submit(activity, "abc123", "abc123");
        await(() -> "短信验证码错误".equals(dialogText()));
        assertNull(started());

        // The fields still hold abc123, so a bare click resubmits the form and this time gets the
        // success reply.
        click(activity, R.id.btn_register);
        assertEquals(LoginActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertTrue(request().getRequestLine().startsWith("POST /api/app/v1/updatePasswordSubmit?"));
    }

    @Test
    public void passwordsAreChecked() {
        Register3Activity activity = open(null);
        // Three spaces count as an empty password, so trimming happens before the empty check.
        submit(activity, "   ", "abc123");
        assertEquals("请设置登录密码", ShadowToast.getTextOfLatestToast());
        submit(activity, "abc123", "abc124");
        assertEquals("登录密码不一致", ShadowToast.getTextOfLatestToast());
        // The two clear icons empty both fields, after which the empty-password toast appears
        // again; all three refusals stay local and send no request.
        click(activity, R.id.iv_clean_pwd);
        click(activity, R.id.iv_clean_repwd);
        click(activity, R.id.btn_register);
        assertEquals("请设置登录密码", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());
    }
}
