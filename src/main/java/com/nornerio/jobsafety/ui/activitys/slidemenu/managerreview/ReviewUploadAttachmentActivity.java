/*
 * Lets a user attach, download and remove files on a manager review record, then save it, submit
 * it for audit, or hand the file list back to the calling screen. The review bean arrives in the
 * launching intent. Its live files fill two index-aligned lists: FilesBean entries sent to the
 * server and UploadFileInfoBean rows shown in the swipe list. Deleted files are held aside and
 * re-appended before any save or return. New files come from a document picker or a
 * camera-and-crop flow and are uploaded through CommonModel, while downloads run on a pool thread;
 * all their background callbacks reach the shared progress dialog on the main thread through
 * sendMsg and mHandler.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.managerreview;

import android.Manifest;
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
import com.nornerio.jobsafety.bean.ReviewDetailInfoBean;
import com.nornerio.jobsafety.bean.UploadCommonBean;
import com.nornerio.jobsafety.bean.UploadFileInfoBean;
import com.nornerio.jobsafety.config.Urls;
import com.nornerio.jobsafety.dialog.CheckBigImageDialog;
import com.nornerio.jobsafety.dialog.DownloadDialog;
import com.nornerio.jobsafety.dialog.PhotoPickDialog;
import com.nornerio.jobsafety.model.CommonModel;
import com.nornerio.jobsafety.model.ManagerReviewModel;
import com.nornerio.jobsafety.ui.activitys.LocalFileBrowseActivity;
import com.nornerio.jobsafety.util.HttpDownloadUtil;
import com.nornerio.jobsafety.util.PathUtil;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.constant.Constant;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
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
import com.norsavex.norsavex_library.util.StringUtil;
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
 * Overrides the base hooks findView, initTitle and init; init reads the found views and the title
 * bar, so it has to run after both.
 */
public class ReviewUploadAttachmentActivity extends RHBaseActivity implements View.OnClickListener, OnSwipeMenuItemClickListener {

    private TitleBarHelper mTitleBarHelper;
    private TextView mUploadTv;
    /**
     * Button that returns the current file list to the caller without contacting the server.
     */
    private TextView mUplaodPerviousTv;
    private SwipeMenuRecyclerView mRecyclerView;
    private UploadAttachmentAdapter mAdapter;
    private CommonModel mCommonModel;
    /**
     * Rows shown by the adapter; position i here matches position i of mFileList for every live
     * file.
     */
    private List<UploadFileInfoBean> mFileInfoBeanList;
    /**
     * Sequence number passed with each upload and incremented after every uploadFile call, so
     * successive uploads get 0, 1, 2 and so on.
     */
    private int mSqe;
    private PhotoPickDialog mPhotoPickDialog;
    /**
     * Counter handed to CropPhotoHelper.createPicture, pre-incremented before every capture so
     * each capture gets a new value starting at 1.
     */
    private int mCount;
    /**
     * Set when a picked file is a jpg or png; tells the upload success callback to delete both
     * temporary picture files and then resets itself.
     */
    private boolean mIsPicture;
    /**
     * Fixed path of the scratch copy of a picked picture; each new pick overwrites it.
     */
    private String mCopyUrl;
    /**
     * Path of the renamed JPEG that is actually uploaded; deleted after a successful picture
     * upload.
     */
    private String mDesUrl;
    private RenameDialog mRenameDialog;
    /**
     * Request code for the document picker, matched in onActivityResult.
     */
    private static final int FILE_SELECT_CODE = 0;
    /**
     * Server subdirectory sent with every upload; set to "40" in initData once a review bean is
     * present.
     */
    private String mSubDir;
    private ManagerReviewModel mManagerReviewModel;
    /**
     * Files sent to the server: the live files first, in the same order as mFileInfoBeanList,
     * followed by any deleted ones re-appended before save, submit or return.
     */
    private List<FilesBean> mFileList = new ArrayList<>();
    /**
     * Files with delFlag "1", either loaded that way or removed through the swipe menu; they stay
     * in what is sent, carrying that flag.
     */
    private List<FilesBean> mDelFileList = new ArrayList<>();
    /**
     * Endpoint used by saveOrCommitReview: the audit URL for a pending task, otherwise the save
     * URL.
     */
    private String mUrl;
    private ReviewDetailInfoBean mReviewInfoBean;
    private LoadingProgressDialog mLoadingProgressDialog;
    /**
     * "0" for save and "1" for submit; passed to the server and read in the success callback to
     * pick which refresh broadcast to send.
     */
    private String mIsBtnSub;
    private DownloadDialog mDownloadDialog;
    /**
     * Set in onDestroy so mHandler drops messages that arrive after the activity is gone.
     */
    private boolean mDestroyed;
    private HttpDownloadUtil mDownloadUtil;
    /**
     * Name of the latest download, built from a timestamp, '&' and the original name; the open
     * action in mHandler rebuilds the saved path from it.
     */
    private String mFileName;
    /**
     * Bitmap decoded from the scratch copy; the rename dialog listener reads this field at click
     * time, so it saves the most recent pick.
     */
    private Bitmap mBitmap;

