/*
 * Splash screen that, 500 ms after setup, shows an agree/disagree popup for the user agreement and
 * privacy policy. Two tappable phrases in the popup text ask the view model for the matching
 * agreement, and the LiveData observers open what comes back as H5 pages. Agreeing stores consent
 * and routes to login or home based on the refresh token. Disagreeing stores refusal and closes.
 * Tapping the ad image opens its link for result, and on return skipPage routes onward once the
 * timing view has stopped; isDetails keeps skipPage idle while that page is open.
 */
package com.velrivik.tsmart.app.ui

import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.velrivik.base.BaseActivity
import com.velrivik.base.CommonWebPageActivity
import com.velrivik.base.constant.Constant
import com.velrivik.base.utils.OtherUtils
import com.velrivik.base.utils.RouterRuler
import com.velrivik.base.utils.SPHelper
import com.velrivik.base.utils.TextViewUtils
import com.velrivik.base.view.BasePopWindow
import com.velrivik.base.view.NoUnderLineSpan
import com.velrivik.base.view.PopForCommonRemind
import com.velrivik.base.view.timing.TimingView
import com.velrivik.tsmart.app.R
import com.velrivik.tsmart.app.vm.WelcomeVM
import com.velrivik.tsmart.cloud.entity.AdEntity
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.tcp.AppTool
import com.velrivik.tsmart.user.ui.loginregister.ActivityLogin

/**
 * 开屏广告页
 *
 */
class AdActivity : BaseActivity<WelcomeVM>() {
    /**
     * Supplies the title and link passed to the web page when the ad image is tapped; a null
     * entity yields null extras.
     */
    private var mAdEntity: AdEntity? = null
    /**
     * True only while the ad's web page is open; skipPage does nothing while it is set.
     */
    private var isDetails = false
    private var mOnPopClickListener:BasePopWindow.OperationPopListener? = null
    /**
     * Assigned in showProtocolPrivate, so it must not be read before the delayed call in initData
     * has run.
     */
    private lateinit var mPopForCommonRemind:PopForCommonRemind

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.image_ad -> {
                // Set before launching so skipPage stays idle until onActivityResult clears it.
                isDetails = true
                val intent = Intent(this,
                    CommonWebPageActivity::class.java)
                intent.putExtra(Constant.KEY_FOR_WEB_PAGE_TITLE, mAdEntity?.title)
                intent.putExtra(Constant.KEY_FOR_WEB_PAGE_URL, mAdEntity?.linkPath)
                // Request code 100 is the one onActivityResult matches to resume routing.
                startActivityForResult(intent, 100)
            }
            R.id.btn_skip -> run { findViewById<TimingView>(R.id.view_timing).stopAnim() }
            else -> {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cleared for any returning request, before the code check, so skipPage is no longer
        // blocked.
        isDetails = false
        if (requestCode == 100) {
            skipPage()
        }
    }

    fun skipPage() {
        // Routes only when the countdown view is no longer running and no ad page is open.
        if (!findViewById<TimingView>(R.id.view_timing).isRunning && !isDetails) {
            val tSmartUser = TSmartApi.TSmartUser()
            // An HTTP-logged-in user goes home without finishing this screen; anyone else goes to
            // login and this screen finishes.
            if (tSmartUser != null && tSmartUser.isHttpLogin()) {
                RouterRuler.getInstance().startHomeActivity(this)
            } else {
                startActivity(Intent(this, ActivityLogin::class.java))
                finish()
            }
        }
    }

    override fun getCenterLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initUi() {
        hintViewTop()
        fullScreenMode()
        // Displays "V " followed by the app's version name.
        findViewById<TextView>(R.id.tv_version_code)
            .apply { text = "V " + AppTool.getAppVersionName(this@AdActivity) }
    }

    override fun initData() {
        // The no-argument Handler posts to the current thread's looper, so the popup is built 500
        // ms after initData returns.
        Handler().postDelayed({
            showProtocolPrivate()
        }, 500)
    }

    override fun initLiveData() {
        //用户协议
        vm.userProtocolLiveData.observe(
            this, { list ->
                if (list != null) {
                    // Opens an H5 page for every type-1 entry, so several such entries open
                    // several pages; a null list is ignored.
                    for (entity in list) {
                        if (entity.type == 1) { //协议跳转
                            val url = entity.url
                            val title = entity.title
                            OtherUtils.toH5Page(this, url, title)
                        }
                    }
                }
            })
        //隐私协议
        vm.privacyPolicyLiveData.observe(
            this, { list ->
                if (list != null) {
                    // Same as above, but for type-2 entries.
                    for (entity in list) {
                        if (entity.type == 2) { //协议跳转
                            val url = entity.url
                            val title = entity.title
                            OtherUtils.toH5Page(this, url, title)
                        }
                    }
                }
            })
    }

    private fun showProtocolPrivate(){
        mPopForCommonRemind = PopForCommonRemind(this)
        // Outside taps do not close it, so only agree or disagree can dismiss it.
        mPopForCommonRemind.setOutsideTouchable(false)

        mPopForCommonRemind.setSureText(getString(R.string.common_agree))
        mPopForCommonRemind.setCancelText(getString(R.string.common_disagree))

        mOnPopClickListener = object:BasePopWindow.OperationPopListener(){
            override fun onSure(vararg any: Any?) {
                super.onSure(*any)
                // Consent is stored before the popup closes and routing starts.
                SPHelper.setAgreePrivacy(true)
                mPopForCommonRemind.dismissPopWindow()

                val user = TSmartApi.TSmartUser()
                // A null user or an empty refresh token goes to login; any token goes home.
                if(TextUtils.isEmpty(user?.getRefreshToken())){
                    RouterRuler.getInstance().startLoginActivity(this@AdActivity, null)
                }else{
                    RouterRuler.getInstance().startHomeActivity(this@AdActivity)
                }

                // Finishes after routing in either branch, so back does not return here.
                finish()
            }

            override fun onCancel() {
                super.onCancel()
                // Refusal is stored and the screen closes without opening another page.
                SPHelper.setAgreePrivacy(false)
                mPopForCommonRemind.dismissPopWindow()

                finish()
            }
        }

        // Both placeholders in the template are filled with the release app name.
        val content = String.format(getString(R.string.user_login_protocol_and_private_content_first), getString(R.string.app_name_release), getString(R.string.app_name_release))
        // The click only starts a request; the page opens when userProtocolLiveData emits in
        // initLiveData.
        val span1: NoUnderLineSpan = object : NoUnderLineSpan(content, false) {
            override fun onClick(widget: View) {
                //用户协议跳转
                vm.getUserProtocol()
            }
        }
        val span2: NoUnderLineSpan = object : NoUnderLineSpan(content, false) {
            override fun onClick(widget: View) {
                //隐私协议跳转
                vm.getPrivacyPolicy()
            }
        }
        // Phrases are listed in the same order as spans: user agreement first, then privacy
        // policy.
        val ss = arrayOf(
            getString(R.string.user_login_top_title_hint_protocol),
            getString(R.string.user_login_top_title_hint_privacy)
        )
        val spans = arrayOf(
            span1, span2
        )

        val string = TextViewUtils.matcherSearchTitle(
            ContextCompat.getColor(this, R.color.color_text_garnet),
            content, true, ss, spans
        )
        // The popup receives a two-item array: the title string, then the styled body.
        mPopForCommonRemind.initPopShow(
            mOnPopClickListener,
            arrayOf<CharSequence>(getString(R.string.user_login_protocol_and_private_title),string)
        )
    }
}
