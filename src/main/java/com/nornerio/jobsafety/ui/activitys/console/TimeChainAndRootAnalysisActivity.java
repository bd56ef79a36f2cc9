/*
 * Shows and edits the time event chain and root analysis lists of an accident record passed in by
 * intent, then hands the edited record back to the caller, on to the next step, or to the server.
 * Each list is split into visible rows and rows whose delFlag is "1"; the visible list backs a
 * swipe-menu RecyclerView adapter, and a swipe delete moves a row from the visible list to the
 * deleted one. Adding and modifying go through child activities, and onActivityResult writes their
 * results into the lists. Before the record leaves this screen, the deleted and visible lists are
 * joined into the combined lists, so deleted rows still travel with the record.
 */
package com.nornerio.jobsafety.ui.activitys.console;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.RootAnalysisAdapter;
import com.nornerio.jobsafety.adapter.TimeChainAdapter;
import com.nornerio.jobsafety.bean.AccidentEventDetailInfoBean;
import com.nornerio.jobsafety.bean.RootAnalysisBean;
import com.nornerio.jobsafety.bean.TimeChainInfoBean;
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.model.AccidentModel;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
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
 * 时间事件链和根源分析
 */
public class TimeChainAndRootAnalysisActivity extends RHBaseActivity implements View.OnClickListener{
    /**
     * Rows shown in the time chain list; the same list instance is handed to mTimeChainAdapter, so
     * changes here appear after notifyDataSetChanged.
     */
    private List<TimeChainInfoBean> mTimeChainDatas = new ArrayList<>();
    /**
     * Time chain rows marked deleted, kept so they are still sent along with delFlag "1" instead
     * of being dropped.
     */
    private List<TimeChainInfoBean> mDelTimeChainDatas = new ArrayList<>();
    /**
     * Deleted rows followed by visible rows, rebuilt by clearing and refilling before each exit
     * path; it is this same list object that ends up assigned to the record.
     */
    private List<TimeChainInfoBean> mAllTimeChainDatas = new ArrayList<>();

    /**
     * Root analysis counterparts of the three time chain lists above, kept with the same rules.
     */
    private List<RootAnalysisBean> mRootAnalysisDatas = new ArrayList<>();
    private List<RootAnalysisBean> mDelRootAnalysisDatas = new ArrayList<>();
    private List<RootAnalysisBean> mAllRootAnalysisDatas = new ArrayList<>();
    /**
     * Row picked by the last swipe menu tap, held so the modify result in onActivityResult can
     * update that exact object in place.
     */
    private RootAnalysisBean mRootAnalysisBean;
    private TimeChainInfoBean mTimeChainInfoBean;
    /**
     * Accident record read from the intent; the merged lists are written back into it before it is
     * returned or passed on.
     */
    private AccidentEventDetailInfoBean mAccidentInfoBean;
    private TimeChainAdapter mTimeChainAdapter;
    private RootAnalysisAdapter mRootAnalysisAdapter;
    private TextView mTimeChainAddTv, mRootAnalysisAddTv;
    private TextView mPerviousTv, mNextTv;
    private TextView mMakeChangeStepsTv;
    private SwipeMenuRecyclerView mTimeChainRcv, mRootAnalysisRcv;
    private AccidentModel mAccidentModel;
    private TitleBarHelper mTitleBarHelper;
    private LoadingProgressDialog mLoadingProgressDialog;
    /**
     * Submit flag passed to saveOrCommitChangeSteps; only the title bar save action sets it,
     * always to "0".
     */
    private String mIsBtnSub;

    @Override
    protected void init() {
        // Listeners only capture fields, so registering them before initData fills the lists is
        // fine; the views must already be found.
        initListener();
        initData();
    }