    @Override
    protected void init() {
        // initData reads mTitleBarHelper, so initTitle must already have run.
        initListener();
        initData();
    }

    private void initListener() {
        mUploadTv.setOnClickListener(this);
        mUplaodPerviousTv.setOnClickListener(this);
    }

    /**
     * Reads the review bean from the "review_info_bean" entry of the "bundle" extra, picks the
     * endpoint, loads existing files and builds the list with a two-item swipe menu. If the bean
     * is null, mUrl and mSubDir stay null and the list starts empty.
     */
    private void initData() {
        mCommonModel = new CommonModel(mActivity);
        mFileInfoBeanList = new ArrayList<>();
        Bundle bundle = getIntent().getBundleExtra("bundle");
        mReviewInfoBean = (ReviewDetailInfoBean) bundle.getSerializable("review_info_bean");

        if(mReviewInfoBean != null){
            if(mReviewInfoBean.isWaitHandleTask){
                // For a pending task the first right-hand title text, given the save label in
                // initTitle, is cleared, leaving submit as the way to send.
                mTitleBarHelper.setRightTextOne(null);
                mUrl = Urls.REVIEW_AUDIT;
            }else{
                mUrl = Urls.REVIEW_SAVE;
            }
            mSubDir = "40";
            List<FilesBean> listFiles = mReviewInfoBean.listFiles;
            if(listFiles != null && listFiles.size() > 0){
                // Fills mFileList, mDelFileList and mFileInfoBeanList before the adapter is
                // created, so the first render already shows the rows.
                parseFileList(listFiles);
            }
        }

        mAdapter = new UploadAttachmentAdapter(mActivity,mFileInfoBeanList,R.layout.item_uoload_attachment);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity,1));
        mRecyclerView.setAdapter(mAdapter);
        // 创建菜单：
        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                // MATCH_PARENT 自适应高度，保持和Item一样高
                int width = getResources().getDimensionPixelSize(R.dimen.dp_60);

                // Menu position 0 is download and position 1 is delete; onItemClick relies on this
                // order.
                SwipeMenuItem addItem1 = new SwipeMenuItem(mContext)
                        .setBackgroundDrawable(R.color.color_199ed8)
                        .setText("下载") // 文字，还可以设置文字颜色，大小等。。
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(addItem1); // 在Item右侧添加一个菜单。
                SwipeMenuItem addItem2 = new SwipeMenuItem(mContext)
                        .setText("删除")
                        .setBackgroundDrawable(R.color.color_15aa5a)
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(addItem2); // 在Item右侧添加一个菜单。
            }
        };
        mRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
        mRecyclerView.setSwipeMenuItemClickListener(this);

    }

    /**
     * Splits incoming files by delFlag: "1" goes only to mDelFileList, anything else goes to
     * mFileList and gets a matching display row, which keeps the two lists aligned. Example: flags
     * 0, 1, 0 give two rows and one deleted entry.
     */
    private void parseFileList(List<FilesBean> list) {
        if(list != null && list.size() > 0){
            for(int i=0; i<list.size(); i++){
                FilesBean filesBean = list.get(i);
                if("1".equals(filesBean.delFlag)){
                    mDelFileList.add(filesBean);
                }else {
                    mFileList.add(filesBean);
                    UploadFileInfoBean fileInfoBean = new UploadFileInfoBean();
                    fileInfoBean.id = filesBean.id;
                    fileInfoBean.addDate = filesBean.addDate;
                    fileInfoBean.fileSize = filesBean.fileSize;
                    // The display URL joins the stored directory URL and the real file name, while
                    // the FilesBean kept in mFileList leaves fileUrl unchanged.
                    fileInfoBean.fileUrl = filesBean.fileUrl + filesBean.realName;
                    fileInfoBean.fileName = filesBean.fileName;
                    mFileInfoBeanList.add(fileInfoBean);
                }
            }
        }
    }

    @Override
    protected void initTitle() {
        // Left closes, the first right text saves and the second submits; onClick tells them apart
        // by view id.
        mTitleBarHelper = new TitleBarHelper(mActivity).setMiddleTitleText("上传附件").setLeftImageRes(R.mipmap.back)
                .setRightTextOne("保存").setRightTextTwo("提交").setLeftClickListener(this).setRightOneTvClickListener(this).setRightTwoTvClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mUploadTv = (TextView) view.findViewById(R.id.upload_tv);
        mRecyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.upload_rcv);
        mUplaodPerviousTv = (TextView) view.findViewById(R.id.upload_pervious_tv);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.upload_tv:
                photography();
                break;

            case R.id.upload_pervious_tv:
                // Moves deleted files to the end of mFileList; removing them first keeps a
                // repeated press from adding them twice. Live files stay at the front, so row
                // positions still match mFileInfoBeanList.
                if(mDelFileList.size() > 0){
                    mFileList.removeAll(mDelFileList);
                    mFileList.addAll(mDelFileList);
                }
                Intent intent = new Intent();
                UploadCommonBean uploadCommonBean = new UploadCommonBean();
                uploadCommonBean.listFiles = mFileList;
                // The caller receives all files, deleted ones included with delFlag "1"; nothing
                // is sent to the server on this path.
                intent.putExtra("uploadCommonBean",uploadCommonBean);
                setResult(RESULT_OK,intent);
                finish();
                break;
            // Back leaves without setting a result.
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.titlebar_right_tv_one:
                if(mDelFileList.size() > 0){
                    mFileList.removeAll(mDelFileList);
                    mFileList.addAll(mDelFileList);
                }
                // Save keeps the review in its temporary state on the server.
                mIsBtnSub = "0";
                saveOrCommitReview();
                break;
            case R.id.titlebar_right_tv_two:
                if(mDelFileList.size() > 0){
                    mFileList.removeAll(mDelFileList);
                    mFileList.addAll(mDelFileList);
                }
                mIsBtnSub = "1";
                // Submitting needs an audit user on the review; without one only a toast appears,
                // and the move of deleted files above repeats on the next press without
                // duplicating entries.
                if(StringUtil.isEmpty(mReviewInfoBean.auditUserId)){
                    ToastUtil.showToast("请选择上报审核人");
                    return;
                }
                saveOrCommitReview();
                break;
        }
    }

    /**
     * Builds one pick dialog lazily and reuses it: choice 1 opens the document picker, 2 takes a
     * photo, 3 only closes the dialog.
     */
    private void photography() {
        if (mPhotoPickDialog == null) {
            mPhotoPickDialog = new PhotoPickDialog(mContext, R.string.file, R.string.camera, R.string.cancel);
            mPhotoPickDialog.setCallBack(new PhotoCallBack() {
                @Override
                public void photoValue(int i) {
                    switch (i) {
                        case 1:
                            // 从文件中获取
                            chooseFile();
                            mPhotoPickDialog.dismiss();
                            break;
                        case 2:
                            // 拍摄
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // From Android 6.0 both camera and storage permissions are checked
                                // at runtime; below that the capture starts directly. When the
                                // check fails, the request path starts the capture itself once
                                // permission is granted.
                                boolean cancemyPer = PermissionsManager.getInstance().hasPermission(mContext, Manifest.permission.CAMERA);
                                boolean writePer = PermissionsManager.getInstance().hasPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                if (cancemyPer && writePer) {
                                    try {
                                        // Pre-incrementing mCount gives each capture a new number;
                                        // a failure here is only logged.
                                        CropPhotoHelper.createPicture(mActivity, ++mCount);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // 申请相机权限
                                    grantCameraPermissons();
                                }
                            } else {
                                CropPhotoHelper.createPicture(mActivity, ++mCount);
                            }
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
     * 获取相机权限
     */
    private void grantCameraPermissons() {
        // Asks for the camera permission at runtime and starts a capture from onGranted, bumping
        // mCount like the direct path; a denial only shows a toast.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(ReviewUploadAttachmentActivity.this,
                new String[]{Manifest.permission.CAMERA}, new PermissionsResultAction() {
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

    // 选择文件
    private void chooseFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(
                    Intent.createChooser(intent, "选择文件"),
                    FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            // When no app can handle the chooser intent, only a toast is shown.
            ToastUtil.showToast("亲，木有文件管理器啊");
        }
    }

    /**
     * Handles three results: a picked file, a camera capture that is passed on to cropping, and a
     * finished crop whose path arrives in the "value" extra. Results other than RESULT_OK go to
     * the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == FILE_SELECT_CODE) { // 根据文件路径进行的
                Uri uri = data.getData();
                String path = PathUtil.getPath(mActivity, uri);
                // Extension after the last dot; with no dot lastIndexOf gives -1, so the whole
                // path is compared. Example: "a/b.PNG" gives "PNG", which matches after
                // lowercasing.
                String fileStr = path.substring(path.lastIndexOf(".") + 1);
                if("jpg".equals(fileStr.toLowerCase()) || "png".equals(fileStr.toLowerCase())){
                    mIsPicture = true;
                    // A picture is copied to the fixed scratch file, decoded into mBitmap, and
                    // re-saved as a JPEG under a chosen name before upload; if the copy fails
                    // nothing is uploaded.
                    mCopyUrl = FileUtil.getAbsRootDir(mContext) + File.separator + "image" + File.separator + "image.jpg";
                    boolean result = FileUtil.copyFile(path, mCopyUrl, false);
                    if(result){
                        mBitmap = BitmapUtil.decodeFile(mCopyUrl, 800);
                        // The dialog and its listener are made once. Both buttons save mBitmap
                        // into the picture root and upload it; cancel names it by the current time
                        // in milliseconds, confirm by the entered text.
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
                                public void ensureListener(String fileStr) {
                                    mDesUrl = Constant.OPE_PICTURE_CODE.ROOT_DIR + fileStr + ".jpg";
                                    BitmapUtil.SaveBitMap(mContext, mDesUrl, mBitmap);
                                    uploadFile(mDesUrl, mSubDir);
                                }
                            });
                        }
                        mRenameDialog.show();
                    }
                }else {
                    // Other file types are uploaded from their resolved path without copying.
                    uploadFile(path,mSubDir);
                }
            } else if (requestCode == Constant.OPE_PICTURE_CODE.TAKE_PHOTO) {
                // Cropping starts on the captured photo; its result returns under CLIP_CODE.
                CropPhotoHelper.startPhotoZoom(mActivity, null,
                        Constant.CORP_MODE.CUSTOM_CROP);
            } else if (requestCode == Constant.OPE_PICTURE_CODE.CLIP_CODE) {
                String imagePath = data.getStringExtra("value");
                uploadFile(imagePath,mSubDir);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows the shared progress dialog, uploads one file into subDir and, on success, appends the
     * returned file to both lists. Success closes the dialog through message code 3; failure
     * closes it through code 4 and shows the message.
     */
    public void uploadFile(String imagePath,String subDir) {
        if (mDownloadDialog == null)
            mDownloadDialog = new DownloadDialog(mContext);
        mDownloadDialog.show();
        mDownloadDialog.setProgressPromot("上传中...");
        // mSqe++ passes the current number and then increments it.
        mCommonModel.uploadFile(imagePath,subDir,mSqe++, new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                // 成功后隐藏
                sendMsg(3,0);
                // Both temporary files are deleted only after a picked picture; camera and
                // non-picture uploads leave their files in place.
                if(mIsPicture){
                    mIsPicture = false;
                    File file = new File(mCopyUrl);
                    File desFile = new File(mDesUrl);
                    file.delete();
                    desFile.delete();
                }
                UploadFileInfoBean fileInfoBean = (UploadFileInfoBean) result;
                if(fileInfoBean != null) {
                    mFileInfoBeanList.add(fileInfoBean);
                    FilesBean filesBean = new FilesBean();
                    filesBean.id = fileInfoBean.id;
                    filesBean.delFlag = "0";
                    filesBean.addDate = fileInfoBean.addDate;
                    filesBean.fileUrl = fileInfoBean.fileUrl;
                    filesBean.fileName = fileInfoBean.fileName;
                    filesBean.fileSize = fileInfoBean.fileSize;
                    // Inserts at the index of the new display row, just after the last live file
                    // and before any deleted entries already appended. Example: rows A, B with
                    // mFileList A, B, D; uploading C makes three rows, so C goes in at 2, giving
                    // A, B, C, D.
                    mFileList.add(mFileInfoBeanList.size() - 1, filesBean);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void resFailure(String method) {
                sendMsg(4,0);
                ToastUtil.showToast(method);
            }
        });
        // Progress arrives through a separate listener on the model, set after the upload call.
        mCommonModel.setUploadListener(new UploadListener() {
            // Example: 512 of 2048 bytes gives 512 * 100 / 2048 = 25; the product is taken in long
            // before dividing, and a length of 0 or less shows 0.
            @Override
            public void uploadLength(long bytesWritten, long contentLength, boolean done) {

                // bytesWritten as a percentage of contentLength is shown as the dialog progress.
                sendMsg(0, contentLength > 0 ? (int) (bytesWritten * 100 / contentLength) : 0);
            }
        });
    }

    /**
     * Menu 0 downloads the row's file with progress in the shared dialog, menu 1 marks it deleted;
     * position indexes both lists, which works because they stay aligned.
     */
    @Override
    public void onItemClick(Closeable closeable, int position, int menuPosition, int direction) {
        closeable.smoothCloseRightMenu();
        if (menuPosition == 0) {// 下载
            final UploadFileInfoBean uploadFileInfoBean = mFileInfoBeanList.get(position);
            final String fileUrl = uploadFileInfoBean.fileUrl;
            if(mDownloadDialog == null)
                mDownloadDialog = new DownloadDialog(mContext);
            mDownloadDialog.show();
            mDownloadDialog.setProgressPromot("下载中...");

            // The download helper and its listener are made once; its callbacks map to message
            // codes 1 for success, 0 for progress and 2 for failure.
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
            // The download runs on a pool thread; mFileName is set there and read later by the
            // open action in mHandler.
            ThreadPoolProxyFactory.createCommonThreadPoolProxy().executor(new Runnable() {
                @Override
                public void run() {
                    // The timestamp prefix gives each download of the same file its own name, e.g.
                    // the millisecond value followed by "&report.pdf".
                    mFileName = System.currentTimeMillis() + "&" + uploadFileInfoBean.fileName;
                    mDownloadUtil.downloadFiles(fileUrl, mFileName,uploadFileInfoBean.fileSize);
                }
            });
        } else if (menuPosition == 1) {// 删除
            // The entry is read from mFileList before removal, flagged "1" and kept in
            // mDelFileList, so it still goes out on save, submit or return. The same position is
            // removed from both lists to keep them aligned.
            FilesBean filesBean = mFileList.get(position);
            filesBean.delFlag = "1";
            mFileInfoBeanList.remove(position);
            mFileList.remove(position);
            mDelFileList.add(filesBean);
            mAdapter.notifyItemRemoved(position);
        }
    }

    /**
     * Packs an event code and a boxed int into a Message for mHandler, so callers on worker
     * threads reach the UI through the main thread. Codes: 0 progress, 1 download done, 2 download
     * failed, 3 upload done, 4 upload failed.
     */
    private void sendMsg(int flag, int itemId) {
        Message message = new Message();
        message.what = flag;
        message.obj = itemId;
        mHandler.sendMessage(message);
    }

    /**
     * Created with no looper argument while the activity is constructed on the main thread, so it
     * handles messages on the main looper; every dialog change from background callbacks happens
     * here.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages can still arrive after onDestroy; they are ignored so no dialog is touched.
            if(mDestroyed) return;
            switch (msg.what) {
                case 0:
                    // 设置进度
                    mDownloadDialog.setProgress((int) msg.obj);
                    break;
                case 1:
                    ToastUtil.showToast("下载成功,已保存至下载中心", Toast.LENGTH_SHORT, 0);
                    mDownloadDialog.setProgress(100);
                    mDownloadDialog.finishShow();
                    mDownloadDialog.setOpenClickListener(new DownloadDialog.OpenClickListener() {
                        @Override
                        public void openFile() {
                            // 打开
                            mDownloadDialog.dismiss();
                            String fileStr = mFileName.substring(mFileName.lastIndexOf(".") + 1);
                            String path = FileUtil.getDownloadDir() + mFileName;
                            if ("jpg".equals(fileStr.toLowerCase()) || "png".equals(fileStr.toLowerCase()) || "jpeg".equals(fileStr.toLowerCase())) {
                                CheckBigImageDialog checkBigImageDialog = new CheckBigImageDialog(mContext, "file://" + path);
                                checkBigImageDialog.show();
                            } else {
                                Intent intent = new Intent(mContext, LocalFileBrowseActivity.class);
                                intent.putExtra("url", path);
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
                    // Upload success shows full progress before closing the dialog.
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
     * Builds the model and loading dialog lazily, then sends every field of the review bean with
     * mFileList and mIsBtnSub to mUrl. On success it sends a refresh broadcast, returns RESULT_OK
     * and closes; on failure it only shows the message.
     */
    public void saveOrCommitReview(){
        if(mManagerReviewModel == null)
            mManagerReviewModel = new ManagerReviewModel(mActivity);
        if(mLoadingProgressDialog == null)
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        mLoadingProgressDialog.show();
        mManagerReviewModel.saveOrCommitReview(mUrl,mReviewInfoBean.id,mReviewInfoBean.code,mReviewInfoBean.name,
                mReviewInfoBean.reporter,mReviewInfoBean.reviewDate,mReviewInfoBean.reviewType,
                mReviewInfoBean.reviewHeader,mReviewInfoBean.auditUserId,mReviewInfoBean.externalinfo,
                mReviewInfoBean.remarks,mReviewInfoBean.reviewFound,mReviewInfoBean.reviewFoundConclusion,
                mFileList,mReviewInfoBean.listReviewReviewitems,mIsBtnSub, new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                mLoadingProgressDialog.dismiss();

                // Saving a newly added review refreshes the temporary list instead of showing a
                // toast; submit refreshes the console list for a pending task and the temporary
                // list otherwise.
                if(mIsBtnSub.equals("0")){  // 暂存状态进行的保存
                    if(mReviewInfoBean.isFirstAdd) {
                        Intent broadcastTemporary = new Intent("temporary_fragment_refresh_action");
                        sendBroadcast(broadcastTemporary);
                    } else {
                        ToastUtil.showToast("保存成功");
                    }
                }else {                         // 审核状态进行
                    if(mReviewInfoBean.isWaitHandleTask){  // 待办任务
                        Intent broadcastConsole = new Intent("console_refresh_view_action");
                        sendBroadcast(broadcastConsole);

                    }else {                         // 暂存任务
                        Intent broadcastTemporary = new Intent("temporary_fragment_refresh_action");
                        sendBroadcast(broadcastTemporary);
                    }
                }

                // Empty result intent; the caller only learns that the request succeeded.
                setResult(RESULT_OK,new Intent());
                finish();
            }

            @Override
            public void resFailure(String method) {
                mLoadingProgressDialog.dismiss();
                ToastUtil.showToast(method,Toast.LENGTH_LONG,0);
            }
        });
    }

    /**
     * Marks the activity destroyed, drops queued messages, closes the progress dialog and cancels
     * pending requests on both models.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        if(mDownloadDialog != null){
            mDownloadDialog.dismiss();
        }
        if(mCommonModel != null){
            mCommonModel.cancelRequests();
        }
        if(mManagerReviewModel != null){
            mManagerReviewModel.cancelRequests();
        }
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_review_upload_attachment;
    }
}
