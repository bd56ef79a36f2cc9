/*
 * Shows a home screen with a banner of images loaded from the network, a three-page pager switched
 * by three tab labels, and a three-column menu grid whose items are loaded from local storage for
 * the current user. init relies on findView having bound the view fields, because initListener and
 * initData use them straight away. The tab labels and the pager stay in step both ways: a tapped
 * label sets the page, and onPageSelected recolors the labels after a swipe. Banner loading goes
 * through getBanner, which a retry may precede with a signing-key fetch and which a broadcast can
 * trigger again while no banner list has arrived. onDestroy writes the menu list back to storage
 * and unregisters the receiver.
 */
package com.nornerio.jobsafety.ui.fragment.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.HomeFragmentAdapter;
import com.nornerio.jobsafety.adapter.HomeMenuAdapter;
import com.nornerio.jobsafety.bean.HomeBannerInfoBean;
import com.nornerio.jobsafety.bean.SignKeyInfoBean;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.db.bean.CommonDataDBBean;
import com.nornerio.jobsafety.db.dao.CommonDataDao;
import com.nornerio.jobsafety.model.CommonModel;
import com.nornerio.jobsafety.model.GetSignKeyModel;
import com.nornerio.jobsafety.ui.activitys.home.BannerWebViewActivity;
import com.norsavex.norsavex_library.base.RHBaseFragment;
import com.norsavex.norsavex_library.decoration.GridItemDecoration;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.intf.ViewPagerOnItemClickListener;
import com.norsavex.norsavex_library.util.NetUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.UIUtil;
import com.norsavex.norsavex_library.view.BannerView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:主页碎片页面
 */

public class HomeFragment extends RHBaseFragment implements View.OnClickListener, ViewPagerOnItemClickListener, ViewPager.OnPageChangeListener {

    private StrategicManagerFragment mStrategicManagerFragment;
    private StepManagerFragment mStepManagerFragment;
    private SafetyToolFragment mSafetyToolFragment;
    private BannerView mHomeBannerView;
    private ViewPager mViewPager;
    /**
     * Add order fixes the page index: 0 is the strategic page, 1 the step page, 2 the safety tool
     * page, matching the indexes used in onClick and onPageSelected.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * One image URL per banner bean, in the same order as mBannerInfoBeanList, so a banner
     * position also indexes the bean list in onItemClick.
     */
    private List<String> mBannerList = new ArrayList<>();
    private TextView mSafetyToolTv;
    private TextView mStrategicManagerTv;
    private TextView mStepManagerTv;
    private LinearLayout mMoreModuleLl;
    private RecyclerView mRecyclerView;
    private RelativeLayout mMoreRl;
    private ImageView mBackIv;
    private TextView mBackTv;
    private ImageView mMoreIv;
    private TextView mMoreTv;
    /**
     * The same list instance is handed to HomeMenuAdapter, so the grid shows its current contents
     * after notifyDataSetChanged, and onDestroy persists it.
     */
    private List<String> mMenuList = new ArrayList<>();
    private HomeMenuAdapter mAdapter;
    /**
     * Both animations are loaded on first use and reused for every later toggle.
     */
    private Animation mInAnimation;
    private Animation mOutAnimation;
    private HomeBroadCastReceiver mReceiver;
    /**
     * Stays null until a banner request succeeds; while null, banner taps are ignored and the
     * refresh broadcast triggers a reload.
     */
    private List<HomeBannerInfoBean> mBannerInfoBeanList;
    private CommonModel mCommonModel;
    /**
     * Row read at startup; whether it is null decides between insert and update in onDestroy.
     */
    private CommonDataDBBean mCommonDataDB;
    private CommonDataDao mCommonDataDao;


    @Override
    protected int setContentLayout() {
        return R.layout.homefragment_layout;
    }

    /**
     * initListener runs before initData, so listeners are in place before data loading starts.
     */
    @Override
    protected void init() {
        initListener();
        initData();
    }

