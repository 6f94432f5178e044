/*
 * Collects the request paths of the cloud API as string constants, so callers pass a name instead
 * of a literal; HomePageViewModel, for one, hands GET_SUBDOMAIN_CLOUDWARM to the sub-domain
 * request. Most values are relative paths starting with a slash, grouped by their first segment
 * such as /device, /account, /family, /invite or /scene_linkage. The four sub-domain lookups are
 * instead complete https URLs carrying their own host. Several endpoints exist in a plain and a
 * versioned form, such as the thirdBindAccount cover paths and the register paths ending in 2.2.0,
 * and the caller picks which one to hit. The type holds no state and no methods.
 */
package com.velrivik.tsmart.cloud;

/**
 * Every field here is implicitly public, static and final, and each is a compile-time String
 * constant, so Java copies its value into the class files of the code that reads it; after
 * changing a path, recompile those callers too, or they keep sending the old one.
 */
public interface HttpUrl {

    /**
     * 查找我的设备
     */
    String FIND_MY_DEVICES = "/device/v2/findMyDevices";
    /**
     * 获取设备实时状态
     */
    String DEVICE_INFO = "/device/v2/detail";
    /**
     * 获取设备数据点详情
     */
    String DEVICE_DATA_POINT_DETAIL = "/device/v2/data_point/detail";
    /**
     * 修改设备备注
     */
    String MODIFY_DEVICE_NAME = "/device/name/modify";
    /**
     * 获取设备所属mac地址sub设备列表
     */
    String DEVICE_SUBDEVICE_LIST = "/device/v2/subDevice/list";
    /**
     * 获取公司产品列表
     */
    String COMPANY_PRODUCT_LIST = "/device/companyProduct/list";
    /**
     * 设备分享信息
     */
    String SHARE_DEVICE_INFO = "/invite/v2/shareDeviceInfo";
    /**
     * 获取产品分类列表
     */
    String PRODUCT_LIST = "/device/app_product_category/list";
    /**
     * 获取验证码
     */
    String GET_VERIFICATION_CODE = "/code/v2/getCode";
    /**
     * 校验验证码
     */
    String CHECK_VERIFICATION_CODE = "/code/v2/checkCode";
    /**
     * 第三方账号绑定用户登录
     */
    String THIRD_PARTY_BIND_LOGIN_USER = "/account/v2/thirdPartyBindUserForLogin";
    /**
     * 注册账号
     */
    String REGISTER_ACCOUNT = "/account/v2/regist";
    /**
     * 获取国家码列表
     */
    String COUNTRY_LIST = "/country/list";
    /**
     * 登录
     */
    String APP_LOGIN = "/appLogin/v2/login";
    /**
     * 快速登录
     */
    String APP_QUICK_LOGIN = "/appLogin/v2/quickLogin";
    /**
     * 退出登录
     */
    String APP_LOGOUT = "/appLogin/v2/logout";
    /**
     * 修改个人信息
     */
    String MODIFY_USER_INFO = "/appLogin/v2/account/modify";
    /**
     * 修改账号信息
     */
    String MODIFY_ACCOUNT = "/account/v2/modifyAccount";
    /**
     * Unlike MODIFY_ACCOUNT just above, this ends in editAccountInfo and so names a separate
     * endpoint. MODIFY_ACCOUNT and BIND_PHONE_OR_EMAIL further down both hold
     * /account/v2/modifyAccount, so those two names reach the same server path, and editing one
     * value without the other would split them.
     */
    String MODIFY_ACCOUNT_INFO = "/account/v2/editAccountInfo";
    /**
     * 获取账号基础信息
     */
    String GET_SELF_INFO = "/account/v2/getSelfInfo";
    /**
     * 解绑第三方账号
     */
    String UNBIND_THIRD_PARTY_ACCOUNT = "/account/v2/unbindThirdPartyAccount";
    /**
     * 第三方登录
     */
    String THIRD_PARTY_LOGIN = "/account/v2/thirdPartyLogin";
    /**
     * 第三方绑定/登录接口
     */
    String THIRD_PARTY_BIND_AND_LOGIN = "/account/v2/thirdBindAccount";
    /**
     * 第三方绑定账户强制绑定接口
     */
    String THIRD_PARTY_BIND_AND_LOGIN_COVER = "/account/v2/thirdBindAccount/cover";

    /**
     * 第三方绑定账户强制绑定接口2.2.0
     */
    String THIRD_PARTY_BIND_AND_LOGIN_COVER_2_2_0 = "/account/v2/thirdBindAccount/cover/2.2.0";

