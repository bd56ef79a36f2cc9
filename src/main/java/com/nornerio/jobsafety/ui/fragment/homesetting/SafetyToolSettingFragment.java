/*
 * Shows nine safety-tool menu entries as rows with checkmark icons and lets the user choose which
 * ones are selected by tapping them. The selection is kept in mMenuList as label strings. initData
 * reads the list once to tick the icons of labels already present. After that, each tap in onClick
 * adds or removes a label and swaps the icon between icon_check_on and icon_check. findView must
 * bind every view before init runs, because both initData and initListener use those fields.
 */
package com.nornerio.jobsafety.ui.fragment.homesetting;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nornerio.jobsafety.R;
import com.norsavex.norsavex_library.base.RHBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class SafetyToolSettingFragment extends RHBaseFragment implements View.OnClickListener {

    private RelativeLayout mClassSafetyRl;
    private RelativeLayout mBehaviorSafetyRl;
    private RelativeLayout mRootAnalysisRl;
    private RelativeLayout mSpotInspectionRl;
    private RelativeLayout mRiskManagerRl;
    private RelativeLayout mWrokplaceRl;
    private RelativeLayout mMasterRl;
    private RelativeLayout mChangeShiftRl;
    private RelativeLayout mVedioMintorRl;

    private ImageView mClassSafetyIv;
    private ImageView mBehaviorSafetyIv;
    private ImageView mRootAnalysisIv;
    private ImageView mSpotInspectionIv;
    private ImageView mRiskManagerIv;
    private ImageView mWrokplaceIv;
    private ImageView mMasterIv;
    private ImageView mChangeShiftIv;
    private ImageView mVedioMintorIv;

    /**
     * The current selection as label strings. onClick changes this list in place, so it also
     * serves as the fragment's output.
     */
    private List<String> mMenuList;

    /**
     * Starts with an empty ArrayList, so initData ticks nothing and onClick can add labels at once
     * without a null check.
     */
    public SafetyToolSettingFragment() {
        mMenuList = new ArrayList<>();
    }

    /**
     * The system re-creates fragments through the no-argument constructor, so a re-created
     * instance starts with an empty mMenuList that no caller holds.
     */
    @SuppressLint("ValidFragment")
    public SafetyToolSettingFragment(List<String> menuList) {
        // Java assignment stores the caller's reference rather than a copy. Every toggle in
        // onClick therefore shows up in the caller's own list, with no callback needed.
        mMenuList = menuList;
    }

    @Override
    protected void init() {
        // initData runs before listeners are attached, so the icons already show the starting
        // selection before any tap can change it. Both calls dereference the view fields set in
        // findView.
        initData();

        initListener();
    }

    private void initData() {
        // A null or empty list skips all checks. initData only ever sets icon_check_on and never
        // resets an icon, so labels missing from the list keep whatever image the layout gives
        // them.
        if (mMenuList != null && mMenuList.size() > 0) {
            // Each label is tested on its own, so any subset can be ticked. For example, a list of
            // ["交接班", "摄像头"] ticks only mChangeShiftIv and mVedioMintorIv.
            if (mMenuList.contains("卓越班组")) {
                mClassSafetyIv.setImageResource(R.mipmap.icon_check_on);
            }
            if (mMenuList.contains("行为安全")) {
                mBehaviorSafetyIv.setImageResource(R.mipmap.icon_check_on);
            }
            if (mMenuList.contains("事故事件")) {
                mRootAnalysisIv.setImageResource(R.mipmap.icon_check_on);
            }
            if (mMenuList.contains("现场巡检")) {
                mSpotInspectionIv.setImageResource(R.mipmap.icon_check_on);
            }
            if (mMenuList.contains("隐患管理")) {
                mRiskManagerIv.setImageResource(R.mipmap.icon_check_on);
            }
            if (mMenuList.contains("作业场所")) {
                mWrokplaceIv.setImageResource(R.mipmap.icon_check_on);
            }
            if (mMenuList.contains("师徒机制")) {
                mMasterIv.setImageResource(R.mipmap.icon_check_on);
            }
            if (mMenuList.contains("交接班")) {
                mChangeShiftIv.setImageResource(R.mipmap.icon_check_on);
            }
            if (mMenuList.contains("摄像头")) {
                mVedioMintorIv.setImageResource(R.mipmap.icon_check_on);
            }
        }
    }

    /**
     * Each row and its icon get the same listener. A tap on either one reaches onClick, where
     * their two ids share one case.
     */
    private void initListener() {
        mClassSafetyRl.setOnClickListener(this);
        mBehaviorSafetyRl.setOnClickListener(this);
        mRootAnalysisRl.setOnClickListener(this);
        mSpotInspectionRl.setOnClickListener(this);
        mRiskManagerRl.setOnClickListener(this);
        mWrokplaceRl.setOnClickListener(this);
        mMasterRl.setOnClickListener(this);
        mChangeShiftRl.setOnClickListener(this);
        mVedioMintorRl.setOnClickListener(this);

        mClassSafetyIv.setOnClickListener(this);
        mBehaviorSafetyIv.setOnClickListener(this);
        mRootAnalysisIv.setOnClickListener(this);
        mSpotInspectionIv.setOnClickListener(this);
        mRiskManagerIv.setOnClickListener(this);
        mWrokplaceIv.setOnClickListener(this);
        mMasterIv.setOnClickListener(this);
        mChangeShiftIv.setOnClickListener(this);
        mVedioMintorIv.setOnClickListener(this);
    }

    @Override
    protected void findView(View view) {
        // The row ids carry a homefragment_ prefix and the icon ids do not. onClick matches
        // against both sets, so renaming an id in the layout means updating both findView and
        // onClick.
        mClassSafetyRl = view.findViewById(R.id.homefragment_class_safety_rl);
        mBehaviorSafetyRl = view.findViewById(R.id.homefragment_behavior_safety_rl);
        mRootAnalysisRl = view.findViewById(R.id.homefragment_root_analysis_rl);
        mSpotInspectionRl = view.findViewById(R.id.homefragment_spot_inspection_rl);
        mRiskManagerRl = view.findViewById(R.id.homefragment_risk_manager_rl);
        mWrokplaceRl = view.findViewById(R.id.homefragment_wrokplace_rl);
        mMasterRl = view.findViewById(R.id.homefragment_master_rl);
        mChangeShiftRl = view.findViewById(R.id.homefragment_change_shift_rl);
        mVedioMintorRl = view.findViewById(R.id.homefragment_video_mintor_rl);

        mClassSafetyIv = view.findViewById(R.id.class_safety_iv);
        mBehaviorSafetyIv = view.findViewById(R.id.behavior_safety_iv);
        mRootAnalysisIv = view.findViewById(R.id.root_analysis_iv);
        mSpotInspectionIv = view.findViewById(R.id.spot_inspection_iv);
        mRiskManagerIv = view.findViewById(R.id.risk_manager_iv);
        mWrokplaceIv = view.findViewById(R.id.wrokplace_iv);
        mMasterIv = view.findViewById(R.id.master_iv);
        mChangeShiftIv = view.findViewById(R.id.change_shift_iv);
        mVedioMintorIv = view.findViewById(R.id.video_mintor_iv);
    }

    @Override
    public void onClick(View view) {
        // Each case pairs an icon id with its row id, so both views toggle the same label. An id
        // not listed falls through the switch with no effect.
        switch (view.getId()) {
            case R.id.class_safety_iv:
            case R.id.homefragment_class_safety_rl:
                // Toggle rule, the same in every case: a present label is removed and the icon is
                // set to icon_check, while an absent label is appended and set to icon_check_on.
                // For example, starting from ["卓越班组"], one tap on this row leaves [] and shows
                // icon_check. A second tap gives ["卓越班组"] again. List.remove(Object) drops only
                // the first equal entry, so if a label appeared twice, one tap would leave it in
                // the list while showing the icon as unchecked.
                if (mMenuList.contains("卓越班组")) {
                    mMenuList.remove("卓越班组");
                    mClassSafetyIv.setImageResource(R.mipmap.icon_check);
                } else {
                    // add appends at the end, so the list's order follows the order in which
                    // labels were ticked, not the order of the rows on screen.
                    mMenuList.add("卓越班组");
                    mClassSafetyIv.setImageResource(R.mipmap.icon_check_on);
                }
                break;
            case R.id.spot_inspection_iv:
            case R.id.homefragment_spot_inspection_rl:
                if (mMenuList.contains("现场巡检")) {
                    mMenuList.remove("现场巡检");
                    mSpotInspectionIv.setImageResource(R.mipmap.icon_check);
                } else {
                    mMenuList.add("现场巡检");
                    mSpotInspectionIv.setImageResource(R.mipmap.icon_check_on);
                }
                break;
            case R.id.risk_manager_iv:
            case R.id.homefragment_risk_manager_rl:
                if (mMenuList.contains("隐患管理")) {
                    mMenuList.remove("隐患管理");
                    mRiskManagerIv.setImageResource(R.mipmap.icon_check);
                } else {
                    mMenuList.add("隐患管理");
                    mRiskManagerIv.setImageResource(R.mipmap.icon_check_on);
                }
                break;
            case R.id.wrokplace_iv:
            case R.id.homefragment_wrokplace_rl:
                if (mMenuList.contains("作业场所")) {
                    mMenuList.remove("作业场所");
                    mWrokplaceIv.setImageResource(R.mipmap.icon_check);
                } else {
                    mMenuList.add("作业场所");
                    mWrokplaceIv.setImageResource(R.mipmap.icon_check_on);
                }
                break;
            case R.id.behavior_safety_iv:
            case R.id.homefragment_behavior_safety_rl:
                if (mMenuList.contains("行为安全")) {
                    mMenuList.remove("行为安全");
                    mBehaviorSafetyIv.setImageResource(R.mipmap.icon_check);
                } else {
                    mMenuList.add("行为安全");
                    mBehaviorSafetyIv.setImageResource(R.mipmap.icon_check_on);
                }
                break;
            case R.id.master_iv:
            case R.id.homefragment_master_rl:
                if (mMenuList.contains("师徒机制")) {
                    mMenuList.remove("师徒机制");
                    mMasterIv.setImageResource(R.mipmap.icon_check);
                } else {
                    mMenuList.add("师徒机制");
                    mMasterIv.setImageResource(R.mipmap.icon_check_on);
                }
                break;
            case R.id.root_analysis_iv:
            case R.id.homefragment_root_analysis_rl:
                if (mMenuList.contains("事故事件")) {
                    mMenuList.remove("事故事件");
                    mRootAnalysisIv.setImageResource(R.mipmap.icon_check);
                } else {
                    mMenuList.add("事故事件");
                    mRootAnalysisIv.setImageResource(R.mipmap.icon_check_on);
                }
                break;
            case R.id.change_shift_iv:
            case R.id.homefragment_change_shift_rl:
                if (mMenuList.contains("交接班")) {
                    mMenuList.remove("交接班");
                    mChangeShiftIv.setImageResource(R.mipmap.icon_check);
                } else {
                    mMenuList.add("交接班");
                    mChangeShiftIv.setImageResource(R.mipmap.icon_check_on);
                }
                break;
            case R.id.video_mintor_iv:
            case R.id.homefragment_video_mintor_rl:
                if (mMenuList.contains("摄像头")) {
                    mMenuList.remove("摄像头");
                    mVedioMintorIv.setImageResource(R.mipmap.icon_check);
                } else {
                    mMenuList.add("摄像头");
                    mVedioMintorIv.setImageResource(R.mipmap.icon_check_on);
                }
                break;
        }
    }

    /**
     * The base class inflates this layout, and findView looks up all eighteen ids in it, so the
     * layout must define each of them.
     */
    @Override
    protected int setContentLayout() {
        return R.layout.fragment_safety_tool_setting;
    }
}
