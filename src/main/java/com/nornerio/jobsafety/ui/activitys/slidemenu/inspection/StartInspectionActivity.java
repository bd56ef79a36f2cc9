/*
 * Lets the user pick inspection types, a shift and one or more inspectors, then saves those
 * choices to shared preferences under keys built from the stored user id and closes the screen. On
 * start it requests the inspection-type list, whose success also starts a background refresh of
 * the local per-device inspection-item table. It also requests the shift list, which preselects
 * the shift whose ext is "1". Clicks drive the rest: the shift dialog clears the inspector
 * selection when a different shift is picked, and the inspector dialog loads users for the current
 * mShiftId. Fields such as mShiftId, mMemberId, mIsChange and mInspectionUserList carry state
 * between these callbacks.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.inspection;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.StartInspectionAdapter;
import com.nornerio.jobsafety.bean.AllLabelInspectionDataInfoBean;
import com.nornerio.jobsafety.bean.ShiftListDataBean;
import com.nornerio.jobsafety.bean.ShiftListInfoBean;
import com.nornerio.jobsafety.bean.ShiftUserDataBean;
import com.nornerio.jobsafety.bean.ShiftUserInfoBean;
import com.nornerio.jobsafety.bean.SingleDeviceInspectionInfoBean;
import com.nornerio.jobsafety.bean.StartInspectionDataBean;
import com.nornerio.jobsafety.bean.StartInspectionInfoBean;
import com.nornerio.jobsafety.dialog.CustomDialog;
import com.nornerio.jobsafety.model.InspectionModel;
import com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.bean.GuoanInspectionItemBean;
import com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.dao.GuoanInspectionItemDao;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.factory.ThreadPoolProxyFactory;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.DateUtil;
import com.norsavex.norsavex_library.util.SharedPreferencesUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 开始巡检的相关操作
 */

public class StartInspectionActivity extends RHBaseActivity implements View.OnClickListener {


    private RecyclerView mRecyclerView;
    private List<StartInspectionDataBean> mDatas;
    private TextView mEnsureInspctionTv;
    private StartInspectionAdapter mStartInspectionAdapter;
    private EditView mShiftEv;
    private EditView mInspectionMemberEv;

    /**
     * Set either by the preselection in getShiftList or by a click in the shift dialog; while
     * null, confirming and opening the inspector dialog are refused with a toast.
     */
    private String mShiftId;//班次ID
    /**
     * Comma-joined ids of the chosen inspectors, for example picking id 3 and then id 5 gives
     * "3,5"; null until the first pick and reset to null when the shift changes.
     */
    private String mMemberId;//巡检人员ID
    private CustomDialog<ShiftListDataBean> mShiftListDailog;
    private List<ShiftListDataBean> mShiftListDataBeen;
    /**
     * Display names joined the same way as mMemberId; null also serves as the test for whether
     * anyone has been picked yet.
     */
    private String mInspectionUser;
    private CustomDialog<ShiftUserDataBean> mShiftMemberDialog;
    private InspectionModel mInspectionModel;
    /**
     * Type list from the server; it feeds the adapter, or is submitted as-is when it holds a
     * single entry.
     */
    private List<StartInspectionDataBean> mInspectList;
    /**
     * True when the server returned exactly one type; no adapter is built in that case, so
     * confirming submits mInspectList directly.
     */
    private boolean mIsOneData;
    /**
     * Set when the shift field was clicked before the shift list had arrived and the list was
     * requested again; tells getShiftList's success callback to build and show the dialog instead
     * of preselecting.
     */
    private boolean mIsGetFial;
    /**
     * Ids already chosen, used to reject picking the same inspector twice; cleared on a shift
     * change.
     */
    private List<String> mInspectionUserList = new ArrayList<>();
    /**
     * True after a different shift was picked, so the next inspector click fetches a fresh user
     * list instead of reusing the dialog built for the old shift.
     */
    private boolean mIsChange;
    /**
     * Time captured before the item download; it is written as update_time only after a non-empty
     * result arrives.
     */
    private long mSaveTime;
    private boolean mIsFisrtGet;