    /**
     * Binds every view field that initListener and initData use, so it has to complete before init
     * does its work.
     */
    @Override
    protected void findView(View view) {
        mHomeBannerView = (BannerView) view.findViewById(R.id.homefragment_banner_view);
        mViewPager = (ViewPager) view.findViewById(R.id.homefragment_viewpager);
        mSafetyToolTv = ((TextView) view.findViewById(R.id.safety_tool_tv));
        mStrategicManagerTv = ((TextView) view.findViewById(R.id.strategic_manager_tv));
        mStepManagerTv = ((TextView) view.findViewById(R.id.step_manager_tv));

        mMoreModuleLl = ((LinearLayout) view.findViewById(R.id.more_module_ll));
        mRecyclerView = ((RecyclerView) view.findViewById(R.id.homefragment_rcv));
        mMoreRl = ((RelativeLayout) view.findViewById(R.id.home_more_rl));
        mBackIv = ((ImageView) view.findViewById(R.id.home_back_iv));
        mBackTv = ((TextView) view.findViewById(R.id.home_back_tv));
        mMoreIv = ((ImageView) view.findViewById(R.id.home_more_iv));
        mMoreTv = ((TextView) view.findViewById(R.id.home_more_tv));
    }

    //事件监听
    private void initListener() {
        mHomeBannerView.setOnClickListener(this);
        mSafetyToolTv.setOnClickListener(this);
        mStrategicManagerTv.setOnClickListener(this);
        mStepManagerTv.setOnClickListener(this);
        mMoreRl.setOnClickListener(this);
        // Separate from the plain click listener: taps on banner pages arrive at onItemClick with
        // the page position.
        mHomeBannerView.setViewpagerItemClickListener(this);
        mViewPager.addOnPageChangeListener(this);
    }

    //初始化数据
        private void initData() {
            //初始化Banner图数据（网络请求）
            getBanner();

            // Kept as a field because onDestroy writes through the same DAO.
            mCommonDataDao = new CommonDataDao(mContext);
            // Looks up rows by user id and the home-menu data type; only the first row is used.
            List<CommonDataDBBean> commonDataDBS = mCommonDataDao.queryData(Constant.USER_ID, Constant.HOME_MENU);
            if (commonDataDBS != null && commonDataDBS.size() > 0) {
                mCommonDataDB = commonDataDBS.get(0);
                // The stored data is a JSON array of strings; for example ["a","b"] yields two
                // menu items, and a null or empty result leaves the menu empty.
                List<String> result = JSON.parseArray(mCommonDataDB.data, String.class);
                if (result != null && result.size() > 0) {
                    mMenuList.addAll(result);
                }
            }
        // Span count 3 here must agree with the 3 passed to GridItemDecoration so that dividers
        // line up with the columns.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        mRecyclerView.addItemDecoration(new GridItemDecoration(3, UIUtil.getColor(R.color.white)));//自定义GridItemDecoration
        mAdapter = new HomeMenuAdapter(mActivity, mMenuList, R.layout.item_home_menu_layout);
        mRecyclerView.setAdapter(mAdapter);

        //初始化Fragment集合
        mStrategicManagerFragment = new StrategicManagerFragment();
        mStepManagerFragment = new StepManagerFragment();
        mSafetyToolFragment = new SafetyToolFragment();
        mFragments.add(mStrategicManagerFragment);
        mFragments.add(mStepManagerFragment);
        mFragments.add(mSafetyToolFragment);

        HomeFragmentAdapter fragmentAdapter = new HomeFragmentAdapter(getChildFragmentManager(), mFragments);
        // ViewPager raises limits below 1 to 1, so the page on each side of the current one stays
        // created.
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setAdapter(fragmentAdapter);

            // Registered last in setup; onDestroy unregisters this same receiver, pairing each
            // init with one teardown.
            registerReceiver();
    }

        /**
         * 注册广播接收器
         */
        private void registerReceiver() {
            mReceiver = new HomeBroadCastReceiver();
            IntentFilter filter = new IntentFilter();
            // This action string has to match the one compared in HomeBroadCastReceiver.onReceive.
            filter.addAction("refresh_home_banner");
            mContext.registerReceiver(mReceiver, filter);
        }

