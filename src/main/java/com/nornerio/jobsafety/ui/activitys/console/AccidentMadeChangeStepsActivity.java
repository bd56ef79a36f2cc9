/*
 * Edits the list of corrective items held in an accident detail bean that arrives in the launching
 * intent. initData splits those items into live and deleted lists and builds a reason list from
 * the analyses that are not flagged deleted. Live items are shown in a swipe-menu list whose two
 * row actions edit or delete an item. New and edited items come back through onActivityResult.
 * Every exit path rebuilds mSaveDatas as live items followed by deleted ones, then either hands
 * the bean back to the caller or sends it to the server through AccidentModel.
 */
package com.nornerio.jobsafety.ui.activitys.console;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.AccidentMadeChangePersonInfoAdapter;
import com.nornerio.jobsafety.adapter.BaseMenuAdapter;
import com.nornerio.jobsafety.bean.AccidentEventDetailInfoBean;
import com.nornerio.jobsafety.bean.CommonInfoBean;
import com.nornerio.jobsafety.bean.CorrectiveInfoBean;
import com.nornerio.jobsafety.bean.ImmReasonBean;
import com.nornerio.jobsafety.bean.RootAnalysisBean;
import com.nornerio.jobsafety.bean.RootIndReasonBean;
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.model.AccidentModel;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.dialog.NormalAlertDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.DialogOnClickListener;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.ToastUtil;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own button clicks and the swipe-menu row actions, so onClick and onItemClick are the
 * only entry points for user actions.
 */
public class AccidentMadeChangeStepsActivity extends RHBaseActivity implements View.OnClickListener,OnSwipeMenuItemClickListener {

    private TextView mPerviousTv;
    private TextView mNewBuildTv;
    private TextView mSendChangeStepsTv;


    /**
     * Holds the live items. The adapter is built on this same list object, so adding or removing
     * here and then notifying the adapter changes what is shown.
     */
    private List<CorrectiveInfoBean> mDatas = new ArrayList<>();
    /**
     * Holds the items whose delFlag is "1". They stay out of the display but are still sent back,
     * after the live ones, on every save or submit.
     */
    private List<CorrectiveInfoBean> mDelDatas = new ArrayList<>();
    /**
     * Rebuilt from scratch before each return, save or submit as mDatas then mDelDatas. For
     * example, two live items and one deleted item give three entries, with the deleted one last.
     */
    private List<CorrectiveInfoBean> mSaveDatas = new ArrayList<>();

    private SwipeMenuRecyclerView mRecyclerView;
    private AccidentMadeChangePersonInfoAdapter mPersonInfoAdapter;

    /**
     * Holds the row chosen for editing in onItemClick. The request-code-2 result writes its fields
     * back into this same object.
     */
    private CorrectiveInfoBean mCorrectiveInfoBean;

    /*是否提交的标志 1 提交，0保存*/
    private String mIsBtnSub;

    /**
     * Read from the intent in initData and never replaced. Its fields feed both server requests,
     * and its listCorrectiveInfo is pointed at mSaveDatas before it leaves this screen.
     */
    private AccidentEventDetailInfoBean mDetailInfoBean;

    /**
     * Created on first use by either save/submit method and reused afterwards. onDestroy skips
     * cancelling when it was never created.
     */
    private AccidentModel mAccidentModel;
    private LoadingProgressDialog mLoadingProgressDialog;
    /**
     * Filled once in initData and passed to the add/edit screen under "reason_list".
     */
    private List<CommonInfoBean> mReasonList = new ArrayList<>();

