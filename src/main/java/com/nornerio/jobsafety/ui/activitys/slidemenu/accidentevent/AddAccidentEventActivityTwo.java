/*
 * Second step of building an accident event: it shows the OSHA injury category and the
 * injured-person list carried in the incoming AccidentEventDetailInfoBean, and lets the user pick
 * a category and add, edit or delete injured persons. Edits are kept in activity fields (mOshaId,
 * mOshaName, mWoundedInfoBeanList, mListFiles) rather than in the bean. They are handed back to
 * the caller on "previous", copied into the bean before the attachment-upload step, or passed
 * straight to AccidentModel on save or submit. mWoundedInfoBeanList is the adapter's backing list,
 * so each change to it is followed by an adapter notification.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.HurtPersonInfoAdapter;
import com.nornerio.jobsafety.bean.AccidentEventDetailInfoBean;
import com.nornerio.jobsafety.bean.FilesBean;
import com.nornerio.jobsafety.bean.OSHATypeInfoBean;
import com.nornerio.jobsafety.bean.OSHATypeListBean;
import com.nornerio.jobsafety.bean.WoundedInfoBean;
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.config.Urls;
import com.nornerio.jobsafety.dialog.CustomDialog;
import com.nornerio.jobsafety.model.AccidentModel;
import com.nornerio.jobsafety.ui.activitys.UploadAttachmentActivity;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.LogUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加工伤伤员信息
 */

public class AddAccidentEventActivityTwo extends RHBaseActivity implements View.OnClickListener, OnSwipeMenuItemClickListener {

    /**
     * Tapping this opens AddWoundedInfoActivity to create a new injured-person entry.
     */
    private TextView mAddHurtPersonTv;
    private TextView mPerivousTv;
    private TextView mNextTv;
    private RelativeLayout mOshaRl;
    private TextView mOshaTypeTv;
    /**
     * Display name of the chosen OSHA category, kept so "previous" can return it along with the
     * id.
     */
    private String mOshaName;

    private SwipeMenuRecyclerView mRecyclerView;
    /**
     * Backing list shared with mAdapter; it is mutated in place and never replaced, so the adapter
     * keeps seeing the same list.
     */
    private ArrayList<WoundedInfoBean> mWoundedInfoBeanList = new ArrayList<>();
    /**
     * The list element chosen for editing; because it is the same object as the list entry, the
     * edit result is copied into its fields and the list updates without being replaced.
     */
    private WoundedInfoBean mWoundedInfoBean;
    private HurtPersonInfoAdapter mAdapter;
    private AccidentEventDetailInfoBean mAccidentInfoBean;
    /**
     * "0" for save and "1" for submit; it is set before each request and read again in the success
     * callback to pick the message and the broadcast.
     */
    private String mIsBtnSub;
    /**
     * Stays null until a category is chosen or one is loaded from the incoming bean; null blocks
     * both "next" and submit.
     */
    private String mOshaId;
    private AccidentModel mAccidentModel;
    /**
     * Built only after the first successful category fetch that returns a non-empty list, then
     * reused on later taps.
     */
    private CustomDialog<OSHATypeInfoBean> mOshaTypeDialog;
    /**
     * Copied from the incoming bean; only the value "1" makes submit require at least one injured
     * person.
     */
    private String mIsInjuries;
    private List<FilesBean> mListFiles;
    private LoadingProgressDialog mProgressDialog;

    @Override
    protected void init() {
        // Both calls use the view fields set in findView, so those must already be populated;
        // listeners are attached before data loads.
        initListener();
        initData();
    }

    private void initListener() {
        mAddHurtPersonTv.setOnClickListener(this);
        mPerivousTv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
        mOshaRl.setOnClickListener(this);
        mRecyclerView.setSwipeMenuItemClickListener(this);
    }

    private void initData() {
        mAccidentModel = new AccidentModel(mActivity);

        Intent intent = getIntent();
        Bundle bundleExtra = intent.getBundleExtra("accident_info_bundle");
        // The bean may be absent from the bundle; in that case an empty bean is created so later
        // field writes and reads have a target.
        mAccidentInfoBean = (AccidentEventDetailInfoBean) bundleExtra.getSerializable("accident_info_bean");

        if(mAccidentInfoBean != null){
            showData(mAccidentInfoBean);
        }else{
            mAccidentInfoBean = new AccidentEventDetailInfoBean();
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, 1));

        // The adapter gets the same list instance that showData may already have filled, so
        // entries loaded from the bean appear without a separate notify.
        mAdapter = new HurtPersonInfoAdapter(mActivity,mWoundedInfoBeanList,R.layout.item_hurt_person_info);
        mRecyclerView.setAdapter(mAdapter);

