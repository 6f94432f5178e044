/*
 * Supplies the country picker with a list sorted for the app language and resolves domains for the
 * chosen country. getCountryList first shows the rows cached in the local database. It then
 * fetches from the server and replaces the cache with the sorted result. fullWord does the sorting
 * and sets each entity's index letter in word. domainGet sends its own request and reports through
 * domainGetLiveData.
 */
package com.velrivik.tsmart.user.vm

import androidx.lifecycle.MutableLiveData
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.base.utils.HanziToPinyin3
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.cloud.db.DaoManager
import com.velrivik.tsmart.cloud.entity.CountryEntity
import com.velrivik.tsmart.cloud.entity.DomainEntity
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.utils.AppLanguageUtils
import com.velrivik.tsmart.utils.Languages

class SelectCountryRegionActivityVM : BaseViewModel() {
    val countryListLiveData = MutableLiveData<List<CountryEntity>>()
    val domainGetLiveData = MutableLiveData<List<DomainEntity>>()

    fun getCountryList() {
        //获取本地分国家列表
        val localFulls = DaoManager.getInstance().daoSession.countryEntityDao.loadAll()
        // The cached list is posted at once, even when it is empty, so the screen renders before
        // the network replies.
        countryListLiveData.postValue(fullWord(localFulls))
        // A spinner appears only when there is no cache to show.
        if (localFulls.isEmpty()) showLoading(true)
        TSmartApi.TSmartUser()
            .getCountryList(object : HttpUICallback<List<CountryEntity>>(countryListLiveData) {
                override fun onSuccess(
                    task: IHttpBaseTask,
                    data: List<CountryEntity>?
                ) {
                    //数据排序
                    val countryLs = fullWord(data.orEmpty())
                    //更新数据库
                    DaoManager.getInstance().daoSession.countryEntityDao.deleteAll()
                    DaoManager.getInstance().daoSession.countryEntityDao.insertOrReplaceInTx(countryLs)
                    // When a cache existed, the fresh list is stored for the next visit but not
                    // posted now. Only a first-time load updates the screen through the base
                    // callback.
                    if (localFulls.isEmpty()) super.onSuccess(task, countryLs)
                }

                override fun onFailure(
                    task: IHttpBaseTask?,
                    errorCode: Int,
                    msg: String
                ) {
                    // A failure is reported only if nothing was cached, so a cached list stays on
                    // screen without an error.
                    if (localFulls.isEmpty()) super.onFailure(task, errorCode, msg)
                }
            })
    }


    /**
     * 数据排序
     */
    private fun fullWord(data: List<CountryEntity>): List<CountryEntity> {
        // The input list is copied so its order is untouched. The entities themselves are still
        // shared, so their word fields change in place.
        val ret = mutableListOf<CountryEntity>()
        ret.addAll(data)
        if (AppLanguageUtils.getAppLanguage() == Languages.CHINESE) {
            ret.forEach {
                val full = HanziToPinyin3.getInstance().get(it.nameZh)
                // Entities whose nameZh gives no pinyin keep their existing word.
                if (full.isNullOrEmpty()) return@forEach
                val name = full[0].target[0].toString().uppercase()
                it.word = name
            }
            if (ret.size > 1) {
                // The sort key is the uppercase pinyin of each character of nameZh, joined
                // together, so countries order alphabetically by their full romanised name rather
                // than by their first letter only.
                ret.sortBy { country ->
                    val sb = StringBuffer()
                    for (c in country.nameZh) {
                        sb.append(
                            HanziToPinyin3.getInstance().get(c.toString())[0].target.uppercase()
                        )
                    }
                    sb.toString()
                }
            }
        } else {
            ret.forEach {
                if (it.nameEn.isNullOrEmpty()) return@forEach
                // The index letter is the uppercased first character of nameEn. For example,
                // "france" gives "F".
                val name = it.nameEn[0].toString().uppercase()
                it.word = name
            }
            // The comparison is case-insensitive because both sides are uppercased. For example,
            // "albania" becomes "ALBANIA" and sorts before "Austria" as "AUSTRIA". sortBy is
            // stable, so equal keys keep their database order.
            if (ret.size > 1) ret.sortBy { it.nameEn.uppercase() }
        }
        return ret
    }

    fun domainGet(countryId: String) {
        showLoading(true)
        // The second argument is always null from this screen.
        TSmartApi.TSmartUser().domainGet(countryId, null, DomainGetCallback(domainGetLiveData))
    }

}
