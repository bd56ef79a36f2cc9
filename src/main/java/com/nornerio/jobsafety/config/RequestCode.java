/*
 * Holds int request codes, all public static final, used to pair an outgoing request with the
 * result that comes back. Values are reused freely: 1 alone serves many entries, and 2, 3 and 100
 * repeat too. So a code tells cases apart only where no two codes of equal value are handled
 * together. Within the accident submission block (8 to 26) and the hazard block (1 to 13) each
 * value appears once.
 */
package com.nornerio.jobsafety.config;

/**
 * No instances or methods. Each field is a compile-time constant that the compiler copies into
 * every class reading it, so changing a value needs those classes recompiled.
 */
public class RequestCode {
    /**
     * 测试回调数据
     */
    public static final int TRY_NOW_REQUEST_CODE = 1;
    /**
     * 测试机封装的回调数据
     */
    public static final int WORK_ORDER_REQUEST_CODE = 2;
    /**
     * 忘记密码
     */
    public static final int FORGOT_PASSWORD = 1;
    /**
     * 首页Banner
     */
    public static final int HOME_BANNER_CODE = 1;
    /**
     * 首页消息推送
     */
    public static final int SYSTEM_MESSAGE_REQUEST_CODE = 1;
    /**
     * 未处理的资源事件
     */
    public static final int MAIN_ORDER_REQUEST_CODE = 2;
    /**
     * 待处理任务
     */
    public static final int WAIT_HANDLE_TASK_REQUEST_CODE = 2;
    /**
     * 跳转消息列表
     */
    public static final int JUMP_MESSAGE_LIST_REQUEST_CODE = 100;
    /**
     * 用户信息修改
     */
    public static final int USER_IFNO_CHANGE_CODE = 100;
    /**
     * 设置
     */
    public static final int SETTING_REQUEST_CODE = 101;
    /**
     * 上传图片
     */
    public static final int UPLOAD_PIC_CODE = 1;
    /**
     * 上传整改内容
     */
    public static final int UPLOAD_RECTIFY_CODE = 1;
    /**
     * 消息列表-通知列表
     */
    public static final int MESSAGE_LIST_REQUEST_CODE = 1;
    /**
     * 添加岗位时效卡时间-计划持续时间
     */
    public static final int ACTUAL_JOB_TIME_REQUEST_CODE = 1;
    /**
     * 添加岗位效卡时间-实际持续时间
     */
    public static final int ADD_ACTUAL_JOB_TIME_REQUEST_CODE = 1;
    /**
     * 修改岗位效卡时间-实际持续时间
     */
    public static final int MODIFY_ACTUAL_JOB_TIME_REQUEST_CODE = 2;
    /**
     * 时效卡重新提交修改
     */
    public static final int ADD_JOB_PLAN_SERIAL_REQUEST_CODE = 1;
    /**
     * 时效卡
     */
    public static final int JOB_PLAN_SERIAL_REQUEST_CODE = 1;
    /**
     * 新建特殊作业-基础数据、工器具、作业人员
     */
    public static final int SPECIAL_DATA_REQUEST_CODE = 1;
    /**
     * 新建特殊作业-工器具编辑页面
     */
    public static final int ADD_SPECIAL_CODE = 1;
    /**
     * 驳回新建特殊作业-重新补录后提交
     */
    public static final int NEW_BUILD_RETURN_INFO = 1;
    /**
     * 重新编辑后
     */
    public static final int NEW_BUILD_MODIFY_INFO = 2;
    /**
     * 添加岗位还原计划
     */
    public static final int RISK_MAKE_CHANGE_STEPS = 1;

    /**
     * 添加岗位还原计划-撰写意见
     */
    public static final int RISK_WRITE_SUGGEST = 2;

    /**
     * 添加岗位还原计划--提报报备
     */
    public static final int RISK_REPORT_OR_SAVE = 3;
    /**
     * 岗位明确整改结果-图片上传
     */
    public static final int RISK_UPLOAD_ATTACH_REQUEST_CODE = 10;

    /**
     * 岗位风险排查-提交图片
     */
    public static final int RISK_REPORT_UPLOAD_IMAGE = 4;

    /**
     * 岗位风险排查-提交图片
     */
    public static final int RISK_REPORT_AFTER_UPLOAD_IMAGE = 5;

