/*
 * Loads one emergency drill by id, fills in its plan and execution details, and lets the user open
 * the plan and result attachments online or by downloading them. init reads the "id" extra and
 * calls getDrillDetail, whose success callback fills the rows and stores each attachment's display
 * name and URL for the two attachment clicks to use later. openFile picks between onlineCheck and
 * downloadFile, either by user type or by the user's choice in a dialog. Download progress and
 * results come back through sendMsg to mHandler, which drives DownloadDialog and, after success,
 * opens the saved copy.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.contingency_manager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.DrillImageAdapter;
import com.nornerio.jobsafety.bean.ContingencyDrillInfoBean;
import com.nornerio.jobsafety.bean.FilesInfoBean;
import com.nornerio.jobsafety.dialog.CheckBigImageDialog;
import com.nornerio.jobsafety.dialog.DownloadDialog;
import com.nornerio.jobsafety.model.ContingencyManagerModel;
import com.nornerio.jobsafety.ui.activitys.LocalFileBrowseActivity;
import com.nornerio.jobsafety.ui.activitys.OnlineBrowseActivity;
import com.nornerio.jobsafety.util.HttpDownloadUtil;
import com.nornerio.jobsafety.util.OkHttpDownloadUtil;
import com.nornerio.jobsafety.view.TextItemView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.DateUtil;
import com.norsavex.norsavex_library.util.FileUtil;
import com.norsavex.norsavex_library.util.SharedPreferencesUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.List;

/**
 * 应急演练详情
 */

public class DrillDetailActivity extends RHBaseActivity implements View.OnClickListener {

    private TextItemView mPlanDateTiv;
    private TextItemView mDrillNameTiv,mReOfficeTiv,mPlanJoinOfficeTiv,mPlanFileTiv;
    private TextItemView mImplementDateTiv,mActualJoinOfficeTiv,mDrillDesTiv,mEnclosureTiv;
    private RecyclerView mPicRcv;

    private ContingencyManagerModel mContingencyManagerModel;

    /**
     * Drill id from the intent, kept so that a retry after a failed load asks for the same record.
     */
    private String mId;
    /**
     * Display names of the two attachments, set in the load callback; mFileName instead holds the
     * name the latest download is saved under.
     */
    private String mActualFileName,mPlanFileName,mFileName;
    /**
     * Full attachment addresses, built from the server's base path followed by the stored name;
     * they stay null if the drill has no such attachment.
     */
    private String mActualFileUrl,mPlanFileUrl;

    private AlertDialog mOpenTypeDialog;
    private OkHttpDownloadUtil mDownloadUtil;
    private DownloadDialog mDownloadDialog;
    /**
     * Set in onDestroy so that messages still delivered afterwards do not touch the dialog.
     */
    private boolean mDestroyed;
    /**
     * Created as an activity field, so it is bound to the main thread's looper, and download
     * callbacks reach the UI only through it. Message code 0 carries the progress as an Integer in
     * obj, 1 reports success and 2 reports failure.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (mDestroyed) return;
            switch (msg.what){
                case 0:
                    int progress = (int) msg.obj;
                    mDownloadDialog.setProgress(progress);
                    break;
                case 1:
                    ToastUtil.showToast("下载成功,已保存至下载中心",Toast.LENGTH_SHORT,0);
                    mDownloadDialog.setProgress(100);
                    mDownloadDialog.finishShow();
                    mDownloadDialog.setOpenClickListener(new DownloadDialog.OpenClickListener() {
                        @Override
                        public void openFile() {
                            mDownloadDialog.dismiss();
                            //打开
                            String  suffix = mFileName.substring(mFileName.lastIndexOf(".")+1);
                            String filePath = FileUtil.getDownloadDir()+mFileName;
                            if("jpg".equals(suffix.toLowerCase()) || "png".equals(suffix.toLowerCase()) || "jpeg".equals(suffix.toLowerCase())){
                                new CheckBigImageDialog(mContext,"file://"+filePath).show();
                            }else {
                                Intent intent = new Intent(mContext,LocalFileBrowseActivity.class);
                                intent.putExtra("url",filePath);
                                startActivity(intent);
                            }

                        }
                    });
                    break;
                case 2:
                    mDownloadDialog.dismiss();
                    ToastUtil.showToast("下载失败",Toast.LENGTH_LONG,0);
                    break;
                case 3:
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
    protected void init() {
        initListener();
        initData();
    }

    /**
     * Shows the loading view before the request so the page is not seen empty while it waits.
     */
    private void initData(){
        mId = getIntent().getStringExtra("id");
        showLoadingView();
        getDrillDetail(mId);
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setMiddleTitleText("应急演练")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View rootView) {
        mPlanDateTiv = (TextItemView) rootView.findViewById(R.id.tiv_plan_date);
        mDrillNameTiv = (TextItemView) rootView.findViewById(R.id.tiv_drill_name);
        mReOfficeTiv = (TextItemView) rootView.findViewById(R.id.tiv_re_office);
        mPlanJoinOfficeTiv = (TextItemView) rootView.findViewById(R.id.tiv_plan_join_office);
        mPlanFileTiv = (TextItemView) rootView.findViewById(R.id.tiv_plan_file);
        mImplementDateTiv = (TextItemView) rootView.findViewById(R.id.tiv_implement_date);
        mActualJoinOfficeTiv = (TextItemView) rootView.findViewById(R.id.tiv_actual_join_office);
        mDrillDesTiv = (TextItemView) rootView.findViewById(R.id.tiv_drill_des);
        mEnclosureTiv = (TextItemView) rootView.findViewById(R.id.tiv_enclosure);
        mPicRcv = (RecyclerView) rootView.findViewById(R.id.rcv_pic);
    }

