/*
 * Lets the user pick a country or region from a list loaded by the view model, jump through it
 * with a letter index bar, and confirm the choice in a prompt dialog. The adapter's select field
 * is the shared state: row taps and the saved default write it, and the confirm button and the
 * dialog read it. Confirming in the dialog stores the matching entity and asks the view model for
 * a domain for its id. Only a non-empty domain result saves that id as the default and returns the
 * entity to the caller, so the order is: select, confirm, dialog, domain reply.
 */
package com.velrivik.tsmart.user.ui.loginregister

import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.utils.SPHelper
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.base.view.LetterNavigationView
import com.velrivik.tsmart.cloud.entity.CountryEntity
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.adapter.CountryRegionAdapter
import com.velrivik.tsmart.user.vm.SelectCountryRegionActivityVM

class SelectCountryRegionActivity : BaseActivity<SelectCountryRegionActivityVM>() {
    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private val mList = ArrayList<CountryEntity>()
    private lateinit var mCountryRegionAdapter: CountryRegionAdapter
    private lateinit var mDialogCommonEntity: DialogCommonEntity
    /**
     * Set only in the dialog's confirm handler and read when the domain result arrives, so that
     * result must follow a confirmation.
     */
    private var mCountryEntity: CountryEntity? = null
    override fun getCenterLayoutId(): Int {
        return R.layout.user_activity_select_country_region
    }

    override fun initData() {
        // The list arrives later through countryListLiveData, which initLiveData observes.
        vm.getCountryList()
        mDialogCommonEntity = DialogCommonEntity().apply {
            title = getString(R.string.common_prompt)
            msg = getString(R.string.user_country_region_sub_title)
            msgGravity = Gravity.CENTER
            leftBtnText = getString(R.string.common_string_cancel)
            rightBtnText = getString(R.string.common_text_confirm)
            leftClick = {
                DialogUtil.dismissDialog()
            }
            // If no entry's id equals the adapter's selection, no domain request is made and the
            // screen stays open.
            rightClick = {
                DialogUtil.dismissDialog()
                for (countryEntity in mList) {
                    if (mCountryRegionAdapter.select == countryEntity.id) {
                        mCountryEntity = countryEntity
                        vm.domainGet(countryEntity.id)
                        break
                    }
                }
            }
        }
    }

    override fun initUi() {
        findViewById<TextView>(R.id.tv_top_title).text = getString(R.string.user_country_region)
        findViewById<TextView>(R.id.tv_top_title_hint1).text =
            getString(R.string.user_country_region_sub_title)
        mCountryRegionAdapter = CountryRegionAdapter(this, mList)
        findViewById<RecyclerView>(R.id.rv_country_region).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_country_region).adapter = mCountryRegionAdapter
        findViewById<RecyclerView>(R.id.rv_country_region).isNestedScrollingEnabled = false
    }

    override fun initLiveData() {
        findViewById<TextView>(R.id.btn_confirm).setOnClickListener(this)
        findViewById<LetterNavigationView>(R.id.letter_view).setIndexChangedListener(object :
            LetterNavigationView.OnIndexChangedListener {
            // Scrolls to the first entry whose word equals the tapped letter; if no entry has that
            // letter, the list does not move.
            override fun onSideBarScrollUpdateItem(word: String) {
                for (index in mList.indices) {
                    if (mList[index].word == word) {
                        findViewById<RecyclerView>(R.id.rv_country_region).smoothScrollToPosition(
                            index
                        )
                        break
                    }
                }
            }
        })
        // A tap only records the row's id; nothing is saved or returned until the confirm button
        // and dialog.
        mCountryRegionAdapter.setOnRvItemClickListener { _, position ->
            mCountryRegionAdapter.select = mList[position].id
        }
        vm.countryListLiveData.observe(this) {
            if (it != null) {
                mList.clear()
                mList.addAll(it)
                // The saved default is restored only for a non-empty list, and an empty list
                // clears the selection. A saved id that is absent from the list stays selected,
                // but no row is scrolled to and confirming finds no match.
                mCountryRegionAdapter.select = if (mList.isNotEmpty()) SPHelper.getString("com.velrivik.tsmart.app.SP_KEY_FOR_DEFAULT_SELECT_COUNTRY", null) else null
                // Scroll to the previously selected country, if any
                for (index in mList.indices) {
                    if (mCountryRegionAdapter.select == mList[index].id) {
                        findViewById<RecyclerView>(R.id.rv_country_region).scrollToPosition(
                            index
                        )
                        break
                    }
                }
            }
        }
        vm.domainGetLiveData.observe(this) {
            // A null or empty domain result saves nothing and leaves the screen open.
            if (null != it && it.isNotEmpty()) {
                SPHelper.put(
                    "com.velrivik.tsmart.app.SP_KEY_FOR_DEFAULT_SELECT_COUNTRY", mCountryEntity?.id
                )
                // The TYPE extra is returned unchanged, or as -1 if the caller sent none.
                val type = intent.getIntExtra("TYPE", -1)
                val intent1 = Intent().apply {
                    putExtra("TYPE", type)
                    putExtra("COUNTRY_REGION", mCountryEntity)
                }
                setResult(RESULT_OK, intent1)
                finish()
            }
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_confirm -> {
                // The dialog opens only when a selection exists, so an empty or null select does
                // nothing.
                if (!TextUtils.isEmpty(mCountryRegionAdapter.select)) {
                    DialogUtil.showCommonTipDialog(this, mDialogCommonEntity)
                }
            }
        }
    }

    companion object {
        /**
         * The constants run 1001, 1002 and 1003, each one more than the previous.
         */
        const val COUNTRY_REGION_QQ = 1001
        const val COUNTRY_REGION_WECHAT = COUNTRY_REGION_QQ + 1
        const val COUNTRY_REGION_REGISTER = COUNTRY_REGION_WECHAT + 1
    }
}
