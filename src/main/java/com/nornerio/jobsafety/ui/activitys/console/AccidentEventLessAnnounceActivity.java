/*
 * Shows one accident event's details as read-only rows and lets the user fill in its lesson
 * announcement: main lesson, rectification plan, publisher, contact phone, publish date and the
 * people to notify. initData reads the detail bean from the launching intent and showData copies
 * it into the views and into the member fields that act as the screen's working state.
 * getLessNotifyParams writes those fields back into the LessNotifyParams held on the bean. From
 * there, Save sends it to the server for flow status "40" or "50", Previous returns it to the
 * caller, and Next passes it to a follow-up screen chosen by the flow status. Results from the
 * notice member picker and the follow-up screens update the same fields or bean.
 */
package com.nornerio.jobsafety.ui.activitys.console;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.AccidentEventDetailInfoBean;
import com.nornerio.jobsafety.bean.CommonCorrectiveInfoBean;
import com.nornerio.jobsafety.bean.CommonInfoBean;
import com.nornerio.jobsafety.bean.CommonSimpleBean;
import com.nornerio.jobsafety.bean.ImmReasonBean;
import com.nornerio.jobsafety.bean.ReportPersonInfoBean;
import com.nornerio.jobsafety.bean.RootAnalysisBean;
import com.nornerio.jobsafety.bean.RootIndReasonBean;
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.dialog.SearchDialog;
import com.nornerio.jobsafety.model.AccidentModel;
import com.nornerio.jobsafety.model.CommonModel;
import com.nornerio.jobsafety.params.LessNotifyParams;
import com.nornerio.jobsafety.picker.TimeSelector;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.AccidentChangeStepsPersonInfoActivity;
import com.nornerio.jobsafety.view.ClearEditText;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.DateUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.Date;
import java.util.List;

/**
 * 教训通告界面
 */
public class AccidentEventLessAnnounceActivity extends RHBaseActivity implements View.OnClickListener {

    private TitleBarHelper mTitleBarHelper;
    /**
     * Rows from here through mNoticeMemberEv are bound in findView; most only display bean values,
     * while main lesson and change plan are edited through setContentEt/getEditTextContent.
     */
    private EditView mCompanyNameEv;
    private EditView mNameEv;
    private EditView mCodeEv;
    private EditView mDepartmentEv;
    private EditView mTypeEv;
    private EditView mHappendAddressEv;
    private EditView mHappenDateEv;
    private EditView mActualSeriousEv;
    private EditView mPotentialSeriousEv;
    private EditView mAccidentDesEv;
    private EditView mImmReasonEv;
    private EditView mIndReasonEv;
    private EditView mSystemReasonEv;
    private EditView mMainLessonEv;
    private EditView mChangePlanEv;
    private EditView mPublisherEv;
    private ClearEditText mContactPhoneCet;
    private EditView mPublishDateEv;
    private EditView mNoticeMemberEv;
    private TextView mPerviousTv;
    private TextView mNextTv;

    /**
     * Built on the first successful publisher list load and then reused, so later taps show it
     * without another request.
     */
    private SearchDialog mSearchDialog;

    /**
     * Created on the first publish date tap and reused afterwards.
     */
    private TimeSelector mTimeSelector;

    /**
     * Both models are created lazily by the methods that need them; onDestroy cancels their
     * requests only if they exist.
     */
    private CommonModel mCommonModel;
    private AccidentModel mAccidentModel;

    private boolean mIsCheck;//是否为仅查看模式
    /**
     * Received from the previous screen; changeStepsLessNotify is refreshed before it is passed
     * on, and some activity results replace the whole bean.
     */
    private AccidentEventDetailInfoBean mDetailInfoBean;
    private String mMainLesson;//主要教训
    private String mRectificationPlan;//整改方案
    /**
     * Null means no publisher has been chosen; Next refuses to continue in that state.
     */
    private String mPublisherId;//发布者id
    private String mPublisherName;
    private String mContactPhone;//联系电话
    /**
     * Set from the server data or from the picker, which parses the chosen text as yyyy-MM-dd.
     */
    private Date mPublishDate;//发布日期
    private String mNoticeMemberIds;//需要通知人员ids
    private String mNoticeMemberNames;//需要通知人员名字
    private String mIndReasonDes;//间接原因后台显示
    private String mSystemReasonDes;//系统原因后台显示
    private String mImmReasonDes;//直接原因后台显示
    /**
     * Save sets this to "0" just before calling either save method.
     */
    private String mIsBtnSub;//当前编辑的是否是提交按钮 1:提交 0:保存
    /**
     * When the bean already has changeStepsLessNotify this is the same object, so
     * getLessNotifyParams also changes the bean's copy in place.
     */
    private LessNotifyParams mLessNotifyParams;
    private LoadingProgressDialog mLoadingProgressDialog;
    /**
     * Id of the existing notify record, copied back into the params each time they are rebuilt;
     * stays null if the bean had none.
     */
    private String mNotifyId;

