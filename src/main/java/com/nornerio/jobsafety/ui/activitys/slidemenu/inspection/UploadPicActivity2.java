/*
 * Lets the user photograph and crop pictures, upload each one, and keep the resulting upload
 * records in a two-column grid that is returned to the caller on confirm. The starting list comes
 * from the "inspection_images_bean" extra, and the result is sent back under the same key. A
 * capture is handled in two steps: the photo result starts cropping, and the crop result supplies
 * the file path that uploadFile sends. Upload callbacks report through sendMsg to mHandler, which
 * drives the progress dialog, while a successful upload also appends its record to the list the
 * adapter shares.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.inspection;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.UploadPicAdapter;
import com.nornerio.jobsafety.bean.InspectionImageBean;
import com.nornerio.jobsafety.bean.UploadFileInfoBean;
import com.nornerio.jobsafety.dialog.CheckBigImageDialog;
import com.nornerio.jobsafety.dialog.DownloadDialog;
import com.nornerio.jobsafety.model.CommonModel;
import com.nornerio.jobsafety.ui.activitys.LocalFileBrowseActivity;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.constant.Constant;
import com.norsavex.norsavex_library.helper.CropPhotoHelper;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.intf.UploadListener;
import com.norsavex.norsavex_library.runtimepermission.PermissionsManager;
import com.norsavex.norsavex_library.runtimepermission.PermissionsResultAction;
import com.norsavex.norsavex_library.util.FileUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class UploadPicActivity2 extends RHBaseActivity implements View.OnClickListener {
    private TextView mPhotographTv;
    private RecyclerView mUploadRcv;
    private UploadPicAdapter mAdapter;
    /**
     * Pre-incremented at each capture, so the first photo gets 1 and the next gets 2; this also
     * happens on the permission-granted path.
     */
    private int mCount;  //用于拍照   图片命名
    /**
     * Passed as the subDir of every upload started from a crop result.
     */
    private String mSubDir = "90";
    /**
     * Post-incremented per upload, so the first upload is sent with 0, the next with 1, and so on.
     */
    private int mSqe;
    /**
     * Built lazily on the first upload and reused for later ones; the handler also assumes it
     * exists.
     */
    private DownloadDialog mDownloadDialog;
    private CommonModel mCommonModel;
    //上传文件列表数据
    private List<UploadFileInfoBean> mFileInfoBeanList = new ArrayList<>();
    private String mFileName;

    @Override
    protected void init() {
        // The click listener is wired before the list and grid are set up.
        initListener();

        initData();
    }

    private void initListener() {
        mPhotographTv.setOnClickListener(this);
    }

    private void initData() {
        mCommonModel = new CommonModel(mActivity);

        Intent intent = getIntent();
        // This is the same key the confirm branch of onClick writes, so a caller can hand back an
        // earlier result to keep editing it.
        InspectionImageBean inspectionImageBean = (InspectionImageBean) intent.getSerializableExtra("inspection_images_bean");

        if (inspectionImageBean != null) {
            List<UploadFileInfoBean> fileInfoBeanList = inspectionImageBean.list;

            if (fileInfoBeanList != null) {
                // The entries are copied into this activity's own list, which is the list the
                // adapter draws and the result returns.
                mFileInfoBeanList.addAll(fileInfoBeanList);
            }
        }

        mUploadRcv.setLayoutManager(new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false));
        // The adapter gets the same list instance, so each later add or remove is followed by
        // notifyDataSetChanged to redraw the grid.
        mAdapter = new UploadPicAdapter(mActivity, mFileInfoBeanList, R.layout.item_upload_pic);
        mUploadRcv.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // An item click deletes that record by its position; it is only dropped from the
                // list, with no request sent.
                mFileInfoBeanList.remove(position);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initTitle() {
        // Both title-bar clicks go to onClick, which handles them under the titlebar_left_rl and
        // titlebar_right_rl ids.
        new TitleBarHelper(mActivity)
                .setMiddleTitleText("上传图片")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setRightText("确定")
                .setRightClickListener(this);
    }

    @Override
    protected void findView(View v) {
        mPhotographTv = (TextView) v.findViewById(R.id.photograph_tv);
        mUploadRcv = (RecyclerView) v.findViewById(R.id.upload_rcv);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_upload_pic;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.titlebar_right_rl:
                // Confirming with no records shows a toast and keeps the screen open, so an empty
                // result is never returned.
                if (mFileInfoBeanList.size() < 1) {
                    ToastUtil.showToast("还未上传照片");
                    return;
                }

                InspectionImageBean inspectionImageBean = new InspectionImageBean();
                // The result wraps the live list object rather than a new one.
                inspectionImageBean.list = mFileInfoBeanList;

                Intent I = new Intent();
                I.putExtra("inspection_images_bean", inspectionImageBean);
                setResult(Activity.RESULT_OK, I);

                finish();
                break;
            case R.id.photograph_tv:
                // With camera permission the capture starts at once; without it, the request is
                // made and the capture starts from onGranted.
                if (PermissionsManager.getInstance().hasPermission(mContext, Manifest.permission.CAMERA)) {
                    try {
                        // Any exception from starting the capture is printed and its text shown as
                        // a toast.
                        CropPhotoHelper.createPicture(mActivity, ++mCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showToast(e.toString());
                    }
                } else {
                    grantCameraPermissons();
                }
                break;
        }
    }

    private void grantCameraPermissons() {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture or crop is ignored, so nothing is cropped or uploaded.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == Constant.OPE_PICTURE_CODE.TAKE_PHOTO) {
            CropPhotoHelper.startPhotoZoom(mActivity, null, Constant.CORP_MODE.CUSTOM_CROP);
        } else if (requestCode == Constant.OPE_PICTURE_CODE.CLIP_CODE) {
            // The cropped file's path arrives in the "value" extra and is uploaded under mSubDir.
            String filePath = data.getStringExtra("value");
            uploadFile(filePath, mSubDir);
        }
    }


    /**
     * Shows the dialog, starts the upload with the next sequence number, then registers a progress
     * listener on the same model.
     */
    public void uploadFile(String filePath, String subDir) {
        if (mDownloadDialog == null) {
            mDownloadDialog = new DownloadDialog(mContext);
        }

        mDownloadDialog.show();
        mDownloadDialog.setProgressPromot("上传中...");

        mCommonModel.uploadFile(filePath, subDir, mSqe++, new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                // On success the handler fills and closes the dialog, and a non-null record is
                // appended and the grid refreshed.
                sendMsg(3, 0);

                UploadFileInfoBean uploadFileInfoBean = (UploadFileInfoBean) object;
                if (uploadFileInfoBean != null) {
                    mFileInfoBeanList.add(uploadFileInfoBean);
                    mAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void resFailure(String msg) {
                // On failure the dialog is closed through the handler and the server message is
                // shown directly.
                sendMsg(4, 0);
                ToastUtil.showToast(msg);
            }
        });

        mCommonModel.setUploadListener(new UploadListener() {
            @Override
            public void uploadLength(long byteWrite, long contentLength, boolean done) {
                // Reports the written share of the content, as a percentage, as the dialog progress.
                if (contentLength > 0) {
                    // The guard above avoids dividing by zero when the length is 0 or unknown; for
                    // example, 512 of 2048 bytes gives 51200 / 2048 = 25, and the long multiply
                    // avoids overflow before the cast.
                    sendMsg(0, (int) (byteWrite * 100 / contentLength));
                }
            }
        });
    }

    /**
     * Codes sent here: 0 for progress (obj is the percentage), 3 for success and 4 for failure.
     */
    private void sendMsg(int what, int obj) {
        Message message = new Message();
        message.what = what;
        // The int is boxed to an Integer here, and handleMessage unboxes it with its (int) cast.
        message.obj = obj;
        mHandler.sendMessage(message);
    }

    /**
     * Created with no Looper argument while the activity is being constructed, so handleMessage
     * runs on that thread and can touch the dialog.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mDownloadDialog.setProgress((int) msg.obj);
                    break;
                case 1:
                    ToastUtil.showToast("下载成功,已保存至下载中心", Toast.LENGTH_SHORT, 0);
                    mDownloadDialog.setProgress(100);
                    mDownloadDialog.finishShow();

                    mDownloadDialog.setOpenClickListener(new DownloadDialog.OpenClickListener() {
                        @Override
                        public void openFile() {
                            mDownloadDialog.dismiss();

                            // The type is the text after the last dot, compared in lower case, so
                            // "site.JPG" gives "jpg" and opens the image dialog; a name with no
                            // dot uses the whole name.
                            String fileType = mFileName.substring(mFileName.lastIndexOf(".") + 1);
                            String url = FileUtil.getDownloadDir() + mFileName;
                            if ("jpg".equals(fileType.toLowerCase()) || "png".equals(fileType.toLowerCase()) || "jpeg".equals(fileType.toLowerCase())) {
                                CheckBigImageDialog dialog = new CheckBigImageDialog(mContext, "file://" + url);
                                dialog.show();
                            } else {
                                Intent I = new Intent(mContext, LocalFileBrowseActivity.class);
                                I.putExtra("url", url);
                                startActivity(I);
                            }
                        }
                    });
                    break;
                case 2:
                    mDownloadDialog.dismiss();
                    ToastUtil.showToast("上传失败", Toast.LENGTH_LONG, 0);
                    break;
                case 3:
                    // Success jumps the bar to 100 before closing the dialog.
                    mDownloadDialog.setProgress(100);
                    mDownloadDialog.dismiss();
                    break;
                case 4:
                    // Only the dialog is closed here, because resFailure has already shown the
                    // message.
                    mDownloadDialog.dismiss();
                    break;
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // mCommonModel is only set in initData, so this check covers an activity destroyed before
        // init ran.
        if (mCommonModel != null) {
            mCommonModel.cancelRequests();
        }
    }
}