    @Override
    public void onClick(View v) {
        // Each tab case turns the tapped label white, turns the other two grey and moves the
        // pager; onPageSelected then applies the same colors again.
        switch (v.getId()) {
            case R.id.step_manager_tv:
                mSafetyToolTv.setTextColor(UIUtil.getColor(R.color.color_888888));
                mStrategicManagerTv.setTextColor(UIUtil.getColor(R.color.color_888888));
                mStepManagerTv.setTextColor(UIUtil.getColor(R.color.white));
                mViewPager.setCurrentItem(1);
                break;
            case R.id.strategic_manager_tv:
                mSafetyToolTv.setTextColor(UIUtil.getColor(R.color.color_888888));
                mStrategicManagerTv.setTextColor(UIUtil.getColor(R.color.white));
                mStepManagerTv.setTextColor(UIUtil.getColor(R.color.color_888888));
                mViewPager.setCurrentItem(0);
                break;
            case R.id.safety_tool_tv:
                mSafetyToolTv.setTextColor(UIUtil.getColor(R.color.white));
                mStrategicManagerTv.setTextColor(UIUtil.getColor(R.color.color_888888));
                mStepManagerTv.setTextColor(UIUtil.getColor(R.color.color_888888));
                mViewPager.setCurrentItem(2);
                break;
            // Toggles between two states keyed on mBackIv visibility: GONE means the menu grid is
            // showing, so the module row, banner and back controls are brought in; otherwise they
            // are hidden again.
            case R.id.home_more_rl:
                //点击RelativeLayout以切换模块和显示More Button
                if (mBackIv.getVisibility() == View.GONE) {
                    //加载被隐藏的View
                    mMoreModuleLl.setVisibility(View.VISIBLE);
                    // The grid is hidden at once on the way in, while on the way back it reappears
                    // only when the out-animation ends.
                    mRecyclerView.setVisibility(View.GONE);
                    mHomeBannerView.setVisibility(View.VISIBLE);
                    mBackIv.setVisibility(View.VISIBLE);
                    mBackTv.setVisibility(View.VISIBLE);
                    mMoreIv.setVisibility(View.GONE);
                    mMoreTv.setVisibility(View.GONE);

                    // 创建动画对象
                    if (mInAnimation == null) {
                        mInAnimation = AnimationUtils.loadAnimation(mContext,
                                R.anim.translate_from_left);
                    }
                    mMoreModuleLl.startAnimation(mInAnimation); // 执行动画
                } else {
                    mBackIv.setVisibility(View.GONE);
                    mBackTv.setVisibility(View.GONE);
                    mMoreIv.setVisibility(View.VISIBLE);
                    mMoreTv.setVisibility(View.VISIBLE);
                    // The banner hides immediately, but the module row stays visible until the
                    // slide-out finishes.
                    mHomeBannerView.setVisibility(View.GONE);
                    if (mOutAnimation == null) {
                        mOutAnimation = AnimationUtils.loadAnimation(mContext,
                                R.anim.translate_from_right);
                        // The listener is attached only when the animation is first created; the
                        // reused animation keeps it for later toggles.
                        mOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Deferring these two changes to the end keeps the module row on
                                // screen while it slides out.
                                mRecyclerView.setVisibility(View.VISIBLE);
                                mMoreModuleLl.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                    mMoreModuleLl.startAnimation(mOutAnimation);

                    // Redraws the grid from the shared mMenuList as the grid comes back.
                    mAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    //设置Banner图点击事件
    @Override
    public void onItemClick(int position) {
        if (mBannerInfoBeanList != null) {
            // Auto-scroll is paused while the web page is open; onActivityResult restarts it only
            // for RESULT_OK with the banner request code.
            mHomeBannerView.stopAutoScroll();
            HomeBannerInfoBean homeBannerInfoBean = mBannerInfoBeanList.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("title", homeBannerInfoBean.title);
            bundle.putString("url", homeBannerInfoBean.newsUrl);
            // The title and URL travel inside a Bundle stored under the key "bundle".
            startActivityForResult(BannerWebViewActivity.class, "bundle", bundle, RequestCode.HOME_BANNER_CODE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Mirrors the coloring in onClick so swipes update the labels; positions outside 0 to 2
        // leave the colors unchanged.
        if (position == 0) {
            mSafetyToolTv.setTextColor(UIUtil.getColor(R.color.color_888888));
            mStrategicManagerTv.setTextColor(UIUtil.getColor(R.color.white));
            mStepManagerTv.setTextColor(UIUtil.getColor(R.color.color_888888));
        } else if (position == 1) {
            mSafetyToolTv.setTextColor(UIUtil.getColor(R.color.color_888888));
            mStrategicManagerTv.setTextColor(UIUtil.getColor(R.color.color_888888));
            mStepManagerTv.setTextColor(UIUtil.getColor(R.color.white));
        } else if (position == 2) {
            mSafetyToolTv.setTextColor(UIUtil.getColor(R.color.white));
            mStrategicManagerTv.setTextColor(UIUtil.getColor(R.color.color_888888));
            mStepManagerTv.setTextColor(UIUtil.getColor(R.color.color_888888));
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on resultCode first; RESULT_CANCELED does nothing, so auto-scroll stays
        // paused after a cancelled return.
        switch (resultCode) {

            case Activity.RESULT_CANCELED:

                break;

            case Activity.RESULT_OK:
                switch (requestCode) {
                    case RequestCode.HOME_BANNER_CODE:
                        mHomeBannerView.startAutoScroll();
                        break;
                }
        }
    }


    /**
     * @Description 获取Banner图数据
     */
    public void getBanner() {
        // The model is created on the first call and reused by later calls, including retries and
        // broadcast reloads.
        if (mCommonModel == null)
            mCommonModel = new CommonModel(mActivity);
        mCommonModel.getHomeBanner(new ResponseResult() {
            @Override
            public void resSuccess(Object value) {
                // The data view is shown before the list is checked, so an empty result still
                // leaves the error and loading views hidden.
                showDataView();
                mBannerInfoBeanList = (List<HomeBannerInfoBean>) value;
                // A null or empty result adds nothing, and setImagesUrl still receives mBannerList
                // as it stands.
                if (mBannerInfoBeanList != null && mBannerInfoBeanList.size() > 0) {
                    for (int i = 0; i < mBannerInfoBeanList.size(); i++) {
                        HomeBannerInfoBean homeBannerInfoBean = mBannerInfoBeanList.get(i);
                        // URLs are appended to whatever mBannerList already holds.
                        mBannerList.add(homeBannerInfoBean.imageUrl);
                    }
                }

                mHomeBannerView.setImagesUrl(mBannerList);
            }

            @Override
            public void resFailure(String value) {
                // The exact text of the failure message chooses between the no-network view and
                // the generic error view; value must not be null.
                if (value.equals("请检查您的网络设置")) {
                    showNoNetworkView();
                } else {
                    showErrorView();
                }
            }
        });
    }

    @Override
    protected void errorRetryRefreshListener() {
        super.errorRetryRefreshListener();
        // When offline the retry stops here, before the loading view is shown.
        if (!NetUtil.isNetworkConnected(false)) {
            return;
        }
        showLoadingView();
        // An empty global key means one is fetched first and getBanner follows in its success
        // callback; otherwise the banner is requested directly.
        if (StringUtil.isEmpty(Constant.SIGNKEY)) {
            getSignKey();
        } else {
            getBanner();
        }
    }

    /**
     * @Description 获取签名key
     */
    private void getSignKey() {
        GetSignKeyModel model = new GetSignKeyModel();
        model.getSignKey(new ResponseResult() {
            @Override
            public void resSuccess(Object value) {
                SignKeyInfoBean signKeyInfoBean = ((SignKeyInfoBean) value);
                if (signKeyInfoBean != null) {
                    // The key is stored in the global Constant.SIGNKEY, where later retries find
                    // it and skip this fetch.
                    Constant.SIGNKEY = signKeyInfoBean.signKey;
                }
                // Runs even when the bean is null, in which case the request goes ahead with
                // whatever key Constant.SIGNKEY already held.
                getBanner();
            }

            @Override
            public void resFailure(String value) {
                if (value.equals("请检查您的网络设置")) {
                    showNoNetworkView();
                } else {
                    showErrorView();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a non-empty menu is saved; an empty list leaves any stored row as it was.
        if (mMenuList.size() > 0) {
            // A null row means none was found at startup, so a new row is built and inserted;
            // otherwise the row loaded in initData is updated in place.
            if (mCommonDataDB == null) {
                mCommonDataDB = new CommonDataDBBean();
                mCommonDataDB.userId = Constant.USER_ID;
                mCommonDataDB.dataType = Constant.HOME_MENU;
                mCommonDataDB.data = JSON.toJSONString(mMenuList);
                mCommonDataDao.add(mCommonDataDB);
            } else {
                mCommonDataDB.data = JSON.toJSONString(mMenuList);
                mCommonDataDao.update(mCommonDataDB);
            }
        }
        // Undoes the registration made in registerReceiver.
        mContext.unregisterReceiver(mReceiver);
    }

    /**
     * @Description 自定义广播接收器，用于刷新Banner图
     */
    private class HomeBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads only while no banner list has been received; once a request has succeeded,
            // later broadcasts are ignored.
            if(intent.getAction().equals("refresh_home_banner")&&mBannerInfoBeanList==null){
                getBanner();
            }
        }
    }
}
