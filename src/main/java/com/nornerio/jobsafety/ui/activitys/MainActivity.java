/*
 * Runs the app's main screen: a bottom radio group switches five tab fragments in one container,
 * and a side drawer lists menu entries loaded from the server. Startup runs in a fixed order. The
 * title bar and views are set up first. Then a stored or freshly requested sign key unlocks the
 * tabs, loads the drawer data and starts the track service. Permission grants then start speech
 * and count unread messages. The unread count behind the title-bar badge is shared state, changed
 * by the database count, broadcasts, the message fragment and results from the message list. NFC
 * tags and QR scans both open the inspection entry screen with an id.
 */
package com.nornerio.jobsafety.ui.activitys;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.base.BaseApplication;
import com.nornerio.jobsafety.bdtts.TTSUtils;
import com.nornerio.jobsafety.bean.SignKeyInfoBean;
import com.nornerio.jobsafety.bean.SlidingDataInfoBean;
import com.nornerio.jobsafety.bean.UserInfoBean;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.config.SPKey;
import com.nornerio.jobsafety.intf.HeaderDataListener;
import com.nornerio.jobsafety.jpushmsg.bean.MessageBean;
import com.nornerio.jobsafety.jpushmsg.dao.MessageDao;
import com.nornerio.jobsafety.model.GetSignKeyModel;
import com.nornerio.jobsafety.model.UserModel;
import com.nornerio.jobsafety.service.TrackService;
import com.nornerio.jobsafety.ui.activitys.message.MessageListActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.WritingInspectionItemActivity2;
import com.nornerio.jobsafety.ui.fragment.board.BoardFragment;
import com.nornerio.jobsafety.ui.fragment.console.ConsoleFragment;
import com.nornerio.jobsafety.ui.fragment.home.HomeFragment2;
import com.nornerio.jobsafety.ui.fragment.message.MessageFragment;
import com.nornerio.jobsafety.ui.fragment.personalcenter.PersonalCenterFragment;
import com.nornerio.jobsafety.update.UpdateDialog;
import com.nornerio.jobsafety.update.UpdateResultBean;
import com.nornerio.jobsafety.util.PermissionUtils;
import com.nornerio.jobsafety.view.SlidingMenuView;
import com.jb.chart_lib.DensityUtil;
import com.norsavex.norsavex_library.base.ActivityManager;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.dialog.NormalAlertDialog;
import com.norsavex.norsavex_library.factory.ThreadPoolProxyFactory;
import com.norsavex.norsavex_library.helper.FrescoHelper;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.DialogOnClickListener;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.ActivityUtil;
import com.norsavex.norsavex_library.util.AppUtil;
import com.norsavex.norsavex_library.util.LogUtil;
import com.norsavex.norsavex_library.util.ScreenSizeUtil;
import com.norsavex.norsavex_library.util.SharedPreferencesUtil;
import com.norsavex.norsavex_library.util.StatusBarUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the listener for its own bottom radio group and for clicks on the title bar's left and
 * right areas and on the error view, so onCheckedChanged and onClick dispatch on view ids.
 */
