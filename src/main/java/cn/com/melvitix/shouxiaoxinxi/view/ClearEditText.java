/*
 * An EditText that shows a delete icon at its right end while it is focused and holds text, and
 * empties the field when that icon is tapped. init registers the view as its own touch, focus and
 * text listener. The public focus and touch setters are overridden to only store a caller's
 * listener, which is then called after the internal handling. It also reports a back-key release,
 * caught before the input method handles it, to an optional keyboard-hide listener.
 */
package cn.com.melvitix.shouxiaoxinxi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.com.melvitix.shouxiaoxinxi.R;

@SuppressLint("AppCompatCustomView")
public class ClearEditText extends EditText implements View.OnFocusChangeListener, View.OnTouchListener,
        TextWatcher {

    private Drawable mClearTextIcon;
    private View.OnFocusChangeListener mOnFocusChangeListener;
    private View.OnTouchListener mOnTouchListener;

    public ClearEditText(Context context) {
        super(context);
        init(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The icon is tinted with the hint colour. Its bounds are a square whose sides are its
        // intrinsic height, because setCompoundDrawables draws a drawable with the bounds it
        // already has.
        mClearTextIcon = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.svg_delete));
        DrawableCompat.setTint(mClearTextIcon, getCurrentHintTextColor());
        mClearTextIcon.setBounds(0, 0, mClearTextIcon.getIntrinsicHeight(), mClearTextIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        // The super setters are used because the overrides below only store a listener. Calling
        // them here would never register this view.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
        // The caller's listener is kept aside so that the internal listener stays attached.
        // onFocusChange forwards each event to it afterwards.
        mOnFocusChangeListener = onFocusChangeListener;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        mOnTouchListener = onTouchListener;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
        if (mOnFocusChangeListener != null) {
            mOnFocusChangeListener.onFocusChange(view, hasFocus);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        final int x = (int) motionEvent.getX();
        // A touch hits the icon when x lies within the icon's width to the left of the right
        // padding. For example, with width 600, paddingRight 20 and icon width 48, the hit area is
        // x > 532. Every touch event there is consumed, but only ACTION_UP clears the text and the
        // error. Consumed touches never reach the caller's touch listener.
        if (mClearTextIcon.isVisible() && x > getWidth() - getPaddingRight() -
                mClearTextIcon.getIntrinsicWidth()) {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                setError(null);
                setText("");
            }
            return true;
        }
        // Outside the icon, the caller's listener decides. Without one, false is returned so the
        // normal EditText touch handling runs.
        return mOnTouchListener != null && mOnTouchListener.onTouch(view, motionEvent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text set while the field is unfocused does not show the icon. The method is final so
        // subclasses cannot bypass this.
        if (isFocused()) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    private void setClearIconVisible(boolean visible) {
        // The drawable's visible flag is what onTouch reads. Only the right compound slot is
        // replaced; the other three keep their current drawables.
        mClearTextIcon.setVisible(visible, false);
        final Drawable[] compoundDrawables = getCompoundDrawables();
        setCompoundDrawables(
                compoundDrawables[0],
                compoundDrawables[1],
                visible ? mClearTextIcon : null,
                compoundDrawables[3]);
    }

    public interface OnKeyBoardHideListener {
        void onKeyHide(int keyCode, KeyEvent event);
    }

    /**
     * Package-private and null until setOnKeyBoardHideListener is called.
     */
    OnKeyBoardHideListener onKeyBoardHideListener;

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // On a back release, super runs, the listener is told, and false is returned so the input
        // method still receives the key. Every other key is handled by super alone.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            super.onKeyPreIme(keyCode, event);
            if (onKeyBoardHideListener != null) {
                onKeyBoardHideListener.onKeyHide(keyCode, event);
            }
        } else {
            return super.onKeyPreIme(keyCode, event);
        }
        return false;
    }

    public void setOnKeyBoardHideListener(OnKeyBoardHideListener onKeyBoardHideListener) {
        this.onKeyBoardHideListener = onKeyBoardHideListener;
    }

}