    @Override
    protected int setContentLayout() {
        return R.layout.activity_start_inspection;
    }




    @Override
    protected void init() {
        initData();
        initListener();
    }

    private void initData() {
        // The model must exist before the two requests below, since both go through it.
        mInspectionModel = new InspectionModel(mActivity);
        getStartInsectionData();
        getShiftList();
    }

    private void initListener() {
        mShiftEv.setOnClickListener(this);
        mInspectionMemberEv.setOnClickListener(this);
        mEnsureInspctionTv.setOnClickListener(this);
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity).setMiddleTitleText("巡检")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.inspection_rcv);
        mShiftEv = (EditView) view.findViewById(R.id.shift_editview);
        mInspectionMemberEv = (EditView) view.findViewById(R.id.inspection_member_editview);
        mEnsureInspctionTv = (TextView) view.findViewById(R.id.ensure_inspection_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Checks run in order: types, then shift, then inspector; each failure shows a toast
            // and breaks without saving anything.
            case R.id.ensure_inspection_tv://开始巡检

                final List<StartInspectionDataBean> selectDatas = new ArrayList<>();

                // With a single type there is no adapter, so mInspectList is used; otherwise the
                // adapter's mDatas list is taken. If neither applies, mDatas keeps its earlier
                // value, which starts as null and leads to the toast below.
                if(mIsOneData){
                    mDatas = mInspectList;
                }else {
                    if(mStartInspectionAdapter!=null){
                        mDatas = mStartInspectionAdapter.mDatas;
                    }
                }

                String json;
                if(mDatas!=null && mDatas.size()>=1){
                    //有选中的
                    StartInspectionInfoBean startInspectionInfoBean = new StartInspectionInfoBean();
                    // Wrapped in the same bean type the server response is cast to, so the stored
                    // JSON has the same inspectList shape.
                    startInspectionInfoBean.inspectList = mDatas;
                    json = JSON.toJSONString(startInspectionInfoBean);
                }else {
                    //没选中的
                    ToastUtil.showToast("请选择巡检的类型");
                    break;
                }

                if(mShiftId==null){
                    ToastUtil.showToast("请选择巡检班次");
                    break;
                }
                if(mMemberId==null){
                    ToastUtil.showToast("请选择巡检人员");
                    break;
                }

                //保存到sp
                SharedPreferencesUtil.putString(mContext,SharedPreferencesUtil.getString(mContext,"user_id")+"_inspection_type",json);
                SharedPreferencesUtil.putString(mContext,SharedPreferencesUtil.getString(mContext,"user_id")+"_inspection_member_id",mMemberId);

                ToastUtil.showToast("请开始巡检");
                finish();

                break;
            // The title bar's back area reaches this switch because initTitle registers this
            // activity as its click listener.
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.shift_editview:
                // The dialog is built once and reused. If the shift list has not loaded yet, the
                // field is disabled while the list is requested again, and mIsGetFial makes the
                // response open the dialog.
                if(mShiftListDailog==null){
                    if(mShiftListDataBeen!=null){
                        mShiftListDailog = new CustomDialog<ShiftListDataBean>(mActivity,mShiftListDataBeen) {
                            @Override
                            protected void setData(RecycleCommonViewHolder holder, final ShiftListDataBean shiftListDataBean) {
                                holder.setText(R.id.custom_dialog_tv,shiftListDataBean.name);
                                holder.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        // Picking the current shift keeps the chosen inspectors;
                                        // picking another clears ids, names and the field text,
                                        // because inspector lists are per shift.
                                        if(shiftListDataBean.id.equals(mShiftId)){
                                            //没有切换班次用户
                                            mIsChange = false;
                                        }else {
                                            //点击不同的班次用户
                                            mInspectionUserList.clear();
                                            mInspectionMemberEv.setContentTv("");
                                            mMemberId = null;
                                            mInspectionUser = null;
                                            mIsChange = true;

                                        }
                                        mShiftId = shiftListDataBean.id;
                                        mShiftEv.setContentTv(shiftListDataBean.name);
                                        mShiftListDailog.dismiss();
                                    }
                                });
                            }
                        };
                        mShiftListDailog.show();
                    }else {
                        mShiftEv.setEnabled(false);
                        mIsGetFial = true;
                        getShiftList();
                    }
                }else {
                    mShiftListDailog.show();
                }


                break;
            case R.id.inspection_member_editview:
                // Inspector lists are loaded per shift, so a shift is required first.
                if(mShiftId==null){
                    ToastUtil.showToast("请选择班次");
                    break;
                }

                // After a shift change the cached dialog holds the old shift's users, so the list
                // is fetched again; the field stays disabled until either callback of
                // getShiftUserList re-enables it.
                if(mIsChange){
                    mInspectionMemberEv.setEnabled(false);
                    getShiftUserList();
                }else {
                    if(mShiftMemberDialog==null){
                        mInspectionMemberEv.setEnabled(false);
                        getShiftUserList();
                    }else {
                        mShiftMemberDialog.show();
                    }
                }
                break;
        }
    }


    /**
     * 获取开始巡检的数据
     */
    public void getStartInsectionData(){
        // The loading view stays until the first response; success switches to the data view and
        // starts the item refresh before the types are examined.
        showLoadingView();
        mInspectionModel.getStartInspectionData(new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                showDataView();
                getLabelAllInspectionItemData();
                StartInspectionInfoBean startInspectionInfoBean = (StartInspectionInfoBean) object;
                if(startInspectionInfoBean!=null){
                    mInspectList = startInspectionInfoBean.inspectList;
                    if(mInspectList!=null){
                        // More than one type gets a list with an adapter, exactly one sets
                        // mIsOneData, and zero builds nothing, so confirming later shows the
                        // select-a-type toast.
                        if(mInspectList.size()>1){
                            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                            mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, 1));
                            mStartInspectionAdapter = new StartInspectionAdapter(mActivity,mInspectList,R.layout.item_start_inspection);
                            mRecyclerView.setAdapter(mStartInspectionAdapter);
                        }else if(mInspectList.size()==1){
                            mIsOneData = true;
                        }

                    }
                }
            }

            @Override
            public void resFailure(String s) {
                // Failure messages are matched by exact text: the network-settings message shows
                // the no-network view, the not-an-inspector message shows the empty view with a
                // toast, and anything else shows the error view.
                if(s.equals("请检查您的网络设置")){
                    showNoNetworkView();
                }else if(s.equals("您还不是巡检人员，不能巡检")){
                    showEmptyView();
                    ToastUtil.showToast(s);
                }else {
                    showErrorView();
                }
            }
        });
    }

    @Override
    public void errorRetryRefreshListener() {
        getStartInsectionData();
    }

    /**
     * 获取班次列表
     */
    public void getShiftList(){
        mInspectionModel.getShiftList(new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                // Both callbacks re-enable the field, because the click path disables it while the
                // request is pending.
                if(!mShiftEv.isEnabled()){
                    mShiftEv.setEnabled(true);
                }
                ShiftListInfoBean shiftListInfoBean = (ShiftListInfoBean) object;
                if(shiftListInfoBean!=null){
                    mShiftListDataBeen = shiftListInfoBean.shiftList;
                    // On the retry path the dialog is built with the same click logic as in
                    // onClick; on the initial path a default shift is preselected instead.
                    if(mIsGetFial){
                        if(mShiftListDataBeen!=null){
                            mShiftListDailog = new CustomDialog<ShiftListDataBean>(mActivity,mShiftListDataBeen) {
                                @Override
                                protected void setData(RecycleCommonViewHolder holder, final ShiftListDataBean shiftListDataBean) {
                                    holder.setText(R.id.custom_dialog_tv,shiftListDataBean.name);
                                    holder.setOnItemClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(int position) {
                                            if(shiftListDataBean.id.equals(mShiftId)){
                                                //没有切换班次用户
                                                mIsChange = false;
                                            }else {
                                                //点击不同的班次用户
                                                mInspectionUserList.clear();
                                                mInspectionMemberEv.setContentTv("");
                                                mMemberId = null;
                                                mInspectionUser = null;
                                                mIsChange = true;

                                            }
                                            mShiftId = shiftListDataBean.id;
                                            mShiftEv.setContentTv(shiftListDataBean.name);
                                            mShiftListDailog.dismiss();
                                        }
                                    });
                                }
                            };
                            mShiftListDailog.show();
                        }
                    }else {
                        if(mShiftListDataBeen!=null && mShiftListDataBeen.size()>0){
                            // The loop does not stop at the first match, so the last shift with
                            // ext "1" wins; for shifts A (ext null), B ("1"), C ("1") the result
                            // is C.
                            for (int i = 0; i < mShiftListDataBeen.size(); i++) {
                                ShiftListDataBean shiftListDataBean = mShiftListDataBeen.get(i);
                                String ext = shiftListDataBean.ext;
                                if(ext!=null && ext.equals("1")){
                                    mShiftId = shiftListDataBean.id;
                                    mShiftEv.setContentTv(shiftListDataBean.name);
                                }
                            }
                        }
                    }

                }

            }

            @Override
            public void resFailure(String s) {
                if(!mShiftEv.isEnabled()){
                    mShiftEv.setEnabled(true);
                }
                ToastUtil.showToast(s);
            }
        });
    }

    /**
     * 根据班次获取巡检人员列表
     */
    public void getShiftUserList(){
        // Each non-empty result replaces mShiftMemberDialog with a new one; an empty or missing
        // list only re-enables the field and shows nothing.
        mInspectionModel.getShiftUserList(mShiftId, new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                if(!mInspectionMemberEv.isEnabled()){
                    mInspectionMemberEv.setEnabled(true);
                }
                ShiftUserInfoBean shiftUserInfoBean = (ShiftUserInfoBean) object;
                if(shiftUserInfoBean!=null){
                    final List<ShiftUserDataBean> userList = shiftUserInfoBean.userList;
                    if(userList!=null && userList.size()>0){
                        mShiftMemberDialog = new CustomDialog<ShiftUserDataBean>(mActivity,userList) {
                            @Override
                            protected void setData(RecycleCommonViewHolder holder, final ShiftUserDataBean shiftUserDataBean) {
                                holder.setText(R.id.custom_dialog_tv,shiftUserDataBean.name);
                                holder.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        // The first pick sets the name and id, and later picks
                                        // append them after a comma. For example, picking A (id 3)
                                        // and then B (id 5) gives "A,B" and "3,5"; picking id 3
                                        // again only shows a toast.
                                        if(mInspectionUser==null){
                                            mInspectionUser = shiftUserDataBean.name;
                                            mMemberId = shiftUserDataBean.id;
                                            mInspectionUserList.add(shiftUserDataBean.id);
                                        }else {
                                            if(!mInspectionUserList.contains(shiftUserDataBean.id)){
                                                mInspectionUserList.add(shiftUserDataBean.id);
                                                mInspectionUser += ","+shiftUserDataBean.name;
                                                mMemberId += ","+shiftUserDataBean.id;
                                            }else {
                                                ToastUtil.showToast("已选择该巡检人员");
                                            }
                                        }
                                        // The field is refreshed and the dialog dismissed even
                                        // when the pick was a duplicate.
                                        mInspectionMemberEv.setContentTv(mInspectionUser);
                                        mShiftMemberDialog.dismiss();

                                    }
                                });
                            }
                        };
                        mShiftMemberDialog.show();
                    }
                }

            }

            @Override
            public void resFailure(String s) {
                if(!mInspectionMemberEv.isEnabled()){
                    mInspectionMemberEv.setEnabled(true);
                }
                ToastUtil.showToast(s);

            }
        });
    }

    /**
     * 获取巡检的数据
     */
    public void getLabelAllInspectionItemData(){

        // update_time from the last successful download is sent as the since-time, so only newer
        // items are requested; it is parsed with Long.parseLong, which matches the millisecond
        // string this method writes.
        String updateTime = SharedPreferencesUtil.getString(mContext,"update_time");
        long newTime = 0;
        if(updateTime!=null){
            //上次更新不为空
            newTime = Long.parseLong(updateTime);
            // Time is captured before the request, so items changed while it runs fall after the
            // saved time and are fetched next time.
            mSaveTime = System.currentTimeMillis();
        }else {
            // Without a saved time, a fixed early date is sent, so the full item set is requested.
            mIsFisrtGet = true;
            //上次更新为空，根据固定时间算
            newTime = DateUtil.getString2Date("2000-01-01");

            //获取当前时间保存到sp
            mSaveTime = System.currentTimeMillis();

        }

        // This request uses its own model instance, so the cancelRequests call in onDestroy does
        // not reach it.
        InspectionModel inspectionModel = new InspectionModel(mActivity);
        inspectionModel.getLabelAllInspectionItem(newTime, null, new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                AllLabelInspectionDataInfoBean allLabelInspectionDataInfoBean = (AllLabelInspectionDataInfoBean) object;
                if(allLabelInspectionDataInfoBean!=null){
                    final List<SingleDeviceInspectionInfoBean> equipList = allLabelInspectionDataInfoBean.equipList;
                    // Only a non-empty result updates the timestamp and replaces the table; an
                    // empty result or a failure keeps the old rows and the old update_time.
                    if(equipList!=null && equipList.size()>0){



                        if(mIsFisrtGet){
                            mIsFisrtGet = false;
                            //将当前时间保存到sp
                            SharedPreferencesUtil.putString(mContext,"update_time",mSaveTime+"");
                        }else {
                            //将当前时间保存到sp
                            SharedPreferencesUtil.putString(mContext,"update_time",mSaveTime+"");
                        }
                        // Database work runs on a pool thread, off the main thread; the table is
                        // cleared and then refilled, so afterwards it holds only this response's
                        // devices.
                        ThreadPoolProxyFactory.createCommonThreadPoolProxy().executor(new Runnable() {
                            @Override
                            public void run() {
                                GuoanInspectionItemDao guoanInspectionItemDao = new GuoanInspectionItemDao(mContext);

                                //删除所有数据
                                guoanInspectionItemDao.deleted();

                                //依次添加
                                for (int i = 0; i < equipList.size(); i++) {
                                    SingleDeviceInspectionInfoBean singleDeviceInspectionInfoBean = equipList.get(i);
                                    GuoanInspectionItemBean guoanInspectionItemBean = new GuoanInspectionItemBean();
                                    // Each row keeps the whole device bean as JSON, plus separate
                                    // columns such as the NFC tag id.
                                    guoanInspectionItemBean.inspectionItem = JSON.toJSONString(singleDeviceInspectionInfoBean);
                                    guoanInspectionItemBean.nfcId = singleDeviceInspectionInfoBean.nfcTag;
                                    guoanInspectionItemBean.type = singleDeviceInspectionInfoBean.type;
                                    guoanInspectionItemBean.interval = singleDeviceInspectionInfoBean.interval;
                                    guoanInspectionItemBean.terrEquip = singleDeviceInspectionInfoBean.terrEquip;
                                    guoanInspectionItemBean.terrEquipName = singleDeviceInspectionInfoBean.terrEquipName;
                                    guoanInspectionItemBean.interval = singleDeviceInspectionInfoBean.interval;
                                    guoanInspectionItemDao.add(guoanInspectionItemBean);
                                }
                            }
                        });
                    }

                }

            }

            // Failure is ignored; the next launch requests again from the same saved time.
            @Override
            public void resFailure(String s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests made through mInspectionModel once the activity is destroyed.
        if(mInspectionModel!=null){
            mInspectionModel.cancelRequests();
        }
    }
}
