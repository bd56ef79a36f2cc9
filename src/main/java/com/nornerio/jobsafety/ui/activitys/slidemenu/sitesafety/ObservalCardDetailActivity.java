/*
 * Shows one observation card read-only. The card id comes from the launching intent, and the card
 * detail is fetched first. Only after it arrives is the shared observation category list fetched
 * and merged with the card's remarks and checked items. getDetail fills the header fields and the
 * risk-behaviour rows through showData, then chains into getBaseData, which reads the stored
 * mDetailInfoBean, so the two requests must run in that order. Each failure records in mErrorSign
 * which request failed, and errorRetryRefreshListener repeats only that step.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.ObservalCardDetailAdapter;
import com.nornerio.jobsafety.bean.CommonInfoBean;
import com.nornerio.jobsafety.bean.ObservalCardDataInfoBean;
import com.nornerio.jobsafety.bean.ObservalCardDataListBean;
import com.nornerio.jobsafety.bean.ObservalCardDetailInfoBean;
import com.nornerio.jobsafety.bean.ObservalCardRectifyDesBean;
import com.nornerio.jobsafety.bean.ObservalItemBean;
import com.nornerio.jobsafety.model.BehaviorObservalModel;
import com.nornerio.jobsafety.view.ObservalCardRectifyDesView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @Description 观察卡详情页面
 */
public class ObservalCardDetailActivity extends RHBaseActivity implements View.OnClickListener {
    /**
     * Card id read from the intent bundle; kept so that a retry after a failed detail request asks
     * for the same card again.
     */
    private String mId;
    private TextView mCodeTv;
    private RecyclerView mRecyclerView;

    private RadioButton mSelfRb;
    private RadioButton mBuddyRb;
    private RadioButton mSupvRb;
    private RadioButton mStaffRb;
    private RadioButton mContratorRb;
    private RadioButton mOtherRb;

    private TextView mUserNameTv;
    private TextView mDepartmentTv;
    private TextView mDateTv;
    private TextView mTimeTv;
    private TextView mLocationTv;
    private TextView mTakeStepsOrSuggestTv;
    private LinearLayout mRectifyDesContainerLl;
    private TextView mEmptyTv;

    /**
     * Parallel lists filled in getBaseData: index i of each holds the item id and the type of the
     * card's i-th observation detail, and both are handed to the adapter together.
     */
    private List<String> mIdList = new ArrayList<>();
    private List<String> mTypeList = new ArrayList<>();

    private ObservalCardDetailAdapter mAdapter;
    /**
     * Set by the detail response before getBaseData runs; getBaseData reads its remark fields and
     * its observation details.
     */
    private ObservalCardDetailInfoBean mDetailInfoBean;

    /**
     * Created lazily by whichever request runs first, then reused by the other request and by
     * retries.
     */
    private BehaviorObservalModel mBehaviorObservalModel;

    /**
     * 1 when the detail request failed, 2 when the base-data request failed; while it stays 0 a
     * retry does nothing.
     */
    private int mErrorSign;