    /**
     * Built on the first submit from the bottom button and then only re-shown, so its listener is
     * created a single time.
     */
    private NormalAlertDialog mPromotDialog;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_made_change_steps;
    }

    @Override
    protected void init() {
        // initListener dereferences the views assigned in findView, so findView must have run
        // before init.
        initListener();

        initData();
    }

    private void initListener() {
        mPerviousTv.setOnClickListener(this);
        mNewBuildTv.setOnClickListener(this);
        mSendChangeStepsTv.setOnClickListener(this);
        mRecyclerView.setSwipeMenuItemClickListener(this);
    }

    private void initData() {
        // The caller must put a bundle under this key holding the bean. If the extra is absent,
        // getBundleExtra returns null and the next line throws.
        Bundle mBundle = getIntent().getBundleExtra("accident_detail_info_bundle");
        mDetailInfoBean = (AccidentEventDetailInfoBean) mBundle.getSerializable("accident_detail_info_bean");

        List<CorrectiveInfoBean> listCorrectiveInfo = mDetailInfoBean.listCorrectiveInfo;

        // Sorts each incoming item by its delete flag. For example, flags "0", "1", "0" put items
        // one and three in mDatas and item two in mDelDatas, keeping their original order.
        if (listCorrectiveInfo != null && listCorrectiveInfo.size() > 0){
            for (int i = 0; i < listCorrectiveInfo.size(); i++) {
                CorrectiveInfoBean correctiveInfoBean = listCorrectiveInfo.get(i);
                if ("1".equals(correctiveInfoBean.delFlag)){
                    mDelDatas.add(correctiveInfoBean);
                }else {
                    mDatas.add(correctiveInfoBean);
                }
            }
        }

        // Only analyses whose delFlag is not "1" contribute. For each one, its indirect reasons
        // are added first and then its immediate ones, each turned into a CommonInfoBean holding
        // the reason's name and description.
        List<RootAnalysisBean> listAnalysis = mDetailInfoBean.listAnalysis;
        if (listAnalysis != null && listAnalysis.size() > 0){
            for (int i = 0; i < listAnalysis.size(); i++) {
                RootAnalysisBean rootAnalysisBean = listAnalysis.get(i);
                if (!"1".equals(rootAnalysisBean.delFlag)){
                    List<RootIndReasonBean> listIndReason = rootAnalysisBean.listIndReason;
                    if (listIndReason != null && listIndReason.size() > 0){
                        for (int j = 0; j < listIndReason.size(); j++) {
                            RootIndReasonBean immReasonBean = listIndReason.get(j);
                            // Assumes every indirect reason carries a non-null indreason object; a
                            // null one would throw here.
                            String name = immReasonBean.indreason.name;
                            String indreasonDescr = immReasonBean.indreasonDescr;

                            CommonInfoBean reasonBena = new CommonInfoBean();
                            reasonBena.name = name;
                            reasonBena.remarks = indreasonDescr;

                            mReasonList.add(reasonBena);
                        }
                    }

                    List<ImmReasonBean> listImmReason = rootAnalysisBean.listImmReason;
                    if (listImmReason != null && listImmReason.size() > 0){
                        for (int j = 0; j < listImmReason.size(); j++) {
                            ImmReasonBean immReasonBean = listImmReason.get(j);
                            // Same conversion as the indirect-reason loop, but reading the
                            // immreason name and immreasonDescr.
                            String name = immReasonBean.immreason.name;
                            String indreasonDescr = immReasonBean.immreasonDescr;

                            CommonInfoBean reasonBena = new CommonInfoBean();
                            reasonBena.name = name;
                            reasonBena.remarks = indreasonDescr;

                            mReasonList.add(reasonBena);
                        }
                    }
                }
            }
        }

        // Gives every row the same two right-side menu items. Their order, edit first and delete
        // second, is what menuPosition 0 and 1 mean in onItemClick.
        mRecyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                // Both menu items use this width and fill the row height.
                int width = getResources().getDimensionPixelSize(R.dimen.dp_60);
                SwipeMenuItem rightOne = new SwipeMenuItem(mContext)
                        .setBackgroundDrawable(R.color.color_199ed8)
                        .setText("修改")
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(rightOne);

                SwipeMenuItem rightTwo = new SwipeMenuItem(mContext)
                        .setText("删除")
                        .setBackgroundDrawable(R.color.color_15aa5a)
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(rightTwo);
            }
        });

        // The adapter shares mDatas rather than a copy, which is why onActivityResult and
        // onItemClick only need to notify it after changing the list.
        mPersonInfoAdapter = new AccidentMadeChangePersonInfoAdapter(mActivity,mDatas,R.layout.item_accident_change_steps_personinfo);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity,1));
        mRecyclerView.setAdapter(mPersonInfoAdapter);

        // A plain tap does nothing to the data; it only shows a hint that rows must be swiped to
        // reach their actions.
        mPersonInfoAdapter.setOnItemClickListner(new BaseMenuAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View view, int position) {
                ToastUtil.showToast("向左滑动可修改或删除");
            }
        });

    }

    @Override
    protected void initTitle() {
        // The back icon and the two right-hand title texts all call onClick, which tells them
        // apart by their title-bar view ids.
        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("事故事件")
                .setRightTextOne("保存")
                .setRightTextTwo("提交")
                .setLeftClickListener(this)
                .setRightOneTvClickListener(this)
                .setRightTwoTvClickListener(this);
    }

    @Override
    protected void findView(View parentView) {
        mPerviousTv = (TextView) parentView.findViewById(R.id.pervious_tv);
        mNewBuildTv = (TextView) parentView.findViewById(R.id.console_new_build_tv);
        mSendChangeStepsTv = (TextView) parentView.findViewById(R.id.console_send_change_steps_tv);

        mRecyclerView = (SwipeMenuRecyclerView) parentView.findViewById(R.id.console_change_steps_rcv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.titlebar_left_rl:
                finish();
                break;

            // Goes back without any server call: the rebuilt list is attached to the bean and
            // returned to the caller with RESULT_OK.
            case R.id.pervious_tv:
                if (mSaveDatas.size() > 0){
                    mSaveDatas.clear();
                }
                if (mDatas.size() > 0){
                    mSaveDatas.addAll(mDatas);
                }
                if (mDelDatas.size() > 0){
                    mSaveDatas.addAll(mDelDatas);
                }

                Intent intent = new Intent();
                // The bean now references mSaveDatas itself, so the returned bean carries live and
                // deleted items together.
                mDetailInfoBean.listCorrectiveInfo = mSaveDatas;
                intent.putExtra("accident_detail_info_bean", mDetailInfoBean);
                setResult(RESULT_OK,intent);
                finish();
                break;

            case R.id.console_new_build_tv:
                Bundle bundle = new Bundle();
                bundle.putSerializable("reason_list",(Serializable) mReasonList);
                // Request code 1 marks a brand-new item; onActivityResult appends whatever comes
                // back.
                startActivityForResult(AccidentNewBuildChangeStepsActivity.class,"bundle",bundle,1);
                break;

            case R.id.titlebar_right_tv_one:
                // Save path. The choice of request depends on the bean's flowStatusCode; for codes
                // other than "40" and "50" no request is sent.
                mIsBtnSub = "0";
                if (mSaveDatas.size() > 0){
                    mSaveDatas.clear();
                }
                if (mDatas.size() > 0){
                    mSaveDatas.addAll(mDatas);
                }
                if (mDelDatas.size() > 0){
                    mSaveDatas.addAll(mDelDatas);
                }


                if ("40".equals(mDetailInfoBean.flowStatusCode)){
                    surveyLeaderSaveOrCommit();
                }else if ("50".equals(mDetailInfoBean.flowStatusCode)){
                    saveOrCommintChangeSteps();
                }
                break;

            // Submit from the bottom button. It needs at least one live item; deleted items in
            // mDelDatas do not count toward that check.
            case R.id.console_send_change_steps_tv:
                mIsBtnSub = "1";
                if (mSaveDatas.size() > 0){
                    mSaveDatas.clear();
                }
                if (mDatas.size() > 0){
                    mSaveDatas.addAll(mDatas);
                }
                if (mDelDatas.size() > 0){
                    mSaveDatas.addAll(mDelDatas);
                }
                if (mDatas.size() > 0) {
                    // The listener reads the mSaveDatas field when a button is pressed, so a
                    // dialog built on an earlier submit still sees the list rebuilt just above.
                    if (mPromotDialog == null) {
                        mPromotDialog = new NormalAlertDialog.Builder(mContext)
                                .setContentText("是否填写事故事件教训通知及通知人员?")
                                .setCancleable(false)
                                .setLeftButtonText("是")
                                .setRightButtonText("否,直接提交")
                                .setLeftButtonTextColor(R.color.selector_text_btn_left)
                                .setRightButtonTextColor(R.color.selector_text_btn_right)
                                .setOnclickListener(new DialogOnClickListener() {
                                    @Override
                                    public void clickLeftButton(View v) {
                                        // Passes the bean, with the rebuilt list, to the
                                        // announcement screen. Its RESULT_OK comes back under
                                        // ACCIDENT_ANNOUNCE_PERSON and closes this screen.
                                        mDetailInfoBean.listCorrectiveInfo = mSaveDatas;

                                        Bundle mBundle = new Bundle();
                                        mBundle.putSerializable("accident_detail_info_bean", mDetailInfoBean);

                                        startActivityForResult(AccidentEventLessAnnounceActivity.class, "accident_detail_info_bundle", mBundle, RequestCode.ACCIDENT_ANNOUNCE_PERSON);
                                        mPromotDialog.dismiss();
                                    }

                                    @Override
                                    public void clickRightButton(View v) {
                                        // The right button always calls saveOrCommintChangeSteps,
                                        // whatever flowStatusCode is, unlike the title-bar save
                                        // and submit.
                                        saveOrCommintChangeSteps();

                                        mPromotDialog.dismiss();
                                    }
                                })
                                .build();
                        mPromotDialog.show();
                    } else {
                        mPromotDialog.show();
                    }
                }else {
                    ToastUtil.showToast("请新增整改人员");
                }
                break;

            case R.id.titlebar_right_tv_two:
                // Submit from the title bar. Unlike the bottom button, it has no item-count check
                // and no prompt, and it dispatches on flowStatusCode like the save path.
                mIsBtnSub = "1";
                if (mSaveDatas.size() > 0){
                    mSaveDatas.clear();
                }
                if (mDatas.size() > 0){
                    mSaveDatas.addAll(mDatas);
                }
                if (mDelDatas.size() > 0){
                    mSaveDatas.addAll(mDelDatas);
                }

                if ("40".equals(mDetailInfoBean.flowStatusCode)){
                    surveyLeaderSaveOrCommit();
                }else if ("50".equals(mDetailInfoBean.flowStatusCode)){
                    saveOrCommintChangeSteps();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from cancelled child screens are ignored, so an abandoned edit leaves the row
        // unchanged.
        if (resultCode != RESULT_OK){
            return;
        }

        // The edited values are copied field by field into the object already in mDatas rather
        // than replacing it, so the row updates in place.
        if (requestCode == 2) {
            CorrectiveInfoBean correctiveInfoBean = (CorrectiveInfoBean) data.getSerializableExtra("steps_info");

            mCorrectiveInfoBean.correctReasonClass = correctiveInfoBean.correctReasonClass;
            mCorrectiveInfoBean.correctReasonDesc = correctiveInfoBean.correctReasonDesc;

            mCorrectiveInfoBean.name = correctiveInfoBean.name;
            mCorrectiveInfoBean.id = correctiveInfoBean.id;

            mCorrectiveInfoBean.descr = correctiveInfoBean.descr;
            mCorrectiveInfoBean.targetcompleteDate = correctiveInfoBean.targetcompleteDate;

            mCorrectiveInfoBean.userRectifihead = correctiveInfoBean.userRectifihead;
            mCorrectiveInfoBean.userRectifihead.id = correctiveInfoBean.userRectifihead.id;

            mPersonInfoAdapter.notifyDataSetChanged();

        }else if (requestCode == 1){

            // A null result adds nothing, but the adapter is still refreshed.
            CorrectiveInfoBean getCorrectiveInfoBean = (CorrectiveInfoBean) data.getSerializableExtra("steps_info");
            if (getCorrectiveInfoBean != null){
                mDatas.add(getCorrectiveInfoBean);
            }
            mPersonInfoAdapter.notifyDataSetChanged();
        }else if (requestCode == RequestCode.ACCIDENT_ANNOUNCE_PERSON){
            // The announcement screen finished successfully, so this screen closes too and reports
            // RESULT_OK to its own caller.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
        // Closes the open swipe menu before acting, so the row does not stay slid open.
        closeable.smoothCloseMenu();
        if (menuPosition == 0){ //修改
            Bundle bundle1 = new Bundle();
            // Keeps a reference to the live object so the request-code-2 result can write into it.
            // The reason list goes along so the edit screen can offer the same choices as for a
            // new item.
            mCorrectiveInfoBean = mDatas.get(adapterPosition);
            bundle1.putSerializable("steps_info",mCorrectiveInfoBean);
            bundle1.putSerializable("reason_list",(Serializable) mReasonList);

            startActivityForResult(AccidentNewBuildChangeStepsActivity.class,"bundle",bundle1,2);
        }else if (menuPosition == 1){ //删除
            // Deleting only moves the item: it is flagged "1" and added to mDelDatas, so it is
            // still sent on the next save or submit.
            CorrectiveInfoBean correctiveInfoBean = mDatas.get(adapterPosition);
            correctiveInfoBean.delFlag = "1";

            // The item is removed from the shared list before notifyItemRemoved at the same
            // position, so the adapter's count already matches the removal.
            mDatas.remove(adapterPosition);
            mDelDatas.add(correctiveInfoBean);
            mPersonInfoAdapter.notifyItemRemoved(adapterPosition);;
        }
    }

    /**
     * Sends the whole bean, with mSaveDatas as its corrective items and mIsBtnSub as the
     * save/submit flag, in one request.
     */
    public void saveOrCommintChangeSteps(){
        if (mAccidentModel == null){
            mAccidentModel = new AccidentModel(mActivity);
        }

        if (mLoadingProgressDialog == null){
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }

        // The loading dialog is shown before the request and dismissed in both the success and the
        // failure callback.
        mLoadingProgressDialog.show();
        mAccidentModel.saveOrCommitChangeSteps(mDetailInfoBean.id,mDetailInfoBean.code,mDetailInfoBean.companyname,mDetailInfoBean.name,mDetailInfoBean.officeId,
                mDetailInfoBean.happenDate,mDetailInfoBean.addressId,mDetailInfoBean.happenAddress,mDetailInfoBean.accidentTypeId,mDetailInfoBean.actualSeverity,mDetailInfoBean.potentialSeverity,
                mDetailInfoBean.isInjuries,mDetailInfoBean.jobTypeId,mDetailInfoBean.oshaTypeId,mDetailInfoBean.isExternal,mDetailInfoBean.groupLeaderUserId,
                mDetailInfoBean.externalInfo,mDetailInfoBean.remarks,mDetailInfoBean.auditUserId,mDetailInfoBean.surveyInfo,mDetailInfoBean.listWPeople,
                mDetailInfoBean.listSurveyInfoTime,mDetailInfoBean.listAnalysis,mSaveDatas,
                mDetailInfoBean.listFiles,mIsBtnSub,mDetailInfoBean.changeStepsLessNotify, new ResponseResult(){

                    @Override
                    public void resSuccess(Object data) {
                        mLoadingProgressDialog.dismiss();
                        // Only a submit sends the "wait_fragment_refresh_action" broadcast; a
                        // plain save does not.
                        if ("1".equals(mIsBtnSub)){
                            Intent intent = new Intent("wait_fragment_refresh_action");
                            sendBroadcast(intent);
                        }

                        // After a successful save or submit the screen closes with RESULT_OK, so
                        // the caller can tell it finished.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void resFailure(String msg) {
                        // On failure the screen stays open with its lists intact and shows the
                        // server message, so the user can retry.
                        mLoadingProgressDialog.dismiss();
                        ToastUtil.showToast(msg,1,0);
                    }
                });
    }

    /**
     * 调查组长 保存或提交
     */
    private void surveyLeaderSaveOrCommit(){
        // Same show-request-dismiss flow as saveOrCommintChangeSteps, but it creates the dialog
        // before the model.
        if (mLoadingProgressDialog == null){
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }

        mLoadingProgressDialog.show();

        if (mAccidentModel == null){
            mAccidentModel = new AccidentModel(mActivity);
        }

        // Sends only the id, survey info, survey times, analyses, the rebuilt corrective list, the
        // lesson-notify data and the save/submit flag, not the full set of bean fields.
        mAccidentModel.surveyLeaderSaveOrCommit(mDetailInfoBean.id,mDetailInfoBean.surveyInfo,
                mDetailInfoBean.listSurveyInfoTime,mDetailInfoBean.listAnalysis,
                mSaveDatas,mDetailInfoBean.changeStepsLessNotify,mIsBtnSub, new ResponseResult() {
                    @Override
                    public void resSuccess(Object data) {
                        mLoadingProgressDialog.dismiss();

                        // As in the other request, only a submit broadcasts the refresh action
                        // before the screen closes with RESULT_OK.
                        if ("1".equals(mIsBtnSub)){
                            Intent intent = new Intent("wait_fragment_refresh_action");
                            sendBroadcast(intent);
                        }

                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void resFailure(String msg) {
                        mLoadingProgressDialog.dismiss();
                        ToastUtil.showToast(msg,1,0);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The model exists only if a save or submit was started, so this null check is needed
        // before cancelling its pending requests.
        if (mAccidentModel != null){
            mAccidentModel.cancelRequests();
        }
    }
}