    /**
     * 获取第三方账户信息
     */
    String THIRD_PARTY_ACCOUNTINFO = "/account/v2/thirdPartyAccountInfo";
    /**
     * 添加邀请
     */
    String ADD_INVITION = "/invite/v2/addInvition";
    /**
     * 删除分享设备
     */
    String REMOVE_SHARED_USER = "/invite/v2/removeSharedUser";
    /**
     * 获取分享信息
     */
    String GET_SHARE_MSG = "/invite/getMsg";
    /**
     * 删除分享消息
     */
    String DEL_SHARE_MSG = "/invite/v2/delMsg";
    /**
     * 修改消息状态
     */
    String MSG_STATUS = "/invite/v2/msgStatus";
    /**
     * 获取二维码携带内容
     */
    String FAMILY_QR_CODE = "/family/qrCode/content/get";
    /**
     * 获取产品服务协议
     */
    String GET_PROTOCOL_LIST = "/protocol/list";


    /**
     * 通过邀请码邀请
     */
    String INVITE_BY_CODE2 = "/invite/v2/inviteByCode2";
    /**
     * 获取历史当前温度的折线图数据
     */
    String HISTORY_STATISTIC_GET_CURRENT_TEMP = "/device/currentTemper";
    /**
     * 获取历史开关点数据的折线图数据
     */
    String HISTORY_STATISTIC_GET_OPEN_STATUS = "/device/openStatus";
    /**
     * 获取历史目标温度的折线图数据
     */
    String HISTORY_STATISTIC_GET_TARGET_TEMP = "/device/targetTemper";
    /**
     * 推送初始化
     */
    String APP_INIT = "/push/app/init";

    /**
     * 获取分享用户列表
     */
    String SHARE_USERS = "/invite/v2/shareUsers";

    /**
     * 通过账号分享邀请
     */
    String SHARE_INVITION_BY_ACCOUNT = "/invite/v2/shareInvitionByAccount";

    /**
     * 上报token
     */
    String REPORT_TOKEN = "/appLogin/v2/account/reportToken";

    /**
     * 绑定设备
     */
    String BIND_DEVICE = "/device/v2/bindUser";
    /**
     * 刷新token
     */
    String REFRESH_ACCESS_TOKEN = "/appLogin/v2/refreshAccessToken";
    /**
     * 维修点信息
     */
    String GET_REPAIR_POINT = "/repairPoint/list";
    /**
     * 删除账号存在性检查
     */
    String IS_DELETE = "/account/v2/isDelete";
    /**
     * 删除账号
     */
    String DELETE = "/account/v2/delete";
    /**
     * 绑定手机号或邮箱
     */
    String BIND_PHONE_OR_EMAIL = "/account/v2/modifyAccount";
    /**
     * 修改账号密码
     */
    String MODIFY_PASSWORD = "/account/v2/modifyPassword";
    /**
     * 通过验证码修改密码
     */
    String MODIFY_PWD_CODE = "/account/v2/modifyPwdByCode";
    /**
     * 忘记密码
     */
    String FORGOT_PASSWORD = "/account/v2/fetchPwd";
    /**
     * 修改头像
     */
    String MODIFY_HEAD_IMAGE = "/account/v2/headImg";
    /**
     * 获取定位
     */
    String GET_DEVICE_LOCATION = "/api/app/device/location";
    /**
     * 上报定位
     */
    String UPLOAD_DEVICE_LOCATION = "/api/app/device/report/location";
    /**
     * 获取地址
     */
    String GET_ADDRESS = "/account/v2/getAddress";
    /**
     * 获取自己的国家和城市名
     */
    String GET_COUNTRY = "/account/v2/getCountry";
    /**
     * 编辑地址信息
     */
    String MODIFY_ADDRESS = "/account/v2/editAddress";
    /**
     * 检查固件版本
     */
    String CHECK_FIRMWARE_VERSION = "/firmware/upgradePackage/get";
    /**
     * 升级固件
     */
    String FIRMWARE_UPDATE = "/firmware/upgrade";
    /**
     * 发送App反馈信息
     */
    String APP_USER_FEEDBACK = "/feedback/save";
    /**
     * 系统消息列表
     */
    String SYSTEM_MESSAGE_LIST = "/systemMessage/list";
    /**
     * 删除系统消息
     */
    String SYSTEM_MESSAGE_DELETE = "/systemMessage/delete";
    /**
     * 系统消息详情
     */
    String SYSTEM_MESSAGE_DETAIL = "/systemMessage/detail";
    /**
     * 系统消息全部已读
     */
    String SYSTEM_MESSAGE_ALL_READ = "/systemMessage/allRead";
    /**
     * 未读系统消息列表
     */
    String SYSTEM_MESSAGE_UNREAD_LIST = "/systemMessage/unRead/list";
    /**
     * 扫码登录TV
     */
    String SCAN_LOGIN_TV = "/appLogin/v2/tv_token/generate";
    /**
     * 获取域名
     */
    String DOMAIN_GET = "/domain/get";
    /**
     * sub-domain
     */
    String GET_SUBDOMAIN_IMG = "https://eu-https.partner-cloud.example/img-back/domain/getSubDomain";
    /**
     * This is the variant HomePageViewModel passes to getSubDomain. Unlike the relative paths,
     * each sub-domain lookup carries its own scheme and host, so the constant alone decides which
     * server is contacted.
     */
    String GET_SUBDOMAIN_CLOUDWARM = "https://common-warm.vendor-cloud.example/domain/getSubDomain";
    /**
     * Same /domain/getSubDomain ending as the line above but on a different host; the four
     * variants differ in host, and two of them also add an extra path segment before /domain.
     */
    String GET_SUBDOMAIN_KOB = "https://kob.vendor-cloud.example/domain/getSubDomain";
    /**
     * All four lookups end in /domain/getSubDomain. When adding another region or product, follow
     * the same pattern of one full URL per host, since nothing in this interface stores a host
     * separately from a path.
     */
    String GET_SUBDOMAIN_ALPHA = "https://uk-https.partner-cloud.example/alpha-back/domain/getSubDomain";
    /**
     * 获取消息红点总数
     */
    String TOTAL_POINT_SHOW = "/systemMessage/totalPoint/show";
    /**
     * 获取广告
     */
    String GET_AD = "/advertising/list";

