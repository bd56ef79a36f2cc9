/*
 * Lets the user arrange the home-screen menu: it loads the saved menu list from the local
 * database, shows it in a three-column grid, and opens a "more" panel with three setting fragments
 * in a ViewPager that are handed the same list. A banner above the panel is fetched from the
 * network. When that fails, the base class's empty-view retry fetches it again, getting a sign key
 * first if none is held. Tapping a slide opens its page for a result. Tab labels and pager
 * position are kept in step in both directions, and the list is written back to the database in
 * onDestroy.
 */
package com.nornerio.jobsafety.ui.activitys.personalcenter;

import android.content.Intent;
import android.graphics.Color;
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
import com.nornerio.jobsafety.ui.fragment.homesetting.SafetyToolSettingFragment;
import com.nornerio.jobsafety.ui.fragment.homesetting.StepManagerSettingFragment;
import com.nornerio.jobsafety.ui.fragment.homesetting.StrategicManagerSettingFragment;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.decoration.GridItemDecoration;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.intf.ViewPagerOnItemClickListener;
import com.norsavex.norsavex_library.util.NetUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.UIUtil;
import com.norsavex.norsavex_library.view.BannerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页设置界面
 *
 */
public class HomeSettingActivity extends RHBaseActivity implements View.OnClickListener, ViewPagerOnItemClickListener, ViewPager.OnPageChangeListener {
    private TextView mBackTv;
    private TextView mMoreTv;
    private ImageView mMoreIv;
    private ImageView mBackIv;
    private RelativeLayout mMoreRl;
    private TextView mSafetyToolTv;
    private TextView mStrategicManagerTv;
    private LinearLayout mMoreModuleLl;
    private TextView mStepManagerTv;
    private BannerView mHomeBannerView;
    private ViewPager mViewPager;
    private RecyclerView mRecyclerView;
    /**
     * Pages for the ViewPager in tab order: index 0 strategic, 1 step, 2 safety tool. onClick and
     * onPageSelected rely on this order.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private CommonModel mCommonModel;
    /**
     * Banner records from the last successful fetch. It stays null until then, and onItemClick
     * uses that to ignore taps.
     */
    private List<HomeBannerInfoBean> mBannerInfoBeanList;
    /**
     * Image URLs handed to the banner view, built from mBannerInfoBeanList in the same order, so a
     * slide position indexes both lists.
     */
    private List<String> mBannerList = new ArrayList<>();
    /**
     * Menu entries referenced by the grid adapter and all three setting fragments. They are seeded
     * from the database in initData and saved back in onDestroy.
     */
    private List<String> mMenuList = new ArrayList<>();
    private HomeMenuAdapter mAdapter;
    /**
     * Slide animations for the more panel, loaded on first use and then reused. The out animation
     * carries the listener that finishes hiding the panel.
     */
    private Animation mInAnimation;
    private Animation mOutAnimation;
    private StrategicManagerSettingFragment mStrategicManagerFragment;
    private StepManagerSettingFragment mStepManagerFragment;
    private SafetyToolSettingFragment mSafetyToolFragment;
    private CommonDataDao mCommonDataDao;
    /**
     * Stored row the menu was read from, or null when none exists. onDestroy uses it to choose
     * update over insert.
     */
    private CommonDataDBBean mCommonDataDBBean;