    /**
     * Depends on findView and initTitle having already run, because initListener uses the bound
     * views and initData uses mTitleBarHelper.
     */
    @Override
    protected void init() {
        initListener();
        initData();
    }

    private void initListener() {
        mPerviousTv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
    }

    private void initData() {
        // The bundle and bean must be present; a missing bundle throws a NullPointerException on
        // the next line.
        Bundle bundle = getIntent().getBundleExtra("accident_detail_info_bundle");
        mDetailInfoBean = (AccidentEventDetailInfoBean) bundle.getSerializable("accident_detail_info_bean");
        mIsCheck = bundle.getBoolean("is_check");
        // The Save button is added only outside view-only mode, so in view-only mode the title bar
        // has no right action.
        if (!mIsCheck) {
            mTitleBarHelper.setRightText("保存").setRightClickListener(this);
        }

        showData(mDetailInfoBean);

    }

    /**
     * Fills every row from the bean, collects the reason texts into the three description fields,
     * loads the lesson notify values into the working fields, and finally decides whether the
     * lesson inputs stay editable.
     */
    private void showData(AccidentEventDetailInfoBean detailInfoBean) {

        mCompanyNameEv.setContentTv(detailInfoBean.companyname);
        mNameEv.setContentTv(detailInfoBean.name);
        mCodeEv.setContentTv(detailInfoBean.code);
        mDepartmentEv.setContentTv(detailInfoBean.officeName);
        mTypeEv.setContentTv(detailInfoBean.accidentTypeName);
        mHappendAddressEv.setContentTv(detailInfoBean.happenAddress);//发生地点
        // Unlike the publish date below, the happen date is shown with an explicit minute-level
        // pattern.
        mHappenDateEv.setContentTv(DateUtil.format(detailInfoBean.happenDate, "yyyy-MM-dd HH:mm"));//发生日期

        mActualSeriousEv.setContentTv(detailInfoBean.actualSeverity);
        mPotentialSeriousEv.setContentTv(detailInfoBean.potentialSeverity);

        mAccidentDesEv.setContentTv(detailInfoBean.remarks);

        List<RootAnalysisBean> listAnalysis = detailInfoBean.listAnalysis;
        if (listAnalysis != null && listAnalysis.size() > 0) {
            // Direct, indirect and system reasons are collected from every analysis entry.
            for (int i = 0; i < listAnalysis.size(); i++) {
                RootAnalysisBean rootAnalysisBean = listAnalysis.get(i);
                List<ImmReasonBean> listImmReason = rootAnalysisBean.listImmReason;
                // Each immediate reason adds one "名称:… 描述:…" line, and the text keeps growing
                // across analysis entries because the field is never reset. Example: entry one has
                // reason A (descr x) and entry two has reason B (descr y), so the result is "名称:A
                // 描述:x" then a newline and "名称:B  描述:y". The view is re-set after each entry, so
                // it ends with all lines.
                if (listImmReason != null && listImmReason.size() > 0) {
                    for (int j = 0; j < listImmReason.size(); j++) {
                        ImmReasonBean immReasonBean = listImmReason.get(j);
                        if (mImmReasonDes == null) {
                            mImmReasonDes = "名称:" + immReasonBean.immreason.name + "  描述:" + immReasonBean.immreasonDescr;
                        } else {
                            mImmReasonDes = mImmReasonDes + "\n名称:" + immReasonBean.immreason.name + "  描述:" + immReasonBean.immreasonDescr;
                        }
                    }

                    mImmReasonEv.setContentTv(mImmReasonDes);
                }

                // For indirect reasons the description comes from the analysis entry's remarks,
                // not from the reason itself, and each one must have a non-null indreason.
                List<RootIndReasonBean> listIndReason = rootAnalysisBean.listIndReason;
                if (listIndReason != null && listIndReason.size() > 0) {
                    for (int j = 0; j < listIndReason.size(); j++) {
                        RootIndReasonBean rootIndReasonBean = listIndReason.get(j);
                        CommonInfoBean indReason = rootIndReasonBean.indreason;
                        CommonInfoBean systemReason = indReason.systemReason;
                        if (mIndReasonDes == null) {
                            mIndReasonDes = "名称:" + indReason.name + "   描述:" + rootAnalysisBean.remarks;
                            // The system reason text starts only from a reason that has one. The
                            // else branch below handles the case where earlier indirect reasons
                            // had none, so the first system reason found starts the text instead
                            // of appending to null.
                            if (systemReason != null) {
                                mSystemReasonDes = "名称:" + systemReason.name;
                            }
                        } else {
                            mIndReasonDes = mIndReasonDes + "\n名称:" + indReason.name + "   描述:" + rootAnalysisBean.remarks;
                            if (systemReason != null) {
                                mSystemReasonDes = (mSystemReasonDes == null ? "" : mSystemReasonDes + "\n") + "名称:" + systemReason.name;
                            }
                        }
                    }

                    mIndReasonEv.setContentTv(mIndReasonDes);
                    // May set a null text when no indirect reason carried a system reason.
                    mSystemReasonEv.setContentTv(mSystemReasonDes);
                }
            }
        }

        // Everything below runs only when the bean carries saved lesson notify data; otherwise the
        // working fields stay null and the user starts empty.
        mLessNotifyParams = detailInfoBean.changeStepsLessNotify;
        if (mLessNotifyParams != null) {
            mNotifyId = mLessNotifyParams.id;
            mMainLesson = mLessNotifyParams.mainLesson;
            mMainLessonEv.setContentEt(mMainLesson);
            mRectificationPlan = mLessNotifyParams.rectificationPlan;
            mChangePlanEv.setContentEt(mRectificationPlan);

            CommonInfoBean publicUser = mLessNotifyParams.publicUser;
            if (publicUser != null) {
                mPublisherId = publicUser.id;
                mPublisherName = publicUser.name;
                mPublisherEv.setContentTv(mPublisherName);
            }

            mContactPhone = mLessNotifyParams.telephone;
            mContactPhoneCet.setText(mContactPhone);

            mPublishDate = mLessNotifyParams.publicDate;
            if (mPublishDate != null) {
                // Passes a null pattern, so the display format is left to DateUtil.
                mPublishDateEv.setContentTv(DateUtil.format(mPublishDate, null));
            }

            mNoticeMemberIds = mLessNotifyParams.correctNoticePeople;
            // Shows the stored names first; they are replaced below when the user list is present.
            mNoticeMemberEv.setContentTv(mLessNotifyParams.correctNoticePeopleName);
            List<CommonSimpleBean> correctNoticePeopleUsers = mLessNotifyParams.correctNoticePeopleUsers;
            // Builds a comma-joined name list from the user objects, for example users A and B
            // give "A,B". Otherwise it falls back to the stored name string so both the view and
            // mNoticeMemberNames stay set.
            if (correctNoticePeopleUsers != null && correctNoticePeopleUsers.size() > 0) {
                for (int i = 0; i < correctNoticePeopleUsers.size(); i++) {
                    CommonSimpleBean commonSimpleBean = correctNoticePeopleUsers.get(i);
                    if (i == 0) {
                        mNoticeMemberNames = commonSimpleBean.name;
                    } else {
                        mNoticeMemberNames = mNoticeMemberNames + "," + commonSimpleBean.name;
                    }
                }

                mNoticeMemberEv.setContentTv(mNoticeMemberNames);
            } else {
                mNoticeMemberNames = mLessNotifyParams.correctNoticePeopleName;
                mNoticeMemberEv.setContentTv(mNoticeMemberNames);
            }

        }

        // The picker rows get click listeners only in edit mode and only when the flow status is
        // neither "60" nor "70". In the other cases the rows have no listener, so tapping them
        // does nothing, and the main lesson and phone inputs are locked.
        if (!mIsCheck && !"60".equals(detailInfoBean.flowStatusCode) && !"70".equals(detailInfoBean.flowStatusCode)) {
            mPublishDateEv.setOnClickListener(this);
            mPublisherEv.setOnClickListener(this);
            mNoticeMemberEv.setOnClickListener(this);
        } else {
            mMainLessonEv.setFocus(false);
            mContactPhoneCet.setEnabled(false);
            mContactPhoneCet.setFocusable(false);
        }

    }