    /**
     * 账号注册
     */
    String REGISTER_ACCOUNT_2_2_0 = "/account/v2/regist/2.2.0";
    /**
     * 根据域名请求要提交的内容
     */
    String DOMAIN_REGISTER_GET = "/domain/register/get";

    /**
     * 第三方账号绑定检查
     */
    String THIRD_BIND_ACCOUNT_CHECK = "/account/v2/thirdBindAccount/check";
    /**
     * 域名第三方绑定检查
     */
    String DOMAIN_THIRD_BIND_CHECK = "/domainThirdBind/check";
    /**
     * 用户引导查询
     */
    String GET_USER_GUIDE_LIST = "/guide/get";

    /**
     * Weather by district under the /district/v2 group; GET_REGION_INFO below is the list endpoint
     * of the same group.
     */
    String DISTRICT_WEATHER_LIST = "/district/v2/weather/list";
    /**
     * Region lookup under /district/v2. The family-level weather path FAMILY_WEATHER_GET lives
     * under /family instead, so the two weather sources are separate endpoints.
     */
    String GET_REGION_INFO = "/district/v2/list";

    /**
     * 获取所有设备接口
     */
    String DEVICE_ALL = "/device/all";
    /**
     * 家庭管理获取家庭列表
     */
    String FAMILY_LIST = "/family/list";

    /**
     * 新增家庭
     */
    String ADD_FAMILY = "/family/addFamily";

    /**
     * 绑定设备到家庭
     */
    String FAMILY_DEVICE_BIND = "/family/device/bind";

    /**
     * 某个家庭中获取房间列表
     */
    String FAMILY_ROOM_LIST = "/family/roomList";

    /**
     * 获取家庭的所有设备列表
     */
    String FAMILY_DEVICE_LIST = "/family/v2/device/list";

    /**
     * 获取家庭设备数量
     */
    String FAMILY_DEVICE_COUNT = "/family/device/count";

    /**
     * 修改家庭名称
     */
    String EDIT_FAMILY_NAME = "/family/editFamilyName";

    /**
     * 将设备绑定到房间
     */
    String FAMILY_ROOM_DEVICE_ADD = "/family/room/device/add";
    /**
     * 将设备移出房间
     */
    String FAMILY_ROOM_DEVICE_REMOVE = "/family/room/device/remove";
    /**
     * 获取menu中家庭联动个数
     */
    String FAMILY_LINKAGE_COUNT = "/family/linkage/count";
    /**
     * 获取menu中家庭场景个数
     */
    String FAMILY_SCENE_COUNT = "/family/scene/count";
    /**
     * 获取家庭成员列表
     */
    String FAMILY_MEMBER_LIST = "/family/memberList";

