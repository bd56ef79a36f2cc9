/*
 * Compound row that inflates a label and an input field into itself, fills the label text, hint
 * and an optional background colour from the EditCustomView attributes, then exposes small setters
 * and a trimmed getter acting on those two children.
 */
package com.nornerio.jobsafety.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornerio.jobsafety.R;

/**
 * @Description 编辑输入框新的自定义控件
 * 
 */
public class EditItemView extends RelativeLayout {

	private EditText mContentEt;
	private TextView mDesTv;
	private String mDes;

	/** 构造函数
	 * @param context 上下文
	 */
	public EditItemView(Context context) {
		this(context, null);
	}
	/** 构造函数
	 * @param context 上下文
	 * @param attrs 属性
	 */
	public EditItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this as the root attaches the layout's children directly to this view.
		View inflate = View.inflate(context, R.layout.edittext_item_view, this);
		mDesTv = (TextView) inflate.findViewById(R.id.editview_des_tv);
		mContentEt = (EditText) inflate.findViewById(R.id.edit_content_tv);
		RelativeLayout rl = (RelativeLayout) inflate.findViewById(R.id.editview_rl);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditCustomView);
		mDes = typedArray.getString(0);
		String hint = typedArray.getString(1);
		// Indexes follow the styleable's declared order; colour 0 means unset and keeps the
		// layout's own background, including a fully transparent colour.
		int color = typedArray.getColor(2, 0);

		mDesTv.setText(mDes);
		mContentEt.setHint(hint);
		if (color != 0) {
			rl.setBackgroundColor(color);
		}
		typedArray.recycle();
	}

	public void setInputType(int inputType){
		mContentEt.setInputType(inputType);
	}
	public void setDes(String des){
		mDesTv.setText(des);
	}
	public void setHint(String hint){
		mContentEt.setHint(hint);
	}
	public void setContentTv(String hint){
		mContentEt.setText(hint);
	}
	public String getContent(){
		// Leading and trailing whitespace is dropped.
		return mContentEt.getText().toString().trim();
	}
	public void setEnable(boolean isTrue){
		mContentEt.setEnabled(isTrue);
	}
	@Override public void setOnClickListener(OnClickListener l) {
		// Only the label receives clicks; the row itself gets no listener.
		mDesTv.setOnClickListener(l);
	}
}
