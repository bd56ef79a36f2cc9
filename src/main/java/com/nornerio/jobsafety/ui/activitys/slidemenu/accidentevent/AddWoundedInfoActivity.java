/*
 * Lets the user enter a new injured person's record for an accident event, or edit one passed in,
 * and returns it to the caller. A record passed under "wounded_info_bean" in the "bundle" extra
 * fills both the form and the id and flag fields that confirm checks. Sex, third-party status and
 * the OSHA flag come from fixed two-item dialogs. Department, injury nature and injured parts come
 * from lists that CommonModel and AccidentModel fetch on the first tap. The confirm branch of
 * onClick checks the fields in a fixed order, writes them into the record and finishes with
 * RESULT_OK, and onDestroy cancels any pending requests.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.AccidentCommonInfoBean;
import com.nornerio.jobsafety.bean.AccidentCommonListBean;
import com.nornerio.jobsafety.bean.CommonInfoBean;
import com.nornerio.jobsafety.bean.DepartmentInfoBean;
import com.nornerio.jobsafety.bean.HurtPartInfoBean;
import com.nornerio.jobsafety.bean.HurtPartListBean;
import com.nornerio.jobsafety.bean.WoundedInfoBean;
import com.nornerio.jobsafety.dialog.CommonTreeDialog;
import com.nornerio.jobsafety.dialog.CustomDialog;
import com.nornerio.jobsafety.dialog.MoreSelectDialog;
import com.nornerio.jobsafety.model.AccidentModel;
import com.nornerio.jobsafety.model.CommonModel;
import com.nornerio.jobsafety.treeview.Node;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 事故事件-伤员-新增
 */

public class AddWoundedInfoActivity extends RHBaseActivity implements View.OnClickListener {

    //姓名
    private EditView mNameEv;
    //性别
    private EditView mSexEv;
    //年龄
    private EditView mAgeEv;
    //是否第三方
    private EditView mThirtPartyEv;
    //所属单位
    private EditView mCompanyNameEv;
    //所在部门
    private EditView mDepartmentEv;
    //伤害性质
    private EditView mHurtNatureEv;
    //受伤部位
    private EditView mHurtPositionEv;
    //岗位
    private EditView mPostEv;
    //离岗天数
    private EditView mLeavePostDaysEv;
    //限制上岗
    private EditView mLimitPostDaysEv;
    //是否职业病
    private EditView mIsDiseasesEv;
    //具体描述
    private EditView mDetailDesEv;
    //确定
    private TextView mEnsureTv;

    /**
     * The record being edited: set from the intent in initData when a bundle is present, otherwise
     * created on confirm. The same object is filled in and sent back, so an edited record is
     * changed in place.
     */
    private WoundedInfoBean mWoundedInfoBean;

    /**
     * Single-choice dialog for sex, built on the first tap and reused; its item click stores the
     * choice in mSex.
     */
    private CustomDialog<String> mSexDialog;

    /**
     * Also marks whether mSexDialog has been built: while this list is null, the dialog has not
     * been created.
     */
    private List<String> mSexList;

    /**
     * Single-choice dialog for third-party status; a choice sets mIsExternal and swaps which of
     * the company and department fields is shown.
     */
    private CustomDialog<String> mIsThirdPartyDialog;

    /**
     * Null until the third-party dialog is built, which is what the click handler checks before
     * creating it.
     */
    private List<String> mThirdPartyList;
    /**
     * Single-choice dialog for the OSHA flag, built together with mIsOSHAList and then reused.
     */
    private CustomDialog<String> mOSHADialog;

    /**
     * Tree dialog of departments, created only after a fetch returns a non-empty list. It stays
     * null after an empty result or a failure, so the next tap fetches again.
     */
    private CommonTreeDialog<DepartmentInfoBean> mDepartmentDialog;

