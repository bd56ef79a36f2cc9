/*
 * Shows and edits the injured-person list and OSHA category of an accident record passed in from
 * the previous screen. From here the record is sent back, forwarded to the attachment,
 * group-leader or change-steps screens, or posted to the server. The incoming
 * AccidentEventDetailInfoBean is the shared state: each button that leaves the screen first writes
 * the current wounded list and OSHA id back into it, and onActivityResult merges child-screen
 * results into it. The flow status code read from the record decides whether the screen is
 * read-only, which upload screen opens and which URL is used. Saving or submitting goes through
 * AccidentModel and closes the activity with RESULT_OK on success.
 */
package com.nornerio.jobsafety.ui.activitys.console;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.BaseMenuAdapter;
import com.nornerio.jobsafety.adapter.HurtPersonInfoAdapter;
import com.nornerio.jobsafety.bean.AccidentEventDetailInfoBean;
import com.nornerio.jobsafety.bean.LessNotifyBean;
import com.nornerio.jobsafety.bean.OSHATypeInfoBean;
import com.nornerio.jobsafety.bean.OSHATypeListBean;
import com.nornerio.jobsafety.bean.WoundedInfoBean;
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.config.Urls;
import com.nornerio.jobsafety.dialog.CustomDialog;
import com.nornerio.jobsafety.model.AccidentModel;
import com.nornerio.jobsafety.ui.activitys.UploadAttachmentActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.AccidentUploadAttachmentActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.AddWoundedInfoActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.WoundedInfoDetailActivity;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.LogUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * @description： 班组长执行组员或者分公司安全管理员驳回班长上报----事故事件第二部分
 */

public class ConsoleAccidentEventDetailActivityTwo extends RHBaseActivity implements View.OnClickListener, OnSwipeMenuItemClickListener {

    /**
     * List of injured persons. When the screen is editable, each row gets a two-item right swipe
     * menu whose positions 0 and 1 are handled in onItemClick.
     */
    private SwipeMenuRecyclerView mRecyclerView;

    private TextView mAddHurtPersonTv;
    private TextView mPerivousTv;
    private TextView mAppointLeaderTv;
    private TextView mNextTv;
    private RelativeLayout mOshaRl;
    private TextView mOshaTypeTv;
    private FrameLayout mBtnFl;
    private TextView mMakeChangeStepsTv;

    private TitleBarHelper mTitleBarHelper;
    private AccidentModel mAccidentModel;
    private LoadingProgressDialog mProgressDialog;
    /**
     * Built on the first successful OSHA type download and reused on later taps. A new download
     * happens on a tap only while no dialog has been built.
     */
    private CustomDialog<OSHATypeInfoBean> mOshaTypeDialog;


    private HurtPersonInfoAdapter mAdapter;
    /**
     * Handed to the adapter by reference, so every add, edit or removal must be made on this list
     * and followed by an adapter notify call.
     */
    private ArrayList<WoundedInfoBean> mWoundedInfoBeanList = new ArrayList<>();  //伤员信息数据集合
    /**
     * Shared record for the whole flow. It is read from the launching intent and changed in place
     * before being passed on or returned.
     */
    private AccidentEventDetailInfoBean mDetailInfoBean; //上个页面传递过来的数据
    private LessNotifyBean mLessNotifyBean;  //关联通知单返回的部分数据
    /**
     * Refers to an element of mWoundedInfoBeanList chosen from the swipe menu, so copying fields
     * into it in onActivityResult updates that row directly.
     */
    private WoundedInfoBean mWoundedInfoBean;  //正在修改的伤员信息bean类
    private String mIsInjuries;
    private String mUrl;   //请求接口
    /**
     * Set to "0" by the save button and "1" by submit before the request is sent, and read again
     * in the success callback to choose the toast.
     */
    private String mIsBtnSub;   //是否是提交按钮
    private String mOshaName;  //osha职业伤害名称
    private String mOshaId;  //osha职业伤害id
    /**
     * Copied from the record in initData and compared against fixed code strings to pick read-only
     * mode, the upload screen and the request URL.
     */
    private String mFlowStatusCode;  //流程节点code

    private boolean mIsTemporary; //新增的事故事件任务




    /**
     * Sets up listeners before loading data. initData uses mTitleBarHelper and the found views, so
     * initTitle and findView must already have run.
     */
    @Override
    protected void init() {
        initListener();
        initData();
    }