    @Override
    protected void init() {
        initListener();
        initData();
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity).setMiddleTitleText("首页设置")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View v) {
        mHomeBannerView = (BannerView) v.findViewById(R.id.homefragment_banner_view);
        mViewPager = (ViewPager) v.findViewById(R.id.homefragment_viewpager);
        mSafetyToolTv = (TextView) v.findViewById(R.id.safety_tool_tv);
        mStrategicManagerTv = (TextView) v.findViewById(R.id.strategic_manager_tv);
        mStepManagerTv = (TextView) v.findViewById(R.id.step_manager_tv);
        mMoreModuleLl = (LinearLayout) v.findViewById(R.id.more_module_ll);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.homefragment_rcv);
        mMoreRl = (RelativeLayout) v.findViewById(R.id.home_more_rl);
        mBackIv = (ImageView) v.findViewById(R.id.home_back_iv);
        mBackTv = (TextView) v.findViewById(R.id.home_back_tv);
        mMoreIv = (ImageView) v.findViewById(R.id.home_more_iv);
        mMoreTv = (TextView) v.findViewById(R.id.home_more_tv);
    }

    private void initListener() {
        // The banner gets both a plain click listener and a slide-click listener, and slide taps
        // arrive in onItemClick. The pager listener drives onPageSelected, so swiping recolors the
        // tabs.
        mHomeBannerView.setOnClickListener(this);
        mSafetyToolTv.setOnClickListener(this);
        mStrategicManagerTv.setOnClickListener(this);
        mStepManagerTv.setOnClickListener(this);
        mMoreRl.setOnClickListener(this);
        mHomeBannerView.setViewpagerItemClickListener(this);
        mViewPager.addOnPageChangeListener(this);
    }

    private void initData() {
        // Starts the banner request; its result is handled in the callbacks set up in getBanner.
        getBanner();

        mCommonDataDao = new CommonDataDao(mContext);
        // The stored menu is keyed by the current user id and the home-menu type, and only the
        // first matching row is used. Its data column holds a JSON array of strings, so a
        // two-element array becomes two menu entries.
        List<CommonDataDBBean> commonDataDBBeanList = mCommonDataDao.queryData(Constant.USER_ID, Constant.HOME_MENU);
        if (commonDataDBBeanList != null && commonDataDBBeanList.size() > 0) {
            mCommonDataDBBean = commonDataDBBeanList.get(0);
            List<String> list = JSON.parseArray(mCommonDataDBBean.data, String.class);
            // A row whose array is null or empty leaves mMenuList empty. With no row at all,
            // mCommonDataDBBean also stays null.
            if (list != null && list.size() > 0) {
                mMenuList.addAll(list);
            }
        }

        // Three columns, with a white grid decoration between cells.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        mRecyclerView.addItemDecoration(new GridItemDecoration(3, UIUtil.getColor(R.color.white)));
        mAdapter = new HomeMenuAdapter(mActivity, mMenuList, R.layout.item_home_menu_layout);
        mRecyclerView.setAdapter(mAdapter);

        // The same mMenuList reference is passed to each fragment here and to the grid adapter
        // above.
        mStrategicManagerFragment = new StrategicManagerSettingFragment(mMenuList);
        mStepManagerFragment = new StepManagerSettingFragment(mMenuList);
        mSafetyToolFragment = new SafetyToolSettingFragment(mMenuList);

        mFragments.add(mStrategicManagerFragment);
        mFragments.add(mStepManagerFragment);
        mFragments.add(mSafetyToolFragment);

        // This local adapter serves the pager. The mAdapter field stays the menu grid adapter that
        // is refreshed when the panel closes.
        HomeFragmentAdapter mAdapter = new HomeFragmentAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setAdapter(mAdapter);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_home_setting;
    }

    @Override
    public void onClick(View v) {
        // Each tab label sets itself white and the other two grey, then moves the pager to its
        // page. onPageSelected applies the same colors when the user swipes instead.
        switch (v.getId()) {
            case R.id.safety_tool_tv:
                mSafetyToolTv.setTextColor(UIUtil.getColor(R.color.white));
                mStrategicManagerTv.setTextColor(UIUtil.getColor(R.color.color_888888));
                mStepManagerTv.setTextColor(UIUtil.getColor(R.color.color_888888));
                mViewPager.setCurrentItem(2);
                break;

            case R.id.strategic_manager_tv:
                mSafetyToolTv.setTextColor(UIUtil.getColor(R.color.color_888888));
                mStrategicManagerTv.setTextColor(UIUtil.getColor(R.color.white));
                mStepManagerTv.setTextColor(UIUtil.getColor(R.color.color_888888));
                mViewPager.setCurrentItem(0);
                break;

            case R.id.step_manager_tv:
                mSafetyToolTv.setTextColor(UIUtil.getColor(R.color.color_888888));
                mStrategicManagerTv.setTextColor(UIUtil.getColor(R.color.color_888888));
                mStepManagerTv.setTextColor(UIUtil.getColor(R.color.white));
                mViewPager.setCurrentItem(1);
                break;

            // Left title-bar button, registered in initTitle.
            case R.id.titlebar_left_rl:
                finish();
                break;

            case R.id.home_more_rl: //更多图标

                // Panel state is read from the back icon: GONE means the panel is closed, so this
                // branch opens it.
                if (mBackIv.getVisibility() == View.GONE) {
                    mMoreModuleLl.setVisibility(View.VISIBLE);
                    // While the panel is open, the grid is hidden and the banner shown, and the
                    // button becomes a back control over a translucent dark background.
                    mRecyclerView.setVisibility(View.GONE);
                    mHomeBannerView.setVisibility(View.VISIBLE);
                    mBackIv.setVisibility(View.VISIBLE);
                    mBackTv.setVisibility(View.VISIBLE);
                    mMoreIv.setVisibility(View.GONE);
                    mMoreTv.setVisibility(View.GONE);
                    mMoreRl.setBackgroundColor(Color.parseColor("#7f000000"));

                    if (mInAnimation == null)
                        mInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.translate_from_left);
                    mMoreModuleLl.startAnimation(mInAnimation);
                } else {
                    // Closing restores the button and hides the banner at once. The grid and panel
                    // swap only when the slide-out ends, so the panel stays visible while it
                    // animates away.
                    mBackIv.setVisibility(View.GONE);
                    mBackTv.setVisibility(View.GONE);
                    mMoreIv.setVisibility(View.VISIBLE);
                    mMoreTv.setVisibility(View.VISIBLE);
                    mHomeBannerView.setVisibility(View.GONE);
                    mMoreRl.setBackgroundColor(Color.parseColor("#dddddd"));

                    // The listener is attached once, when the animation is first created, and
                    // serves every later close.
                    if (mOutAnimation == null) {
                        mOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.translate_from_right);
                        mOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                mRecyclerView.setVisibility(View.VISIBLE);
                                mMoreModuleLl.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                    mMoreModuleLl.startAnimation(mOutAnimation);
                    // Redraws the grid so it reflects the shared list's current contents,
                    // including changes made while the panel was open.
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        // Taps before any banner data has arrived are ignored. Auto-scroll is paused while the
        // detail page is open and restarted in onActivityResult.
        if (mBannerInfoBeanList != null) {
            mHomeBannerView.stopAutoScroll();

            // position indexes mBannerInfoBeanList directly, which matches the slide because
            // mBannerList was built from this list in the same order.
            HomeBannerInfoBean homeBannerInfoBean = mBannerInfoBeanList.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("title", homeBannerInfoBean .title);
            bundle.putString("url", homeBannerInfoBean .newsUrl);
            // Title and URL travel in a Bundle stored under the extra key "bundle". The request
            // code lets onActivityResult recognise the return.
            startActivityForResult(BannerWebViewActivity.class, "bundle", bundle, RequestCode.HOME_BANNER_CODE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Mirrors the tab colors of onClick for swipes: 0 strategic, 1 step, 2 safety tool. Any
        // other position changes nothing.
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
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK returns early, so auto-scroll restarts only when the
        // banner page reports RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == RequestCode.HOME_BANNER_CODE) {//轮播器详情
            mHomeBannerView.startAutoScroll();
        }
    }

    /**
     * 获取banner
     */
    public void getBanner() {
        // The model is created once and reused by later retries.
        if (mCommonModel == null) {
            mCommonModel = new CommonModel(mActivity);
        }

        mCommonModel.getHomeBanner(new ResponseResult() {
            public void resSuccess(Object datas) {
                showDataView();

                // The result is cast to banner beans, and each imageUrl is appended to
                // mBannerList. The banner view receives that list even when no URLs were added.
                mBannerInfoBeanList = (List<HomeBannerInfoBean>) datas;
                if (mBannerInfoBeanList != null && mBannerInfoBeanList.size() > 0) {
                    for (int i = 0; i < mBannerInfoBeanList.size(); i++) {
                        HomeBannerInfoBean homeBannerInfoBean = mBannerInfoBeanList.get(i);
                        mBannerList.add(homeBannerInfoBean.imageUrl);
                    }
                }
                mHomeBannerView.setImagesUrl(mBannerList);
            }

            public void resFailure(String erroCode) {
                //未联网
                if (erroCode.equals("请检查您的网络设置")) {
                    showNoNetworkView();
                } else {
                    showErrorView();
                }
            }
        });
    }

    @Override
    public void emptyRetryRefreshListener() {
        super.emptyRetryRefreshListener();
        // With no connection the method returns after the base call, without showing the loading
        // view.
        if (!NetUtil.isNetworkConnected(false)) {
            return;
        }

        showLoadingView();
        // A sign key already held globally lets the banner load directly. Otherwise the key is
        // fetched first, and getBanner runs from its success callback.
        if (!StringUtil.isEmpty(Constant.SIGNKEY)) {
            getBanner();
        } else {
            getSignKey();
        }
    }

    private void getSignKey() {
        GetSignKeyModel getSignKeyModel = new GetSignKeyModel();
        getSignKeyModel.getSignKey(new ResponseResult() {
            @Override
            public void resSuccess(Object datas) {
                SignKeyInfoBean signKeyInfoBean = (SignKeyInfoBean) datas;
                // A non-null bean replaces the static Constant.SIGNKEY, which is readable
                // app-wide. getBanner is called even when the bean is null.
                if (signKeyInfoBean != null) {
                    Constant.SIGNKEY = signKeyInfoBean.signKey;
                }

                getBanner();
            }

            @Override
            public void resFailure(String erroCode) {
                //未联网
                if (erroCode.equals("请检查您的网络设置")) {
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
        // An empty menu is written only over an existing row; with no stored row nothing is added.
        if (mMenuList.size() > 0 || mCommonDataDBBean != null) {
            // With no earlier row, a new one is inserted under the same user id and home-menu type
            // that initData looks up, so a two-entry list is stored as a two-element JSON array.
            if (mCommonDataDBBean == null) {
                mCommonDataDBBean = new CommonDataDBBean();
                mCommonDataDBBean.userId = Constant.USER_ID;
                mCommonDataDBBean.dataType = Constant.HOME_MENU;
                mCommonDataDBBean.data = JSON.toJSONString(mMenuList);
                mCommonDataDao.add(mCommonDataDBBean);
            } else {
                // For an existing row, its data column is overwritten with the current list, even
                // when the list is now empty.
                mCommonDataDBBean.data = JSON.toJSONString(mMenuList);
                mCommonDataDao.update(mCommonDataDBBean);
            }
        }
    }
}
