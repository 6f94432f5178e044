package com.velrivik.setupnet.vm

import com.velrivik.base.BaseViewModel

/**
 * The success screen only waits and navigates, so it needs no state beyond the base events.
 */
class NetBindSuccessVM : BaseViewModel()
