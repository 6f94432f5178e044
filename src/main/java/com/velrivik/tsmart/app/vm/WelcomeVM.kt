/*
 * Drives the welcome flow: init posts to adResult, and the screen's observer of adResult picks the
 * next screen. Other members load adverts from the local database or the server, and request
 * protocol lists into LiveData. The network path downloads the first advert's image with Glide on
 * a worker thread, then replaces the stored adverts with that single entry. release cancels the
 * held HTTP task, if one is set.
 */
package com.velrivik.tsmart.app.vm

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.lib.httplib.http.impl.HttpTask
import com.velrivik.tsmart.cloud.db.DaoManager
import com.velrivik.tsmart.cloud.entity.AdEntity
import com.velrivik.tsmart.cloud.entity.ProtocolDetailEntity
import com.velrivik.tsmart.interfaces.ITSmartUser
import com.velrivik.tsmart.interfaces.TSmartApi
import java.util.concurrent.ExecutionException

class WelcomeVM : BaseViewModel() {
    val adResult = MutableLiveData<List<AdEntity>>()
    val userProtocolLiveData = MutableLiveData<List<ProtocolDetailEntity>?>()
    val privacyPolicyLiveData = MutableLiveData<List<ProtocolDetailEntity>?>()
    private var mHttpTask: HttpTask? = null

    fun init(context: Context) {
        // A null value is posted, so observers fire without any advert list; postValue is needed
        // because this is called from a worker thread.
        adResult.postValue(null)
    }

    private fun getAdLocal() {
        Thread(Runnable {
            // The database read runs on its own thread, and the result is posted rather than set
            // because it arrives off the main thread.
            val list = DaoManager.getInstance().getDaoSession().getAdEntityDao().loadAll()
            adResult.postValue(list)
        }).start()
    }

    private fun getAdFromNet(context: Context) {
        //从服务器请求
        val user = TSmartApi.TSmartUser()
        user?.getAdList(object : HttpUICallback<ArrayList<AdEntity>>() {
            override fun onSuccess(iHttpBaseTask: IHttpBaseTask, list: ArrayList<AdEntity>) {
                super.onSuccess(iHttpBaseTask, list)
                // An empty response returns early and leaves the stored adverts untouched.
                if (list.isEmpty()) {
                    return
                }
                Thread(Runnable {
                    //下载广告
                    if (list.isNotEmpty()) {
                        val entity = list[0]
                        // A failed or interrupted download is caught below and ignored, so the
                        // previous table contents stay in place.
                        try {
                            // get() blocks until the image file is cached at full size, which is
                            // why this runs on a separate thread.
                            val filePath = Glide.with(context).load(entity.imagePath)
                                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get()
                                .absolutePath
                            entity.filePath = filePath
                            //更换新数据
                            DaoManager.getInstance().getDaoSession().getAdEntityDao().deleteAll()
                            DaoManager.getInstance().getDaoSession().getAdEntityDao()
                                .insertOrReplace(entity)
                        } catch (e: InterruptedException) {
                        } catch (e: ExecutionException) {
                        }
                    }
                }).start()
            }
        })
    }

    fun getUserProtocol() {
        showLoading(true)
        val tsMartUser: ITSmartUser? = TSmartApi.TSmartUser()
        if (null != tsMartUser) {
            tsMartUser.getProtocolList(object :
                HttpUICallback<List<ProtocolDetailEntity>?>(userProtocolLiveData) {})
        }
    }

    fun getPrivacyPolicy() {
        showLoading(true)
        val tsMartUser: ITSmartUser? = TSmartApi.TSmartUser()
        if (null != tsMartUser) {
            tsMartUser.getProtocolList(object :
                HttpUICallback<List<ProtocolDetailEntity>?>(privacyPolicyLiveData) {})
        }
    }

    fun release() {
        // Does nothing while mHttpTask is null.
        mHttpTask?.cancelAction()
    }
}
