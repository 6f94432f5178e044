package com.velrivik.setupnet.entity

/**
 * One product entry of the raw resource supported_products, matched against TBProduct.id.
 */
class SupportedProduct {
    var id: String? = null
}
