/*
 * Tests custom view pieces inside real screens. The first is ClearEditText on the login phone
 * field, whose right-hand clear icon shows only while the field has both focus and text, and whose
 * hits depend on the touch's x position. The second is the DialogUtils.Builder chain, which sets
 * texts, gravity, spans, visibility, click handlers, width and images on views of a dialog layout.
 * Each test builds its own LoginActivity. The image test serves a PNG from the project's resources
 * through the test server and waits for Glide to fill the ImageView.
 */
package cn.com.melvitix.shouxiaoxinxi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.melvitix.shouxiaoxinxi.AppTestCase;
import cn.com.melvitix.shouxiaoxinxi.R;
import cn.com.melvitix.shouxiaoxinxi.ui.LoginActivity;

import java.nio.file.Files;
import java.nio.file.Paths;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ViewPartsTest extends AppTestCase {

    private LoginActivity activity() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Builds a single-pointer event at x with a fixed y of 5 and dispatches it; the return value
     * says whether the view handled it.
     */
    private static boolean touch(View view, float x, int action) {
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 5, 0));
    }

    @Test
    public void clearIconFollowsFocusAndTextAndClears() {
        LoginActivity activity = activity();
        ClearEditText phone = (ClearEditText) activity.findViewById(R.id.edt_phone);
        final StringBuilder seen = new StringBuilder();
        // The test sets its own recording listeners, and the field still calls them alongside its
        // own handling of focus, touch and keyboard hiding.
        phone.setOnFocusChangeListener((v, hasFocus) -> seen.append("focus:").append(hasFocus).append(';'));
        phone.setOnTouchListener((v, event) -> seen.append("touch;").length() > 0);
        phone.setOnKeyBoardHideListener((keyCode, event) -> seen.append("hide;"));

        // Index 2 of getCompoundDrawables is the right-hand drawable. Focus alone shows no icon,
        // and focus with the text 138 shows it. Moving focus to the password field hides it, and
        // regaining focus shows it again.
        phone.requestFocus();
        assertNull(phone.getCompoundDrawables()[2]);
        phone.setText("138");
        assertNotNull(phone.getCompoundDrawables()[2]);
        activity.findViewById(R.id.edt_password).requestFocus();
        assertNull(phone.getCompoundDrawables()[2]);
        phone.requestFocus();
        assertNotNull(phone.getCompoundDrawables()[2]);

        // The field is laid out 400 pixels wide so that x decides the hit: x = 10 lands on the
        // text, and x = 399 lands on the clear icon at the right edge.
        phone.layout(0, 0, 400, 60);
        assertTrue(touch(phone, 10, MotionEvent.ACTION_UP));
        assertEquals("138", phone.getText().toString());
        phone.setError("手机号有误");
        // Only ACTION_UP on the icon clears the field; ACTION_DOWN at the same spot leaves 138 in
        // place.
        assertTrue(touch(phone, 399, MotionEvent.ACTION_DOWN));
        assertEquals("138", phone.getText().toString());
        // Clearing empties the text and removes the error. With the text now empty, the icon is
        // removed too.
        assertTrue(touch(phone, 399, MotionEvent.ACTION_UP));
        assertEquals("", phone.getText().toString());
        assertNull(phone.getError());
        assertNull(phone.getCompoundDrawables()[2]);

        // The back key before the IME is reported to the hide listener but not consumed, so the
        // method returns false.
        assertFalse(phone.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        // Three touches were dispatched, yet the test's touch listener ran only once, so the field
        // does not pass every touch on to it.
        assertEquals("focus:true;focus:false;focus:true;touch;hide;", seen.toString());
    }

    @Test
    public void dialogBuilderTextsSpansAndVisibility() {
        // This ClickableSpan does nothing; only its position and colour are checked.
        ClickableSpan link = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }
        };
        // Spans take start and end offsets: red over characters 2 to 4 of the title, and a blue
        // clickable span over characters 3 to 7 of the message.
        DialogUtils dialog = new DialogUtils.Builder(activity()).setLayoutId(R.layout.dialog_my)
                .setText(R.id.tv_dialog_title, "温馨提示")
                .setTextGravity(R.id.tv_dialog_title, Gravity.LEFT)
                .setText(R.id.tv_dialog_message, "请阅读用户协议")
                .setGravity(R.id.tv_dialog_message, Gravity.RIGHT)
                .setSomeTextColor(R.id.tv_dialog_title, 2, 4, Color.RED)
                .setSomeTextClick(R.id.tv_dialog_message, 3, 7, Color.BLUE, link)
                .setIsVisibility(R.id.btn_dialog_positive, View.GONE)
                .create();

        TextView title = (TextView) dialog.getView(R.id.tv_dialog_title);
        TextView message = (TextView) dialog.getView(R.id.tv_dialog_message);
        assertEquals("温馨提示", title.getText().toString());
        // Masking with HORIZONTAL_GRAVITY_MASK isolates the horizontal part, since the stored
        // gravity can also carry vertical bits.
        assertEquals(Gravity.LEFT, title.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(Gravity.RIGHT, message.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        Spanned titleText = (Spanned) title.getText();
        ForegroundColorSpan red = titleText.getSpans(0, 4, ForegroundColorSpan.class)[0];
        assertEquals(Color.RED, red.getForegroundColor());
        assertEquals(2, titleText.getSpanStart(red));
        Spanned messageText = (Spanned) message.getText();
        assertEquals(3, messageText.getSpanStart(messageText.getSpans(0, 7, ClickableSpan.class)[0]));
        // The clickable range also gets a ForegroundColorSpan in the given colour. The message
        // uses LinkMovementMethod so that taps reach the span.
        assertEquals(Color.BLUE, messageText.getSpans(0, 7, ForegroundColorSpan.class)[0].getForegroundColor());
        assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);
        assertEquals(View.GONE, dialog.getView(R.id.btn_dialog_positive).getVisibility());
    }

    @Test
    public void dialogBuilderListenersAndWidth() {
        LoginActivity activity = activity();
        final StringBuilder seen = new StringBuilder();
        DialogUtils dialog = new DialogUtils.Builder(activity).setLayoutId(R.layout.dialog_my)
                .setText(R.id.tv_dialog_message, "13800000000")
                .setOnClickListener(R.id.tv_dialog_title, v -> seen.append("click;"))
                .setOnGetViewText(R.id.tv_dialog_message, R.id.tv_dialog_message, text -> seen.append(text).append(';'))
                .setOnClickDismissListener(R.id.btn_dialog_positive, (v, d) -> {
                    seen.append("dismiss;");
                    d.dismiss();
                })
                .setMatchAndWrap(true)
                .setCancelable(false)
                .create();
        dialog.show();

        dialog.getView(R.id.tv_dialog_title).performClick();
        dialog.getView(R.id.tv_dialog_message).performClick();
        dialog.getView(R.id.btn_dialog_positive).performClick();
        assertEquals("click;13800000000;dismiss;", seen.toString());
        assertFalse(dialog.isShowing());
        // setMatchAndWrap(true) makes the window 80 percent of the display width, cast to int; for
        // example, a 320-pixel display gives 256.
        int displayWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        assertEquals((int) (displayWidth * 0.8), dialog.getWindow().getAttributes().width);
    }

    @Test
    public void dialogBuilderLoadsImagesThroughGlide() throws Exception {
        // The path is relative to the working directory the tests run in.
        Buffer png = new Buffer().write(Files.readAllBytes(Paths.get("src/main/res/drawable/cbselect.png")));
        server.enqueue(new MockResponse().setBody(png).addHeader("Content-Type", "image/png"));
        LoginActivity activity = activity();
        DialogUtils.Builder builder = new DialogUtils.Builder(activity).setLayoutId(android.R.layout.activity_list_item);
        ImageView icon = (ImageView) builder.create().getView(android.R.id.icon);
        // A real 20x20 size gives Glide target dimensions to load into.
        icon.layout(0, 0, 20, 20);

        // A resource id is loaded first and then a URL. Clearing the drawable between the two
        // makes the second await depend on the URL load alone.
        builder.setBitmap(android.R.id.icon, R.drawable.svg_delete);
        await(() -> icon.getDrawable() != null);
        icon.setImageDrawable(null);
        builder.setBitmap(android.R.id.icon, "https://api.example/logo.png");
        await(() -> icon.getDrawable() != null);
        assertEquals("GET /logo.png HTTP/1.1", request().getRequestLine());
    }
}
