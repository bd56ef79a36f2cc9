/*
 * Names the string keys under which login, token, user and inspection data are saved and read
 * back. All are final, and all but one are fixed literals.
 */
package com.nornerio.jobsafety.config;

public class SPKey {

    public static final String USER_NAME = "user_name"; //从服务器获得的名字
    public static final String USER_TYPE = "user_type"; //用户账户类型
    /**
     * Only the key name; the user ID value itself is kept in Constant.USER_ID.
     */
    public static final String USER_ID= "user_id"; //用户账号
    public static final String USER_PASSWORD = "user_password"; //用户密码
    public static final String OFFICE_ID = "office_id"; //office_id属性
    public static final String TOKEN = "token";
    public static final String LOGIN_KEY = "login_key"; //用户生成令牌时需要的keys
    public static final String REFRESH_TOKEN = "refresh_token"; //刷新令牌
    public static final String RECORD_TOKEN_TIME = "record_token_start_time"; //记录令牌申请成功的系统时间
    /**
     * Built once, when SPKey is first initialized, from whatever Constant.USER_ID holds then. If
     * that is still null the key begins with the text null, and later changes to USER_ID never
     * alter it.
     */
    public static final String IS_OPEN_VOICE_PROMOT = Constant.USER_ID + "_is_open_promot"; //是否打开语音提醒
    /**
     * These three values begin with an underscore, the same form as the suffix joined to USER_ID
     * above.
     */
    public static final String INSPECTION_TYPE = "_inspection_type"; //点检类型
    public static final String TERMINAL_NAME= "_terminal_name"; //终端名称
    public static final String INSPECTION_MEMBER_ID = "_inspection_member_id"; //点检对象id
    public static final String INVESTIGATION_SCENE_STATUS = "investigation_scene_status"; //是否记录到考察现场了，1、记录了
    public static final String INVESTIGATION_PROJECT_DETAIL = "investigation_project_detail"; //存储考察项目的信息
    public static final String NO_INSPECTION_EQUIE_IDS = "no_inspection_equie_ids"; //存储不需要检查的设备编码
    public static final String EXEMPTION_STATE = "exemption_state"; //判断是否要检查

}
