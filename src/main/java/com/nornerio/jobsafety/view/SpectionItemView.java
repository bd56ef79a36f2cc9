/*
 * Renders one labelled inspection row with an editable field, an alternate read-only text, and an
 * explanation link. XML attributes set the label, the hint, whether the link shows and whether the
 * read-only text replaces the input; showContentTv and the setters reach the same parts from code.
 * Typing in the input is forwarded to an optional OnTextChangeListener, and link taps go to the
 * OnItemExplainClickListener.
 */
package com.nornerio.jobsafety.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.norsavex.norsavex_library.util.DensityUtil;

public class SpectionItemView extends RelativeLayout {
    private RelativeLayout mSpectionViewRl;
    private TextView mDesTv;
    private ClearEditText mContentCet;
    private final TextView mExplainTv;
    /**
     * Called on every explanation tap; set through setOnItemExplainClickListener before the link
     * can be tapped.
     */
    private OnItemExplainClickListener mListener;

    private OnTextChangeListener mOnTextChangeListener;
    private TextView mContentTv;

    public SpectionItemView(Context context) {
        this(context, null);
    }

    /**
     * Label text read by setViewHeight; it comes from the XML attribute and is replaced by setDes.
     */
    private String mDes;

    public SpectionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = View.inflate(context, R.layout.spection_item_view, this);

        mSpectionViewRl = (RelativeLayout) view.findViewById(R.id.spection_view_rl);
        mDesTv = (TextView) view.findViewById(R.id.spection_des_tv);
        mContentCet = (ClearEditText) view.findViewById(R.id.spection_content_cet);
        mContentTv = (TextView) view.findViewById(R.id.spection_content_tv);
        mExplainTv = (TextView) view.findViewById(R.id.spection_explain_tv);
        //使用自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SpectionItemView);
        mDes = typedArray.getString(0);
        String hint = typedArray.getString(1);
        // Attribute 2 defaults to true, so the link shows unless XML turns it off; attribute 3
        // defaults to false, which keeps the input visible.
        boolean isShow = typedArray.getBoolean(2, true);
        boolean isShowContentTv = typedArray.getBoolean(3, false);
        if (isShow) {
            mExplainTv.setVisibility(View.VISIBLE);
        } else {
            mExplainTv.setVisibility(View.GONE);
        }

        if (isShowContentTv) {
            mContentTv.setVisibility(View.VISIBLE);
            mContentCet.setVisibility(View.GONE);
        }
        mDesTv.setText(mDes);
        mContentCet.setHint(hint);
        mExplainTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClick();
            }
        });

        // Only onTextChanged forwards anything; with no listener set, edits pass without a
        // callback.
        mContentCet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mOnTextChangeListener != null) {
                    mOnTextChangeListener.onTextChangeListener(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        typedArray.recycle();
    }



    public void showContentTv() {
        mContentTv.setVisibility(VISIBLE);
        mContentCet.setVisibility(GONE);
    }
    /**
     * Labels longer than five characters get 7dp of top and bottom padding and shorter ones 12dp,
     * so a six-character label uses 7dp.
     */
    public void setViewHeight() {
        if (mDes.length() > 5) {
            mSpectionViewRl.setPadding(0, DensityUtil.dp2px(7), 0, DensityUtil.dp2px(7));
        } else {
            mSpectionViewRl.setPadding(0, DensityUtil.dp2px(12), 0, DensityUtil.dp2px(12));
        }
    }

    public void setDes(String des) {
        mDes = des;
        mDesTv.setText(des);
    }

    public void setHint(String hint) {
        mContentCet.setHint(hint);
    }

    public String getHint() {
        // String.valueOf turns a null hint into the text "null" instead of returning null.
        return String.valueOf(mContentCet.getHint());
    }

    public void setColor(int color) {
        mContentCet.setTextColor(color);
    }

    public String getEditTextContent() {
        // Returned untrimmed, unlike the read-only text getters of the other views here.
        return mContentCet.getText().toString().toString();
    }

    public String getTextContent() {
        // Text of the read-only field, which stands in for the input in picker mode.
        return mContentTv.getText().toString().toString();
    }

    public void setTextContent(String content) {
        mContentTv.setText(content);
    }

    public void setInputType(int mType) {
        mContentCet.setInputType(mType);
    }


    public interface OnItemExplainClickListener {
        void onClick();
    }

    public interface OnTextChangeListener {
        void onTextChangeListener(CharSequence s, int start, int before, int count);
    }

    public void setOnItemExplainClickListener(OnItemExplainClickListener listener) {
        mListener = listener;
    }

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        mOnTextChangeListener = onTextChangeListener;
    }

    public void setKeyListener(KeyListener keyListener) {
        // Replaces the input's key listener; the digits listener set by InspectItemView limits
        // which characters can be typed.
        mContentCet.setKeyListener(keyListener);
    }

    public void setSingleLine() {
        mContentCet.setSingleLine(true);
    }
}
