/*
 * A Dialog built from a Builder that inflates a layout and configures its child views before the
 * dialog exists. Builder setters act directly on the inflated view, so setLayoutId must come
 * before any setter that looks up a child by id. Only dismiss listeners are held in a map, because
 * they need the dialog instance. create() passes the builder to init, which attaches those
 * listeners, installs the view as content, applies cancelability and an optional width of 80% of
 * the display, and makes the window background transparent.
 */
package cn.com.melvitix.shouxiaoxinxi.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.melvitix.shouxiaoxinxi.utils.GlideUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 对话框
 */

public class DialogUtils extends Dialog {
    /**
     * Kept so that getView can look up children of the same inflated view after construction.
     */
    private Builder builder;

    public DialogUtils(@NonNull Context context, Builder builder) {
        super(context);
        init(builder);
    }

    public DialogUtils(@NonNull Context context, int themeResId, Builder builder) {
        super(context, themeResId);
        init(builder);
    }

    public DialogUtils(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener, Builder builder) {
        super(context, cancelable, cancelListener);
        init(builder);
    }

    private void init(Builder builder) {
        this.builder = builder;
        // Runs once, during construction, so dismiss listeners added to the builder after create()
        // are not attached. Each handler receives this dialog and decides for itself whether to
        // dismiss it.
        for (final Map.Entry<Integer, OnClickDismissListener> entry : this.builder.dismissClick.entrySet()) {
            this.builder.view.findViewById(entry.getKey()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OnClickDismissListener listener = entry.getValue();
                    if (listener != null)
                        listener.onClickDismissListener(view, DialogUtils.this);
                }
            });
        }
        setContentView(builder.view);
        setCancelable(builder.cancelable);
        if (builder.isMatchAndWrap) {
            Window dialogWindow = getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The window manager comes from the builder's Activity, which is why Builder takes an
            // Activity rather than a plain Context.
            WindowManager m = builder.context.getWindowManager();
            Display d = m.getDefaultDisplay();
            //设置宽度
            lp.width = (int) (d.getWidth() * 0.8);
            //设置高度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
        Window window = getWindow();
        // The transparent background lets the layout's own background show in place of the default
        // dialog frame.
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Returns null when the id is not in the inflated layout.
     */
    public View getView(int id) {
        return builder.view.findViewById(id);
    }

    static public class Builder {
        /**
         * By default the dialog is cancelable and its width is left to the window's own sizing.
         */
        private boolean isMatchAndWrap = false;
        private boolean cancelable = true;
        private View view;
        private int dialogStyle;
        private OnGetViewText onGetViewText;
        private Map<Integer, OnClickDismissListener> dismissClick = new HashMap<>();
        private Activity context;

        public Builder(Activity context) {
            this.context = context;
        }

        public Builder setDialogStyle(int dialogStyle) {
            this.dialogStyle = dialogStyle;
            return this;
        }

        public Builder setLayoutId(int layoutId) {
            // Inflated with no parent, so the root's layout_ attributes are not applied. Every
            // later setter works on this view.
            view = LayoutInflater.from(context).inflate(layoutId, null);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setBitmap(int viewId, int res) {
            ImageView icon = (ImageView) view.findViewById(viewId);
            // The image is loaded through GlideUtils, with the builder's Activity as context, from
            // either a resource id here or a URL below.
            GlideUtils.getUtils().display(context,res,icon);
            return this;
        }

        public Builder setBitmap(int viewId, String url) {
            ImageView icon = (ImageView) view.findViewById(viewId);
            GlideUtils.getUtils().display(context,url,icon);
            return this;
        }

        public Builder setMatchAndWrap(boolean matchAndWrap) {
            isMatchAndWrap = matchAndWrap;
            return this;
        }

        public Builder setText(int viewId, String str) {
            TextView textView = (TextView) view.findViewById(viewId);
            textView.setText(str);
            // For an EditText, the cursor moves to the end of the new text. For example, "abc"
            // puts the selection at 3.
            if (textView instanceof EditText)
                ((EditText) textView).setSelection(textView.getText().toString().length());
            return this;
        }

        public Builder setTextGravity(int viewId, int gravity) {
            TextView textView = (TextView) view.findViewById(viewId);
            if (textView instanceof TextView)
                textView.setGravity(gravity);
            return this;
        }

        public Builder setIsVisibility(int viewId, int visibility) {
            view.findViewById(viewId).setVisibility(visibility);
            return this;
        }

        /**
         * Positions are character indices into the current text, with the end excluded. For
         * example, in "Agree to terms", 9 to 14 colours "terms". The text is rebuilt from a plain
         * string, so spans set earlier on the same view, including by setSomeTextClick, are
         * dropped.
         */
        public Builder setSomeTextColor(int viewId, int startPosition, int endPosition, int color) {
            View textView = view.findViewById(viewId);
            if (textView instanceof TextView) {
                TextView tv = (TextView) textView;
                String text = tv.getText().toString();
                SpannableString spannableString = new SpannableString(text);
                spannableString.setSpan(new ForegroundColorSpan(color), startPosition, endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(spannableString);
            }
            return this;
        }

        public Builder setSomeTextClick(int viewId, int startPosition, int endPosition, int color, ClickableSpan clickableSpan) {
            View textView = view.findViewById(viewId);
            if (textView instanceof TextView) {
                TextView tv = (TextView) textView;
                String text = tv.getText().toString();
                SpannableString spannableString = new SpannableString(text);
                spannableString.setSpan(new ForegroundColorSpan(color), startPosition, endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(clickableSpan, startPosition, endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // LinkMovementMethod is what lets taps reach the ClickableSpan.
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                tv.setText(spannableString);
            }
            return this;
        }

        public Builder setGravity(int viewId, int gravity) {
            ((TextView) view.findViewById(viewId)).setGravity(gravity);
            return this;
        }

        public Builder setOnClickListener(int viewId, View.OnClickListener onClickListener) {
            view.findViewById(viewId).setOnClickListener(onClickListener);
            return this;
        }

        public Builder setOnClickDismissListener(int viewId, OnClickDismissListener onClickDismissListener) {
            // Keyed by view id, so a later call for the same id replaces the earlier listener. It
            // takes effect only when create() builds the dialog.
            dismissClick.put(viewId, onClickDismissListener);
            return this;
        }

        public Builder setOnGetViewText(int viewId, final int getViewId, final OnGetViewText onGetViewText) {
            // The other view's text is read at click time, so it reflects whatever the user has
            // typed by then.
            view.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onGetViewText != null)
                        onGetViewText.getViewText(((TextView) Builder.this.view.findViewById(getViewId)).getText().toString());
                }
            });
            return this;
        }

        public DialogUtils create() {
            // Uses the builder's Activity as context and the default dialog theme.
            return new DialogUtils(context, this);
        }
    }

    public interface OnClickDismissListener {
        /**
         * Receives the dialog so the listener can dismiss it when it chooses.
         */
        void onClickDismissListener(View v, Dialog dialog);
    }

    public interface OnGetViewText {
        void getViewText(String viewText);
    }
}
