/*
 * Shows a web page in a WebView, taking the title and URL from intent extras. initData builds the
 * WebViewUtils helper, and initLiveData hands it the WebView, the error view, the URL and a
 * progress callback. Back steps through page history before closing, and onDestroy tears the
 * WebView down.
 */
package com.velrivik.base

import android.app.Activity
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.velrivik.base.constant.Constant
import com.velrivik.base.utils.WebViewUtils

import kotlinx.android.synthetic.main.activity_for_common_web_page.*

class CommonWebPageActivity : BaseActivity<BaseViewModel>() {
    private var webViewUtils: WebViewUtils? = null
    private var title: String = ""
    private var url: String = ""
    override fun getCenterLayoutId(): Int = R.layout.activity_for_common_web_page

    override fun initUi() {
    }

    override fun initData() {
        intent?.let {
            title = it.getStringExtra(Constant.KEY_FOR_WEB_PAGE_TITLE) ?: ""
            url = it.getStringExtra(Constant.KEY_FOR_WEB_PAGE_URL) ?: ""
        }
        // An empty title leaves the layout's own tv_title text in place.
        if (!title.isEmpty()) {
            findViewById<TextView>(R.id.tv_title).setText(title)
        }
        webViewUtils = WebViewUtils(this)
    }

    override fun onDestroy() {
        wv_h5_content.removeAllViews()
        destroyWebView()
        super.onDestroy()
    }

    override fun finish() {
        // Every finish, by back or otherwise, reports RESULT_OK to the caller.
        setResult(Activity.RESULT_OK)
        super.finish()
    }

    private fun destroyWebView() {
        // The WebView is detached from its parent before it is cleared and destroyed. pauseTimers
        // pauses the timers of every WebView in the process, not only this one.
        layout_web.removeView(wv_h5_content)
        if (wv_h5_content != null) {
            wv_h5_content.clearHistory()
            wv_h5_content.clearCache(true)
            wv_h5_content.loadUrl("about:blank")
            wv_h5_content.pauseTimers();
            wv_h5_content.destroy()
        }

    }

    /**
     * 使Webview支持返回键
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && wv_h5_content.canGoBack()) {
            wv_h5_content.goBack() // goBack()表示返回WebView的上一页面
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun initLiveData() {
        webViewUtils?.setWebView(wv_h5_content, ll_web_loading_error, url
                , object : WebViewUtils.CallBack {
            override fun onProgressChanged(progress: Int) {
                // At 100 or more the bar is hidden; any lower value shows the bar at that
                // progress.
                if (progress >= 100) {
                    pb_web_loading_progress.visibility = View.GONE
                } else {
                    pb_web_loading_progress.progress = progress
                    pb_web_loading_progress.visibility = View.VISIBLE
                }
            }
        })
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

}
