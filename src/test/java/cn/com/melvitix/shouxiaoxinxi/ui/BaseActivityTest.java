/*
 * Tests behavior BaseActivity gives every screen. The root warning appears during setup when
 * isRoot is true, and its button closes the dialog and kills the process. Also covered are the
 * waiting dialog, baseToast's message dialog with and without an activity to finish, and
 * showToast. Finally, initTitleBar is tested with a plain back button and with a TitleHandle that
 * receives title-button and back clicks instead of finishing.
 */
package cn.com.melvitix.shouxiaoxinxi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Process;
import android.widget.TextView;

import cn.com.melvitix.shouxiaoxinxi.AppTestCase;
import cn.com.melvitix.shouxiaoxinxi.R;
import cn.com.melvitix.shouxiaoxinxi.myinterface.TitleHandle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class BaseActivityTest extends AppTestCase {

    /** A screen on a phone where /system/bin/su or /system/xbin/su exists. */
    public static class RootedScreen extends RegistProtocolActivity {
        /**
         * Overriding isRoot forces the rooted path, whatever files exist on the host.
         */
        @Override
        public boolean isRoot() {
            return true;
        }
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void rootWarningEndsTheProcess() {
        // A normal screen shows no dialog on setup here, so the dialog found next can only come
        // from the rooted screen.
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());

        Robolectric.buildActivity(RootedScreen.class).setup();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals("安全警告!", text(warning, R.id.tv_dialog_title));
        assertEquals("确定", text(warning, R.id.btn_dialog_positive));
        // The button both dismisses the warning and kills the process; ShadowProcess records the
        // kill instead of performing it.
        warning.findViewById(R.id.btn_dialog_positive).performClick();
        assertFalse(warning.isShowing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void dialogsAndToasts() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.showDialog();
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertEquals("请等待", dialogText());
        // The waiting dialog object stays reachable after cancleDialog, so its isShowing state can
        // be checked.
        activity.cancleDialog();
        assertFalse(waiting.isShowing());

        // With no activity argument, the dialog's button only dismisses it.
        activity.baseToast("已提交");
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals("已提交", dialogText());
        assertEquals("确定", text(tips, R.id.btn_cancle));
        tips.findViewById(R.id.btn_cancle).performClick();
        assertFalse(tips.isShowing());
        assertFalse(activity.isFinishing());

        // Given an activity, the button also finishes that activity.
        activity.baseToast("已过期", activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancle).performClick();
        assertTrue(activity.isFinishing());

        // showToast uses a real Toast, unlike baseToast, which shows a dialog.
        activity.showToast("请稍后");
        assertEquals("请稍后", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void titleBarInBothForms() {
        RegistProtocolActivity plain = Robolectric.buildActivity(RegistProtocolActivity.class).setup().get();
        assertEquals("用户注册协议", ((TextView) plain.findViewById(R.id.tv_head_title)).getText().toString());
        // In the plain form, the back button finishes the screen.
        click(plain, R.id.ll_head_back);
        assertTrue(plain.isFinishing());

        final StringBuilder calls = new StringBuilder();
        RegistProtocolActivity handled = Robolectric.buildActivity(RegistProtocolActivity.class).setup().get();
        // In this form, the handle text appears and clicks go to the TitleHandle.
        handled.initTitleBar("编辑", "保存", new TitleHandle() {
            @Override
            public void handleTitle() {
                calls.append("title;");
            }

            @Override
            public void handlefinish() {
                calls.append("finish;");
            }
        });
        assertEquals("编辑", ((TextView) handled.findViewById(R.id.tv_head_title)).getText().toString());
        assertEquals("保存", ((TextView) handled.findViewById(R.id.tv_head_handle)).getText().toString());
        click(handled, R.id.tv_head_handle);
        click(handled, R.id.ll_head_back);
        // The log shows the handle click first and then the back click, each reaching its own
        // TitleHandle method.
        assertEquals("title;finish;", calls.toString());
        // handlefinish takes the place of finishing, so the screen stays open.
        assertFalse(handled.isFinishing());
    }
}
