/*
 * Compound form row with a description label and three optional children, a clearable edit field,
 * a text view and a select icon, each shown or hidden once from EditView attributes. Methods with
 * Et or Cet in their names, plus setContentHint, act on the edit field, while setHint, getHint,
 * getContent and the Tv methods act on the text view. Callers read the value from whichever child
 * they made visible.
 */
package com.nornerio.jobsafety.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornerio.jobsafety.R;

/**
 * @Description 封装的编辑View
 * 
 */
public class EditView extends RelativeLayout {

	private ClearEditText mContentCet;
	private TextView mContentTv;
	private TextView mDesTv;
	private String mDes;

	/** 构造函数
	 * @param context 上下文
	 */
	public EditView(Context context) {
		this(context, null);
	}
	/** 解析xml，初始化
	 * @param context 上下文
	 * @param attrs 属性
	 */
	public EditView(Context context, AttributeSet attrs) {
		super(context, attrs);

		View inflate = View.inflate(context, R.layout.edit_view, this);
		mDesTv = (TextView) inflate.findViewById(R.id.editview_des_tv);
		mContentCet = (ClearEditText) inflate.findViewById(R.id.editview_content_cet);
		mContentTv = (TextView)inflate.findViewById(R.id.editview_content_tv);
		ImageView selectIv = (ImageView)inflate.findViewById(R.id.editview_select_iv);

		// Attributes are read by index in the styleable's declared order; indexes 1 and 6 are not
		// read here.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditView);
		mDes = typedArray.getString(0);
		String contentHint = typedArray.getString(2);
		// All three flags default to false, so without attributes the edit field, text view and
		// icon all start hidden.
		boolean isShowCet = typedArray.getBoolean(4, false);
		boolean isShowTV = typedArray.getBoolean(5, false);
		boolean isShowSelect = typedArray.getBoolean(3, false);
		boolean isSingleLine = typedArray.getBoolean(7, false);

		mDesTv.setText(mDes);//指标描述
		mContentCet.setSingleLine(isSingleLine);
		mContentCet.setHint(contentHint);//提示
		// The same hint goes to both children, so whichever is shown displays it.
		mContentTv.setHint(contentHint);//提示
		if (isShowCet) {
			mContentCet.setVisibility(VISIBLE);
		}else {
			mContentCet.setVisibility(GONE);
		}
		if (isShowTV) {
			mContentTv.setVisibility(VISIBLE);
		}else {
			mContentTv.setVisibility(GONE);
		}
		if (isShowSelect) {
			selectIv.setVisibility(VISIBLE);
		} else {
			selectIv.setVisibility(GONE);
		}
		// recycle must come after the last read from typedArray.
		typedArray.recycle();//对应obtainStyledAttributes方法，防止内存泄露
	}

	/**
	 * 设置描述
	 * @param des des
	 */
	public void setDes(String des) {
		mDesTv.setText(des);
	}

	/**
	 * 显示ET
	 */
	public void showContentCet() {
		// Only makes the field visible; nothing here hides it again.
		mContentCet.setVisibility(VISIBLE);
	}

	/**
	 * 显示TV
	 */
	public void showContentTv() {
		mContentTv.setVisibility(VISIBLE);
	}

	/**
	 * 设置ET提示语
	 * @param hint 提示语
	 */
	public void setContentHint(String  hint) {
		mContentCet.setHint(hint);
	}
	/** 设置TV可不可编辑
	 * @param isTrue 可不可编辑
	 */
	public void setTvEnable(boolean isTrue) {
		mContentTv.setEnabled(isTrue);
	}
	/** 设置Et可不可编辑
	 * @param isTrue 可不可编辑
	 */
	public void setEtEnable(boolean isTrue) {
		mContentCet.setEnabled(isTrue);
	}
	/** 设置是否可以焦点
	 * @param hasFocus 是否可以焦点
	 */
	public void setFocus(boolean hasFocus) {
		mContentCet.setFocusable(hasFocus);
		// Both flags are set so focus follows touch as well as keys.
		mContentCet.setFocusableInTouchMode(hasFocus);
	}

	/**
	 * 设置TV提示
	 * @param contentHint 提示语
	 */
	public void setHint(String contentHint){
		mContentTv.setHint(contentHint);
	}

	/**
	 * 设置ET提示
	 * @param contentHint 提示语
	 */
	public void setEtHint(String contentHint){
		mContentCet.setHint(contentHint);
	}

	/**
	 * 获取TV提示
	 * @return 提示语
     */
	public String getHint(){
		// Reads the text view's hint, not the edit field's.
		return  mContentTv.getHint().toString();
	}

	/**
	 * 设置TV文本
	 * @param content 文本
	 */
	public void setContentTv(String content) {
		mContentTv.setText(content);
	}

	/**
	 * 设置ET文本
	 * @param content 文本
	 */
	public void setContentEt(String content) {
		mContentCet.setText(content);
	}

	/**
	 * 获取ET文本
	 * @return 文本
	 */
	public String getEditTextContent() {
		// Returned untrimmed, unlike getContent.
		return mContentCet.getText().toString().toString();
	}

	/**
	 * 获取TV文本
	 * @return 文本
	 */
	public String getContent() {
		// Trimmed, so text of spaces only returns an empty string.
		return mContentTv.getText().toString().trim();
	}

	/**
	 * 设置要编辑类型
	 * @param inputType 类型
	 */
	public void setInputType(int inputType) {
		mContentCet.setInputType(inputType);
	}
}
