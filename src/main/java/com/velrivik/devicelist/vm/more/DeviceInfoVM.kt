package com.velrivik.devicelist.vm.more

import com.velrivik.base.BaseViewModel

/**
 * The device info screen reads everything from the cached device, so its view model holds no
 * state of its own.
 */
class DeviceInfoVM : BaseViewModel()
