/*
 * Shows the attachments of a risk record in a swipe list and lets the user upload files or camera
 * photos, download attachments, or delete them, then move forward to the feedback step or back to
 * the previous one. The record bean arrives in the launch bundle. Its file list is split into live
 * entries (mFileList, mirrored index by index by mFileInfoBeanList for the adapter) and deleted
 * ones (mDelFileList). Upload and download callbacks post codes through sendMsg to mHandler, which
 * drives one shared DownloadDialog on the main thread. Next sends only the live files onward,
 * while Previous returns live plus deleted files and the feedback fields as this screen's result.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety;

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
import com.nornerio.jobsafety.bean.RiskManagerDetailInfoBean;
import com.nornerio.jobsafety.bean.UploadCommonBean;
import com.nornerio.jobsafety.bean.UploadFileInfoBean;
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.dialog.CheckBigImageDialog;
import com.nornerio.jobsafety.dialog.DownloadDialog;
import com.nornerio.jobsafety.dialog.PhotoPickDialog;
import com.nornerio.jobsafety.model.CommonModel;
import com.nornerio.jobsafety.ui.activitys.LocalFileBrowseActivity;
import com.nornerio.jobsafety.ui.activitys.console.ChangeStepsInfoActivity;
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
 * 风险上传附件
 */

public class RiskUploadAttachmentActivity extends RHBaseActivity implements View.OnClickListener,OnSwipeMenuItemClickListener {
    /**
     * Buttons for the previous step, upload and next step; their clicks are routed to onClick.
     */
    private TextView mUplaodPerviousTv;
    private TextView mUploadTv;
    private TextView mNextTv;
    /**
     * Each row's right swipe menu holds download at menu position 0 and delete at position 1.
     */
    private SwipeMenuRecyclerView mRecyclerView;//展示已添加的附件
    private UploadAttachmentAdapter mAdapter;
    private CommonModel mCommonModel;
    private RiskManagerDetailInfoBean mDetailInfoBean;
    private TitleBarHelper mTitleBarHelper;
    /**
     * Adapter rows, kept index-aligned with mFileList: every add and every remove touches both
     * lists at the same position, so a swipe position can index either list.
     */
    private List<UploadFileInfoBean> mFileInfoBeanList;
    private List<FilesBean> mFileList = new ArrayList<>();
    /**
     * Entries flagged delFlag "1", held back from display and handed back to the caller by the
     * previous-step button.
     */
    private List<FilesBean> mDelFileList = new ArrayList<>();//删除的文件列表
    private String mFlowStatusCode;
    /**
     * Incremented before each camera capture and passed to CropPhotoHelper.createPicture.
     */
    private int mCount;

    /**
     * Request code of the system file chooser, checked in onActivityResult.
     */
    private static final int FILE_SELECT_CODE = 0;
    private PhotoPickDialog mPhotoPickDialog;
    /**
     * Post-incremented on each upload call, so successive uploads pass 0, 1, 2…
     */
    private int mSqe;//请求序列号
    /**
     * Fixed copy location of a picked jpg/png, deleted after a successful picture upload.
     */
    private String mCopyUrl;
    /**
     * Renamed jpg saved from the picked picture and uploaded; deleted together with mCopyUrl.
     */
    private String mDesUrl;
    /**
     * Passed unchanged as the subDir argument of every upload.
     */
    private String mSubDir = "30";
    private RenameDialog mRenameDialog;
    /**
     * Set when the picked file is a jpg/png, telling the upload success callback to delete the
     * temporary copies.
     */
    private boolean mIsPicture;
    private HttpDownloadUtil mDownloadUtil;
    private DownloadDialog mDownloadDialog;
    /**
     * Set in onDestroy so that messages posted later by background callbacks are ignored by
     * mHandler.
     */
    private boolean mDestroyed;
    /**
     * Timestamp-prefixed name of the last download, written on a pool thread and read in mHandler
     * when the user opens the file.
     */
    private String mFileName;

    @Override
    protected void init() {
        // Listeners are bound before initData, and both use the views assigned in findView.
        initListener();
        initData();
    }