    private void initListener(){
        mPlanFileTiv.setOnClickListener(this);
        mEnclosureTiv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tiv_plan_file:  //计划附件
                openFile(mPlanFileUrl,mPlanFileName);
                break;
            case R.id.tiv_enclosure:   //实际附件
                openFile(mActualFileUrl,mActualFileName);
                break;
            case R.id.titlebar_left_rl:
                finish();
                break;
        }
    }

    /**
     * User types "4" and "5" skip the choice and always preview online. Everyone else gets a
     * dialog. Its download button does nothing when the URL is empty, for example when the drill
     * had no such attachment, while online preview checks only the file name.
     */
    private void openFile(final String fileUrl, final String fileName){
        String userType = SharedPreferencesUtil.getString(mContext,"user_type");
        if( userType.equals("4") || userType.equals("5") ){
            onlineCheck(fileUrl,fileName);
        }else{
            mOpenTypeDialog = new AlertDialog.Builder(mContext)
                    .setMessage("请选择打开方式")
                    .setPositiveButton("下载查看", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(!StringUtil.isEmpty(fileUrl)){
                                downloadFile(fileUrl,fileName);
                            }
                        }
                    })
                    .setNegativeButton("在线预览", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onlineCheck(fileUrl,fileName);
                        }
                    })
                    .create();
            mOpenTypeDialog.show();
        }
    }

    /**
     * Returns without doing anything when the name is empty, because the file type is judged from
     * the name's extension, not from the URL. jpg, jpeg and png open the remote URL in the image
     * dialog; anything else goes to OnlineBrowseActivity under the extra "url".
     */
    private void onlineCheck(String fileUrl, String fileName) {
        if(StringUtil.isEmpty(fileName)){
            return;
        }
        //打开
        String  suffix = fileName.substring(fileName.lastIndexOf(".")+1);
        if("jpg".equals(suffix.toLowerCase()) || "jpeg".equals(suffix.toLowerCase())|| "png".equals(suffix.toLowerCase())){
            new CheckBigImageDialog(mContext,fileUrl).show();
        }else {
            Intent intent = new Intent(mContext,OnlineBrowseActivity.class);
            intent.putExtra("url",fileUrl);
            startActivity(intent);
        }
    }

    /**
     * 获取应急演练详情
     * @param id
     */
    public void getDrillDetail(String id){
        // The model is created on first use and reused by retries.
        if(mContingencyManagerModel == null){
            mContingencyManagerModel = new ContingencyManagerModel(mActivity);
        }
        mContingencyManagerModel.getDrillDetail(id, new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                showDataView();
                ContingencyDrillInfoBean bean = (ContingencyDrillInfoBean) data;
                if(bean != null){
                    // Each optional part is null-checked separately, so a drill without a date,
                    // office or attachment still shows its other fields.
                    if(bean.planDate != null){
                        String date = DateUtil.format(bean.planDate,"yyyy-MM-dd HH:mm");
                        mPlanDateTiv.setContentTv(date);
                    }
                    mDrillNameTiv.setContentTv(bean.name);
                    if(bean.office != null){
                        mReOfficeTiv.setContentTv(bean.office.name);
                    }
                    mPlanJoinOfficeTiv.setContentTv(bean.planJoin);
                    if(bean.planFiles != null){
                        mPlanFileName = bean.planFiles.fileName;
                        mPlanFileTiv.setContentTv(mPlanFileName);
                        // The URL joins fileUrl and realName, while the row shows fileName. For
                        // example, base path "/up/" and stored name "a1.pdf" give "/up/a1.pdf".
                        mPlanFileUrl = bean.planFiles.fileUrl+bean.planFiles.realName;
                    }

                    if(bean.actualDate != null){
                        String date = DateUtil.format(bean.actualDate,"yyyy-MM-dd HH:mm");
                        mImplementDateTiv.setContentTv(date);
                    }
                    mActualJoinOfficeTiv.setContentTv(bean.actualJoin);
                    mDrillDesTiv.setContentTv(bean.descr);

                    if(bean.actualFiles != null){
                        mActualFileName = bean.actualFiles.fileName;
                        mEnclosureTiv.setContentTv(mActualFileName);

                        mActualFileUrl = bean.actualFiles.fileUrl+bean.actualFiles.realName;

                    }

                    List<FilesInfoBean> lists = bean.listImagesFiles;
                    // The image strip scrolls horizontally; with no images the list gets no
                    // adapter and stays empty.
                    if(lists != null && lists.size()>0){
                        mPicRcv.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
                        DrillImageAdapter adapter = new DrillImageAdapter(mActivity,lists,R.layout.item_drill_image_layout);
                        mPicRcv.setAdapter(adapter);

                    }
                }
            }

            @Override
            public void resFailure(String msg) {
                // The failure text decides which view appears: only this exact network message
                // gives the no-network view, and every other message gives the generic error view.
                if(msg.equals("请检查您的网络设置")){
                    showNoNetworkView();
                }else{
                    showErrorView();
                }
            }
        });
    }

    /**
     * Retry hook from the base activity; repeats the load with the same stored id.
     */
    @Override
    public void errorRetryRefreshListener() {
        getDrillDetail(mId);
    }

    /**
     * 下载文件
     * @param url
     * @param fileName
     */
    public void downloadFile(String url,String fileName){

        // The dialog and the downloader are built once and reused, so the listener is registered
        // only on the first download.
        if(mDownloadDialog == null){
            mDownloadDialog = new DownloadDialog(mContext);
        }
        mDownloadDialog.show();
        mDownloadDialog.setProgressPromot("下载中...");
        if(mDownloadUtil == null){
            mDownloadUtil = new OkHttpDownloadUtil();
            // The listener only posts messages, so whatever thread calls it, the dialog is updated
            // on the handler's thread.
            mDownloadUtil.setDownloadListener(new HttpDownloadUtil.DownloadListener() {
                @Override
                public void onSuccess() {
                    sendMsg(1,0);
                }

                @Override
                 public void onDownloading(int progress) {
                     sendMsg(0,progress);
                 }

                 @Override
                 public void onFailure() {
                     sendMsg(2,0);
                 }
            });
        }
        // Putting the current time in milliseconds and "&" in front keeps repeated downloads of
        // the same attachment from sharing a name, so "plan.pdf" is saved as, for example,
        // "123&plan.pdf". The success handler rebuilds the saved path from this field.
        mFileName = System.currentTimeMillis()+"&"+fileName;
        mDownloadUtil.downLoadFile(url,mFileName);
    }

    private void sendMsg(int what, int progress) {
        Message msg = new Message();
        msg.what = what;
        // Progress is boxed into obj and unboxed by the (int) cast in handleMessage; for codes 1
        // and 2 it is 0 and goes unread.
        msg.obj = progress;
        mHandler.sendMessage(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set and the queue is cleared so nothing already posted reaches the dialog
        // after destruction; dismissing the dialog keeps its window from leaking.
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        if (null != mDownloadDialog) {
            mDownloadDialog.dismiss();
        }
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_drill_detail;
    }
}