    @Override
    protected void initTitle() {
        // The back arrow finishes the screen; the Save text on the right is added later by
        // initData, and both route to onClick.
        mTitleBarHelper = new TitleBarHelper(mActivity);
        mTitleBarHelper.setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setMiddleTitleText("教训通告");
    }

    @Override
    protected void findView(View view) {
        // The IDs must exist in activity_accident_event_lesson_announce, or the fields stay null
        // and later calls on them fail.
        mCompanyNameEv = view.findViewById(R.id.company_name_editview);
        mNameEv = view.findViewById(R.id.name_editview);
        mCodeEv = view.findViewById(R.id.code_editview);
        mDepartmentEv = view.findViewById(R.id.department_editview);
        mTypeEv = view.findViewById(R.id.type_editview);
        mHappendAddressEv = view.findViewById(R.id.happen_location_editview);
        mHappenDateEv = view.findViewById(R.id.happen_date_editview);
        mActualSeriousEv = view.findViewById(R.id.actual_serious_editview);
        mPotentialSeriousEv = view.findViewById(R.id.potential_serious_editview);
        mAccidentDesEv = view.findViewById(R.id.accident_des_editview);
        mImmReasonEv = view.findViewById(R.id.imm_reason_editview);
        mIndReasonEv = view.findViewById(R.id.ind_reason_editview);
        mSystemReasonEv = view.findViewById(R.id.system_reason_editview);
        mMainLessonEv = view.findViewById(R.id.main_lesson_editview);
        mChangePlanEv = view.findViewById(R.id.change_plan_editview);
        mPublisherEv = view.findViewById(R.id.publisher_editview);
        mContactPhoneCet = view.findViewById(R.id.contact_number_cet);
        mPublishDateEv = view.findViewById(R.id.publish_date_editview);
        mNoticeMemberEv = view.findViewById(R.id.notice_member_editview);
        mPerviousTv = view.findViewById(R.id.pervious_tv);
        mNextTv = view.findViewById(R.id.next_tv);

    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_accident_event_lesson_announce;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl://返回
                finish();
                break;
            case R.id.titlebar_right_rl://保存
                // The inputs are read into the fields first because getLessNotifyParams builds the
                // params only from the fields, not from the views.
                mMainLesson = mMainLessonEv.getEditTextContent();
                mRectificationPlan = mChangePlanEv.getEditTextContent();
                mContactPhone = mContactPhoneCet.getText().toString();

                mIsBtnSub = "0";

                mLessNotifyParams = getLessNotifyParams();
                // Flow status "40" saves through the survey leader endpoint and "50" through the
                // change steps endpoint; for any other status Save builds the params but sends
                // nothing.
                if ("40".equals(mDetailInfoBean.flowStatusCode)) {
                    surveyLeaderSaveOrCommit();
                } else if ("50".equals(mDetailInfoBean.flowStatusCode)) {
                    saveOrCommintChangeSteps();
                }

                break;
            case R.id.publish_date_editview://发布日期
                if (mTimeSelector == null) {
                    // The selectable range runs from 1970-01-01 to December 31 of the year after
                    // the current one. The handler parses with yyyy-MM-dd, matching the pattern
                    // set below, so the time part is dropped.
                    mTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String timeString) {
                            mPublishDateEv.setContentTv(timeString);
                            mPublishDate = DateUtil.parse(timeString, "yyyy-MM-dd");
                        }
                    }, "1970-01-01 00:00", (DateUtil.getCurrentYear() + 1) + "-12-31 00:00");

                    //自定义显示格式，更改此处即可。
                    mTimeSelector.setMode(TimeSelector.MODE.YMD);
                    mTimeSelector.setPattern("yyyy-MM-dd");

                }

                mTimeSelector.show();

                break;
            case R.id.publisher_editview://发布者
                // The first tap disables the row so repeated taps cannot start more loads, and
                // both response callbacks enable it again. If the list comes back empty no dialog
                // is built, so the next tap requests it again.
                if (mSearchDialog == null) {
                    mPublisherEv.setEnabled(false);
                    getReportPersonList(false, "1");
                } else {
                    mSearchDialog.show();
                }

                break;
            case R.id.pervious_tv://上一步
                // Previous does no validation: it saves the current input into the bean and
                // returns it to the caller with RESULT_OK, so the caller gets the unfinished edits
                // back.
                mMainLesson = mMainLessonEv.getEditTextContent();
                mRectificationPlan = mChangePlanEv.getEditTextContent();
                mContactPhone = mContactPhoneCet.getText().toString();

                LessNotifyParams lessNotifyParams = getLessNotifyParams();
                mDetailInfoBean.changeStepsLessNotify = lessNotifyParams;


                Intent intent = new Intent();
                intent.putExtra("accident_detail_info_bean", mDetailInfoBean);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.next_tv://下一步
                // Validation runs only in edit mode, in this order: main lesson, publisher, phone,
                // date. The first failure shows a toast and stops. The rectification plan is not
                // required.
                if (!mIsCheck) {
                    mMainLesson = mMainLessonEv.getEditTextContent();

                    if (StringUtil.isEmpty(mMainLesson)) {
                        ToastUtil.showToast("请填写主要教训");
                        return;
                    }

                    if (mPublisherId == null) {
                        ToastUtil.showToast("请选择发布者");
                        return;
                    }

                    mContactPhone = mContactPhoneCet.getText().toString();
                    if (StringUtil.isEmpty(mContactPhone)) {
                        ToastUtil.showToast("请填写联系电话");
                        return;
                    }


                    if (mPublishDate == null) {
                        ToastUtil.showToast("请选择发布日期");
                        return;
                    }
                }


                Bundle bundle = new Bundle();


                // The plan is read here so both view-only and edit modes pass the latest text; in
                // edit mode the other inputs were already read during validation.
                mRectificationPlan = mChangePlanEv.getEditTextContent();
                LessNotifyParams notifyParams = getLessNotifyParams();
                mDetailInfoBean.changeStepsLessNotify = notifyParams;

                bundle.putSerializable("accident_detail_info_bean", mDetailInfoBean);

                // The next screen depends on the flow status: "60" and "70" have their own info
                // screens. Other statuses go to a view-only person info screen, which returns no
                // result, or to the change steps editor, whose result is handled in
                // onActivityResult.
                if ("60".equals(mDetailInfoBean.flowStatusCode)) {
                    startActivityForResult(ChangeStepsInfoActivity.class, "accident_detail_info_bundle", bundle, RequestCode.ACCIDENT_CHANGE_STEPS_INFO_REQUEST_CODE);
                } else if ("70".equals(mDetailInfoBean.flowStatusCode)) {
                    startActivityForResult(RectifyStepsInfoActivity.class, "accident_detail_info_bundle", bundle, RequestCode.ACCIDENT_RECTIFY_STEPS_INFO_REQUEST_CODE);
                } else {
                    if (mIsCheck) {
                        startActivity("accident_detail_info_bundle", bundle, AccidentChangeStepsPersonInfoActivity.class);
                    } else {
                        startActivityForResult(AccidentMadeChangeStepsActivity.class, "accident_detail_info_bundle", bundle, RequestCode.ACCIDENT_MAKE_CHANGE_STEPS);
                    }
                }
                break;
            case R.id.notice_member_editview:
                // Sends the picker the current ids and the bean; its result is read back under
                // ACCIDENT_CHANGE_ANNOUNCE_PERSON_NEXT.
                Bundle bundleNo = new Bundle();
                bundleNo.putString("notice_member_ids", mNoticeMemberIds);
                bundleNo.putSerializable("accident_detail_info_bean", mDetailInfoBean);
                startActivityForResult(AnnouncePerosnActivityTwo.class, "bundle", bundleNo, RequestCode.ACCIDENT_CHANGE_ANNOUNCE_PERSON_NEXT);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result from any of the screens opened here changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }

        // The notice member picker's confirm returns the names and ids, which replace the current
        // selection together. Its previous button returns neither and keeps the selection.
        if (requestCode == RequestCode.ACCIDENT_CHANGE_ANNOUNCE_PERSON_NEXT) {
            if (data == null || !data.hasExtra("notice_member_ids")) {
                return;
            }

            mNoticeMemberNames = data.getStringExtra("notice_member_names");
            mNoticeMemberIds = data.getStringExtra("notice_member_ids");
            mNoticeMemberEv.setContentTv(mNoticeMemberNames);
        } else if (requestCode == RequestCode.ACCIDENT_MAKE_CHANGE_STEPS) {
            // A result without data makes this screen also finish with RESULT_OK, passing the
            // close back to its own caller. A result with data only replaces the bean and leaves
            // the views as they were.
            if (data == null) {
                setResult(RESULT_OK);
                finish();
                return;
            }

            mDetailInfoBean = (AccidentEventDetailInfoBean) data.getSerializableExtra("accident_detail_info_bean");
        } else if (requestCode == RequestCode.ACCIDENT_CHANGE_STEPS_INFO_REQUEST_CODE) {//流程为60时,且点击了下一步时.
            if (data == null) {
                setResult(RESULT_OK);
                finish();
                return;
            }

            String desStr = data.getStringExtra("feed_back_des");
            String dateStr = data.getStringExtra("complement_date");

            // The returned feedback text and planned completion date are kept only if the bean
            // already has corrective info; otherwise they are dropped.
            CommonCorrectiveInfoBean correctiveInfo = mDetailInfoBean.correctiveInfo;
            if (correctiveInfo != null) {
                correctiveInfo.feedbackDescr = desStr;
                correctiveInfo.plancompleteDate = dateStr;
                mDetailInfoBean.correctiveInfo = correctiveInfo;
            }

        } else if (requestCode == RequestCode.ACCIDENT_RECTIFY_STEPS_INFO_REQUEST_CODE) {
            // Same rule as the change steps editor: no data closes this screen with RESULT_OK, and
            // otherwise the returned bean replaces the local one.
            if (data == null) {
                setResult(RESULT_OK);
                finish();
                return;
            }

            mDetailInfoBean = (AccidentEventDetailInfoBean) data.getSerializableExtra("accident_detail_info_bean");
        }
    }

    /**
     * Reuses the existing params object so fields not set here, such as correctNoticePeopleUsers,
     * keep their loaded values. It overwrites the listed fields from the working fields and
     * attaches a new publicUser each time, even when no publisher was picked and its id and name
     * are null. Callers must copy the view input into the fields first.
     */
    private LessNotifyParams getLessNotifyParams() {
        if (mLessNotifyParams == null) {
            mLessNotifyParams = new LessNotifyParams();
        }

        mLessNotifyParams.id = mNotifyId;
        mLessNotifyParams.mainLesson = mMainLesson;
        mLessNotifyParams.rectificationPlan = mRectificationPlan;
        mLessNotifyParams.telephone = mContactPhone;

        CommonInfoBean commonInfoBean = new CommonInfoBean();
        commonInfoBean.id = mPublisherId;
        commonInfoBean.name = mPublisherName;
        mLessNotifyParams.publicUser = commonInfoBean;

        mLessNotifyParams.publicDate = mPublishDate;
        mLessNotifyParams.correctNoticePeople = mNoticeMemberIds;//修改的通知人员ids
        mLessNotifyParams.correctNoticePeopleName = mNoticeMemberNames;//修改的通知人员名字

        return mLessNotifyParams;
    }

    /**
     * 获取可上报人员名单数据
     *
     * @param acctionFrontType 1:可上报人员名单
     */
    public void getReportPersonList(boolean isEvent, String acctionFrontType) {
        // isEvent and acctionFrontType are passed through to the model unchanged; the publisher
        // row calls this with false and "1".
        if (mCommonModel == null) {
            mCommonModel = new CommonModel(mActivity);
        }

        mCommonModel.getReportPersonList(isEvent, acctionFrontType, new ResponseResult() {
            @Override
            public void resSuccess(Object body) {
                // Re-enables the publisher row that the click disabled, so it can be tapped again
                // once the load is done.
                if(!mPublisherEv.isEnabled()){
                    mPublisherEv.setEnabled(true);
                }

                // The body is cast without checking; it must be a list of ReportPersonInfoBean.
                List<ReportPersonInfoBean> datas = (List<ReportPersonInfoBean>) body;
                if (datas != null && datas.size() > 0) {
                    mSearchDialog = new SearchDialog(mContext, datas);
                    mSearchDialog.setOnItemClickListener(new SearchDialog.ItemClickListener() {
                        @Override
                        public void onItemClick(ReportPersonInfoBean personInfoBean) {
                            mPublisherEv.setContentTv(personInfoBean.name);
                            mPublisherId = personInfoBean.id;
                            mPublisherName = personInfoBean.name;
                            mSearchDialog.dismiss();
                        }
                    });

                    mSearchDialog.show();
                }
            }

            @Override
            public void resFailure(String errorMsg) {
                // A failure also re-enables the row, so the user can tap again to retry the load.
                if(!mPublisherEv.isEnabled()){
                    mPublisherEv.setEnabled(true);
                }
                ToastUtil.showToast(errorMsg);
            }
        });
    }

    /**
     * Shows a loading dialog and sends the bean's survey, timeline, analysis and corrective
     * sections together with mLessNotifyParams, which Save builds right before calling this.
     * Success closes the screen with RESULT_OK, while failure only shows the error and keeps the
     * screen open for another try.
     */
    private void surveyLeaderSaveOrCommit() {
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }

        mLoadingProgressDialog.show();

        if (mAccidentModel == null) {
            mAccidentModel = new AccidentModel(mActivity);
        }

        mAccidentModel.surveyLeaderSaveOrCommit(mDetailInfoBean.id
                , mDetailInfoBean.surveyInfo, mDetailInfoBean.listSurveyInfoTime, mDetailInfoBean.listAnalysis, mDetailInfoBean.listCorrectiveInfo, mLessNotifyParams, mIsBtnSub, new ResponseResult() {
                    @Override
                    public void resSuccess(Object body) {
                        mLoadingProgressDialog.dismiss();
                        // The refresh broadcast goes out only when mIsBtnSub is "1"; Save sets it
                        // to "0" before calling this.
                        if (mIsBtnSub.equals("1")) {
                            sendBroadcast(new Intent("console_refresh_view_action"));
                        }

                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void resFailure(String errorMsg) {
                        mLoadingProgressDialog.dismiss();
                        ToastUtil.showToast(errorMsg, 1, 0);
                    }
                });
    }

    /**
     * Sends the whole accident record with mIsBtnSub and mLessNotifyParams in one call. On success
     * it closes with RESULT_OK, unlike the survey leader save it sends no broadcast, and failure
     * leaves the screen open.
     */
    public void saveOrCommintChangeSteps() {
        if (mAccidentModel == null) {
            mAccidentModel = new AccidentModel(mActivity);
        }

        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }

        mLoadingProgressDialog.show();
        mAccidentModel.saveOrCommitChangeSteps(mDetailInfoBean.id, mDetailInfoBean.code, mDetailInfoBean.companyname, mDetailInfoBean.name, mDetailInfoBean.officeId
                , mDetailInfoBean.happenDate, mDetailInfoBean.addressId, mDetailInfoBean.happenAddress, mDetailInfoBean.accidentTypeId, mDetailInfoBean.actualSeverity
                , mDetailInfoBean.potentialSeverity, mDetailInfoBean.isInjuries, mDetailInfoBean.jobTypeId, mDetailInfoBean.oshaTypeId, mDetailInfoBean.isExternal, mDetailInfoBean.groupLeaderUserId
                , mDetailInfoBean.externalInfo, mDetailInfoBean.remarks, mDetailInfoBean.auditUserId, mDetailInfoBean.surveyInfo, mDetailInfoBean.listWPeople, mDetailInfoBean.listSurveyInfoTime, mDetailInfoBean.listAnalysis
                , mDetailInfoBean.listCorrectiveInfo, mDetailInfoBean.listFiles, mIsBtnSub, mLessNotifyParams, new ResponseResult() {
                    @Override
                    public void resSuccess(Object body) {
                        mLoadingProgressDialog.dismiss();

                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void resFailure(String errorMsg) {
                        mLoadingProgressDialog.dismiss();
                        ToastUtil.showToast(errorMsg, 1, 0);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels requests started through either model; a model that was never created is
        // skipped.
        if (mCommonModel != null) {
            mCommonModel.cancelRequests();
        }

        if (mAccidentModel != null) {
            mAccidentModel.cancelRequests();
        }
    }
}
