/*
 * Shows a PDF from the app's assets, using the path and title extras. With no path extra nothing
 * loads, and with no title extra the title stays blank.
 */
package com.velrivik.base

import com.joanzapata.pdfview.PDFView

class CommonPdfActivity : BaseActivity<BaseViewModel>()  {
    override fun getCenterLayoutId(): Int {
        return R.layout.activity_common_pdf
    }

    override fun initLiveData() {

    }

    override fun initData() {
        val path = intent.getStringExtra("path")
        path?.let {
            val pdfView = findViewById<PDFView>(R.id.pdf_view)
            pdfView.fromAsset(path).defaultPage(1).showMinimap(false)
                .swipeVertical(true).enableSwipe(true).load()
        }
    }

    override fun initUi() {
        val title = intent.getStringExtra("title")
        mTitleBar.setTitleText(title ?: "")
    }
}
