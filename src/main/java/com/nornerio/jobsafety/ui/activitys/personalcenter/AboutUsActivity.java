/*
 * Builds an About Us menu of four rows that open the website, another screen, a contact web page,
 * or the dialler with a number filled in. findView must bind all four rows before init registers
 * this activity as their click listener. Every click then runs through one switch on view id. The
 * website branch uses hasPreferredApplication to decide whether to point the view intent at the
 * stock browser before launching it.
 */
package com.nornerio.jobsafety.ui.activitys.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.config.Urls;
import com.nornerio.jobsafety.ui.activitys.home.BannerWebViewActivity;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.util.ActivityUtil;

/**
 * Description:关于我们
 */

public class AboutUsActivity extends RHBaseActivity implements View.OnClickListener {
    private RelativeLayout mOfficalWebsiteRl, mAboutJobSafetyRl, mContactUsRl, mSkillSupportRl;//官方网址，关于量化安全，联系我们，技术支援

    @Override
    protected void init() {
        initListener();
    }

    private void initListener() {
        // One listener serves all rows, so any new row also needs a matching case in onClick's
        // switch, or its taps are ignored.
        mOfficalWebsiteRl.setOnClickListener(this);
        mAboutJobSafetyRl.setOnClickListener(this);
        mContactUsRl.setOnClickListener(this);
        mSkillSupportRl.setOnClickListener(this);
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("关于量化安全")
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mOfficalWebsiteRl = (RelativeLayout) view.findViewById(R.id.official_website_rl);
        mAboutJobSafetyRl = (RelativeLayout) view.findViewById(R.id.about_jobsafety_rl);
        mContactUsRl = (RelativeLayout) view.findViewById(R.id.contact_us_rl);
        mSkillSupportRl = (RelativeLayout) view.findViewById(R.id.skill_support_rl);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_about_us;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.official_website_rl:
                // Launch failures, such as no activity for the intent, are caught and printed. The
                // finally block then closes this screen whether or not a browser opened.
                try {
                    Uri uri = Uri.parse("http://www.company.example");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    // When no default handler is set, the resolved activity is the system chooser
                    // in package "android", so the stock browser class is named directly instead.
                    // If that class is missing, the intent is left as is and the chooser is shown.
                    if(!hasPreferredApplication(mContext, it)) {
                        // The copy keeps ACTION_VIEW and the uri while naming an explicit
                        // component. resolveActivity returns null when that browser is not
                        // installed.
                        Intent browser = new Intent(it).setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                        if (browser.resolveActivity(mContext.getPackageManager()) != null) {
                            it = browser;
                        }
                    }
                    startActivity(it);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    finish();
                }
                break;
            case R.id.about_jobsafety_rl:
                // This uses the base class's startActivity(Class). Unlike the website branch, this
                // screen stays open underneath.
                startActivity(AboutJobSafetyActivity.class);
                break;
            case R.id.contact_us_rl:
                Bundle bundle = new Bundle();
                bundle.putString("title", "联系我们");
                bundle.putString("url", Urls.ABOUT_CONTACT_US);
                // Contact details are shown as a web page, using the same title and url bundle
                // keys as the banner pages.
                ActivityUtil.startActivity(mActivity, "bundle", bundle, BannerWebViewActivity.class);
                break;
            case R.id.skill_support_rl:
                //打开拨号界面并填入客服电话
                Intent iChat = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-00000000"));
                iChat.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 在新任务中启动
                startActivity(iChat);
               break;

        }
    }

    /**
     * Asks the package manager for the single activity that would handle the intent under
     * MATCH_DEFAULT_ONLY. Any package other than "android" means a default app is set.
     */
    public boolean hasPreferredApplication(Context context, Intent intent) {
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // 没有默认程序时系统返回包名为 "android" 的选择界面
        return !"android".equals(resolveInfo.activityInfo.packageName);
    }
}
