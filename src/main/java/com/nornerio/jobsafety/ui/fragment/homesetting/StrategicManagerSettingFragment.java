/*
 * Lets the user tick which home-screen modules are shown, holding the ticked modules as label
 * strings in mMenuList. findView binds one row layout and one check icon for each module, then
 * init paints the ticks from mMenuList and attaches the click listener to every row and icon. init
 * needs findView to have run first, because initData and initListener dereference the bound views.
 * Each later click toggles one label in mMenuList and swaps that module's icon between icon_check
 * and icon_check_on, so the list and the icons stay in step.
 */
package com.nornerio.jobsafety.ui.fragment.homesetting;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.dialog.HomeSelectDialog;
import com.norsavex.norsavex_library.base.RHBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint is silenced because the second constructor takes a list. Android rebuilds a fragment
 * through the empty constructor, so a rebuilt instance has an empty mMenuList and initData ticks
 * nothing.
 */
@SuppressLint("ValidFragment")
public class StrategicManagerSettingFragment extends RHBaseFragment implements View.OnClickListener {
    /**
     * Check icons, one per module. A ticked module shows icon_check_on and an unticked one shows
     * icon_check.
     */
    private ImageView mSafetyGovernIv;
    private ImageView mSafetyCultureIv;
    private ImageView mBehaviorAbilityIv;
    private ImageView mManagerSystemIv;
    private ImageView mSafetyTrainIv;
    private ImageView mPefremenceMonitorIv;
    private ImageView mSafetyWeatherIv;
    private ImageView mAssessImproveIv;
    private ImageView mJobSafetyIv;

    /**
     * Whole-row layouts. A tap on a row toggles the same module as a tap on its icon.
     */
    private RelativeLayout mJobSafetyRl;
    private RelativeLayout mAssessImproveRl;
    private RelativeLayout mSafetyWeatherRl;
    private RelativeLayout mPefremenceMonitorRl;
    private RelativeLayout mSafetyTrainRl;
    private RelativeLayout mManagerSystemRl;
    private RelativeLayout mBehaviorAbilityRl;
    private RelativeLayout mSafetyCultureRl;
    private RelativeLayout mSafetyGovernRl;

    private HomeSelectDialog mOshaDialog;
    private List<String> mOshaItems = new ArrayList<>();
    private HomeSelectDialog mManagerSystemDialog;
    private List<String> mManagerSystemItems = new ArrayList<>();
    private HomeSelectDialog mOnlineTrainingDialog;
    private List<String> mOnlineTrainingItems = new ArrayList<>();
    private List<String> mSlingDesList;
    /**
     * Selected module labels, matched against the fixed strings in initData and onClick. It starts
     * as an empty list, so a fragment built through the empty constructor can still toggle without
     * a null list.
     */
    private List<String> mMenuList = new ArrayList<>();
    public StrategicManagerSettingFragment() {}
    /**
     * Stores the caller's list itself, not a copy, so the add and remove calls in onClick change
     * the same list the caller holds and can read back after the user closes this screen.
     */
    public StrategicManagerSettingFragment(List<String> menuList) {
        mMenuList = menuList;
    }
    /**
     * Paints the saved ticks before attaching listeners, so the icons are right before the user
     * can tap them.
     */
    @Override
    protected void init() {
        initData();
        initListener();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // A null or empty list skips all ticking. Only ticks are painted here; a module missing
        // from the list keeps whatever image the layout gave its icon.
        if (mMenuList != null && mMenuList.size() > 0) {
            if (mMenuList.contains("安全治理")) {
                mSafetyGovernIv.setImageResource(R.mipmap.icon_check_on);
            }
            if (mMenuList.contains("安全文化")) {
                mSafetyCultureIv.setImageResource(R.mipmap.icon_check_on);
            }
            if (mMenuList.contains("行为与能力")) {
                mBehaviorAbilityIv.setImageResource(R.mipmap.icon_check_on);
            }
            if (mMenuList.contains("管理体系")) {
                mManagerSystemIv.setImageResource(R.mipmap.icon_check_on);
            }
            if (mMenuList.contains("在线培训")) {
                mSafetyTrainIv.setImageResource(R.mipmap.icon_check_on);
            }
            if (mMenuList.contains("绩效监控")) {
                mPefremenceMonitorIv.setImageResource(R.mipmap.icon_check_on);
            }
            if (mMenuList.contains("安全气象")) {
                mSafetyWeatherIv.setImageResource(R.mipmap.icon_check_on);
            }
            if (mMenuList.contains("评估改进")) {
                mAssessImproveIv.setImageResource(R.mipmap.icon_check_on);
            }
        }
    }

