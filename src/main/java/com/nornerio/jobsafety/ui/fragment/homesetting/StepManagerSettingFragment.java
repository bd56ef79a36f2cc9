/*
 * Shows nine process-management menu entries as rows with checkmark icons and lets the user toggle
 * which ones are selected. The selection is the list passed to the constructor, held by reference.
 * initData ticks the icons of labels already in that list, and each row tap in onClick adds or
 * removes one label and swaps its icon. Only the rows are registered as click targets, so the
 * icons are never passed to onClick as the clicked view. findView must bind the views before init
 * uses them.
 */
package com.nornerio.jobsafety.ui.fragment.homesetting;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nornerio.jobsafety.R;
import com.norsavex.norsavex_library.base.RHBaseFragment;

import java.util.List;


public class StepManagerSettingFragment extends RHBaseFragment implements View.OnClickListener {

    private RelativeLayout mHazardManagerRl;
    private RelativeLayout mJobControlRl;
    private RelativeLayout mProcessSafetyRl;
    private RelativeLayout mContratorRl;
    private RelativeLayout mContingenceRl;
    private RelativeLayout mCarrerrHealthRl;
    private RelativeLayout mEnviromentProtectRl;
    private RelativeLayout mSafetyMeetingRl;
    private RelativeLayout mStepManagerRl;


    private ImageView mHazardManagerIv;
    private ImageView mJobControlIv;
    private ImageView mProcessSafetyIv;
    private ImageView mContratorIv;
    private ImageView mContingenceIv;
    private ImageView mCarrerrHealthIv;
    private ImageView mEnviromentProtectIv;
    private ImageView mSafetyMeetingIv;
    private ImageView mStepManagerIv;

    /**
     * Stays null when the no-argument constructor is used. initData and onClick both check for
     * that before touching the list.
     */
    private List<String> mMenuList;

    /**
     * Leaves mMenuList null. No icon is ticked, and every tap returns early in onClick, so the
     * screen shows the rows but records no selection.
     */
    public StepManagerSettingFragment() {
    }

    @SuppressLint("ValidFragment")
    public StepManagerSettingFragment(List<String> menuList) {
        // Keeps the caller's reference, so each toggle edits the caller's list directly.
        mMenuList = menuList;
    }

    @Override
    protected void init() {
        // Icons are ticked before listeners are attached, so the first tap always sees the
        // starting state already on screen.
        initData();

        initListener();
    }

    private void initData() {
        // A null or empty list skips every check. Icons for absent labels are never reset here and
        // keep their layout image.
        if (mMenuList != null && mMenuList.size() > 0) {
            // For example, a list of ["风险管理", "安全会"] ticks only mHazardManagerIv and
            // mSafetyMeetingIv.
            if (mMenuList.contains("风险管理")) {
                mHazardManagerIv.setImageResource(R.mipmap.icon_check_on);
            }
            if (mMenuList.contains("作业控制")) {
                mJobControlIv.setImageResource(R.mipmap.icon_check_on);
            }
            if (mMenuList.contains("工艺安全")) {
                mProcessSafetyIv.setImageResource(R.mipmap.icon_check_on);
            }
            if (mMenuList.contains("承包商")) {
                mContratorIv.setImageResource(R.mipmap.icon_check_on);
            }
            if (mMenuList.contains("应急管理")) {
                mContingenceIv.setImageResource(R.mipmap.icon_check_on);
            }
            if (mMenuList.contains("职业健康")) {
                mCarrerrHealthIv.setImageResource(R.mipmap.icon_check_on);
            }
            if (mMenuList.contains("环境保护")) {
                mEnviromentProtectIv.setImageResource(R.mipmap.icon_check_on);
            }
            if (mMenuList.contains("安全会")) {
                mSafetyMeetingIv.setImageResource(R.mipmap.icon_check_on);
            }
            if (mMenuList.contains("更多流程")) {
                mStepManagerIv.setImageResource(R.mipmap.icon_check_on);
            }

        }
    }

    /**
     * Only the nine rows get this listener, which is why onClick's switch lists row ids alone.
     */
    private void initListener() {
        mHazardManagerRl.setOnClickListener(this);
        mJobControlRl.setOnClickListener(this);
        mProcessSafetyRl.setOnClickListener(this);
        mContratorRl.setOnClickListener(this);
        mContingenceRl.setOnClickListener(this);
        mCarrerrHealthRl.setOnClickListener(this);
        mEnviromentProtectRl.setOnClickListener(this);
        mSafetyMeetingRl.setOnClickListener(this);
        mStepManagerRl.setOnClickListener(this);
    }

