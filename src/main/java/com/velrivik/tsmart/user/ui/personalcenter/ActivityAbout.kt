/*
 * Shows the About screen. initUi makes the fixed case-number text a tappable span that opens an
 * external web page through an ACTION_VIEW intent. initLiveData wires the two document links: a
 * tap asks the view model to fetch documents, and its observers open an H5 page for each returned
 * item whose type matches, 1 for the user protocol and 2 for the privacy policy.
 */
package com.velrivik.tsmart.user.ui.personalcenter

import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.OtherUtils
import com.velrivik.base.view.NoUnderLineSpan
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.AboutViewModel

//关于
class ActivityAbout: BaseActivity<AboutViewModel>(), View.OnClickListener {
    override fun getCenterLayoutId(): Int {
      return  R.layout.user_activity_about
    }

    override fun initData() {

    }

    override fun initUi() {
        mTitleBar.setTitleText(R.string.user_personal_about)
        val style = SpannableString("粤ICP备14000369号-4A")
        // The span covers the whole string, from 0 to its length, so a tap anywhere on the text
        // fires onClick.
        style.setSpan(object : NoUnderLineSpan(style.toString(), true) {
           override fun onClick(widget: View) {
               startActivity(Intent().apply { action = Intent.ACTION_VIEW
                   data = Uri.parse("https://beian.miit.gov.cn/") })
           }
        }, 0, style.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Sets the same full range to the normal text color.
        style.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_text_normal)),
            0,
            style.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.tv_case_number).text = style
        // Without LinkMovementMethod the TextView would not pass taps to the clickable span.
        findViewById<TextView>(R.id.tv_case_number).movementMethod =
            LinkMovementMethod.getInstance()
    }

    override fun initLiveData() {
        findViewById<TextView>(R.id.tv_user_protocol).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_privacy_policy).setOnClickListener(this)
        vm.userProtocolLiveData.observe(this) {
            it?.let { data ->
                data.forEach {
                    // Several type-1 entries would each open their own H5 page, while a null or
                    // empty list opens nothing.
                    if (it.type == 1){
                        OtherUtils.toH5Page(this,it.url,R.string.user_login_top_title_hint_protocol_h5_title)
                    }
                }
            }
        }

        vm.privacyPolicyLiveData.observe(this) {
            it?.let { data ->
                data.forEach {
                    // Only type-2 entries open the privacy page; entries of any other type are
                    // skipped.
                    if (it.type == 2){
                        OtherUtils.toH5Page(this,it.url,R.string.user_login_top_title_hint_privacy_h5_title)
                    }
                }
            }
        }
    }

    override fun onClick(v: View) {
        // The base handler runs first, then the view id selects the request; any other id sends
        // none.
        super.onClick(v)
        when (v.id){
            R.id.tv_user_protocol -> vm.getUserProtocol()
            R.id.tv_privacy_policy -> vm.getPrivacyPolicy()
        }
    }
}