    private TextView mSafetyNumTv;
    private TextView mRiskNumTv;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_observal_card_detail;
    }

    @Override
    protected void init() {
        initListener();
        initData();
    }

    private void initListener() {

    }

    private void initData() {
        // Turns off nested scrolling for the list, which relies on findView having already set
        // mRecyclerView.
        mRecyclerView.setNestedScrollingEnabled(false);

        // The launching intent must carry a bundle extra named "bundle" holding an "id" string; if
        // the bundle is absent this line throws.
        mId = getIntent().getBundleExtra("bundle").getString("id");
        getDetail(mId);
    }

    @Override
    protected void initTitle() {
        TitleBarHelper titleBarHelper = new TitleBarHelper(mActivity);
        titleBarHelper.setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setMiddleTitleText("观察卡详情");
    }

    @Override
    protected void findView(View mContextView) {
        mCodeTv = (TextView) mContextView.findViewById(R.id.observal_code_tv);
        mRecyclerView = (RecyclerView) mContextView.findViewById(R.id.observal_rcv);
        mSelfRb = (RadioButton) mContextView.findViewById(R.id.observal_self_rb);
        mBuddyRb = (RadioButton) mContextView.findViewById(R.id.observal_buddy_rb);
        mSupvRb = (RadioButton) mContextView.findViewById(R.id.observal_supv_rb);
        mStaffRb = (RadioButton) mContextView.findViewById(R.id.observal_staff_rb);
        mContratorRb = (RadioButton) mContextView.findViewById(R.id.observal_contrator_rb);
        mOtherRb = (RadioButton) mContextView.findViewById(R.id.observal_other_rb);
        mUserNameTv = (TextView) mContextView.findViewById(R.id.observal_username_tv);
        mDepartmentTv = (TextView) mContextView.findViewById(R.id.observal_department_tv);
        mDateTv = (TextView) mContextView.findViewById(R.id.observal_date_tv);
        mTimeTv = (TextView) mContextView.findViewById(R.id.observal_time_tv);
        mLocationTv = (TextView) mContextView.findViewById(R.id.observal_location_tv);
        mTakeStepsOrSuggestTv = (TextView) mContextView.findViewById(R.id.observal_take_steps_tv);
        mRectifyDesContainerLl = (LinearLayout) mContextView.findViewById(R.id.rectify_des_container_ll);
        mEmptyTv = (TextView) mContextView.findViewById(R.id.tv_empty);

        mSafetyNumTv = (TextView) mContextView.findViewById(R.id.safety_num_tv);
        mRiskNumTv = (TextView) mContextView.findViewById(R.id.risk_num_tv);
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's left button registers this listener, so any click here closes the
        // page.
        finish();
    }

    /**
     * Shows the loading view, then requests the card. On success it renders the card and at once
     * starts the base-data request, and the loading state stays until that second request answers.
     */
    public void getDetail(String id) {
        showLoadingView();
        if (mBehaviorObservalModel == null) {
            mBehaviorObservalModel = new BehaviorObservalModel(mActivity);
        }
        mBehaviorObservalModel.getObservalCardDetail(id, new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                mDetailInfoBean = (ObservalCardDetailInfoBean) object;
                showData(mDetailInfoBean);

                getBaseData();
            }

            @Override
            public void resFailure(String e) {
                mErrorSign = 1;
                // This exact message marks a missing connection and gets the no-network view; any
                // other message gets the generic error view.
                if (e.equals("请检查您的网络设置")) {
                    showNoNetworkView();
                } else {
                    showErrorView();
                }
            }
        });
    }

    /**
     * Copies the card's fields into the views. Date, office and address are skipped when null, and
     * the other values go straight to setText.
     */
    private void showData(ObservalCardDetailInfoBean detailInfoBean) {
        String code = detailInfoBean.code;
        mCodeTv.setText(code);

        String userClz = detailInfoBean.userClz;
        String userClzBe = detailInfoBean.userClzBe;

        // Each role may arrive as a capitalised English word, a lower-case one or its Chinese
        // label; a value matching none leaves all three role buttons as they were.
        if ("Self".equals(userClz) || "self".equals(userClz) || "自我".equals(userClz)) {
            mSelfRb.setChecked(true);
        } else if ("Buddy".equals(userClz) || "buddy".equals(userClz) || "同伴".equals(userClz)) {
            mBuddyRb.setChecked(true);
        } else if ("Supv".equals(userClz) || "supv".equals(userClz) || "班长".equals(userClz)) {
            mSupvRb.setChecked(true);
        }

        // The same three spellings are accepted for the employment category, and an unmatched
        // value again checks nothing.
        if ("Employee".equals(userClzBe) || "employee".equals(userClzBe) || "员工".equals(userClzBe)) {
            mStaffRb.setChecked(true);
        } else if ("Contractor".equals(userClzBe) || "contractor".equals(userClzBe) || "承包商".equals(userClzBe)) {
            mContratorRb.setChecked(true);
        } else if ("Others".equals(userClzBe) || "others".equals(userClzBe) || "其它".equals(userClzBe)) {
            mOtherRb.setChecked(true);
        }

        String observationTime = detailInfoBean.observationTime;
        if (observationTime != null) {
            // Parsed and formatted again with the same pattern, so the shown date always takes
            // that fixed year-month-day form.
            Date strToDate = DateUtil.parse(observationTime, "yyyy-MM-dd");
            String observationTime2 = DateUtil.format(strToDate, "yyyy-MM-dd");
            mDateTv.setText(observationTime2);
        }
        String observationTime2 = detailInfoBean.observationTime2;
        mTimeTv.setText(observationTime2);

        String userName = detailInfoBean.userName;
        mUserNameTv.setText(userName);

        CommonInfoBean office = detailInfoBean.office;
        if (office != null) {
            mDepartmentTv.setText(office.name);
        }

        CommonInfoBean address = detailInfoBean.address;
        if (address != null) {
            mLocationTv.setText(address.name);
        }

        String safetyBehavior = detailInfoBean.safetyBehavior;
        mTakeStepsOrSuggestTv.setText(safetyBehavior);
        List<ObservalCardRectifyDesBean> listRisktakingBehavior = detailInfoBean.listRisktakingBehavior;

        // Adds one rectify-description view per risk-taking behaviour, appended in list order. A
        // null or empty list shows the empty label instead.
        if (listRisktakingBehavior != null) {
            if (listRisktakingBehavior.size() > 0) {

                for (int i = 0; i < listRisktakingBehavior.size(); i++) {
                    ObservalCardRectifyDesBean observalCardRectifyDesBean = listRisktakingBehavior.get(i);
                    ObservalCardRectifyDesView rectifyDesView = new ObservalCardRectifyDesView(mContext);
                    rectifyDesView.setRiskBehaviorADes(observalCardRectifyDesBean.risktakingBehaviorA);
                    rectifyDesView.setRiskBehaviorBDes(observalCardRectifyDesBean.risktakingBehaviorB);
                    String risktakingBehaviorC = observalCardRectifyDesBean.risktakingBehaviorC;

                    if (risktakingBehaviorC != null) {
                        // Field C holds an epoch time in milliseconds as text, which is turned
                        // into a Date before formatting.
                        long l = Long.parseLong(risktakingBehaviorC);
                        Date date = new Date(l);
                        rectifyDesView.setRiskBehaviorCDes(DateUtil.format(date, null));
                    }

                    mRectifyDesContainerLl.addView(rectifyDesView);
                }
            } else {
                mEmptyTv.setVisibility(View.VISIBLE);
            }
        } else {
            mEmptyTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the category list shared by all cards, attaches this card's remarks to it and builds
     * the checklist. It reads mDetailInfoBean, so it must run only after getDetail has succeeded.
     */
    public void getBaseData() {
        if (mBehaviorObservalModel == null) {
            mBehaviorObservalModel = new BehaviorObservalModel(mActivity);
        }
        mBehaviorObservalModel.getObservationCardData(new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                // The page switches to its content view on any successful answer, even when the
                // list turns out to be null or empty.
                showDataView();
                ObservalCardDataListBean baseBeanList = (ObservalCardDataListBean) object;

                if (baseBeanList != null) {
                    List<ObservalCardDataInfoBean> list = baseBeanList.list;

                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            ObservalCardDataInfoBean observalCardDataInfoBean = list.get(i);

                            // Remarks are matched by position: the first six categories receive
                            // the general, personnel, machine, material, method and environment
                            // remarks in that order. Categories past the sixth keep whatever
                            // remarks they came with.
                            if (i == 0) {
                                observalCardDataInfoBean.remarks = mDetailInfoBean.remarks;
                            } else if (i == 1) {
                                observalCardDataInfoBean.remarks = mDetailInfoBean.remarksPersonnel;
                            } else if (i == 2) {
                                observalCardDataInfoBean.remarks = mDetailInfoBean.remarksMachine;
                            } else if (i == 3) {
                                observalCardDataInfoBean.remarks = mDetailInfoBean.remarksMaterial;
                            } else if (i == 4) {
                                observalCardDataInfoBean.remarks = mDetailInfoBean.remarksMethod;
                            } else if (i == 5) {
                                observalCardDataInfoBean.remarks = mDetailInfoBean.remarksEnvironment;
                            }

                        }


                        List<ObservalItemBean> listObservationDetails = mDetailInfoBean.listObservationDetails;

                        int safetyNum = 0;
                        int riskNum = 0;

                        // Type "0" counts as safe and "1" as risky; any other type is still added
                        // to mTypeList but counted as neither. For example, types 0, 1, 0 show 2
                        // safe and 1 risky. With no details the two count views keep their layout
                        // text.
                        if (listObservationDetails != null && listObservationDetails.size() > 0) {
                            for (int i = 0; i < listObservationDetails.size(); i++) {
                                ObservalItemBean observalItemBean = listObservationDetails.get(i);
                                String id = observalItemBean.dosafetyItems.id;
                                mIdList.add(id);
                                String type = observalItemBean.type;
                                if ("0".equals(type)) {
                                    safetyNum++;
                                } else if ("1".equals(type)) {
                                    riskNum++;
                                }
                                mTypeList.add(type);
                            }

                            mSafetyNumTv.setText(safetyNum + "");
                            mRiskNumTv.setText(riskNum + "");
                        }

                        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, 1));
                        // The adapter receives the category list together with the parallel id and
                        // type lists collected above.
                        mAdapter = new ObservalCardDetailAdapter(mActivity, list, mIdList, mTypeList, R.layout.item_observal_card_detail);
                        mRecyclerView.setAdapter(mAdapter);
                    }
                }
            }

            @Override
            public void resFailure(String e) {
                mErrorSign = 2;
                if (e.equals("请检查您的网络设置")) {
                    showNoNetworkView();
                } else {
                    showErrorView();
                }
            }
        });
    }

    @Override
    public void errorRetryRefreshListener() {
        // Repeats only the request that failed. getDetail shows its own loading view, while the
        // base-data retry needs one shown here first.
        if (mErrorSign == 1) {
            getDetail(mId);
        } else if (mErrorSign == 2) {
            showLoadingView();
            getBaseData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels whatever request from either step is still pending once the page is destroyed.
        if (mBehaviorObservalModel != null) {
            mBehaviorObservalModel.cancelRequests();
        }
    }
}
