/*
 * Builds one collapsible inspection card for a single device: setData takes a
 * SingleDeviceInspectionInfoBean, shows its name and adds one SpectionItemView row per
 * InspectionItemInfoBean into the container. Each row is set up from its item. A comma-separated
 * unit turns the row into a picker backed by a CustomDialog; otherwise input is limited to digits
 * and a few symbols. A non-empty range makes typed values change color by whether they fall inside
 * it. Header clicks flip the bean's isOpen flag and show or hide the item area, the not-run toggle
 * flips isSelectNotRun, and photo and commit clicks go to the ClickEventListener, so the bean
 * carries the open and not-run state shared with the host.
 */
package com.nornerio.jobsafety.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.InspectionItemInfoBean;
import com.nornerio.jobsafety.bean.SingleDeviceInspectionInfoBean;
import com.nornerio.jobsafety.dialog.CustomDialog;
import com.norsavex.norsavex_library.dialog.NormalAlertDialog;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.util.DensityUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.UIUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 单台设备检查项的自定义View
 */

public class InspectItemView extends RelativeLayout implements View.OnClickListener {
    private TextView mEquipNameInspectionTv;
    private ImageView mNotRunInspectionIv;
    private TextView mCommitInspectionTv;
    private RelativeLayout mEquipNameInspectionRl;
    private LinearLayout mContainerLl;
    private SpectionItemView mDesQuestionEditview;
    private EditView mPicSelectEditview;
    /**
     * Bean passed to setData; the click handlers read and write its isOpen and isSelectNotRun
     * flags, so setData must run before any click is handled.
     */
    private SingleDeviceInspectionInfoBean mInspectionInfoBean;
    private LinearLayout mInspectionItemEquipLl;
    /**
     * Receives the photo, commit, select and unSelect callbacks; set through setClickEventListener
     * before those clicks occur.
     */
    private ClickEventListener mClickEventListener;
    /**
     * Explanation dialog of the row tapped most recently; its close button dismisses whichever
     * dialog was built last.
     */
    private NormalAlertDialog mDialog;
    private Context mContext;
    /**
     * Unit picker of the row tapped most recently; the item click inside it dismisses the dialog
     * held here.
     */
    private CustomDialog<String> mUnitDialog;

    public InspectItemView(Context context) {
        this(context, null);
        this.mContext = context;
    }

