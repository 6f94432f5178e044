/*
 * Holds one MutableLiveData per account operation and starts each request through
 * TSmartApi.TSmartUser(), handing it an HttpUICallback built around the matching LiveData that
 * MainActivity observes. Every method calls showLoading(true) before its request. Register and
 * forgot-password chain two requests: the code is first checked against its type, and the real
 * request is issued only from that check's onSuccess.
 */
package debug

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.cloud.entity.TBUser
import com.velrivik.tsmart.cloud.entity.VerificationCodeType
import com.velrivik.tsmart.interfaces.TSmartApi

class MainActivityVM : BaseViewModel() {

    /**
     * Login yields a TBUser, while the other operations carry raw JSON responses.
     */
    var loginLiveData = MutableLiveData<TBUser>()
    var registerLiveData = MutableLiveData<JsonObject>()
    var sendVerificationCodeLiveData = MutableLiveData<JsonObject>()
    var checkVerificationCodeLiveData = MutableLiveData<JsonObject>()
    var forgotPasswordLiveData = MutableLiveData<JsonObject>()
    var modifyPasswordLiveData = MutableLiveData<JsonObject>()
    var logoutLiveData = MutableLiveData<JsonObject>()

    fun login(account: String, password: String) {
        showLoading(true)
        // If TSmartUser() returns null, the safe call skips the request entirely, so no callback
        // runs for this attempt.
        TSmartApi.TSmartUser()?.appLogin(account,password,object : HttpUICallback<TBUser>(
            loginLiveData
        ) {})
    }

    /**
     * 注册
     */
    fun register(account: String, password: String, code: String) {
        showLoading(true)
        TSmartApi.TSmartUser()?.checkVerificationCode(
                account,
                code,
                VerificationCodeType.createRegisterType(),
                object : HttpUICallback<JsonObject>(checkVerificationCodeLiveData) {
                    // Overriding onSuccess without calling super replaces the base success
                    // handling for the check, and the same account and code are then sent to
                    // register.
                    override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: JsonObject) {
                        TSmartApi.TSmartUser()?.register(
                            account,
                            password,
                            code,
                            object : HttpUICallback<JsonObject>(registerLiveData) {})
                    }
                })
    }

    /**
     * 忘记密码
     */
    fun forgotPassword(account: String, newPassword: String, code: String) {
        showLoading(true)
        TSmartApi.TSmartUser()?.checkVerificationCode(
                account,
                code,
                VerificationCodeType.createForgetPasswordType(),
                object : HttpUICallback<JsonObject>(checkVerificationCodeLiveData) {
                    override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: JsonObject) {
                        // Same chaining as register, with the new password passed after the
                        // account.
                        TSmartApi.TSmartUser()?.forgotPassword(
                            account,
                            newPassword,
                            code,
                            object : HttpUICallback<JsonObject>(forgotPasswordLiveData) {})
                    }
                })
    }

    /**
     * 修改密码
     */
    fun modifyPassword(userName: String, newPassword: String, code: String) {
        showLoading(true)
        // The API takes the code before the new password, the reverse of this method's parameter
        // order.
        TSmartApi.TSmartUser()?.modifyPwdByCode(
            userName,
            code,
            newPassword,
            object : HttpUICallback<JsonObject>(modifyPasswordLiveData) {})
    }

    /**
     * 发送验证码
     */
    fun sendVerificationCode(account: String, type: VerificationCodeType) {
        showLoading(true)
        // MainActivity passes the type matching the pressed button, the same type that register
        // and forgotPassword later check the code against.
        TSmartApi.TSmartUser()?.sendVerificationCode(account, type, object :HttpUICallback<JsonObject>(sendVerificationCodeLiveData) {})
    }

    /**
     * 退出登录
     */
    fun logout() {
        showLoading(true)
        // Logout takes no account data, and its result goes to logoutLiveData.
        TSmartApi.TSmartUser()?.userLogout(object : HttpUICallback<JsonObject>(logoutLiveData) {})
    }
}
