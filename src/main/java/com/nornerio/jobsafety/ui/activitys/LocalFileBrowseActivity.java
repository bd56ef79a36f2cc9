/*
 * Shows a file that is already on the device inside a TbsReaderView. init reads the path from the
 * "url" extra and adds the reader to the root layout that findView looked up, so findView has to
 * run before init. The file is opened only when preOpen accepts the extension taken from that
 * path. The title bar's back button finishes the activity, and onDestroy stops the reader.
 */
package com.nornerio.jobsafety.ui.activitys;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nornerio.jobsafety.R;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.tencent.smtt.sdk.TbsReaderView;

public class LocalFileBrowseActivity extends RHBaseActivity implements View.OnClickListener,
        TbsReaderView.ReaderCallback {

    /**
     * 获取带传过来的文件路径
     */
    private String filePath;

    /**
     * 获取关键控件
     */
    private RelativeLayout mRootRl;

    /**
     * 创建阅读器
     */
    private TbsReaderView mTbsReaderView;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_online_browse;
    }

    @Override
    protected void init() {
        // 获取带传过来的文件路径
        filePath = getIntent().getStringExtra("url");

        // 创建阅读器
        mTbsReaderView = new TbsReaderView(mContext, this);

        // 添加TbsReaderView到遮罩控件中
        mRootRl.addView(mTbsReaderView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The reader takes its arguments through this Bundle under the keys "filePath" and
        // "tempPath".
        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        bundle.putString("tempPath", Environment.getExternalStorageDirectory().getPath());
        // preOpen gets only the extension. If it returns false, openFile is never called and the
        // reader view stays empty.
        boolean result = mTbsReaderView.preOpen(getTypeFromJudge(), false);
        if (result) {
            mTbsReaderView.openFile(bundle);
        }

    }

    @Override
    protected void initTitle() {
        // 初始化标题栏
        new TitleBarHelper(mActivity).setMiddleTitleText("文件浏览")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mRootRl = (RelativeLayout) view.findViewById(R.id.rl_root);
    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o2) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 关闭当前的TbsReaderView
        mTbsReaderView.onStop();
    }

    /**
     * 获取当前文件类型
     *
     * @return 文件类型
     */
    private String getTypeFromJudge() {
        // Takes the text after the last dot, so "/sdcard/a/report.pdf" gives "pdf". With no dot,
        // lastIndexOf returns -1, substring(0) returns the whole path, and filePath must not be
        // null.
        return filePath.substring(filePath.lastIndexOf(".") + 1);
    }
}
