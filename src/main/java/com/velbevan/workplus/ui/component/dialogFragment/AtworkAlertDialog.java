/*
 * A platform AlertDialog set up through chained setters. Text, colour, size and visibility choices
 * are stored in fields and applied late: the buttons in onCreate, the content's size and typeface
 * in onStart. Button setters must therefore run before the dialog is first shown. The bright
 * button is the positive one and records a confirm; the dead button is the negative one.
 */
package com.velbevan.workplus.ui.component.dialogFragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 提示框: SIMPLE 只有内容, CLASSIC 带标题; 亮色按钮为确认, 暗色按钮为取消
 */
public class AtworkAlertDialog extends AlertDialog implements AtworkAlertInterface {

    public enum Type {
        SIMPLE,
        CLASSIC
    }

    /**
     * 关闭时是否需要调用方继续处理, 点了亮色按钮后置为 false
     */
    public boolean shouldHandleDismissEvent = true;

    /**
     * 是否点了亮色按钮(确认)
     */
    public boolean isConfirm = false;

    /**
     * Zero, the default, keeps the platform's content text size.
     */
    private int mContentSize;

    private Typeface mContentTypeface;

    private CharSequence mBrightBtnText;

    private CharSequence mDeadBtnText;

    private boolean mBrightBtnHidden;

    private boolean mDeadBtnHidden;

    private OnAtworkAlertClickListener mBrightListener;

    private OnAtworkAlertClickListener mDeadListener;

    /**
     * Boxed, so null keeps the theme's button colour; it is set only through
     * setBrightBtnTextColor.
     */
    private Integer mBrightBtnTextColor;

    private Integer mDeadBtnTextColor;

    public AtworkAlertDialog(Context context) {
        this(context, Type.SIMPLE);
    }

    public AtworkAlertDialog(Context context, Type type) {
        super(context);
        // The platform's OK and Cancel texts are the defaults, and the setters replace them.
        mBrightBtnText = context.getString(android.R.string.ok);
        mDeadBtnText = context.getString(android.R.string.cancel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Buttons must be registered before super.onCreate, which builds the button views from
        // them. A hidden button is never registered.
        if (!mBrightBtnHidden) {
            setButton(DialogInterface.BUTTON_POSITIVE, mBrightBtnText, (dialog, which) -> {
                // Marks the dismiss as handled and records a confirm before the listener runs, so
                // the listener already sees isConfirm as true.
                shouldHandleDismissEvent = false;
                isConfirm = true;
                if (mBrightListener != null) {
                    mBrightListener.onClick(this);
                }
            });
        }
        if (!mDeadBtnHidden) {
            // Cancel only calls its listener; isConfirm and shouldHandleDismissEvent keep their
            // values.
            setButton(DialogInterface.BUTTON_NEGATIVE, mDeadBtnText, (dialog, which) -> {
                if (mDeadListener != null) {
                    mDeadListener.onClick(this);
                }
            });
        }
        super.onCreate(savedInstanceState);
        // getButton returns the views only after super.onCreate has built them, so the colours are
        // applied here.
        if (null != mBrightBtnTextColor && !mBrightBtnHidden) {
            getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mBrightBtnTextColor);
        }
        if (null != mDeadBtnTextColor && !mDeadBtnHidden) {
            getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mDeadBtnTextColor);
        }
    }

    /**
     * The dialog's look; as with the constructor's type, this plain dialog looks the same for each.
     */
    public AtworkAlertDialog setType(Type type) {
        return this;
    }

    public AtworkAlertDialog setTitleText(CharSequence title) {
        setTitle(title);
        return this;
    }

    public AtworkAlertDialog setTitleText(int titleRes) {
        return setTitleText(getContext().getString(titleRes));
    }

    public AtworkAlertDialog hideTitle() {
        setTitle(null);
        return this;
    }

    public AtworkAlertDialog setContent(CharSequence content) {
        setMessage(content);
        return this;
    }

    public AtworkAlertDialog setContent(int contentRes) {
        return setContent(getContext().getString(contentRes));
    }

    /** the content text size, in sp */
    public AtworkAlertDialog setContentSize(int sizeSp) {
        mContentSize = sizeSp;
        return this;
    }

    public AtworkAlertDialog setContentTypeface(Typeface typeface) {
        mContentTypeface = typeface;
        return this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Content styling waits until onStart because the message view is looked up in the built
        // dialog.
        TextView content = findViewById(android.R.id.message);
        if (null == content) {
            return;
        }
        // For example, setContentSize(18) gives 18 sp here; a value of 0 or less keeps the
        // default.
        if (0 < mContentSize) {
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, mContentSize);
        }
        if (null != mContentTypeface) {
            content.setTypeface(mContentTypeface);
        }
    }

    public AtworkAlertDialog setBrightBtnText(CharSequence text) {
        mBrightBtnText = text;
        return this;
    }

    public AtworkAlertDialog setBrightBtnText(int textRes) {
        return setBrightBtnText(getContext().getString(textRes));
    }

    public AtworkAlertDialog setDeadBtnText(CharSequence text) {
        mDeadBtnText = text;
        return this;
    }

    public AtworkAlertDialog setDeadBtnText(int textRes) {
        return setDeadBtnText(getContext().getString(textRes));
    }

    /**
     * The value goes straight to setTextColor, so it is a colour int, not a resource id.
     */
    public AtworkAlertDialog setBrightBtnTextColor(int color) {
        mBrightBtnTextColor = color;
        return this;
    }

    public AtworkAlertDialog setDeadBtnTextColor(int color) {
        mDeadBtnTextColor = color;
        return this;
    }

    public AtworkAlertDialog hideBrightBtn() {
        // Hidden buttons are skipped when onCreate registers the buttons; showDeadBtn undoes
        // hideDeadBtn if it is called before then.
        mBrightBtnHidden = true;
        return this;
    }

    public AtworkAlertDialog hideDeadBtn() {
        mDeadBtnHidden = true;
        return this;
    }

    public AtworkAlertDialog setClickBrightColorListener(OnAtworkAlertClickListener listener) {
        mBrightListener = listener;
        return this;
    }

    public AtworkAlertDialog setClickDeadColorListener(OnAtworkAlertClickListener listener) {
        mDeadListener = listener;
        return this;
    }

    public AtworkAlertDialog setAlertCanceledOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * 返回键不能关闭
     */
    public AtworkAlertDialog setForbiddenBack() {
        // This also stops cancelling by an outside touch. A later
        // setAlertCanceledOnTouchOutside(true) makes the dialog cancelable again, back key
        // included.
        setCancelable(false);
        return this;
    }

    public AtworkAlertDialog showDeadBtn() {
        mDeadBtnHidden = false;
        return this;
    }
}
