/*
 * Shows a web page for one function card and lets the user enter that card's feature through a
 * confirm view. The launching Intent supplies a title, a URL and a numeric card sign in a Bundle.
 * The page loads with JavaScript enabled, and a chrome client drives a progress bar. Tapping the
 * confirm view dispatches on the sign: many signs show a fixed toast, two open one screen when the
 * permission list grants it, and the rest build a picker dialog from the permitted sub-features
 * and open the matching screen. onDestroy detaches and destroys the WebView.
 */
package com.nornerio.jobsafety.ui.activitys;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.dialog.HomeSelectDialog;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.AddAccidentEventActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.CheckAccidentEventActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.change_shifts.AddChangeShiftActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.change_shifts.CheckChangeShiftActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.contingency_manager.ContingencyDrillActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.contingency_manager.ContingencyKnowledgeActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.contingency_manager.ContingencyLiaisonActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.contingency_manager.MaterialWarnActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.contingency_manager.ReservePlanActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager.AddJobRiskAnalysisActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager.AddJobSafetyAnalysisActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager.AddProjectRiskAssessActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.ReadDeviceInfoToNfcActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.manage_system.ManageSystemListActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.managerreview.AddManagerReviewActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.managerreview.CheckManagerReviewActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.perfmonitor.OSHADataActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.perfmonitor.OSHAStatisticsChartActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.CheckRiskReportActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.CheckStaticActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.ReportRiskActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.WriteObsevalCardActivity;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener itself, so the title bar's left area and the confirm view share one
 * onClick handler and are told apart by view id.
 */
public class WebViewActivity extends RHBaseActivity implements View.OnClickListener {


    /**
     * Created in initTitle and used by initData to set the middle title, so initTitle has to run
     * before initData.
     */
    private TitleBarHelper mTitleBarHelper;
    /**
     * Owned by this activity for its whole life; onDestroy removes it from its parent, clears it
     * and destroys it.
     */
    private WebView mWebView;
    private ProgressBar mProgressBar;
    /**
     * Confirm view whose click starts the sign-based dispatch in onClick.
     */
    private TextView mEnterTv;

    // 下拉框控制
    private HomeSelectDialog mHomeSelectDialog;
    // 选择列表
    private List<String> mSeletItems = new ArrayList<>();
    // 卡片权限列表
    private List<String> mSlingDesList;



    // 功能卡片编号，决定点击确认按钮时进入的功能
    private int mSign;

    /**
     * Registers the listener first and then reads the launch data; both use views bound in
     * findView, so findView has to run before this.
     */
    @Override
    protected void init() {
        initListener();
        initData();
    }

    @Override
    protected void findView(View view) {
        mWebView = view.findViewById(R.id.activity_webview);
        mProgressBar = view.findViewById(R.id.progressBar);
        mEnterTv = view.findViewById(R.id.enter_tv);
    }

    private void initListener() {
        mEnterTv.setOnClickListener(this);
    }

