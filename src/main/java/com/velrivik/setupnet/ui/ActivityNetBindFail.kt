/*
 * Shows why binding a device failed, with a help link and a way back to retry. initData takes the
 * product id from the intent and requests the failure info; its observer hides the progress bar,
 * loads the intro image and switches the texts. Tapping the underlined help text requests a help
 * URL for the same id, which the other observer opens as a web page. Leaving the screen by the
 * back key or the rebind button also asks ActivityManager to close the earlier setup screens.
 */
package com.velrivik.setupnet.ui

import android.graphics.BitmapFactory
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.ActivityManager
import com.velrivik.base.utils.OtherUtils
import com.velrivik.setupnet.vm.NetBindFailVM
import com.velrivik.tsmart.setupnet.R

import java.io.File

class ActivityNetBindFail : BaseActivity<NetBindFailVM>() {
    /**
     * Set in initData from the intent extra; both getBindFailInfo and the help span's click use
     * it.
     */
    private lateinit var productId: String
    override fun getCenterLayoutId(): Int = R.layout.net_activity_bind_fail
    override fun initUi() {
        mTitleBar.setLeftText(getString(R.string.common_string_cancel))
        mTitleBar.setTitleText(getString(R.string.net_bind_fail_title))
        mTitleBar.setLeftDrawable(0)
        val pb_net_bind_fail: ProgressBar = findViewById(R.id.pb_net_bind_fail)
        // The progress bar stays visible until bindFailInfo emits; the observer hides it even when
        // the value is null.
        pb_net_bind_fail.visibility = View.VISIBLE
        val iv_net_layout_top_image: ImageView = findViewById(R.id.iv_net_layout_top_image)
        iv_net_layout_top_image.setImageResource(R.drawable.wifi_speed_third2)
        val builder = SpannableStringBuilder(getString(R.string.net_bind_fail_help))
        val underlineSpan = UnderlineSpan()
        val span = object : ClickableSpan() {
            override fun onClick(widget: View) {
                vm.getNetHelpUrl(productId)
            }
        }
        // Both spans run from 0 to the full length, so the whole help text is underlined and
        // clickable.
        builder.setSpan(underlineSpan, 0, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(span, 0, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val tv_net_bind_fail_help: TextView = findViewById(R.id.tv_net_bind_fail_help)
        tv_net_bind_fail_help.text = builder
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        tv_net_bind_fail_help.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun initData() {
        // A missing extra becomes an empty string, which is still sent to getBindFailInfo and
        // later to getNetHelpUrl.
        productId = intent.getStringExtra("productId") ?: ""
        vm.getBindFailInfo(productId)
    }

    override fun initLiveData() {
        val btn_rebind: Button = findViewById(R.id.btn_rebind)
        // The activity itself is the listener; onClick below handles this button.
        btn_rebind.setOnClickListener(this)
        vm.getHelpLiveData.observe(this, Observer {
            if (it != null) {
                OtherUtils.toH5Page(this, it, R.string.net_bind_fail_help_titlebar_title)
            }
        })
        vm.bindFailInfo.observe(this, Observer {
            val pb_net_bind_fail: ProgressBar = findViewById(R.id.pb_net_bind_fail)
            pb_net_bind_fail.visibility = View.GONE
            if (it != null) {
                val defaultIcon = R.drawable.add_loadingfailed_image1
                // The intro URL is first downloaded to a file so its format can be checked before
                // choosing how to display it; defaultIcon is shown while loading and on failure.
                Glide.with(this@ActivityNetBindFail).downloadOnly().load(it.intro)
                    .apply(RequestOptions.errorOf(defaultIcon))
                    .apply(RequestOptions.placeholderOf(defaultIcon))
                    .into(object : SimpleTarget<File>() {
                        override fun onResourceReady(
                            resource: File,
                            transition: Transition<in File>?
                        ) {
                            val filePath = resource.path
                            val options = BitmapFactory.Options()
                            // With inJustDecodeBounds only the header is read, filling outMimeType
                            // without allocating a bitmap; for example a file reporting image/gif
                            // is then loaded with asGif so it animates, while any other type, or a
                            // null type, goes through the plain load.
                            options.inJustDecodeBounds = true
                            BitmapFactory.decodeFile(filePath, options)
                            val mimeType = options.outMimeType
                            if (mimeType != null && mimeType.contains("gif")) {
                                Glide.with(this@ActivityNetBindFail).asGif()
                                    .load(resource)
                                    .apply(RequestOptions.errorOf(defaultIcon))
                                    .apply(RequestOptions.placeholderOf(defaultIcon))
                                    .into(findViewById<ImageView>(R.id.iv_net_bind_fail))
                            } else {
                                Glide.with(this@ActivityNetBindFail).load(resource)
                                    .apply(RequestOptions.errorOf(defaultIcon))
                                    .apply(RequestOptions.placeholderOf(defaultIcon))
                                    .into(findViewById<ImageView>(R.id.iv_net_bind_fail))
                            }
                        }
                    })
                // The texts change only when info arrives; on a null value the screen keeps its
                // layout defaults.
                val tv_net_bind_fail_1: TextView = findViewById(R.id.tv_net_bind_fail_1)
                tv_net_bind_fail_1.text = getString(R.string.net_bid_fail_tips)
                val btn_rebind: Button = findViewById(R.id.btn_rebind)
                btn_rebind.setText(getString(R.string.net_bid_fail_retry))
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_rebind -> {//重新绑定
                // Rebind leaves the same way as the back key, so it also closes the earlier setup
                // screens.
                onBackPressed()
            }
            else -> {}
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // These close calls run after this activity has started finishing, so the user does not
        // land back on any of these three setup steps.
        ActivityManager.getManager().CloseActivity(ActivityNetSetupWifiFail::class.java)
        ActivityManager.getManager().CloseActivity(ActivityNetSecond::class.java)
        ActivityManager.getManager().CloseActivity(ActivityNetFirst::class.java)
    }
}