    /**
     * 绑定事件监听
     */
    private void initListener() {
        mUploadTv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
        mUplaodPerviousTv.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The upload button starts hidden; photography and chooseFile are still reached through
        // onClick and the pick dialog.
        mUploadTv.setVisibility(View.GONE);//隐藏上传附件按钮
        mCommonModel = new CommonModel(mActivity);
        mFileInfoBeanList = new ArrayList<>();

        // Reads the record bean and flow status from the "bundle" extra; a missing bundle would
        // fail at the next call.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        mDetailInfoBean = (RiskManagerDetailInfoBean) bundle.getSerializable("risk_detail_info_bean");
        mFlowStatusCode = bundle.getString("flow_status_code");
        //判斷是是否有附件
        if(mDetailInfoBean != null){
            List<FilesBean> mList = mDetailInfoBean.listFiles;
            if(mList != null && mList.size()>0){
                // Fills mFileList, mDelFileList and mFileInfoBeanList before the adapter is built
                // on mFileInfoBeanList.
                parseFileList(mList);//解析附件
            }
        }
        //设置适配器
        mAdapter = new UploadAttachmentAdapter(mActivity,mFileInfoBeanList,R.layout.item_uoload_attachment);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, 1));
        mRecyclerView.setAdapter(mAdapter);

        //设置菜单创建器
        mRecyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                // Both menu buttons share the width of the dp_60 dimension.
                int width = getResources().getDimensionPixelSize(R.dimen.dp_60);
                // 1. MATCH_PARENT 自适应高度，保持和Item一样高;
                SwipeMenuItem downloadItem = new SwipeMenuItem(mContext)
                        .setBackgroundDrawable(R.color.color_199ed8)
                        .setText("下载") // 文字，还可以设置文字颜色，大小等。。
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                // Added first, so the download button is menu position 0 in onItemClick.
                rightMenu.addMenuItem(downloadItem);// 添加一个按钮到右侧菜单。
                // 2.删除按钮
                SwipeMenuItem closeItem = new SwipeMenuItem(mContext)
                        .setText("删除") // 文字
                        .setBackgroundDrawable(R.color.color_15aa5a)
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                // Added second, so the delete button is menu position 1 in onItemClick.
                rightMenu.addMenuItem(closeItem); // 添加一个按钮到右侧菜单。
            }
        });

        //设置侧滑菜单点击监听
        mRecyclerView.setSwipeMenuItemClickListener(this);

    }

    /**
     * 将列表数据结构转换
     * @param list
     */
    private void parseFileList(List<FilesBean> list) {
        // Converts each server file into a display row and sorts deleted ones aside.
        if(list != null && list.size()>0){
            int size = list.size();
            for(int i = 0;i<size;i++){
                FilesBean bean = list.get(i);
                // An entry whose delFlag is "1" goes only to mDelFileList, so it never becomes a
                // row and mFileList stays aligned with the adapter list.
                if("1".equals(bean.delFlag)){//过滤掉显示时，删除的文件
                    mDelFileList.add(bean);
                    continue;
                }else {
                    mFileList.add(bean);
                    UploadFileInfoBean uploadFileInfoBean = new UploadFileInfoBean();
                    uploadFileInfoBean.id = bean.id;
                    uploadFileInfoBean.addDate = bean.addDate;
                    uploadFileInfoBean.fileSize = bean.fileSize;
                    // The download URL is the directory plus the stored name, e.g. fileUrl
                    // "…/files/" and realName "abc.pdf" give "…/files/abc.pdf".
                    uploadFileInfoBean.fileUrl = bean.fileUrl + bean.realName;
                    uploadFileInfoBean.fileName = bean.fileName;
                    mFileInfoBeanList.add(uploadFileInfoBean);
                }
            }
        }
    }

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
    protected void findView(View v) {
        mUploadTv = (TextView) v.findViewById(R.id.upload_tv);
        mNextTv = (TextView) v.findViewById(R.id.next_tv);
        mRecyclerView = (SwipeMenuRecyclerView) v.findViewById(R.id.upload_rcv);
        mUplaodPerviousTv = (TextView) v.findViewById(R.id.upload_pervious_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                // The title bar's left button closes without setting a result.
                finish();
                break;
            case R.id.upload_tv://照相或从文件选择
                photography();
                break;
            case R.id.next_tv://填写反馈信息
                Bundle bundle = new Bundle();
                // Only live files travel forward; deleted ones stay in mDelFileList.
                mDetailInfoBean.listFiles = mFileList;//带上本页上传的附件
                bundle.putSerializable("risk_detail_info_bean",mDetailInfoBean);
                // The feedback screen's answer comes back under RISK_UPLOAD_ATTACH_REQUEST_CODE in
                // onActivityResult.
                startActivityForResult(ChangeStepsInfoActivity.class,"risk_task_info",bundle,RequestCode.RISK_UPLOAD_ATTACH_REQUEST_CODE);
                break;
            case R.id.upload_pervious_tv://上一步
                if(mDelFileList.size()>0){//放回删除的文件
                    // Deleted entries, still flagged "1", are appended so the caller receives
                    // every file together with its deletion state.
                    mFileList.addAll(mDelFileList);
                }
                Intent intent = new Intent();
                // Returns the feedback text and date as last updated from the feedback screen, so
                // the previous step can redisplay them.
                intent.putExtra("feed_back_des",mDetailInfoBean.correctiveInfo.feedbackDescr);
                intent.putExtra("complement_date",mDetailInfoBean.correctiveInfo.plancompleteDate);
                UploadCommonBean commonBean = new UploadCommonBean();
                commonBean.listFiles = mFileList;
                intent.putExtra("uploadCommonBean",commonBean);
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }

    /**
     * 拍照或从文件中选择图片
     */
    private void photography() {
        // The pick dialog and its callback are built once and reused on later calls.
        if (mPhotoPickDialog == null) {
            mPhotoPickDialog = new PhotoPickDialog(mContext, R.string.file, R.string
                    .camera, R.string.cancel);
            mPhotoPickDialog.setCallBack(new PhotoCallBack() {

                @Override
                public void photoValue(int which) {
                    // Choice 1 opens the file chooser, 2 takes a photo, 3 cancels.
                    switch (which) {
                        case 1:
                            chooseFile();
                            mPhotoPickDialog.dismiss();
                            break;
                        case 2:
                            // On Android 6.0 and later, camera and storage permissions are checked
                            // at runtime; on older versions install-time grants apply, so capture
                            // starts directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                boolean b1 = PermissionsManager.getInstance().hasPermission(mContext, Manifest.permission
                                        .CAMERA);
                                boolean b2 = PermissionsManager.getInstance().hasPermission(mContext, Manifest.permission
                                        .WRITE_EXTERNAL_STORAGE);
                                if (b1 && b2) {
                                    try {
                                        CropPhotoHelper.createPicture(mActivity, ++mCount);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Runs when either permission is missing, though the request
                                    // covers only CAMERA.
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
     * 申请照相权限
     */
    private void grantCameraPermissons() {
        /**
         * 检查和获取与指定的Activity关联的权限。
         * 这个方法将触发相应的操作之前，权限检查。
         */
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{Manifest.permission.CAMERA}, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                // The capture result comes back as TAKE_PHOTO in onActivityResult.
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
        // Any MIME type is accepted; CATEGORY_OPENABLE limits results to content that can be
        // opened as a stream.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, "选择文件"), FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            // Thrown when no app can handle the chooser intent; the user only gets a toast.
            ToastUtil.showToast("亲，木有文件管理器啊");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled here; cancelled or failed ones go to the superclass.
        if (resultCode == RESULT_OK) {
            if (requestCode == FILE_SELECT_CODE) {
                Uri uri = data.getData();
                // The content Uri is turned into a file path, which the upload and copy steps
                // need.
                String path = PathUtil.getPath(mActivity, uri);

                // Extension after the last dot, e.g. "/sdcard/a/photo.PNG" gives "PNG", lowercased
                // to "png", so it takes the picture path; a path without a dot yields the whole
                // path and is uploaded as is.
                String fileType = path.substring(path.lastIndexOf(".") + 1);//获取文件后缀类型
                if ("jpg".equals(fileType.toLowerCase()) || "png".equals(fileType.toLowerCase())) {
                    mIsPicture = true;//表明是图片
                    mCopyUrl = FileUtil.getAbsRootDir(mContext) + File.separator + "image" + File.separator + "image.jpg";
                    // If the copy fails nothing is uploaded and no message is shown.
                    if (FileUtil.copyFile(path, mCopyUrl, false)) {
                        final Bitmap bitmap = BitmapUtil.decodeFile(mCopyUrl, 800);
                        // 每次重新创建，保证使用本次选择的图片
                        mRenameDialog = new RenameDialog(mContext);
                        mRenameDialog.setBtnListener(new RenameDialog.BtnListener() {
                            @Override
                            public void cancleListener() {
                                // Cancelling the rename saves under a millisecond-timestamp name,
                                // e.g. "<millis>.jpg"; confirming uses the typed name plus ".jpg".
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
                    uploadFile(path, mSubDir);
                }
            } else if (requestCode == Constant.OPE_PICTURE_CODE.TAKE_PHOTO) {//拍照
                // A captured photo goes to cropping first; the cropped result arrives as
                // CLIP_CODE.
                CropPhotoHelper.startPhotoZoom(mActivity, null, Constant.CORP_MODE.CUSTOM_CROP);
            } else if (requestCode == Constant.OPE_PICTURE_CODE.CLIP_CODE) {//裁剪
                // The crop screen returns the saved image path in the "value" extra, which is
                // uploaded directly.
                String imagePath = data.getStringExtra("value");
                uploadFile(imagePath, mSubDir);
            }else if(requestCode == RequestCode.RISK_UPLOAD_ATTACH_REQUEST_CODE){//填写反馈信息返回
                // A result with no data is forwarded as RESULT_OK and this screen closes too.
                if(data == null){
                    setResult(RESULT_OK);
                    finish();
                }else {
                    String feed_back_des = data.getStringExtra("feed_back_des");
                    String complement_date = data.getStringExtra("complement_date");
                    // Keeps the feedback entered on the next screen so that Previous or a later
                    // Next carries it along.
                    mDetailInfoBean.correctiveInfo.feedbackDescr = feed_back_des;
                    mDetailInfoBean.correctiveInfo.plancompleteDate = complement_date;
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 上传文件
     *
     * @param path
     * @param subDir
     */
    public void uploadFile(String path, String subDir) {
        // Created lazily and shared with downloads, so only one progress dialog exists at a time.
        if(mDownloadDialog==null){
            mDownloadDialog = new DownloadDialog(mContext);
        }
        mDownloadDialog.show();
        mDownloadDialog.setProgressPromot("上传中...");

        // Callbacks arrive off the main thread and reach the dialog only through sendMsg codes 3,
        // 4 and 0.
        mCommonModel.uploadFile(path, subDir,mSqe++ ,new ResponseResult() {
            @Override
            public void resSuccess(Object o) {
                sendMsg(3,0);//关闭弹窗
                // Deletes both temporary picture files and clears the flag, so a later non-picture
                // upload deletes nothing.
                if (mIsPicture) {//图片清理
                    mIsPicture = false;
                    File copyFile = new File(mCopyUrl);
                    File rootFile = new File(mDesUrl);
                    copyFile.delete();
                    rootFile.delete();
                }
                UploadFileInfoBean bean = (UploadFileInfoBean) o;
                if (bean != null) {
                    // The new file is appended to both lists with delFlag "0", keeping the index
                    // alignment that swipe actions depend on.
                    mFileInfoBeanList.add(bean);
                    FilesBean filebean = new FilesBean();
                    filebean.id = bean.id;
                    filebean.delFlag = "0";

                    filebean.addDate = bean.addDate;
                    filebean.fileUrl = bean.fileUrl;
                    filebean.fileName = bean.fileName;
                    filebean.fileSize = bean.fileSize;

                    mFileList.add(filebean);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void resFailure(String res) {
                sendMsg(4,0);//关闭弹窗
                ToastUtil.showToast(res);
            }
        });
        //上传进度处理
        mCommonModel.setUploadListener(new UploadListener() {
            @Override
            public void uploadLength(long currentLength, long totleLength, boolean isDone) {
                // Percentage in long arithmetic, e.g. 512 of 2048 bytes gives 51200 / 2048 = 25;
                // an unknown total of 0 reports 0 and avoids division by zero.
                sendMsg(0, totleLength > 0 ? (int) (currentLength * 100 / totleLength) : 0);

            }
        });
    }


    @Override
    public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
        // The menu is closed before acting, so a row removed by delete does not stay open.
        closeable.smoothCloseRightMenu();
        if(menuPosition == 0){//下载文件
            final UploadFileInfoBean uploadFileInfoBean = mFileInfoBeanList.get(adapterPosition);
            final String url = uploadFileInfoBean.fileUrl;
            if(mDownloadDialog==null){
                mDownloadDialog = new DownloadDialog(mContext);
            }
            mDownloadDialog.show();
            mDownloadDialog.setProgressPromot("下载中...");
            // The download helper and its listener are created once; success, progress and failure
            // map to codes 1, 0 and 2.
            if(mDownloadUtil == null){
                mDownloadUtil = new HttpDownloadUtil();
                mDownloadUtil.setDownloadListener(new HttpDownloadUtil.DownloadListener() {
                    @Override
                    public void onSuccess() {
                        sendMsg(1, 0);
                    }

                    @Override
                    public void onDownloading(int value) {//下载中的进度
                        sendMsg(0,value);
                    }

                    @Override
                    public void onFailure() {//失败
                        sendMsg(2, 0);
                    }
                });
            }
            // The download runs on a pool thread so the main thread is not blocked; progress still
            // reaches the UI through mHandler.
            ThreadPoolProxyFactory.createCommonThreadPoolProxy().executor(new Runnable() {
                @Override
                public void run() {
                    // The timestamp prefix keeps repeated downloads of one file apart, e.g.
                    // "<millis>&report.pdf".
                    mFileName = System.currentTimeMillis() + "&" + uploadFileInfoBean.fileName;
                    mDownloadUtil.downloadFiles(url, RiskUploadAttachmentActivity.this.mFileName, uploadFileInfoBean.fileSize);
                }
            });
        }else if(menuPosition == 1){//删除文件
            FilesBean deletebean = mFileList.get(adapterPosition);
            // Marked deleted before moving, so the caller can tell it apart once it is returned by
            // the previous-step button.
            deletebean.delFlag = "1";

            // Removes the same index from both lists, keeping them aligned.
            mFileInfoBeanList.remove(adapterPosition);
            mFileList.remove(adapterPosition);
            mDelFileList.add(deletebean);
            mAdapter.notifyItemRemoved(adapterPosition);
        }
    }

    /**
     * Created on the main thread, so every dialog and toast update posted here runs on the UI
     * thread. Codes: 0 progress, 1 download done, 2 download failed, 3 upload done, 4 upload
     * failed.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Drops messages posted after onDestroy, when the dialog has already been dismissed.
            if(mDestroyed) return;
            switch (msg.what){
                case 0://进度显示
                    // msg.obj holds the Integer boxed in sendMsg.
                    mDownloadDialog.setProgress((Integer) msg.obj);
                    break;
                case 1://成功
                    ToastUtil.showToast("下载成功,已保存至下载中心", Toast.LENGTH_SHORT, 0);
                    mDownloadDialog.setProgress(100);
                    mDownloadDialog.finishShow();
                    mDownloadDialog.setOpenClickListener(new DownloadDialog.OpenClickListener() {
                        @Override
                        public void openFile() {
                            mDownloadDialog.dismiss();
                            // Extension of the saved name, e.g. "<millis>&report.pdf" gives "pdf",
                            // which opens in LocalFileBrowseActivity; jpg, png and jpeg open in
                            // the image dialog.
                            String fileType = mFileName.substring(mFileName.lastIndexOf(".") + 1);//获取文件后缀类型
                            // The saved file sits in the download directory under mFileName.
                            String url = FileUtil.getDownloadDir() + mFileName;
                            if ("jpg".equals(fileType.toLowerCase()) || "png".equals(fileType.toLowerCase())||"jpeg".equals(fileType.toLowerCase())) {
                                new CheckBigImageDialog(mContext, "file://" + url).show();
                            } else {
                                Intent intent = new Intent(mContext, LocalFileBrowseActivity.class);
                                intent.putExtra("url", url);
                                startActivity(intent);
                            }

                        }
                    });
                    break;
                case 2://失败
                    mDownloadDialog.dismiss();
                    ToastUtil.showToast("下载失败", Toast.LENGTH_LONG, 0);
                    break;
                case 3://上传成功，关闭上传进度条
                    // Shows completion before closing the shared dialog after an upload.
                    mDownloadDialog.setProgress(100);
                    mDownloadDialog.dismiss();
                    break;
                case 4://上传失败，关闭上传进度条
                    mDownloadDialog.dismiss();
                    break;
            }
        }
    };


    /**
     * 发送消息
     * @param what
     * @param value
     */
    private void sendMsg(int what,int value){
        // A new Message is built per call, with the int boxed into obj for mHandler to read.
        Message msg = new Message();
        msg.what = what;
        msg.obj = value;
        mHandler.sendMessage(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        // Clears pending messages; ones posted later are skipped by the mDestroyed check.
        mHandler.removeCallbacksAndMessages(null);
        if(mDownloadDialog != null){
            mDownloadDialog.dismiss();
        }
        if(mCommonModel != null){
            // Cancels requests still running in the model so their callbacks do not reach this
            // finished screen.
            mCommonModel.cancelRequests();
        }
    }
}
