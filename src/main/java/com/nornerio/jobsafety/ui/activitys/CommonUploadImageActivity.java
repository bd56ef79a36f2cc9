/*
 * Lets the user review an image list, add images by gallery pick or camera shot, remove images,
 * and hand the result back to the starting screen. initData reads the incoming list from the
 * intent, splits it by delFlag into shown and deleted entries, and binds the shown list to a
 * two-column grid. A picked or taken image passes through onActivityResult to a crop step, and the
 * cropped file's path is uploaded by uploadFile through CommonModel. Upload progress and
 * completion travel through sendMsg to mHandler, which drives the DownloadDialog. The title bar's
 * right action returns the shown and deleted entries with RESULT_OK.
 */
package com.nornerio.jobsafety.ui.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.UploadPicAdapter;
import com.nornerio.jobsafety.bean.UploadFileInfoBean;
import com.nornerio.jobsafety.dialog.DownloadDialog;
import com.nornerio.jobsafety.dialog.PhotoPickDialog;
import com.nornerio.jobsafety.model.CommonModel;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.constant.Constant;
import com.norsavex.norsavex_library.helper.CropPhotoHelper;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.intf.PhotoCallBack;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.intf.UploadListener;
import com.norsavex.norsavex_library.runtimepermission.PermissionsManager;
import com.norsavex.norsavex_library.runtimepermission.PermissionsResultAction;
import com.norsavex.norsavex_library.util.LogUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommonUploadImageActivity extends RHBaseActivity implements View.OnClickListener {

    private TitleBarHelper mTitleBarHelper;
    private TextView mPhotographTv;
    private RecyclerView mUploadRcv;
    /**
     * Counter passed to CropPhotoHelper.createPicture; it is pre-incremented before each camera
     * shot, so the first shot passes 1 and the next 2.
     */
    private int mCount;
    private PhotoPickDialog mPhotoPickDialog;
    private CommonModel mCommonModel;
    private String mSubDir;
    /**
     * Sequence number for CommonModel.uploadFile; it is post-incremented, so the first upload
     * sends 0 and the second sends 1.
     */
    private int mSqe;
    private UploadPicAdapter mAdapter;
    private DownloadDialog mDownloadDialog;
    /**
     * Entries currently shown in the grid; the adapter is built on this same list, so each change
     * here is followed by notifyDataSetChanged.
     */
    private List<UploadFileInfoBean> mFileInfoBeanList = new ArrayList<>();
    /**
     * Entries carrying delFlag "1", kept out of the grid but handed back to the caller on confirm.
     */
    private List<UploadFileInfoBean> mDelFileList = new ArrayList<>();


    /**
     * Applies upload events posted by sendMsg to the DownloadDialog; what selects the action and
     * obj carries an int percentage.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // sendMsg boxed obj from an int, so this cast unboxes it.
                    int progress = (int) msg.obj;
                    mDownloadDialog.setProgress(progress);
                    break;
                case 2:
                    mDownloadDialog.dismiss();
                    ToastUtil.showToast("上传失败",1,0);
                    break;
                case 3:
                    // On success the bar is pushed to full before the dialog closes.
                    mDownloadDialog.setProgress(100);
                    mDownloadDialog.dismiss();
                    break;
                case 4:
                    // On failure resFailure shows the error text itself, so this case only closes
                    // the dialog.
                    mDownloadDialog.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void init() {
        initListener();
        initData();
    }

    private void initListener() {
        mPhotographTv.setOnClickListener(this);
    }

    /**
     * Uses mPhotographTv, mUploadRcv and mTitleBarHelper, so findView and initTitle have to have
     * set them first.
     */
    private void initData() {
        mCommonModel = new CommonModel(mActivity);

        // The starting intent has to carry a Bundle under "bundle"; a missing "files_list" entry
        // gives null, which the loop below tolerates.
        Bundle bundleExtra = getIntent().getBundleExtra("bundle");
        List<UploadFileInfoBean> fileInfoBeanList = (List<UploadFileInfoBean>) bundleExtra.getSerializable("files_list");
        boolean check = bundleExtra.getBoolean("is_check");
        mSubDir = bundleExtra.getString("module_type");
        // In check mode the photograph button is hidden and no confirm action is installed, so the
        // screen does not return a result.
        if (check) {
            mPhotographTv.setVisibility(View.GONE);
        } else {
            mTitleBarHelper.setRightText("确定").setRightClickListener(this);
        }

        // Splits the input by delFlag: for [A, B with "1", C] the grid shows A and C while B goes
        // to mDelFileList.
        if (null != fileInfoBeanList && fileInfoBeanList.size() > 0) {
            for (int i = 0; i < fileInfoBeanList.size(); i++) {
                UploadFileInfoBean uploadFileInfoBean = fileInfoBeanList.get(i);
                if ("1".equals(uploadFileInfoBean.delFlag)) {
                    mDelFileList.add(uploadFileInfoBean);
                } else {
                    mFileInfoBeanList.add(uploadFileInfoBean);
                }
            }
        }

        // Two columns, vertical scrolling, not reversed.
        mUploadRcv.setLayoutManager(new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false));
        mAdapter = new UploadPicAdapter(mActivity, mFileInfoBeanList, R.layout.item_upload_pic);
        mUploadRcv.setAdapter(mAdapter);

        //删除图片
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tap marks the item deleted and moves it out of the grid: with [A, B, C] and
                // position 1, the grid becomes [A, C] and B joins mDelFileList.
                UploadFileInfoBean uploadFileInfoBean = mFileInfoBeanList.get(position);
                uploadFileInfoBean.delFlag = "1";
                mDelFileList.add(uploadFileInfoBean);
                mFileInfoBeanList.remove(position);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initTitle() {
        mTitleBarHelper = new TitleBarHelper(mActivity)
                .setMiddleTitleText("上传图片")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_upload_pic;
    }

    @Override
    protected void findView(View rootview) {
        mPhotographTv = (TextView) rootview.findViewById(R.id.photograph_tv);
        mUploadRcv = (RecyclerView) rootview.findViewById(R.id.upload_rcv);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photograph_tv:
                photography();
                break;
            case R.id.titlebar_left_rl:
                    finish();
                break;
            case R.id.titlebar_right_rl:
                // Confirm is refused while no image is shown, so a returned list always holds at
                // least one entry without the delete flag.
                if (mFileInfoBeanList.size() < 1) {
                    ToastUtil.showToast("还未上传照片");
                    return;
                }
                // Deleted entries are appended after the live ones, still flagged "1", so the
                // caller can tell them apart.
                if (mDelFileList.size() > 0) {
                    mFileInfoBeanList.addAll(mDelFileList);
                }
                Intent intent = new Intent();
                intent.putExtra("files_list", (Serializable) mFileInfoBeanList);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }


    /**
     * 拍摄图片，保存
     */
    private void photography() {
        // The dialog and its callback are built once and reused on later taps.
        if (mPhotoPickDialog==null) {
            mPhotoPickDialog = new PhotoPickDialog(mContext, R.string.pictrue, R.string.camera, R.string.cancel);
            mPhotoPickDialog.setCallBack(new PhotoCallBack() {
                @Override
                public void photoValue(int vlaue) {
                    // Value 1 opens the gallery, 2 takes a photo, 3 only closes the dialog.
                    switch (vlaue) {
                        case 1:
                            //照片
                            CropPhotoHelper.getPhotoByLocal(mActivity);
                            mPhotoPickDialog.dismiss();
                            break;
                        case 2:
                            //拍照
                            if (Build.VERSION.SDK_INT>=23) {
                                // From API 23 camera and storage permissions are granted at run
                                // time; if either is missing, both are requested and the shot
                                // starts in onGranted.
                                boolean cameraPermission= PermissionsManager.getInstance().hasPermission(mContext, Manifest.permission.CAMERA);
                                boolean external_storage= PermissionsManager.getInstance().hasPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                if (!cameraPermission||!external_storage) {
                                    grantCameraPermissons();
                                }else {
                                    try {
                                        CropPhotoHelper.createPicture(mActivity, ++mCount);
                                    }catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }else {
                                // Below API 23 these permissions come with installation, so the
                                // shot starts directly.
                                CropPhotoHelper.createPicture(mActivity, ++mCount);
                            }
                            // The dialog closes right away, even while a permission request is
                            // still pending.
                            mPhotoPickDialog.dismiss();
                            break;
                        case 3:
                            if (mPhotoPickDialog.isShowing())
                                mPhotoPickDialog.dismiss();
                            break;
                    }
                }
            });
        }
        mPhotoPickDialog.show();
    }

    /**
     * 申请权限
     */
    private void grantCameraPermissons() {
        // On denial only a toast is shown and no picture is taken.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                CropPhotoHelper.createPicture(mActivity, ++mCount);
            }
            @Override
            public void onDenied(String permission) {
                ToastUtil.showToast("权限被拒绝");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is dropped before data is read.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Each image reaches uploadFile in two steps: a gallery or camera result first opens the
        // crop screen, the camera branch passing no URI, and the crop result then returns under
        // CLIP_CODE.
        if (requestCode == Constant.OPE_PICTURE_CODE.TAKE_LOCAL_PICTURE) {
            //相册
            LogUtil.e("选择本地图片：" + data.getData());
            CropPhotoHelper.startPhotoZoom(mActivity, data.getData(), Constant.CORP_MODE.CUSTOM_CROP);
        } else if (requestCode == Constant.OPE_PICTURE_CODE.TAKE_PHOTO) {
            //拍照
            CropPhotoHelper.startPhotoZoom(mActivity, null, Constant.CORP_MODE.CUSTOM_CROP);
        } else if (requestCode == Constant.OPE_PICTURE_CODE.CLIP_CODE) {
            // The cropped file's path comes back in the "value" extra and is uploaded to the
            // subdirectory given as module_type.
            uploadFile(data.getStringExtra("value"), mSubDir);
        }
    }
    public void uploadFile(String path, String subDir) {
        // The progress dialog is created once and reused for later uploads.
        if (null == mDownloadDialog) {
            mDownloadDialog = new DownloadDialog(mContext);
        }
        mDownloadDialog.show();

        mDownloadDialog.setProgressPromot("上传中...");
        // On success the returned bean is appended to the grid; a null bean only closes the
        // dialog.
        mCommonModel.uploadFile(path, subDir, mSqe++, new ResponseResult() {
            @Override
            public void resSuccess(Object backData) {
                sendMsg(3, 0);
                UploadFileInfoBean data = (UploadFileInfoBean) backData;
                if (null != data) {
                    mFileInfoBeanList.add(data);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void resFailure(String errorMsg) {
                sendMsg(4, 0);
                ToastUtil.showToast(errorMsg);
            }
        });

        // Byte counts reported during the upload become message 0 carrying a percentage.
        mCommonModel.setUploadListener(new UploadListener() {
            @Override
            public void uploadLength(long bytesWritten, long totalSize, boolean done) {
                // Long arithmetic before the cast keeps the product from overflowing an int:
                // 512000 of 2048000 bytes gives 51200000 / 2048000 = 25, and a zero total yields 0
                // instead of a division by zero.
                sendMsg(0, totalSize > 0 ? (int) (bytesWritten * 100 / totalSize) : 0);
            }
        });

    }

    /**
     * Posting to mHandler runs the dialog updates on the handler's thread, whatever thread the
     * upload callbacks arrive on.
     */
    private void sendMsg(int type, int obj) {
        Message message = new Message();
        message.what = type;
        message.obj = obj;
        mHandler.sendMessage(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending CommonModel requests are cancelled when the screen is destroyed.
        if (mCommonModel != null) {
            mCommonModel.cancelRequests();
        }
    }
}
