/*
 * Tests how ResponseCallBack handles an HttpResult. A reply with message OK counts as success even
 * though result is absent and so false; its payload goes to responseSuccese, taken from data, list
 * or the JSON inside _encstr_. A session message broadcasts a login or offline action and starts
 * LoginActivity. Any other message shows through baseToast, and nothing else happens.
 */
package cn.com.melvitix.shouxiaoxinxi.httputils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.com.melvitix.shouxiaoxinxi.AppTestCase;
import cn.com.melvitix.shouxiaoxinxi.jsonbean.HttpResult;
import cn.com.melvitix.shouxiaoxinxi.jsonbean.User;
import cn.com.melvitix.shouxiaoxinxi.ui.LoginActivity;
import cn.com.melvitix.shouxiaoxinxi.ui.RegisterPhoneActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ResponseCallBackTest extends AppTestCase {
    /**
     * Set by the callback below; null means responseSuccese never ran.
     */
    private Object success;

    /**
     * Activities are passed as the BaseView, so the callback's dialogs and screen starts act on a
     * real activity.
     */
    private ResponseCallBack<User> callBack(BaseView view) {
        return new ResponseCallBack<User>(view) {
            @Override
            public void responseSuccese(User user) {
                success = user;
            }
        };
    }

    private static HttpResult<User> result(String json) {
        // The TypeToken keeps the generic type, so data and list both parse as User.
        return new Gson().fromJson(json, new TypeToken<HttpResult<User>>() {
        }.getType());
    }

    private String codeOf(String json) {
        // Cleared so a user left over from an earlier case cannot make a later case pass.
        success = null;
        // onNext is called directly on the test thread, so no request or reply is involved.
        callBack(Robolectric.buildActivity(LoginActivity.class).setup().get()).onNext(result(json));
        // Throws NullPointerException, failing the test, when nothing was delivered.
        return ((User) success).getCode();
    }

    @Test
    public void okHandsDataListOrDecodedEncstr() {
        assertEquals("C1", codeOf("{\"message\":\"OK\",\"data\":{\"code\":\"C1\"}}"));
        assertEquals("C2", codeOf("{\"message\":\"OK\",\"list\":{\"code\":\"C2\"}}"));
        // _encstr_ carries JSON text. Its data, list or List member becomes the user (C3, C4, C5),
        // and with none of them the whole object is used (C6).
        assertEquals("C3", codeOf("{\"message\":\"OK\",\"_encstr_\":\"{\\\"data\\\":{\\\"code\\\":\\\"C3\\\"}}\"}"));
        assertEquals("C4", codeOf("{\"message\":\"OK\",\"_encstr_\":\"{\\\"list\\\":{\\\"code\\\":\\\"C4\\\"}}\"}"));
        assertEquals("C5", codeOf("{\"message\":\"OK\",\"_encstr_\":\"{\\\"List\\\":{\\\"code\\\":\\\"C5\\\"}}\"}"));
        assertEquals("C6", codeOf("{\"message\":\"OK\",\"_encstr_\":\"{\\\"code\\\":\\\"C6\\\"}\"}"));
    }

    @Test
    public void sessionMessagesBroadcastAndReturnToLogin() throws Exception {
        RegisterPhoneActivity screen = Robolectric.buildActivity(RegisterPhoneActivity.class).setup().get();
        String[][] cases = {{"用户未登录", "com.qny.broadcasttest.login"},
                {"您的账号已在另一台设备登录", "com.qny.broadcasttest.login.offline"},
                {"您的登录已失效", "com.qny.broadcasttest.login.offline"}};
        for (String[] c : cases) {
            // Each case sends result false with the session message.
            callBack(screen).onNext(result("{\"result\":false,\"message\":\"" + c[0] + "\"}"));
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            // "用户未登录" maps to the login action, while the two messages about another device and
            // expiry map to login.offline.
            assertEquals(c[1], sent.get(sent.size() - 1).getAction());
            // awaitStarted pops one intent per case, so each message must start LoginActivity
            // again.
            assertEquals(LoginActivity.class.getName(), awaitStarted().getComponent().getClassName());
        }
        // None of the session replies reached responseSuccese.
        assertNull(success);
    }

    @Test
    public void otherMessagesShowInBaseToast() {
        callBack(Robolectric.buildActivity(LoginActivity.class).setup().get())
                .onNext(result("{\"result\":false,\"message\":\"余额不足\"}"));
        // baseToast's text is read from the tv_pdmsg view of its dialog.
        assertEquals("余额不足", dialogText());
        assertNull(success);
        // An ordinary failure starts no screen.
        assertNull(started());
    }
}
