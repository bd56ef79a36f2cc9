/*
 * Shows a list of attachments passed in under the "bundle" extra and lets the user add files from
 * the system picker or the camera (with crop), upload them, download or remove rows through a
 * swipe menu, and return the resulting list. parseFileList splits the incoming FilesBean list into
 * live entries and entries already flagged deleted. Live entries are kept in mFileList and, at the
 * same index, as display rows in mFileInfoBeanList, which feed the adapter. Upload success appends
 * to both lists; swipe-delete flags an entry and moves it to mDelFileList; the confirm button
 * merges flagged entries back and returns everything under "files_bean_list". Upload and download
 * callbacks report through sendMsg to mHandler, which drives the shared DownloadDialog on the UI
 * thread.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.change_shifts;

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
import android.widget.Toast;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.UploadAttachmentAdapter;
import com.nornerio.jobsafety.bean.FilesBean;
import com.nornerio.jobsafety.bean.UploadFileInfoBean;
import com.nornerio.jobsafety.dialog.CheckBigImageDialog;
import com.nornerio.jobsafety.dialog.DownloadDialog;
import com.nornerio.jobsafety.dialog.PhotoPickDialog;
import com.nornerio.jobsafety.model.CommonModel;
import com.nornerio.jobsafety.ui.activitys.LocalFileBrowseActivity;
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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChangeShiftsAttachmentActivity extends RHBaseActivity implements View.OnClickListener, OnSwipeMenuItemClickListener {

    private TextView mUploadTv;
    private SwipeMenuRecyclerView mRecyclerView;
    private TitleBarHelper mTitleBarHelper;
    private CommonModel mCommonModel;
    private PhotoPickDialog mPhotoPickDialog;
    /**
     * Set when the picked file is a jpg or png, so that upload success deletes the temporary copy
     * and the re-saved bitmap, then clears the flag.
     */
    private boolean mIsPicture;
    /**
     * Pre-incremented before each CropPhotoHelper.createPicture call, so the first photo passes 1,
     * the next 2, and so on.
     */
    private int mCount;
    /**
     * Request code for the file chooser, matched in onActivityResult.
     */
    private final static int FILE_SELECT_CODE = 0;
    private RenameDialog mRenameDialog;
    /**
     * Every picked picture is copied to this same path under the app root dir: image/image.jpg.
     */
    private String mCopyUrl;
    /**
     * Path the decoded picture is saved to before upload; the rename dialog sets it and upload
     * success deletes it.
     */
    private String mDesUrl;
    private HttpDownloadUtil mDownloadUtil;
    private UploadAttachmentAdapter mAdapter;
    /**
     * Display rows for the adapter. Position i must describe the same file as mFileList position
     * i, because onItemClick uses one adapter position to index both lists.
     */
    private List<UploadFileInfoBean> mFileInfoBeanList;
    private List<FilesBean> mFileList = new ArrayList<FilesBean>();
    private List<FilesBean> mDelFileList = new ArrayList<FilesBean>();//数据库中的因为是标记删除这里不删除，只要做上标记，保存是删掉
    /**
     * Post-incremented on each upload, so uploads are numbered 0, 1, 2 in the order they start.
     */
    private int mSqe;
    /**
     * Written on a pool thread just before the download starts, and read later by the dialog's
     * open action to find the saved file.
     */
    private String mFileName;
    private DownloadDialog mDownloadDialog;
    /**
     * Set in onDestroy so that messages still being handled are dropped instead of touching
     * dismissed dialogs.
     */
    private boolean mDestroyed;
    /**
     * Passed unchanged as subDir to every uploadFile call.
     */
    private String mSubDir = "200";
    /**
     * Message codes: 0 sets progress from obj (a percent), 1 download finished, 2 download failed,
     * 3 upload finished, 4 upload failed.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mDestroyed) return;
            int prg;
            switch (msg.what) {
                case 0:
                    // sendMsg stores the int as a boxed Integer, so this cast unboxes it.
                    prg = (int) msg.obj;
                    mDownloadDialog.setProgress(prg);
                    break;
                case 1:
                    ToastUtil.showToast("下载成功,已保存至下载中心", Toast.LENGTH_SHORT, 0);
                    mDownloadDialog.setProgress(100);
                    mDownloadDialog.finishShow();
                    // The open action is set only after a successful download, so it acts on the
                    // file named by mFileName at that moment.
                    mDownloadDialog.setOpenClickListener(new DownloadDialog.OpenClickListener() {
                        @Override
                        public void openFile() {
                            mDownloadDialog.dismiss();
                            // Takes the text after the last dot, e.g. "<millis>&plan.PDF" gives
                            // "PDF", lowercased to "pdf", so it opens in LocalFileBrowseActivity;
                            // jpg, png and jpeg open in the image dialog instead.
                            String fileType = mFileName.substring(mFileName.lastIndexOf(".") + 1);
                            // Matches the directory and name that downloadFiles was given in
                            // onItemClick.
                            String fileUrl = FileUtil.getDownloadDir() + mFileName;
                            if ("jpg".equals(fileType.toLowerCase()) || "png".equals(fileType.toLowerCase()) || "jpeg".equals(fileType.toLowerCase())) {
                                CheckBigImageDialog checkPicDialog = new CheckBigImageDialog(mContext, "file://" + fileUrl);
                                checkPicDialog.show();
                            } else {
                                Intent intent = new Intent(mContext, LocalFileBrowseActivity.class);
                                intent.putExtra("url", fileUrl);
                                startActivity(intent);
                            }
                        }
                    });
                    break;
                case 2:
                    mDownloadDialog.dismiss();
                    ToastUtil.showToast("下载失败", Toast.LENGTH_LONG, 0);
                    break;
                case 3:
                    // Upload success: the bar is shown full before the dialog closes.
                    mDownloadDialog.setProgress(100);
                    mDownloadDialog.dismiss();
                    break;
                case 4:
                    mDownloadDialog.dismiss();
                    break;
            }
        }
    };

    @Override
    protected int setContentLayout() {
        return R.layout.activity_change_shifts_upload_attachment;
    }

    @Override
    protected void findView(View decorView) {
        mUploadTv = (TextView) decorView.findViewById(R.id.upload_tv);
        mRecyclerView = (SwipeMenuRecyclerView) decorView.findViewById(R.id.upload_rcv);
    }

    @Override
    protected void initTitle() {
        // This activity is the listener, and onClick tells the back and confirm buttons apart by
        // view id.
        mTitleBarHelper = new TitleBarHelper(mActivity).setMiddleTitleText("上传附件").setLeftImageRes(R.mipmap.back).setLeftClickListener(this);
    }

    @Override
    protected void init() {
        // initData calls mTitleBarHelper.setRightText, so the helper created in initTitle must
        // exist by now.
        initListener();
        initData();
    }

    private void initListener() {
        mUploadTv.setOnClickListener(this);
    }

    private void initData() {
        mCommonModel = new CommonModel(mActivity);
        mFileInfoBeanList = new ArrayList<>();
        Intent intent = getIntent();
        // The launching intent must carry a Bundle under "bundle"; a missing or empty file list
        // just leaves the screen empty.
        Bundle bundle = intent.getBundleExtra("bundle");
        List<FilesBean> filesBeens = (List<FilesBean>) bundle.getSerializable("files_list_bean");
        boolean isCheck = bundle.getBoolean("is_check");
        // In view-only mode the upload button is hidden and no confirm button is added, so this
        // screen sets no result; swipe download and delete still work.
        if (isCheck) {
            mUploadTv.setVisibility(View.GONE);
        } else {
            mTitleBarHelper.setRightText("确定").setRightClickListener(this);
        }
        // parseFileList repeats this check, so the guard here only skips the call.
        if (filesBeens != null && filesBeens.size() > 0) {
            parseFileList(filesBeens);
        }
        // Later changes to mFileInfoBeanList are followed by notify calls on this adapter.
        mAdapter = new UploadAttachmentAdapter(mActivity, mFileInfoBeanList, R.layout.item_uoload_attachment);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, 1));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                // Every row gets the same two items; "下载" (download) is added first and "删除"
                // (delete) second, which gives menuPosition 0 and 1 in onItemClick.
                int width = getResources().getDimensionPixelSize(R.dimen.dp_60);
                SwipeMenuItem openItem = new SwipeMenuItem(mContext)
                        .setBackgroundDrawable(R.color.color_199ed8)
                        .setText("下载")
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(openItem);
                SwipeMenuItem deleteItem = new SwipeMenuItem(mContext)
                        .setText("删除")
                        .setBackgroundDrawable(R.color.color_15aa5a)
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(deleteItem);
            }
        });
        mRecyclerView.setSwipeMenuItemClickListener(this);
    }

    /**
     * 解析比对已经上传的附件
     *
     * @param filesBeens
     */
    private void parseFileList(List<FilesBean> filesBeens) {
        if (filesBeens != null && filesBeens.size() > 0) {
            for (int i = 0; i < filesBeens.size(); i++) {
                FilesBean filesBean = filesBeens.get(i);
                // Entries with delFlag "1" go only to mDelFileList and are never shown, but they
                // still return on confirm. All other entries are added to mFileList and
                // mFileInfoBeanList together, which keeps their indices aligned.
                if ("1".equals(filesBean.delFlag)) {//数据库中含有的但是标记为删除状态的
                    mDelFileList.add(filesBean);
                } else {//正常数据
                    mFileList.add(filesBean);
                    UploadFileInfoBean fileInfoBean = new UploadFileInfoBean();
                    fileInfoBean.id = filesBean.id;
                    fileInfoBean.addDate = filesBean.addDate;
                    fileInfoBean.fileSize = filesBean.fileSize;
                    // The display row's fileUrl is the stored fileUrl with realName appended;
                    // onItemClick downloads from this value.
                    fileInfoBean.fileUrl = filesBean.fileUrl + filesBean.realName;
                    fileInfoBean.fileName = filesBean.fileName;
                    mFileInfoBeanList.add(fileInfoBean);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upload_tv:
                photography();
                break;
            case R.id.titlebar_left_rl:
                finish();
                break;
                case R.id.titlebar_right_rl:
                    // The result lists live entries first, then entries flagged deleted, both
                    // those that arrived flagged and those removed here.
                    if (mDelFileList.size()>0){
                        mFileList.addAll(mDelFileList);
                    }
                    Intent intent = new Intent();
                    // mFileList is an ArrayList, which is Serializable, so the cast holds.
                    intent.putExtra("files_bean_list", (Serializable) mFileList);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
        }
    }

    /**
     * 选择文件上传 图片 拍照
     */
    private void photography() {
        // The dialog and its callback are built once and reused; select is 1 for the file button,
        // 2 for the camera and 3 for cancel, in the order of the string ids.
        if (mPhotoPickDialog == null) {
            mPhotoPickDialog = new PhotoPickDialog(mContext, R.string.file, R.string.camera, R.string.cancel);
            mPhotoPickDialog.setCallBack(new PhotoCallBack() {

                @Override
                public void photoValue(int select) {
                    switch (select) {
                        case 1:
                            chooseFile();
                            mPhotoPickDialog.dismiss();
                            break;
                        case 2:
                            // Runtime permissions apply from API 23. If camera or storage
                            // permission is missing, grantCameraPermissons makes the request and
                            // starts the camera from its onGranted.
                            if (Build.VERSION.SDK_INT >= 23) {
                                boolean cameraPermissions = PermissionsManager.getInstance().hasPermission(mContext, Manifest.permission.CAMERA);
                                boolean storePermissions = PermissionsManager.getInstance().hasPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                if (cameraPermissions && storePermissions) {
                                    try {
                                        // createPicture's result returns to onActivityResult as
                                        // TAKE_PHOTO.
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
                    }
                }
            });
        }
        mPhotoPickDialog.show();
    }

    /**
     * 权限
     */
    private void grantCameraPermissons() {
        // On grant the camera is started directly, without the user pressing the button again.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{Manifest.permission.CAMERA}, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                try {
                    CropPhotoHelper.createPicture(mActivity, ++mCount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDenied(String permission) {
                ToastUtil.showToast("权限被拒绝");
            }
        });
    }

    /**
     * 调取文件管理器
     */
    private void chooseFile() {
        // Accepts any MIME type but only openable content; the pick returns to onActivityResult as
        // FILE_SELECT_CODE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, "选择文件"), FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            ToastUtil.showToast("亲，木有文件管理器啊");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, photo or crop returns here and goes to super, so the null data of a
        // cancel is never read below.
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (requestCode == FILE_SELECT_CODE) {
            Uri resultUri = data.getData();
            String realPath = PathUtil.getPath(mActivity, resultUri);
            // Only jpg and png take the picture branch here: "/x/Photo.PNG" gives "png", while a
            // .jpeg file is uploaded as a plain file.
            String fileType = realPath.substring(realPath.lastIndexOf(".") + 1);
            if ("jpg".equals(fileType.toLowerCase()) || "png".equals(fileType.toLowerCase())) {
                /************************* 选择文件是照片 **************************/
                mIsPicture = true;
                mCopyUrl = FileUtil.getAbsRootDir(mContext) + File.separator + "image" + File.separator + "image.jpg";
                if (FileUtil.copyFile(realPath, mCopyUrl, false)) {
                    // The copy is decoded with the argument 800, and the bitmap is captured by
                    // both buttons below.
                    final Bitmap bitmap = BitmapUtil.decodeFile(mCopyUrl, 800);
                    if (mRenameDialog == null) {
                        mRenameDialog = new RenameDialog(mContext);
                    }
                    // 每次都重新设置监听，保证保存的是本次选择的图片
                    mRenameDialog.setBtnListener(new RenameDialog.BtnListener() {
                        @Override
                        public void cancleListener() {
                            // Cancelling the rename still uploads, under a millisecond timestamp
                            // name instead of a user-entered name.
                            mDesUrl = Constant.OPE_PICTURE_CODE.ROOT_DIR + System.currentTimeMillis() + ".jpg";
                            BitmapUtil.SaveBitMap(mContext, mDesUrl, bitmap);
                            uploadFile(mDesUrl, mSubDir);
                        }

                        @Override
                        public void ensureListener(String name) {
                            mDesUrl = Constant.OPE_PICTURE_CODE.ROOT_DIR + name + ".jpg";
                            BitmapUtil.SaveBitMap(mContext, mDesUrl, bitmap);
                            uploadFile(mDesUrl, mSubDir);
                        }
                    });
                    mRenameDialog.show();
                }
            } else {
                /************************* 选择文件是非照片 **************************/
                uploadFile(realPath, mSubDir);
            }
        } else if (requestCode == Constant.OPE_PICTURE_CODE.TAKE_PHOTO) {
            // After the camera returns, cropping starts; its result comes back as CLIP_CODE.
            CropPhotoHelper.startPhotoZoom(mActivity, null, Constant.CORP_MODE.CUSTOM_CROP);
        } else if (requestCode == Constant.OPE_PICTURE_CODE.CLIP_CODE) {
            /** 拍完照后截图完成后 */
            String value = data.getStringExtra("value");
            uploadFile(value, mSubDir);
        }
    }

    /**
     * 上传附件
     *
     * @param url
     */
    public void uploadFile(String url, String subDir) {
        // Upload and download share one dialog, so it is created by whichever runs first.
        if (mDownloadDialog == null) {
            mDownloadDialog = new DownloadDialog(mContext);
        }
        mDownloadDialog.show();
        mDownloadDialog.setProgressPromot("上传中...");
        mCommonModel.uploadFile(url, subDir, mSqe++, new ResponseResult() {
            @Override
            public void resSuccess(Object obj) {
                // Code 3 fills the bar and closes the dialog on the UI thread.
                sendMsg(3, 0);
                // Temporary files are deleted only on success; after a failure they remain until
                // the next pick copies over the same copy path.
                if (mIsPicture) {
                    mIsPicture = false;
                    File copyFile = new File(mCopyUrl);
                    File desFile = new File(mDesUrl);
                    copyFile.delete();
                    desFile.delete();
                }
                // The server result is appended to both lists with delFlag "0", keeping their
                // indices aligned; a null result adds nothing.
                UploadFileInfoBean fileInfo = (UploadFileInfoBean) obj;
                if (fileInfo != null) {
                    mFileInfoBeanList.add(fileInfo);
                    FilesBean filesBean = new FilesBean();
                    filesBean.id = fileInfo.id;
                    filesBean.delFlag = "0";
                    filesBean.addDate = fileInfo.addDate;
                    filesBean.fileUrl = fileInfo.fileUrl;
                    filesBean.fileName = fileInfo.fileName;
                    filesBean.fileSize = fileInfo.fileSize;
                    mFileList.add(filesBean);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void resFailure(String error) {
                // Code 4 only closes the dialog; the error text is shown by the toast.
                sendMsg(4, 0);
                ToastUtil.showToast(error);
            }
        });
        // This registers the progress listener after the request has been started. Progress is
        // posted as a percentage of the content length.
        mCommonModel.setUploadListener(new UploadListener() {
            @Override
            public void uploadLength(long currentBytes, long contentLength, boolean done) {
                // Skips updates when the length is unknown or zero, which avoids dividing by zero;
                // e.g. 512 of 2048 bytes gives 51200 / 2048 = 25 percent, computed in long before
                // the cast.
                if (contentLength > 0) {
                    sendMsg(0, (int) (currentBytes * 100 / contentLength));
                }
            }
        });
    }

    @Override
    public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
        // The menu is closed before acting on the row, for both buttons.
        closeable.smoothCloseRightMenu();//菜单的关闭
        if (menuPosition == 0) {//下载
            // The adapter position indexes mFileInfoBeanList here and mFileList in the delete
            // branch, which is why the two lists must stay aligned.
            final UploadFileInfoBean uploadFileInfoBean = mFileInfoBeanList.get(adapterPosition);
            final String url = uploadFileInfoBean.fileUrl;
            if (mDownloadDialog == null) {
                mDownloadDialog = new DownloadDialog(mContext);
            }
            mDownloadDialog.show();
            mDownloadDialog.setProgressPromot("下载中...");
            // The download helper and its listener are created once; the callbacks route through
            // sendMsg so that only mHandler touches the dialog.
            if (mDownloadUtil == null) {
                mDownloadUtil = new HttpDownloadUtil();
                mDownloadUtil.setDownloadListener(new HttpDownloadUtil.DownloadListener() {
                    @Override
                    public void onSuccess() {
                        sendMsg(1, 0);
                    }

                    @Override
                    public void onDownloading(int progress) {
                        sendMsg(0, progress);
                    }

                    @Override
                    public void onFailure() {
                        sendMsg(2, 0);
                    }
                });
            }
            ThreadPoolProxyFactory.createCommonThreadPoolProxy().executor(new Runnable() {
                @Override
                public void run() {
                    // The millisecond prefix gives each download a distinct name, e.g.
                    // "<millis>&plan.pdf", so repeated downloads of one attachment do not share a
                    // file.
                    mFileName = System.currentTimeMillis() + "&" + uploadFileInfoBean.fileName;
                    mDownloadUtil.downloadFiles(url, mFileName, uploadFileInfoBean.fileSize);
                }
            });
        } else if (menuPosition == 1) {//删除
            // The entry is flagged and removed from both lists at the same index, then kept in
            // mDelFileList, so confirm still returns it with delFlag "1".
            FilesBean filesBean = mFileList.get(adapterPosition);
            filesBean.delFlag = "1";
            mFileInfoBeanList.remove(adapterPosition);
            mFileList.remove(adapterPosition);
            mDelFileList.add(filesBean);
            mAdapter.notifyItemRemoved(adapterPosition);
        }
    }

    /**
     * Callers may be on background threads; the message is handled on the handler's thread, with
     * param boxed as an Integer in obj.
     */
    private void sendMsg(int index, int param) {
        Message msg = new Message();
        msg.what = index;
        msg.obj = param;
        mHandler.sendMessage(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set before pending messages are cleared, so a message posted during teardown
        // is ignored by handleMessage; pending upload requests are then cancelled.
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
