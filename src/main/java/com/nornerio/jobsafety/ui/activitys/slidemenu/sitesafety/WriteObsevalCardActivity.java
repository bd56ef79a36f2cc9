/*
 * Lets a user fill in and submit a behaviour observation card. On start it requests a card code,
 * and only after that succeeds does it load the observation items into a RecyclerView adapter,
 * which reports safe and risky counts back to two labels. A failure in either step records which
 * step failed, so the retry handler repeats that step. The department and location pickers are
 * fetched on first tap and then reused, while the date and time pickers write straight into
 * fields. Submitting checks the name, department and location, then sends the adapter's
 * selections, its text inputs and each added rectification row in one model call, closing the
 * screen on success.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.WriteObservalCardAdapter;
import com.nornerio.jobsafety.bean.CheckAccidentLocationInfoBean;
import com.nornerio.jobsafety.bean.CheckAccidentLocationListBean;
import com.nornerio.jobsafety.bean.CodeInfoBean;
import com.nornerio.jobsafety.bean.CommonIdBean;
import com.nornerio.jobsafety.bean.DepartmentInfoBean;
import com.nornerio.jobsafety.bean.ObservalCardDataInfoBean;
import com.nornerio.jobsafety.bean.ObservalCardDataListBean;
import com.nornerio.jobsafety.bean.ObservalCardRectifyDesBean;
import com.nornerio.jobsafety.dialog.CommonTreeDialog;
import com.nornerio.jobsafety.dialog.CustomDialog;
import com.nornerio.jobsafety.model.BehaviorObservalModel;
import com.nornerio.jobsafety.model.CommonModel;
import com.nornerio.jobsafety.params.ObservationItemParams;
import com.nornerio.jobsafety.picker.TimeSelector;
import com.nornerio.jobsafety.treeview.Node;
import com.nornerio.jobsafety.view.ClearEditText;
import com.nornerio.jobsafety.view.ObservalCardRectifyDesView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.DateUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 填写观察卡
 */

