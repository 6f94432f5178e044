/*
 * Holds product id constants and small helpers for opening localized policy pages in the built-in
 * web page activity, choosing a localized login prompt and unpacking an int into bit characters.
 * The policy openers and the prompt branch on AppLanguageUtils.getAppLanguage(): simplified or
 * traditional Chinese take one branch, every other language the other. Both toH5Page overloads
 * pass the title and the URL to CommonWebPageActivity under the Constant keys.
 */
package com.velrivik.base.utils

import android.content.Context
import android.content.Intent
import com.velrivik.base.CommonWebPageActivity
import com.velrivik.base.R
import com.velrivik.base.constant.Constant
import com.velrivik.tsmart.utils.AppLanguageUtils
import com.velrivik.tsmart.utils.Languages

object OtherUtils {

    /**
     * PRODUCT_ID_615, PRODUCT_ID_623 and PRODUCT_ID_GATEWAY are group ids returned by
     * ProductIdUtil.getProductId. That method maps the values of PRODUCT_ID_500, _510, _600, _617
     * and _618 to PRODUCT_ID_615.
     */
    const val PRODUCT_ID_GATEWAY = "c134bef35bb248f5aaaa3e3b1e46f79b"
    const val PRODUCT_ID_615 = "bccd8044f6e348d3a78ed77c4d8dac4b"
    const val PRODUCT_ID_500 = "4c02d7f98c164ce8b61f2e788ed5f94d"
    const val PRODUCT_ID_RADIATOR = "3454cd3766a64364a02b2f0d9e23d72c"
    const val PRODUCT_ID_600 = "a779cf07c9494a54a8da459aed01cee6"
    const val PRODUCT_ID_510 = "ef04a1f90c5c4d0590e3257c6c68e2b4"
    const val PRODUCT_ID_618 = "a0ff912449e54e618a3b41240f65e58a"
    const val PRODUCT_ID_617 = "587e3bd5d7a146aaa141e2159eea05de"
    const val PRODUCT_ID_6110 = "1a1b7b56f010418486a09693c57bfae9"
    const val PRODUCT_ID_711 = "d0b2ff790f484d52ba32fb199c72136a"
    const val PRODUCT_ID_623 = "fbce1e847e1d4e02b200853173aa948b"

    /**
     * 打开用户协议
     */
    fun startProtocolActivity(context: Context){
        val currentLanguage = AppLanguageUtils.getAppLanguage()
        when (currentLanguage) {
            //中文
            Languages.CHINESE,Languages.CHINESE_HANT -> {
                toH5Page(context, "https://policy.example/zh/index.html#/agreement",R.string.user_personal_user_protocol)
            }
            else -> {
                //英文
                toH5Page(context, "https://policy.example/en/index.html#/agreement",R.string.user_personal_user_protocol)
            }
        }
    }

    /**
     * 打开隐私协议
     */
    fun startPrivacyActivity(context: Context){
        val currentLanguage = AppLanguageUtils.getAppLanguage()
        when (currentLanguage) {
            //中文
            Languages.CHINESE,Languages.CHINESE_HANT -> {
                toH5Page(context, "https://policy.example/zh/index.html#/privacy",R.string.user_personal_privacy_policy)
            }
            else -> {
                //英文
                toH5Page(context, "https://policy.example/en/index.html#/privacy",R.string.user_personal_privacy_policy)
            }
        }
    }

    /**
     * 打开h5页面
     */
    fun toH5Page(context: Context, url: String, title: Int){
        val intent = Intent(context, CommonWebPageActivity::class.java)
        // This overload resolves the string resource before launching, so title must be a valid
        // string resource id.
        intent.putExtra(Constant.KEY_FOR_WEB_PAGE_TITLE, context.resources.getString(title))
        intent.putExtra(Constant.KEY_FOR_WEB_PAGE_URL, url)
        context.startActivity(intent)
    }

    /**
     * 打开h5页面
     */
    fun toH5Page(context: Context, url: String, title: String){
        val intent = Intent(context, CommonWebPageActivity::class.java)
        intent.putExtra(Constant.KEY_FOR_WEB_PAGE_TITLE, title)
        intent.putExtra(Constant.KEY_FOR_WEB_PAGE_URL, url)
        context.startActivity(intent)
    }

    fun getInputPhoneOeEmailStr(context: Context):String{
        val currentLanguage = AppLanguageUtils.getAppLanguage()
        var content = ""
        when (currentLanguage) {
            //中文
            Languages.CHINESE,Languages.CHINESE_HANT -> {
                // Chinese users are prompted for a phone number or an email, and every other
                // language for an email only.
                content = context.getString(R.string.user_please_input_phone_or_email)
            }
            else -> {
                //英文
                content = context.getString(R.string.user_please_input_email)
            }
        }
        return content
    }

    /**
     * Returns the low bits first: the binary string is left-padded to eight digits, then reversed.
     * For example, 5 gives "101", then "00000101", then the characters 1,0,1,0,0,0,0,0. Values
     * above 255 are not cut and yield more than eight characters.
     */
    fun str2ByteArr(value: Int): CharArray {
        val str = value.toString(2)
        val stringBuffer = StringBuffer()
        if (str.length < 8) {
            for (i in 1..8 - str.length) {
                stringBuffer.append("0")
            }
        }
        stringBuffer.append(str)
        stringBuffer.reverse()
        return stringBuffer.toString().toCharArray()
    }
}