    /**
     * Wires the add, previous, next and change-steps buttons to onClick, and the swipe menu taps
     * of both lists to inline handlers.
     */
    private void initListener() {
        mTimeChainAddTv.setOnClickListener(this);
        mRootAnalysisAddTv.setOnClickListener(this);
        mPerviousTv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
        mMakeChangeStepsTv.setOnClickListener(this);

        mTimeChainRcv.setSwipeMenuItemClickListener(new OnSwipeMenuItemClickListener() {
            @Override
            public void onItemClick(Closeable closeable, int pos, int menuPos, int adapterPos) {
                // The menu is closed first so the row is not left open after it is removed or
                // comes back from editing.
                closeable.smoothCloseRightMenu();
                // pos indexes the visible list, which is the adapter's list, so it points at the
                // tapped row.
                mTimeChainInfoBean = mTimeChainDatas.get(pos);
                // menuPos follows the order MySwipeMenuCreator adds items: 0 is the modify item, 1
                // is delete.
                if (menuPos == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("time_chain_info_bean", mTimeChainInfoBean);
                    startActivityForResult(NewBuildTimeChainActivity.class, "bundle", bundle, RequestCode.ACCIDENT_MODIFY_TIME_CHAIN);
                } else if (menuPos == 1) {
                    // Deleting only flags and moves the row: for example with rows A, B, C and a
                    // delete on B, the visible list becomes A, C and the deleted list gains B with
                    // delFlag "1".
                    mTimeChainInfoBean.delFlag = "1";
                    mTimeChainDatas.remove(pos);
                    mDelTimeChainDatas.add(mTimeChainInfoBean);
                    mTimeChainAdapter.notifyDataSetChanged();
                }
            }
        });

        // Same modify and delete handling as the time chain list, applied to the root analysis
        // rows.
        mRootAnalysisRcv.setSwipeMenuItemClickListener(new OnSwipeMenuItemClickListener() {
            @Override
            public void onItemClick(Closeable closeable, int pos, int menuPos, int adapterPos) {
                closeable.smoothCloseRightMenu();
                mRootAnalysisBean = mRootAnalysisDatas.get(pos);
                if (menuPos == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("root_analysis_info_bean", mRootAnalysisBean);
                    startActivityForResult(NewBuildRootAnalysisActivity.class, "bundle", bundle, RequestCode.ACCIDENT_ROOT_ANALYSIS_MODIFY);
                } else if (menuPos == 1) {
                    mRootAnalysisBean.delFlag = "1";
                    mRootAnalysisDatas.remove(pos);
                    mDelRootAnalysisDatas.add(mRootAnalysisBean);
                    mRootAnalysisAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void initTitle() {
        // The title bar's left icon and right save text both route to onClick; showData later
        // blanks the save text for some status codes, so this must run before initData.
        mTitleBarHelper = new TitleBarHelper(mActivity)
                .setMiddleTitleText("事故事件")
                .setLeftImageRes(R.mipmap.back)
                .setRightTextOne("保存")
                .setLeftClickListener(this)
                .setRightOneTvClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mMakeChangeStepsTv = (TextView) view.findViewById(R.id.make_change_steps_tv);
        mTimeChainAddTv = (TextView) view.findViewById(R.id.time_chain_add_tv);
        mRootAnalysisAddTv = (TextView) view.findViewById(R.id.root_analysis_add_tv);
        mPerviousTv = (TextView) view.findViewById(R.id.pervious_tv);
        mNextTv = (TextView) view.findViewById(R.id.next_tv);
        mTimeChainRcv = (SwipeMenuRecyclerView) view.findViewById(R.id.time_chain_rcv);
        mRootAnalysisRcv = (SwipeMenuRecyclerView) view.findViewById(R.id.root_analysis_rcv);
    }

    /**
     * Reads the record from the "accident_info_bundle" extra; without that bundle nothing is
     * loaded and no adapter is created.
     */
    private void initData() {
        mAccidentModel = new AccidentModel(mActivity);
        Bundle bundle = getIntent().getBundleExtra("accident_info_bundle");
        if (bundle != null) {
            mAccidentInfoBean = (AccidentEventDetailInfoBean) bundle.getSerializable("accident_info_bean");
            showData(mAccidentInfoBean);
        }
    }

    /**
     * Splits each incoming list by delFlag, binds the visible rows to adapters, and sets edit
     * controls from flowStatusCode.
     */
    private void showData(AccidentEventDetailInfoBean accidentEventDetailInfoBean) {
        List<TimeChainInfoBean> listSurveyInfoTimes = accidentEventDetailInfoBean.listSurveyInfoTime;
        if (listSurveyInfoTimes != null && listSurveyInfoTimes.size() > 0) {
            for (int i = 0; i < listSurveyInfoTimes.size(); i++) {
                TimeChainInfoBean timeChainInfoBean = listSurveyInfoTimes.get(i);
                // For example, rows with delFlag "1", null and "0" give one deleted row and two
                // visible ones; only the exact string "1" counts as deleted, and a null list
                // leaves both lists empty.
                if ("1".equals(timeChainInfoBean.delFlag)) {
                    mDelTimeChainDatas.add(timeChainInfoBean);
                } else {
                    mTimeChainDatas.add(timeChainInfoBean);
                }
            }
        }

        mTimeChainAdapter = new TimeChainAdapter(mActivity, mTimeChainDatas, R.layout.item_time_chain);
        mTimeChainRcv.setLayoutManager(new LinearLayoutManager(mContext));
        mTimeChainRcv.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        mTimeChainRcv.setAdapter(mTimeChainAdapter);

        List<RootAnalysisBean> listAnalysis = accidentEventDetailInfoBean.listAnalysis;
        if (listAnalysis != null && listAnalysis.size() > 0) {
            for (int i = 0; i < listAnalysis.size(); i++) {
                RootAnalysisBean listAnalysisBean = listAnalysis.get(i);
                if ("1".equals(listAnalysisBean.delFlag)) {
                    mDelRootAnalysisDatas.add(listAnalysisBean);
                } else {
                    mRootAnalysisDatas.add(listAnalysisBean);
                }
            }
        }

        mRootAnalysisAdapter = new RootAnalysisAdapter(mActivity, mRootAnalysisDatas, R.layout.item_root_analysis);
        mRootAnalysisRcv.setLayoutManager(new LinearLayoutManager(mContext));
        mRootAnalysisRcv.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        mRootAnalysisRcv.setAdapter(mRootAnalysisAdapter);

        // Swipe menus are installed only when flowStatusCode is "40"; for any other code the add
        // buttons are hidden and no swipe menu is set, so rows cannot be changed.
        if ("40".equals(accidentEventDetailInfoBean.flowStatusCode)) {
            mTimeChainRcv.setSwipeMenuCreator(new MySwipeMenuCreator());
            mRootAnalysisRcv.setSwipeMenuCreator(new MySwipeMenuCreator());
        } else {
            mTimeChainAddTv.setVisibility(View.GONE);
            mRootAnalysisAddTv.setVisibility(View.GONE);
        }
        // For "60" or "70" the save text is set to empty, which leaves the title bar save action
        // without visible text.
        if ("60".equals(accidentEventDetailInfoBean.flowStatusCode) || "70".equals(accidentEventDetailInfoBean.flowStatusCode)) {
            mTitleBarHelper.setRightTextOne("");
        }
    }

    /**
     * Builds the same two right-side items for every row: modify first, then delete, each 60dp
     * wide and full row height; the swipe handlers depend on that order.
     */
    private class MySwipeMenuCreator implements SwipeMenuCreator {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            int width = getResources().getDimensionPixelSize(R.dimen.dp_60);
            SwipeMenuItem changeItem = new SwipeMenuItem(mContext)
                    .setBackgroundDrawable(R.color.color_199ed8)
                    .setText("修改")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(changeItem); // 添加一个按钮到右侧菜单。
            SwipeMenuItem deleteItem = new SwipeMenuItem(mContext)
                    .setText("删除")
                    .setBackgroundDrawable(R.color.color_15aa5a)
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem); // 添加一个按钮到右侧菜单。
        }
    }

    @Override
    public void onClick(View view) {
        // Every exit path below rebuilds the combined lists the same way: clear, add deleted rows,
        // then add visible rows.
        switch (view.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.time_chain_add_tv:
                startActivityForResult(NewBuildTimeChainActivity.class, RequestCode.ACCIDENT_TIME_CHAIN_ADD);
                break;
            case R.id.root_analysis_add_tv:
                startActivityForResult(NewBuildRootAnalysisActivity.class, RequestCode.ACCIDENT_ROOT_ANALYSIS_ADD);
                break;
            // Goes back to the caller: for example one deleted and two visible rows give a
            // combined list of three, deleted row first, which is stored in the record and
            // returned with RESULT_OK under "accident_info_bean".
            case R.id.pervious_tv:
                if (mAllTimeChainDatas.size() > 0) {
                    mAllTimeChainDatas.clear();
                }
                if (mDelTimeChainDatas.size() > 0) {
                    mAllTimeChainDatas.addAll(mDelTimeChainDatas);
                }
                if (mTimeChainDatas.size() > 0) {
                    mAllTimeChainDatas.addAll(mTimeChainDatas);
                }
                mAccidentInfoBean.listSurveyInfoTime = mAllTimeChainDatas;

                if (mAllRootAnalysisDatas.size() > 0) {
                    mAllRootAnalysisDatas.clear();
                }
                if (mDelRootAnalysisDatas.size() > 0) {
                    mAllRootAnalysisDatas.addAll(mDelRootAnalysisDatas);
                }
                if (mRootAnalysisDatas.size() > 0) {
                    mAllRootAnalysisDatas.addAll(mRootAnalysisDatas);
                }
                mAccidentInfoBean.listAnalysis = mAllRootAnalysisDatas;

                Intent intent = new Intent();
                intent.putExtra("accident_info_bean", mAccidentInfoBean);
                setResult(RESULT_OK, intent);
                finish();
                break;
            // Checks run in this order and the first failure shows a toast and stops: a non-empty
            // time chain, the analysis diagram when surveyInfo exists, then a non-empty root
            // analysis.
            case R.id.next_tv:
                if (mTimeChainDatas.size() < 1) {
                    ToastUtil.showToast("请填写时间事件链");
                    return;
                }
                if (mAccidentInfoBean.surveyInfo != null) {
                    // The diagram field is assigned a fixed text right before its emptiness check,
                    // so with surveyInfo present that check cannot fail.
                    mAccidentInfoBean.surveyInfo.analysisDiagram = "原因分析图";
                    if (StringUtil.isEmpty(mAccidentInfoBean.surveyInfo.analysisDiagram)) {
                        ToastUtil.showToast("请填写原因分析图");
                        return;
                    }
                }
                if (mRootAnalysisDatas.size() < 1) {
                    ToastUtil.showToast("请填写根源分析");
                    return;
                }

                if (mAllTimeChainDatas.size() > 0) {
                    mAllTimeChainDatas.clear();
                }
                if (mDelTimeChainDatas.size() > 0) {
                    mAllTimeChainDatas.addAll(mDelTimeChainDatas);
                }
                if (mTimeChainDatas.size() > 0) {
                    mAllTimeChainDatas.addAll(mTimeChainDatas);
                }
                mAccidentInfoBean.listSurveyInfoTime = mAllTimeChainDatas;

                if (mAllRootAnalysisDatas.size() > 0) {
                    mAllRootAnalysisDatas.clear();
                }
                if (mDelRootAnalysisDatas.size() > 0) {
                    mAllRootAnalysisDatas.addAll(mDelRootAnalysisDatas);
                }
                if (mRootAnalysisDatas.size() > 0) {
                    mAllRootAnalysisDatas.addAll(mRootAnalysisDatas);
                }
                mAccidentInfoBean.listAnalysis = mAllRootAnalysisDatas;

                // The record goes on under the same "accident_info_bundle" key this activity reads
                // in initData; the result comes back as ACCIDENT_SITUATION_DES.
                Bundle bundle = new Bundle();
                bundle.putSerializable("accident_info_bean", mAccidentInfoBean);
                startActivityForResult(ResearchSituationDesActivity.class, "accident_info_bundle", bundle, RequestCode.ACCIDENT_SITUATION_DES);
                break;
            // Save action: merges the lists but does not assign them to the record; the combined
            // lists are passed straight to the request methods instead.
            case R.id.titlebar_right_tv_one:
                mIsBtnSub = "0";
                if (mAllTimeChainDatas.size() > 0) {
                    mAllTimeChainDatas.clear();
                }
                if (mDelTimeChainDatas.size() > 0) {
                    mAllTimeChainDatas.addAll(mDelTimeChainDatas);
                }
                if (mTimeChainDatas.size() > 0) {
                    mAllTimeChainDatas.addAll(mTimeChainDatas);
                }
                if (mAllRootAnalysisDatas.size() > 0) {
                    mAllRootAnalysisDatas.clear();
                }
                if (mDelRootAnalysisDatas.size() > 0) {
                    mAllRootAnalysisDatas.addAll(mDelRootAnalysisDatas);
                }
                if (mRootAnalysisDatas.size() > 0) {
                    mAllRootAnalysisDatas.addAll(mRootAnalysisDatas);
                }

                // Status "40" saves at once; "50" must first pass verifyChangeStepsInfo; any other
                // code does nothing beyond the merge.
                if ("40".equals(mAccidentInfoBean.flowStatusCode)) {
                    surveyLeaderSaveOrCommit();
                } else if ("50".equals(mAccidentInfoBean.flowStatusCode)) {
                    if (!verifyChangeStepsInfo()) {
                        saveOrCommintChangeSteps();
                    }
                }
                break;
        }
    }

    /**
     * Returns true when a check fails, after showing a toast for the first missing item, and false
     * only when all five pass: both lists non-empty, then diagram, responsibility and survey
     * description filled in.
     */
    private boolean verifyChangeStepsInfo() {
        if (mTimeChainDatas.size() < 1) {
            ToastUtil.showToast("请填写时间事件链");
            return true;
        }
        if (mRootAnalysisDatas.size() < 1) {
            ToastUtil.showToast("请填写根源分析");
            return true;
        }
        // From here surveyInfo is read without a null check.
        if (StringUtil.isEmpty(mAccidentInfoBean.surveyInfo.analysisDiagram)) {
            ToastUtil.showToast("请填写原因分析图");
            return true;
        }
        if (StringUtil.isEmpty(mAccidentInfoBean.surveyInfo.responsibility)) {
            ToastUtil.showToast("请填写责任处理");
            return true;
        }
        if (StringUtil.isEmpty(mAccidentInfoBean.surveyInfo.surveyDesc)) {
            ToastUtil.showToast("请填写调查描述");
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so a cancelled child screen changes nothing.
        if (resultCode == RESULT_OK) {
            // A new time chain row is built from the four returned extras and appended to the
            // visible list; it starts with no delFlag, so it counts as visible.
            if (requestCode == RequestCode.ACCIDENT_TIME_CHAIN_ADD) {
                String startDate = data.getStringExtra("start_date");
                String stateType = data.getStringExtra("date_type");
                String infoSources = data.getStringExtra("info_sources");
                String explain = data.getStringExtra("explain");
                TimeChainInfoBean timeChainInfoBean = new TimeChainInfoBean();
                timeChainInfoBean.dateValue = startDate;
                timeChainInfoBean.dateType = stateType;
                timeChainInfoBean.sources = infoSources;
                timeChainInfoBean.remarks = explain;
                mTimeChainDatas.add(timeChainInfoBean);
                mTimeChainAdapter.notifyDataSetChanged();
            } else if (requestCode == RequestCode.ACCIDENT_MODIFY_TIME_CHAIN) {
                String startDate = data.getStringExtra("start_date");
                String stateType = data.getStringExtra("date_type");
                String infoSources = data.getStringExtra("info_sources");
                String explain = data.getStringExtra("explain");
                mTimeChainInfoBean.dateValue = startDate;
                mTimeChainInfoBean.dateType = stateType;
                mTimeChainInfoBean.sources = infoSources;
                mTimeChainInfoBean.remarks = explain;
                mTimeChainAdapter.notifyDataSetChanged();
            } else if (requestCode == RequestCode.ACCIDENT_ROOT_ANALYSIS_ADD) {
                RootAnalysisBean rootAnalysisAddBean = (RootAnalysisBean) data.getSerializableExtra("analysis_info_bean");
                mRootAnalysisDatas.add(rootAnalysisAddBean);
                mRootAnalysisAdapter.notifyDataSetChanged();
            } else if (requestCode == RequestCode.ACCIDENT_ROOT_ANALYSIS_MODIFY) {
                RootAnalysisBean rootAnalysisChangeBean = (RootAnalysisBean) data.getSerializableExtra("analysis_info_bean");
                mRootAnalysisBean.remarks = rootAnalysisChangeBean.remarks;
                mRootAnalysisBean.listImmReason = rootAnalysisChangeBean.listImmReason;
                mRootAnalysisBean.listIndReason = rootAnalysisChangeBean.listIndReason;
                mRootAnalysisAdapter.notifyDataSetChanged();
            } else if (requestCode == RequestCode.ACCIDENT_SITUATION_DES) {
                if (data == null) {
                    setResult(RESULT_OK);
                    finish();
                    return;
                }
                mAccidentInfoBean = (AccidentEventDetailInfoBean) data.getSerializableExtra("accident_detail_info_bean");
            } else if (requestCode == 18) {
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }
    }

    /**
     * Sends the survey info, the combined lists and the record's corrective info with a fixed "0"
     * flag, and closes with RESULT_OK on success.
     */
    private void surveyLeaderSaveOrCommit() {
        // The loading dialog is made once and reused for later requests.
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();

        mAccidentModel.surveyLeaderSaveOrCommit(mAccidentInfoBean.id, mAccidentInfoBean.surveyInfo,
                mAllTimeChainDatas, mAllRootAnalysisDatas, mAccidentInfoBean.listCorrectiveInfo ,
                mAccidentInfoBean.changeStepsLessNotify, "0", new ResponseResult() {
            @Override
            public void resSuccess(Object obj) {
                mLoadingProgressDialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void resFailure(String error) {
                mLoadingProgressDialog.dismiss();
                // On failure the dialog is closed and the screen stays open, so the user can
                // retry.
                ToastUtil.showToast(error, Toast.LENGTH_LONG, Gravity.NO_GRAVITY);
            }
        });
    }

    /**
     * Sends the whole record plus the combined lists and mIsBtnSub; the null argument fills the
     * slot between the root analysis list and the files list.
     */
    public void saveOrCommintChangeSteps() {
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();
        mAccidentModel.saveOrCommitChangeSteps(mAccidentInfoBean.id, mAccidentInfoBean.code, mAccidentInfoBean.companyname,
                mAccidentInfoBean.name, mAccidentInfoBean.officeId, mAccidentInfoBean.happenDate, mAccidentInfoBean.addressId,
                mAccidentInfoBean.happenAddress, mAccidentInfoBean.accidentTypeId, mAccidentInfoBean.actualSeverity,
                mAccidentInfoBean.potentialSeverity, mAccidentInfoBean.isInjuries, mAccidentInfoBean.jobTypeId,
                mAccidentInfoBean.oshaTypeId, mAccidentInfoBean.isExternal, mAccidentInfoBean.groupLeaderUserId,
                mAccidentInfoBean.externalInfo, mAccidentInfoBean.remarks, mAccidentInfoBean.auditUserId,
                mAccidentInfoBean.surveyInfo, mAccidentInfoBean.listWPeople, mAllTimeChainDatas, mAllRootAnalysisDatas,
                null, mAccidentInfoBean.listFiles, mIsBtnSub, mAccidentInfoBean.changeStepsLessNotify, new ResponseResult() {
            @Override
            public void resSuccess(Object obj) {
                mLoadingProgressDialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void resFailure(String error) {
                mLoadingProgressDialog.dismiss();
                ToastUtil.showToast(error, Toast.LENGTH_LONG, Gravity.NO_GRAVITY);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled so their callbacks do not touch the dialog or finish an
        // activity that is already gone.
        if (mAccidentModel != null) {
            mAccidentModel.cancelRequests();
        }
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_root_analysis;
    }
}