    /**
     * Expects the Intent to hold a Bundle under the key "bundle" carrying "title", "sign" and
     * "url". A missing sign defaults to 0, which matches no branch in onClick, so the confirm view
     * then does nothing.
     */
    private void initData() {
        // Keeps a reference to the shared permission list rather than a copy, and its contents are
        // only read the first time a picker branch in onClick runs.
        mSlingDesList = Constant.SLING_DES_LIST;
        Bundle bundle = getIntent().getBundleExtra("bundle");
        String title = bundle.getString("title");
        mSign = bundle.getInt("sign", 0);
        String url = bundle.getString("url");

        WebSettings webSettings = mWebView.getSettings();
        // JavaScript stays on for the page's lifetime; onDestroy switches it off again before the
        // view is destroyed.
        webSettings.setJavaScriptEnabled(true);
        // loadUrl returns before the page makes progress, and progress callbacks arrive on the UI
        // thread this method is running on, so the chrome client set just below still receives
        // every update.
        mWebView.loadUrl(url);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is filled and then hidden with INVISIBLE, which keeps its layout
                // space so the page does not shift when the bar disappears.
                if (newProgress == 100) {
                    mProgressBar.setProgress(newProgress);
                    mProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    // Any value below 100 brings a hidden bar back. For example, a later
                    // navigation that reports 10 after a finished load shows the bar again at 10.
                    if (View.INVISIBLE == mProgressBar.getVisibility()) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        // Uses the helper built in initTitle, so this line depends on that call order.
        mTitleBarHelper.setMiddleTitleText(title);

    }

    @Override
    protected void initTitle() {
        // Registers this activity as the left-side click listener, so back taps reach onClick,
        // which finishes the activity in its titlebar_left_rl case.
        mTitleBarHelper = new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_webview;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before findView has bound the view.
        if (mWebView != null) {
            // Detaches the WebView from the view hierarchy first, so the later destroy runs on a
            // view no longer attached to a window.
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            // Stops the current load and turns off scripts before clearing, so no further page
            // work runs while the view is emptied.
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            // Any failure thrown by destroy is caught and dropped so the rest of activity teardown
            // still completes.
            try {
                mWebView.destroy();
            } catch (Throwable t) {
            }
        }
    }

    /**
     * mSign is fixed once initData has run, so every confirm click in one activity instance
     * follows the same branch below, which the picker branches rely on to reuse their list and
     * dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.enter_tv:

                // Signs fall into three kinds. Most only show the same fixed toast. Signs 8 and 10
                // open one screen when the permission list holds their entry. Signs 3, 6, 7, 12,
                // 16, 17, 23 and 24 open a picker built from the permitted sub-features. Any other
                // value, such as the default 0, matches nothing and the click has no effect.
                if (mSign == 1) {
                    ToastUtil.showToast("此功能需定制");
                } else if (mSign == 2) {
                    ToastUtil.showToast("此功能需定制");
                } else if (mSign == 3) {
                    // A null permission list makes the picker branches return at once, with no
                    // toast.
                    if (mSlingDesList == null) return;
                    // The item list and dialog are built on the first click only; later clicks
                    // find the list non-empty and take the else branch, which just shows the
                    // existing dialog again.
                    if (mSeletItems.size() < 1) {

                        // Items are added in this fixed order, not in the permission list's order.
                        // For example, with JSA and PRA granted but not TRA, the list is [JSA,
                        // PRA], so position 1 opens AddProjectRiskAssessActivity.
                        if (mSlingDesList.contains("作业安全分析(JSA)")) {
                            mSeletItems.add("作业安全分析(JSA)");
                        }
                        if (mSlingDesList.contains("作业风险分析(TRA)")) {
                            mSeletItems.add("作业风险分析(TRA)");
                        }
                        if (mSlingDesList.contains("项目风险评估(PRA)")) {
                            mSeletItems.add("项目风险评估(PRA)");
                        }

                        // The dialog is created only when at least one entry was granted. If none
                        // were, the list stays empty, so every click repeats these checks and
                        // shows the toast again.
                        if (mHomeSelectDialog == null && mSeletItems.size() > 0) {
                            mHomeSelectDialog = new HomeSelectDialog(mContext, mActivity, mSeletItems);
                            mHomeSelectDialog.setItemClickListener(new HomeSelectDialog.ItemClickListener() {
                                @Override
                                public void onClickListener(int position) {

                                    // Matches on the item text rather than the position because
                                    // positions shift when some entries are not granted.
                                    String item = mSeletItems.get(position);
                                    if (item.equals("作业安全分析(JSA)")) {
                                        startActivity(AddJobSafetyAnalysisActivity.class);
                                    } else if (item.equals("作业风险分析(TRA)")) {
                                        startActivity(AddJobRiskAnalysisActivity.class);
                                    } else if (item.equals("项目风险评估(PRA)")) {
                                        startActivity(AddProjectRiskAssessActivity.class);
                                    }
                                    // Dismissed after launching the chosen screen, so the reused
                                    // dialog is already closed when the user comes back.
                                    mHomeSelectDialog.dismiss();
                                }
                            });
                            mHomeSelectDialog.show();
                        } else if (mSeletItems.size() < 1) {
                            ToastUtil.showToast("此功能需定制");
                        }


                    } else {
                        // Reached only when the list is non-empty, which means an earlier click in
                        // this same branch created the dialog.
                        mHomeSelectDialog.show();

                    }
                } else if (mSign == 4) {
                    ToastUtil.showToast("此功能需定制");
                } else if (mSign == 5) {
                    ToastUtil.showToast("此功能需定制");
                } else if (mSign == 6) {
                    // Same picker pattern as sign 3, with two possible entries that lead to
                    // WriteObsevalCardActivity and CheckStaticActivity.
                    if (mSlingDesList == null) return;
                    if (mSeletItems.size() < 1) {

                        if (mSlingDesList.contains("行为安全观察")) {
                            mSeletItems.add("行为安全观察");
                        }
                        if (mSlingDesList.contains("查询统计")) {
                            mSeletItems.add("查询统计");
                        }

                        // With only one of the two entries granted, the user still gets a one-item
                        // dialog instead of a direct launch.
                        if (mHomeSelectDialog == null && mSeletItems.size() > 0) {
                            mHomeSelectDialog = new HomeSelectDialog(mContext, mActivity, mSeletItems);
                            mHomeSelectDialog.setItemClickListener(new HomeSelectDialog.ItemClickListener() {
                                @Override
                                public void onClickListener(int position) {

                                    String item = mSeletItems.get(position);
                                    if (item.equals("行为安全观察")) {

                                        startActivity(WriteObsevalCardActivity.class);

                                    } else if (item.equals("查询统计")) {
                                        startActivity(CheckStaticActivity.class);
                                    }
                                    mHomeSelectDialog.dismiss();
                                }
                            });
                            mHomeSelectDialog.show();
                        } else if (mSeletItems.size() < 1) {
                            ToastUtil.showToast("此功能需定制");
                        }


                    } else {
                        mHomeSelectDialog.show();

                    }
                } else if (mSign == 7) {

                    // Picker pattern for AddAccidentEventActivity and CheckAccidentEventActivity;
                    // the early return on a null list works as in sign 3.
                    if (mSlingDesList == null) return;
                    if (mSeletItems.size() < 1) {

                        if (mSlingDesList.contains("新增事故事件")) {
                            mSeletItems.add("新增事故事件");
                        }
                        if (mSlingDesList.contains("查询事故事件")) {
                            mSeletItems.add("查询事故事件");
                        }

                        if (mHomeSelectDialog == null && mSeletItems.size() > 0) {
                            mHomeSelectDialog = new HomeSelectDialog(mContext, mActivity, mSeletItems);
                            mHomeSelectDialog.setItemClickListener(new HomeSelectDialog.ItemClickListener() {
                                @Override
                                public void onClickListener(int position) {

                                    String item = mSeletItems.get(position);
                                    if (item.equals("新增事故事件")) {

                                        startActivity(AddAccidentEventActivity.class);

                                    } else if (item.equals("查询事故事件")) {
                                        startActivity(CheckAccidentEventActivity.class);
                                    }
                                    mHomeSelectDialog.dismiss();
                                }
                            });
                            mHomeSelectDialog.show();
                        } else if (mSeletItems.size() < 1) {
                            ToastUtil.showToast("此功能需定制");
                        }


                    } else {
                        mHomeSelectDialog.show();

                    }
                } else if (mSign == 8) {

                    // Unlike the picker branches, one permission entry gates a direct launch, and
                    // a null list falls through to the toast instead of returning silently.
                    if (mSlingDesList != null && mSlingDesList.contains("管理体系")) {

                        startActivity(ManageSystemListActivity.class);

                    } else {
                        ToastUtil.showToast("此功能需定制");
                    }

                } else if (mSign == 9) {
                    ToastUtil.showToast("此功能需定制");
                } else if (mSign == 10) {
                    // Same direct-launch check as sign 8, here opening ReadDeviceInfoToNfcActivity
                    // when its entry is granted.
                    if (mSlingDesList != null && mSlingDesList.contains("现场巡检")) {

                        startActivity(ReadDeviceInfoToNfcActivity.class);

                    } else {
                        ToastUtil.showToast("此功能需定制");
                    }
                } else if (mSign == 11) {
                    ToastUtil.showToast("此功能需定制");
                } else if (mSign == 12) {
                    // Picker pattern again; its two entries map to ReportRiskActivity and
                    // CheckRiskReportActivity.
                    if (mSlingDesList == null) return;
                    if (mSeletItems.size() < 1) {

                        if (mSlingDesList.contains("上报新隐患")) {
                            mSeletItems.add("上报新隐患");
                        }
                        if (mSlingDesList.contains("查询隐患报告")) {
                            mSeletItems.add("查询隐患报告");
                        }

                        if (mHomeSelectDialog == null && mSeletItems.size() > 0) {
                            mHomeSelectDialog = new HomeSelectDialog(mContext, mActivity, mSeletItems);
                            mHomeSelectDialog.setItemClickListener(new HomeSelectDialog.ItemClickListener() {
                                @Override
                                public void onClickListener(int position) {

                                    String item = mSeletItems.get(position);
                                    if (item.equals("上报新隐患")) {

                                        startActivity(ReportRiskActivity.class);

                                    } else if (item.equals("查询隐患报告")) {
                                        startActivity(CheckRiskReportActivity.class);
                                    }
                                    mHomeSelectDialog.dismiss();
                                }
                            });
                            mHomeSelectDialog.show();
                        } else if (mSeletItems.size() < 1) {
                            ToastUtil.showToast("此功能需定制");
                        }


                    } else {
                        mHomeSelectDialog.show();

                    }
                } else if (mSign == 13) {
                    ToastUtil.showToast("此功能需定制");
                } else if (mSign == 14) {
                    ToastUtil.showToast("此功能需定制");
                } else if (mSign == 15) {
                    ToastUtil.showToast("此功能需定制");
                } else if (mSign == 16) {
                    // The largest picker, with up to five entries. With all five granted, position
                    // 4 opens ContingencyDrillActivity. With only the first and last granted, the
                    // list has two items and the same screen sits at position 1.
                    if (mSlingDesList == null) return;
                    if (mSeletItems.size() < 1) {

                        if (mSlingDesList.contains("应急预案")) {
                            mSeletItems.add("应急预案");
                        }
                        if (mSlingDesList.contains("应急物资")) {
                            mSeletItems.add("应急物资");
                        }
                        if (mSlingDesList.contains("应急联络人")) {
                            mSeletItems.add("应急联络人");
                        }
                        if (mSlingDesList.contains("应急知识")) {
                            mSeletItems.add("应急知识");
                        }
                        if (mSlingDesList.contains("应急演练")) {
                            mSeletItems.add("应急演练");
                        }

                        // Creation and the empty-list toast follow the same rule as the smaller
                        // pickers, whatever the number of entries.
                        if (mHomeSelectDialog == null && mSeletItems.size() > 0) {
                            mHomeSelectDialog = new HomeSelectDialog(mContext, mActivity, mSeletItems);
                            mHomeSelectDialog.setItemClickListener(new HomeSelectDialog.ItemClickListener() {
                                @Override
                                public void onClickListener(int position) {

                                    String item = mSeletItems.get(position);
                                    if (item.equals("应急预案")) {

                                        startActivity(ReservePlanActivity.class);

                                    } else if (item.equals("应急物资")) {
                                        startActivity(MaterialWarnActivity.class);
                                    } else if (item.equals("应急联络人")) {
                                        startActivity(ContingencyLiaisonActivity.class);
                                    } else if (item.equals("应急知识")) {
                                        startActivity(ContingencyKnowledgeActivity.class);
                                    } else if (item.equals("应急演练")) {
                                        startActivity(ContingencyDrillActivity.class);
                                    }
                                    mHomeSelectDialog.dismiss();
                                }
                            });
                            mHomeSelectDialog.show();
                        } else if (mSeletItems.size() < 1) {
                            ToastUtil.showToast("此功能需定制");
                        }


                    } else {
                        mHomeSelectDialog.show();

                    }

                } else if (mSign == 17) {
                    // Picker pattern mapping its two entries to OSHADataActivity and
                    // OSHAStatisticsChartActivity.
                    if (mSlingDesList == null) return;
                    if (mSeletItems.size() < 1) {

                        if (mSlingDesList.contains("工时数据录入")) {
                            mSeletItems.add("工时数据录入");
                        }
                        if (mSlingDesList.contains("统计图表")) {
                            mSeletItems.add("统计图表");
                        }

                        if (mHomeSelectDialog == null && mSeletItems.size() > 0) {
                            mHomeSelectDialog = new HomeSelectDialog(mContext, mActivity, mSeletItems);
                            mHomeSelectDialog.setItemClickListener(new HomeSelectDialog.ItemClickListener() {
                                @Override
                                public void onClickListener(int position) {

                                    String item = mSeletItems.get(position);
                                    if (item.equals("工时数据录入")) {

                                        startActivity(OSHADataActivity.class);

                                    } else if (item.equals("统计图表")) {
                                        startActivity(OSHAStatisticsChartActivity.class);
                                    }
                                    mHomeSelectDialog.dismiss();
                                }
                            });
                            mHomeSelectDialog.show();
                        } else if (mSeletItems.size() < 1) {
                            ToastUtil.showToast("此功能需定制");
                        }


                    } else {
                        mHomeSelectDialog.show();

                    }
                } else if (mSign == 18) {
                    ToastUtil.showToast("此功能需定制");
                } else if (mSign == 19) {
                    ToastUtil.showToast("此功能需定制");
                } else if (mSign == 20) {
                    ToastUtil.showToast("此功能需定制");
                } else if (mSign == 21) {
                    ToastUtil.showToast("此功能需定制");
                } else if (mSign == 22) {
                    ToastUtil.showToast("此功能需定制");
                } else if (mSign == 23) {

                    // Picker pattern for AddManagerReviewActivity and CheckManagerReviewActivity;
                    // the list is still filled only once per activity instance.
                    if (mSlingDesList == null) return;
                    if (mSeletItems.size() < 1) {

                        if (mSlingDesList.contains("新增评审")) {
                            mSeletItems.add("新增评审");
                        }
                        if (mSlingDesList.contains("查看评审")) {
                            mSeletItems.add("查看评审");
                        }

                        if (mHomeSelectDialog == null && mSeletItems.size() > 0) {
                            mHomeSelectDialog = new HomeSelectDialog(mContext, mActivity, mSeletItems);
                            mHomeSelectDialog.setItemClickListener(new HomeSelectDialog.ItemClickListener() {
                                @Override
                                public void onClickListener(int position) {

                                    String item = mSeletItems.get(position);
                                    if (item.equals("新增评审")) {

                                        startActivity(AddManagerReviewActivity.class);

                                    } else if (item.equals("查看评审")) {
                                        startActivity(CheckManagerReviewActivity.class);
                                    }
                                    mHomeSelectDialog.dismiss();
                                }
                            });
                            mHomeSelectDialog.show();
                        } else if (mSeletItems.size() < 1) {
                            ToastUtil.showToast("此功能需定制");
                        }


                    } else {
                        mHomeSelectDialog.show();

                    }


                } else if (mSign == 24) {

                    // Last picker branch; its two entries lead to AddChangeShiftActivity and
                    // CheckChangeShiftActivity.
                    if (mSlingDesList == null) return;
                    if (mSeletItems.size() < 1) {

                        if (mSlingDesList.contains("新增交接班")) {
                            mSeletItems.add("新增交接班");
                        }
                        if (mSlingDesList.contains("查询交接班")) {
                            mSeletItems.add("查询交接班");
                        }

                        if (mHomeSelectDialog == null && mSeletItems.size() > 0) {
                            mHomeSelectDialog = new HomeSelectDialog(mContext, mActivity, mSeletItems);
                            mHomeSelectDialog.setItemClickListener(new HomeSelectDialog.ItemClickListener() {
                                @Override
                                public void onClickListener(int position) {

                                    String item = mSeletItems.get(position);
                                    if (item.equals("新增交接班")) {

                                        startActivity(AddChangeShiftActivity.class);

                                    } else if (item.equals("查询交接班")) {
                                        startActivity(CheckChangeShiftActivity.class);
                                    }
                                    mHomeSelectDialog.dismiss();
                                }
                            });
                            mHomeSelectDialog.show();
                        } else if (mSeletItems.size() < 1) {
                            ToastUtil.showToast("此功能需定制");
                        }


                    } else {
                        mHomeSelectDialog.show();

                    }
                } else if (mSign == 25) {
                    ToastUtil.showToast("此功能需定制");
                } else if (mSign == 26) {
                    ToastUtil.showToast("此功能需定制");
                }

                // Reached after every sign branch except the picker branches that return early on
                // a null permission list.
                break;
        }
    }
}
