/*
 * Guide screen that inflates three layouts as carousel pages. Every page holding the experience
 * button routes the user when it is tapped: HTTP-logged-in users go home, and others go to login
 * while this screen finishes.
 */
package com.velrivik.tsmart.app.ui

import android.content.Intent
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.velrivik.base.BaseActivity
import com.velrivik.base.BaseViewModel
import com.velrivik.base.utils.RouterRuler
import com.velrivik.base.view.carousel.ViewCycleInitialize
import com.velrivik.base.view.carousel.ViewCycleViewPager
import com.velrivik.tsmart.app.R
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.user.ui.loginregister.ActivityLogin

/**
 * 功能：引导页
 *
 */
class GuideActivity : BaseActivity<BaseViewModel>() {
    private var mCycleViewPager: ViewCycleViewPager? = null
    /**
     * The array order gives the page order; its size also sets the offscreen page limit.
     */
    private val viewRes = intArrayOf(R.layout.activity_layout_guide_1,
        R.layout.activity_layout_guide_2, R.layout.activity_layout_guide_3)

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_immediate_experience -> {
                val tSmartUser = TSmartApi.TSmartUser()
                // A null user or one not logged in over HTTP goes to login; only the login branch
                // finishes this screen.
                if (tSmartUser != null && tSmartUser.isHttpLogin()) {
                    RouterRuler.getInstance().startHomeActivity(this)
                } else {
                    startActivity(Intent(this, ActivityLogin::class.java))
                    finish()
                }
            }
        }
    }

    override fun getCenterLayoutId(): Int {
        return R.layout.activity_guide
    }

    override fun initUi() {
        hintViewTop()
        fullScreenMode()
        mCycleViewPager = supportFragmentManager.findFragmentById(R.id.fgt_carousel) as ViewCycleViewPager?
        val cycleView =
            ViewCycleInitialize(this, viewRes, mCycleViewPager, true)
        cycleView.initialize(false)
        val views: List<View> = cycleView.allViewsToShow
        // Pages without the button return null from findViewById and are skipped.
        for (v in views) {
            val btn_immediate_experience =
                v.findViewById<View>(R.id.btn_immediate_experience)
            btn_immediate_experience?.setOnClickListener(this)
        }
        mCycleViewPager?.releaseHeight()
        // The limit equals the page count, so no guide page is destroyed while swiping.
        findViewById<ViewPager>(R.id.vp_carousel).setOffscreenPageLimit(viewRes.size)
    }

    override fun initData() {

    }

    override fun initLiveData() {

    }

}
