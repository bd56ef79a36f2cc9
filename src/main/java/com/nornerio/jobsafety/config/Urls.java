/*
 * Holds the web addresses the app calls, as public static strings that are built once, when the
 * class is first used. A base address comes from the jobsafety.baseUrl system property, or from
 * the built-in default when that property is unset. A client prefix is appended to the base, and
 * each server endpoint is that prefix plus a fixed path. The fields at the end are complete page
 * addresses written out in full, so the property does not move them. Callers read the fields
 * directly; the class has no methods and keeps no state beyond these strings.
 */
package com.nornerio.jobsafety.config;

/**
 * No field here is final, so any class can assign one at run time, and the new value stays for as
 * long as the class is loaded. Because the fields are not compile-time constants, callers read the
 * current value rather than a copy fixed when they were compiled. Several names hold the same
 * path: CHECK_EQUIP_LIST and EQUIP_LOCATION_AND_NAME_LIST, SPECIAL_MANAGER_DELETE and
 * SPECIAL_MANAGER_DATA_DELETE, and GET_INSPECTION_ITEM_DATA and CHECK_ALL_INSPECTION_ITEM_DATA.
 * Editing one of these leaves its twin unchanged.
 */
public class Urls {
    // The setting jobsafety.baseUrl points the app at another server (the stand-in in stubs/server)
    private static String BASE_URL = System.getProperty("jobsafety.baseUrl", "http://www.app-portal.example/qsafetyapp");
    /**
     * Java runs static initializers from top to bottom, so BASE_URL must stay above this line. If
     * it were moved below, it would still be null here, and every endpoint would start with the
     * text null/client. The property is read only during that one initialization, so
     * System.setProperty must run before the first access to any field of Urls; a later call
     * leaves these strings as they were. Each public endpoint is concatenated once and does not
     * follow later changes. No slash is trimmed, so a base ending in a slash yields a double slash
     * before client.
     */
    private static String BASE_CLIENT = Urls.BASE_URL + "/client";
    /**
     * 公共部分链接地址
     */
    public static String GET_SINGKEY_URL = Urls.BASE_CLIENT + "/sys/getsignkey";
    /**
     * Worked example: with jobsafety.baseUrl set to B, LOGIN_URL is B + "/client/login". With the
     * property unset, it is the default base plus the same suffix. The sign-key, login, logout and
     * refresh paths share the client prefix, so all four move together when the property changes.
     */
    public static String LOGIN_URL = Urls.BASE_CLIENT + "/login";
    /**
     * Built by the same single concatenation as LOGIN_URL, so with base B it is B +
     * "/client/logout". Reassigning LOGIN_URL at run time would not change this field, because the
     * two strings share only how they were built.
     */
    public static String LOGOUT_URL = Urls.BASE_CLIENT + "/logout";
    /**
     * Sits under /client/user, like GET_SLIDING_MENU_DATA, MODIFY_PASSWORD and CHECK_USER_INFO,
     * while the login and logout paths sit directly under /client. Callers reach it by the field
     * name REFRESH_TOKEN, not by the path wording, so renaming the field must be carried to every
     * reader.
     */
    public static String REFRESH_TOKEN = Urls.BASE_CLIENT + "/user/refreshtoken";
    /**
     * 获取滑动菜单内容
     */
    public static String GET_SLIDING_MENU_DATA = Urls.BASE_CLIENT + "/user/getMenuList";
    /**
     * 发送短信验证码
     */
    public static String SEND_VERIF_CODE = Urls.BASE_CLIENT + "/sms/sendSMSQsafty";
    /**
     * 校验短信验证码
     */
    public static String CHECK_VERIF_CODE = Urls.BASE_CLIENT + "/sms/chkSMSCode";
    /**
     * 忘记密码
     */
    public static String FORGOT_PASSWORD = Urls.BASE_CLIENT + "/anon/resetPwd";
    /**
     * 修改密码
     */
    public static String MODIFY_PASSWORD = Urls.BASE_CLIENT + "/user/modifyPwd";
    /**
     * 用户信息录入
     */
    public static String UPLOAD_USER_INFO = Urls.BASE_CLIENT + "/user/saveGuestInfo";
    /**
     * 用户编辑 更新信息
     */
    public static String UPDATE_USER_INFO = Urls.BASE_CLIENT + "/user/updateUserInfo";
    /**
     * 校验用户当前状态
     */
    public static String CHECK_USER_INFO = Urls.BASE_CLIENT + "/user/getUser";
    /**
     * 获取用户权限
     */
    public static String GET_PERMISSION = Urls.BASE_CLIENT + "/user/getMenu";
    /**
     * 上传文件
     */
    public static String UPLOAD_FILE = Urls.BASE_CLIENT + "/file/uploadFile";
    /**
     * 获取基础数据字段
     */
    public static String GET_CODE = Urls.BASE_CLIENT + "/base/getCode";
    /**
     * 底部轮播图片
     */
    public static String GET_HOME_BANNER = Urls.BASE_CLIENT + "/lb/list";
    /**
     * 事故事件新建/暂存
     */
    public static String ACCIDENT_EVENT_NEW_BUILD = Urls.BASE_CLIENT + "/business/accidentEvent/save";
    /**
     * 事故事件提交审核
     */
    public static String ACCIDENT_EVENT_TRAIL = Urls.BASE_CLIENT + "/business/accidentEvent/auditReport";
    /**
     * 事故事件审核
     */
    public static String ACCIDENT_EVENT_REVIEWED = Urls.BASE_CLIENT + "/business/accidentEvent/auditReportAgain";
    /**
     * 指定/提交调查负责人
     */
    public static String ACCIDENT_EVENT_NOTIFY_RESEARCH_LEADER = Urls.BASE_CLIENT + "/business/accidentEvent/specifiedSurvey";
    /**
     * 填写调查报告
     */
    public static String ACCIDENT_EVENT_SURVEY_LEADER_SAVE = Urls.BASE_CLIENT + "/business/accidentEvent/specifiedSurveySave";
    /**
     * 指定跟踪人或更改整改措施负责人（为同一链接）
     */
    public static String ACCIDENT_EVENT_APPOINT_CHANGE_PERSON = Urls.BASE_CLIENT + "/business/accidentEvent/surveyAuditORSpecifiedCorrect";
    /**
     * 跟踪人填写跟踪记录/修改整改负责人填写整改措施（为同一链接）
     */
    public static String ACCIDENT_EVENT_SAVE_CHANGE_PERSON = Urls.BASE_CLIENT + "/business/accidentEvent/specifiedCorrectSave";
    /**
     * 事故通知人列表
     */
    public static String LESSON_NOTICE_PERSON_LIST = Urls.BASE_CLIENT + "/base/baseLessonNotify/list";
    /**
     * Has no description of its own: the comment above belongs to LESSON_NOTICE_PERSON_LIST, which
     * uses the baseLessonNotify resource. This field uses baseMaccidentNotify, and with base B it
     * resolves to B + "/client/base/baseMaccidentNotify/list". It shares that resource with
     * ACCIDENT_ANNOUNCE_PERSON_CHECK, which differs only in ending with details instead of list.
     */
    public static String ACCIDENT_NOTICE_PERSON_LIST = Urls.BASE_CLIENT + "/base/baseMaccidentNotify/list";
    /**
     * 直接原因获取列表
     */
    public static String IMM_REASON_LIST = Urls.BASE_CLIENT + "/base/getBaseImmediateReasonList";
    /**
     * 间接原因获取列表
     */
    public static String IND_REASON_LIST = Urls.BASE_CLIENT + "/base/getBaseIndirectReasonList";
    /**
     * 根据生成的bid获取文件名称列表并进行下载 (事故事件)
     */
    public static String ACCIDENT_EVENT_FILE_DOWNLOAD = Urls.BASE_CLIENT + "/business/accidentEvent/downloadFiles";
    /**
     * 事故事件统计图表分析查询
     */
    public static String ACCIDENT_STATISTIC_CHECK = Urls.BASE_CLIENT + "/statistical/accidentEventGraphStatistical";
    /**
     * 设置内部通告对象（新建事故事件）
     */
    public static String ACCIDENT_ANNOUNCE_PERSON_SAVE = Urls.BASE_CLIENT + "/base/baseLessonNotify/save";
    /**
     * 内部通告人列表
     */
    public static String ACCIDENT_ANNOUNCE_PERSON_CHECK = Urls.BASE_CLIENT + "/base/baseMaccidentNotify/details";
    /**
     * 内部通告人列表删除
     */
    public static String ACCIDENT_ANNOUNCE_PERSON_DELETE = Urls.BASE_CLIENT + "/base/baseLessonNotify/delete";
    /**
     * 删除事故事件历史暂存数据
     */
    public static String ACCIDENT_TEMPORARY_DATE_DELETE = Urls.BASE_CLIENT + "/business/accidentEvent/delete";
    /**
     * 事故事件统计分析结果下载
     */
    public static String ACCIDENT_EVENT_STATISTIC_DOWNLOAD = Urls.BASE_CLIENT + "/statisticalExcel/exportExcelAccidentEvent";
    /**
     * 事故事件延期整改事项列表
     */
    public static String ACCIDENT_EVENT_DELAY_LIST = Urls.BASE_CLIENT + "/business/accidenteventDelay/list";
    /**
     * 事故事件延期整改查看详情
     */
    public static String ACCIDENT_EVENT_CHECK_DELAY_DETAIL = Urls.BASE_CLIENT + "/business/accidenteventDelay/details";
    /**
     * 事故事件整改措施延期获取延期填报信息
     */
    public static String ACCIDENT_EVENT_DELAY_DETAIL = Urls.BASE_CLIENT + "/business/accidenteventDelay/form";
    /**
     * 事故事件延期整改填报信息提交
     */
    public static String ACCIDENT_EVENT_DELAY_COMMIT = Urls.BASE_CLIENT + "/business/accidenteventDelay/save";
    /**
     * 安全经理更改事故情况的审核
     */
    public static String ACCIDENT_MANAGER_CHANGE_AUDIT = Urls.BASE_CLIENT + "/business/accidentEvent/specifiedCorrectAudit";
    /**
     * 安全经理更改事故情况的审核拒绝
     */
    public static String ACCIDENT_MANAGER_CHANGE_REJECT = Urls.BASE_CLIENT + "/business/accidentEvent/specifiedCorrectRejected";
    /**
     * 事故事件审批流程的拒绝
     */
    public static String ACCIDENT_AUDIT_REJECT = Urls.BASE_CLIENT + "/business/accidentEvent/rejected";
    /**
     * 获取事故事件列表
     */
    public static String GET_ACCIDENT_EVENT_LIST = Urls.BASE_CLIENT + "/business/accidentEvent/list";
    /**
     * 新建事故事件获取对应体系的部门人员等信息（4项基础数据）
     */
    public static String GET_DEPARTMENT_LIST = Urls.BASE_CLIENT + "/office/getUserOfficeDataList";
    /**
     * 根据当前体系获取相关数据（如上报人员等）
     */
    public static String GET_REPORT_PERSON_LIST = Urls.BASE_CLIENT + "/office/getDataOfficeUserList";
    /**
     * 事故地点
     */
    public static String GET_ACCIDENT_LOCATION = Urls.BASE_CLIENT + "/base/getBaseAddressList";
    /**
     * 事故类型
     */
    public static String GET_ACCIDENT_TYPE = Urls.BASE_CLIENT + "/base/getBaseAccidentTypeList";
    /**
     * 作业活动
     */
    public static String GET_JOB_TYPE = Urls.BASE_CLIENT + "/base/getBaseJobTypeList";
    /**
     * 类型
     */
    public static String GET_OSHA_TYPE = Urls.BASE_CLIENT + "/base/getBaseOSHATypeList";
    /**
     * 受伤部位
     */
    public static String GET_HURT_PART_LIST = Urls.BASE_CLIENT + "/base/getBaseInjuredPartsList";
    /**
     * 受伤性质
     */
    public static String GET_HURT_NATURE_LIST = Urls.BASE_CLIENT + "/base/getBaseInjuredTypeList";
    /**************************************专项事件追踪********************************************/
    /**
     * 专项事件追踪详情获取
     */
    public static String SPECIAL_MANAGER_DETAIL = Urls.BASE_CLIENT + "/business/specialTracking/details";
    /**
     * 专项事件追踪列表
     */
    public static String SPECIAL_MANAGER_LIST = Urls.BASE_CLIENT + "/business/specialTracking/list";
    /**
     * 专项事件新建/暂存
     */
    public static String SPECIAL_MANAGER_NEWBUILD = Urls.BASE_CLIENT + "/business/specialTracking/save";
    /**
     * 专项事件提交审核
     */
    public static String SPECIAL_MANAGER_TRAIL = Urls.BASE_CLIENT + "/business/specialTracking/auditReport";
    /**
     * 专项事件审核
     */
    public static String SPECIAL_MANAGER_REVIEWED = Urls.BASE_CLIENT + "/business/specialTracking/auditReportAgain";
    /**
     * 专项事件指定/增加跟踪人员或指定整改负责人
     */
    public static String SPECIAL_MANAGER_CORRECT_STEPS = Urls.BASE_CLIENT + "/business/specialTracking/surveyAuditORSpecifiedCorrect";
    /**
     * 专项事件对于整改或跟踪的信息保存或提交
     */
    public static String STEPS_INFO_SAVE_OR_COMMIT = Urls.BASE_CLIENT + "/business/specialTracking/specifiedCorrectSave";
    /**
     * 已删除专项事件追踪事项
     */
    public static String SPECIAL_MANAGER_DELETE = Urls.BASE_CLIENT + "/business/specialTracking/delete";
    /**
     * 根据生成的bid获取文件名称列表并进行下载 (专项事件)
     */
    public static String SPECIAL_MANAGER_FILE_DOWNLOAD = Urls.BASE_CLIENT + "/business/specialTracking/downloadFiles";
    /**
     * 专项统计分析下载
     */
    public static String SPECIAL_MANAGER_STATISTIC_DOWNLOAD = Urls.BASE_CLIENT + "/statisticalExcel/exportExcelSpecialTracking";
    /*****************************************隐患管理*************************************************/
    /**
     * 等待处理任务
     */
    public static String WAITE_HANDLE_LIST = Urls.BASE_CLIENT + "/user/console/taskWaitList";
    /**
     * 暂存数据
     */
    public static String TEMPORARY_DATA_LIST = Urls.BASE_CLIENT + "/user/console/temporaryDataList";
    /**
     * 已处理信息
     */
    public static String ALREADY_HANDLE_TASK_LIST = Urls.BASE_CLIENT + "/user/console/taskCompleteList";
    /**
     * 隐患管理列表
     */
    public static String RISK_MANAGER_LIST = Urls.BASE_CLIENT + "/business/hiddenDanger/list";
    /**
     * 隐患管理详情获取
     */
    public static String RISK_MANAGER_DETAIL = Urls.BASE_CLIENT + "/business/hiddenDanger/details";
    /**
     * 跟踪类型列表
     */
    public static String SPECIAL_TYPE_LIST = Urls.BASE_CLIENT + "/base/getBaseStrackingTypeList";
    /**
     * 隐患管理新建
     */
    public static String RISK_MANAGER_NEW_BUILD = Urls.BASE_CLIENT + "/business/hiddenDanger/save";
    /**
     * 隐患类型
     */
    public static String RISK_TYPE_LIST = Urls.BASE_CLIENT + "/base/getBaseHTroubleTypeList";
    /**
     * 文件下载
     */
    public static String RISK_MANAGER_DOWNLOAD_FILE = Urls.BASE_CLIENT + "/business/hiddenDanger/downloadFiles";
    /**
     * 统计下载
     */
    public static String RISK_MANAGER_STATISTIC_DOWNLOAD = Urls.BASE_CLIENT + "/statisticalExcel/exportExcelHiddenDanger";
    /**
     * 隐患管理提交审核
     */
    public static String RISK_MANAGER_TRAIL = Urls.BASE_CLIENT + "/business/hiddenDanger/auditReport";
    /**
     * 隐患管理审核
     */
    public static String RISK_MANAGER_REVIEW = Urls.BASE_CLIENT + "/business/hiddenDanger/auditReportAgain";
    /**
     * 隐患管理指定跟踪人员或者修改整改措施负责人
     */
    public static String RISK_MANAGER_ENSURE_CHANGE_PERSON = Urls.BASE_CLIENT + "/business/hiddenDanger/surveyAuditORSpecifiedCorrect";
    /**
     * 隐患管理指定跟踪人员或者修改整改措施负责人保存或者提交
     */
    public static String RISK_MANAGER_SAVE_CHANGE_PERSON = Urls.BASE_CLIENT + "/business/hiddenDanger/specifiedCorrectSave";
    /**
     * 隐患管理整改措施填写信息审核
     */
    public static String RISK_MANAGER_CHANGE_AUDIT = Urls.BASE_CLIENT + "/business/hiddenDanger/specifiedCorrectAudit";
    /**
     * 隐患管理风险管理整改措施延期申请提交信息
     */
    public static String RISK_DELAY_APPLY = Urls.BASE_CLIENT + "/business/hiddenDangerDelay/save";
    /**
     * 隐患管理风险延期获取申请界面信息
     */
    public static String RISK_DELAY_INFO = Urls.BASE_CLIENT + "/business/hiddenDangerDelay/delayForm";
    /**
     * 隐患管理风险延期等待审批或已审批详情
     */
    public static String RISK_DELAY_DETAIL = Urls.BASE_CLIENT + "/business/hiddenDangerDelay/form";
    /**
     * 隐患管理风险延期列表
     */
    public static String RISK_DELAY_LIST = Urls.BASE_CLIENT + "/business/hiddenDangerDelay/list";
    /**
     * 隐患管理风险延期删除
     */
    public static String RISK_DELAY_DELETE = Urls.BASE_CLIENT + "/business/hiddenDangerDelay/delete";
    /**
     * 隐患提交信息被拒绝
     */
    public static String RISK_MANAGER_REJECT = Urls.BASE_CLIENT + "/business/hiddenDanger/rejected";
    /**
     * 专项事件提交信息被拒绝
     */
    public static String SPECIAL_MANAGER_REJECT = Urls.BASE_CLIENT + "/business/specialTracking/rejected";
    /**
     * 隐患管理未提交手机端数据的删除
     */
    public static String RISK_MANAGER_DATA_DELETE = Urls.BASE_CLIENT + "/business/hiddenDanger/delete";
    /**
     * 专项事件未提交手机端数据的删除
     */
    public static String SPECIAL_MANAGER_DATA_DELETE = Urls.BASE_CLIENT + "/business/specialTracking/delete";
    /**
     * 专项统计分析
     */
    public static String SPECIAL_STATISTIC = Urls.BASE_CLIENT + "/statistical/specialTrackingGraphStatistical";
    /**
     * 隐患管理统计分析
     */
    public static String RISK_STATISTIC = Urls.BASE_CLIENT + "/statistical/hiddenDangerGraphStatistical";
    /**
     * 事故事件详情查看
     */
    public static String ACCIDENT_INFO_DETAIL = Urls.BASE_CLIENT + "/business/accidentEvent/details";
    /***************************************观察卡********************************************/
    /**
     * 观察卡列表
     */
    public static String OBSERVATION_CARD_LIST = Urls.BASE_CLIENT + "/business/observation/list";
    /**
     * 提交观察卡信息
     */
    public static String COMMIT_OBSERVATION_CARD = Urls.BASE_CLIENT + "/business/observation/add";
    /**
     * 获取观察卡项目和相关数据
     */
    public static String OBSERVATION_CARD_DATA = Urls.BASE_CLIENT + "/base/getBaseDoSafetyItemsList";
    /**
     * 观察卡查看详情
     */
    public static String OBSERVATION_CARD_DEATIL = Urls.BASE_CLIENT + "/business/observation/";
    /**
     * 观察卡文件下载
     */
    public static String OBSERVATION_CARD_DOWNLOAD = Urls.BASE_CLIENT + "/business/observation/export";
    /**
     * 观察卡统计图
     */
    public static String OBSERVATION_CARD_CHART_STATISTIC_CEHCK = Urls.BASE_CLIENT + "/statistical/observation/cartogram/";
    /**
     * 观察卡导出excel报表
     */
    public static String OBSERVATION_CARD_CHART_STATISTIC_REPORT_EXCEL = Urls.BASE_CLIENT + "/statistical/observation/exportExcel/";
    /**********************************************职业健康-OSHA登记*****************************************************/
    /**
     * 获取数据
     */
    public static String OSHA_DATA_CHECK = Urls.BASE_CLIENT + "/business/osha";
    /**
     * 增删改
     */
    public static String OSHA_DATA_ADD_OR_MODIFY = Urls.BASE_CLIENT + "/business/osha/save";
    /**
     * 删除
     */
    public static String OSHA_DATA_DELETE = Urls.BASE_CLIENT + "/business/osha/delete";
    /**
     * 图表统计
     */
    public static String OSHA_MORE_CHART_STATISTICS = Urls.BASE_CLIENT + "/statistical/osha/oshaGraphStatistical";
    /**
     * 生成生涯/人员 伤害记录（两个一起）
     */
    public static String OSHA_CAREER_HURT_CHART_STATISTICS = Urls.BASE_CLIENT + "/business/osha/exportExcelAccidentWoundedRecord";
    /**
     * The second half of the pair that the comment above describes as produced together. It shares
     * the /business/osha/ prefix and the exportExcelAccidentWounded stem with
     * OSHA_CAREER_HURT_CHART_STATISTICS, differing only in the ending Count versus Record.
     * OSHA_MORE_CHART_STATISTICS instead sits under /statistical/osha, so the OSHA chart and
     * export paths use different server prefixes.
     */
    public static String OSHA_PERSON_HURT_CHART_STATISTICS = Urls.BASE_CLIENT + "/business/osha/exportExcelAccidentWoundedCount";
    /**
     * 阁主统计分析
     */
    public static String OSHA_CHART_STATISTICS_EXPORT = Urls.BASE_CLIENT + "/business/osha/exportExcelOSHAAccidentEvent";
    /**
     * OSHA登记生成excel
     */
    public static String OSHA_EXPORT_EXCEL = Urls.BASE_CLIENT + "/business/osha/exportExcel";
    /**********************************************危大作业***************************************************/
    /**
     * 危大作业 -- JSA 查看列表
     */
    public static String HAZARD_JOB_SAFETY_ANALYSIS_LIST_CHECK = Urls.BASE_CLIENT + "/business/jsa/list";
    /**
     * 危大作业 -- JSA 下载记录
     */
    public static String HAZARD_JOB_SAFETY_ANALYSIS_EXPORT_WORD = Urls.BASE_CLIENT + "/business/jsa/exportWord";
    /**
     * 危大作业 -- JHA 查看列表
     */
    public static String HAZARD_JOB_RISK_ANALYSIS_LIST_CHECK = Urls.BASE_CLIENT + "/business/tra/list";
    /**
     * 危大作业 -- PRA 查看列表
     */
    public static String HAZARD_PROJECT_RISK_ASSESSMENT_LIST_CHECK = Urls.BASE_CLIENT + "/business/pra/list";
    /**
     * 危大作业 -- JSA 新增或者修改
     */
    public static String HAZARD_JOB_SAFETY_ANALYSIS_SAVE = Urls.BASE_CLIENT + "/business/jsa/save";
    /**
     * 危大作业 -- JSA 查看详情
     */
    public static String HAZARD_JOB_SAFETY_ANALYSIS_DETAIL = Urls.BASE_CLIENT + "/business/jsa/details";
    /**
     * 危大作业 -- JSA 删除记录
     */
    public static String HAZARD_JOB_SAFETY_ANALYSIS_DELETE = Urls.BASE_CLIENT + "/business/jsa/delete";
    /**
     * 危大作业 -- JHA 新增或者修改
     */
    public static String HAZARD_JOB_RISK_ANALYSIS_SAVE = Urls.BASE_CLIENT + "/business/tra/save";
    /**
     * 危大作业 -- JHA 查看详情
     */
    public static String HAZARD_JOB_RISK_ANALYSIS_DETAIL = Urls.BASE_CLIENT + "/business/tra/details";
    /**
     * 危大作业 -- JHA 删除记录
     */
    public static String HAZARD_JOB_RISK_ANALYSIS_DELETE = Urls.BASE_CLIENT + "/business/tra/delete";
    /**
     * 危大作业 -- JHA 下载记录
     */
    public static String HAZARD_JOB_RISK_ANALYSIS_EXPORT_WORD = Urls.BASE_CLIENT + "/business/tra/exportWord";
    /**
     * 危大作业 -- PRA 删除记录
     */
    public static String HAZARD_PROJECT_RISK_ASSESS_DELETE = Urls.BASE_CLIENT + "/business/pra/delete";
    /**
     * 危大作业 -- PRA 下载记录
     */
    public static String HAZARD_PROJECT_RISK_ASSESS_EXPORT_WORD = Urls.BASE_CLIENT + "/business/pra/exportWord";
    /**
     * 危大作业 -- PRA 查看详情
     */
    public static String HAZARD_PROJECT_RISK_ASSESS_DETAIL = Urls.BASE_CLIENT + "/business/pra/details";
    /**
     * 危大作业 -- PRA 新增 修改
     */
    public static String HAZARD_PROJECT_RISK_ASSESS_SAVE = Urls.BASE_CLIENT + "/business/pra/save";
    /**
     * Uses the /client/sys prefix shared with GET_SINGKEY_URL, SAVE_TRACK_ID and GET_TRACK_ID;
     * with base B it resolves to B + "/client/sys/getVersion". Like the other endpoints it follows
     * jobsafety.baseUrl, so pointing the property at another server also redirects this request.
     */
    public static String CHECK_UPDATE = Urls.BASE_CLIENT + "/sys/getVersion";
    /**
     *获取上传轨迹时间
     */
    public static String GET_LOCATION_TIME = Urls.BASE_CLIENT + "/anon/lbs/getLbsConfig";
    /**
     *上传轨迹
     */
    public static String UPLOAD_ROUTE_TRACK = Urls.BASE_CLIENT + "/anon/lbs/uploadLbs";
    /**
     *查询人员轨迹
     */
    public static String CHECK_USER_TRACK = Urls.BASE_CLIENT + "/base/lbs/getLbsList";
    /**
     *在机构管理中查询全体人员位置信息
     */
    public static String CHECK_ALL_USER_LOCATION = Urls.BASE_CLIENT + "/base/lbs/getOfiiceLbsList";
    /**
     *检查项
     */
    public static String REVIEW_ITEM = Urls.BASE_CLIENT + "/base/getBaseReviewItemsList";
    /**
     *回顾列表
     */
    public static String REVIEW_LIST = Urls.BASE_CLIENT + "/business/review/list";
    /**
     * 回顾详情
     */
    public static String REVIEW_DETAIL = Urls.BASE_CLIENT + "/business/review/details";
    /**
     *回顾新建
     */
    public static String REVIEW_SAVE = Urls.BASE_CLIENT + "/business/review/save";
    /**
     * 回顾提交审核
     */
    public static String REVIEW_AUDIT = Urls.BASE_CLIENT + "/business/review/auditReport";
    /**
     *回顾删除
     */
    public static String REVIEW_DELETE = Urls.BASE_CLIENT + "/business/review/delete";
    /**
     *回顾文件下载
     */
    public static String REVIEW_DOWNLOAD_FILE = Urls.BASE_CLIENT + "/business/review/downloadFiles";
    /**
     *检维修绑定设备
     */
    public static String COMMIT_DEVICE_INFO = Urls.BASE_CLIENT + "/business/qsafetyTbInspect/bind";
    /**
     * 通过示例编码获取项目
     */
    public static String GET_INSPECTION_CHECK_ITEM = Urls.BASE_CLIENT + "/business/qsafetyTbInspect/getInspectItems";
    /**
     * 提交任务
     */
    public static String COMMIT_INSPECTION_DATA = Urls.BASE_CLIENT + "/business/qsafetyTbInspect/saveInspectLog";
    /**
     * 离线同步数据
     */
    public static String OFFLINE_COMMIT_INSPECTION_DATA = Urls.BASE_CLIENT + "/business/qsafetyTbInspect/saveInspectLogs";
    /**
     * 点检开始，检查是否有任务
     */
    public static String START_INSPECTION = Urls.BASE_CLIENT + "/business/qsafetyTbInspect2/inspectList";
    /**
     * 获取班组
     */
    public static String GET_SHIFT_LIST = Urls.BASE_CLIENT + "/business/qsafetyTbInspect2/shiftList";
    /**
     * 班组内组员
     */
    public static String GET_SHIFT_USER_LIST = Urls.BASE_CLIENT + "/business/qsafetyTbInspect2/shiftUserList";
    /**
     * 点检项目
     */
    public static String GET_INSPECTION_ITEM_DATA = Urls.BASE_CLIENT + "/business/qsafetyTbInspect2/inspectEquipList";
    /**
     * 提交点检数据
     */
    public static String COMMIT_INSPECTION_ITEM_DATA = Urls.BASE_CLIENT + "/business/qsafetyTbInspect2/saveInspectLogs";
    /**
     * 查看项目下所有设备入口
     */
    public static String CHECK_ALL_INSPECTION_ITEM_DATA = Urls.BASE_CLIENT + "/business/qsafetyTbInspect2/inspectEquipList";
    /**
     * 检查任务完成情况
     */
    public static String CHECK_INSPECTION_COMPLETE_STATE = Urls.BASE_CLIENT + "/business/qsafetyTbInspect2/checkInspectCompleted";
    /**
     * 确认完成
     */
    public static String ENSURE_INSPECTION_COMPLETE = Urls.BASE_CLIENT + "/business/qsafetyTbInspect2/inspectCompleted";
    /**
     * 上传示例nfc
     */
    public static String UPLOAD_NFCID = Urls.BASE_CLIENT + "/business/qsafetyTbInspect2/sendNfc";
    /**
     * 查看单个设备
     */
    public static String CHECK_SINGLE_DEVICE_INSPECTION_SITUATION = Urls.BASE_CLIENT + "/business/qsafetyTbInspect2/checkEquipInspectCompleted";

