/*
 * Dialog with a title, a message and one button, built through the nested Builder. The setters
 * store text and a listener, and create inflates the dialog_my layout, fills its views and wires
 * the button. create does not show the dialog; the caller must call show.
 */
package cn.com.melvitix.shouxiaoxinxi.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.melvitix.shouxiaoxinxi.R;

/**
 * 标题、内容和一个按钮的对话框
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context) {
        // Only this constructor exists, so every instance gets the Dialog2 style.
        super(context, R.style.Dialog2);
    }

    /**
     * Each setter returns the builder so calls chain. A field left unset reaches create as null,
     * and the matching TextView then shows no text.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveText, DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public MyDialog create() {
            final MyDialog dialog = new MyDialog(context);
            // The layout must be set before the findViewById lookups below, which would otherwise
            // find nothing.
            dialog.setContentView(R.layout.dialog_my);
            ((TextView) dialog.findViewById(R.id.tv_dialog_title)).setText(title);
            ((TextView) dialog.findViewById(R.id.tv_dialog_message)).setText(message);
            Button btn_positive = (Button) dialog.findViewById(R.id.btn_dialog_positive);
            btn_positive.setText(positiveText);
            // Clicking does not dismiss the dialog by itself; closing it is left to the listener.
            btn_positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener the button does nothing. Otherwise the listener receives
                    // this dialog and BUTTON_POSITIVE, as an AlertDialog listener would.
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
            return dialog;
        }
    }
}
