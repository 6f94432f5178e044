package com.velrivik.base

/**
 * Implemented by a host activity that asks for the camera permission on behalf of its fragments.
 */
interface RequestPermission {
    fun onRequestCameraPermission()
}