    /**
     * Multi-select dialog over the fetched injury natures; ticks are kept in mHurtNatureSeletList
     * and joined on confirm.
     */
    private MoreSelectDialog<AccidentCommonInfoBean> mHurtNatureDialog;
    /**
     * Injured parts ticked in mHurtPartDialog, in tap order. The list outlives each showing of the
     * dialog, so earlier ticks are still present when it opens again.
     */
    private List<HurtPartInfoBean> mHurtPartSeletList = new ArrayList<>();

    /**
     * Multi-select dialog over the fetched injured parts, built on the first successful fetch that
     * returns items.
     */
    private MoreSelectDialog<HurtPartInfoBean> mHurtPartDialog;
    /**
     * Injury natures ticked in mHurtNatureDialog, in tap order; unticking uses
     * List.remove(Object), so the bean is matched with equals.
     */
    private List<AccidentCommonInfoBean> mHurtNatureSeletList = new ArrayList<>();

    /**
     * Null until the OSHA dialog is built; the click handler uses it as the dialog's creation
     * marker.
     */
    private List<String> mIsOSHAList;

    /**
     * Created in initData and used for the injury-nature and injured-part requests.
     */
    private AccidentModel mAccidentModel;
    /**
     * Created lazily on the first department request.
     */
    private CommonModel mCommonModel;

    /**
     * Comma-joined names of the chosen injury natures, rebuilt on each confirm of
     * mHurtNatureDialog.
     */
    private String mInjuredTypeNames;
    /**
     * Comma-joined ids of the chosen injury natures, such as "3,7". It is filled from the loaded
     * record when editing, reset to "" on each confirm, and must be non-empty on save.
     */
    private String mInjuredTypeId;

    /**
     * Comma-joined names of the chosen injured parts, rebuilt on each confirm of mHurtPartDialog.
     */
    private String mInjuredPartNames;
    /**
     * Comma-joined ids of the chosen injured parts; it follows the same rules as mInjuredTypeId
     * and must be non-empty on save.
     */
    private String mInjuredPartId;

    /**
     * Department id, from the loaded record or the department tree; required on save unless the
     * person is third-party.
     */
    private String mOfficeId;
    /**
     * Department name, read from mDepartmentEv at save time, and only for a person who is not
     * third-party.
     */
    private String mOfficeName;
    /**
     * "1" for third-party, "0" for not, or null when neither the record nor the dialog set it; on
     * save, any value but "1" counts as not third-party.
     */
    private String mIsExternal;
    /**
     * Company name, read from mCompanyNameEv at save time only for a third-party person. Otherwise
     * it keeps its earlier value, which is null if it was never read.
     */
    private String mCompanyName;
    /**
     * Holds "1", "0" or null, and is set from the loaded record or by the OSHA dialog.
     */
    private String mIsOSHA;
    /**
     * Sex as displayed, either "男" or "女" from the dialog or the record's own value; required on
     * save.
     */
    private String mSex;