public class MainActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private RadioGroup mRadioGroup;
    private TitleBarHelper mTitleBarHelper;
    private HomeFragment2 mHomeFragment;
    private MessageFragment mMessageFragment;
    private ConsoleFragment mConsoleFragment;
    private BoardFragment mBoardFragment;
    private PersonalCenterFragment mPersonalCenterFragment;
    /**
     * Index (0 to 4) of the tab last passed to setFragment. It starts at 0, so the first
     * setFragment(0) sets no custom animation.
     */
    private int mFragmentPosition;
    private DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;
    private SlidingMenuView mSlidingMenuView;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press always shows the toast.
     */
    private long mExitTime;
    private LoadingProgressDialog mLoadingProgressDialog;
    /**
     * Set only by initService after a successful menu load. onDestroy stops the service only when
     * this is non-null.
     */
    private Intent mServiceIntent;
    private RelativeLayout mErrorViewLl;
    /**
     * Read from preferences in init with a default of true, and replaced by the
     * togger_state_update broadcast. It decides whether an incoming message is spoken.
     */
    private boolean mIsOpenVoicePromot;
    private MainBroadCastReceiver mReceiver;
    /**
     * Running unread count shown in the title-bar badge. getPushMessageData adds the database
     * count, HAVE_MESSAGE adds one, and read broadcasts, the message fragment callback and the
     * message list result subtract.
     */
    private int mNotReadMessageCount;
    private String mUserId;
    private UserModel mUserModel;
    /**
     * Drawer entries with icons assigned. This stays null until the first successful menu load, so
     * a failure before that builds the drawer view from null.
     */
    private List<SlidingDataInfoBean> mDatas;
    /**
     * Raw list returned by the menu request. The worker thread in getSlidingMenuData reads it
     * after it is assigned on the main thread.
     */
    private List<SlidingDataInfoBean> mSlidingDataInfoBeanList;
    /**
     * Names of all menu entries in server order. It is published as Constant.SLING_DES_LIST once
     * each load finishes.
     */
    private List<String> mSlingDesList = new ArrayList<>();
    private UpdateResultBean.UpdateInfoBean mUpdateInfoBean;
    private UpdateDialog mUpdateDialog;
    private NormalAlertDialog mDialog;
    private int mStatusBarColor;
    /**
     * Header name view handed back by SlidingMenuView through HeaderDataListener. It is null until
     * that callback runs, which is why the refresh path checks it before calling checkUserInfo.
     */
    private TextView mUserNameTv;
    /**
     * Header photo view from the same callback. checkUserInfo and the refresh_sliding_header
     * broadcast load images into it.
     */
    private SimpleDraweeView mHeaderPhotoIv;
    private ActivityManager mActivityManager;
    /**
     * Pending intent built in initNFC and passed to foreground dispatch in onResume.
     */
    private PendingIntent mPendingIntent;
    /**
     * Null on devices without NFC; onResume and onPause check for that before using it.
     */
    private NfcAdapter nfcAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to be called before setContentView, so the content-transition feature
        // is requested here. The check means API 22 and above.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
        setContentView(R.layout.activity_main);

        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
            // One explode transition serves as the exit, enter and reenter animation of this
            // window.
            Transition explode = TransitionInflater.from(this).inflateTransition(R.transition.explode);
            getWindow().setExitTransition(explode);
            getWindow().setEnterTransition(explode);
            getWindow().setReenterTransition(explode);
        }
        // 初始化标题栏
        initTitle();
        initView();
        // initData touches mRadioGroup and mErrorViewLl, so it has to follow initView.
        // getPushMessageData, started from init(), updates mTitleBarHelper, so initTitle comes
        // first, and counts the messages of mUserId, so initData comes before it.
        initData();
        init();
        // Only prepares the pending intent and adapter. Dispatch is switched on later, in
        // onResume.
        initNFC();
        //获取状态栏高度 并设置 颜色
        setStatusBar();
        //事件处理
        mActivityManager = ActivityManager.getAppManager();
        // Registers with the app-wide activity stack, whose AppExit is what exit() calls on a
        // double back press.
        mActivityManager.addActivity(this);
    }

    private void init() {
        // On API 23 and above, speech setup and the unread count wait for the storage and location
        // grant. The success callback runs when everything is already granted. Otherwise
        // onRequestPermissionsResult, with the same request code 1, runs them once the user
        // answers.
        if (Build.VERSION.SDK_INT >= 23) {
            //2、动态申请权限
            PermissionUtils.checkAndRequestMorePermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION}, 1, new PermissionUtils.PermissionRequestSuccessCallBack() {
                @Override
                public void onHasPermission() {
                    //初始化TTS;
                    initTTS();
                    getPushMessageData();
                }
            });

        } else {
            initTTS();
            getPushMessageData();
        }

        // The voice prompt switch defaults to on when nothing has been saved yet.
        mIsOpenVoicePromot = SharedPreferencesUtil.getBoolean(this, SPKey.IS_OPEN_VOICE_PROMOT, true);
    }

    private void initTTS() {
        // The listener callbacks are empty, so init success or failure and speech results do
        // nothing here. initTTS is called again on each grant path.
        TTSUtils.getInstance().setTtsResultListener(new TTSUtils.TtsResultListener() {
            @Override
            public void initSuccess() {

            }

            @Override
            public void initFail() {

            }

            @Override
            public void onSpeechFinish() {

            }

            @Override
            public void onSpeechError() {

            }
        });
        TTSUtils.getInstance().init();
    }

    private void initTitle() {
        mTitleBarHelper = new TitleBarHelper(this);
        // The left area toggles the drawer and the right area opens the message list, both through
        // onClick. showMsgFl shows the message area whose badge getPushMessageData and the
        // receiver update.
        mTitleBarHelper.setMiddleTitleText("首页").setLeftImageRes(R.mipmap.icon_classification).showMsgFl()
                .setLeftClickListener(this).setRightClickListener(this);
    }

    private void initView() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        mNavigationView = (NavigationView) findViewById(R.id.main_navigation);

        mErrorViewLl = (RelativeLayout) findViewById(R.id.refresh_error_view_ll);
        //底部导航栏
        mRadioGroup = (RadioGroup) findViewById(R.id.main_rg);
        mRadioGroup.setOnCheckedChangeListener(this);

        mErrorViewLl.setOnClickListener(this);
        //修改侧边栏宽度
        ViewGroup.LayoutParams param = mNavigationView.getLayoutParams();
        // The drawer takes three fifths of the screen width: for example 1080 px gives 3 * 1080 /
        // 5 = 648 px.
        param.width = 3 * ScreenSizeUtil.getInstance(this).getScreenWidth() / 5;
        mNavigationView.setLayoutParams(param);

        //设置底部icon的大小
        RadioButton rbMessage = (RadioButton) findViewById(R.id.main_rb_message);
        RadioButton rbTask = (RadioButton) findViewById(R.id.main_rb_task);
        RadioButton rbKnowledge = (RadioButton) findViewById(R.id.main_rb_board);
        RadioButton rbHome = (RadioButton) findViewById(R.id.main_rb_home);
        RadioButton rbMine = (RadioButton) findViewById(R.id.mian_rb_mine);

        ArrayList<RadioButton> radioList = new ArrayList<RadioButton>();
        radioList.add(rbMessage);
        radioList.add(rbTask);
        radioList.add(rbKnowledge);
        radioList.add(rbHome);
        radioList.add(rbMine);
        for (RadioButton radioButton : radioList) {
            Drawable[] drawables = radioButton.getCompoundDrawables();
            // Each tab icon is resized to a 19 dp square. drawables[1] is the top compound
            // drawable and is dereferenced, so every listed button needs one in the layout. Only
            // the top drawable is set back; left, right and bottom are cleared.
            Rect r = new Rect(0, 0, DensityUtil.dpToPx(19, this), DensityUtil.dpToPx(19, this));
            drawables[1].setBounds(r);
            radioButton.setCompoundDrawables(null, drawables[1], null, null);
        }
    }

    private void initData() {
        //获取本地存储的loginKey 然后设置 tooken
        Constant.LOGIN_KEY = SharedPreferencesUtil.getString(this, "login_key");
        // The login key and user id are copied into Constant for code elsewhere. mUserId also keys
        // the message query and the inspection-type preference read in onNewIntent.
        mUserId = SharedPreferencesUtil.getString(this, "user_id");
        mUserModel = new UserModel(this);
        Constant.USER_ID = mUserId;
        //获取签名key如果有值 就不需要重新获取 否则需要重新获取
        if (!StringUtil.isEmpty(Constant.SIGNKEY)) {
            //显示底部导航按钮
            mRadioGroup.setVisibility(View.VISIBLE);
            //设置默认显示Fragment
            setFragment(0);
            //获取动态模块数据
            getSlidingMenuData(mUserId);
        } else {
            // With no sign key, the tabs stay unrevealed and the drawer data unloaded until
            // getSignKey succeeds. Its failure shows the error view, and a click on that view
            // retries.
            getSignKey();
        }

        //判断定位
        initPromot();

        //注册广播
        registerReceiver();
    }

    private void initPromot() {
        // Both dialog buttons, like the GPS-on branch, end in initUpdate, so the version check
        // runs once on each path. It runs only after the user answers when GPS is off.
        boolean open = isOPen(this);
        //判断是否已经打开GPS
        if (!open) {
            // 没有打开提示
            mDialog = new NormalAlertDialog.Builder(this)
                    .setLeftButtonText("下次再说").setRightButtonText("打开设置")
                    .setTitleText("温馨提示")
                    .setContentText("无法获取精准定位您的位置信息,请到设置中开启GPS定位服务")
                    .setTitleVisible(true).setCanceledOnTouchOutside(false)
                    .setCancleable(false).setOnclickListener(new DialogOnClickListener() {
                        @Override
                        public void clickLeftButton(View view) {
                            mDialog.dismiss();
                            initUpdate();
                        }

                        @Override
                        public void clickRightButton(View view) {
                            // The location settings screen is opened for a result with request
                            // code 0 before the dialog closes.
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, 0);
                            mDialog.dismiss();
                            initUpdate();
                        }
                    }).build();
            mDialog.show();

        } else {
            initUpdate();
        }
    }

    private void initService() {
        // This is called on every successful menu load. Calling startService on a running service
        // only delivers another start command. The intent is kept so onDestroy can stop it.
        mServiceIntent = new Intent(MainActivity.this, TrackService.class);
        startService(mServiceIntent);
    }

    //获取签名请求
    private void getSignKey() {
        // Called from initData, from clicks on the error view and from the refresh_sliding_content
        // broadcast.
        GetSignKeyModel getSignKeyModel = new GetSignKeyModel();
        getSignKeyModel.getSignKey(new ResponseResult() {
            @Override
            public void resSuccess(Object o) {
                // On success the error view from an earlier failed attempt is hidden before the
                // tabs are revealed.
                if (mErrorViewLl.getVisibility() == View.VISIBLE) {
                    mErrorViewLl.setVisibility(View.GONE);
                }
                SignKeyInfoBean signKeyInfoBean = (SignKeyInfoBean) o;
                if (signKeyInfoBean != null) {
                    // A null bean leaves SIGNKEY unchanged, but the tabs, the home fragment and
                    // the menu request still go ahead.
                    Constant.SIGNKEY = signKeyInfoBean.signKey;
                }
                mRadioGroup.setVisibility(View.VISIBLE);
                setFragment(0);
                //获取动态模块 数据
                getSlidingMenuData(mUserId);
            }

            @Override
            public void resFailure(String error) {
                if (mErrorViewLl.getVisibility() == View.GONE) {
                    mErrorViewLl.setVisibility(View.VISIBLE);
                }
                // The loading dialog is shown only by the retry paths (the error view click and
                // the refresh broadcast), so this dismisses it only after a retry.
                if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
                    mLoadingProgressDialog.dismiss();
                }
                // On failure the drawer still gets a view, built from whatever mDatas holds, with
                // a header callback that only keeps the header views. It is created at most once.
                if (mSlidingMenuView == null) {
                    mSlidingMenuView = new SlidingMenuView(MainActivity.this, mDatas, mDrawerLayout, new HeaderDataListener() {
                        @Override
                        public void setHeaderData(SimpleDraweeView headerView, TextView userNameTv) {
                            mHeaderPhotoIv = headerView;
                            mUserNameTv = userNameTv;
                        }
                    });
                    mNavigationView.addView(mSlidingMenuView.mHolderView);
                }
            }
        });


    }

    private void getPushMessageData() {
        // The database query runs on a pool thread, and the badge is changed only inside the
        // runnable posted to the main handler, because views must be touched on the UI thread.
        ThreadPoolProxyFactory.createCommonThreadPoolProxy().executor(new Runnable() {
            @Override
            public void run() {
                //查询数据库的推送数据
                MessageDao messageDao = new MessageDao(MainActivity.this);
                // mUserId was set by initData on the main thread before init started this query.
                List<MessageBean> messageBeans = messageDao.queryAllMessageForUserId(mUserId);

                int count = 0;
                if (messageBeans != null && messageBeans.size() > 0) {
                    for (int i = 0; i < messageBeans.size(); i++) {
                        MessageBean messageBean = messageBeans.get(i);
                        if (!messageBean.isRead()) {
                            count++;
                        }
                    }
                }
                final int unreadCount = count;

                BaseApplication.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The query result is added to, not assigned to, the counter. Increments
                        // from broadcasts that arrived first are kept: one HAVE_MESSAGE plus 4
                        // unread rows shows 5.
                        mNotReadMessageCount += unreadCount;
                        if (mNotReadMessageCount > 0) {
                            mTitleBarHelper.setMessageNum(mNotReadMessageCount + "");
                            mTitleBarHelper.messageNumShow();
                        } else {
                            mTitleBarHelper.messageNumHide();
                        }
                    }
                });
            }
        });

    }

    private void initUpdate() {
        // A failed request is only logged, and a null bean does nothing. Neither case sets
        // IS_LATEST_VERSION.
        mUserModel.getVersionInfo(new ResponseResult() {
            @Override
            public void resSuccess(Object o) {
                mUpdateInfoBean = (UpdateResultBean.UpdateInfoBean) o;
                //判断版本号

                if (mUpdateInfoBean != null) {
                    int version = AppUtil.getVersionCode();
                    // The installed code is compared with the server's versionNo. For example,
                    // installed 12 against server 13 offers an update, while 13 against 13 marks
                    // the app as latest.
                    if (version < mUpdateInfoBean.versionNo) {
                        //8.0.以上是否允许安装应用

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // From Android 8.0, installing a downloaded package needs the
                            // unknown-sources permission. Without it the settings screen opens
                            // with request code 101, and onActivityResult shows the dialog on
                            // return.
                            if (getPackageManager().canRequestPackageInstalls()) {
                                showUpdateDialog();
                            } else {
                                Intent intent = new Intent(
                                        android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                                startActivityForResult(intent, 101);
                            }
                        } else {
                            showUpdateDialog();
                        }
                    } else {
                        Constant.IS_LATEST_VERSION = true;
                    }
                }
            }

            @Override
            public void resFailure(String error) {
                LogUtil.e("版本更新:" + error);
            }
        });
    }

    private void showUpdateDialog() {
        // This reads mUpdateInfoBean, which only a successful initUpdate sets. The dialog is shown
        // before its data is filled in.
        mUpdateDialog = new UpdateDialog(MainActivity.this);
        mUpdateDialog.show();
        mUpdateDialog.setData(mUpdateInfoBean.descr, mUpdateInfoBean.version + "",
                mUpdateInfoBean.versionNo + "", mUpdateInfoBean.dloadUrl);
    }

    /**
     * 注册广播
     */
    private void registerReceiver() {

        // This is registered once from initData and unregistered in onDestroy. Each action is
        // handled in MainBroadCastReceiver.onReceive.
        mReceiver = new MainBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_sliding_header");//刷新动态模块头像
        intentFilter.addAction(Constant.HAVE_MESSAGE);   // 有消息推送
        intentFilter.addAction(Constant.READ_MESSAGE);
        intentFilter.addAction(Constant.PERSON_CENTER_READ_MESSAGE);
        intentFilter.addAction("refresh_sliding_content");
        intentFilter.addAction("switch_console"); // 切换到控制台
        intentFilter.addAction("togger_state_update"); // 切换语音播报开关
        if (Build.VERSION.SDK_INT >= 33) {
            // Context.RECEIVER_NOT_EXPORTED：仅接收本应用发出的广播
            registerReceiver(mReceiver, intentFilter, 0x4);
        } else {
            registerReceiver(mReceiver, intentFilter);
        }
    }

    protected void setStatusBar() {
        // Tints the status bar area of the drawer layout with the app's green, so the bar matches
        // when the drawer opens.
        mStatusBarColor = getResources().getColor(R.color.color_15aa5a);
        StatusBarUtil.setColorForDrawerLayout(this, mDrawerLayout, mStatusBarColor, 5);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_left_rl:
                // Whether the navigation view is shown decides the toggle: close when visible,
                // open from the left otherwise.
                if (mNavigationView.isShown()) {
                    mDrawerLayout.closeDrawers();
                } else {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
                break;

            case R.id.titlebar_right_rl:
                // Uses the four-argument overload below with no extras. The read counts come back
                // in onActivityResult under the same request code.
                startActivityForResult(MessageListActivity.class, null, null, RequestCode.JUMP_MESSAGE_LIST_REQUEST_CODE);
                break;

            case R.id.refresh_error_view_ll:
                // The loading dialog is created on first use and reused afterward. getSignKey's
                // failure path or getSlidingMenuData's success path dismisses it.
                if (mLoadingProgressDialog == null) {
                    mLoadingProgressDialog = new LoadingProgressDialog(MainActivity.this);
                }
                mLoadingProgressDialog.show();
                getSignKey();
                break;
        }
    }

    /**
     * startActivityForResult 回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The message list reports how many messages and announcements were read. For example, 5
        // unread with read_count 2 leaves 3 shown; a result below 1 hides the badge.
        if (requestCode == RequestCode.JUMP_MESSAGE_LIST_REQUEST_CODE) {
            int readCount = data.getIntExtra("read_count", 0);
            int readAnnounceCount = data.getIntExtra("read_announce_count", 0);
            //处理读取消息
            if (readCount > 0) {
                mNotReadMessageCount = mNotReadMessageCount - readCount;
                if (mNotReadMessageCount < 1) {
                    mTitleBarHelper.messageNumHide();
                } else {
                    mTitleBarHelper.setMessageNum(mNotReadMessageCount + "");
                }

            }

            //处理文告
            if (readAnnounceCount > 0) {
                // The read announcement list is forwarded only when at least one was read, by a
                // HAVE_READ_ANNOUNCE_MESSAGE broadcast for whichever screen listens for it.
                List<String> readAnnounceList = (List<String>) data.getSerializableExtra("read_announce_message_list");
                //传入到首页
                Intent intent = new Intent(Constant.HAVE_READ_ANNOUNCE_MESSAGE);
                intent.putExtra("read_announce_message_list", (Serializable) readAnnounceList);
                sendBroadcast(intent);
            }
        } else if (requestCode == 101) {
            // Return from the unknown-sources settings opened by initUpdate. The dialog is shown
            // whatever the result code.
            showUpdateDialog();
        } else if (requestCode == IntentIntegrator.REQUEST_CODE) {
            //处理扫描结果
            IntentResult result = IntentIntegrator.parseActivityResult(resultCode, data);
            String contant = result.getContents();
            if (contant == null) {
                return;
            }
            Bundle bundle = new Bundle();
            LogUtil.e("二维码扫描结果：" + contant);
            bundle.putString("nfc_id", contant);//NFC编号
            ActivityUtil.startActivity(MainActivity.this, "bundle", bundle, WritingInspectionItemActivity2.class);
        }
    }


    /**
     * RadioButton 按钮选择事件
     *
     * @param radioGroup
     * @param checkId
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        // Each tab sets its title and a position from 0 to 4. That position picks the fragment in
        // setFragment and the slide direction in setAnimation.
        switch (checkId) {
            case R.id.main_rb_home: // 首页
                mTitleBarHelper.setMiddleTitleText("首页");
                setFragment(0);
                break;
            case R.id.main_rb_message: // 消息
                mTitleBarHelper.setMiddleTitleText("消息");
                setFragment(1);
                break;
            case R.id.main_rb_task: // 任务
                mTitleBarHelper.setMiddleTitleText("控制台");
                setFragment(2);
                break;
            case R.id.main_rb_board: // 看板
                mTitleBarHelper.setMiddleTitleText("看板");
                setFragment(3);
                break;
            case R.id.mian_rb_mine: // 我的
                //个人中心
                mTitleBarHelper.setMiddleTitleText("个人中心");
                setFragment(4);
                break;
            default:
                break;
        }
    }


    /**
     * 设置显示Fragment
     *
     * @param position
     */
    private void setFragment(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // 开启事务
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // 设置切换动画并隐藏所有Fragment
        setAnimation(position, fragmentTransaction);
        // Every fragment created so far is hidden, and the chosen one is then added or shown in
        // the same transaction. Fragments are never removed, so each keeps its state between
        // switches.
        hideFragments(fragmentTransaction);
        switch (position) {
            case 0:
                if (mHomeFragment == null) {
                    // Fragments are created lazily on first selection and added to the shared
                    // container, then only shown on later selections.
                    mHomeFragment = new HomeFragment2();
                    fragmentTransaction.add(R.id.main_container_fl, mHomeFragment);
                } else {
                    fragmentTransaction.show(mHomeFragment);
                }
                break;
            case 1:
                if (mMessageFragment == null) {
                    mMessageFragment = new MessageFragment();
                    fragmentTransaction.add(R.id.main_container_fl, mMessageFragment);
                    // Only the first creation registers the callback. It subtracts the count the
                    // fragment reports from the badge and hides the badge at zero or below.
                    mMessageFragment.setMessageCallBackListener(new MessageFragment.MessageCallBackListener() {
                        @Override
                        public void messageListner(int messageCount) {
                            mNotReadMessageCount = mNotReadMessageCount - messageCount;
                            if (mNotReadMessageCount > 0) {
                                mTitleBarHelper.setMessageNum(mNotReadMessageCount + "");
                                mTitleBarHelper.messageNumShow();
                            } else {
                                mTitleBarHelper.messageNumHide();
                            }
                        }
                    });
                } else {
                    fragmentTransaction.show(mMessageFragment);
                }
                break;
            case 2:
                if (mConsoleFragment == null) {
                    mConsoleFragment = new ConsoleFragment();
                    fragmentTransaction.add(R.id.main_container_fl, mConsoleFragment);
                } else {
                    fragmentTransaction.show(mConsoleFragment);
                }
                break;
            case 3:
                if (mBoardFragment == null) {
                    mBoardFragment = new BoardFragment();
                    fragmentTransaction.add(R.id.main_container_fl, mBoardFragment);
                } else {
                    fragmentTransaction.show(mBoardFragment);
                }
                break;
            case 4:
                if (mPersonalCenterFragment == null) {

                    mPersonalCenterFragment = new PersonalCenterFragment();
                    fragmentTransaction.add(R.id.main_container_fl, mPersonalCenterFragment);
                } else {
                    fragmentTransaction.show(mPersonalCenterFragment);
                }
                break;
            default:
                break;
        }
        // commitAllowingStateLoss lets the switch go through when it comes from a network callback
        // or broadcast after state has been saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏所有的Fragment
     *
     * @param fragmentTransaction
     */
    private void hideFragments(FragmentTransaction fragmentTransaction) {
        // The target fragment is hidden too; setFragment shows it again later in the same
        // transaction.
        if (mMessageFragment != null) {
            fragmentTransaction.hide(mMessageFragment);
        }

        if (mConsoleFragment != null) {
            fragmentTransaction.hide(mConsoleFragment);
        }

        if (mBoardFragment != null) {
            fragmentTransaction.hide(mBoardFragment);
        }
        if (mHomeFragment != null) {
            fragmentTransaction.hide(mHomeFragment);
        }

        if (mPersonalCenterFragment != null) {
            fragmentTransaction.hide(mPersonalCenterFragment);
        }
    }

    private void setAnimation(int position, FragmentTransaction ft) {
        // A move to a higher index slides the new fragment in from the left, a lower one from the
        // right, and the same index sets no animation. For example, going from 0 to 2 uses
        // slide_in_from_left. The stored position is updated in every case.
        if (position > mFragmentPosition) {//向右
            ft.setCustomAnimations(R.anim.slide_in_from_left,
                    R.anim.abc_fade_out);
        } else if (position < mFragmentPosition) {//向左
            ft.setCustomAnimations(R.anim.slide_in_from_right,
                    R.anim.abc_fade_out);
        }
        mFragmentPosition = position;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 matches the request made in init. Only a full grant starts speech and the
        // unread count; a refusal leaves both unstarted.
        if (requestCode == 1) {
            //回调结果处理
            PermissionUtils.onRequestMorePermissionsResult(this, permissions, new PermissionUtils.PermissionCheckCallBack() {
                @Override
                public void onHasPermission() {
                    initTTS();
                    getPushMessageData();
                }

                @Override
                public void onUserHasAlreadyTurnedDown(String... permission) {
                    // 没有获得授权
                    ToastUtil.showToast(Arrays.toString(permission) + "的权限被拒绝");
                }

                @Override
                public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                    // After "don't ask again", the positive button opens this app's details page
                    // in system settings. If no activity handles that intent, the dialog is just
                    // dismissed.
                    new AlertDialog.Builder(MainActivity.this)
                            .setMessage("申请权限异常，将影响App正常运作，点击确定进入权限管理")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        Intent intent = new Intent();
                                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        dialog.dismiss();
                                    }
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ToastUtil.showToast("权限被拒绝");
                        }
                    }).create().show();
                }
            });
        }
        // The superclass is called for every request code, including code 1.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void getSlidingMenuData(String userId) {
        // On success this starts the track service and, when a list came back, rebuilds the drawer
        // data off the main thread. The drawer view is built the first time and refreshed after
        // that.
        mUserModel.getSlidingMenuData(userId, new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                // The home banner refresh is broadcast only when a loading dialog was showing,
                // which happens on retry and refresh paths and not on the first load from
                // initData.
                if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
                    mLoadingProgressDialog.dismiss();
                    //刷新首页banner
                    sendBroadcast(new Intent("refresh_home_banner"));
                }
                //启动服务
                initService();

                mSlidingDataInfoBeanList = (List<SlidingDataInfoBean>) data;
                if (mSlidingDataInfoBeanList != null) {
                    // A fresh list is assigned here on the main thread, filled by the worker, and
                    // handed to the drawer only after the post back.
                    mDatas = new ArrayList<SlidingDataInfoBean>();

                    ThreadPoolProxyFactory.createCommonThreadPoolProxy().executor(new Runnable() {
                        @Override
                        public void run() {
                            // Runs off the main thread. mDatas and the constants below are filled
                            // here, and the drawer is touched only after posting back.
                            // Each load fills a fresh mSlingDesList.
                            mSlingDesList = new ArrayList<>();
                            for (int i = 0; i < mSlidingDataInfoBeanList.size(); i++) {
                                SlidingDataInfoBean slidingDataInfoBean = mSlidingDataInfoBeanList.get(i);
                                // The first several comparisons call equals on name, so each entry
                                // needs a non-null name. Names that match no known module get the
                                // gray arrow icon.
                                mSlingDesList.add(slidingDataInfoBean.name);
                                if (slidingDataInfoBean.name.equals("事故事件")) {
                                    slidingDataInfoBean.icon = R.mipmap.drawer_icon_accident_incident;
                                } else if (slidingDataInfoBean.name.equals("专项治理")) {
                                    slidingDataInfoBean.icon = R.mipmap.drawer_icon_governance;
                                } else if (slidingDataInfoBean.name.equals("现场安全")) {
                                    slidingDataInfoBean.icon = R.mipmap.drawer_icon_safe;
                                } else if (slidingDataInfoBean.name.equals("风险管理")) {
                                    slidingDataInfoBean.icon = R.mipmap.drawer_icon_monitor;
                                } else if (slidingDataInfoBean.name.equals("绩效监控")) {
                                    slidingDataInfoBean.icon = R.mipmap.drawer_icon_performance;
                                } else if (slidingDataInfoBean.name.equals("管理评审")) {
                                    slidingDataInfoBean.icon = R.mipmap.drawer_icon_review;
                                }else if ("职业健康".equals(slidingDataInfoBean.name)) {
                                    slidingDataInfoBean.icon = R.mipmap.carrer_health;
                                }else if ("交接班".equals(slidingDataInfoBean.name)) {
                                    slidingDataInfoBean.icon = R.mipmap.change_shift;
                                }else if ("作业控制".equals(slidingDataInfoBean.name)) {
                                    slidingDataInfoBean.icon = R.mipmap.job_control;
                                }else if ("管理体系".equals(slidingDataInfoBean.name)) {
                                    slidingDataInfoBean.icon = R.mipmap.manager_system;
                                }else if ("应急管理".equals(slidingDataInfoBean.name)) {
                                    slidingDataInfoBean.icon = R.mipmap.contingency_manager;
                                }else if ("维修完整性".equals(slidingDataInfoBean.name)) {
                                    slidingDataInfoBean.icon = R.mipmap.repair_inter;
                                } else {
                                    slidingDataInfoBean.icon = R.mipmap.icon_gray_arrow;
                                }

                                // Every entry is added to the drawer data, whether or not its name
                                // matched an icon.
                                mDatas.add(slidingDataInfoBean);

                                // These four names are checked separately from the icon chain. An
                                // entry whose id lands in ACCIDENT_MANAGER_PERMISSION_ID matches
                                // none of the icon names, so it also keeps the gray arrow icon.
                                if ("新增事故事件".equals(slidingDataInfoBean.name)) {
                                    Constant.ACCIDENT_MANAGER_PERMISSION_ID = slidingDataInfoBean.id;
                                }else if ("新增专项治理".equals(slidingDataInfoBean.name)) {
                                    Constant.SPECIAL_MANAGER_PERMISSION_ID = slidingDataInfoBean.id;
                                }else if ("上报新隐患".equals(slidingDataInfoBean.name)) {
                                    Constant.RISK_MANAGER_PERMISSION_ID = slidingDataInfoBean.id;
                                }else if ("工时数据录入".equals(slidingDataInfoBean.name)) {
                                    Constant.OSHA_DATA_ID = slidingDataInfoBean.id;
                                }
                            }
                            // The name list is published only after the loop has finished, so
                            // readers of the constant never get a list still being filled.
                            Constant.SLING_DES_LIST = mSlingDesList;
                            BaseApplication.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // The menu view is built once; later successful loads
                                    // refresh its items and the header.
                                    if (mSlidingMenuView == null) {
                                        // The header callback receives the header views once they
                                        // exist, and only then can checkUserInfo write the photo
                                        // and name.
                                        mSlidingMenuView = new SlidingMenuView(MainActivity.this, mDatas, mDrawerLayout, new HeaderDataListener() {
                                            @Override
                                            public void setHeaderData(SimpleDraweeView headerView, TextView userNameTv) {
                                                mHeaderPhotoIv = headerView;
                                                mUserNameTv = userNameTv;

                                                // User info is first fetched here, from the header
                                                // callback of the first successful build.
                                                checkUserInfo();
                                            }
                                        });
                                        mNavigationView.addView(mSlidingMenuView.mHolderView);
                                    } else {
                                        // Later loads replace the items, and fetch user info only
                                        // if the header callback has already delivered the views.
                                        mSlidingMenuView.refreshItem(mDatas);
                                        if (mUserNameTv != null) {
                                            checkUserInfo();
                                        }
                                    }

                                }
                            });
                        }
                    });

                }
            }

            @Override
            public void resFailure(String error) {
                // On failure a drawer view is still built if none exists yet, from mDatas as it
                // stands. If a view already exists, the loading dialog is dismissed instead.
                if (mSlidingMenuView == null) {
                    mSlidingMenuView = new SlidingMenuView(MainActivity.this, mDatas, mDrawerLayout, new HeaderDataListener() {
                        @Override
                        public void setHeaderData(SimpleDraweeView headerView, TextView userNameTv) {
                            mHeaderPhotoIv = headerView;
                            mUserNameTv = userNameTv;
                        }
                    });
                    mNavigationView.addView(mSlidingMenuView.mHolderView);
                } else {
                    if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
                        mLoadingProgressDialog.dismiss();
                    }
                }

            }
        });
    }

    /**
     * 获取用户信息
     */
    private void checkUserInfo() {
        // The request uses Constant.USER_ID, set in initData. A failure leaves the header and
        // constants unchanged.
        new UserModel(this).checkUserInfo(Constant.USER_ID, new ResponseResult() {
            @Override
            public void resSuccess(Object o) {
                UserInfoBean userInfoBean = (UserInfoBean) o;
                // The user bean, company id and company name are stored in Constant for other
                // screens.
                Constant.USER_INFO_BEAN = userInfoBean;
                //更新公司id
                Constant.COMPANY_ID = userInfoBean.companyId;
                Constant.COMPANY_NAME = userInfoBean.companyName;

                String photo = userInfoBean.photo;
                String name = userInfoBean.name;
                //刷新头像
                if (!StringUtil.isEmpty(photo)) {
                    // The photo is loaded only when the URL is non-empty. The name is always set,
                    // which needs mUserNameTv already delivered; both callers ensure that.
                    FrescoHelper.loadUrl(photo, mHeaderPhotoIv);
                }

                mUserNameTv.setText(name);

            }

            @Override
            public void resFailure(String error) {

            }
        });
    }

    private class MainBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatches on the action. switch_console changes only the shown fragment, not the
            // checked tab or the title, and togger_state_update replaces the voice switch,
            // defaulting to on.
            if (intent.getAction().equals("refresh_sliding_header")) {
                String headerUrl = intent.getStringExtra("header_url");
                if (headerUrl != null) {
                    //刷新头部图片
                    FrescoHelper.loadUrl(headerUrl, mHeaderPhotoIv);
                }
            } else if (intent.getAction().equals(Constant.HAVE_MESSAGE)) {
                // A pushed message is spoken when voice prompts are on, then adds one to the badge
                // count.
                String msg = intent.getStringExtra("message");
                //语音播报
                if (mIsOpenVoicePromot) {
                    TTSUtils.getInstance().speak(msg);
                }
                mNotReadMessageCount = mNotReadMessageCount + 1;
                mTitleBarHelper.messageNumShow();
                mTitleBarHelper.setMessageNum(mNotReadMessageCount + "");
            } else if (intent.getAction().equals(Constant.READ_MESSAGE)) {
                //读取一条消息 未读数量减一
                mNotReadMessageCount = mNotReadMessageCount - 1;
                // Reading one message subtracts one. The count is clamped at 0 and the badge is
                // hidden below 1.
                if (mNotReadMessageCount < 1) {
                    mNotReadMessageCount = 0;
                    mTitleBarHelper.messageNumHide();
                } else {
                    mTitleBarHelper.setMessageNum(mNotReadMessageCount + "");
                }
            } else if (intent.getAction().equals(Constant.PERSON_CENTER_READ_MESSAGE)) {
                // Subtracts the person-center read count, with the same clamp: 3 unread minus 5
                // read becomes 0 and the badge is hidden.
                int readCount = intent.getIntExtra("read_count", 0);
                //处理读取消息
                mNotReadMessageCount = mNotReadMessageCount - readCount;
                if (mNotReadMessageCount < 1) {
                    mNotReadMessageCount = 0;
                    mTitleBarHelper.messageNumHide();
                } else {
                    mTitleBarHelper.setMessageNum(mNotReadMessageCount + "");
                }
            } else if (intent.getAction().equals("refresh_sliding_content")) {
                // A refresh shows the loading dialog, then requests the sign key when it is null
                // or reloads the menu when it is set. Either success path dismisses the dialog.
                if (mLoadingProgressDialog == null) {
                    mLoadingProgressDialog = new LoadingProgressDialog(MainActivity.this);
                }
                mLoadingProgressDialog.show();
                if (Constant.SIGNKEY == null) {
                    getSignKey();
                } else {
                    getSlidingMenuData(mUserId);
                }
            } else if (intent.getAction().equals("switch_console")) {
                // 首页切换进入控制台
                setFragment(2);
            } else if (intent.getAction().equals("togger_state_update")) {
                // 切换语音播报开关
                mIsOpenVoicePromot = intent.getBooleanExtra("is_open_voice_promot", true);
            }
        }
    }

    /**
     * 跳转到指定的页面
     *
     * @param cls
     */
    protected final void startActivityForResult(Class<?> cls, String key, Bundle bundle, int requestCode) {
        // The bundle becomes a single extra under key only when it is non-null and non-empty.
        // Otherwise the target starts with no extras.
        Intent intent = new Intent(this, cls);
        if (bundle != null && !bundle.isEmpty()) {
            intent.putExtra(key, bundle);
        }
        startActivityForResult(intent, requestCode);
    }


    /**
     * The superclass is not called and nothing is written to outState, so no fragment manager
     * state is saved here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    //loction 提示
    public static final boolean isOPen(final Context context) {
        // Only the GPS provider is checked, so network-based location being on still returns false
        // and triggers the prompt in initPromot.
        LocationManager locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
        // 通过GPS卫星定位，在户外定位准确率高
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (gps) {
            return true;
        }
        return false;
    }

    private void initNFC() {
        // SINGLE_TOP makes tag discoveries reach this running instance through onNewIntent instead
        // of starting a new one.
        Intent intent = new Intent(this, getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mPendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);

        // The adapter field keeps its value when NFC is present but switched off, so onResume
        // still calls enableForegroundDispatch on it.
        if (nfcAdapter == null) {
            return;// 设备不支持NFC
        }

        if (nfcAdapter != null && !nfcAdapter.isEnabled()) {
            return;// 未打开NFC
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        // Tags are ignored, with a toast, until a preference keyed by this user's id plus
        // "_inspection_type" holds a value.
        if (SharedPreferencesUtil.getString(this, mUserId + "_inspection_type") == null) {
            ToastUtil.showToast("您还未确认开始巡检");
            return;
        }
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag != null) {
            Ndef ndef = Ndef.get(tag);
            // A tag opens the inspection entry screen with its hex id, then readNfcTag inspects
            // any NDEF payload in the same intent.
            getTagInfo(intent);
            readNfcTag(intent);
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    private void getTagInfo(Intent intent) {
        Tag detectedTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // The tag id is turned into uppercase hex with two characters per byte, for example bytes
        // 0x04 and 0xA1 give "04A1".
        String tagInfo = ByteArrayToHexString(detectedTag.getId());
        Bundle bundle = new Bundle();
        bundle.putString("nfc_id", tagInfo);//NFC编号
        ActivityUtil.startActivity(MainActivity.this, "bundle", bundle, WritingInspectionItemActivity2.class);

    }

    private String ByteArrayToHexString(byte[] inArray) // converts byte arrays to string
    {
        int i, j, in;
        String[] hex = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};
        String out = "";

        for (j = 0; j < inArray.length; ++j) {
            in = (int) inArray[j] & 0xff;
            // Masking with 0xff stops sign extension. Byte 0xA1 is -95 as a Java byte and becomes
            // 161, whose high nibble 10 gives "A" and low nibble 1 gives "1".
            i = (in >> 4) & 0x0f;
            out += hex[i];
            i = in & 0x0f;
            out += hex[i];
        }
        return out;
    }

    private void readNfcTag(Intent intent) {
        // Only NDEF-discovered intents are read. The parcelables are copied into an NdefMessage
        // array, and the first record of the first message is taken. Any exception, such as an
        // empty record array, is swallowed.
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
            Parcelable[] rawMessages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            NdefMessage[] ndefMessage = null;
            if (rawMessages != null) {
                ndefMessage = new NdefMessage[rawMessages.length];
                for (int i = 0; i < rawMessages.length; i++) {
                    ndefMessage[i] = (NdefMessage) rawMessages[i];
                }
            }
            if (ndefMessage != null) {
                try {
                    NdefRecord record = ndefMessage[0].getRecords()[0];
                } catch (Exception e) {

                }

            }
        }
    }

    @Override
    public void onResume() {
        // While the activity is in the foreground, foreground dispatch sends tags to it through
        // mPendingIntent. Null filters and tech lists mean every tag is routed here.
        super.onResume();
        //让该Activity始终以NFC方式打开
        if (nfcAdapter != null)
            nfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
    }

    @Override
    public void onPause() {
        // Foreground dispatch must be switched off before the activity leaves the foreground, so
        // it is disabled on every pause.
        super.onPause();
        //停止监听
        if (nfcAdapter != null)
            nfcAdapter.disableForegroundDispatch(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and handled by exit(), so it never simply finishes this
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 提示退出
     */
    private void exit() {
        // Two presses within 2000 ms exit the app. For example, a press at 10000 ms shows the
        // toast; one at 11500 ms (a gap of 1500) exits, while one at 12500 ms shows the toast
        // again and resets the timer.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            ActivityManager.getAppManager().AppExit(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The track service is stopped only if a menu load had started it.
        if (mServiceIntent != null) {
            stopService(mServiceIntent);
        }
        // The receiver was registered in initData, which onCreate always runs.
        unregisterReceiver(mReceiver);

        //释放语音播报资源
        if (TTSUtils.getInstance().getSynthesizer() != null) {
            // Speech resources are released only when a synthesizer exists, which happens only
            // after initTTS has run.
            TTSUtils.getInstance().release();
        }

        if (mUserModel != null) {
            // Pending requests of the model are cancelled, so their callbacks do not reach this
            // destroyed activity.
            mUserModel.cancelRequests();
        }

        if (mUpdateDialog != null) {
            // The update dialog, if one was created, is paused when the activity goes away.
            mUpdateDialog.pause();
        }
    }
}
