/*
 * Builds one card for each device found locally for a scanned point and saves each card's values
 * locally for later upload. init reads the started inspection list from preferences under a key
 * built from the user id. It queries the item store for each started type and interval, and parses
 * each row's JSON into a device. It then reports the point to the server and adds an
 * InspectItemView per device. Each card's DeviceClickListener holds the card's index, which ties
 * together the device list, the photo view array, the saved row array and the photo request code.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.inspection;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.InspectionImageBean;
import com.nornerio.jobsafety.bean.InspectionItemInfoBean;
import com.nornerio.jobsafety.bean.SingleDeviceInspectionInfoBean;
import com.nornerio.jobsafety.bean.StartInspectionDataBean;
import com.nornerio.jobsafety.bean.StartInspectionInfoBean;
import com.nornerio.jobsafety.bean.UploadFileInfoBean;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.model.InspectionModel;
import com.nornerio.jobsafety.params.EquipInfoParams;
import com.nornerio.jobsafety.params.InspectionItemDataParams;
import com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.bean.GuoanInspectionDataBean;
import com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.bean.GuoanInspectionItemBean;
import com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.dao.GuoanInspectionDataDao;
import com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.dao.GuoanInspectionItemDao;
import com.nornerio.jobsafety.view.EditView;
import com.nornerio.jobsafety.view.InspectItemView;
import com.nornerio.jobsafety.view.SpectionItemView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.SharedPreferencesUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Inspects the devices of one point, opened with "nfc_id" in the "bundle" extra (an NFC tag id or
 * a scanned QR text). The devices and their check items come from the local store that
 * StartInspectionActivity filled, for each inspection type/interval the user started; the point
 * reached is reported to the server (uploadNfcId). Each device
 * is an InspectItemView card; its commit saves an EquipInfoParams (JSON) into
 * GuoanInspectionDataDao, which the drawer's "提交离线巡检数据" later uploads. A device marked not
 * running goes into "no_inspection_equie_ids", which the completion check sends.
 */
public class WritingInspectionItemActivity2 extends RHBaseActivity implements View.OnClickListener {