    /**
     * Sets the back icon and the title, with the activity itself as the left-click listener;
     * onClick answers titlebar_left_rl by finishing without setting a result.
     */
    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity).setLeftImageRes(R.mipmap.back).
                setMiddleTitleText("事故事件").setLeftClickListener(this);
    }

    /**
     * Binds every field view from the inflated layout; init uses these views, so this must run
     * before init.
     */
    @Override
    protected void findView(View rootView) {
        mNameEv = (EditView) rootView.findViewById(R.id.wounded_name_editview);
        mSexEv = (EditView) rootView.findViewById(R.id.wounded_sex_editview);
        mAgeEv = (EditView) rootView.findViewById(R.id.wounded_age_editview);
        mThirtPartyEv = (EditView) rootView.findViewById(R.id.wounded_is_third_party_editview);
        mCompanyNameEv = (EditView) rootView.findViewById(R.id.wounded_company_name_editview);
        mDepartmentEv = (EditView) rootView.findViewById(R.id.wounded_department_editview);
        mHurtNatureEv = (EditView) rootView.findViewById(R.id.wounded_hurt_nature_editview);
        mHurtPositionEv = (EditView) rootView.findViewById(R.id.wounded_hurt_position_editview);
        mPostEv = (EditView) rootView.findViewById(R.id.wounded_post_editview);
        mLeavePostDaysEv = (EditView) rootView.findViewById(R.id.wounded_leave_post_days_editview);
        mLimitPostDaysEv = (EditView) rootView.findViewById(R.id.wounded_limit_post_days_editview);
        mIsDiseasesEv = (EditView) rootView.findViewById(R.id.wounded_is_diseases_editview);
        mDetailDesEv = (EditView) rootView.findViewById(R.id.wounded_detail_des_editview);
        mEnsureTv = (TextView) rootView.findViewById(R.id.wounded_ensure_tv);
    }

    /**
     * Only the picker fields and the confirm button get click handling; the other fields are typed
     * into directly.
     */
    private void initListener() {
        mSexEv.setOnClickListener(this);
        mThirtPartyEv.setOnClickListener(this);
        mDepartmentEv.setOnClickListener(this);
        mHurtNatureEv.setOnClickListener(this);
        mHurtPositionEv.setOnClickListener(this);
        mIsDiseasesEv.setOnClickListener(this);
        mEnsureTv.setOnClickListener(this);
    }

    /**
     * Wires the clicks before loading data, so a record shown by initData can be edited at once.
     */
    @Override
    protected void init() {
        initListener();
        initData();
    }

    /**
     * Restricts age and both day counts to numeric input, which the later Integer.parseInt calls
     * on save rely on. It then loads a record passed under "wounded_info_bean" in the "bundle"
     * extra; without a bundle the form starts empty for a new entry.
     */
    private void initData() {
        mAgeEv.setInputType(InputType.TYPE_CLASS_NUMBER);
        mLeavePostDaysEv.setInputType(InputType.TYPE_CLASS_NUMBER);
        mLimitPostDaysEv.setInputType(InputType.TYPE_CLASS_NUMBER);

        mAccidentModel = new AccidentModel(mActivity);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            mWoundedInfoBean = (WoundedInfoBean) bundle.
                    getSerializable("wounded_info_bean");
            showData(mWoundedInfoBean);
        }
    }

    /**
     * Copies a loaded record into the views and into the id and flag fields that confirm checks,
     * so a complete loaded record can pass the checks without reopening any picker. For office,
     * injury type and parts only the ids go into fields; their names go into the views and are
     * read back from them on save.
     */
    private void showData(WoundedInfoBean woundedInfoBean) {
        mNameEv.setContentEt(woundedInfoBean.name);
        mSex = woundedInfoBean.sex;
        CommonInfoBean office = woundedInfoBean.office;
        if (office != null) {
            mOfficeId = office.id;
        }
        CommonInfoBean injuredType = woundedInfoBean.injuredType;
        if (injuredType != null) {
            mInjuredTypeId = injuredType.id;
        }
        CommonInfoBean injuredParts = woundedInfoBean.injuredParts;
        if (injuredParts != null) {
            mInjuredPartId = injuredParts.id;
        }
        mIsExternal = woundedInfoBean.isExternal;
        mIsOSHA = woundedInfoBean.isOsha;
        // isExternal "1" shows the company field and hides the department field; any other value,
        // including null, shows the department field instead.
        if ("1".equals(mIsExternal)) {
            mCompanyNameEv.setVisibility(View.VISIBLE);
            mDepartmentEv.setVisibility(View.GONE);
            mCompanyNameEv.setContentEt(woundedInfoBean.companyName);
        } else {
            mCompanyNameEv.setVisibility(View.GONE);
            mDepartmentEv.setVisibility(View.VISIBLE);
            if (woundedInfoBean.office != null) {
                mDepartmentEv.setContentTv(woundedInfoBean.office.name);
            }
        }
        mSexEv.setContentTv(mSex);
        mAgeEv.setContentEt(woundedInfoBean.age+"");
        // Only "1" and "0" produce a label; any other value leaves the field's text unchanged.
        if ("1".equals(woundedInfoBean.isExternal)) {
            mThirtPartyEv.setContentTv("是");
        } else if ("0".equals(woundedInfoBean.isExternal)) {
            mThirtPartyEv.setContentTv("否");
        }
        CommonInfoBean injuredType2 = woundedInfoBean.injuredType;
        if (injuredType2 != null) {
            mHurtNatureEv.setContentTv(injuredType2.name);
        }
        CommonInfoBean injuredParts2 = woundedInfoBean.injuredParts;
        if (injuredParts2 != null) {
            mHurtPositionEv.setContentTv(injuredParts2.name);
        }
        mPostEv.setContentEt(woundedInfoBean.positionName);
        mLeavePostDaysEv.setContentEt(woundedInfoBean.departureJobday + "");
        mLimitPostDaysEv.setContentEt(woundedInfoBean.changeJobday + "");
        // As with isExternal, only "1" and "0" are shown, as 是 or 否.
        if ("1".equals(woundedInfoBean.isOsha)) {
            mIsDiseasesEv.setContentTv("是");
        } else if ("0".equals(woundedInfoBean.isOsha)) {
            mIsDiseasesEv.setContentTv("否");
        }
        mDetailDesEv.setContentEt(woundedInfoBean.remarks);

    }

    /**
     * Handles back, the picker fields and confirm, told apart by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.wounded_sex_editview:
                // Because mSexList doubles as the creation flag, the dialog and its item handlers
                // are built only once; later taps just show it again.
                if (mSexList == null) {
                    mSexList = Arrays.asList("男", "女");
                    mSexDialog = new CustomDialog<String>(mActivity, mSexList) {
                        @Override
                        protected void setData(RecycleCommonViewHolder holder, final String s) {
                            holder.setText(R.id.custom_dialog_tv, s);
                            // Each row gets its own listener that captures the row's text s, so a
                            // tap stores exactly that row's label.
                            holder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    mSex = s;
                                    mSexEv.setContentTv(s);
                                    mSexDialog.dismiss();
                                }
                            });
                        }
                    };
                }
                mSexDialog.show();
                break;
            // Choosing 是 sets mIsExternal to "1" and shows the company field; choosing 否 sets it
            // to "0" and shows the department field. That flag also decides which of the two
            // fields confirm checks later.
            case R.id.wounded_is_third_party_editview:
                if (mThirdPartyList == null) {
                    mThirdPartyList = Arrays.asList("是", "否");
                    mIsThirdPartyDialog = new CustomDialog<String>(mActivity,
                            mThirdPartyList) {
                        @Override
                        protected void setData(RecycleCommonViewHolder holder,
                                               final String s) {
                            holder.setText(R.id.custom_dialog_tv, s);
                            holder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    if ("是".equals(s)) {
                                        mIsExternal = "1";
                                        mCompanyNameEv.setVisibility(View.VISIBLE);
                                        mDepartmentEv.setVisibility(View.GONE);
                                    } else if ("否".equals(s)) {
                                        mIsExternal = "0";
                                        mDepartmentEv.setVisibility(View.VISIBLE);
                                        mCompanyNameEv.setVisibility(View.GONE);
                                    }
                                    mThirtPartyEv.setContentTv(s);
                                    mIsThirdPartyDialog.dismiss();
                                }
                            });
                        }
                    };
                    mIsThirdPartyDialog.show();
                } else {
                    mIsThirdPartyDialog.show();
                }
                break;
            // The first tap disables the field and starts the fetch, and the callback builds and
            // shows the dialog. Disabling the view stops its clicks, so a second tap cannot send
            // another request while the first is pending; both callbacks enable the field again.
            case R.id.wounded_department_editview:
                if (mDepartmentDialog == null) {
                    mDepartmentEv.setEnabled(false);
                    getDepartmentList("1", null, null,null);
                } else {
                    mDepartmentDialog.show();
                }
                break;
            // Uses the same fetch-once pattern as the department field, for the injury-nature
            // list.
            case R.id.wounded_hurt_nature_editview:
                if (mHurtNatureDialog == null) {
                    mHurtNatureEv.setEnabled(false);
                    getHurtNatureList();
                } else {
                    mHurtNatureDialog.show();
                }
                break;
            // Uses the same fetch-once pattern, for the injured-part list.
            case R.id.wounded_hurt_position_editview:
                if (mHurtPartDialog == null) {
                    mHurtPositionEv.setEnabled(false);
                    getHurtPartList();
                } else {
                    mHurtPartDialog.show();
                }
                break;
            // 是 sets mIsOSHA to "1" and 否 sets it to "0"; the chosen label goes into
            // mIsDiseasesEv.
            case R.id.wounded_is_diseases_editview:
                if (mIsOSHAList == null) {
                    mIsOSHAList = Arrays.asList("是", "否");
                    mOSHADialog = new CustomDialog<String>(mActivity,
                            mIsOSHAList) {
                        @Override
                        protected void setData(RecycleCommonViewHolder holder,
                                               final String s) {
                            holder.setText(R.id.custom_dialog_tv, s);
                            holder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    if ("是".equals(s)) {
                                        mIsOSHA = "1";
                                    } else if ("否".equals(s)) {
                                        mIsOSHA = "0";
                                    }
                                    mIsDiseasesEv.setContentTv(s);
                                    mOSHADialog.dismiss();
                                }
                            });
                        }
                    };
                    mOSHADialog.show();
                } else {
                    mOSHADialog.show();
                }
                break;
            // The checks run in a fixed order and stop at the first failure with a toast: name,
            // sex, age, company or department, injury nature, injured part, then post. The day
            // counts and the description are optional.
            case R.id.wounded_ensure_tv:
                String name = mNameEv.getEditTextContent();
                String age = mAgeEv.getEditTextContent();
                if (StringUtil.isEmpty(name)) {
                    ToastUtil.showToast("请输入伤员姓名");
                    return;
                }
                if (StringUtil.isEmpty(mSex)) {
                    ToastUtil.showToast("请选择伤员性别");
                    return;
                }
                if (StringUtil.isEmpty(age)) {
                    ToastUtil.showToast("请输入伤员年龄");
                    return;
                }
                // A third-party person needs a typed company name. Otherwise (mIsExternal "0" or
                // null) a department id must have been picked or loaded, and the text shown in
                // mDepartmentEv becomes the office name.
                if ("1".equals(mIsExternal)) {
                    mCompanyName = mCompanyNameEv.getEditTextContent();
                    if (StringUtil.isEmpty(mCompanyName)) {
                        ToastUtil.showToast("请输入所属单位");
                        return;
                    }
                } else {
                    mOfficeName = mDepartmentEv.getContent();
                    if (StringUtil.isEmpty(mOfficeId)) {
                        ToastUtil.showToast("请选择伤员所在部门");
                        return;
                    }
                }
                // These checks test the joined id strings; confirming a multi-select dialog with
                // nothing ticked sets them to "", which fails here.
                if (StringUtil.isEmpty(mInjuredTypeId)) {
                    ToastUtil.showToast("请选择伤害性质");
                    return;
                }
                if (StringUtil.isEmpty(mInjuredPartId)) {
                    ToastUtil.showToast("请选择受伤部位");
                    return;
                }
                String post = mPostEv.getEditTextContent();
                if (StringUtil.isEmpty(post)) {
                    ToastUtil.showToast("请输入所在岗位");
                    return;
                }

                String leavePosDays = mLeavePostDaysEv.getEditTextContent();
                String limitPosDays = mLimitPostDaysEv.getEditTextContent();
                String detailDes = mDetailDesEv.getEditTextContent();
                // The injury-type and part names are taken from what mHurtNatureEv and
                // mHurtPositionEv show, which ensureClick or showData last set.
                String injuredType = mHurtNatureEv.getContent();
                String injuredPart = mHurtPositionEv.getContent();
                // When editing, the incoming bean is reused, so any field not set below keeps its
                // loaded value.
                if (mWoundedInfoBean == null) {
                    mWoundedInfoBean = new WoundedInfoBean();
                }
                mWoundedInfoBean.name = name;
                // Age was checked as non-empty above, and initData set the field to numeric input.
                mWoundedInfoBean.age = Integer.parseInt(age);
                mWoundedInfoBean.sex = mSex;
                mWoundedInfoBean.isExternal = mIsExternal;
                // New id-and-name beans are built on every confirm, so the record's office, injury
                // type and parts are replaced rather than edited in place. For example, natures
                // ticked as A (id 3) and then B (id 7) give injuredType id "3,7" and name "A,B".
                CommonInfoBean officeBean = new CommonInfoBean();
                CommonInfoBean injuredTypeBean = new CommonInfoBean();
                CommonInfoBean injuredPartBean = new CommonInfoBean();
                officeBean.id = mOfficeId;
                officeBean.name = mOfficeName;
                injuredTypeBean.id = mInjuredTypeId;
                injuredTypeBean.name = injuredType;
                injuredPartBean.id = mInjuredPartId;
                injuredPartBean.name = injuredPart;
                mWoundedInfoBean.office = officeBean;
                mWoundedInfoBean.injuredType = injuredTypeBean;
                mWoundedInfoBean.injuredParts = injuredPartBean;
                mWoundedInfoBean.companyName = mCompanyName;
                mWoundedInfoBean.positionName = post;
                // An empty day count is skipped, so a new record keeps the bean's default value
                // and an edited one keeps its loaded value.
                if(!TextUtils.isEmpty(leavePosDays)){
                    mWoundedInfoBean.departureJobday = Integer.parseInt(leavePosDays);
                }
                if(!TextUtils.isEmpty(limitPosDays)){
                    mWoundedInfoBean.changeJobday = Integer.parseInt(limitPosDays);
                }
                // mIsOSHA comes from the loaded record or the OSHA dialog, so it is null only when
                // neither supplied a value.
                mWoundedInfoBean.isOsha = mIsOSHA;
                mWoundedInfoBean.remarks = detailDes;
                // The caller gets the filled record back with RESULT_OK, under the same
                // "wounded_info_bean" key it used to pass one in.
                Intent intent = new Intent();
                intent.putExtra("wounded_info_bean", mWoundedInfoBean);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    protected int setContentLayout() {
        return R.layout.activity_wounded_info;
    }


    /**
     * Requests the department tree; the three trailing arguments are passed straight through and
     * are null from this screen. A non-empty list builds and shows the tree dialog, where a pick
     * sets mOfficeId and the shown name. An empty or null list only re-enables the field, and
     * mDepartmentDialog stays null, so the next tap fetches again.
     */
    public void getDepartmentList(String type, String qintType, String qintTime,
                                   String name) {
        if (mCommonModel == null) {
            mCommonModel = new CommonModel(mActivity);
        }
        mCommonModel.getDepartmentList(type, qintType,qintTime,
                name, new ResponseResult() {
                    @Override
                    public void resSuccess(Object object) {
                        // The field is enabled again first, so it is usable whatever the list
                        // turns out to hold.
                        if(!mDepartmentEv.isEnabled()){
                            mDepartmentEv.setEnabled(true);
                        }
                        List<DepartmentInfoBean> departmentList =
                                (List<DepartmentInfoBean>) object;
                        if (departmentList != null && departmentList.size() > 0) {
                            mDepartmentDialog = new CommonTreeDialog<DepartmentInfoBean>(mActivity,
                                    "新增事故事件",departmentList);
                            mDepartmentDialog.setOnItemClickListener(new CommonTreeDialog.OnItemClickListener() {
                                @Override
                                public void onItemClick(Node n, int stage) {
                                    // A null node is ignored, and the dialog stays open.
                                    if(n!=null) {
                                        mOfficeId = n.getId();
                                        mDepartmentEv.setContentTv(n.getName());
                                        mDepartmentDialog.dismiss();
                                    }
                                }
                            });
                            mDepartmentDialog.show();
                        }
                    }

                    @Override
                    public void resFailure(String error) {
                        if(!mDepartmentEv.isEnabled()){
                            mDepartmentEv.setEnabled(true);
                        }
                        ToastUtil.showToast(error);
                    }
                });
    }


    /**
     * Fetches the injury natures and, for a non-empty list, builds and shows the multi-select
     * dialog. A failure, a null bean or an empty list leaves the dialog null, so the next tap
     * tries again.
     */
    private void getHurtNatureList() {
        mAccidentModel.getHurtNatureList(new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                if(!mHurtNatureEv.isEnabled()){
                    mHurtNatureEv.setEnabled(true);
                }
                AccidentCommonListBean bean = (AccidentCommonListBean) object;
                if (bean != null) {
                    final List<AccidentCommonInfoBean> hurtNatureList = bean.list;
                    if (hurtNatureList != null && hurtNatureList.size() > 0) {
                        mHurtNatureDialog = new MoreSelectDialog<AccidentCommonInfoBean>(mActivity,
                                hurtNatureList) {
                            // Each row's icon follows its bean's isSelected flag, and the dialog
                            // keeps the same bean objects, so ticks survive closing and reopening
                            // it.
                            @Override
                            protected void setData(final RecycleCommonViewHolder holder, final AccidentCommonInfoBean infoBean) {
                                holder.setText(R.id.custom_dialog_tv, infoBean.name);
                                if (infoBean.isSelected) {
                                    holder.setImageByResource(R.id.item_select_iv, R.mipmap.icon_check_on);
                                } else {
                                    holder.setImageByResource(R.id.item_select_iv, R.mipmap.icon_check);
                                }
                                holder.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        // A tap toggles the flag, the icon and the row's place in
                                        // mHurtNatureSeletList together, which keeps the three in
                                        // step.
                                        if (infoBean.isSelected) {
                                            holder.setImageByResource(R.id.item_select_iv,
                                                    R.mipmap.icon_check);
                                            infoBean.isSelected = false;
                                            mHurtNatureSeletList.remove(infoBean);
                                        } else {
                                            holder.setImageByResource(R.id.item_select_iv,
                                                    R.mipmap.icon_check_on);
                                            infoBean.isSelected = true;
                                            mHurtNatureSeletList.add(infoBean);
                                        }

                                    }
                                });
                            }

                            // Joins the ticked items in tap order, names into mInjuredTypeNames
                            // and ids into mInjuredTypeId, separated by commas. With nothing
                            // ticked both become "", which clears the field's text and makes
                            // confirm reject the form.
                            @Override
                            protected void ensureClick() {
                                mInjuredTypeNames = "";
                                mInjuredTypeId = "";
                                if (mHurtNatureSeletList.size() > 0) {
                                    for (int i = 0; i < mHurtNatureSeletList.size(); i++) {
                                        AccidentCommonInfoBean infoBean = mHurtNatureSeletList.get(i);
                                        if (i == 0) {
                                            mInjuredTypeNames = infoBean.name;
                                            mInjuredTypeId = infoBean.id;
                                        } else {
                                            mInjuredTypeNames = mInjuredTypeNames + "," + infoBean.name;
                                            mInjuredTypeId = mInjuredTypeId + "," + infoBean.id;
                                        }
                                    }
                                }
                                mHurtNatureEv.setContentTv(mInjuredTypeNames);
                                mHurtNatureDialog.dismiss();
                            }
                        };
                        mHurtNatureDialog.show();
                    }
                }
            }

            @Override
            public void resFailure(String error) {
                if(!mHurtNatureEv.isEnabled()){
                    mHurtNatureEv.setEnabled(true);
                }
                ToastUtil.showToast(error);
            }
        });
    }


    /**
     * Follows the same flow as getHurtNatureList, for injured parts and mHurtPartSeletList.
     */
    private void getHurtPartList() {
        mAccidentModel.getHurtPartList(new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                if(!mHurtPositionEv.isEnabled()){
                    mHurtPositionEv.setEnabled(true);
                }
                HurtPartListBean bean = (HurtPartListBean) object;
                if (bean != null) {
                    final List<HurtPartInfoBean> hurtPartList = bean.list;
                    if (hurtPartList != null && hurtPartList.size() > 0) {
                        mHurtPartDialog = new MoreSelectDialog<HurtPartInfoBean>(mActivity,
                                hurtPartList) {
                            @Override
                            protected void setData(final RecycleCommonViewHolder holder, final HurtPartInfoBean hurtPartInfoBean) {
                                holder.setText(R.id.custom_dialog_tv, hurtPartInfoBean.name);
                                if (hurtPartInfoBean.isSelected) {
                                    holder.setImageByResource(R.id.item_select_iv, R.mipmap.icon_check_on);
                                } else {
                                    holder.setImageByResource(R.id.item_select_iv, R.mipmap.icon_check);
                                }
                                holder.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        if (hurtPartInfoBean.isSelected) {
                                            holder.setImageByResource(R.id.item_select_iv, R.mipmap.icon_check);
                                            hurtPartInfoBean.isSelected = false;
                                            mHurtPartSeletList.remove(hurtPartInfoBean);
                                        } else {
                                            holder.setImageByResource(R.id.item_select_iv, R.mipmap.icon_check_on);
                                            hurtPartInfoBean.isSelected = true;
                                            mHurtPartSeletList.add(hurtPartInfoBean);
                                        }

                                    }
                                });
                            }

                            // Joins the parts the same way as the injury natures: parts with ids 2
                            // and 5, ticked in that order, give mInjuredPartId "2,5".
                            @Override
                            protected void ensureClick() {
                                mInjuredPartNames = "";
                                mInjuredPartId = "";
                                if (mHurtPartSeletList.size() > 0) {
                                    for (int i = 0; i < mHurtPartSeletList.size(); i++) {
                                        HurtPartInfoBean hurtPartInfoBean = mHurtPartSeletList.get(i);
                                        if (i == 0) {
                                            mInjuredPartNames = hurtPartInfoBean.name;
                                            mInjuredPartId = hurtPartInfoBean.id;
                                        } else {
                                            mInjuredPartNames = mInjuredPartNames + "," + hurtPartInfoBean.name;
                                            mInjuredPartId = mInjuredPartId + "," + hurtPartInfoBean.id;
                                        }
                                    }
                                }
                                mHurtPositionEv.setContentTv(mInjuredPartNames);
                                mHurtPartDialog.dismiss();
                            }
                        };
                        mHurtPartDialog.show();
                    }
                }
            }

            @Override
            public void resFailure(String error) {
                if(!mHurtPositionEv.isEnabled()){
                    mHurtPositionEv.setEnabled(true);
                }
                ToastUtil.showToast(error);
            }
        });
    }

    /**
     * Asks each model that has been created to cancel its pending requests when the screen is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mAccidentModel!=null) {
            mAccidentModel.cancelRequests();
        }
        if(mCommonModel!=null){
            mCommonModel.cancelRequests();
        }
    }
}
