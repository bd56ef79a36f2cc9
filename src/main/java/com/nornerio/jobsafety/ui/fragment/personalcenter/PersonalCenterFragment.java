/*
 * Shows the 个人中心 tab: UserModel loads the signed-in user's details into the name and department
 * fields, and taps on the entry rows open the matching screens. Personal data and password change
 * need the loaded UserInfoBean; until it arrives a tap only fetches it again. Edits saved in
 * PersonalDataActivity come back through onActivityResult and update the cached bean in place, and
 * pending UserModel requests are cancelled in onDestroy.
 */
package com.nornerio.jobsafety.ui.fragment.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.UserInfoBean;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.model.UserModel;
import com.nornerio.jobsafety.ui.activitys.login.ForgotPasswordActivityTwo;
import com.nornerio.jobsafety.ui.activitys.login.LoginActivity;
import com.nornerio.jobsafety.ui.activitys.personalcenter.AboutUsActivity;
import com.nornerio.jobsafety.ui.activitys.personalcenter.DownloadCenterActivity;
import com.nornerio.jobsafety.ui.activitys.personalcenter.HomeSettingActivity;
import com.nornerio.jobsafety.ui.activitys.personalcenter.PersonalDataActivity;
import com.nornerio.jobsafety.ui.activitys.personalcenter.RouteTrackActivity;
import com.nornerio.jobsafety.ui.activitys.personalcenter.SettingActivity;
import com.norsavex.norsavex_library.base.RHBaseFragment;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.ActivityUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

/**
 * The 个人中心 tab: the signed-in user's name and department, and the entries to personal data,
 * password change, download center, home settings, route track, settings and about, plus log out.
 */
public class PersonalCenterFragment extends RHBaseFragment implements View.OnClickListener {

    /**
     * Only request code used, so onActivityResult reacts only to PersonalDataActivity returning.
     */
    private static final int REQUEST_PERSONAL_DATA = 1;

    private TextView mNameTv, mOfficeTv;
    private UserInfoBean mUserInfoBean;
    private UserModel mUserModel;

    @Override
    protected int setContentLayout() {
        return R.layout.fragment_personal_center;
    }

    @Override
    protected void findView(View view) {
        mNameTv = (TextView) view.findViewById(R.id.personal_name_tv);
        mOfficeTv = (TextView) view.findViewById(R.id.personal_office_tv);
        // Every id here must exist in fragment_personal_center; otherwise findViewById returns
        // null and setting the listener throws.
        int[] rows = {R.id.personal_data_rl, R.id.modify_password_rl, R.id.download_center_rl, R.id.home_setting_rl,
                R.id.route_track_rl, R.id.setting_rl, R.id.about_us_rl, R.id.logout_tv};
        for (int id : rows) {
            view.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void init() {
        mUserModel = new UserModel(mActivity);
        // The user info loads once here; the personal data and password rows retry it if it is
        // still missing.
        getUserInfo();
    }

    private void getUserInfo() {
        // Loads the profile of Constant.USER_ID and caches it in mUserInfoBean for the rows that
        // need it.
        mUserModel.checkUserInfo(Constant.USER_ID, new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                mUserInfoBean = (UserInfoBean) result;
                // A null result leaves both text views and the cached bean empty, so the rows that
                // depend on it will retry.
                if (mUserInfoBean != null) {
                    mNameTv.setText(mUserInfoBean.name);
                    mOfficeTv.setText(mUserInfoBean.officeName);
                }
            }

            @Override
            public void resFailure(String errorMsg) {
                ToastUtil.showToast(errorMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_data_rl:
                // Without loaded info the tap only starts a new fetch and opens nothing; the user
                // must tap again once it arrives.
                if (mUserInfoBean == null) {
                    getUserInfo();
                    return;
                }
                Bundle userBundle = new Bundle();
                // The whole bean is passed as a Serializable inside a bundle under
                // user_info_bundle.
                userBundle.putSerializable("user_info_bean", mUserInfoBean);
                Intent intent = new Intent(mContext, PersonalDataActivity.class);
                intent.putExtra("user_info_bundle", userBundle);
                startActivityForResult(intent, REQUEST_PERSONAL_DATA);
                break;
            case R.id.modify_password_rl:
                if (mUserInfoBean == null) {
                    getUserInfo();
                    return;
                }
                // ForgotPasswordActivityTwo changes the password of this mobile number.
                Bundle modifyBundle = new Bundle();
                // Uses the mobile number from the cached bean, which onActivityResult updates
                // after a personal-data edit.
                modifyBundle.putString("phoneNum", mUserInfoBean.mobile);
                ActivityUtil.startActivity(mActivity, "modify_bundle", modifyBundle, ForgotPasswordActivityTwo.class);
                break;
            case R.id.download_center_rl:
                ActivityUtil.startActivity(mActivity, DownloadCenterActivity.class);
                break;
            case R.id.home_setting_rl:
                ActivityUtil.startActivity(mActivity, HomeSettingActivity.class);
                break;
            case R.id.route_track_rl:
                ActivityUtil.startActivity(mActivity, RouteTrackActivity.class);
                break;
            case R.id.setting_rl:
                ActivityUtil.startActivity(mActivity, SettingActivity.class);
                break;
            case R.id.about_us_rl:
                ActivityUtil.startActivity(mActivity, AboutUsActivity.class);
                break;
            case R.id.logout_tv:
                logout();
                break;
        }
    }

    /**
     * 退出登录: after the server ends the session, LoginActivity opens with "logout_bundle" and
     * clears every other activity.
     */
    private void logout() {
        // LoginActivity opens only when the server call succeeds; on failure the error is shown
        // and the user stays signed in.
        mUserModel.logout(new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_logout", true);
                // is_logout set to true in logout_bundle tells LoginActivity that it was reached
                // by logging out.
                ActivityUtil.startActivity(mActivity, "logout_bundle", bundle, LoginActivity.class);
            }

            @Override
            public void resFailure(String errorMsg) {
                ToastUtil.showToast(errorMsg);
            }
        });
    }

    /**
     * PersonalDataActivity returns the saved email, telephone and mobile.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignored unless the data screen returned OK with data and the bean is already loaded.
        if (requestCode == REQUEST_PERSONAL_DATA && resultCode == Activity.RESULT_OK && data != null && mUserInfoBean != null) {
            // getStringExtra yields null for a missing key, so an absent extra clears that field.
            mUserInfoBean.email = data.getStringExtra("email");
            mUserInfoBean.phone = data.getStringExtra("tel_phone");
            mUserInfoBean.mobile = data.getStringExtra("mobile_phone");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mUserModel != null) {
            // Cancels outstanding UserModel calls so their callbacks do not touch destroyed views.
            mUserModel.cancelRequests();
        }
    }
}
