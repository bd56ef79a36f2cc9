/*
 * Runs the settings screen, which has three rows: cache size with a clear action, version status
 * with an update check, and an on/off voice prompt switch. Cache clearing happens on a worker
 * thread in ClearCache, which passes results back to the main thread through handler so the row
 * can be updated. The update check fetches version info through UserModel and compares it with the
 * installed version code. On Android 8.0 and later it may first send the user to the
 * unknown-sources settings page before showing UpdateDialog. The voice switch saves its state to
 * preferences and broadcasts it.
 */
package com.nornerio.jobsafety.ui.activitys.personalcenter;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.config.SPKey;
import com.nornerio.jobsafety.dialog.CustomDialog;
import com.nornerio.jobsafety.model.UserModel;
import com.nornerio.jobsafety.update.UpdateDialog;
import com.nornerio.jobsafety.update.UpdateResultBean;
import com.nornerio.jobsafety.util.CacheDataManager;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.NormalAlertDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.DialogOnClickListener;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.AppUtil;
import com.norsavex.norsavex_library.util.LogUtil;
import com.norsavex.norsavex_library.util.SharedPreferencesUtil;
import com.norsavex.norsavex_library.util.ToastUtil;
import com.norsavex.norsavex_library.view.CommonItemView;

import java.util.Arrays;
import java.util.List;

/**
 * 设置
 */
public class SettingActivity extends RHBaseActivity implements View.OnClickListener {
    private NormalAlertDialog mDialog;
    private CommonItemView mClearCacheCiv;
    private CommonItemView mCheckUpdateCiv;
    private CommonItemView mVoicePromotCiv;  // 语音提示
    /**
     * Last measured cache size, set in initData and rewritten by ClearCache; the clear button
     * skips clearing when it is 0 or less.
     */
    private long mTotalCacheSize;  // 总缓存
    private UserModel mUserModel;
    private UpdateDialog mUpdateDialog;
    /**
     * Latest result of getVersionInfo, read later by showUpdateDialog, including when that runs
     * from onActivityResult.
     */
    private UpdateResultBean.UpdateInfoBean mUpdateInfoBean;
    private CustomDialog<String> mVoicePromotDialog;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected void init() {
        initListener();
        initData();
    }

