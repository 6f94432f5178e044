/*
 * Central list of fixed string keys shared across modules: tags that identify events passed
 * between components, keys for stored SP values, and keys for opening a web page. Each value
 * embeds a package-style prefix, and two sides match only when they use exactly the same string.
 * Referencing these fields instead of copying the literals keeps sender and reader in step.
 */
package com.velrivik.base.constant;

public class Constant {
    /**
     * EventBus Tag
     */
    public static final String TAG_FOR_NEW_MESSAGE = "com.velrivik.tsmart.base.TAG_FOR_NEW_MESSAGE";//接收到新消息
    /**
     * Event tags in this group use the com.velrivik.tsmart.base prefix; editing a value breaks any
     * receiver that still compares against the old string.
     */
    public static final String TAG_FOR_UNREAD_MESSAGE = "com.velrivik.tsmart.base.TAG_FOR_UNREAD_MESSAGE";//网络请求返回有未读消息
    public static final String TAG_FOR_FAMILY_LIST_CHANGE = "com.velrivik.tsmart.base.TAG_FOR_FAMILY_LIST_CHANGE";//家庭列表变更
    public static final String TAG_FOR_FAMILY_LOCATION_CHANGE = "com.velrivik.tsmart.base.TAG_FOR_FAMILY_LOCATION_CHANGE";//家庭当前位置变更
    public static final String TAG_FOR_DEVICE_LIST_CHANGE = "com.velrivik.tsmart.base.TAG_FOR_DEVICE_LIST_CHANGE";//设备列表变更
    public static final String TAG_FOR_ROOM_LIST_CHANGE = "com.velrivik.tsmart.base.TAG_FOR_ROOM_LIST_CHANGE";//房间列表变更
    public static final String TAG_FOR_SCENE_LIST_CHANGE = "com.velrivik.tsmart.base.TAG_FOR_SCENE_LIST_CHANGE";//场景列表变更
    public static final String TAG_FOR_NOT_FAMILY_PERMISSIONS = "com.velrivik.tsmart.base.TAG_FOR_NOT_FAMILY_PERMISSIONS";//当前用户没有家庭操作权限
    /**
     * This value uses the com.velrivik.smartlib prefix, not com.velrivik.tsmart.base like its
     * neighbours. Matching is by the full string, so both sides must use this constant.
     */
    public static final String TAG_FOR_SMART_SCENE_ADD = "com.velrivik.smartlib.TAG_FOR_SMART_SCENE_ADD";//新增智能场景
    /**
     * It sits next to TAG_FOR_SMART_SCENE_ADD but keeps the tsmart.base prefix, so the two tags
     * differ in prefix as well as in their last segment.
     */
    public static final String TAG_FOR_SMART_LINKAGE_ADD = "com.velrivik.tsmart.base.TAG_FOR_SMART_LINKAGE_ADD";//新增智能联动
    /**
     * SP KEY
     */
    public static final String SP_KEY_FOR_SUB_DOMAIN = "com.velrivik.tsmart.app.SP_KEY_FOR_SUB_DOMAIN";//接口请求域名
    /**
     * Every SP key below shares the com.velrivik.tsmart.app prefix; renaming one means data
     * already stored under the old string is no longer found, since lookups go by the exact key.
     */
    public static final String SP_KEY_FOR_ACCOUNT = "com.velrivik.tsmart.app.SP_KEY_FOR_ACCOUNT";//登录账号
    public static final String SP_KEY_FOR_PASSWORD = "com.velrivik.tsmart.app.SP_KEY_FOR_PASSWORD";//登录密码
    public static final String SP_KEY_FOR_AGREE_PRIVACY = "com.velrivik.tsmart.app.SP_KEY_FOR_AGREE_PRIVACY";//是否同意隐私协议
    public static final String SP_KEY_FOR_IS_AUTO_LOGIN = "com.velrivik.tsmart.app.SP_KEY_FOR_IS_AUTO_LOGIN";//是否自动登录
    public static final String SP_KEY_FOR_NEW_DEVICE_UID = "com.velrivik.tsmart.app.SP_KEY_FOR_NEW_DEVICE_UID";//新添加的设备
    public static final String SP_KEY_FOR_IS_SHOW_NOTIFICATION = "com.velrivik.tsmart.app.SP_KEY_FOR_IS_SHOW_NOTIFICATION";//是否显示消息通知
    public static final String SP_KEY_FOR_IS_IGNORE_UPDATE = "com.velrivik.tsmart.app.SP_KEY_FOR_IS_IGNORE_UPDATE";//是否忽略升级
    public static final String SP_KEY_FOR_IGNORE_VERSION = "com.velrivik.tsmart.app.SP_KEY_FOR_IGNORE_VERSION";//忽略的版本
    public static final String SP_KEY_FOR_LAST_CHECK_VERSION_TIME = "com.velrivik.tsmart.app.SP_KEY_FOR_LAST_CHECK_VERSION_TIME";//上次检查升级的时间
    public static final String SP_KEY_FOR_DEFAULT_SELECT_COUNTRY = "com.velrivik.tsmart.app.SP_KEY_FOR_DEFAULT_SELECT_COUNTRY";//默认选择的国家
    public static final String SP_KEY_FOR_FIRST_LAUNCH = "com.velrivik.tsmart.app.SP_KEY_FOR_FIRST_LAUNCH";//是否第一次启动app
    public static final String SP_KEY_FOR_IS_APPLY_CAMERA_PERMISSION = "com.velrivik.tsmart.app.SP_KEY_FOR_IS_APPLY_CAMERA_PERMISSION";//是否已经申请过相机权限
    public static final String SP_KEY_FOR_IS_APPLY_STORAGE_PERMISSION = "com.velrivik.tsmart.app.SP_KEY_FOR_IS_APPLY_STORAGE_PERMISSION";//是否已经申请过读写权限
    public static final String SP_KEY_FOR_IS_APPLY_LOCATION_PERMISSION = "com.velrivik.tsmart.app.SP_KEY_FOR_IS_APPLY_LOCATION_PERMISSION";//是否已经申请过定位权限
    public static final String SP_KEY_FOR_LAST_LOCATION_TIME = "com.velrivik.tsmart.app.SP_KEY_FOR_LAST_LOCATION_TIME";//上次定位的时间
    /**
     * Latitude and longitude are kept under two separate keys, so a reader must fetch both to
     * rebuild one position.
     */
    public static final String SP_KEY_FOR_LATITUDE = "com.velrivik.tsmart.app.SP_KEY_FOR_LATITUDE";//当前的纬度
    public static final String SP_KEY_FOR_LONGITUDE = "com.velrivik.tsmart.app.SP_KEY_FOR_LONGITUDE";//当前的经度
    public static final String SP_KEY_FOR_LAST_ACCOUNT_KICK_TIME = "com.velrivik.tsmart.app.SP_KEY_FOR_LAST_ACCOUNT_KICK_TIME";//上次账号被挤下线时间
    public static final String SP_KEY_FOR_APP_KIT_STATE = "com.velrivik.tsmart.app.SP_KEY_FOR_APP_KIT_STATE";//app套件状态
    /**
     * EventBus Tag
     */
    public static final String TAG_FOR_MQTT_ENTITY_UPDATE = "com.velrivik.tsmart.app.TAG_FOR_MQTT_ENTITY_UPDATE";//MQTT实体类刷新
    /**
     * This second tag group uses the tsmart.app prefix, unlike the tsmart.base tags declared
     * earlier, though both groups are marked as EventBus tags.
     */
    public static final String TAG_FOR_UPDATE_USER_INFO = "com.velrivik.tsmart.app.TAG_FOR_UPDATE_USER_INFO";//更新头像，用户名
    public static final String TAG_FOR_UPDATE_FIRMWARE = "com.velrivik.tsmart.app.TAG_FOR_UPDATE_FIRMWARE";//固件升级
    public static final String TAG_FOR_FINISH_HOLIDAY_MODE = "com.velrivik.tsmart.app.TAG_FOR_FINISH_HOLIDAY_MODE";//关闭当前模式主界面
    public static final String TAG_FOR_UPDATE_DEVICE_NAME = "com.velrivik.tsmart.app.TAG_FOR_UPDATE_DEVICE_NAME";//更新设备名称
    /**
     * 一些常量
     */
    public static final String COUNTY_CODE_CHINA = "CHN";//中国国家代码
    /**
     * KEY_FOR_WEB_PAGE_TITLE and KEY_FOR_WEB_PAGE_URL form a pair: title and url travel under
     * separate keys, so the side opening the page supplies both and the receiving side reads both.
     */
    public static String KEY_FOR_WEB_PAGE_TITLE = "com.velrivik.tsmart.app.KEY_FOR_WEB_PAGE_TITLE";//跳转网页面的标题
    public static String KEY_FOR_WEB_PAGE_URL = "com.velrivik.tsmart.app.KEY_FOR_WEB_PAGE_URL";//跳转网页面的url
    public static final String KEY_FOR_DEVICE_LIST_NEW = "com.velrivik.tsmart.app.KEY_FOR_DEVICE_LIST_NEW";
    /**
     * This key uses the tsmart.base prefix even though it is declared among tsmart.app keys, so
     * the prefix alone does not show which group a constant belongs to.
     */
    public static String EVENT_ACTION_FOR_DELETE_DEVICE_FINISH = "com.velrivik.tsmart.base.EVENT_ACTION_FOR_DELETE_DEVICE_FINISH";//删除设备完成
}