        // Each row gets two right-side swipe actions; their order fixes the menuPosition values
        // used in onItemClick: 0 for edit, 1 for delete.
        mRecyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                int size = getResources().getDimensionPixelSize(R.dimen.dp_60);
                SwipeMenuItem changeMenu = new SwipeMenuItem(mContext)
                        .setBackgroundDrawable(R.color.color_199ed8)
                        .setText("修改")
                        .setTextColor(Color.WHITE)
                        .setWidth(size)
                        .setHeight(-1);
                rightMenu.addMenuItem(changeMenu); // 在Item右侧添加一个菜单。

                SwipeMenuItem deleteMenu = new SwipeMenuItem(mContext)
                        .setText("删除")
                        .setBackgroundDrawable(R.color.color_15aa5a)
                        .setTextColor(Color.WHITE)
                        .setWidth(size)
                        .setHeight(-1);
                rightMenu.addMenuItem(deleteMenu);// 在Item右侧添加一个菜单
            }
        });
    }

    /**
     * Restores the previous step's values into the fields and the OSHA label; the wounded list is
     * appended rather than assigned, keeping the adapter's list reference intact.
     */
    private void showData(AccidentEventDetailInfoBean info) {
        mOshaName = info.oshaName;
        mOshaId = info.oshaTypeId;
        mOshaTypeTv.setText(mOshaName);
        List<WoundedInfoBean> listWPeople = info.listWPeople;
        mIsInjuries = info.isInjuries;
        mListFiles = info.listFiles;
        if(listWPeople != null &&listWPeople.size()>0 ){
            mWoundedInfoBeanList.addAll(listWPeople);
        }
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setMiddleTitleText("新增事故事件")
                .setLeftImageRes(R.mipmap.back)
                .setRightTextOne("保存")
                .setRightTextTwo("提交")
                .setLeftClickListener(this)
                .setRightOneTvClickListener(this)
                .setRightTwoTvClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mRecyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.hurt_person_info_rcv);
        mAddHurtPersonTv = (TextView) view.findViewById(R.id.add_hurt_person_tv);
        mPerivousTv = (TextView) view.findViewById(R.id.hurt_pervious_tv);
        mNextTv = (TextView) view.findViewById(R.id.hurt_next_tv);
        mOshaRl = (RelativeLayout) view.findViewById(R.id.accident_osha_rl);
        mOshaTypeTv = (TextView) view.findViewById(R.id.accident_osha_type_tv);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_accident_event_two;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl: //返回
                finish();
                break;
            // Returns the current step-two state to the caller instead of saving, so the previous
            // screen can keep the edits; files are cast to Serializable because the extra needs a
            // serializable value.
            case R.id.hurt_pervious_tv: //上一步
                Intent intent = new Intent();
                intent.putExtra("wounded_info_bean_list",mWoundedInfoBeanList);
                intent.putExtra("file_list", (Serializable) mListFiles);
                intent.putExtra("osha_id",mOshaId);
                intent.putExtra("osha_name",mOshaName);
                setResult(RESULT_OK,intent);
                finish();
                break;
            // Unlike submit, this step requires at least one injured person whatever the
            // isInjuries value is.
            case R.id.hurt_next_tv: //下一步 上传附件
                if(mOshaId == null){
                    ToastUtil.showToast("请选择OSHA职业伤害/职业病类别");
                    return;
                }
                if(mWoundedInfoBeanList.size()<1){
                    ToastUtil.showToast("请录入伤员信息");
                    return;
                }
                // The activity-level edits are written into the shared bean only here, just before
                // it is passed to the upload screen with request code 1.
                mAccidentInfoBean.listWPeople = mWoundedInfoBeanList;
                mAccidentInfoBean.listFiles = mListFiles;
                mAccidentInfoBean.oshaTypeId = mOshaId;
                Bundle bundle = new Bundle();
                bundle.putSerializable("accident_info_bean",mAccidentInfoBean);
                // The bundle key matches the one initData reads, so the upload screen receives the
                // bean in the same shape.
                startActivityForResult(UploadAttachmentActivity.class,"accident_info_bundle",bundle,1);
                break;
            case R.id.accident_osha_rl: //选择OSHA工伤/职业病类别
                // The row is disabled while the first fetch is in flight so repeated taps do not
                // start parallel requests; both callbacks re-enable it.
                if(mOshaTypeDialog == null){
                    mOshaRl.setEnabled(false);
                    getOshaTypeList();
                }else{
                    mOshaTypeDialog.show();
                }
                break;
            case R.id.add_hurt_person_tv:
                startActivityForResult(AddWoundedInfoActivity.class,RequestCode.ACCIDENT_ADD_HURT_INFO_CODE);
                break;
            // Saving runs no validation, so an incomplete draft can still be stored with mIsBtnSub
            // "0".
            case R.id.titlebar_right_tv_one: //保存
                mIsBtnSub = "0";
                if(mProgressDialog == null){
                    mProgressDialog = new LoadingProgressDialog(mContext);
                }
                mProgressDialog.show();
                saveOrReportAccidentEvent();
                break;

            // Submit checks the reviewer, the OSHA category, and, only when isInjuries is "1",
            // that the list is not empty, in that order; the first failure shows a toast and
            // stops.
            case R.id.titlebar_right_tv_two: //提交
                mIsBtnSub = "1";
                if(StringUtil.isEmpty(mAccidentInfoBean.auditUserId)){
                    ToastUtil.showToast("上报审核人不能为空");
                    return;
                }
                if(mOshaId == null){
                    ToastUtil.showToast("请选择OSHA职业伤害/职业病类别");
                    return;
                }
                // For example, with isInjuries "0" and an empty list, submit continues, but with
                // "1" and an empty list it stops here.
                if("1".equals(mIsInjuries)&&mWoundedInfoBeanList.size()<1){
                    ToastUtil.showToast("请录入伤员信息");
                    return;
                }
                if(mProgressDialog == null){
                    mProgressDialog = new LoadingProgressDialog(mContext);
                }
                mProgressDialog.show();
                saveOrReportAccidentEvent();
                break;
            default:
                break;
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed child screens change nothing here.
        if(resultCode !=RESULT_OK){
            return;
        }
        // Result from the upload screen: with no data the flow is treated as finished and this
        // screen closes with RESULT_OK; with a returned bean only its file list is kept so a later
        // save or "previous" includes it.
        if(requestCode == 1){
            if(data == null){
                setResult(RESULT_OK);
                finish();
                return;
            }
            AccidentEventDetailInfoBean bean = (AccidentEventDetailInfoBean) data.getSerializableExtra("accident_info_bean");
            if(bean != null){
                mListFiles =bean.listFiles;
            }else {
                Intent intent = new Intent();
                setResult(RESULT_OK,intent);
                finish();
            }
        }else if (requestCode == RequestCode.ACCIDENT_ADD_HURT_INFO_CODE){
            // A new entry is appended, so the list shows entries in the order they were added.
            WoundedInfoBean woundedInfoBean = (WoundedInfoBean) data.getSerializableExtra("wounded_info_bean");
            mWoundedInfoBeanList.add(woundedInfoBean);
            mAdapter.notifyDataSetChanged();
        }else if (requestCode == RequestCode.ACCIDENT_MODIFY_HURT_PERSON_INFO){
            // Fields are copied one by one into the entry chosen in onItemClick instead of
            // replacing it, so any field not listed here keeps its old value.
            WoundedInfoBean bean = (WoundedInfoBean) data.getSerializableExtra("wounded_info_bean");
            mWoundedInfoBean.name = bean.name;
            mWoundedInfoBean.age = bean.age;
            mWoundedInfoBean.sex = bean.sex;
            mWoundedInfoBean.isExternal =bean.isExternal;
            mWoundedInfoBean.office =bean.office;
            mWoundedInfoBean.companyName =bean.companyName;
            mWoundedInfoBean.injuredType =bean.injuredType;
            mWoundedInfoBean.injuredParts =bean.injuredParts;
            mWoundedInfoBean.positionName =bean.positionName;
            mWoundedInfoBean.departureJobday =bean.departureJobday;
            mWoundedInfoBean.changeJobday =bean.changeJobday;
            mWoundedInfoBean.isOsha =bean.isOsha;
            mWoundedInfoBean.remarks =bean.remarks;

            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
        // The menu closes before the action so the row is back in place before it is removed or
        // edited.
        closeable.smoothCloseRightMenu();// 关闭被点击的菜单。
        if (menuPosition == 0) {
            // The selected entry is remembered so the later edit result can be written back into
            // this same object.
            mWoundedInfoBean =mWoundedInfoBeanList.get(adapterPosition);
            Bundle bundle = new Bundle();
            bundle.putSerializable("wounded_info_bean",mWoundedInfoBean);
            startActivityForResult(AddWoundedInfoActivity.class,"bundle",bundle,RequestCode.ACCIDENT_MODIFY_HURT_PERSON_INFO);

        } else if (menuPosition == 1) {// 删除按钮被点击
            // Removal shifts later positions down by one; notifyItemRemoved animates only that
            // row.
            mWoundedInfoBeanList.remove(adapterPosition);
            mAdapter.notifyItemRemoved(adapterPosition);
        }
    }

    /**
     * On success with a non-empty list, it builds and shows the selection dialog; a null or empty
     * list leaves the dialog null, so the next tap fetches again.
     */
    public void getOshaTypeList(){
        mAccidentModel.getOSHAType(new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                if(!mOshaRl.isEnabled()){
                    mOshaRl.setEnabled(true);
                }
                OSHATypeListBean mOshaTypeListBean = (OSHATypeListBean) data;
                if(mOshaTypeListBean != null){
                    final List<OSHATypeInfoBean> list = mOshaTypeListBean.list;
                    if(list!= null && list.size()>0){
                        mOshaTypeDialog = new CustomDialog<OSHATypeInfoBean>(mActivity, list) {
                            @Override
                            protected void setData(RecycleCommonViewHolder holder,final OSHATypeInfoBean info) {
                                holder.setText(R.id.custom_dialog_tv,info.name);
                                holder.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        // Picking a row updates name, label and id together, then
                                        // closes the dialog, so the displayed category always
                                        // matches mOshaId.
                                        mOshaName = info.name;
                                        mOshaTypeTv.setText(mOshaName);
                                        mOshaId = info.id;
                                        mOshaTypeDialog.dismiss();
                                    }
                                });
                            }
                        };
                        mOshaTypeDialog.show();
                    }
                }

            }

            @Override
            public void resFailure(String error) {
                // The row is re-enabled on failure too, so the user can retry the fetch.
                if(!mOshaRl.isEnabled()){
                    mOshaRl.setEnabled(true);
                }
                ToastUtil.showToast(error);
            }
        });
    }

    /**
     * Most values come from the bean received from step one, but the OSHA id, injured list and
     * files come from this screen's fields, because the bean is updated only on the "next" path.
     */
    public void saveOrReportAccidentEvent(){
        mAccidentModel.saveOrReportAccidentEvent(Urls.ACCIDENT_EVENT_NEW_BUILD, null, // 1
                                                 mAccidentInfoBean.code, //2
                                                 mAccidentInfoBean.companyname, //3
                                                 mAccidentInfoBean.name,//4
                                                 mAccidentInfoBean.happenAddress, // 5
                                                 mAccidentInfoBean.happenDate, //6
                                                 mAccidentInfoBean.actualSeverity, //7
                                                 mAccidentInfoBean.potentialSeverity, //8
                                                 mAccidentInfoBean.isInjuries, //9
                                                 mAccidentInfoBean.remarks, //10
                                                 mIsBtnSub, //11
                                                 mAccidentInfoBean.officeId, //12
                                                 mAccidentInfoBean.addressId, //13
                                                 mAccidentInfoBean.accidentTypeId, //14
                                                 mAccidentInfoBean.jobTypeId, //15
                                                 mOshaId, // 16
                                                 mAccidentInfoBean.auditUserId, //17
                                                 mWoundedInfoBeanList, //18
                                                 mListFiles, //19
                                                 mAccidentInfoBean.initReporterId,//20
                                                 mAccidentInfoBean.initReporterName,//21
                                                 new ResponseResult() {
                                                     @Override
                                                     public void resSuccess(Object data) {
                                                         // On success the dialog is dismissed first; a save
                                                         // also broadcasts a refresh action that drafts
                                                         // listeners can react to, and both paths finish with
                                                         // RESULT_OK.
                                                         mProgressDialog.dismiss();
                                                         if("0".equals(mIsBtnSub)){
                                                             ToastUtil.showToast("保存成功",Toast.LENGTH_SHORT,0);
                                                             sendBroadcast(new Intent("temporary_fragment_refresh_action"));
                                                         }else {
                                                             ToastUtil.showToast("提交成功",Toast.LENGTH_SHORT,0);
                                                         }
                                                         LogUtil.e("成功");
                                                         setResult(RESULT_OK,new Intent());
                                                         finish();
                                                     }

                                                     @Override
                                                     public void resFailure(String error) {
                                                         // On failure the screen stays open with its data
                                                         // intact so the user can try again.
                                                         mProgressDialog.dismiss();
                                                         ToastUtil.showToast(error,Toast.LENGTH_LONG,0);
                                                     }
                                                 });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Outstanding model requests are cancelled when the screen is destroyed; the null check
        // covers a destroy that happens before initData created the model.
        if(mAccidentModel != null){
            mAccidentModel.cancelRequests();
        }
    }

}
