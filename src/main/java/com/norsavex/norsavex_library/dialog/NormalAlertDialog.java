/*
 * Builder collects the text, colors, mode, cancel flags and listeners. build hands the Builder to
 * the private constructor, which inflates dialog_normal_alert and copies those settings onto its
 * views once. The left and right buttons read builder.mListener at tap time, while the single
 * button is given mSingleListener directly. So a listener set on the Builder after build reaches
 * only the two-button pair. Both button rows are filled in every time; single mode only decides
 * which row is visible.
 */
package com.norsavex.norsavex_library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norsavex.norsavex_library.R;
import com.norsavex.norsavex_library.intf.DialogOnClickListener;

/**
 * A message with a left and a right button, or one button in single mode; built with Builder.
 * The buttons do not close the dialog by themselves: the listener decides.
 */
public class NormalAlertDialog extends Dialog {

    /**
     * Only Builder.build calls this, so every dialog starts from a Builder's settings.
     */
    private NormalAlertDialog(final Builder builder) {
        super(builder.mContext);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_normal_alert);
        setCancelable(builder.mCancelable);
        setCanceledOnTouchOutside(builder.mCanceledOnTouchOutside);

        TextView titleTv = (TextView) findViewById(R.id.dialog_normal_title_tv);
        titleTv.setText(builder.mTitleText);
        // The title shows only after setTitleVisible(true); the flag defaults to false, so setting
        // the text alone leaves it hidden.
        titleTv.setVisibility(builder.mTitleVisible ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.dialog_normal_content_tv)).setText(builder.mContentText);

        TextView leftBtn = (TextView) findViewById(R.id.dialog_normal_left_btn);
        TextView rightBtn = (TextView) findViewById(R.id.dialog_normal_right_btn);
        TextView singleBtn = (TextView) findViewById(R.id.dialog_normal_single_btn);
        leftBtn.setText(builder.mLeftButtonText);
        rightBtn.setText(builder.mRightButtonText);
        singleBtn.setText(builder.mSingleButtonText);
        // 0 is the unset value and keeps the layout's own color. Any other value is read as a
        // resource through getColorStateList, which accepts a plain color as well as a state list.
        if (builder.mLeftButtonTextColor != 0) {
            leftBtn.setTextColor(ContextCompat.getColorStateList(builder.mContext, builder.mLeftButtonTextColor));
        }
        if (builder.mRightButtonTextColor != 0) {
            rightBtn.setTextColor(ContextCompat.getColorStateList(builder.mContext, builder.mRightButtonTextColor));
        }
        // Single mode hides the two-button container and shows the single button; otherwise the
        // reverse.
        findViewById(R.id.dialog_normal_two_button_ll).setVisibility(builder.mSingleMode ? View.GONE : View.VISIBLE);
        singleBtn.setVisibility(builder.mSingleMode ? View.VISIBLE : View.GONE);

        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the tap does nothing and the dialog stays open.
                if (builder.mListener != null) builder.mListener.clickLeftButton(v);
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.mListener != null) builder.mListener.clickRightButton(v);
            }
        });
        // With no single listener the tap does nothing and the dialog stays open.
        singleBtn.setOnClickListener(builder.mSingleListener);
    }

    public static class Builder {

        private final Context mContext;
        private String mTitleText;
        private boolean mTitleVisible;
        private String mContentText;
        /**
         * The default labels are used unless the matching setter replaces them.
         */
        private String mLeftButtonText = "取消";
        private String mRightButtonText = "确定";
        private String mSingleButtonText = "确定";
        /**
         * 0 means no color was set; see the check in the constructor.
         */
        private int mLeftButtonTextColor;
        private int mRightButtonTextColor;
        private boolean mSingleMode;
        /**
         * By default both the back key and a tap outside close the dialog.
         */
        private boolean mCancelable = true;
        private boolean mCanceledOnTouchOutside = true;
        private DialogOnClickListener mListener;
        private View.OnClickListener mSingleListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitleText(String text) {
            mTitleText = text;
            return this;
        }

        public Builder setTitleVisible(boolean visible) {
            mTitleVisible = visible;
            return this;
        }

        public Builder setContentText(String text) {
            mContentText = text;
            return this;
        }

        public Builder setLeftButtonText(String text) {
            mLeftButtonText = text;
            return this;
        }

        public Builder setRightButtonText(String text) {
            mRightButtonText = text;
            return this;
        }

        /**
         * @param colorRes a color or color state list resource
         */
        public Builder setLeftButtonTextColor(int colorRes) {
            mLeftButtonTextColor = colorRes;
            return this;
        }

        public Builder setRightButtonTextColor(int colorRes) {
            mRightButtonTextColor = colorRes;
            return this;
        }

        /**
         * One button (setSingleButtonText, setSingleListener) instead of two.
         */
        public Builder setSingleMode(boolean singleMode) {
            mSingleMode = singleMode;
            return this;
        }

        public Builder setSingleButtonText(String text) {
            mSingleButtonText = text;
            return this;
        }

        public Builder setSingleListener(View.OnClickListener listener) {
            mSingleListener = listener;
            return this;
        }

        public Builder setCancleable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setOnclickListener(DialogOnClickListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog from the current settings, so one Builder can produce
         * several dialogs.
         */
        public NormalAlertDialog build() {
            return new NormalAlertDialog(this);
        }
    }
}
