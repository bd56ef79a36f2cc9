/*
 * Form for creating, editing or auditing a management review. With a "bundle" extra it loads an
 * existing review by id, and it audits through REVIEW_AUDIT when opened from a pending task.
 * Without the extra it fetches a new code and saves through REVIEW_SAVE. Typed text reaches member
 * fields only through getEditInfo, while the date, type and auditor pickers write their members
 * directly. "Next" packs everything into ReviewDetailInfoBean and opens a further step screen
 * whose results are merged back in onActivityResult. Save and submit send all fields through
 * ManagerReviewModel, then broadcast a refresh and close.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.managerreview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.CodeInfoBean;
import com.nornerio.jobsafety.bean.CommonSimpleBean;
import com.nornerio.jobsafety.bean.FilesBean;
import com.nornerio.jobsafety.bean.ReportPersonInfoBean;
import com.nornerio.jobsafety.bean.ReviewDetailInfoBean;
import com.nornerio.jobsafety.bean.ReviewItemInfoBean;
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.config.Urls;
import com.nornerio.jobsafety.dialog.CustomDialog;
import com.nornerio.jobsafety.model.CommonModel;
import com.nornerio.jobsafety.model.ManagerReviewModel;
import com.nornerio.jobsafety.picker.TimeSelector;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.DateUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 添加管理评审
 */
public class AddManagerReviewActivity extends RHBaseActivity implements View.OnClickListener {
	private EditView mNameEv;						// 名称
	private EditView mCodeEv;						// 编号
	private EditView mDateEv;						// 日期
	private EditView mTypeEv;						// 类型
	private EditView mResponsePersonNameEv;			// 负责人姓名
	private EditView mReportPersonNameEv;			// 报告人姓名
	private EditView mApprovalNameEv;				// 上报审核人
	private EditView mMemberEv;						// 评审组成员
	private EditView mExplainDesEv;					// 说明描述
	private TextView mNextTv;						// 下一步
	private String mCode;							// 编号
	private String mName;							// 名称
	private String mReviewHeader;					// 负责人姓名
	private String mAuditUserId;					// 审核人Id
	private String mReviewType;						// 类型（年、季、半年、月、专项）
	private String mExternalInfo;					// 外部信息
	private String mRemarks;						// 备注
	private String mReviewFound;					// 发现
	private String mReviewFoundSummary;				// 发现总结
	private String mReporter;						// 报告人
	/**
	 * Filled only from the loaded detail and passed unchanged to the save request; nothing on this
	 * screen edits it.
	 */
	private List<FilesBean> mFileList;				// 文件信息
	/**
	 * Comes from the loaded detail or from the step-two result, and is sent as it is on save or
	 * submit.
	 */
	private List<ReviewItemInfoBean> mReviewItemList;	// 评审项列表
	private Date mReviewDate;						// 评审日期
	private CommonModel mCommonModel;
	private ManagerReviewModel mManagerReviewModel;
	private ReviewDetailInfoBean mReviewInfoBean;	// 管理评审信息bean
	private TimeSelector mTimeSelector;
	private CustomDialog<String> mTypeDialog;						// 类型弹出框
	private CustomDialog<ReportPersonInfoBean> mReportDialog;		// 上报审核人选择弹出框
	/**
	 * True only when no bundle was passed. On a successful save it decides between broadcasting a
	 * refresh and showing a toast.
	 */
	private boolean mIsFirstAdd;					// 是否点击的添加按钮
	/**
	 * Also decides the URL in initData and which refresh broadcast follows a successful submit.
	 */
	private boolean mIsWaitHandleTask;				// 是否是待办传过来的
	private String mReviewId;						// 管理评审id
	private TitleBarHelper mTitleBarHelper;
	private LoadingProgressDialog mLoadingProgressDialog;
	/**
	 * Read in the save callback to choose the follow-up action, so it must be set before
	 * saveOrCommitReview is called.
	 */
	private String mIsBtnSub;						// 0:点击的保存按钮 1：点击的提交按钮
	/**
	 * Set to 1 when the code request fails and to 2 when the detail request fails, so a retry
	 * repeats the request that failed.
	 */
	private int mErrorSign;
	/**
	 * Chosen once in initData and passed as the endpoint for every save or submit.
	 */
	private String mUrl;
	/*** 评审类型集合*/
	private List<String> mTypeList = Arrays.asList("年度", "半年", "季度", "月度", "专项");

