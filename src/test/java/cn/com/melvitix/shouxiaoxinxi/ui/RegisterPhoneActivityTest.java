/*
 * Exercises the phone-verification screen that registration and password recovery share, told
 * apart by the title extra. One path sends an SMS code and runs a countdown from 60 on the
 * get-code label, driven by the main looper's clock. The other path enables the next-step button
 * only for a valid phone, a six-digit code and, for registration only, a ticked agreement box. It
 * then forwards the phone, the code and any title to Register3Activity. Validation messages appear
 * in a dialog that is read through dialogText.
 */
package cn.com.melvitix.shouxiaoxinxi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.melvitix.shouxiaoxinxi.AppTestCase;
import cn.com.melvitix.shouxiaoxinxi.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegisterPhoneActivityTest extends AppTestCase {

    private RegisterPhoneActivity open(String title) {
        Intent intent = new Intent().putExtra("title", title);
        return Robolectric.buildActivity(RegisterPhoneActivity.class, intent).setup().get();
    }

    /**
     * Returns the current text of any TextView on the screen as a String.
     */
    private static String text(RegisterPhoneActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void smsCodeIsSentThenCountsDown() throws Exception {
        reply("{\"result\":true,\"message\":\"OK\"}");
        RegisterPhoneActivity activity = open("注册");
        type(activity, R.id.edt_cardno, "13800000000");
        click(activity, R.id.tv_getcode);

        // Polls until the label shows a seconds count; the request line is read only after that.
        await(() -> text(activity, R.id.tv_getcode).endsWith("s"));
        String line = request().getRequestLine();
        assertTrue(line, line.startsWith("POST /api/common/v1/sendHtmlSms?"));
        assertTrue(line, line.contains("mobile=13800000000") && line.contains("resouce=1"));
        // Advancing the main looper by one second fires one tick, so 60 becomes 59s, and the label
        // cannot be clicked while it counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", text(activity, R.id.tv_getcode));
        assertFalse(activity.findViewById(R.id.tv_getcode).isClickable());
        // Sixty more seconds run the count past zero. The label then resets to 重新获取 and can be
        // clicked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", text(activity, R.id.tv_getcode));
        assertTrue(activity.findViewById(R.id.tv_getcode).isClickable());
    }

    @Test
    public void smsPhoneChecksAndRefusal() throws Exception {
        RegisterPhoneActivity activity = open("注册");
        // With no phone, or with a malformed one, the click is refused before any request is made,
        // as the zero request count confirms.
        click(activity, R.id.tv_getcode);
        assertEquals("请输入手机号", dialogText());
        type(activity, R.id.edt_cardno, "12345678901");
        click(activity, R.id.tv_getcode);
        assertEquals("请输入正确的手机号", dialogText());
        assertEquals(0, server.getRequestCount());

        // The server's refusal shows in the dialog, yet the label still shows a countdown, so the
        // countdown starts whether or not the reply is a success.
        reply("{\"result\":false,\"message\":\"验证码发送过于频繁\"}");
        type(activity, R.id.edt_cardno, "13800000000");
        click(activity, R.id.tv_getcode);
        await(() -> "验证码发送过于频繁".equals(dialogText()));
        assertTrue(text(activity, R.id.tv_getcode).endsWith("s"));
    }

    @Test
    public void buttonTickAndClearIcons() {
        RegisterPhoneActivity activity = open("注册");
        View button = activity.findViewById(R.id.btn_register);
        ImageView check = (ImageView) activity.findViewById(R.id.img_check);
        // With a valid phone but only five code digits, ticking the agreement does not enable the
        // button.
        type(activity, R.id.edt_cardno, "13800000000");
        type(activity, R.id.edt_dtpwd, "12345");
        click(activity, R.id.img_check);
        assertFalse(button.isEnabled());
        // getCreatedFromResId shows which drawable the check image holds: cbselect when ticked and
        // check_nol when not.
        assertEquals(R.drawable.cbselect, shadowOf(check.getDrawable()).getCreatedFromResId());
        // The sixth digit meets every condition and enables the button while the box is ticked.
        // Unticking the box disables it again.
        type(activity, R.id.edt_dtpwd, "123456");
        assertTrue(button.isEnabled());
        click(activity, R.id.img_check);
        assertFalse(button.isEnabled());
        assertEquals(R.drawable.check_nol, shadowOf(check.getDrawable()).getCreatedFromResId());

        // Both fields hold text, so both clear icons are VISIBLE. Clearing a field empties it and
        // sets its icon to GONE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_clean_phone).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_clean_vif).getVisibility());
        click(activity, R.id.iv_clean_vif);
        assertEquals("", text(activity, R.id.edt_dtpwd));
        assertEquals(View.GONE, activity.findViewById(R.id.iv_clean_vif).getVisibility());
        click(activity, R.id.iv_clean_phone);
        assertEquals("", text(activity, R.id.edt_cardno));
        assertEquals(View.GONE, activity.findViewById(R.id.iv_clean_phone).getVisibility());
    }

    @Test
    public void recoveryNeedsNoAgreement() {
        // In recovery mode the agreement row is GONE and not required, so the phone and code alone
        // enable the button.
        RegisterPhoneActivity activity = open("找回密码");
        assertEquals(View.GONE, activity.findViewById(R.id.protocol_ll).getVisibility());
        type(activity, R.id.edt_cardno, "13800000000");
        type(activity, R.id.edt_dtpwd, "123456");
        assertTrue(activity.findViewById(R.id.btn_register).isEnabled());
        click(activity, R.id.btn_register);

        Intent next = started();
        assertEquals(Register3Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000000", next.getStringExtra("phone"));
        assertEquals("123456", next.getStringExtra("smscode"));
        assertEquals("找回密码", next.getStringExtra("title"));
    }

    @Test
    public void nextStepOpensPasswordScreen() {
        RegisterPhoneActivity activity = open("注册");
        type(activity, R.id.edt_cardno, "13800000000");
        type(activity, R.id.edt_dtpwd, "123456");
        click(activity, R.id.img_check);
        click(activity, R.id.btn_register);

        Intent next = started();
        assertEquals(Register3Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000000", next.getStringExtra("phone"));
        assertEquals("123456", next.getStringExtra("smscode"));
        // Registration was opened with the title 注册 but forwards no title. Register3Activity
        // therefore gets null, which it treats as registration.
        assertNull(next.getStringExtra("title"));
    }

    @Test
    public void nextStepChecks() {
        RegisterPhoneActivity activity = open("注册");
        View button = activity.findViewById(R.id.btn_register);
        type(activity, R.id.edt_cardno, "12345678901");
        type(activity, R.id.edt_dtpwd, "123456");
        // Calling onClick directly bypasses the button's enabled state, so the activity's own
        // checks are reached even while the inputs keep the button disabled.
        activity.onClick(button);
        assertEquals("请输入正确的手机号", dialogText());
        type(activity, R.id.edt_cardno, "13800000000");
        type(activity, R.id.edt_dtpwd, "12345");
        // The checks come in order: phone format, then a six-digit code, then the agreement tick.
        // No screen is started by any of them.
        activity.onClick(button);
        assertEquals("请输入6位短信验证码", dialogText());
        type(activity, R.id.edt_dtpwd, "123456");
        activity.onClick(button);
        assertEquals("请阅读并同意星月之家平台用户注册协议", dialogText());
        assertNull(started());
    }

    @Test
    public void agreementOpensProtocolScreen() {
        // The agreement link's intent is fed into a new RegistProtocolActivity to check the text
        // it shows.
        click(open("注册"), R.id.tv_protocol);
        Intent intent = started();
        assertEquals(RegistProtocolActivity.class.getName(), intent.getComponent().getClassName());

        RegistProtocolActivity protocol = Robolectric.buildActivity(RegistProtocolActivity.class, intent).setup().get();
        String text = ((TextView) protocol.findViewById(R.id.tv_protocol_content)).getText().toString();
        assertTrue(text.startsWith("星月之家平台用户注册协议"));
    }
}
