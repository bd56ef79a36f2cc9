/*
 * Shows the attachments of an accident record received in the launching intent's bundle, and lets
 * the user pick a file or take a photo to upload. Swiping a row offers download or delete. The
 * attachments are then handed to the next step or back to the caller. Two lists are kept
 * index-aligned with the adapter rows: display beans for the adapter and FilesBean records for the
 * accident bean. Deleted records move to a third list so they still travel, flagged, with the
 * bean. Upload and download callbacks reach the UI only through sendMsg and mHandler, which drive
 * the one shared progress dialog and ignore anything arriving after onDestroy.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.UploadAttachmentAdapter;
import com.nornerio.jobsafety.bean.AccidentEventDetailInfoBean;
import com.nornerio.jobsafety.bean.FilesBean;
import com.nornerio.jobsafety.bean.UploadFileInfoBean;
import com.nornerio.jobsafety.dialog.CheckBigImageDialog;
import com.nornerio.jobsafety.dialog.DownloadDialog;
import com.nornerio.jobsafety.dialog.PhotoPickDialog;
import com.nornerio.jobsafety.model.CommonModel;
import com.nornerio.jobsafety.ui.activitys.LocalFileBrowseActivity;
import com.nornerio.jobsafety.ui.activitys.console.AccidentResearchInfoActivity;
import com.nornerio.jobsafety.util.HttpDownloadUtil;
import com.nornerio.jobsafety.util.PathUtil;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.constant.Constant;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.dialog.RenameDialog;
import com.norsavex.norsavex_library.factory.ThreadPoolProxyFactory;
import com.norsavex.norsavex_library.helper.CropPhotoHelper;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.PhotoCallBack;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.intf.UploadListener;
import com.norsavex.norsavex_library.runtimepermission.PermissionsManager;
import com.norsavex.norsavex_library.runtimepermission.PermissionsResultAction;
import com.norsavex.norsavex_library.util.BitmapUtil;
import com.norsavex.norsavex_library.util.FileUtil;
import com.norsavex.norsavex_library.util.ToastUtil;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own title-bar, button and swipe-menu clicks, so the same instance is registered as
 * the click listener for all of them.
 */