	@Override
	protected void init() {
		initListener();
		initData();
	}

	private void initListener(){
		mDateEv.setOnClickListener(this);
		mTypeEv.setOnClickListener(this);
		mApprovalNameEv.setOnClickListener(this);
		mMemberEv.setOnClickListener(this);
		mNextTv.setOnClickListener(this);
	}

	private void initData(){
		// A new review defaults to annual, code "10", with the matching label. showData replaces
		// this when a loaded review has a type.
		mReviewType = "10";
		mTypeEv.setContentTv("年度");
		mCommonModel = new CommonModel(mActivity);
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			mReviewId = bundle.getString("review_id");
			mIsWaitHandleTask = bundle.getBoolean("is_wait_handle_task", false);	// 判断是否是从待办传过来的
			if (mIsWaitHandleTask) {
				mTitleBarHelper.setRightTextOne(null);
				mUrl = Urls.REVIEW_AUDIT;
			} else {
				mUrl = Urls.REVIEW_SAVE;
			}
			// In edit mode the code comes from the loaded detail, so getCode is not called.
			getReviewDetail();
		} else {
			mIsFirstAdd = true;
			mUrl = Urls.REVIEW_SAVE;
			getCode();
		}
	}

	@Override
	protected void initTitle() {
		mTitleBarHelper = new TitleBarHelper(mActivity)
				.setLeftImageRes(R.mipmap.back)
				.setLeftClickListener(this)
				.setMiddleTitleText("管理评审")
				.setRightTextOne("保存")
				.setRightTextTwo("提交")
				.setRightOneTvClickListener(this)
				.setRightTwoTvClickListener(this);
	}

	@Override
	protected void findView(View view) {
		mNameEv = (EditView) view.findViewById(R.id.review_name_editview);
		mCodeEv = (EditView) view.findViewById(R.id.review_code_editview);
		mDateEv = (EditView) view.findViewById(R.id.review_date_editview);
		mTypeEv = (EditView) view.findViewById(R.id.review_type_editview);
		mResponsePersonNameEv = (EditView) view.findViewById(R.id.review_response_person_editview);
		mReportPersonNameEv = (EditView) view.findViewById(R.id.report_person_editview);
		mApprovalNameEv = (EditView) view.findViewById(R.id.approval_editview);
		mMemberEv = (EditView) view.findViewById(R.id.review_member_editview);
		mExplainDesEv = (EditView) view.findViewById(R.id.explain_des_editview);
		mNextTv = (TextView) view.findViewById(R.id.next_tv);
	}

	@Override
	protected int setContentLayout() {
		return R.layout.activity_add_manager_review;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.titlebar_left_rl:	// 返回
				finish();
				break;
			case R.id.review_date_editview:	// 评审日期
				// The selector is built once and reused. Its range runs from 1970 to the end of
				// next year: in the end string the year plus 1 is added as numbers before the text
				// is appended, so year N gives N+1.
				if (mTimeSelector == null) {
					mTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
						@Override
						public void handle(String time) {
							mDateEv.setContentTv(time);
							// verifyInfo requires this parsed date, not the label text shown in
							// the field.
							mReviewDate = DateUtil.parse(time, "yyyy-MM-dd");
						}
					}, "1970-01-01 00:00", DateUtil.getCurrentYear() + 1 + "-12-31 00:00");
					mTimeSelector.setMode(TimeSelector.MODE.YMD);
					mTimeSelector.setPattern("yyyy-MM-dd");
				}
				mTimeSelector.show();
				break;
			case R.id.review_type_editview:	// 类型
				// getReviewTypeList builds the dialog synchronously, so it is non-null when show
				// is called below.
				if (mTypeDialog == null) {
					getReviewTypeList();
				}
				mTypeDialog.show();
				break;
			case R.id.approval_editview:	// 上报审核人
				if (mReportDialog == null) {
					// The field stays disabled until the request answers; both callbacks turn it
					// back on, so further taps cannot start another request meanwhile.
					mApprovalNameEv.setEnabled(false);
					// The dialog is created only for a non-empty list. After an empty or failed
					// result mReportDialog stays null, and the next tap requests the list again.
					getReportPersonList(false, "3");	// 获取上报审核人列表
				} else {
					mReportDialog.show();
				}
				break;
			case R.id.next_tv:	// 下一步
				// Reads the typed text first so that verifyInfo checks current values.
				getEditInfo();
				if (verifyInfo()) {	// 验证是否完整
					return;
				}
				ReviewDetailInfoBean bean = getReviewInfoBean();
				Bundle bundle = new Bundle();
				bundle.putSerializable("review_info_bean", bean);
				// Annual reviews ("10") open step two with the review-item request code. Every
				// other type opens step three with the findings request code.
				if (mReviewType.equals("10")) {	// 年度
					startActivityForResult(AddManagerReviewActivityTwo.class, "bundle", bundle, RequestCode.REVIEW_ITEM_NEXT_REQUEST_CODE);
				} else {
					startActivityForResult(AddManagerReviewActivityThree.class, "bundle", bundle, RequestCode.REVIEW_FOUND_REQUEST_CODE);
				}
				break;

			case R.id.titlebar_right_tv_one:	// 保存
				getEditInfo();
				mIsBtnSub = "0";
				// Saving needs only a name. Submitting needs every field in verifyInfo plus a
				// chosen auditor.
				if (StringUtil.isEmpty(mName)) {
					ToastUtil.showToast("请填写评审名称");
					return;
				}
				saveOrCommitReview();
				break;
			case R.id.titlebar_right_tv_two:	// 提交
				getEditInfo();
				if (verifyInfo()) {	// 验证是否完整
					return;
				}
				if (StringUtil.isEmpty(mAuditUserId)) {
					ToastUtil.showToast("请选择上报审核人");
					return;
				}
				mIsBtnSub = "1";
				saveOrCommitReview();
				break;
			default:
				break;
		}
	}

	/**
	 * 检查输入的信息是否完整
	 * @return
	 */
	private boolean verifyInfo() {
		// Returns true when something is missing. Fields are checked in order name, date, header,
		// reporter, and only the first missing one is reported.
		if (StringUtil.isEmpty(mName)) {
			ToastUtil.showToast("请填写评审名称");
			return true;
		} else if (mReviewDate == null) {
			ToastUtil.showToast("请选择评审日期");
			return true;
		} else if (StringUtil.isEmpty(mReviewHeader)) {
			ToastUtil.showToast("请填写评审负责人");
			return true;
		} else if (StringUtil.isEmpty(mReporter)) {
			ToastUtil.showToast("请填写报告人");
			return true;
		}
		return false;
	}

	private ReviewDetailInfoBean getReviewInfoBean() {
		// Reuses the bean from getReviewDetail when there is one, so fields not copied here, such
		// as the findings, keep their loaded values.
		if (mReviewInfoBean == null) {
			mReviewInfoBean = new ReviewDetailInfoBean();
		}
		mReviewInfoBean.id = mReviewId;
		mReviewInfoBean.code = mCode;
		mReviewInfoBean.name = mName;
		mReviewInfoBean.reviewDate = mReviewDate;
		mReviewInfoBean.reviewHeader = mReviewHeader;
		mReviewInfoBean.reviewType = mReviewType;
		mReviewInfoBean.auditUserId = mAuditUserId;
		mReviewInfoBean.externalinfo = mExternalInfo;
		mReviewInfoBean.remarks = mRemarks;
		mReviewInfoBean.listFiles = mFileList;
		mReviewInfoBean.listReviewReviewitems = mReviewItemList;
		mReviewInfoBean.isWaitHandleTask = mIsWaitHandleTask;
		mReviewInfoBean.isFirstAdd = mIsFirstAdd;
		mReviewInfoBean.reporter = mReporter;

		return mReviewInfoBean;
	}

	private void getEditInfo(){
		mName = mNameEv.getEditTextContent();
		mReviewHeader = mResponsePersonNameEv.getEditTextContent();
		// The auditor, date, type and code are not read here because the pickers and callbacks
		// already set them.
		mReporter = mReportPersonNameEv.getEditTextContent();
		mExternalInfo = mMemberEv.getEditTextContent();
		mRemarks = mExplainDesEv.getEditTextContent();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled step screen leaves the form's data unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == RequestCode.REVIEW_ITEM_NEXT_REQUEST_CODE) {
			// mReviewInfoBean is non-null here because "Next" built it before starting the step
			// screen. An OK result without a bean closes this form.
			ReviewDetailInfoBean bean = (ReviewDetailInfoBean) data.getSerializableExtra("review_info_bean");
			if (bean != null) {
				mReviewItemList = bean.listReviewReviewitems;
				mReviewFound = bean.reviewFound;
				mReviewFoundSummary = bean.reviewFoundConclusion;
				mReviewInfoBean.listReviewReviewitems = mReviewItemList;
				mReviewInfoBean.reviewFound = mReviewFound;
				mReviewInfoBean.reviewFoundConclusion = mReviewFoundSummary;
			} else {
				finish();
			}
		} else if (requestCode == RequestCode.REVIEW_FOUND_REQUEST_CODE) {
			ReviewDetailInfoBean bean = (ReviewDetailInfoBean) data.getSerializableExtra("review_info_bean");
			if (bean != null) {
				mReviewFound = bean.reviewFound;
				mReviewFoundSummary = bean.reviewFoundConclusion;
				mReviewInfoBean.reviewFound = mReviewFound;
				mReviewInfoBean.reviewFoundConclusion = mReviewFoundSummary;
			} else {
				finish();
			}
		}
	}

	/**
	 * 获取编号
	 */
	public void getCode() {
		showLoadingView();
		mCommonModel.getCode("1", new ResponseResult() {
			@Override
			public void resSuccess(Object result) {
				showDataView();
				CodeInfoBean bean = (CodeInfoBean) result;
				if (bean != null) {
					mCode = bean.code;
					// Shown through setContentTv, the same call used for picker-only fields,
					// rather than setContentEt.
					mCodeEv.setContentTv(mCode);
				}
			}
			@Override
			public void resFailure(String msg) {
				mErrorSign = 1;
				if (msg.equals("请检查您的网络设置")) {
					showNoNetworkView();
				} else {
					showErrorView();
				}
			}
		});
	}
	private void getReviewDetail() {
		if (mManagerReviewModel == null) {
			mManagerReviewModel = new ManagerReviewModel(mActivity);
		}
		showLoadingView();
		mManagerReviewModel.getReviewDetail(mReviewId, new ResponseResult() {
			@Override
			public void resSuccess(Object data) {
				showDataView();
				// The response replaces the shared bean, and later getReviewInfoBean calls update
				// this same object.
				mReviewInfoBean = (ReviewDetailInfoBean) data;
				showData(mReviewInfoBean);
			}
			@Override
			public void resFailure(String msg) {
				mErrorSign = 2;
				if (msg.equals("请检查您的网络设置")) {
					showNoNetworkView();
				} else {
					showErrorView();
				}
			}
		});
	}
	private void showData(ReviewDetailInfoBean bean) {
		mName = bean.name;
		mReviewId = bean.id;
		mCode = bean.code;
		mReporter = bean.reporter;
		mReviewDate = bean.reviewDate;
		CommonSimpleBean auditBean = bean.auditUser;
		if (auditBean != null) {
			mApprovalNameEv.setContentTv(auditBean.name);
			mAuditUserId = auditBean.id;
		}
		// Unknown codes keep the "年度" label set in initData, while mReviewType holds the unknown
		// code.
		if (bean.reviewType != null) {
			mReviewType = bean.reviewType;
			if (mReviewType.equals("10")) {
				mTypeEv.setContentTv("年度");
			} else if (mReviewType.equals("20")) {
				mTypeEv.setContentTv("半年");
			} else if (mReviewType.equals("30")) {
				mTypeEv.setContentTv("季度");
			} else if (mReviewType.equals("40")) {
				mTypeEv.setContentTv("月度");
			} else if (mReviewType.equals("50")) {
				mTypeEv.setContentTv("专项");
			}
		}
		mReviewHeader = bean.reviewHeader;
		mExternalInfo = bean.externalinfo;
		mRemarks = bean.remarks;
		mReviewFound = bean.reviewFound;
		mReviewFoundSummary = bean.reviewFoundConclusion;
		mFileList = bean.listFiles;
		mReviewItemList = bean.listReviewReviewitems;
		mNameEv.setContentEt(mName);
		mCodeEv.setContentTv(mCode);
		if (mReviewDate != null) {
			mDateEv.setContentTv(DateUtil.format(mReviewDate, null));
		}
		mReportPersonNameEv.setContentEt(mReporter);
		mResponsePersonNameEv.setContentEt(mReviewHeader);
		mMemberEv.setContentEt(mExternalInfo);
		mExplainDesEv.setContentEt(mRemarks);
	}

	@Override
	public void errorRetryRefreshListener() {
		// Any value other than 2, including the initial 0, retries the code request.
		if (mErrorSign == 2) {	// 详情加载失败
			getReviewDetail();
		} else {
			getCode();
		}
	}

	/**
	 * 获取评审类型list数据
	 */
	public void getReviewTypeList() {
		// Picking an item shows its label and maps it to a code, for example "季度" becomes "30"; a
		// label outside the five leaves mReviewType as it was.
		mTypeDialog = new CustomDialog<String>(mContext, mTypeList) {
			@Override
			protected void setData(RecycleCommonViewHolder holder, final String state) {
				holder.setText(R.id.custom_dialog_tv, state);
				holder.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(int position) {
						mTypeEv.setContentTv(state);
						if ("年度".equals(state)) {
							mReviewType = "10";
						} else if ("半年".equals(state)) {
							mReviewType = "20";
						} else if ("季度".equals(state)) {
							mReviewType = "30";
						} else if ("月度".equals(state)) {
							mReviewType = "40";
						} else if ("专项".equals(state)) {
							mReviewType = "50";
						}
						mTypeDialog.dismiss();
					}
				});
			}
		};
	}
	/**
	 * 获取上报审核人list数据
	 */
	public void getReportPersonList(boolean isAll, String type) {
		mCommonModel.getReportPersonList(isAll, type, new ResponseResult() {
			@Override
			public void resSuccess(Object result) {
				if (!mApprovalNameEv.isEnabled()) {
					mApprovalNameEv.setEnabled(true);
				}
				List<ReportPersonInfoBean> dataList = (List<ReportPersonInfoBean>) result;
				// A null or empty list creates no dialog and shows no message.
				if (dataList != null && dataList.size() > 0) {
					mReportDialog = new CustomDialog<ReportPersonInfoBean>(mActivity, dataList) {
						@Override
						protected void setData(RecycleCommonViewHolder holder, final ReportPersonInfoBean reportPersonInfoBean) {
							holder.setText(R.id.custom_dialog_tv, reportPersonInfoBean.name);
							holder.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(int position) {
									mApprovalNameEv.setContentTv(reportPersonInfoBean.name);
									mAuditUserId = reportPersonInfoBean.id;
									mReportDialog.dismiss();
								}
							});
						}
					};
					mReportDialog.show();
				}
			}
			@Override
			public void resFailure(String msg) {
				if (!mApprovalNameEv.isEnabled()) {
					mApprovalNameEv.setEnabled(true);
				}
				ToastUtil.showToast(msg);
			}
		});
	}

	/**
	 * 保存或提交评审信息
	 */
	public void saveOrCommitReview() {
		if (mManagerReviewModel == null) {
			mManagerReviewModel = new ManagerReviewModel(mActivity);
		}
		if (mLoadingProgressDialog == null) {
			mLoadingProgressDialog = new LoadingProgressDialog(mContext);
		}
		mLoadingProgressDialog.show();
		// The findings and their summary come from the loaded detail or a step result; this screen
		// has no fields for them.
		mManagerReviewModel.saveOrCommitReview(mUrl, mReviewId, mCode, mName, mReporter, mReviewDate, mReviewType,
				mReviewHeader, mAuditUserId, mExternalInfo, mRemarks, mReviewFound, mReviewFoundSummary,
				mFileList, mReviewItemList, mIsBtnSub, new ResponseResult() {
			@Override
			public void resSuccess(Object result) {
				mLoadingProgressDialog.dismiss();
				// A save on a new review broadcasts a refresh without a toast, while a save on an
				// existing review shows a toast. A submit broadcasts the console refresh for
				// pending tasks and the temporary refresh otherwise, and every success closes the
				// screen.
				if (mIsBtnSub.equals("0")) {
					if (mIsFirstAdd) {
						sendBroadcast(new Intent("temporary_fragment_refresh_action"));
					} else {
						ToastUtil.showToast("保存成功");
					}
				} else {
					if (mIsWaitHandleTask) {
						sendBroadcast(new Intent("console_refresh_view_action"));
					} else {
						sendBroadcast(new Intent("temporary_fragment_refresh_action"));
					}
				}
				finish();
			}
			@Override
			public void resFailure(String msg) {
				mLoadingProgressDialog.dismiss();
				// On failure the screen stays open with all entered data, so the user can try
				// again.
				ToastUtil.showToast(msg, 1, 0);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests of both models, since either may still have a callback waiting to
		// update this screen's views.
		if (mCommonModel != null) {
			mCommonModel.cancelRequests();
		}
		if (mManagerReviewModel != null) {
			mManagerReviewModel.cancelRequests();
		}
	}
}
