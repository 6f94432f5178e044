package com.velrivik.tsmart.interfaces;

import com.google.gson.JsonObject;
import com.velrivik.lib.httplib.http.impl.HttpTask;
import com.velrivik.tsmart.cloud.entity.AdEntity;
import com.velrivik.tsmart.cloud.entity.CountryEntity;
import com.velrivik.tsmart.cloud.entity.DomainEntity;
import com.velrivik.tsmart.cloud.entity.MaintainEntity;
import com.velrivik.tsmart.cloud.entity.ModifyUserInfo;
import com.velrivik.tsmart.cloud.entity.ProtocolDetailEntity;
import com.velrivik.tsmart.cloud.entity.RegionInfo;
import com.velrivik.tsmart.cloud.entity.SetupNetEntity;
import com.velrivik.tsmart.cloud.entity.SubDomainEntity;
import com.velrivik.tsmart.cloud.entity.TBUser;
import com.velrivik.tsmart.cloud.entity.ThirdUserInfo;
import com.velrivik.tsmart.cloud.entity.UserGuideData;
import com.velrivik.tsmart.cloud.entity.VerificationCodeType;

import java.util.ArrayList;
import java.util.List;

/**
 * 云用户相关接口
 */
public interface ITSmartUser extends ICloudUserManager {


    /**
     * 初始化，用于获取本服务的相关配置
     *
     * @param code       国家编码
     * @param version    app_code code码必须在接口中指定这个值
     * @param language   语言
     * @param appVersion app当前版本号
     * @param httpFormatCallback 回调
     * @return 网络请求
     */
    HttpTask appInit(String code, String version, String language, String appVersion,
                      HttpFormatCallback<JsonObject> httpFormatCallback);


    /**
     * 切换多点登录方式
     *
     * @param isMultipointLogin true:多点登录模式，false：用户单点登录模式
     */
    void setMultipointLogin(boolean isMultipointLogin);

    /**
     * 传递刷新token
     *
     * @param refreshToken 刷新token
     */
    void refreshToken(String refreshToken);

    /**
     * 获取刷新token,如果返回null的话，可能需要自行获取refreshToken
     *
     * @return 刷新token值
     */
    String getRefreshToken();

    /**
     * 获取是否已经登陆
     *
     * @return true：已登录，false：未登录
     */
    boolean hasLogin();


    /**
     * 通过手机或者邮箱进行注册
     * @param account 账号
     * @param password 密码
     * @param verCode 验证码
     * @param httpFormatCallback 回调
     */
    HttpTask register(String account, String password, String verCode, HttpFormatCallback<JsonObject> httpFormatCallback);



    /**
     * 通过手机或者邮箱进行注册
     * @param account 账号
     * @param password 密码
     * @param verCode 验证码
     * @param countryId 注册所在国家/地区id
     * @param httpFormatCallback 回调
     */
    HttpTask register220(String account, String password, String verCode,
                         String countryId, HttpFormatCallback<JsonObject> httpFormatCallback);


    /**
     * 通过已保存的token登录
     * @param httpFormatCallback 回调，返回登录结果
     */
    HttpTask appTokenLogin(HttpFormatCallback<TBUser> httpFormatCallback);

    /**
     * 通过账号密码进行登录
     * @param account 账号
     * @param password 密码
     * @param httpFormatCallback 回调
     */
    HttpTask appLogin(String account, String password, HttpFormatCallback<TBUser> httpFormatCallback);

    /**
     * 通过手机或者邮箱进行登录
     *
     */
    HttpTask appLogin2(String account, String password, HttpFormatCallback<TBUser> httpFormatCallback);


    /**
     * 通过手机和验证码进行快捷登录
     *
     */
    HttpTask appQuickLogin(String phone, String captcha, HttpFormatCallback<TBUser> httpFormatCallback);

    /**
     * 清除用户相关信息，有两个时机：1 用户界面主动点击退出登录 2 用户信息过期的时候，需要请求登录接口再次获取最新的刷新码
     */
    void clearLoginData();


    /**
     * 刷新user token
     */
    void refreshToken();


    /**
     * 用户信息修改一般信息，不能修改邮箱和手机号；
     * @param userInfo 用户信息
     */
    HttpTask modifyUserInfo(ModifyUserInfo userInfo, HttpFormatCallback<TBUser> httpFormatCallback);

    /**
     * 刷新用户信息
     */
    HttpTask refreshUserInfo(HttpFormatCallback<TBUser> httpFormatCallback);



    /**
     * 退出登录
     */
    HttpTask userLogout(HttpFormatCallback<JsonObject> httpFormatCallback);


    /**
     * 修改密码
     * @param oldPwd 原密码
     * @param newPwd 新密码
     */
    HttpTask modifyPassword(String oldPwd, String newPwd, HttpFormatCallback<JsonObject> httpFormatCallback);