public class WriteObsevalCardActivity extends RHBaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    private TextView mCodeTv;
    private RadioGroup mObservalPersonRg;
    private RadioGroup mBeObservalPersonRg;
    private TextView mDepartmentTv;
    private EditText mUserNameCet;
    private TextView mDateTv;
    private TextView mTimeTv;
    private TextView mLocationTv;
    private TextView mSafetyNumTv;
    private TextView mRiskNumTv;
    private ClearEditText mTakeStepsOrSuggestCet;
    private RecyclerView mRecyclerView;
    private TextView mAddTv;
    private LinearLayout mRectifyDesContainerLl;
    private CustomDialog<CheckAccidentLocationInfoBean> mLocationDialog;
    private TimeSelector mDateSelector;
    private TimeSelector mTimeSelector;
    private CommonTreeDialog<DepartmentInfoBean> mDepartmentDialog;

    /**
     * Observer category set by onCheckedChanged to Self, Buddy or Supv; it stays null when no
     * button in that group is checked and is sent as is.
     */
    private String mUserClz;
    /**
     * Id of the department node picked in the tree dialog; doCommit refuses to submit while it is
     * empty.
     */
    private String mOfficeId;
    /**
     * Id of the entry picked in the location dialog; also required by doCommit.
     */
    private String mAddressId;
    /**
     * Category of the observed person, set to Employee, Contractor or Others by the second radio
     * group.
     */
    private String mUserClzBe;

    /**
     * Date text in yyyy-MM-dd and time text in HH:mm as handed back by the pickers; neither is
     * checked before submit, so both may be sent as null.
     */
    private String mObservalDate;
    private String mObservalTime;

    /**
     * Card code from getCode, shown in mCodeTv and passed as the first argument of the submit
     * call.
     */
    private String mCode;

    private BehaviorObservalModel mBehaviorObservalModel;
    private CommonModel mCommonModel;
    private LoadingProgressDialog mLoadingProgressDialog;

    private WriteObservalCardAdapter mAdapter;
    /**
     * Cleared and rebuilt from the adapter's selections on every doCommit call, so repeated
     * submits do not pile up items.
     */
    private List<ObservationItemParams> mItemDatas = new ArrayList<>();

    //错误标记 1：getCode 2：getBaseData
    private int mErrorSign;

    @Override
    protected void init() {
        // Listeners are wired before initData starts the getCode then getBaseData request chain.
        initListener();
        initData();
    }

    private void initListener() {
        //观察人
        mObservalPersonRg.setOnCheckedChangeListener(this);
        //被观察人
        mBeObservalPersonRg.setOnCheckedChangeListener(this);
        mDepartmentTv.setOnClickListener(this);
        //日期
        mDateTv.setOnClickListener(this);
        //时间
        mTimeTv.setOnClickListener(this);
        //添加
        mAddTv.setOnClickListener(this);
        //地点
        mLocationTv.setOnClickListener(this);
    }

    private void initData() {
        mCommonModel = new CommonModel(mActivity);
        mBehaviorObservalModel = new BehaviorObservalModel(mActivity);
        // Turns off the list's own nested scrolling so it moves with the surrounding layout
        // instead of scrolling separately.
        mRecyclerView.setNestedScrollingEnabled(false);
        getCode();
    }

    @Override
    protected void initTitle() {
        // Both title bar sides are routed to onClick, which tells them apart by the
        // titlebar_left_rl and titlebar_right_rl ids.
        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setMiddleTitleText("填写观察卡")
                .setRightText("提交")
                .setRightClickListener(this);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_write_obseval_card;
    }

    @Override
    protected void findView(View view) {
        mCodeTv = (TextView) view.findViewById(R.id.observal_code_tv);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.observal_rcv);
        mObservalPersonRg = (RadioGroup) view.findViewById(R.id.observal_person_rg);
        mBeObservalPersonRg = (RadioGroup) view.findViewById(R.id.be_observal_person_rg);
        mUserNameCet = (EditText) view.findViewById(R.id.observal_username_cet);
        mDepartmentTv = (TextView) view.findViewById(R.id.observal_department_tv);
        mDateTv = (TextView) view.findViewById(R.id.observal_date_tv);
        mTimeTv = (TextView) view.findViewById(R.id.observal_time_tv);
        mLocationTv = (TextView) view.findViewById(R.id.observal_location_tv);
        mAddTv = (TextView) view.findViewById(R.id.add_tv);
        mSafetyNumTv = (TextView) view.findViewById(R.id.safety_num_tv);
        mRiskNumTv = (TextView) view.findViewById(R.id.risk_num_tv);
        mTakeStepsOrSuggestCet = (ClearEditText) view.findViewById(R.id.observal_take_steps_cet);
        mRectifyDesContainerLl = (LinearLayout) view.findViewById(R.id.rectify_des_container_ll);
    }

    @Override
    public void errorRetryRefreshListener() {
        // A value of 1 means the code request failed, so the whole chain restarts with getCode;
        // any other value, including the initial 0, retries only the base data load, showing the
        // loading view first.
        if (mErrorSign == 1) {
            getCode();
        } else {
            showLoadingView();
            getBaseData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                //返回
                finish();
                break;
            case R.id.titlebar_right_rl:
                //提交
                doCommit();
                break;
            case R.id.observal_department_tv:
                //选择部门
                if (mDepartmentDialog == null) {
                    // The first tap disables the label until the department request returns, so
                    // repeated taps cannot start more requests; both callbacks enable it again.
                    mDepartmentTv.setEnabled(false);
                    // Requests organisation type "1" with no parent, code or level filter.
                    getDepartmentList("1", null, null, null);
                } else {
                    mDepartmentDialog.show();
                }
                break;
            case R.id.observal_date_tv:
                //日期
                if (mDateSelector == null) {
                    // The picker is built once and reused, and the chosen text goes straight into
                    // mObservalDate and the label; the upper bound is built as getCurrentYear() +
                    // 1 added as integers before the string is appended, so a current year N ends
                    // the range on the last day of year N+1.
                    mDateSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mObservalDate = time;
                            mDateTv.setText(time);
                        }
                    }, "1970-01-01 00:00", DateUtil.getCurrentYear() + 1 + "-12-31 00:00");
                    // YMD mode with the yyyy-MM-dd pattern makes the handler receive only the date
                    // part.
                    mDateSelector.setMode(TimeSelector.MODE.YMD);
                    mDateSelector.setPattern("yyyy-MM-dd");
                }
                mDateSelector.show();
                break;
            case R.id.observal_time_tv:
                //时间
                if (mTimeSelector == null) {
                    // Same range as the date picker, but HM mode with the HH:mm pattern, so the
                    // handler receives only hour and minute.
                    mTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mObservalTime = time;
                            mTimeTv.setText(time);
                        }
                    }, "1970-01-01 00:00", DateUtil.getCurrentYear() + 1 + "-12-31 00:00");
                    mTimeSelector.setMode(TimeSelector.MODE.HM);
                    mTimeSelector.setPattern("HH:mm");
                }
                mTimeSelector.show();
                break;
            case R.id.observal_location_tv:
                //地点
                if (mLocationDialog == null) {
                    // As with the department label, the location label is disabled while its list
                    // loads; the dialog is created in the callback and reused on later taps.
                    mLocationTv.setEnabled(false);
                    getAccidentLocation();
                } else {
                    mLocationDialog.show();
                }
                break;
            case R.id.add_tv:
                //添加不安全行为
                ObservalCardRectifyDesView rectifyDesView = new ObservalCardRectifyDesView(mContext);
                mRectifyDesContainerLl.addView(rectifyDesView);
                break;

        }
    }

    /**
     * desciption: 提交
     */
    private void doCommit() {
        String userName = mUserNameCet.getText().toString();
        // Only the observer name, department and location are required; the first missing one
        // shows a toast and stops the submit before the loading dialog appears.
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.showToast("请填写观察人姓名");
            return;
        }
        if (StringUtil.isEmpty(mOfficeId)) {
            ToastUtil.showToast("请选择观察人所在部门");
            return;
        }
        if (StringUtil.isEmpty(mAddressId)) {
            ToastUtil.showToast("请选择地点");
            return;
        }
        // The loading dialog is created once and dismissed in both submit callbacks.
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();
        //安全不安全数据，选择保存的都是id
        List<String> selectDatas = mAdapter != null ? mAdapter.mSelectDatas : new ArrayList<String>();
        List<String> typeDatas = mAdapter != null ? mAdapter.mTypeDatas : new ArrayList<String>();
        List<EditText> views = mAdapter != null ? mAdapter.mViews : new ArrayList<EditText>();
        //安全不安全数据集合
        mItemDatas.clear();
        if (selectDatas.size() > 0) {
            // selectDatas and typeDatas are read by the same index, so typeDatas must hold at
            // least as many entries as selectDatas; ids [a, b] with types [t1, t2] give two
            // params, a with t1 and b with t2.
            for (int i = 0; i < selectDatas.size(); i++) {
                String id = selectDatas.get(i);
                String type = typeDatas.get(i);
                ObservationItemParams params = new ObservationItemParams();
                CommonIdBean safetyItemsBean = new CommonIdBean();
                safetyItemsBean.id = id;
                params.dosafetyItems = safetyItemsBean;
                params.type = type;
                mItemDatas.add(params);
            }
        }
        //选择人
        String selectPerson = null;
        //被选人
        String beSelectPerson = null;
        //被人得到
        String haveBeSelectPerson = null;
        //其他
        String other = null;
        //被其他
        String haveOther = null;
        //部门负责人签字
        String departSign = null;

        // The adapter's EditTexts are mapped by position, index 0 to selectPerson through index 5
        // to departSign; views past index 5 are ignored, and with fewer than six views the
        // remaining strings stay null.
        for (int i = 0; i < views.size(); i++) {
            EditText editText = views.get(i);
            if (i == 0) {
                selectPerson = editText.getText().toString();
            } else if (i == 1) {
                beSelectPerson = editText.getText().toString();
            } else if (i == 2) {
                haveBeSelectPerson = editText.getText().toString();
            } else if (i == 3) {
                other = editText.getText().toString();
            } else if (i == 4) {
                haveOther = editText.getText().toString();
            } else if (i == 5) {
                departSign = editText.getText().toString();
            }
        }
        int count = mRectifyDesContainerLl.getChildCount();
        List<ObservalCardRectifyDesBean> restructureBehaviorDes = new ArrayList<>();
        // Rows whose three descriptions are all empty are dropped; a row with text in any of A, B
        // or C is sent with all three values, empty ones included.
        for (int i = 0; i < count; i++) {
            ObservalCardRectifyDesView rectifyDesView = (ObservalCardRectifyDesView) mRectifyDesContainerLl.getChildAt(i);
            String riskBehaviorADes = rectifyDesView.getRiskBehaviorADes();
            String riskBehaviorBDes = rectifyDesView.getRiskBehaviorBDes();
            String riskBehaviorCDes = rectifyDesView.getRiskBehaviorCDes();
            if (!StringUtil.isEmpty(riskBehaviorADes) || !StringUtil.isEmpty(riskBehaviorBDes) ||
                    !StringUtil.isEmpty(riskBehaviorCDes)) {
                //隐患行为数据改造
                ObservalCardRectifyDesBean rectifyDesBean = new ObservalCardRectifyDesBean();
                rectifyDesBean.risktakingBehaviorA = riskBehaviorADes;
                rectifyDesBean.risktakingBehaviorB = riskBehaviorBDes;
                rectifyDesBean.risktakingBehaviorC = riskBehaviorCDes;
                //加入到总集合
                restructureBehaviorDes.add(rectifyDesBean);
            }
        }
        //采取措施和建议
        String takeSteps = mTakeStepsOrSuggestCet.getText().toString();
        // Values the user never set, such as the categories, date, time or the six texts, go out
        // as null; on success the screen closes, and on failure it stays open with the entered
        // data so the user can submit again.
        mBehaviorObservalModel.commitObservalCardInfo(mCode, mUserClz, userName, mOfficeId, mUserClzBe, mObservalDate,
                mObservalTime, mAddressId, selectPerson, beSelectPerson, haveBeSelectPerson, other, haveOther, departSign,
                takeSteps, restructureBehaviorDes, mItemDatas, new ResponseResult() {
                    @Override
                    public void resSuccess(Object o) {
                        mLoadingProgressDialog.dismiss();
                        ToastUtil.showToast("成功", Toast.LENGTH_SHORT, 0);
                        finish();
                    }

                    @Override
                    public void resFailure(String erroMsg) {
                        mLoadingProgressDialog.dismiss();
                        ToastUtil.showToast(erroMsg, Toast.LENGTH_LONG, 0);
                    }
                });
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // One listener serves both radio groups; the checked button id alone decides whether
        // mUserClz or mUserClzBe is set, and an id matching no case, such as -1 after a group is
        // cleared, changes nothing.
        switch (i) {
            case R.id.observal_self_rb:
                //自己
                mUserClz = "Self";
                break;
            case R.id.observal_buddy_rb:
                //同事
                mUserClz = "Buddy";
                break;
            case R.id.observal_supv_rb:
                //领导
                mUserClz = "Supv";
                break;
            case R.id.observal_staff_rb:
                //公司员工
                mUserClzBe = "Employee";
                break;
            case R.id.observal_contrator_rb:
                //承包商
                mUserClzBe = "Contractor";
                break;
            case R.id.observal_other_rb:
                //其他
                mUserClzBe = "Others";
                break;
        }
    }

    /**
     * desciption: 获取部门数据
     */
    public void getDepartmentList(String orgType, String parentId, String orgCode, String nodeLevel) {
        // The label is enabled again in both callbacks, undoing the disable done on the first tap.
        mCommonModel.getDepartmentList(orgType, parentId, orgCode, nodeLevel, new ResponseResult() {
            @Override
            public void resSuccess(Object o) {
                if (!mDepartmentTv.isEnabled()) {
                    mDepartmentTv.setEnabled(true);
                }
                List<DepartmentInfoBean> datas = (List<DepartmentInfoBean>) o;
                // The dialog is created only for a non-empty list; otherwise mDepartmentDialog
                // stays null and the next tap requests the list again.
                if (datas != null && datas.size() > 0) {
                    mDepartmentDialog = new CommonTreeDialog<>(mActivity, "填写观察卡", datas);
                    mDepartmentDialog.setOnItemClickListener(new CommonTreeDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(Node node, int position) {
                            // Choosing a node stores its id as mOfficeId and its name in the
                            // label, then closes the dialog; a null node leaves the dialog open.
                            if (node != null) {
                                mOfficeId = node.getId();
                                mDepartmentTv.setText(node.getName());
                                mDepartmentDialog.dismiss();
                            }
                        }
                    });
                    mDepartmentDialog.show();
                }
            }

            @Override
            public void resFailure(String erroMsg) {
                if (!mDepartmentTv.isEnabled()) {
                    mDepartmentTv.setEnabled(true);
                }
                ToastUtil.showToast(erroMsg);
            }
        });
    }


    /**
     * desciption: 获取地点
     */
    public void getAccidentLocation() {
        mCommonModel.checkAccidentLocation(new ResponseResult() {
            @Override
            public void resSuccess(Object o) {
                if (!mLocationTv.isEnabled()) {
                    mLocationTv.setEnabled(true);
                }
                CheckAccidentLocationListBean allData = (CheckAccidentLocationListBean) o;
                // Nothing is shown when the response or its list is null or empty, and
                // mLocationDialog stays null so the next tap fetches again.
                if (allData != null) {
                    List<CheckAccidentLocationInfoBean> dataList = allData.list;
                    if (dataList != null && dataList.size() > 0) {
                        if (mLocationDialog == null) {
                            mLocationDialog = new CustomDialog<CheckAccidentLocationInfoBean>(mActivity, dataList) {

                                @Override
                                protected void setData(RecycleCommonViewHolder holder, final CheckAccidentLocationInfoBean infoBean) {
                                    holder.setText(R.id.custom_dialog_tv, infoBean.name);
                                    holder.setOnItemClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(int position) {
                                            mAddressId = infoBean.id;
                                            mLocationTv.setText(infoBean.name);
                                            mLocationDialog.dismiss();
                                        }
                                    });
                                }
                            };
                        }
                        mLocationDialog.show();
                    }
                }
            }

            @Override
            public void resFailure(String erroMsg) {
                if (!mLocationTv.isEnabled()) {
                    mLocationTv.setEnabled(true);
                }
                ToastUtil.showToast(erroMsg);
            }
        });
    }

    /**
     * desciption: 获取code
     */
    public void getCode() {
        //显示加载
        showLoadingView();
        // Requests a code of type "1"; the base data load starts only after a non-null code
        // arrives, and a null response runs neither the load nor the label update.
        mCommonModel.getCode("1", new ResponseResult() {
            @Override
            public void resSuccess(Object o) {
                CodeInfoBean codeInfoBean = (CodeInfoBean) o;
                if (codeInfoBean != null) {
                    getBaseData();
                    mCode = codeInfoBean.code;
                    mCodeTv.setText("(编号:" + mCode + ")");
                }
            }

            @Override
            public void resFailure(String erroMsg) {
                // Records the failed step for errorRetryRefreshListener; the network message text
                // selects the no-network view, and any other message selects the generic error
                // view.
                mErrorSign = 1;
                if (erroMsg.equals("请检查您的网络设置")) {
                    //网络异常
                    showNoNetworkView();
                } else {
                    showErrorView();
                }
            }
        });
    }

    /**
     * desciption: 获取基础数据
     */
    public void getBaseData() {
        // showDataView runs on any successful response, even when the list is empty and no adapter
        // gets set.
        mBehaviorObservalModel.getObservationCardData(new ResponseResult() {
            @Override
            public void resSuccess(Object o) {
                //显示数据页面
                showDataView();
                ObservalCardDataListBean allData = (ObservalCardDataListBean) o;
                if (allData != null) {
                    List<ObservalCardDataInfoBean> dataList = allData.list;
                    if (dataList != null && dataList.size() > 0) {
                        // The adapter is created only for a non-empty list; until then doCommit
                        // falls back to empty lists because mAdapter is null.
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, 1));
                        //设置适配器
                        mAdapter = new WriteObservalCardAdapter(mActivity, dataList, R.layout.item_write_observal_card);
                        mRecyclerView.setFocusable(false);
                        mRecyclerView.setAdapter(mAdapter);
                        // The adapter reports the current safe and risky totals through this
                        // listener, and they are written as plain numbers into the two count
                        // labels.
                        mAdapter.setSelectListener(new WriteObservalCardAdapter.SelectListener() {
                            @Override
                            public void count(int safetyCount, int riskCount) {
                                mSafetyNumTv.setText("" + safetyCount);
                                mRiskNumTv.setText("" + riskCount);
                            }
                        });

                    }
                }
            }

            @Override
            public void resFailure(String erroMsg) {
                mErrorSign = 2;
                if (erroMsg.equals("请检查您的网络设置")) {
                    //网络异常
                    showNoNetworkView();
                } else {
                    showErrorView();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pending requests of both models are cancelled when the screen is destroyed; the null
        // checks cover destruction before initData has created the models.
        super.onDestroy();
        if (mCommonModel != null) {
            mCommonModel.cancelRequests();
        }
        if (mBehaviorObservalModel != null) {
            mBehaviorObservalModel.cancelRequests();
        }
    }
}
