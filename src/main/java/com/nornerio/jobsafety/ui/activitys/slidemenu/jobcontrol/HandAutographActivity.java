/*
 * Lets the user draw a signature on a LinePathView and save it as a PNG. findView binds the clear
 * button and the drawing view, init then styles the pen and background, and initTitle sends both
 * the back and confirm buttons to the same onClick. Confirming saves only after the view reports a
 * touch; on success it returns result code 100 to the caller and closes the page.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol;

import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.view.LinePathView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.util.FileUtil;
import com.norsavex.norsavex_library.util.ToastUtil;
import com.norsavex.norsavex_library.util.UIUtil;

import java.io.IOException;

/**
 * Description：
 * <br>手动签名页面
 */

public class HandAutographActivity extends RHBaseActivity implements View.OnClickListener{

    private TextView mClearTv;
    private LinePathView mAutographLpv;
    @Override
    protected void init() {
        // Depends on findView having already set mAutographLpv, since the paint setup calls
        // methods on that field.
        initPaintData();
    }

    /**
     * 初始化画笔数据
     */
    private void initPaintData() {
        mAutographLpv.setBackColor(UIUtil.getColor(R.color.white));
        mAutographLpv.setPaintWidth(12);
        mAutographLpv.setPenColor(UIUtil.getColor(R.color.color_111111));
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setMiddleTitleText("手动签名")
                .setLeftImageRes(R.mipmap.back)
                .setRightText("确定")
                .setRightClickListener(this)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mClearTv = (TextView) view.findViewById(R.id.tv_clear);
        mClearTv.setOnClickListener(this);
        mAutographLpv = (LinePathView) view.findViewById(R.id.lpv_autograph);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_clear://清除画布
                mAutographLpv.clear();
                break;
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.titlebar_right_rl:
                // An untouched canvas is refused with a toast rather than saved as an empty image.
                if(mAutographLpv.getTouched()) {
                    try {
                        // Every save targets the same file name, qm.png, under the download
                        // directory.
                        mAutographLpv.save(FileUtil.getDownloadDir()+"qm.png", true, 10);
                        setResult(100);
                        finish();
                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastUtil.showToast("签名保存失败");
                    }
                }else {
                    ToastUtil.showToast("您没有签名");
                }
                break;
        }
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_hand_autograph;
    }

}