    private void initListener() {
        mAddHurtPersonTv.setOnClickListener(this);
        mPerivousTv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
        mAppointLeaderTv.setOnClickListener(this);
        mOshaRl.setOnClickListener(this);
        mMakeChangeStepsTv.setOnClickListener(this);

        mRecyclerView.setSwipeMenuItemClickListener(this);
    }

    private void initData() {
        mAccidentModel = new AccidentModel(mActivity);

        // Expects the launching intent to carry a bundle under "accident_info_bundle" holding the
        // record, plus an optional temporary flag that defaults to false.
        Bundle bundleExtra = getIntent().getBundleExtra("accident_info_bundle");
        mDetailInfoBean = (AccidentEventDetailInfoBean) bundleExtra.getSerializable("accident_info_bean");
        mIsTemporary = bundleExtra.getBoolean("accident_is_temporary", false);

        mFlowStatusCode = mDetailInfoBean.flowStatusCode;

        // For the four codes "40", "50", "60" and "70", both title actions are blanked, adding is
        // hidden, the OSHA row is disabled and no swipe menu is installed, so rows can only be
        // opened for viewing.
        if ("40".equals(mFlowStatusCode) || "50".equals(mFlowStatusCode) || "60".equals(mFlowStatusCode) || "70".equals(mFlowStatusCode)) {  //审核与审核后的是不能与操作的

            mTitleBarHelper.setRightTextOne("").setRightTextTwo("");

            mAddHurtPersonTv.setVisibility(View.GONE);
            mOshaRl.setEnabled(false);

        } else {
            // Editable codes get a right-side menu on every row with edit at index 0 and delete at
            // index 1. This order must match the menuPosition checks in onItemClick.
            mRecyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
                @Override
                public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                    // Both buttons share one width, taken from the dp_60 dimension and converted
                    // to pixels for the current screen density.
                    int width = getResources().getDimensionPixelSize(R.dimen.dp_60);
                    rightMenu.addMenuItem(new SwipeMenuItem(mContext)
                            .setBackgroundDrawable(R.color.color_199ed8)
                            .setText("修改")
                            .setTextColor(Color.WHITE)
                            .setWidth(width)
                            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
                    rightMenu.addMenuItem(new SwipeMenuItem(mContext)
                            .setText("删除")
                            .setBackgroundDrawable(R.color.color_15aa5a)
                            .setTextColor(Color.WHITE)
                            .setWidth(width)
                            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
                }
            });
        }

