/*
 * Centered form for picking a measure type from a fixed list of four and typing a description,
 * which are joined into one string for a ContentFinishListener. Tapping the type row opens a
 * nested CustomDialog; picking an item there writes it into the type row and closes the picker.
 * Confirm requires a type, passes "type: description" to the listener and dismisses. Each show()
 * clears both fields.
 */
package com.nornerio.jobsafety.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.view.EditItemView;
import com.nornerio.jobsafety.view.TextItemView;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.util.ScreenSizeUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.Arrays;
import java.util.List;

/**
 * @func : 措施选择对话框
 **/

public class MeasuresTypeDialog extends Dialog implements View.OnClickListener {
    private TextItemView mMeasuresTypeTiv;
    private EditItemView mMeasuresDesEiv;
    private TextView mCancleTv;
    private TextView mEnsureTv;
    private Context mContext;
    private ContentFinishListener mListener;
    private List<String> mMeasuresList;
    /**
     * Created on the first tap of the type row and reused afterwards, so it always lists the items
     * built in initData.
     */
    private CustomDialog<String> mMeasuresTypeDialog;

    public MeasuresTypeDialog(@NonNull Context context) {
        this(context, R.style.NormalDialogStyle);
    }

    public MeasuresTypeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_measures_type_view);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Five sixths of the screen width, for example 900 on a 1080-pixel screen.
        params.width = ScreenSizeUtil.getInstance(mContext).getScreenWidth() * 5 / 6;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        setCanceledOnTouchOutside(true);
        initView();
        initData();
    }

    private void initView() {
        mMeasuresTypeTiv = (TextItemView) findViewById(R.id.tiv_measures_type);
        mMeasuresDesEiv = (EditItemView) findViewById(R.id.eiv_measures_des);
        mCancleTv = (TextView) findViewById(R.id.tv_cancle);
        mEnsureTv = (TextView) findViewById(R.id.tv_ensure);
        mMeasuresTypeTiv.setOnClickListener(this);
        mCancleTv.setOnClickListener(this);
        mEnsureTv.setOnClickListener(this);
    }

    private void initData() {
        // Arrays.asList gives a fixed-size list, and this order is the order shown in the picker.
        mMeasuresList = Arrays.asList("工程技术措施", "教育措施", "管理措施", "应急措施");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tiv_measures_type:
                // The picker is built once, and later taps show the same instance again.
                if (mMeasuresTypeDialog == null) {
                    mMeasuresTypeDialog = new CustomDialog<String>(mContext, mMeasuresList) {
                        @Override
                        protected void setData(RecycleCommonViewHolder holder, final String item) {
                            holder.setText(R.id.custom_dialog_tv, item);
                            holder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // Uses the item captured for this row, which is why it is
                                    // final, rather than the reported position, so the text always
                                    // matches the tapped row.
                                    mMeasuresTypeTiv.setContentTv(item);
                                    // Closes only the picker, leaving this dialog open with the
                                    // chosen type filled in.
                                    mMeasuresTypeDialog.dismiss();
                                }
                            });
                        }
                    };
                }
                mMeasuresTypeDialog.show();
                break;
            case R.id.tv_cancle:
                dismiss();
                break;
            case R.id.tv_ensure:
                String measuresType = mMeasuresTypeTiv.getContent();
                String measuresDes = mMeasuresDesEiv.getContent();
                // Only the type is required; with 管理措施 chosen and an empty description, the
                // listener receives "管理措施: ".
                if (StringUtil.isEmpty(measuresType)){
                    ToastUtil.showToast("请选择措施类型");
                    return;
                }
                // The listener must be set before confirm is pressed, since it is called here with
                // no check.
                mListener.getContent(measuresType+": "+measuresDes);
                dismiss();
                break;
        }
    }

    @Override
    public void show() {
        // The fields are cleared after super.show(), which on the first call runs onCreate and
        // binds them; clearing on every show makes a reopened dialog start blank.
        super.show();
        mMeasuresTypeTiv.setContentTv("");
        mMeasuresDesEiv.setContentTv("");
    }

    //==============================供外界调用接口===========================================//
    public interface ContentFinishListener {
        void getContent(String content);
    }

    public void setContentFinishListener(ContentFinishListener listener) {
        mListener = listener;
    }
}