    /**
     * 风险排查项目列表
     */
    public static String RISK_INVESTIGATION_PROJECT_LIST = Urls.BASE_CLIENT + "/phaseii/buildProject/list";
    /**
     * 现场情况模版
     */
    public static String RISK_INVESTIGATION_SCENE_STATUS = Urls.BASE_CLIENT + "/phaseii/buildProjectStatus/list";
    /**
     * 提交风险排查数据
     */
    public static String RISK_INVESTIGATION_COMMIT_DATA = Urls.BASE_CLIENT + "/phaseii/buildProjectReport/save";
    /**
     * 观察卡图
     */
    public static String CHECK_OBSEARVAL_CARD_CHART_DATA = Urls.BASE_CLIENT + "/statistical/observation/cartogramIndex/";
    /**
     * 隐患图
     */
    public static String CHECK_RISK_CHART_DATA = Urls.BASE_CLIENT + "/statistical/hiddenDangerGraph/cartogramIndex/";
    /**
     * 事故图
     */
    public static String CHECK_ACCIDENT_CHART_DATA = Urls.BASE_CLIENT + "/statistical/accidentEventGraph/cartogramIndex/";
    /**
     * 专项图
     */
    public static String CHECK_SPECIAL_CHART_DATA = Urls.BASE_CLIENT + "/statistical/specialTrackingGraph/cartogramIndex/";
    /**
     * OSHA chart
     */
    public static String CHECK_OSHA_CHART_DATA = Urls.BASE_CLIENT + "/statistical/osha/cartogramIndex/";
    /**
     * 设备保养列表
     */
    public static String CHECK_EQUIP_LIST = Urls.BASE_CLIENT + "/business/maintenanceDevice/list";
    /**
     * 设备保养项目详情
     */
    public static String EQUIP_DETAIL = Urls.BASE_CLIENT + "/business/maintenanceDevice/form";
    /**
     * 路线列表
     */
    public static String CHECK_ROUTE_LINE_LIST = Urls.BASE_CLIENT + "/business/line/list";
    /**
     * 路线详情
     */
    public static String ROUTE_LINE_DETAIL = Urls.BASE_CLIENT + "/business/line/form";
    /**
     * 保养计划列表
     */
    public static String CHECK_MAINTENANCE_PLAN_LIST = Urls.BASE_CLIENT + "/business/maintenancePlan/list";
    /**
     * 保养详情
     */
    public static String MAINTENANCE_DETAIL = Urls.BASE_CLIENT + "/business/maintenancePlan/form";
    /**
     * 提交保养项目
     */
    public static String MAINTENANCE_DATA_COMMIT = Urls.BASE_CLIENT + "/business/maintenancePlan/save";
    /**
     * 删除保养报告
     */
    public static String MAINTENANCE_DELETE = Urls.BASE_CLIENT + "/business/maintenancePlan/delete";
    /**
     * 工单列表
     */
    public static String CHECK_WORK_ORDER_LIST = Urls.BASE_CLIENT + "/business/repairOrder/list";
    /**
     * 工单详情
     */
    public static String WORK_ORDER_DETAIL = Urls.BASE_CLIENT + "/business/repairOrder/form";
    /**
     * 提交工单数据
     */
    public static String WORK_ORDER_DATA_COMMIT = Urls.BASE_CLIENT + "/business/repairOrder/save";
    /**
     * 删除工单
     */
    public static String WORK_ORDER_DELETE = Urls.BASE_CLIENT + "/business/repairOrder/delete";
    /**
     * 工单状态
     */
    public static String WORK_ORDER_STATE = Urls.BASE_CLIENT + "/base/getTypeList";
    /**
     * 不合格数据
     */
    public static String REPAIR_INTEGRITY_DIFF_DATA = Urls.BASE_CLIENT + "/base/getBaseTypeList";
    /**
     * 备品备件列表
     */
    public static String SPARES_PART_LIST = Urls.BASE_CLIENT + "/business/spareParts/list";
    /**
     * 打开工单列表
     */
    public static String MAIN_ORDER_LIST = Urls.BASE_CLIENT + "/business/repairOrder/openRepairOrder";
    /**
     * 可提交报告的设备地点和名称
     */
    public static String EQUIP_LOCATION_AND_NAME_LIST = Urls.BASE_CLIENT + "/business/maintenanceDevice/list";
    /**
     * 根据设备ID获取路线和标签列表
     */
    public static String ROUTE_AND_TAGS = Urls.BASE_CLIENT + "/business/maintenanceDevice/openLineInfo";
    /**
     * 应急预案列表
     */
    public static String CONTINGENCY_RESERVE_PLAN_LIST = Urls.BASE_CLIENT + "/phaseii/emergencyResponsePlan/list";
    /**
     * 应急预案详情
     */
    public static String CONTINGENCY_RESERVE_PLAN_DETAIL = Urls.BASE_CLIENT + "/phaseii/emergencyResponsePlan/details";
    /**
     * 应急物质列表
     */
    public static String CONTINGENCY_MATERIAL_LIST = Urls.BASE_CLIENT + "/phaseii/emergencySupplies/list";
    /**
     * 应急联络人列表
     */
    public static String CONTINGENCY_LIAISON_LIST = Urls.BASE_CLIENT + "/phaseii/emergencyContactPeople/list";
    /**
     * 应急知识列表
     */
    public static String CONTINGENCY_KNOWLEDGE_LIST = Urls.BASE_CLIENT + "/phaseii/emergencyKnowledge/list";
    /**
     * 应急知识相关文件
     */
    public static String CONTINGENCY_KNOWLEDGE_FILES_LIST = Urls.BASE_CLIENT + "/phaseii/emergencyKnowledge/files/list";
    /**
     * 应急演练列表
     */
    public static String CONTINGENCY_DRILL_LIST = Urls.BASE_CLIENT + "/phaseii/emergencyRehearse/list";
    /**
     * 应急物资企业名称
     */
    public static String COMPANY_NAME_LIST = Urls.BASE_CLIENT + "/phaseii/emergencySupplies/listCompany";
    /**
     * 应急物资名称
     */
    public static String MATERIAL_NAME_LIST = Urls.BASE_CLIENT + "/phaseii/emergencySupplies/listNameByCompany";
    /**
     * 应急物资类型
     */
    public static String MATERIAL_TYPE_LIST = Urls.BASE_CLIENT + "/phaseii/emergencySupplies/listTypeByName";
    /**
     * 应急演练详情
     */
    public static String DRILL_DETAIL = Urls.BASE_CLIENT + "/phaseii/emergencyRehearse/details";
    /**
     * 安全必备安全制度列表
     */
    public static String MANAGER_SYSTEM_LIST = Urls.BASE_CLIENT + "/business/qsafetyTbManageSystem/list";
    /**
     * 生成交接班编码
     */
    public static String CHANGE_SHIFTS_CODE = Urls.BASE_CLIENT + "/business/shiftChange/createCode";
    /**
     * 交接班机构列表
     */
    public static String CHANGE_SHIFTS_OFFICE = Urls.BASE_CLIENT + "/business/shiftChange/terrList";
    /**
     * 交接班班组列表
     */
    public static String CHANGE_SHIFTS_CLZ = Urls.BASE_CLIENT + "/business/shiftChange/shiftList";
    /**
     * 班组内员工列表
     */
    public static String CHANGE_SHIFTS_CLZ_MEMBER = Urls.BASE_CLIENT + "/business/shiftChange/shiftUserList";
    /**
     * 提交交接班报告
     */
    public static String CHANGE_SHIFTS_COMMIT = Urls.BASE_CLIENT + "/business/shiftChange/save";
    /**
     * 交接班报告列表
     */
    public static String CHANGE_SHIFTS_LIST = Urls.BASE_CLIENT + "/business/shiftChange/list";
    /**
     * 交接班报告详情
     */
    public static String CHANGE_SHIFTS_DETAIL = Urls.BASE_CLIENT + "/business/shiftChange/form";
    /**
     * 交接班在岗（检维修只在岗）人员设备列表
     */
    public static String CHANGE_SHIFTS_DEVICE_LIST = Urls.BASE_CLIENT + "/business/shiftChange/deviceList";
    /**
     * 员工体检记录列表(报告列表)
     */
    public static String HEALTH_INSPECT_LIST = Urls.BASE_CLIENT + "/phaseii/healthDetection/list";
    /**
     * 体检报告详情
     */
    public static String HEALTH_INSPECT_DETAIL = Urls.BASE_CLIENT + "/phaseii/healthDetection/details";
    /**
     * 职业健康体检项目
     */
    public static String HEALTH_INSPECT_PROJECT_LIST = Urls.BASE_CLIENT + "/phaseii/healthPosition/list";
    /**
     * 职业健康-体检报告 体检项目信息
     */
    public static String HEALTH_INSPECT_PROJECT_DETAIL = Urls.BASE_CLIENT + "/phaseii/healthPosition/details";
    /**
     * 员工体检记录列表（异常人员）
     */
    public static String HEALTH_CUSTODY_FILE_LIST = Urls.BASE_CLIENT + "/phaseii/healthUserSurveillanceArchives/list";
    /**
     * 员工体检记录详情（异常人员）
     */
    public static String HEALTH_CUSTODY_FILE_DETAIL = Urls.BASE_CLIENT + "/phaseii/healthUserSurveillanceArchives/details";
    /**
     * 取得异常人员就诊资料
     */
    public static String HEALTH_CUSTODY_MEDICAL_RECORD = Urls.BASE_CLIENT + "/phaseii/healthUserSurveillanceArchives/details/files";
    /**
     * 职业健康体检异常人员统计
     */
    public static String HEALTH_EXCEPTION_STATISTICS_DATA = Urls.BASE_CLIENT + "/phaseii/health/statistical";
    /**
     * 职业健康体检所有体检项目信息
     */
    public static String HEALTH_INSPECT_ITEM = Urls.BASE_CLIENT + "/phaseii/healthDisease/list";
    /**
     * 保存登录用户推送用的ID信息
     */
    public static String SAVE_TRACK_ID = Urls.BASE_CLIENT + "/sys/saveTrackId";
    /**
     * 获取登录用户推送用的ID信息
     */
    public static String GET_TRACK_ID = Urls.BASE_CLIENT + "/sys/getTrackId";
    /**
     * 手机端安全效果平板，点击进去最近事项列表
     */
    public static String TASK_HANDLE_INFO = Urls.BASE_CLIENT + "/user/console/taskFlowList";
    /**
     * 控制台待办列表数量统计
     */
    public static String CONSOLE_TASK_COUNT = Urls.BASE_CLIENT + "/user/console/taskWaitListAjaxByTepy";
    /**
     * The last of the /client/user/console endpoints, which also include WAITE_HANDLE_LIST,
     * TEMPORARY_DATA_LIST, ALREADY_HANDLE_TASK_LIST, TASK_HANDLE_INFO and CONSOLE_TASK_COUNT. It
     * is also the last field built from BASE_CLIENT; every field after it is a full address
     * written out as one literal.
     */
    public static String GET_BOARD_DATA = Urls.BASE_CLIENT + "/user/console/getGradeOfMaturityAndEight";

