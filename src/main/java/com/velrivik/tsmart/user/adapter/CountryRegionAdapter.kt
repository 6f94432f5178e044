/*
 * Binds country rows for a list grouped by an index word, showing that word as a section header
 * only on the first row of each group. The country name follows the app language: the Chinese name
 * for Chinese and the English name otherwise. A check mark appears on the row whose id equals
 * select.
 */
package com.velrivik.tsmart.user.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.velrivik.base.BaseRvHolder
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.tsmart.cloud.entity.CountryEntity
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.utils.AppLanguageUtils
import com.velrivik.tsmart.utils.Languages

class CountryRegionAdapter(context: Context, list: List<CountryEntity>) :
    BaseRvAdapter<CountryEntity>(context, list) {
    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.user_item_country_region_list
    }

    override fun convert(h: BaseRvHolder?, entity: CountryEntity?, position: Int) {
        val textSort: TextView? = h?.getView(R.id.text_word)
        val textCountryName: TextView? = h?.getView(R.id.text_country_name)
        val imageSelect: ImageView? = h?.getView(R.id.image_select)

        // The header shows when a row's word differs from the previous row's, so equal words must
        // sit next to each other; for words A, A, B, headers show at rows 0 and 2 only.
        if (position == 0) {
            textSort?.visibility = View.VISIBLE
        } else {
            val preWord = data[position - 1].word
            if (entity?.word.equals(preWord)) {
                textSort?.visibility = View.GONE
            } else {
                textSort?.visibility = View.VISIBLE
            }
        }
        textSort?.text = entity?.word
        if (AppLanguageUtils.getAppLanguage() == Languages.CHINESE) {
            textCountryName?.text = entity?.nameZh
        } else {
            textCountryName?.text = entity?.nameEn
        }
        imageSelect?.visibility = if (select == entity?.id) View.VISIBLE else View.GONE
    }

    /**
     * Id of the chosen country; setting it rebinds every row so the check mark moves to the new
     * match.
     */
    var select: String? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
}