    /**
     * 修改密码
     * @param verifyCode 验证码
     * @param password  密码
     */
    HttpTask modifyPwdByCode(String account, String verifyCode, String password, HttpFormatCallback<JsonObject> httpFormatCallback);


    /**
     * 修改昵称
     * @param nickName 昵称
     */
    HttpTask modifyNickname(String nickName, HttpFormatCallback<JsonObject> httpFormatCallback);



    /**
     * 修改性别：性别：0 未知  1 男  2 女
     * @param sex 性别
     */
    HttpTask modifySex(int sex, HttpFormatCallback<JsonObject> httpFormatCallback);

    /**
     * Changes the address: a free-text detailed address, then province, city and region ids, all
     * passed as strings. Like the other single-field modify calls, it returns the HttpTask and
     * reports the result through the callback.
     */
    HttpTask modifyAddress(String detailedAddress, String provinceId, String cityId, String regionId, HttpFormatCallback<JsonObject> httpFormatCallback);

    /**
     * Height is a whole number, unlike weight, which takes a float. This signature fixes no unit,
     * so callers must match what the implementation expects.
     */
    HttpTask modifyHeight(int height, HttpFormatCallback<JsonObject> httpFormatCallback);

    /**
     * Weight is a float, so fractional values can be sent, unlike height.
     */
    HttpTask modifyWeight(float weight, HttpFormatCallback<JsonObject> httpFormatCallback);


    /**
     * The birthday is passed as a plain string. This signature fixes no format, so the caller owns
     * getting it right.
     */
    HttpTask modifyBirthDay(String birthDay, HttpFormatCallback<JsonObject> httpFormatCallback);



    /**
     * Takes the path of a local file rather than uploaded data. Unlike the other modify calls, the
     * callback is typed to String instead of JsonObject.
     */
    HttpTask modifyAvatar(String localsPath, HttpFormatCallback<String> httpFormatCallback);

    /**
     * The new account comes first and the verification code second. bindPhoneOrEmail puts the
     * password first, so check the order when switching between the two calls.
     */
    HttpTask modifyAccount(String newAccount, String verifyCode, HttpFormatCallback<JsonObject> httpFormatCallback);


    /**
     * 路由器配网帮助，用于获取对应路由器的配网说明,主要用于小白模式配网显示
     * @param routerType 路由器的类型
     */
    HttpTask setupNetHelp(String routerType, HttpFormatCallback<String> httpFormatCallback);

    /**
     * 路由器配网信息，主要用于指定页面显示
     * @param routerType 路由器的类型
     * @param currentNo 当前步数，从1开始
     * @param httpFormatCallback 回调
     */
    HttpTask setupNetInfo(String routerType, int currentNo, HttpFormatCallback<SetupNetEntity> httpFormatCallback);

    /**
     *  重置密码
     * @param account 账号 (手机号或者邮箱,根据是否是国际版来确定是邮箱还是手机号)
     * @param password 账号密码
     * @param verifyCode 验证码
     */
    HttpTask forgotPassword(String account, String password, String verifyCode, HttpFormatCallback<JsonObject> httpFormatCallback);

    /**
     * 绑定手机或者邮箱
     * @param pwd 密码,账号登录可以为空
     * @param account 账号
     * @param verifyCode 验证码
     */
    HttpTask bindPhoneOrEmail(String pwd, String account, String verifyCode, HttpFormatCallback<JsonObject> httpFormatCallback);

    /**
     * 发送验证码
     * @param account 账号
     * @param type 验证码类型
     */
    HttpTask sendVerificationCode(String account, VerificationCodeType type, HttpFormatCallback<JsonObject> httpFormatCallback);

    /**
     * 校验验证码
     * @param account 账号
     * @param verifyCode 验证码
     * @param type 验证码类型
     */
    HttpTask checkVerificationCode(String account, String verifyCode, VerificationCodeType type, HttpFormatCallback<JsonObject> httpFormatCallback);

    /**
     * 获取国家/地区所在的域名
     */
    HttpTask domainGet(String countryId, Integer type, HttpFormatCallback<List<DomainEntity>> httpFormatCallback);

    /**
     * 获取注册账号所用的域名
     */
    HttpTask domainRegisterGet(String account, Integer type, VerificationCodeType codeType,
                               HttpFormatCallback<List<DomainEntity>> httpFormatCallback);

    /**
     * 第三方绑定时检查账号所在的域名
     */
    HttpTask domainThirdBindCheck(String account, Integer type, HttpFormatCallback<List<DomainEntity>> httpFormatCallback);

    /**
     * 获取子域名
     * @param domain 当前服务地址
     * @param url 子域名接口的完整地址（HttpUrl.GET_SUBDOMAIN_*）
     */
    HttpTask getSubDomain(String domain, String url, HttpFormatCallback<SubDomainEntity> httpFormatCallback);