    /*************************************************** 详情HTML5网页地址**************************************/
    /**
     * 安全之制
     */
    public static String HOME_SAFETY_MANAGER = "http://www.app-portal.example/app/anquanzhili.html";
    /**
     * 安全文化
     */
    public static String HOME_SAFETY_CULTURE = "http://www.app-portal.example/app/anquanwenhua.html";
    /**
     * 管理体系
     */
    public static String HOME_MANAGER_SYSTEM = "http://www.app-portal.example/app/guanlitixi.html";
    /**
     * 行为与能力
     */
    public static String HOME_BEHAVIOR_ABILITY = "http://www.app-portal.example/app/xingweiyunengli.html";
    /**
     * 评估改进
     */
    public static String HOME_ASSESS_IMPORVE = "http://www.app-portal.example/app/pinggugaijin.html";
    /**
     * 绩效监控
     */
    public static String HOME_PERFORMENT_MONITOR = "http://www.app-portal.example/app/jixiaojiankong.html";
    /**
     * 风险管理
     */
    public static String HOME_RISK_MANAGER = "http://www.app-portal.example/app/fengxianguanli.html";
    /**
     * 作业控制
     */
    public static String HOME_JOB_CONTROL = "http://www.app-portal.example/app/zuoyekongzhi.html";
    /**
     * 工艺安全
     */
    public static String HOME_PROCESS_SAFETY = "http://www.app-portal.example/app/gongyianquanpsm.html";
    /**
     * 承包商
     */
    public static String HOME_CONTRALTOR = "http://www.app-portal.example/app/chengbaoshang.html";
    /**
     * 应急管理
     */
    public static String HOME_CONTINGENCE = "http://www.app-portal.example/app/yingjiguanli.html";
    /**
     * 职业健康
     */
    public static String HOME_CARRERR_HEALTH = "http://www.app-portal.example/app/zhiyejiankang.html";
    /**
     * 隐患管理
     */
    public static String HOME_HAZARD_MANAGER = "http://www.app-portal.example/app/yinhuanguanli.html";
    /**
     * 现场巡检
     */
    public static String HOME_SPOT_INSPECTION = "http://www.app-portal.example/app/xianchangxunjian.html";
    /**
     * 行为安全
     * */
    public static String HOME_BEHAVIOR_SAFETy = "http://www.app-portal.example/app/xingweianquan.html";
/**
 * 师徒机制
 * */
    public static String HOME_MASTER = "http://www.app-portal.example/app/shitujizhi.html";
    /*
    * 根元分析
    * */
    public static String HOME_ROOT_ANALYSIS = "http://www.app-portal.example/app/genyuanfenxi.html";
    /**
     * 在线培训*/
    public static String HOME_ONLINE_TRAIN = "http://www.app-portal.example/app/zaixianpeixun.html";
    /**
     * From here to the end, the strings are absolute addresses that do not read BASE_URL. Setting
     * jobsafety.baseUrl therefore leaves them on the built-in host while the API fields above
     * move. They use an /app/ directory on that host rather than the /qsafetyapp/client prefix of
     * the endpoints.
     */
    public static String HOME_CLASS = "http://www.app-portal.example/app/zhuoyuebanzu.html";
    /**
     * Same host and /app/ directory as the HOME_ pages around it, with only the file name changing
     * from page to page. A page that moves to another directory needs its whole string edited
     * here.
     */
    public static String HOME_SAFETY_WEATHER ="http://www.app-portal.example/app/anquanqixiang.html";
    /**
     * Not a compile-time constant, because the field is not final. Readers in other classes get
     * whatever value it holds at the moment of reading, so an assignment made elsewhere at run
     * time is seen by every later reader.
     */
    public static String HOME_ENVIROMENT_PROTECT ="http://www.app-portal.example/app/huanjingbaohu.html" ;
    /**
     * Each HOME_ field is an independent literal with no shared prefix joining them. Changing the
     * host means editing each of these lines, unlike the API endpoints, which all follow one base.
     */
    public static String HOME_SAFETY_MEETING = "http://www.app-portal.example/app/anquanhui.html";
    /**
     * A plain .html path with no query string. Any parameters a caller adds must start with a
     * question mark, since the field itself carries none.
     */
    public static String HOME_JOB_LOCATION = "http://www.app-portal.example/app/zuoyechangsuo.html";
    /**
     * Shares the CHANGE_SHIFT wording with the CHANGE_SHIFTS_ endpoints above. Unlike them, it is
     * a fixed literal and does not follow jobsafety.baseUrl.
     */
    public static String HOME_CHANGE_SHIFT ="http://www.app-portal.example/app/jiaojieban.html" ;
    /**
     * The only page here outside /app/: it sits under /qsafetymobile and already carries the query
     * type=app. A caller adding further parameters must join them with an ampersand, not a
     * question mark.
     */
    public static String ABOUT_CONTACT_US = "http://www.app-portal.example/qsafetymobile/contact.html?type=app";
    /**
     * The first of five banner pages, BANNER_ONE to BANNER_FIVE, whose file names differ only in
     * the trailing digit 1 to 5. They are separate from GET_HOME_BANNER, which is a server
     * endpoint under BASE_CLIENT and so follows jobsafety.baseUrl, while these stay on the fixed
     * host.
     */
    public static String BANNER_ONE = "http://www.app-portal.example/app/lunbo1.html";
    /**
     * The second banner page, with a file name ending in 2. Adding a sixth banner needs a new
     * field here, since nothing builds these names from a counter.
     */
    public static String BANNER_TWO = "http://www.app-portal.example/app/lunbo2.html";
    /**
     * The third banner page, digit 3. Each banner field can be reassigned on its own at run time,
     * because none of them is final.
     */
    public static String BANNER_THREE ="http://www.app-portal.example/app/lunbo3.html";
    /**
     * The fourth banner page, digit 4. Like the others it is already absolute, so no base has to
     * be joined to it before use.
     */
    public static String BANNER_FOUR ="http://www.app-portal.example/app/lunbo4.html";
    /**
     * The fifth and last banner page, digit 5. Code that goes through the banners has to name each
     * of the five fields, because the class offers no array or list of them.
     */
    public static String BANNER_FIVE ="http://www.app-portal.example/app/lunbo5.html";
    /**
     * The last field of the class: a list page on the same fixed host and /app/ directory as the
     * HOME_ and banner pages. It too stays put when jobsafety.baseUrl changes.
     */
    public static String NEWS_LIST ="http://www.app-portal.example/app/newsList.html";
}
