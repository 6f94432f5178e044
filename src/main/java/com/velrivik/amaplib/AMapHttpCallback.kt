package com.velrivik.amaplib

/**
 * Answer of an AMap lookup: the result, or an error code with a message.
 */
interface AMapHttpCallback<T> {
    fun onSuccess(t: T?)

    fun onFailure(code: Int, msg: String)
}
