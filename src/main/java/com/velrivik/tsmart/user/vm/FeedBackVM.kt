/*
 * Checks a feedback form's contact and content, then submits the feedback through TSmartOther. The
 * server reply is posted to feedbackResult. The checks run in order, and each failing one shows
 * its own toast and stops the rest. As a result, canButtonClick only ever receives true.
 */
package com.velrivik.tsmart.user.vm

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.base.utils.UserVerifyUtil
import com.velrivik.tsmart.cloud.TSmartOther
import com.velrivik.tsmart.user.R

/**
 * 意见反馈
 */
class FeedBackVM : BaseViewModel() {
    var feedbackResult = MutableLiveData<JsonObject>()
    var canButtonClick = MutableLiveData<Boolean>()

    /**
     * 检查按钮是否可以点击
     */
    fun checkButtonClickable(account: String, content: String) {
        // An empty contact is reported before an empty content, so each call shows at most one
        // toast.
        if (account.isEmpty()) {
            showToast(R.string.user_feedback_username_empty)
            return
        }
        if (content.isEmpty()) {
            showToast(R.string.user_feedback_content_empty)
            return
        }
        // Passing either check is enough, so the contact must be a mobile number or an email.
        val result = !TextUtils.isEmpty(account)
                && (UserVerifyUtil.isMobileNumber(account) || UserVerifyUtil.isEmail(account))
        if (!result) {
            showToast(R.string.user_feedback_username_format_error)
            return
        }
        // The value is always true here, since the false case has already returned.
        canButtonClick.postValue(result)
    }

    /**
     * 意见反馈
     * @param type
     * @param deviceId
     * @param contact
     * @param content
     */
    fun feedBack(type: Int, deviceId: String, contact: String, content: String) {
        showLoading(true)
        // A new TSmartOther is created for each submission, and the callback posts its reply to
        // feedbackResult.
        TSmartOther().appUserFeedback(
            type,
            deviceId,
            contact,
            content,
            object : HttpUICallback<JsonObject>(
                feedbackResult
            ) {})
    }
}