    private void initData() {
        try {
            // If measuring throws, the row keeps its layout text and mTotalCacheSize stays 0, so
            // the clear action then only shows the success toast.
            mTotalCacheSize = CacheDataManager.getTotalCacheSize(this);
            mClearCacheCiv.setRightText(CacheDataManager.getFormatSize(mTotalCacheSize));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Constant.IS_LATEST_VERSION is a static flag that initUpdate sets once the server reports
        // no newer version.
        if (Constant.IS_LATEST_VERSION) {
            mCheckUpdateCiv.setRightText("已经是最新版本(" + AppUtil.getVersionName() + ")");
        } else {
            mCheckUpdateCiv.setRightText("当前版本(" + AppUtil.getVersionName() + ")");
        }
        // The voice prompt counts as on when the preference has never been saved.
        if (SharedPreferencesUtil.getBoolean(mContext, SPKey.IS_OPEN_VOICE_PROMOT, true)) {
            mVoicePromotCiv.setRightText("开");
        } else {
            mVoicePromotCiv.setRightText("关");
        }
    }

    private void initListener() {
        mClearCacheCiv.setOnClickListener(this);
        mCheckUpdateCiv.setOnClickListener(this);
        mVoicePromotCiv.setOnClickListener(this);
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setMiddleTitleText("设置")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mClearCacheCiv = (CommonItemView) view.findViewById(R.id.clear_cache_civ);
        mCheckUpdateCiv = (CommonItemView) view.findViewById(R.id.check_update_civ);
        mVoicePromotCiv = (CommonItemView) view.findViewById(R.id.voice_promot_civ);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.clear_cache_civ:
                // The dialog is built once and reused; back key and outside taps are disabled, so
                // only its two buttons close it.
                if (mDialog == null) {
                    mDialog = new NormalAlertDialog.Builder(this)
                            .setLeftButtonText("取消")
                            .setRightButtonText("清除")
                            .setTitleVisible(false)
                            .setContentText("是否清除所有缓存文件?")
                            .setTitleVisible(true)
                            .setCanceledOnTouchOutside(false)  // 点击空白处是否可以取消
                            .setCancleable(false)  // 点击返回键是否可以取消
                            .setOnclickListener(new DialogOnClickListener() {
                                @Override
                                public void clickLeftButton(View view) {
                                    mDialog.dismiss();
                                }

                                @Override
                                public void clickRightButton(View view) {
                                    // Uses the size measured earlier rather than measuring again.
                                    // The dialog is dismissed right away while clearing runs in
                                    // the background.
                                    if (mTotalCacheSize > 0) {
                                        new Thread(new ClearCache()).start();
                                    } else {
                                        ToastUtil.showToast("缓存已清除成功");
                                    }
                                    mDialog.dismiss();
                                }
                            }).build();
                }
                mDialog.show();
                break;
            case R.id.voice_promot_civ:
                if (mVoicePromotDialog == null) {
                    // These two labels are also the values compared in the click handler, so
                    // changing one string means changing both places.
                    List<String> tags = Arrays.asList("开", "关");
                    mVoicePromotDialog = new CustomDialog<String>(mContext, tags) {
                        @Override
                        protected void setData(RecycleCommonViewHolder holder, final String s) {
                            holder.setText(R.id.custom_dialog_tv, s);
                            holder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // Every choice saves its value under
                                    // SPKey.IS_OPEN_VOICE_PROMOT and broadcasts
                                    // "togger_state_update" with the extra "is_open_voice_promot"
                                    // set to the same value, even when it matches the current
                                    // state.
                                    Intent intent = new Intent("togger_state_update");
                                    if ("开".equals(s)) {
                                        mVoicePromotCiv.setRightText("开");
                                        SharedPreferencesUtil.putBoolean(SettingActivity.this.mContext, SPKey.IS_OPEN_VOICE_PROMOT, true);
                                        intent.putExtra("is_open_voice_promot", true);
                                    } else if ("关".equals(s)) {
                                        mVoicePromotCiv.setRightText("关");
                                        SharedPreferencesUtil.putBoolean(SettingActivity.this.mContext, SPKey.IS_OPEN_VOICE_PROMOT, false);
                                        intent.putExtra("is_open_voice_promot", false);
                                    }
                                    SettingActivity.this.sendBroadcast(intent);
                                    mVoicePromotDialog.dismiss();
                                }
                            });
                        }
                    };
                }
                mVoicePromotDialog.show();
                break;
            case R.id.check_update_civ:
                // Once the flag is true, tapping only shows a toast and makes no request.
                if (Constant.IS_LATEST_VERSION) {
                    ToastUtil.showToast("已经是最新版本");
                } else {
                    initUpdate();
                }
                break;
        }
    }

    /**
     * UserModel is created on first use and kept, so onDestroy can cancel its requests.
     */
    private void initUpdate() {
        if (mUserModel == null) {
            mUserModel = new UserModel(mActivity);
        }
        mUserModel.getVersionInfo(new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                mUpdateInfoBean = (UpdateResultBean.UpdateInfoBean) data;
                if (mUpdateInfoBean != null) {
                    // Updates only when the server's versionNo is greater than the installed
                    // version code. For example, installed 5 against server 6 takes the update
                    // path, while 5 against 5 or 4 marks the app as latest and rewrites the row.
                    if (AppUtil.getVersionCode() < mUpdateInfoBean.versionNo) {
                        // From Android 8.0 (API 26), installing packages needs the per-app
                        // unknown-sources permission. Without it, the user is sent to that
                        // settings page, and the result comes back with request code 101.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            boolean haveInstallPermission = getPackageManager().canRequestPackageInstalls();
                            if (!haveInstallPermission) {// 没有权限
                                Intent i = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES); // 此为设置页面的Action
                                startActivityForResult(i, 101);
                            } else {
                                showUpdateDialog();
                            }
                        } else {
                            showUpdateDialog();
                        }
                    } else {
                        Constant.IS_LATEST_VERSION = true;
                        mCheckUpdateCiv.setRightText("已经是最新版本(" + AppUtil.getVersionName() + ")");
                        ToastUtil.showToast("已经是最新版本");
                    }
                }
            }

            @Override
            public void resFailure(String msg) {
                // Failures are only logged; the user sees no toast.
                LogUtil.e("版本更新:" + msg);
            }
        });
    }

    /**
     * Creates a new dialog on every call, replacing the reference kept for onDestroy. The version
     * numbers are turned into strings by concatenating them with "".
     */
    private void showUpdateDialog() {
        mUpdateDialog = new UpdateDialog(this);
        mUpdateDialog.show();
        mUpdateDialog.setData(mUpdateInfoBean.descr, "" + mUpdateInfoBean.version, "" + mUpdateInfoBean.versionNo, mUpdateInfoBean.dloadUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code used in initUpdate; the dialog is then filled from the
        // mUpdateInfoBean kept from that check.
        if (requestCode == 101) { // 安装权限requestCode
            showUpdateDialog();
        }
    }

    /**
     * 清除缓存
     */
    class ClearCache implements Runnable {
        @Override
        public void run() {
            try {
                CacheDataManager.clearAllCache(SettingActivity.this);
                // 清除后重新重新对其缓存大小进行计算
                mTotalCacheSize = CacheDataManager.getTotalCacheSize(SettingActivity.this);
                // 如果计算后的值以0开头，则说明缓存大小清除成功
                if (CacheDataManager.getFormatSize(mTotalCacheSize).startsWith("0")) {
                    // When the formatted size does not start with "0", no message is sent and the
                    // row keeps its old text.
                    handler.sendEmptyMessage(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The toast and row update are posted to handler so they run on the main thread
                // rather than this worker thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("清除缓存失败");
                        try {
                            mTotalCacheSize = CacheDataManager.getTotalCacheSize(SettingActivity.this);
                            mClearCacheCiv.setRightText(CacheDataManager.getFormatSize(mTotalCacheSize));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it is bound to
     * that thread's looper, and handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // What 0 is the only message sent, by ClearCache after a successful clear; the row
                // then shows the size measured again after clearing.
                case 0:
                    ToastUtil.showToast("清楚缓存成功", 0, 0);
                    try {
                        mClearCacheCiv.setRightText(CacheDataManager.getFormatSize(mTotalCacheSize));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Cancels pending version requests and calls pause on the last update dialog created, if
        // any.
        super.onDestroy();
        if (mUserModel != null) {
            mUserModel.cancelRequests();
        }
        if (mUpdateDialog != null) {
            mUpdateDialog.pause();
        }
    }
}