    /**
     * 通过账号添加成员
     */
    String ACCOUNT_ADD_MEMBER = "/family/acc/member/add";

    /**
     * 接收邀请
     */
    String FAMILY_INVITE_ACCEPT = "/family/invite/accept";
    /**
     * 二维码添加家庭用户
     */
    String FAMILY_QR_CODE_MEMBER_ADD = "/family/qr/member/add";
    /**
     * 获取家庭设备列表
     */
    String GATEWAY_FAMILY_DEVICE_LIST = "/family/device/list";
    /**
     * 最近邀请家人
     */
    String RECENT_MEMBER = "/family/recentMember";

    /**
     * 从家庭移除成员
     */
    String REMOVE_MEMBER = "/family/removeMember";

    /**
     * 添加房间
     */
    String ADD_ROOM = "/family/addRoom";
    /**
     * 删除房间
     */
    String DELETE_ROOM = "/family/deleteRoom";

    /**
     * 修改房间
     */
    String EDIT_ROOM_NAME = "/family/editRoomName";
    /**
     * 设置用户类型
     */
    String SET_USER_TYPE = "/family/setUserType";

    /**
     * 离开家庭
     */
    String LEAVE_FAMILY = "/family/leave";
    /**
     * 获取城市定位
     */
    String FAMILY_LOCATION_GET = "/family/get/location";
    /**
     * 设置定位
     */
    String FAMILY_SET_LOCATION = "/family/set/location";
    /**
     * 设置天气定位ID
     */
    String FAMILY_SET_LOCATIONID = "/family/set/locationId";
    /**
     * 获取家庭天气
     */
    String FAMILY_WEATHER_GET = "/family/get/weather";
    /**
     * 修改成员名称
     */
    String EDIT_MEMBER_NAME = "/family/editMemberName";

    /**
     * 获取网关下的所有设备的列表
     */
    String DEVICE_GATEWAYTYPEDEVICES_LIST = "/device/v2/gatewayTypeDevices/list";
    /**
     * 解绑设备
     */
    String DEVICE_UNBIND = "/family/device/unbind";
    /**
     * 网关解绑设备接口
     */
    String GATEWAY_UNBIND_DEVICE = "/family/device/unbind/v2";
    /**
     * 设备定时管理列表
     */
    String FAMILY_DEVICE_TASK_LIST = "/device/task/list";
    /**
     * 保存设备定时管理列表
     */
    String FAMILY_DEVICE_TASK_SAVE = "/device/task/save";
    /**
     * 编辑设备定时管理列表
     */
    String FAMILY_DEVICE_TASK_EDIT = "/device/task/edit";
    /**
     * 删除设备定时管理列表
     */
    String FAMILY_DEVICE_TASK_DELETE = "/device/task/delete";
    /**
     * 获取设备消息
     */
    String DEVICE_MESSAGE_LIST = "/device/message/list";
    /**
     * 获取家庭消息
     */
    String FAMILY_MESSAGE_LIST = "/family/message/list";
    /**
     * 设备消息删除
     */
    String DEVICE_MESSAGE_DELETE = "/device/message/delete";
    /**
     * 家庭消息删除
     */
    String FAMILY_MESSAGE_DELETE = "/family/message/delete";
    /**
     * 设备消息全部已读
     */
    String DEVICE_MESSAGE_ALL_READED = "/device/message/all/readed";
    /**
     * 家庭消息全部已读
     */
    String FAMILY_MESSAGE_ALL_READED = "/family/message/all/readed";
    /**
     * 获取消息
     */
    String GET_MSG = "/tcloudMsg/v2/getMsg";
    /**
     * 设置消息状态
     */
    String SET_STATUS = "/tcloudMsg/v2/setStatus";
    /**
     * 设备网关时区信息设置
     */
    String GATEWAY_SET_TIME_ZONE = "/gateway/setTimeZone";

    /**
     * 获取产品所有数据点
     */
    String PRODUCT_APP_ALL_POINT_LIST = "/product/appAllPointList";

    /**
     * 获取SetupStepPath
     */
    String SETUP_NET_INFO = "/setupStep/view";
    /**
     * 获取SetupHelpPath
     */
    String SETUP_NET_HELP = "/help/view";