    /**
     * 扫码后调用此接口
     * @param token token
     * @param httpFormatCallback 回调
     */
    HttpTask scanLoginTV(String token, HttpFormatCallback<JsonObject> httpFormatCallback);

    /**
     * 更新登陆回调，登录成功时token会回调
     */
    void updateLoginCallback(HttpFormatCallback<TBUser> callback);


    /**
     * 第三方登陆,登陆成功取token去登陆
     * @param account 微信：手机号  谷歌：邮箱
     * @param type 1.微信登陆 2.谷歌登陆
     * @param authCode 微信:code  谷歌:authcode
     * @param accessToken 使用微信登陆时非空
     * @param refreshToken 使用微信登陆时非空
     * @param httpFormatCallback 回调
     */
    HttpTask thirdPartyBindLoginUser(String account, int type, String authCode, String accessToken, String refreshToken, HttpFormatCallback<JsonObject> httpFormatCallback);
    /**
     *查询第三方绑定账号信息接口
     * @param httpFormatCallback 回调
     */
    HttpTask thirdPartyAccountInfo(HttpFormatCallback<List<ThirdUserInfo>> httpFormatCallback);
    /**
     * 获取region列表
     */
    HttpTask getRegion(int parentId,HttpFormatCallback<ArrayList<RegionInfo>> httpFormatCallback);
    /**
     * 获取国家列表
     */
    HttpTask getCountryList(HttpFormatCallback<List<CountryEntity>> httpFormatCallback);

    /**
     * 获取国家信息
     */
    HttpTask getCountry(int countryId, HttpFormatCallback<String> httpFormatCallback);

    /**
     * 获取地址信息
     */
    HttpTask getAddress(String provinceId, String cityId, String regionId, HttpFormatCallback<String> httpFormatCallback);

    /**
     * 分页获取维修点列表（设备所在地区）
     */
    HttpTask getRepairPointList(String deviceId, String province, String city, String area, int page, int pageSize,
                                HttpPageDataCallback<MaintainEntity> callback);

    /**
     * 获取广告列表
     */
    HttpTask getAdList(HttpFormatCallback<ArrayList<AdEntity>> httpFormatCallback);

    /**
     * 积分是否显示
     */
    HttpTask totalPointShow(HttpFormatCallback<Boolean> httpFormatCallback);
    /**
     * 用户检查三方绑定接口
     * @param openId
     * @param accessToken
     * @param refreshToken
     * @param type
     * @param nickName
     * @param uid
     * @param email
     */
    HttpTask thirdBindAccountCheck(String openId,
                                   String accessToken, String refreshToken,
                                   int type, String nickName, String uid, String email,HttpFormatCallback<JsonObject> httpFormatCallback);
    /**
     * 第三方登陆
     * @param openId
     * @param accessToken
     * @param nickName
     * @param loginType
     * @param httpFormatCallback
     */
    HttpTask thirdPartyLogin(String openId,
                                   String accessToken,  int loginType,String nickName,HttpFormatCallback<TBUser> httpFormatCallback);

    /**
     * 解绑第三方账号接口
     * @param type
     * @param httpFormatCallback
     */
    HttpTask unbindThirdPartyAccount(int type,HttpFormatCallback<JsonObject> httpFormatCallback);
    /**
     *
     第三方账号绑定并登录
     * @param openId
     * @param accessToken
     * @param refreshToken
     * @param type
     * @param nickName
     * @param uid
     * @param email
     */
    HttpTask thirdPartyBindAndLogin(String openId,
                                          String accessToken, String refreshToken,
                                          int type, String nickName, String uid, String email,HttpFormatCallback<TBUser> httpFormatCallback);
    /**
     *
     第三方账号绑定并登录  强制覆盖绑定
     * @param openId
     * @param accessToken
     * @param refreshToken
     * @param type
     * @param nickName
     * @param uid
     * @param email
     */
    HttpTask thirdPartyBindAndLoginCover(String openId,
                                   String accessToken, String refreshToken,
                                   int type, String nickName, String uid, String email,HttpFormatCallback<TBUser> httpFormatCallback);
    /**
     * 获取协议详情列表
     * @param callback 回调
     */
    HttpTask getProtocolList(HttpFormatCallback<List<ProtocolDetailEntity>> callback);


    /**
     * 注销账号
     * @param httpFormatCallback 回调
     */
    HttpTask delete(HttpFormatCallback<JsonObject> httpFormatCallback);

    /**
     * 判断用户注销状态
     * @param httpFormatCallback 回调
     */
    HttpTask isDelete(HttpFormatCallback<JsonObject> httpFormatCallback);


    /**
     * User guides of one product; the app language goes with the request.
     */
    HttpTask getUserGuideList(String productTypeId, String productId, HttpFormatCallback<List<UserGuideData>> callback);


    /**
     * Sets the AccountKickCallback that this user service uses for account-kick notifications.
     */
    void setKickCallback(AccountKickCallback callback);

    /**
     * 释放资源
     */
    void release();
}
