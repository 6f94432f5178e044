package com.velrivik.tsmart.user.vm

/**
 * 绑定第三方账号
 */
class BindThirdAccountVM : SmsCodeViewModel()
