/*
 * Loads the product data for the add-device flow. init reads a bundled JSON list of supported
 * types on the IO dispatcher into supportedProducts, then posts true to initResult. getProductList
 * fetches categories from the cloud API and publishes a flattened, filtered product list to
 * productListResult. doProductFilter narrows categories to the types and products found in that
 * map, so it depends on init having finished, which initResult signals.
 */
package com.velrivik.setupnet.vm

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.base.utils.DialogUtil
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.setupnet.entity.SupportedType
import com.velrivik.tsmart.cloud.entity.TBProduct
import com.velrivik.tsmart.cloud.entity.TBProductCategory
import com.velrivik.tsmart.interfaces.TSmartApi
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NetAddDeviceVM : BaseViewModel() {
    var initResult: MutableLiveData<Boolean> = MutableLiveData()
    var categoryListResult: MutableLiveData<List<TBProductCategory>> = MutableLiveData()
    var productListResult: MutableLiveData<List<TBProduct>> = MutableLiveData()
    /**
     * Keyed by each SupportedType's typeName and filled only by init.
     */
    var supportedProducts: HashMap<String, SupportedType> = hashMapOf()

    fun init(context: Context) {
        GlobalScope.launch(Dispatchers.IO) {

            val inputStream = context.resources.openRawResource(com.velrivik.tsmart.resource.R.raw.supported_products)
            val reader = BufferedReader(InputStreamReader(inputStream))

            reader.use {
                // Entries with a null typeName are dropped, and a later entry with the same name
                // replaces an earlier one. The use block closes the reader and the raw stream
                // beneath it.
                Gson().fromJson<List<SupportedType>>(reader, object : TypeToken<List<SupportedType>>() {}.type).forEach { it ->
                    it.typeName?.let { name -> supportedProducts[name] = it }
                }
            }

            // postValue is needed because this runs off the main thread, and it fires only after
            // the whole map is filled.
            initResult.postValue(true)
        }
    }

    fun getProductList() {
        TSmartApi.TSmartDevice()?.getProductList(object : HttpUICallback<List<TBProductCategory>>(categoryListResult) {
            override fun onSuccess(iHttpBaseTask: IHttpBaseTask, tempCategory: List<TBProductCategory>?) {
                val list = arrayListOf<TBProductCategory>()
                val allProducts = arrayListOf<TBProduct>()
                val shownProducts = arrayListOf<TBProduct>()

                tempCategory?.forEach {
                    list.add(it)
                }

                // Flattens the products of every category into one list, keeping category order.
                list.forEach { it1 ->
                    allProducts.addAll(it1.productList)
                }

                // keep devices of type 0, and type 2 only for one specific product
                allProducts.forEach {
                    if (it.deviceType == 0 || (it.deviceType == 2
                                    && it.id == "d0b2ff790f484d52ba32fb199c72136a")
                    ) {
                        shownProducts.add(it)
                    }
                }

                // The list is set with value rather than postValue, so this callback has to run on
                // the main thread.
                productListResult.value = shownProducts

                DialogUtil.dismissLoading()
            }
        })
    }

    private fun doProductFilter(list: List<TBProductCategory>) {
        GlobalScope.launch(Dispatchers.Main) {
            val result: MutableList<TBProductCategory> = arrayListOf()
            val job = GlobalScope.launch(Dispatchers.Main) {
                for (category in list) {
                    // Categories whose typeName has no entry in supportedProducts are left out of
                    // result entirely.
                    val supported = supportedProducts[category.typeName]
                    supported?.let {
                        val tempProductList: MutableList<TBProduct> = arrayListOf()
                        category.productList?.forEach {
                            if (supported.isSupportedProduct(it)) {
                                tempProductList.add(it)
                            }
                        }
                        // The category object itself is changed: its productList is replaced with
                        // only the products that isSupportedProduct accepts.
                        category.productList = tempProductList
                        result.add(category)
                    }
                }
            }
            job.join()
            // move "壁挂炉" categories to the front
            val temp = arrayListOf<TBProductCategory>()
            result.forEach {
                if (it.typeName == "壁挂炉") {
                    temp.add(it)
                }
            }
            result.forEach {
                if (it.typeName != "壁挂炉") {
                    temp.add(it)
                }
            }

            if (temp.size == result.size) {
                categoryListResult.value = temp
            } else {
                categoryListResult.value = result
            }
            DialogUtil.dismissLoading()
        }
    }
}