        if (mDetailInfoBean != null) {
            showData(mDetailInfoBean);
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        // The adapter is created after showData has filled the list, so the first layout already
        // shows the incoming injured persons without a notify call.
        mAdapter = new HurtPersonInfoAdapter(mActivity, mWoundedInfoBeanList, R.layout.item_hurt_person_info);
        mRecyclerView.setAdapter(mAdapter);
        // Tapping a row body, not the swipe menu, only opens a detail view. Nothing comes back
        // from it, so the list is not changed.
        mAdapter.setOnItemClickListner(new BaseMenuAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View view, int position) {
                WoundedInfoBean infoBean = mWoundedInfoBeanList.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("wounded_info_bean", infoBean);
                startActivity("bundle", bundle, WoundedInfoDetailActivity.class);
            }
        });
    }

    /**
     * Copies the OSHA choice and injured list from the record into this screen's fields; the
     * buttons later validate and send these fields, not the record. Rows are appended, so each
     * call adds the record's people again.
     */
    private void showData(AccidentEventDetailInfoBean data) {

        mOshaName = data.oshaName;
        mOshaId = data.oshaTypeId;
        mOshaTypeTv.setText(mOshaName);

        List<WoundedInfoBean> listWPeople = data.listWPeople;
        mIsInjuries = data.isInjuries;

        if (listWPeople != null && listWPeople.size() > 0) {
            mWoundedInfoBeanList.addAll(listWPeople);
        }

        // When the record allows appointing a leader, the appoint button and its container become
        // visible; otherwise they keep their layout visibility.
        if (data.isAppointLeader){
            mAppointLeaderTv.setVisibility(View.VISIBLE);
            mBtnFl.setVisibility(View.VISIBLE);
        }

        // status is an int field, separate from the string flow code. At 50 the Next button is
        // relabelled and the submit title action is removed, leaving only save, which onClick
        // routes to saveOrCommintChangeSteps for this status.
        if (data.status == 50) {  //执行组员不需要上报和保存改变为下一步

            mNextTv.setText("下一步");
            mTitleBarHelper.setRightTextTwo(null);

        } else {   //默认为班长上报

            if (data.isAppointLeader){
                mAppointLeaderTv.setVisibility(View.VISIBLE);
                mBtnFl.setVisibility(View.VISIBLE);
            }

        }
    }


    @Override
    protected void initTitle() {
        // Back, save and submit all report to onClick, where they are told apart by view id.
        mTitleBarHelper = new TitleBarHelper(mActivity);
        mTitleBarHelper.setMiddleTitleText("事故事件")
                .setLeftImageRes(R.mipmap.back)
                .setRightTextOne("保存")
                .setRightTextTwo("提交")
                .setLeftClickListener(this)
                .setRightOneTvClickListener(this)
                .setRightTwoTvClickListener(this);
    }

    @Override
    protected void findView(View rootView) {
        mRecyclerView = rootView.findViewById(R.id.hurt_person_info_rcv);

        mAddHurtPersonTv = rootView.findViewById(R.id.add_hurt_person_tv);
        mPerivousTv = rootView.findViewById(R.id.hurt_pervious_tv);
        mAppointLeaderTv = rootView.findViewById(R.id.appoint_leader_tv);
        mNextTv = rootView.findViewById(R.id.hurt_next_tv);
        mOshaRl = rootView.findViewById(R.id.accident_osha_rl);
        mOshaTypeTv = rootView.findViewById(R.id.accident_osha_type_tv);
        mBtnFl = rootView.findViewById(R.id.btn_fl);
        mMakeChangeStepsTv = rootView.findViewById(R.id.make_change_steps_tv);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_accident_event_two;
    }

    /**
     * Every branch that leaves the screen for another one first writes mWoundedInfoBeanList and
     * mOshaId into mDetailInfoBean, so the next screen sees the current edits.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Previous returns the updated record as this screen's result instead of starting a
            // new screen, so the caller receives the edited list and OSHA name and id.
            case R.id.hurt_pervious_tv:
                Intent intent = new Intent();
                mDetailInfoBean.listWPeople = mWoundedInfoBeanList;
                mDetailInfoBean.oshaTypeId = mOshaId;
                mDetailInfoBean.oshaName = mOshaName;
                intent.putExtra("accident_info_bean", mDetailInfoBean);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.hurt_next_tv:
                // Next needs an OSHA category and at least one injured person. The toast names the
                // first missing item and the click ends there.
                if (StringUtil.isEmpty(mOshaId)) {
                    ToastUtil.showToast("请选择OSHA职业伤害/职业病类别");
                    return;
                }

                if (mWoundedInfoBeanList.size() < 1) {
                    ToastUtil.showToast("请录入伤员信息");
                    return;
                }

                mDetailInfoBean.listWPeople = mWoundedInfoBeanList;
                mDetailInfoBean.oshaTypeId = mOshaId;

                Bundle bundle = new Bundle();
                bundle.putSerializable("accident_info_bean", mDetailInfoBean);
                bundle.putBoolean("accident_is_temporary", mIsTemporary);

                // Read-only codes go to AccidentUploadAttachmentActivity and all others to
                // UploadAttachmentActivity. Both reply with the same request code, which
                // onActivityResult handles.
                if ("40".equals(mFlowStatusCode) || "50".equals(mFlowStatusCode) || "60".equals(mFlowStatusCode) || "70".equals(mFlowStatusCode)) {
                    startActivityForResult(AccidentUploadAttachmentActivity.class, "accident_info_bundle", bundle, RequestCode.ACCIDENT_ATTACH_REUQEST_CODE);
                } else {
                    startActivityForResult(UploadAttachmentActivity.class, "accident_info_bundle", bundle, RequestCode.ACCIDENT_ATTACH_REUQEST_CODE);
                }

                break;
            case R.id.accident_osha_rl:
                // The first tap disables the row and starts the download. The row is enabled again
                // in the callbacks, so repeated taps cannot start parallel downloads.
                if (mOshaTypeDialog == null) {
                    mOshaRl.setEnabled(false);
                    getOshaTypeList();
                } else {
                    mOshaTypeDialog.show();
                }

                break;
            case R.id.appoint_leader_tv:
                // Same two checks as Next, after which the record is passed under
                // "accident_detail_info_bean" inside "accident_detail_info_bundle", not the keys
                // used by Next.
                if (StringUtil.isEmpty(mOshaId)) {
                    ToastUtil.showToast("请选择OSHA职业伤害/职业病类别");
                    return;
                }

                if (mWoundedInfoBeanList.size() < 1) {
                    ToastUtil.showToast("请录入伤员信息");
                    return;
                }

                mDetailInfoBean.listWPeople = mWoundedInfoBeanList;
                mDetailInfoBean.oshaTypeId = mOshaId;

                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("accident_detail_info_bean", mDetailInfoBean);

                startActivityForResult(AccidentResearchInfoActivity.class, "accident_detail_info_bundle", bundle1, RequestCode.ACCIDENT_APPOINT_LEADER_REUQEST_CODE);

                break;

            case R.id.make_change_steps_tv:

                mDetailInfoBean.listWPeople = mWoundedInfoBeanList;
                mDetailInfoBean.oshaTypeId = mOshaId;

                // verifyChangeStepsInfo returns true when something is missing, so the
                // change-steps screen opens only when every check passes.
                if (!verifyChangeStepsInfo()) { //验证事故改变步骤信息

                    Bundle bundle2 = new Bundle();
                    bundle2.putSerializable("accident_detail_info_bean", mDetailInfoBean);
                    startActivityForResult(AccidentMadeChangeStepsActivity.class, "accident_detail_info_bundle", bundle2, RequestCode.ACCIDENT_MAKE_CHANGE_STEPS);
                }
                break;
            case R.id.add_hurt_person_tv:

                // The new person comes back as a result and is appended to the list in
                // onActivityResult.
                startActivityForResult(AddWoundedInfoActivity.class,RequestCode.ACCIDENT_ADD_HURT_INFO_CODE);

                break;

            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.titlebar_right_tv_one:  //保存

                // Save skips the submit checks. With status 50 it runs the change-step checks and
                // posts through saveOrCommintChangeSteps; any other status posts through
                // saveOrReportAccidentEvent.
                mIsBtnSub = "0";

                if (mDetailInfoBean.status == 50) {  //保存或提交改变事故步骤

                    if (!verifyChangeStepsInfo()) { //验证事故改变步骤信息

                        saveOrCommintChangeSteps();
                    }

                } else {  //保存上报班长保存

                    saveOrReportAccidentEvent();

                }

                break;
            case R.id.titlebar_right_tv_two:  //提交

                // Submit checks, in order, that an auditor is chosen, that injured persons exist
                // when isInjuries is "1", and that an OSHA category is set. The first failure
                // shows a toast and stops the click.
                mIsBtnSub = "1";


                if (StringUtil.isEmpty(mDetailInfoBean.auditUserId)){
                    ToastUtil.showToast("请选择上报审核人");
                    return;
                }

                if ("1".equals(mDetailInfoBean.isInjuries) && mWoundedInfoBeanList.size() < 1) {
                    ToastUtil.showToast("请录入伤员信息");
                    return;
                }

                if (StringUtil.isEmpty(mOshaId)) {
                    ToastUtil.showToast("请选择OSHA职业伤害/职业类别");
                    return;
                }

                saveOrReportAccidentEvent();

                break;
            default:
                break;
        }
    }

    /**
     * @description： 验证事故改变步骤的信息
     */

    private boolean verifyChangeStepsInfo() {
        if (mWoundedInfoBeanList.size() < 1) {
            ToastUtil.showToast("请录入伤员信息");
            return true;
        }

        if (StringUtil.isEmpty(mOshaId)) {
            ToastUtil.showToast("请选择OSHA职业伤害/职业病类别");
            return true;
        }

        if (StringUtil.isEmpty(mDetailInfoBean.surveyInfo.investigationPlan)) {
            ToastUtil.showToast("请填写调查计划");
            return true;
        }

        if (mDetailInfoBean.listSurveyInfoTime.size() < 1) {
            ToastUtil.showToast("请填写时间事件链");
            return true;
        }

        if (mDetailInfoBean.listAnalysis.size() < 1) {
            ToastUtil.showToast("请填写根源分析");
            return true;
        }

        if (StringUtil.isEmpty(mDetailInfoBean.surveyInfo.analysisDiagram)) {
            ToastUtil.showToast("请填写原因分析图");
            return true;
        }

        if (StringUtil.isEmpty(mDetailInfoBean.surveyInfo.responsibility)) {
            ToastUtil.showToast("请填写责任处理");
            return true;
        }

        if (StringUtil.isEmpty(mDetailInfoBean.surveyInfo.surveyDesc)) {
            ToastUtil.showToast("请填写调查描述");
            return true;
        }
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled child screen leaves everything here as it was.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == RequestCode.ACCIDENT_ATTACH_REUQEST_CODE) {  //上传附件

            // An OK result without data is passed straight up: this screen also reports OK and
            // closes.
            if (data == null) {
                setResult(RESULT_OK);
                finish();
                return;
            }

            AccidentEventDetailInfoBean infoBean = (AccidentEventDetailInfoBean) data.getSerializableExtra("accident_info_bean");

            // Only the survey, time chain, analysis, file and corrective parts are taken from the
            // returned record. The injured list and OSHA fields edited on this screen stay as they
            // are.
            if (infoBean != null) {

                mDetailInfoBean.surveyInfo = infoBean.surveyInfo;
                mDetailInfoBean.listSurveyInfoTime = infoBean.listSurveyInfoTime;
                mDetailInfoBean.listAnalysis = infoBean.listAnalysis;
                mDetailInfoBean.listFiles = infoBean.listFiles;
                mDetailInfoBean.correctiveInfo = infoBean.correctiveInfo;
            }

        } else if (requestCode == RequestCode.ACCIDENT_ADD_HURT_INFO_CODE) {  //添加伤员信息

            // The new person is appended at the end and the whole list is redrawn.
            WoundedInfoBean woundedInfoBean = (WoundedInfoBean) data.getSerializableExtra("wounded_info_bean");
            mWoundedInfoBeanList.add(woundedInfoBean);
            mAdapter.notifyDataSetChanged();


        } else if (requestCode == RequestCode.ACCIDENT_MODIFY_HURT_PERSON_INFO) {  //修改伤员信息

            // Fields are copied one by one into the existing row object instead of replacing the
            // list element, so the row keeps its position. Any field not copied here keeps its old
            // value.
            WoundedInfoBean woundedInfoBean = (WoundedInfoBean) data.getSerializableExtra("wounded_info_bean");

            mWoundedInfoBean.name = woundedInfoBean.name;
            mWoundedInfoBean.age = woundedInfoBean.age;
            mWoundedInfoBean.sex = woundedInfoBean.sex;
            mWoundedInfoBean.isExternal = woundedInfoBean.isExternal;
            // The log line reads office.name, so the returned bean must carry a non-null office.
            LogUtil.e("officeName:" + woundedInfoBean.office.name);
            mWoundedInfoBean.office = woundedInfoBean.office;
            mWoundedInfoBean.companyName = woundedInfoBean.companyName;
            mWoundedInfoBean.injuredType = woundedInfoBean.injuredType;
            mWoundedInfoBean.injuredParts = woundedInfoBean.injuredParts;
            mWoundedInfoBean.positionName = woundedInfoBean.positionName;
            mWoundedInfoBean.departureJobday = woundedInfoBean.departureJobday;
            mWoundedInfoBean.changeJobday = woundedInfoBean.changeJobday;
            mWoundedInfoBean.isOsha = woundedInfoBean.isOsha;
            mWoundedInfoBean.remarks = woundedInfoBean.remarks;

            mAdapter.notifyDataSetChanged();

        } else if (requestCode == RequestCode.ACCIDENT_APPOINT_LEADER_REUQEST_CODE) {  //指定组长

            // As for attachments, an OK result without data closes this screen with OK as well.
            if (data == null) {
                setResult(RESULT_OK);
                finish();
                return;
            }

            // The group-leader values are kept in fields and copied into the record at once, where
            // saveOrCommintChangeSteps later reads isExternal, externalInfo and groupLeaderUserId.
            mIsOutsideResearch = data.getStringExtra("is_outside_research");

            mGroupLeaderUserId = data.getStringExtra("group_leader_user_id");
            mOtherInfo = data.getStringExtra("other_info");
            mGroupLeaderUserName = data.getStringExtra("group_leader_user_name");

            mLessNotifyBean = (LessNotifyBean) data.getSerializableExtra("less_notify_bean");

            mDetailInfoBean.isExternal = mIsOutsideResearch;
            mDetailInfoBean.externalInfo = mOtherInfo;
            mDetailInfoBean.groupLeaderUserId = mGroupLeaderUserId;
            mDetailInfoBean.groupLeaderUserName = mGroupLeaderUserName;
            mDetailInfoBean.lessNotify = mLessNotifyBean;
        } else if (requestCode == RequestCode.ACCIDENT_MAKE_CHANGE_STEPS) { //保存或提交改变事故步骤
            // Once the change-steps screen finishes with OK, this screen closes with OK too, so
            // the result reaches its caller.
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * @description： 获取osha职业类型
     */

    public void getOshaTypeList() {
        // Asks AccidentModel for the OSHA types. On success it builds a single-choice dialog whose
        // item click stores the name and id in mOshaName and mOshaId, updates the label and closes
        // the dialog.
        mAccidentModel.getOSHAType(new ResponseResult() {
            @Override
            public void resSuccess(Object o) {
                OSHATypeListBean bean = (OSHATypeListBean) o;
                if (bean != null) {

                    // Enables the row again so later taps reopen the dialog without another
                    // download.
                    if (!mOshaRl.isEnabled()) {
                        mOshaRl.setEnabled(true);
                    }

                    List<OSHATypeInfoBean> list = bean.list;
                    // When the list is empty no dialog is kept, so the next tap downloads again.
                    if (list != null && list.size() > 0) {
                        mOshaTypeDialog = new CustomDialog<OSHATypeInfoBean>(mActivity, list) {

                            @Override
                            protected void setData(RecycleCommonViewHolder holder, final OSHATypeInfoBean data) {
                                holder.setText(R.id.custom_dialog_tv, data.name);

                                holder.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        // The choice is kept only in this screen's fields. It
                                        // reaches the record when a button copies mOshaId into it.
                                        mOshaName = data.name;
                                        mOshaTypeTv.setText(mOshaName);
                                        mOshaId = data.id;
                                        mOshaTypeDialog.dismiss();
                                    }
                                });
                            }
                        };
                        mOshaTypeDialog.show();

                    }
                }
            }

            @Override
            public void resFailure(String errorMsg) {
                // Enabling the row again on failure lets the user retry the download.
                if (!mOshaRl.isEnabled()) {
                    mOshaRl.setEnabled(true);
                }
                ToastUtil.showToast(errorMsg);
            }
        });
    }

    /**
     * Filled from the group-leader result in onActivityResult and copied into mDetailInfoBean
     * right away.
     */
    private String mGroupLeaderUserId;
    private String mIsOutsideResearch;
    private String mOtherInfo;
    private String mGroupLeaderUserName;

    /**
     * @description： 保存或上报事故事件
     */
    public void saveOrReportAccidentEvent() {
        // Shared progress dialog, created once and reused by both posting methods.
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingProgressDialog(mContext);
        }
        mProgressDialog.show();

        // The endpoint comes from the flow code: null or "10" uses ACCIDENT_EVENT_NEW_BUILD, "20"
        // uses ACCIDENT_EVENT_TRAIL and "30" uses ACCIDENT_EVENT_REVIEWED. Any other code keeps
        // whatever mUrl already held.
        if (mFlowStatusCode != null && !"10".equals(mFlowStatusCode)) {

            if ("20".equals(mFlowStatusCode)) {
                mUrl = Urls.ACCIDENT_EVENT_TRAIL;
            } else if ("30".equals(mFlowStatusCode)) {
                mUrl = Urls.ACCIDENT_EVENT_REVIEWED;
            }

        } else {
            mUrl = Urls.ACCIDENT_EVENT_NEW_BUILD;
        }

        // Sends the record's fields together with this screen's mOshaId and wounded list, with
        // mIsBtnSub telling save from submit.
        mAccidentModel.saveOrReportAccidentEvent(mUrl, mDetailInfoBean.id, mDetailInfoBean.code, mDetailInfoBean.companyname,
                mDetailInfoBean.name, mDetailInfoBean.happenAddress, mDetailInfoBean.happenDate, mDetailInfoBean.actualSeverity,
                mDetailInfoBean.potentialSeverity, mDetailInfoBean.isInjuries, mDetailInfoBean.remarks, mIsBtnSub,
                mDetailInfoBean.officeId, mDetailInfoBean.addressId, mDetailInfoBean.accidentTypeId, mDetailInfoBean.jobTypeId,
                mOshaId, mDetailInfoBean.auditUserId, mWoundedInfoBeanList, mDetailInfoBean.listFiles,mDetailInfoBean.initReporterId
                , mDetailInfoBean.initReporterName, new ResponseResult() {
                    @Override
                    public void resSuccess(Object o) {
                        mProgressDialog.dismiss();

                        // Only submit sends a refresh broadcast: the console action when the code
                        // is set and not "10", otherwise the temporary-list action. Both save and
                        // submit then close with OK.
                        if ("0".equals(mIsBtnSub)) {  //保存
                            ToastUtil.showToast("保存成功", 0, 0);
                        } else {  //提交
                            ToastUtil.showToast("提交成功", 0, 0);
                            if (mFlowStatusCode != null && !"10".equals(mFlowStatusCode)) {
                                sendBroadcast(new Intent("console_refresh_view_action"));
                            } else {
                                sendBroadcast(new Intent("temporary_fragment_refresh_action"));
                            }
                        }
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }

                    @Override
                    public void resFailure(String errorMsg) {
                        // On failure the screen stays open with its data, so the user can try
                        // again.
                        mProgressDialog.dismiss();
                        ToastUtil.showToast(errorMsg, 1, 0);
                    }
                });
    }


    /**
     * @description： 保存或提交改变步骤
     */

    public void saveOrCommintChangeSteps() {

        // Posts the full record, including survey info, time chain, analyses, files and
        // change-step notify data, with mIsBtnSub telling save from submit. The model is created
        // again if it is missing.
        if (mAccidentModel == null) {
            mAccidentModel = new AccidentModel(mActivity);
        }

        if (mProgressDialog == null) {
            mProgressDialog = new LoadingProgressDialog(mContext);
        }

        mProgressDialog.show();

        mAccidentModel.saveOrCommitChangeSteps(mDetailInfoBean.id, mDetailInfoBean.code, mDetailInfoBean.companyname,
                mDetailInfoBean.name, mDetailInfoBean.officeId, mDetailInfoBean.happenDate,
                mDetailInfoBean.addressId, mDetailInfoBean.happenAddress, mDetailInfoBean.accidentTypeId,
                mDetailInfoBean.actualSeverity, mDetailInfoBean.potentialSeverity, mDetailInfoBean.isInjuries,
                mDetailInfoBean.jobTypeId, mOshaId, mDetailInfoBean.isExternal,
                mDetailInfoBean.groupLeaderUserId, mDetailInfoBean.externalInfo, mDetailInfoBean.remarks,
                mDetailInfoBean.auditUserId, mDetailInfoBean.surveyInfo, mWoundedInfoBeanList,
                mDetailInfoBean.listSurveyInfoTime, mDetailInfoBean.listAnalysis, null, mDetailInfoBean.listFiles,
                mIsBtnSub, mDetailInfoBean.changeStepsLessNotify, new ResponseResult() {
                    @Override
                    public void resSuccess(Object o) {
                        // Success closes with OK and shows no toast, unlike
                        // saveOrReportAccidentEvent.
                        mProgressDialog.dismiss();
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }

                    @Override
                    public void resFailure(String errorMsg) {
                        mProgressDialog.dismiss();
                        ToastUtil.showToast(errorMsg, 1, 0);
                    }
                });
    }


    /**
     * @description： 侧滑监听
     */
    @Override
    public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
        // Closes the open menu first, then acts on the tapped menu index.
        closeable.smoothCloseRightMenu();

        if (menuPosition == 0) {  //修改

            // Remembered so the edit result can be written back into this exact row.
            mWoundedInfoBean = mWoundedInfoBeanList.get(adapterPosition);

            Bundle bundle = new Bundle();
            bundle.putSerializable("wounded_info_bean", mWoundedInfoBean);
            startActivityForResult(AddWoundedInfoActivity.class, "bundle", bundle, RequestCode.ACCIDENT_MODIFY_HURT_PERSON_INFO);

        } else if (menuPosition == 1) {  //删除
            // The row is removed at once, with no confirmation and no server call. The removal
            // reaches the server only when the record is later saved or submitted.
            mWoundedInfoBeanList.remove(adapterPosition);
            mAdapter.notifyItemRemoved(adapterPosition);
        }

    }

    @Override
    protected void onDestroy() {
        // Cancels the model's outstanding requests when the activity is destroyed.
        super.onDestroy();
        if (mAccidentModel != null) {
            mAccidentModel.cancelRequests();
        }
    }
}