    @Override
    protected void findView(View view) {
        // Each row id pairs with the icon id on the matching line below, and onClick relies on
        // that pairing to update the right icon.
        mHazardManagerRl = view.findViewById(R.id.homefragment_hazard_manager_rl);
        mJobControlRl = view.findViewById(R.id.homefragment_job_control_rl);
        mProcessSafetyRl = view.findViewById(R.id.homefragment_process_safety_rl);
        mContratorRl = view.findViewById(R.id.homefragment_contrator_rl);
        mContingenceRl = view.findViewById(R.id.homefragment_contingence_rl);
        mCarrerrHealthRl = view.findViewById(R.id.homefragment_carrer_health_rl);
        mEnviromentProtectRl = view.findViewById(R.id.homefragment_enviroment_protect_rl);
        mSafetyMeetingRl = view.findViewById(R.id.homefragment_safety_meeting_rl);
        mStepManagerRl = view.findViewById(R.id.homefragment_step_manager_rl);


        mHazardManagerIv = view.findViewById(R.id.hazard_manager_iv);
        mJobControlIv = view.findViewById(R.id.job_control_iv);
        mProcessSafetyIv = view.findViewById(R.id.process_safety_iv);
        mContratorIv = view.findViewById(R.id.contrator_iv);
        mContingenceIv = view.findViewById(R.id.contingence_iv);
        mCarrerrHealthIv = view.findViewById(R.id.carrer_health_iv);
        mEnviromentProtectIv = view.findViewById(R.id.enviroment_protect_iv);
        mSafetyMeetingIv = view.findViewById(R.id.safety_meeting_iv);
        mStepManagerIv = view.findViewById(R.id.step_manager_iv);
    }

    @Override
    public void onClick(View view) {
        // Without a list there is nowhere to record a toggle. Returning here also leaves every
        // icon unchanged.
        if (mMenuList == null) {
            return;
        }
        switch (view.getId()) {
            // Toggle rule, the same in every case: a present label is removed and its icon set to
            // icon_check, while an absent label is appended and set to icon_check_on. For example,
            // starting from ["风险管理"], one tap leaves [] and a second tap restores ["风险管理"].
            // remove(Object) drops only the first equal entry.
            case R.id.homefragment_hazard_manager_rl:
                if (mMenuList.contains("风险管理")) {
                    mMenuList.remove("风险管理");
                    mHazardManagerIv.setImageResource(R.mipmap.icon_check);
                } else {
                    mMenuList.add("风险管理");
                    mHazardManagerIv.setImageResource(R.mipmap.icon_check_on);
                }
                break;
            case R.id.homefragment_job_control_rl:
                if (mMenuList.contains("作业控制")) {
                    mMenuList.remove("作业控制");
                    mJobControlIv.setImageResource(R.mipmap.icon_check);
                } else {
                    mMenuList.add("作业控制");
                    mJobControlIv.setImageResource(R.mipmap.icon_check_on);
                }
                break;
            case R.id.homefragment_process_safety_rl:
                if (mMenuList.contains("工艺安全")) {
                    mMenuList.remove("工艺安全");
                    mProcessSafetyIv.setImageResource(R.mipmap.icon_check);
                } else {
                    mMenuList.add("工艺安全");
                    mProcessSafetyIv.setImageResource(R.mipmap.icon_check_on);
                }
                break;
            case R.id.homefragment_contrator_rl:
                if (mMenuList.contains("承包商")) {
                    mMenuList.remove("承包商");
                    mContratorIv.setImageResource(R.mipmap.icon_check);
                } else {
                    mMenuList.add("承包商");
                    mContratorIv.setImageResource(R.mipmap.icon_check_on);
                }
                break;
            case R.id.homefragment_contingence_rl:
                if (mMenuList.contains("应急管理")) {
                    mMenuList.remove("应急管理");
                    mContingenceIv.setImageResource(R.mipmap.icon_check);
                } else {
                    mMenuList.add("应急管理");
                    mContingenceIv.setImageResource(R.mipmap.icon_check_on);
                }
                break;
            case R.id.homefragment_carrer_health_rl:
                if (mMenuList.contains("职业健康")) {
                    mMenuList.remove("职业健康");
                    mCarrerrHealthIv.setImageResource(R.mipmap.icon_check);
                } else {
                    mMenuList.add("职业健康");
                    mCarrerrHealthIv.setImageResource(R.mipmap.icon_check_on);
                }
                break;
            case R.id.homefragment_enviroment_protect_rl:
                if (mMenuList.contains("环境保护")) {
                    mMenuList.remove("环境保护");
                    mEnviromentProtectIv.setImageResource(R.mipmap.icon_check);
                } else {
                    mMenuList.add("环境保护");
                    mEnviromentProtectIv.setImageResource(R.mipmap.icon_check_on);
                }
                break;
            case R.id.homefragment_safety_meeting_rl:
                if (mMenuList.contains("安全会")) {
                    mMenuList.remove("安全会");
                    mSafetyMeetingIv.setImageResource(R.mipmap.icon_check);
                } else {
                    mMenuList.add("安全会");
                    mSafetyMeetingIv.setImageResource(R.mipmap.icon_check_on);
                }
                break;
            // This row's label is "更多流程" even though its view ids use step_manager. The string
            // here must match the one checked in initData.
            case R.id.homefragment_step_manager_rl:
                if (mMenuList.contains("更多流程")) {
                    mMenuList.remove("更多流程");
                    mStepManagerIv.setImageResource(R.mipmap.icon_check);
                } else {
                    mMenuList.add("更多流程");
                    mStepManagerIv.setImageResource(R.mipmap.icon_check_on);
                }
                break;
        }
    }

    /**
     * The layout must define the eighteen ids looked up in findView.
     */
    @Override
    protected int setContentLayout() {
        return R.layout.fragment_step_manager_setting;
    }
}