    private LinearLayout mContainerLl;
    /**
     * Devices in insertion order; position i is card i, slot i of both arrays and request code i.
     */
    private List<SingleDeviceInspectionInfoBean> mDeviceList = new ArrayList<>();
    /**
     * Per device: the photo row waiting for UploadPicActivity2 (request code = device index) and
     * the row already saved for it, which a second commit updates.
     */
    private EditView[] mPicEditViews;
    private GuoanInspectionDataBean[] mSavedRows;
    /**
     * Created only when at least one device is found, like the two arrays.
     */
    private GuoanInspectionDataDao mDataDao;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_writing_inspection_item;
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setMiddleTitleText("设备巡检")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mContainerLl = (LinearLayout) view.findViewById(R.id.inspection_device_container_ll);
    }

    @Override
    protected void init() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        String nfcId = bundle == null ? null : bundle.getString("nfc_id");
        // The key is the stored user_id followed by "_inspection_type". No value means no
        // inspection was started, so the screen closes with a toast.
        String inspectInfo = SharedPreferencesUtil.getString(mContext, SharedPreferencesUtil.getString(mContext, "user_id") + "_inspection_type");
        if (inspectInfo == null) {
            ToastUtil.showToast("请先确认开始巡检");
            finish();
            return;
        }
        // A missing point id closes the screen without a message.
        if (StringUtil.isEmpty(nfcId)) {
            finish();
            return;
        }

        StartInspectionInfoBean startInfo = JSON.parseObject(inspectInfo, StartInspectionInfoBean.class);
        GuoanInspectionItemDao itemDao = new GuoanInspectionItemDao(mContext);
        if (startInfo != null && startInfo.inspectList != null) {
            for (StartInspectionDataBean type : startInfo.inspectList) {
                // Rows for each started type and interval are appended in turn, so devices keep
                // the order of the started list.
                List<GuoanInspectionItemBean> rows = itemDao.queryInspectionItem(nfcId, type.type, type.interval);
                if (rows == null) continue;
                for (GuoanInspectionItemBean row : rows) {
                    SingleDeviceInspectionInfoBean device = JSON.parseObject(row.inspectionItem, SingleDeviceInspectionInfoBean.class);
                    if (device != null) {
                        // A null item list becomes an empty one, so commitData's loop and the card
                        // can rely on it.
                        if (device.itemList == null) device.itemList = new ArrayList<>();
                        mDeviceList.add(device);
                    }
                }
            }
        }

        // The server is told which point was reached; a tag it knows no device for is refused.
        new InspectionModel(mActivity).uploadNfcId(nfcId, new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
            }

            @Override
            public void resFailure(String msg) {
                ToastUtil.showToast(msg);
            }
        });
        // With no devices the arrays stay null; no card exists to use them.
        if (mDeviceList.isEmpty()) {
            showEmptyView();
            return;
        }

        mDataDao = new GuoanInspectionDataDao(mContext);
        // Both arrays are sized to the device list, so every index from a DeviceClickListener or a
        // request code in range is valid.
        mPicEditViews = new EditView[mDeviceList.size()];
        mSavedRows = new GuoanInspectionDataBean[mDeviceList.size()];
        for (int i = 0; i < mDeviceList.size(); i++) {
            InspectItemView itemView = new InspectItemView(mContext);
            itemView.setData(mDeviceList.get(i));
            itemView.setClickEventListener(new DeviceClickListener(i));
            mContainerLl.addView(itemView);
        }
    }

    private class DeviceClickListener implements InspectItemView.ClickEventListener {
        private final int mIndex;

        DeviceClickListener(int index) {
            mIndex = index;
        }

        @Override
        public void unSelect() {
            // Unticking removes the id from the not-running list; ticking adds it.
            setNotRun(mDeviceList.get(mIndex).id, false);
        }

        @Override
        public void select() {
            setNotRun(mDeviceList.get(mIndex).id, true);
        }

        @Override
        public void setPicClickListener(EditView picSelectEditview) {
            // The photo row is kept so onActivityResult can show the count; the device index is
            // the request code.
            mPicEditViews[mIndex] = picSelectEditview;
            Intent intent = new Intent(mContext, UploadPicActivity2.class);
            intent.putExtra("inspection_images_bean", mDeviceList.get(mIndex).inspectionImageBean);
            startActivityForResult(intent, mIndex);
        }

        @Override
        public void commitData(LinearLayout container, SpectionItemView desQuestionEditview, LinearLayout inspectionItemEquipLl) {
            SingleDeviceInspectionInfoBean device = mDeviceList.get(mIndex);
            List<InspectionItemDataParams> values = new ArrayList<>();
            // InspectItemView puts the row of item i at child index i.
            for (int i = 0; i < device.itemList.size(); i++) {
                InspectionItemInfoBean item = device.itemList.get(i);
                SpectionItemView row = (SpectionItemView) container.getChildAt(i);
                // A comma list of units is picked in the text view; other rows are typed.
                String value = item.unit != null && item.unit.contains(",")
                        ? row.getTextContent() : row.getEditTextContent().trim();
                // For example, a unit of "a,b" takes the picked text, while a unit of "kg" takes
                // the typed, trimmed text.
                if (StringUtil.isEmpty(value)) {
                    ToastUtil.showToast("请填写" + item.name);
                    return;
                }
                InspectionItemDataParams param = new InspectionItemDataParams();
                param.id = item.id;
                param.inspectId = item.inspectId;
                param.value = value;
                values.add(param);
            }

            EquipInfoParams equip = new EquipInfoParams();
            equip.id = device.id;
            equip.name = device.name;
            equip.desc = desQuestionEditview.getEditTextContent().trim();
            // Comma-joined ids of the uploaded photos, or null when there are none.
            equip.attach = fileIds(device.inspectionImageBean);
            equip.inspectId = device.inspectId;
            // The commit time is stamped, so a later commit stores a newer time.
            equip.inspectTime = System.currentTimeMillis();
            equip.itemList = values;

            // The first commit inserts a row and remembers it. Later commits of the same card
            // update that row instead of adding another.
            GuoanInspectionDataBean saved = mSavedRows[mIndex];
            if (saved == null) {
                saved = new GuoanInspectionDataBean();
                saved.userId = Constant.USER_ID;
                saved.inspectionData = JSON.toJSONString(equip);
                mDataDao.add(saved);
                mSavedRows[mIndex] = saved;
            } else {
                saved.inspectionData = JSON.toJSONString(equip);
                mDataDao.update(saved);
            }
            // Marks the device as committed and collapses its item area.
            device.isCommit = true;
            device.isOpen = false;
            inspectionItemEquipLl.setVisibility(View.GONE);
            ToastUtil.showToast("保存成功");
        }
    }

    /**
     * Keeps "no_inspection_equie_ids" as a comma-separated list of the devices marked not running.
     */
    private void setNotRun(String id, boolean notRun) {
        // Read, change and write back on each tick. The stored value is a comma-separated id
        // string.
        String ids = SharedPreferencesUtil.getString(mContext, "no_inspection_equie_ids");
        List<String> list = new ArrayList<>();
        if (!StringUtil.isEmpty(ids)) {
            list.addAll(Arrays.asList(ids.split(",")));
        }
        // Removing before adding keeps each id at most once. For example, "a,b" with b ticked
        // stays "a,b", and unticking a gives "b". An empty list is stored as null.
        list.remove(id);
        if (notRun) {
            list.add(id);
        }
        SharedPreferencesUtil.putString(mContext, "no_inspection_equie_ids", list.isEmpty() ? null : TextUtils.join(",", list));
    }

    /**
     * Returns null when there is no bean, no list or an empty list.
     */
    private String fileIds(InspectionImageBean imageBean) {
        if (imageBean == null || imageBean.list == null || imageBean.list.isEmpty()) {
            return null;
        }
        List<String> ids = new ArrayList<>();
        for (UploadFileInfoBean file : imageBean.list) {
            ids.add(file.id);
        }
        return TextUtils.join(",", ids);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, missing data and request codes outside the device range are ignored.
        if (resultCode != RESULT_OK || data == null || requestCode < 0 || requestCode >= mDeviceList.size()) {
            return;
        }
        InspectionImageBean imageBean = (InspectionImageBean) data.getSerializableExtra("inspection_images_bean");
        // The returned bean replaces the device's photos, even when it is null.
        mDeviceList.get(requestCode).inspectionImageBean = imageBean;
        // The count appears only if the photo row was remembered. For example, 3 photos show
        // "已上传3张".
        if (mPicEditViews[requestCode] != null && imageBean != null && imageBean.list != null) {
            mPicEditViews[requestCode].setContentTv("已上传" + imageBean.list.size() + "张");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                // Closes without saving; only rows already committed stay in the local store.
                finish();
                break;
        }
    }
}