    /**
     * 初始化控件监听方法
     */
    private void initListener() {
        // Every row and every icon shares this fragment as its listener, and onClick tells them
        // apart by view id.
        mSafetyGovernRl.setOnClickListener(this);
        mSafetyCultureRl.setOnClickListener(this);
        mSafetyTrainRl.setOnClickListener(this);
        mManagerSystemRl.setOnClickListener(this);
        mBehaviorAbilityRl.setOnClickListener(this);
        mPefremenceMonitorRl.setOnClickListener(this);
        mSafetyWeatherRl.setOnClickListener(this);
        mAssessImproveRl.setOnClickListener(this);
        mJobSafetyRl.setOnClickListener(this);

        mSafetyGovernIv.setOnClickListener(this);
        mSafetyCultureIv.setOnClickListener(this);
        mBehaviorAbilityIv.setOnClickListener(this);
        mManagerSystemIv.setOnClickListener(this);
        mSafetyTrainIv.setOnClickListener(this);
        mPefremenceMonitorIv.setOnClickListener(this);
        mSafetyWeatherIv.setOnClickListener(this);
        mAssessImproveIv.setOnClickListener(this);
        mJobSafetyIv.setOnClickListener(this);
    }

    /**
     * Casts each found view to the type its field expects, so an id in the layout that points to a
     * different widget type fails here with a ClassCastException.
     */
    @Override
    protected void findView(View view) {
        mSafetyGovernRl = (RelativeLayout) view.findViewById(R.id.homefragment_safety_govern_rl);
        mSafetyCultureRl = (RelativeLayout) view.findViewById(R.id.homefragment_safety_cultrue_rl);
        mBehaviorAbilityRl = (RelativeLayout) view.findViewById(R.id.homefragment_behavior_ability_rl);
        mManagerSystemRl = (RelativeLayout) view.findViewById(R.id.homefragment_manager_system_rl);
        mSafetyTrainRl = (RelativeLayout) view.findViewById(R.id.homefragment_online_train_rl);
        mPefremenceMonitorRl = (RelativeLayout) view.findViewById(R.id.homefragment_performent_monitor_rl);
        mSafetyWeatherRl = (RelativeLayout) view.findViewById(R.id.homefragment_safety_weather_rl);
        mAssessImproveRl = (RelativeLayout) view.findViewById(R.id.homefragment_assess_improve_rl);
        mJobSafetyRl = (RelativeLayout) view.findViewById(R.id.homefragment_job_safety_rl);

        mSafetyGovernIv = (ImageView) view.findViewById(R.id.safety_govern_iv);
        mSafetyCultureIv = (ImageView) view.findViewById(R.id.safety_cultrue_iv);
        mBehaviorAbilityIv = (ImageView) view.findViewById(R.id.behavior_ability_iv);
        mManagerSystemIv = (ImageView) view.findViewById(R.id.manager_system_iv);
        mSafetyTrainIv = (ImageView) view.findViewById(R.id.online_train_iv);
        mPefremenceMonitorIv = (ImageView) view.findViewById(R.id.performent_monitor_iv);
        mSafetyWeatherIv = (ImageView) view.findViewById(R.id.safety_weather_iv);
        mAssessImproveIv = (ImageView) view.findViewById(R.id.assess_improve_iv);
        mJobSafetyIv = (ImageView) view.findViewById(R.id.job_safety_iv);
    }