    /**
     * 首页场景列表
     */
    String SCENE_FOR_HOME_LIST = "/scene_linkage/scene/homeList";
    /**
     * 场景
     */
    String SCENE_LINKAGE_ADD_SCENE = "/scene_linkage/scene/add";
    /**
     * Scene paths share the /scene_linkage/scene prefix and end in the operation name, so edit
     * here mirrors add above.
     */
    String SCENE_LINKAGE_EDIT_SCENE = "/scene_linkage/scene/edit";
    /**
     * Deletes a whole scene; removing a single action uses SCENE_LINKAGE_DELETE_SCENE_ACTION,
     * which adds an /action segment.
     */
    String SCENE_LINKAGE_DELETE_SCENE = "/scene_linkage/scene/delete";
    /**
     * Single-scene detail; the home page list uses SCENE_FOR_HOME_LIST, a separate homeList path,
     * rather than this detail or the list below.
     */
    String SCENE_LINKAGE_SCENE_DETAIL = "/scene_linkage/scene/detail";
    /**
     * Full scene list, distinct from the homeList path used for the home page.
     */
    String SCENE_LINKAGE_SCENE_LIST = "/scene_linkage/scene/list";
    /**
     * Runs a scene on demand. The linkage counterpart further down ends in on-off rather than
     * execute, so swapping the middle segment from scene to linkage does not give a valid linkage
     * path.
     */
    String SCENE_LINKAGE_SCENE_EXECUTE = "/scene_linkage/scene/execute";
    /**
     * Scene actions sit one level deeper, under /scene/action, with the same add, edit and delete
     * verbs as scenes themselves.
     */
    String SCENE_LINKAGE_ADD_SCENE_ACTION = "/scene_linkage/scene/action/add";
    /**
     * Edits one action inside a scene, alongside add and delete on the same /scene/action prefix.
     */
    String SCENE_LINKAGE_EDIT_SCENE_ACTION = "/scene_linkage/scene/action/edit";
    /**
     * Deletes one action from a scene without touching the scene itself.
     */
    String SCENE_LINKAGE_DELETE_SCENE_ACTION = "/scene_linkage/scene/action/delete";
    /**
     * 联动
     */
    String SCENE_LINKAGE_ADD_LINKAGE = "/scene_linkage/linkage/add";
    /**
     * Linkage paths repeat the scene layout under /scene_linkage/linkage, with add, edit, delete,
     * detail and list verbs.
     */
    String SCENE_LINKAGE_EDIT_LINKAGE = "/scene_linkage/linkage/edit";
    /**
     * Deletes a whole linkage, together with whatever it holds on the server side of this path.
     */
    String SCENE_LINKAGE_DELETE_LINKAGE = "/scene_linkage/linkage/delete";
    /**
     * Detail of one linkage, the counterpart of SCENE_LINKAGE_SCENE_DETAIL.
     */
    String SCENE_LINKAGE_LINKAGE_DETAIL = "/scene_linkage/linkage/detail";
    /**
     * Full linkage list, the counterpart of SCENE_LINKAGE_SCENE_LIST.
     */
    String SCENE_LINKAGE_LINKAGE_LIST = "/scene_linkage/linkage/list";
    /**
     * The constant name says execute but the path ends in on-off; code that builds linkage paths
     * from the scene ones by text replacement would get this one wrong.
     */
    String SCENE_LINKAGE_LINKAGE_EXECUTE = "/scene_linkage/linkage/on-off";
    /**
     * Linkage actions follow the scene pattern, one level deeper under /linkage/action.
     */
    String SCENE_LINKAGE_ADD_LINKAGE_ACTION = "/scene_linkage/linkage/action/add";
    /**
     * Edits one action of a linkage.
     */
    String SCENE_LINKAGE_EDIT_LINKAGE_ACTION = "/scene_linkage/linkage/action/edit";
    /**
     * Deletes one action of a linkage.
     */
    String SCENE_LINKAGE_DELETE_LINKAGE_ACTION = "/scene_linkage/linkage/action/delete";
    /**
     * Conditions exist only for linkages: this interface has scene action paths but no scene
     * condition paths.
     */
    String SCENE_LINKAGE_ADD_LINKAGE_CONDITION = "/scene_linkage/linkage/condition/add";
    /**
     * Edits one condition of a linkage, on the same /linkage/condition prefix as add and delete.
     */
    String SCENE_LINKAGE_EDIT_LINKAGE_CONDITION = "/scene_linkage/linkage/condition/edit";
    /**
     * Deletes one condition of a linkage, the last of the three condition verbs.
     */
    String SCENE_LINKAGE_DELETE_LINKAGE_CONDITION = "/scene_linkage/linkage/condition/delete";
}
