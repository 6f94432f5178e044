/*
 * Holds a type name with its supported products; isSupportedProduct returns true only when some
 * listed entry has a non-null id equal to the product's id, and false for a null list.
 */
package com.velrivik.setupnet.entity

import com.velrivik.tsmart.cloud.entity.TBProduct

class SupportedType {
    var typeName: String? = null
    var productList: List<SupportedProduct>? = null
    fun isSupportedProduct(product: TBProduct): Boolean {
        if (productList != null) {
            for (supportedProduct in productList!!) {
                if (supportedProduct.id != null && supportedProduct.id == product.id) {
                    return true
                }
            }
        }
        return false
    }
}