    public InspectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflates into this view itself, so initView can find the children at once; initListener
        // depends on those lookups having run first.
        View view = View.inflate(context, R.layout.inspection_item_view, this);
        initView(view);
        initListener();
    }


    private void initView(@NonNull View view) {
        mEquipNameInspectionTv = (TextView) view.findViewById(R.id.inspection_equip_name_tv);
        mNotRunInspectionIv = (ImageView) view.findViewById(R.id.inspection_not_run_iv);
        mCommitInspectionTv = (TextView) view.findViewById(R.id.inspection_commit_tv);
        mEquipNameInspectionRl = (RelativeLayout) view.findViewById(R.id.inspection_equip_name_rl);
        mContainerLl = (LinearLayout) view.findViewById(R.id.container_ll);
        mDesQuestionEditview = (SpectionItemView) view.findViewById(R.id.question_des_editview);
        mPicSelectEditview = (EditView) view.findViewById(R.id.select_pic_editview);
        mInspectionItemEquipLl = (LinearLayout) view.findViewById(R.id.equip_inspection_item_ll);
    }

    private void initListener() {
        mEquipNameInspectionRl.setOnClickListener(this);
        mNotRunInspectionIv.setOnClickListener(this);
        mPicSelectEditview.setOnClickListener(this);
        mCommitInspectionTv.setOnClickListener(this);
    }

    /**
     * Stores the bean, then builds one row per item through initData.
     */
    public void setData(SingleDeviceInspectionInfoBean inspectionInfoBean) {
        mInspectionInfoBean = inspectionInfoBean;
        initData();
    }

    private void initData() {
        mEquipNameInspectionTv.setText(mInspectionInfoBean.name);
        // An empty list adds no rows; the list must not be null, since size() is called on it.
        List<InspectionItemInfoBean> mList = mInspectionInfoBean.itemList;

        //具体的检查项目
        for (int i = 0; i < mList.size(); i++) {
            final InspectionItemInfoBean itemInfoBean = mList.get(i);
            // Each pass has its own final item and row, so the listeners created below act on that
            // row only.
            final SpectionItemView editView = new SpectionItemView(mContext);
            String unit = itemInfoBean.unit;
            if (!StringUtil.isEmpty(unit)) {
                // A unit such as "m,cm" becomes a choice: the row shows read-only text starting at
                // the first entry, "m", and tapping the row opens a dialog listing "m" and "cm".
                if (unit.contains(",")) {
                    editView.showContentTv();
                    final String[] splitUnit = unit.split(",");
                    final List<String> strings = Arrays.asList(splitUnit);
                    editView.setTextContent(splitUnit[0]);
                    editView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A new dialog is built on every tap; choosing an entry writes it into
                            // the row's text and closes the dialog.
                            mUnitDialog = new CustomDialog<String>(mContext, strings) {
                                @Override
                                protected void setData(RecycleCommonViewHolder holder, final String s) {
                                    holder.setText(R.id.custom_dialog_tv, s);
                                    holder.setOnItemClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(int position) {
                                            editView.setTextContent(s);
                                            mUnitDialog.dismiss();
                                        }
                                    });
                                }
                            };
                            mUnitDialog.show();
                        }
                    });

                } else {
                    // A single unit, or no unit at all, leaves the field editable but limits keys
                    // to digits, minus, dot, star and hash.
                    editView.setKeyListener(DigitsKeyListener.getInstance("0123456789-.*#"));
                }
            } else {
                editView.setKeyListener(DigitsKeyListener.getInstance("0123456789-.*#"));
            }
            // Leaves a 1dp gap under each row, converted to pixels because setPadding takes
            // pixels.
            editView.setPadding(0, 0, 0, DensityUtil.dp2px(1));
            // The unit is appended in parentheses to the label, so name "Pressure" with unit "MPa"
            // gives "Pressure(MPa)"; a comma list appears whole.
            if (!StringUtil.isEmpty(unit)) {
                editView.setDes(itemInfoBean.name + "(" + unit + ")");
            } else {
                editView.setDes(itemInfoBean.name );
            }
            String range = itemInfoBean.range;
            // A null range keeps the layout's hint; an empty range replaces it with empty text but
            // attaches no color check below.
            if (range != null) {
                editView.setHint(range);
            }
            if (!TextUtils.isEmpty(range)) {
                editView.setSingleLine();
                editView.setOnTextChangeListener(new SpectionItemView.OnTextChangeListener() {
                    @Override
                    public void onTextChangeListener(CharSequence s, int start, int before, int count) {
                        try {
                            // The check reads the hint that was set from the range above, so any
                            // later setHint on this row changes the bounds used.
                            if (!TextUtils.isEmpty(editView.getHint())) {
                                // The range is read back from the hint as "min-max". With "10-20",
                                // input 15 is drawn in color_111111 and 25 in color_15aa5a. A
                                // leading minus, as in "-5-5", stays with the bound it signs.
                                // Input such as "-" or "*" throws
                                // NumberFormatException, which is caught, so the color stays as it
                                // was. Empty input also leaves the color unchanged.
                                String[] split = editView.getHint().split("(?<=[0-9.])-");
                                // A hint with no separating hyphen, such as "10", yields one part
                                // and skips the color check.
                                if (split.length > 1) {
                                    // Bounds go into fields shared by every row of this card and
                                    // are overwritten on each check.
                                    min = split[0];
                                    max = split[1];
                                    if (!StringUtil.isEmpty(s.toString())) {
                                        if (Float.parseFloat(s.toString()) >= Float.parseFloat(min) && Float.parseFloat(s.toString()) <= Float.parseFloat(max)) {
                                            editView.setColor(UIUtil.getColor(R.color.color_111111));
                                        } else {
                                            editView.setColor(UIUtil.getColor(R.color.color_15aa5a));
                                        }
                                    }
                                }
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // Tapping the row's explanation link shows the item's remark in a single-button dialog
            // that cannot be cancelled from outside.
            editView.setOnItemExplainClickListener(new SpectionItemView.OnItemExplainClickListener() {
                @Override
                public void onClick() {
                    mDialog = new NormalAlertDialog.Builder(mContext)
                            .setContentText(itemInfoBean.remark)
                            .setTitleVisible(false)
                            .setCancleable(false)
                            .setSingleButtonText("关闭")
                            .setSingleMode(true)
                            .setSingleListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mDialog.dismiss();
                                }
                            }).build();
                    mDialog.show();
                }
            });
            // Inserting at index i keeps the rows in list order, ahead of any children the
            // container already had.
            mContainerLl.addView(editView, i);
        }
    }

    /**
     * Bounds parsed most recently by any row's text check; they are only used inside that check.
     */
    private String min;

    private String max;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inspection_equip_name_rl:
                //设备名称点击事件,展开或收起对应的检查项目
                if (mInspectionInfoBean.isOpen) {
                    mInspectionInfoBean.isOpen = false;
                    mInspectionItemEquipLl.setVisibility(View.GONE);
                } else {
                    mInspectionInfoBean.isOpen = true;
                    mInspectionItemEquipLl.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.inspection_not_run_iv:
                //不运行按钮点击事件
                notRunClick();
                break;
            case R.id.select_pic_editview:
                //照片选择,交给外部处理
                mClickEventListener.setPicClickListener(mPicSelectEditview);
                break;
            case R.id.inspection_commit_tv:
                // Commit hands the item rows, the question field and the item area to the
                // listener.
                mClickEventListener.commitData(mContainerLl, mDesQuestionEditview, mInspectionItemEquipLl);
                break;
        }
    }

    /**
     * Selecting not-run collapses the item area if it is open, disables the header so it cannot
     * reopen, hides commit while keeping its space, then calls select(). Unselecting re-enables
     * the header and shows commit again but leaves the area collapsed, then calls unSelect().
     */
    private void notRunClick() {
        if (mInspectionInfoBean.isSelectNotRun) {
            mInspectionInfoBean.isSelectNotRun = false;
            mNotRunInspectionIv.setImageResource(R.mipmap.icon_check);
            mCommitInspectionTv.setVisibility(View.VISIBLE);
            mEquipNameInspectionRl.setEnabled(true);
            mClickEventListener.unSelect();
        } else {
            if (mInspectionInfoBean.isOpen) {
                mInspectionInfoBean.isOpen = false;
                mInspectionItemEquipLl.setVisibility(View.GONE);
            }
            mEquipNameInspectionRl.setEnabled(false);
            mInspectionInfoBean.isSelectNotRun = true;
            mNotRunInspectionIv.setImageResource(R.mipmap.icon_check_on);
            mCommitInspectionTv.setVisibility(View.INVISIBLE);
            mClickEventListener.select();
        }
    }

    /**
     * Implemented by the host; select and unSelect are called after the view has already updated
     * itself for the not-run toggle.
     */
    public interface ClickEventListener {

        void unSelect();

        void select();

        void commitData(LinearLayout container, SpectionItemView mDesQuestionEditview, LinearLayout mInspectionItemEquipLl);

        void setPicClickListener(EditView mPicSelectEditview);
    }

    public void setClickEventListener(ClickEventListener clickEventListener) {
        mClickEventListener = clickEventListener;
    }
}
