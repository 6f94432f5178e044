/*
 * Lists user-guide entries for the product passed in the launching intent and opens a tapped entry
 * in the shared web-page activity. initData needs a TBProduct under the "product" extra; it hands
 * the product to the view model and then triggers the base-class list refresh. The click listener
 * reads listData by position, so the adapter and the listener share that same list.
 */
package com.velrivik.tsmart.user.ui.personalcenter

import android.content.Intent
import com.velrivik.base.BaseListActivity
import com.velrivik.base.CommonPdfActivity
import com.velrivik.base.CommonWebPageActivity
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.base.constant.Constant
import com.velrivik.tsmart.cloud.entity.TBProduct
import com.velrivik.tsmart.cloud.entity.UserGuideData
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.adapter.UserGuideListAdapter
import com.velrivik.tsmart.user.vm.UserGuideVM

class ActivityUserGuide :
    BaseListActivity<UserGuideVM, UserGuideData>() {

    private lateinit var mProduct: TBProduct

    override fun initData() {
        val tbProduct = intent.getParcelableExtra("product") as TBProduct?
        if (null == tbProduct) {
            // Reading the uninitialized property throws when no product was passed in
            mProduct
        } else {
            mProduct = tbProduct
            setTitle(getString(R.string.user_personal_help))

            vm.init(mProduct)
            refreshList()
        }
    }

    override fun xrvListOtherSet() {
        super.xrvListOtherSet()
        addEmptyView(R.layout.list_empty_fragment)
    }

    override fun initListener() {
        super.initListener()
        listAdapter.setOnRvItemClickListener { view, i ->
            var url = listData[i]?.html5Url?: ""
            toH5Page(url,listData[i]?.title?: "")
        }
    }

    override fun getListAdapter(): BaseRvAdapter<*> {
        return UserGuideListAdapter(this, listData)
    }

    private fun toH5Page(url: String,title: String) {
        val intent = Intent(this, CommonWebPageActivity::class.java)
        var titleStr = title
        // A title equal to this exact literal is swapped for a localized resource string; any
        // other title is shown as received.
        if(titleStr == "帮助文档"){
            titleStr = getString(R.string.user_user_guide_title)
        }
        intent.putExtra(Constant.KEY_FOR_WEB_PAGE_TITLE, titleStr)
        intent.putExtra(Constant.KEY_FOR_WEB_PAGE_URL, url)
        startActivity(intent)
    }

    /**
     * Opens CommonPdfActivity, passing the title and file path under the plain "title" and "path"
     * keys rather than Constant keys.
     */
    private fun toPdfPage(title: String,path: String) {
        val intent = Intent(this, CommonPdfActivity::class.java)
        intent.putExtra("title",title)
        intent.putExtra("path",path)
        startActivity(intent)

    }
}