    /**
     * 岗位风险确认整改结果--图片上传
     */
    public static final int RISK_ENSURE_RECTIFY_REQUEST_CODE = 6;
    /**
     * 特种作业-添加方案-安全措施
     */
    public static final int SPECIAL_MAKE_CHANGE_STEPS = 1;
    /**
     * 特种作业-撰写风险
     */
    public static final int SPECIAL_WRITE_SUGGEST = 2;
    /**
     * 特种作业-提报下一步
     */
    public static final int SPECIAL_REPORT_OR_SAVE = 3;
    /**
     * 特种作业-修改安全措施
     */
    public static final int SPECIAL_CHANGE_STEPS = 4;
    /**
     * 下一步
     */
    public static final int VERIFY_NEXT_CODE = 1;
    /**
     * 延期申请
     */
    public final static int DELAY_APPLY_REQUEST_CODE = 1;
    /**
     * 路线和标签
     */
    public final static int ROUTE_AND_TAGS_REQUEST_CODE = 3;
    /**
     * 时效卡科室位置和设备名称
     */
    public final static int EQUIP_LOCATION_AND_NAME_REQUEST_CODE = 3;

    /**
     * 驳回时效卡上传图片
     */
    public final static int CHANGE_SHIFTS_UPLOAD_FILE_REQUEST_CODE = 1;

    /**
     * 提交第一步-设备位置和名称
     */
    public final static int CHANGE_STEPS_NEXT_CODE = 1;


    /**
     * 提交设备检查项--检查信息填写
     */
    public final static int INSPECTION_WRITE_DEVICE_INFO_CODE = 1;

    /**
     * 提交设备检查项
     */
    public final static int INSPECTION_COMMIT_CHECK_DATA_CODE = 2;

    /**
     * 国安检查图表详情的ID
     */
    public final static int CHART_DETAIL_REQUEST_CODE = 2;
    /**
     * This code and ACCIDENT_NEXT_REQUEST_CODE are both 1, so a handler cannot tell their results
     * apart by value alone.
     */
    public static final int ACCIDENT_ADD_UPLOAD_REUQEST_CODE = 1; //事故事件-初始化受害单位
    public static final int ACCIDENT_NEXT_REQUEST_CODE = 1; //事故事件-下一步
    /**
     * Its name differs from ACCIDENT_NEXT_REQUEST_CODE only in spelling, yet its value is 4, not
     * 1, so choose by value, not by how the name reads.
     */
    public static final int ACCIDENT_NEXT_REUQEST_CODE = 4; //事故事件-更新下一步信息
    /**
     * Values 2 to 7 in this group are each used once, after the two entries equal to 1.
     */
    public static final int ACCIDENT_ADD_HURT_INFO_CODE = 2; //事故事件-添加伤害信息
    public static final int ACCIDENT_MODIFY_HURT_PERSON_INFO = 3; // 事故事件--v修改伤害人员信息
    public static final int ACCIDENT_ATTACH_REUQEST_CODE = 5; //事故事件--提交图片到本地
    public static final int ACCIDENT_APPOINT_LEADER_REUQEST_CODE = 6; //事故事件--指定负责人
    public static final int ACCIDENT_RESEARCH_CONTENT_REUQEST_CODE =7; //事故事件--调查组人员信息

/************************************************事故事件审核******************************************/
    public static final int REVIEW_ITEM_NEXT_REQUEST_CODE = 1; //下一步审核
    /**
     * Review codes 1 to 4 repeat the values of the first accident codes, so review and accident
     * results are distinct only where they are not handled together.
     */
    public static final int REVIEW_FOUND_REQUEST_CODE = 2; //新事故事件单审核-中断
    public static final int REVIEW_FOUND_SUMMARY_REQUEST_CODE = 3; //事故事件撰写初步意见-下一步
    public static final int REVIEW_UPLOAD_FILE_REQUEST_CODE = 4; //事故事件-审核-上传图片等附件

/************************************************事故事件审核******************************************/


/************************************************事故事件中提报******************************************/
    public static final int ACCIDENT_TIME_CHAIN = 8; //事故--时间链条
    /**
     * Numbering continues after ACCIDENT_TIME_CHAIN at 8 and runs 9 to 26 without gaps, so none of
     * these clash with the accident codes 1 to 7 above.
     */
    public static final int ACCIDENT_TIME_CHAIN_ADD = 9; //事故--时间链条--添加
    /**
     * Value 10 is also RISK_UPLOAD_ATTACH_REQUEST_CODE, so the two cannot be told apart in one
     * handler.
     */
    public static final int ACCIDENT_MODIFY_TIME_CHAIN = 10; //事故--时间链条--修改
    /**
     * Add and modify codes come in adjacent pairs: direct cause 11 and 12, indirect cause 13 and
     * 14, root analysis 15 and 16.
     */
    public static final int ACCIDENT_IMM_REASON_ADD = 11; //事故--直接原因--添加
    public static final int ACCIDENT_MODIFY_IMM_REASON = 12; //事故--直接原因-修改
    public static final int ACCIDENT_IND_REASON_ADD = 13; //事故--间接原因--添加
    public static final int ACCIDENT_MODIFY_IND_REASON = 14; //事故--间接原因-修改
    public static final int ACCIDENT_ROOT_ANALYSIS_ADD = 15; //事故--根原因分析--添加
    public static final int ACCIDENT_ROOT_ANALYSIS_MODIFY = 16; //事故--根原因分析--修改
    public static final int ACCIDENT_SITUATION_DES = 17; //事故--重要情况描述
    public static final int ACCIDENT_MAKE_CHANGE_STEPS = 18; //事故--提报下一步带入的数据
    public static final int ACCIDENT_ANNOUNCE_PERSON = 19; //事故--告知书人员
    public static final int ACCIDENT_MAJOR_ACCIDENT = 20; //事故--重大事故信息
    public static final int ACCIDENT_ADD_ANNOUNCE_PERSON = 21; //事故--添加告知书记录
    public static final int ACCIDENT_MODIFY_ANNOUNCE_PERSON = 22; //事故--修改事故告知书
    public static final int ACCIDENT_CHANGE_ANNOUNCE_PERSON_NEXT = 23; //事故--修改告知书的下一步
    /**
     * The three next-step codes 24, 25 and 26 close the block; a new entry would take 27 to stay
     * unique within it.
     */
    public static final int ACCIDENT_RECTIFY_INFO_REQUEST_CODE = 24; //事故 --处理整改措施的下一步点击
    public static final int ACCIDENT_CHANGE_STEPS_INFO_REQUEST_CODE = 25; //事故 --处理改变步骤的下一步点击
    public static final int ACCIDENT_RECTIFY_STEPS_INFO_REQUEST_CODE = 26; //事故 --处理整改结果还原计划的下一步点击
/************************************************事故事件中提报******************************************/