public class AccidentUploadAttachmentActivity extends RHBaseActivity
        implements View.OnClickListener, OnSwipeMenuItemClickListener {

    private TitleBarHelper mTitleBarHelper;

    private TextView mUploadTv;
    private TextView mNextTv;
    private SwipeMenuRecyclerView mRecyclerView;
    private TextView mUplaodPerviousTv;

    /**
     * Dialogs and helpers are created on first use and reused afterwards; mDownloadDialog serves
     * both uploads and downloads.
     */
    private PhotoPickDialog mPhotoPickDialog;
    private RenameDialog mRenameDialog;
    private HttpDownloadUtil mDownloadUtil;
    private DownloadDialog mDownloadDialog;
    /**
     * Set in onDestroy so late handler messages do not touch dismissed dialogs.
     */
    private boolean mDestroyed;
    private CommonModel mCommonModel;
    private UploadAttachmentAdapter mAdapter;

    /**
     * Pre-incremented before every camera capture and passed to CropPhotoHelper.createPicture, so
     * each capture gets a new value.
     */
    private int mCount;
    /**
     * Post-incremented on each upload call, so the first upload passes 0, the next 1, and so on.
     */
    private int mSqe;
    private String mFlowStatusCode;
    private final static int FILE_SELECT_CODE = 0;
    /**
     * Picture-branch state shared between onActivityResult, the rename dialog and the upload
     * callback: the copied file, the renamed save path, the decoded bitmap, and whether both
     * temporary files must be deleted after a successful upload.
     */
    private boolean mIsPicture;
    private String mDesUrl;
    private String mCopyUrl;
    private String mFileName;
    private Bitmap mBitmap;

    private AccidentEventDetailInfoBean mAccidentInfoBean;
    /**
     * mFileInfoBeanList and mFileList must stay the same length and order, because a swipe menu's
     * adapterPosition indexes both.
     */
    private List<UploadFileInfoBean> mFileInfoBeanList;
    private List<FilesBean> mFileList = new ArrayList<>();
    private List<FilesBean> mDelFileList = new ArrayList<>();

    /**
     * Passed unchanged as the type argument of every upload.
     */
    private String mSubDir = "10";

    @Override
    protected int setContentLayout() {
        return R.layout.activity_risk_upload_attachment;
    }

    @Override
    protected void initTitle() {
        mTitleBarHelper = new TitleBarHelper(mActivity)
                .setMiddleTitleText("上传附件")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View mRootView) {
        mUploadTv = (TextView) mRootView.findViewById(R.id.upload_tv);
        mNextTv = (TextView) mRootView.findViewById(R.id.next_tv);
        mRecyclerView = (SwipeMenuRecyclerView) mRootView.findViewById(R.id.upload_rcv);
        mUplaodPerviousTv = (TextView) mRootView.findViewById(R.id.upload_pervious_tv);
    }

    @Override
    protected void init() {
        initListener();
        // initListener runs first, but initData must run before any click can work, because it
        // creates mCommonModel and the lists used by the handlers.
        initData();
    }

    private void initListener() {
        mUploadTv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
        mUplaodPerviousTv.setOnClickListener(this);
    }

    private void initData() {
        // The upload button starts hidden, even though it has a click listener.
        mUploadTv.setVisibility(View.GONE);
        mCommonModel = new CommonModel(mActivity);
        mFileInfoBeanList = new ArrayList<>();

        // The bundle may be absent; then mAccidentInfoBean stays null, the list starts empty, and
        // only an upload can fill it.
        Bundle bundle = getIntent().getBundleExtra("accident_info_bundle");
        if (bundle != null) {
            mAccidentInfoBean = (AccidentEventDetailInfoBean) bundle.getSerializable("accident_info_bean");
            mFlowStatusCode = bundle.getString("flow_status_code");
        }

        if (mAccidentInfoBean != null) {
            List<FilesBean> filesBeen = mAccidentInfoBean.listFiles;
            if (filesBeen != null && filesBeen.size() > 0) {
                parseFileList(filesBeen);
            }
        }

        mAdapter = new UploadAttachmentAdapter
                (mActivity, mFileInfoBeanList, R.layout.item_uoload_attachment);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, 1));
        mRecyclerView.setAdapter(mAdapter);

        // Each row gets two right-side items in fixed order: index 0 is download and index 1 is
        // delete, matching the menuPosition checks in onItemClick.
        mRecyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
                // Both buttons share this width and fill the row height.
                int width = getResources().getDimensionPixelSize(R.dimen.dp_60);
                SwipeMenuItem downLoadItem = new SwipeMenuItem(mContext)
                        .setBackgroundDrawable(R.color.color_199ed8)
                        .setText("下载").setTextColor(Color.WHITE).setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                swipeRightMenu.addMenuItem(downLoadItem);

                SwipeMenuItem deleItem = new SwipeMenuItem(mContext)
                        .setText("删除")
                        .setBackgroundDrawable(R.color.color_15aa5a)
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                swipeRightMenu.addMenuItem(deleItem);
            }
        });
        mRecyclerView.setSwipeMenuItemClickListener(this);
    }

    /**
     * 解析文件信息
     */
    private void parseFileList(List<FilesBean> filesBeen) {
        // Records flagged "1" go only to mDelFileList and are never shown. Every other record is
        // added to both aligned lists at the same time, which keeps their indexes matching.
        if (filesBeen != null && filesBeen.size() > 0) {
            for (int i = 0; i < filesBeen.size(); i++) {
                FilesBean bean = filesBeen.get(i);
                if ("1".equals(bean.delFlag)) {
                    mDelFileList.add(bean);
                } else {
                    mFileList.add(bean);
                    UploadFileInfoBean infoBean = new UploadFileInfoBean();
                    infoBean.id = bean.id;
                    infoBean.addDate = bean.addDate;
                    infoBean.fileSize = bean.fileSize;
                    // The display URL joins the stored path and the stored real name, for example
                    // "files/" plus "a.pdf" gives "files/a.pdf". Uploaded items instead keep
                    // fileUrl as returned.
                    infoBean.fileUrl = bean.fileUrl + bean.realName;
                    infoBean.fileName = bean.fileName;
                    mFileInfoBeanList.add(infoBean);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.upload_tv:
                photography();
                break;
            case R.id.next_tv:
                // The page's files, deleted ones flagged, go on with the bean for the flow's next request.
                List<FilesBean> files = new ArrayList<>(mFileList);
                files.addAll(mDelFileList);
                mAccidentInfoBean.listFiles = files;
                Bundle bundle = new Bundle();
                bundle.putSerializable("accident_detail_info_bean", mAccidentInfoBean);
                bundle.putBoolean("is_check", true);
                startActivityForResult(AccidentResearchInfoActivity.class, "accident_detail_info_bundle", bundle, 10);
                break;
            // Returns the possibly updated bean to the caller without sending the file lists
            // along.
            case R.id.upload_pervious_tv:
                Intent intent = new Intent();
                intent.putExtra("accident_info_bean", mAccidentInfoBean);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * 选择文件或拍照
     */
    private void photography() {
        // The dialog and its callback are built once; later taps only show it again. Codes: 1
        // picks a file, 2 takes a photo, 3 cancels.
        if (mPhotoPickDialog == null) {
            mPhotoPickDialog = new PhotoPickDialog(mContext, R.string.file, R.string.camera, R.string.cancel);
            mPhotoPickDialog.setCallBack(new PhotoCallBack() {
                @Override
                public void photoValue(int code) {
                    switch (code) {
                        case 1:
                            chooseFile();
                            mPhotoPickDialog.dismiss();
                            break;
                        case 2:
                            // From API 23 on, a capture starts only if camera and storage
                            // permission are both held. Otherwise a camera permission request is
                            // made, and the capture runs from onGranted.
                            if (Build.VERSION.SDK_INT >= 23) {
                                boolean hasCameraPermission = PermissionsManager.getInstance().hasPermission(mContext, Manifest.permission.CAMERA);
                                boolean hasStoragePermission = PermissionsManager.getInstance().hasPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                if (hasCameraPermission && hasStoragePermission) {
                                    try {
                                        // Exceptions from starting the camera are printed and
                                        // swallowed, so the dialog still closes below.
                                        CropPhotoHelper.createPicture(mActivity, ++mCount);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    grantCameraPermissons();
                                }
                            } else {
                                CropPhotoHelper.createPicture(mActivity, ++mCount);
                            }

                            mPhotoPickDialog.dismiss();
                            break;
                        case 3:
                            if (mPhotoPickDialog.isShowing()) {
                                mPhotoPickDialog.dismiss();
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        mPhotoPickDialog.show();
    }

    private void grantCameraPermissons() {
        // When granted, the capture uses the same pre-incremented counter as the direct path.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{Manifest.permission.CAMERA}, new PermissionsResultAction() {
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

    /**
     * 选择文件
     */
    private void chooseFile() {
        // Any MIME type is accepted. CATEGORY_OPENABLE limits results to content that can be
        // opened as a stream, and the chooser lets the user pick the app.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(
                    Intent.createChooser(intent, "选择文件"),
                    FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            ToastUtil.showToast("亲，木有文件管理器啊");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results go to the base class and nothing else happens.
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (requestCode == FILE_SELECT_CODE) {
            Uri uri = data.getData();
            String path = PathUtil.getPath(mActivity, uri);

            // The text after the last dot is the suffix: "/x/IMG_1.PNG" gives "PNG", which
            // lowercases to "png" and takes the picture branch. A path without a dot gives
            // lastIndexOf -1, so the whole path becomes the suffix and the file is uploaded as is.
            String suffixName = path.substring(path.lastIndexOf(".") + 1);
            if ("jpg".equals(suffixName.toLowerCase()) || "png".equals(suffixName.toLowerCase())) {
                mIsPicture = true;
                //复制原文件
                mCopyUrl = FileUtil.getAbsRootDir(mContext)
                        + File.separator + "image"
                        + File.separator + "image.jpg";
                boolean copyFile = FileUtil.copyFile(path, mCopyUrl, false);
                // If the copy fails, the flag is cleared and nothing is uploaded.
                if (!copyFile) {
                    mIsPicture = false;
                    return;
                }

                mBitmap = BitmapUtil.decodeFile(mCopyUrl, 800);

                // The rename dialog and its listener are built once. Both buttons save mBitmap
                // under the picture root and upload it. Cancel names the file by the current
                // millisecond count, and confirm uses the entered name plus ".jpg".
                if (mRenameDialog == null) {
                    mRenameDialog = new RenameDialog(mContext);
                    mRenameDialog.setBtnListener(new RenameDialog.BtnListener() {
                        @Override
                        public void cancleListener() {
                            mDesUrl = Constant.OPE_PICTURE_CODE.ROOT_DIR + System.currentTimeMillis() + ".jpg";
                            BitmapUtil.SaveBitMap(mContext, mDesUrl, mBitmap);
                            uploadFile(mDesUrl, mSubDir);
                        }

                        @Override
                        public void ensureListener(String path) {
                            mDesUrl = Constant.OPE_PICTURE_CODE.ROOT_DIR + path + ".jpg";
                            BitmapUtil.SaveBitMap(mContext, mDesUrl, mBitmap);
                            uploadFile(mDesUrl, mSubDir);
                        }
                    });
                }
                mRenameDialog.show();
            } else {
                uploadFile(path, mSubDir);
            }
        } else if (requestCode == Constant.OPE_PICTURE_CODE.TAKE_PHOTO) {
            // A finished camera capture goes straight into cropping. The crop result comes back as
            // CLIP_CODE, and its "value" extra is the path that gets uploaded.
            CropPhotoHelper.startPhotoZoom(mActivity, null, Constant.CORP_MODE.CUSTOM_CROP);
        } else if (requestCode == Constant.OPE_PICTURE_CODE.CLIP_CODE) {
            String outPath = data.getStringExtra("value");
            uploadFile(outPath, mSubDir);
        } else if (requestCode == 10) {
            if (data == null) {
                setResult(Activity.RESULT_OK);
                finish();
                return;
            }
            mAccidentInfoBean = (AccidentEventDetailInfoBean) data.getSerializableExtra("accident_info_bean");
        }
    }

    public void uploadFile(String path, String type) {
        if (mDownloadDialog == null) {
            mDownloadDialog = new DownloadDialog(mContext);
        }
        // The shared dialog is reused for upload progress. Codes 0, 3 and 4 from the callbacks
        // below update it through the handler.
        mDownloadDialog.show();
        mDownloadDialog.setProgressPromot("上传中...");
        // On success the result is cast to UploadFileInfoBean and appended to both aligned lists.
        // The new FilesBean gets delFlag "0", so the next step treats it as kept. Then the whole
        // list is refreshed.
        mCommonModel.uploadFile(path, type, mSqe++, new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                sendMsg(3, 0);
                // Only the picture branch set this flag, so only then are the copied file and the
                // renamed file removed after the upload succeeds.
                if (mIsPicture) {
                    mIsPicture = false;
                    File copy = new File(mCopyUrl);
                    File des = new File(mDesUrl);
                    copy.delete();
                    des.delete();
                }

                UploadFileInfoBean infoBean = (UploadFileInfoBean) result;
                if (infoBean != null) {
                    mFileInfoBeanList.add(infoBean);
                    FilesBean item = new FilesBean();
                    item.id = infoBean.id;
                    item.delFlag = "0";
                    item.addDate = infoBean.addDate;
                    item.fileUrl = infoBean.fileUrl;
                    item.fileName = infoBean.fileName;
                    item.fileSize = infoBean.fileSize;
                    mFileList.add(item);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void resFailure(String error) {
                sendMsg(4, 0);
                ToastUtil.showToast(error);
            }
        });
        // A fresh listener is set on each upload call, replacing the one set before.
        mCommonModel.setUploadListener(new UploadListener() {
            @Override
            public void uploadLength(long currentLength, long totalLen, boolean loadDone) {
                // Progress goes out as code 0. The byte count is turned into a percentage of the
                // total and narrowed to int for Message.obj.
                sendMsg(0, totalLen > 0 ? (int) (currentLength * 100 / totalLen) : 0);
            }
        });
    }

    @Override
    public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
        // The menu closes first, whichever item was tapped.
        closeable.smoothCloseRightMenu();
        if (menuPosition == 0) {
            //下载
            final UploadFileInfoBean infoBean = mFileInfoBeanList.get(adapterPosition);
            // Row values are captured as finals before the background task runs, so the task reads
            // this row's bean even if the list changes meanwhile.
            final String fileUrl = infoBean.fileUrl;

            if (mDownloadDialog == null) {
                mDownloadDialog = new DownloadDialog(mContext);
            }
            mDownloadDialog.show();
            mDownloadDialog.setProgressPromot("下载中...");

            // The download helper and its listener are created once. Success, progress and failure
            // are forwarded as handler codes 1, 0 and 2.
            if (mDownloadUtil == null) {
                mDownloadUtil = new HttpDownloadUtil();
                mDownloadUtil.setDownloadListener(new HttpDownloadUtil.DownloadListener() {
                    @Override
                    public void onSuccess() {
                        sendMsg(1, 0);
                    }

                    @Override
                    public void onDownloading(int prgress) {
                        sendMsg(0, prgress);
                    }

                    @Override
                    public void onFailure() {
                        sendMsg(2, 0);
                    }
                });
            }
            ThreadPoolProxyFactory.createCommonThreadPoolProxy()
                    .executor(new Runnable() {
                        @Override
                        public void run() {
                            // The saved name is the current millisecond count, an ampersand and
                            // the original name, for example "<millis>&report.pdf". The opener
                            // later rebuilds the path from this same field.
                            mFileName = System.currentTimeMillis() + "&" + infoBean.fileName;
                            mDownloadUtil.downloadFiles(fileUrl, mFileName, infoBean.fileSize);
                        }
                    });
        } else if (menuPosition == 1) {
            //删除
            FilesBean item = mFileList.get(adapterPosition);
            item.delFlag = "1";
            mFileInfoBeanList.remove(adapterPosition);
            mFileList.remove(adapterPosition);
            mDelFileList.add(item);
            // Only the removed row is notified, so the remaining rows shift up without a full
            // rebind.
            mAdapter.notifyItemRemoved(adapterPosition);
        }
    }

    /**
     * All callback codes are handled on the main thread. Codes 0–2 come from downloads (progress,
     * success, failure) and 3–4 from uploads (success, failure). Code 0 unboxes the Integer that
     * sendMsg stored in obj.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // After onDestroy has set the flag, any message still delivered is dropped.
            if (mDestroyed) return;
            switch (msg.what) {
                case 0:
                    mDownloadDialog.setProgress((int) msg.obj);
                    break;
                case 1:
                    ToastUtil.showToast("下载成功,已保存至下载中心", 0, 0);
                    mDownloadDialog.setProgress(100);
                    mDownloadDialog.finishShow();
                    mDownloadDialog.setOpenClickListener(new DownloadDialog.OpenClickListener() {
                        @Override
                        public void openFile() {
                            mDownloadDialog.dismiss();
                            String suffixName = mFileName.substring(mFileName.lastIndexOf(".") + 1);
                            String fileName = FileUtil.getDownloadDir() + mFileName;
                            if ("jpg".equals(suffixName.toLowerCase())
                                    || "png".equals(suffixName.toLowerCase())
                                    || "jpeg".equals(suffixName.toLowerCase())) {
                                new CheckBigImageDialog(mContext, "file://" + fileName).show();
                            } else {
                                Intent intent = new Intent(mContext, LocalFileBrowseActivity.class);
                                intent.putExtra("url", fileName);
                                startActivity(intent);
                            }
                        }
                    });
                    break;
                case 2:
                    mDownloadDialog.dismiss();
                    ToastUtil.showToast("下载失败", 1, 0);
                    break;
                case 3:
                    mDownloadDialog.setProgress(100);
                    mDownloadDialog.dismiss();
                    break;
                case 4:
                    mDownloadDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The int is autoboxed into obj, so every handler case can read it the same way, though only
     * code 0 uses it.
     */
    private void sendMsg(int what, int position) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = position;
        mHandler.sendMessage(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag and removeCallbacksAndMessages together stop queued and late messages from
        // acting on the dialog. cancelRequests then stops uploads still in flight from this
        // screen.
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        if (mDownloadDialog != null) {
            mDownloadDialog.dismiss();
        }
        if (mCommonModel != null) {
            mCommonModel.cancelRequests();
        }
    }
}
