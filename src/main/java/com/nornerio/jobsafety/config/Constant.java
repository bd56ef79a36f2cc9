/*
 * Holds app-wide values as static fields of one class and two nested classes, with no methods. The
 * final fields are fixed codes, return-code strings and action strings. The non-final fields act
 * as shared state that any code may read or reassign at runtime, such as the login key, refresh
 * token, user, company and permission IDs. These start null until something assigns them.
 */
package com.nornerio.jobsafety.config;

import com.nornerio.jobsafety.bean.UserInfoBean;

import java.util.List;

/**
 * Only static members, so nothing here needs an instance. Fields are not volatile and have no
 * locking, so readers simply see whatever value was last assigned.
 */
public class Constant {
    /**
     * Has no initializer, so it reads false until some code assigns it.
     */
    public static boolean IS_LATEST_VERSION;
    /**
     * Null until some code assigns it, so every reader needs a null check.
     */
    public static UserInfoBean USER_INFO_BEAN; //用户信息
    /**
     * Not final, so any code can change it and every later reader sees the new value.
     */
    public static int TIME_OUT = 1800;
    /**
     * Version ints here are not final, so other classes read them at run time instead of having
     * them inlined; a change reaches every reader without recompiling them.
     */
    public static int DATA_BASE_DB_VERSION = 3; //现场检查数据库版本
    /**
     * LOGIN_KEY, REFRESH_TOKEN and USER_ID hold the runtime values, while SPKey fields of the same
     * names hold only the key strings; all four here, with SIGNKEY, start null.
     */
    public static String LOGIN_KEY; //保存的登录key
    public static String REFRESH_TOKEN; //保存令牌
    /**
     * SPKey.IS_OPEN_VOICE_PROMOT reads this field once, when SPKey is initialized, so the value at
     * that moment stays fixed in that key.
     */
    public static String USER_ID; //保存用户账号
    public static String SIGNKEY;

    /**
     * The two modes have distinct values 1 and 2, so a mode passed around can be matched against
     * either.
     */
    public final static class CORP_MODE { //系统裁剪、自定义裁剪
        public static int SYSTEM_CROP = 1;
        public static int CUSTOM_CROP = 2;
    }

    /**
     * Codes 1 to 5 are distinct within this class, so each picture operation can be told apart by
     * value; ROOT_DIR is a separate string that stays null until set.
     */
    public final static class OPE_PICTURE_CODE {
        public static int TAKE_LOCAL_PICTURE = 1; //从本地获取
        public static int TAKE_PHOTO = 2; //拍照
        public static int RESULT_REQUEST_CODE = 3; //裁剪
        public static int CLIP_CODE = 4; //系统自带裁剪
        public static int TAKE_LOCAL_PICTURE_CROP = 5; //自定义裁剪
        public static String ROOT_DIR; //根目录
    }

    /**
     * A final long with a constant value, so the compiler copies it into each class that uses it;
     * changing it means recompiling those classes.
     */
    public final static long SERVICE_ID = 23034; //市场数据接口需要的ID
    public final static String RSAKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDC/OUrx89VHkFilYN9/IkwGJD6vl3J3d2GaXUNmEspg3SwXk8DnJ8akBE7AQKjXJhgycMrQ1zNzamlqE+u1HSraenBUfwzrIzD4qUcgV8ll+EK2KarIwlV1XP6rdSo/HimDZOlvABY4w6uo1ULPluYhkS2odYcUG2wBArU8w6NkQIDAQAB";

    /**
     * Return codes are strings, so they must be compared with equals rather than ==; the two
     * values are different six-digit texts.
     */
    public final static String TOKEN_OVERDUE = "100097"; //令牌超时状态码
    public final static String RETCODE_OK = "000000"; //200的回应状态码

    /**
     * Each action string in this group is distinct, so a receiver for one action does not also
     * match another; being final constants, they are inlined into callers.
     */
    public static final String CONSOLE_FRAGMENT_REFRESH_ACTION = "console_refresh_view_action"; //控制台刷新读数 面板的广播
    public static final String TOGGER_STATE_UPDATE = "togger_state_update"; //更新控制台测控点状态
    public static final String REFRESH_HOME_BANNER = "refresh_home_banner"; //刷新首页广告图片
    public static final String REFRESH_SLIDING_CONTENT = "refresh_sliding_content"; //刷新左侧边部分内容
    public static final String REFRESH_SLIDING_HEADER = "refresh_sliding_header"; //刷新左边侧栏头部信息
    public static final String HAZARD_MANAGER_ACTION = "hazard_manager_action"; //危险源管理
    public static final String WAITE_FRAGMENT_REFRESH_ACTION = "wait_fragment_refresh_action"; //等待处理
    public static final String TEMPORARY_FRAGMENT_REFRESH_ACTION = "temporary_fragment_refresh_action"; //临时任务
    public static final String ALREADY_FRAGMENT_REFRESH_ACTION = "already_fragment_refresh_action"; //已处理
    public static final String SWITCH_CONSOLE = "switch_console"; //切换控制台
    /**
     * From here the menu and message identifiers are not final, so any code can reassign them and
     * all later readers see the new text.
     */
    public static String HOME_MENU = "home_menu"; //首页菜单模块
    public static String ACCIDENT_EVENT = "accident_event"; //首页菜单--事故事件
    public static String SPECIAL_DATA_CHART = "special_data_chart"; //首页菜单--特种数据图表
    public static String BOARD_CHART = "board_chart"; //首页菜单--测控板图表
    public static String READ_MESSAGE = "read_message"; //已读信息
    public static String HAVE_MESSAGE= "have_message"; //有新信息
    public static String OBSERVAL_CARD = "observal_card"; //观察卡
    public static String OSHA = "osha"; //osha
    public static String HAVE_READ_ANNOUNCE_MESSAGE = "have_read_announce_message"; //已读告知书信息
    public static String PERSON_CENTER_READ_MESSAGE = "person_center_read_message"; //已读的信息
    /**
     * Same non-final pattern as DATA_BASE_DB_VERSION; COMMON_DATA_DB_VERSION is the only one at 4,
     * the others are 3.
     */
    public static int INSPECTION_DB_VERSION =3; //定期数据库版本
    public static int INSPECTION_ITEM_DB_VERSION = 3; //定期数据描述库版本
    public static int GUOAN_INSPECTION_DB_VERSION = 3; //国安数据版本
    public static int GUOAN_INSPECTION_ITEM_DB_VERSION = 3; //国安数据描述版本
    public static int RISK_INVESTIGATION_DATA_DB_VERSION = 3; //风险排查数据版本
    public static int COMMON_DATA_DB_VERSION = 4; //通用字段库版本
    /**
     * Permission IDs start null and are filled at runtime, so code checking menu access against
     * them must allow for null.
     */
    public static String ACCIDENT_MANAGER_PERMISSION_ID; //首页菜单--事故事件的权限ID
    public static String RISK_MANAGER_PERMISSION_ID; //首页菜单--风险排查管控的权限ID
    /**
     * Null until a list is assigned; check for null before iterating.
     */
    public static List<String> SLING_DES_LIST = null; //左侧边栏的图片描述
    public static String SPECIAL_MANAGER = "special_manager"; //特种数据管理
    public static String SPECIAL_MANAGER_PERMISSION_ID; //首页菜单--特种数据管理的权限ID
    public static String RISK_MANAGER = "risk_manager"; //风险排查管控
    public static String COMPANY_NAME; //单位名称
    public static String COMPANY_ID; //单位id
    public static String OSHA_DATA_ID; //osha数据ID
}