    /***************************************action-require code*****************************************/
    public static final int HAZARD_JOB_SAFETY_ANALYSIS_ADD_NEXT = 1; //岗位安全分析--乘务动作记录单的下一步
    /**
     * Hazard codes run 1 to 13 with no repeats; add and modify pairs differ by one, for example 2
     * and 3 for step risk analysis or 6 and 7 for identification.
     */
    public static final int HAZARD_ADD_STEP_RISK_ANALYSIS = 2; //安全风险分析的下一步
    public static final int HAZARD_MODIFY_STEP_RISK_ANALYSIS = 3; //安全风险分析的上一步
    public static final int HAZARD_JOB_RISK_ANALYSIS_ADD_NEXT = 4; //安全风险分析第一波走法
    public static final int HAZARD_PROJECT_RISK_ASSESS_ADD_NEXT = 5; //安全风险分析第二波走法
    public static final int HAZARD_ADD_HAZARD_IDENTIFY =6; //危险源辨识
    public static final int HAZARD_MODIFY_HAZARD_IDENTIFY = 7; //危险源辨识的上一步
    public static final int HAZARD_ADD_POOSIBLE_STANDARD = 8; //可能标准用语的操作
    public static final int HAZARD_ADD_HAZARD_SKETCH_NEXT = 9; //危险源描述下一步
    public static final int HAZARD_MODIFY_HAZARD_SKETCH_NEXT = 10; //危险源描述修改上一步
    public static final int HAZARD_MODIFY_HAZARD_IDENTIFY_NEXT = 11; //危险源辨识修改下一步
    public static final int HAZARD_CONTROL_STEP_NEXT = 12; //控制步骤下一步
    /**
     * Highest hazard code. Values 1 to 13 overlap other groups, so they are distinct only inside
     * this group.
     */
    public static final int HAZARD_PROJECT_RISK_SUMMARY_NEXT = 13; //项目风险汇总的上一步
}