    /**
     * Each case pairs an icon id with its row id, so both taps reach the same branch. The branch
     * flips the module's presence in mMenuList and sets the matching image. Because a label is
     * added only when contains reports it absent, toggling never adds a second copy of the same
     * label.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.safety_govern_iv:
            case R.id.homefragment_safety_govern_rl:
                // Worked case: with mMenuList = ["安全治理"], a tap on the row finds the label,
                // removes it and shows icon_check, leaving an empty list. A second tap adds the
                // label again and shows icon_check_on. When other labels are present, the re-added
                // label goes to the end of the list, so the order of labels follows the order of
                // taps.
                if (mMenuList.contains("安全治理")) {
                    // remove(Object) takes out the first equal string, which matches by content
                    // because String equality compares characters.
                    mMenuList.remove("安全治理");
                    mSafetyGovernIv.setImageResource(R.mipmap.icon_check);
                } else {
                    mSafetyGovernIv.setImageResource(R.mipmap.icon_check_on);
                    mMenuList.add("安全治理");
                }
                break;
            case R.id.safety_cultrue_iv:
            case R.id.homefragment_safety_cultrue_rl:
                if (mMenuList.contains("安全文化")) {
                    mMenuList.remove("安全文化");
                    mSafetyCultureIv.setImageResource(R.mipmap.icon_check);
                } else {
                    // Unlike the first case, this and the later cases add the label before
                    // changing the image. The two steps touch separate state, so the order doesn't
                    // change the result.
                    mMenuList.add("安全文化");
                    mSafetyCultureIv.setImageResource(R.mipmap.icon_check_on);
                }
                break;
            case R.id.manager_system_iv:
            case R.id.homefragment_manager_system_rl:
                if (mMenuList.contains("管理体系")) {
                    mMenuList.remove("管理体系");
                    mManagerSystemIv.setImageResource(R.mipmap.icon_check);
                } else {
                    mMenuList.add("管理体系");
                    mManagerSystemIv.setImageResource(R.mipmap.icon_check_on);
                }
                break;
            case R.id.behavior_ability_iv:
            case R.id.homefragment_behavior_ability_rl:
                if (mMenuList.contains("行为与能力")) {
                    mMenuList.remove("行为与能力");
                    mBehaviorAbilityIv.setImageResource(R.mipmap.icon_check);
                } else {
                    mMenuList.add("行为与能力");
                    mBehaviorAbilityIv.setImageResource(R.mipmap.icon_check_on);
                }
                break;
            case R.id.online_train_iv:
            case R.id.homefragment_online_train_rl:
                if (mMenuList.contains("在线培训")) {
                    mMenuList.remove("在线培训");
                    mSafetyTrainIv.setImageResource(R.mipmap.icon_check);
                } else {
                    mMenuList.add("在线培训");
                    mSafetyTrainIv.setImageResource(R.mipmap.icon_check_on);
                }
                break;
            case R.id.performent_monitor_iv:
            case R.id.homefragment_performent_monitor_rl:
                if (mMenuList.contains("绩效监控")) {
                    mMenuList.remove("绩效监控");
                    mPefremenceMonitorIv.setImageResource(R.mipmap.icon_check);
                } else {
                    mMenuList.add("绩效监控");
                    mPefremenceMonitorIv.setImageResource(R.mipmap.icon_check_on);
                }
                break;
            case R.id.safety_weather_iv:
            case R.id.homefragment_safety_weather_rl:
                if (mMenuList.contains("安全气象")) {
                    mMenuList.remove("安全气象");
                    mSafetyWeatherIv.setImageResource(R.mipmap.icon_check);
                } else {
                    mMenuList.add("安全气象");
                    mSafetyWeatherIv.setImageResource(R.mipmap.icon_check_on);
                }
                break;
            // The last module case follows the same toggle pattern as the ones above: present
            // means remove and show icon_check, absent means add and show icon_check_on.
            case R.id.assess_improve_iv:
            case R.id.homefragment_assess_improve_rl:
                if (mMenuList.contains("评估改进")) {
                    mMenuList.remove("评估改进");
                    mAssessImproveIv.setImageResource(R.mipmap.icon_check);
                } else {
                    mMenuList.add("评估改进");
                    mAssessImproveIv.setImageResource(R.mipmap.icon_check_on);
                }
                break;
        }
    }

    /**
     * Gives the base fragment the layout to inflate. findView looks up all eighteen view ids in
     * this layout.
     */
    @Override
    protected int setContentLayout() {
        return R.layout.fragment_strategic_manager_setting;
    }
}
