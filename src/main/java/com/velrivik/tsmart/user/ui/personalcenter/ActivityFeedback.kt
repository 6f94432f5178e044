/*
 * Collects user feedback as free text plus a contact value, either about the app or about one
 * device. initData reads isDevice and deviceId from the intent extras. For device feedback it
 * shows the device's name and preselects the device-problem option. Submitting does not send right
 * away: it asks the view model to validate the two trimmed fields. Only when canButtonClick emits
 * true is the checked option mapped to a type code and feedBack called. A non-null feedbackResult
 * then toasts and closes the screen.
 */
package com.velrivik.tsmart.user.ui.personalcenter

import android.text.Editable
import android.text.InputFilter
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.velrivik.base.BaseActivity
import com.velrivik.base.view.CommonTextWatcher
import com.velrivik.tsmart.cloud.entity.TBUser
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.utils.SoftKeyboardUtils
import com.velrivik.tsmart.user.vm.FeedBackVM

class ActivityFeedback : BaseActivity<FeedBackVM>() {
    private var mDeviceId = ""
    private var isDevice = false

    override fun initData() {
        // Missing extras fall back to general feedback with an empty device id, which is also what
        // gets sent as the device id.
        isDevice = intent.extras?.getBoolean("isDevice") ?: false
        mDeviceId = intent.extras?.getString("deviceId") ?: ""
        val device =
            TSmartApi.TSmartDevice()?.getDeviceByDeviceId(mDeviceId)
        // If no device matches the id, the type label shows an empty string.
        val deviceType = device?.deviceName ?: ""
        if (isDevice) {
            findViewById<TextView>(R.id.tv_device_type_bg).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_device_type).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_device_type).text = deviceType
            findViewById<RadioButton>(R.id.btn_device_problem).visibility = View.VISIBLE
            findViewById<RadioButton>(R.id.btn_device_problem).isChecked = true
        } else {
            findViewById<TextView>(R.id.tv_device_type_bg).visibility = View.GONE
            findViewById<TextView>(R.id.tv_device_type).visibility = View.GONE
            findViewById<RadioButton>(R.id.btn_device_problem).visibility = View.GONE
        }

    }

    override fun getCenterLayoutId(): Int {
        return R.layout.user_activity_feedback
    }

    override fun initUi() {
        SoftKeyboardUtils.assistActivity(this)
        mTitleBar.setTitleText(getString(R.string.user_personal_feedback))
        findViewById<Button>(R.id.btn_submit).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_contact_way).setOnClickListener(this)
        findViewById<EditText>(R.id.edt_feedback).addTextChangedListener(object :
            CommonTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                s?.let {
                    //判断输入字符长度不能大于200
                    if (findViewById<EditText>(R.id.edt_feedback).editableText.length > 200) {
                        // Truncating through setText runs this watcher again with exactly 200
                        // characters. That nested pass skips this branch and only updates the
                        // counter. Afterwards the cursor is put back at the end.
                        findViewById<EditText>(R.id.edt_feedback).setText(
                            s.substring(
                                0,
                                200
                            )
                        )
                        findViewById<EditText>(R.id.edt_feedback).setSelection(200)
                        playToast(getString(R.string.common_input_up_limit))
                    }
                    // The counter is rebuilt on every change, for example "37/200" after typing 37
                    // characters.
                    findViewById<TextView>(R.id.tv_num).text =
                        findViewById<EditText>(R.id.edt_feedback).text?.length.toString() + "/" + 200
                }

            }
        })
        val tbUser = TSmartApi.TSmartUser()?.loginUser() as TBUser
        findViewById<EditText>(R.id.et_contact_way).setText(
            if (tbUser.phone.isNullOrEmpty()) {
                tbUser.email
            } else {
                tbUser.phone
            }
        )
    }


    private fun setEditTextInhibitInputSpace(editText: EditText) {
        val filter = InputFilter.LengthFilter(200)
        editText.filters = arrayOf(filter)
    }


    override fun initLiveData() {
        vm.feedbackResult.observe(this) {
            it?.let {
                playToast(R.string.common_commit_success)
                finish()
            }
        }
        vm.canButtonClick.observe(this) {
            if (it == true) {
                // Maps the checked option to a type code. Device problem gives 1 and app problem
                // gives 2. Any other id, including -1 when nothing is checked, gives 3.
                val type = findViewById<RadioGroup>(R.id.radioGroup).checkedRadioButtonId.let {
                    if (it == R.id.btn_device_problem) {
                        1
                    } else if (it == R.id.btn_app_problem) {
                        2
                    } else {
                        3
                    }
                }
                // Contact and text are read again here rather than reused from the submit click.
                // Whatever the fields hold when validation succeeds is what gets sent.
                vm.feedBack(
                    type,
                    mDeviceId,
                    findViewById<EditText>(R.id.et_contact_way).text.toString().trim(),
                    findViewById<EditText>(R.id.edt_feedback).text.toString().trim()
                )
            }
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_submit -> {
                // The trimmed values go to the view model for checking; the result comes back
                // through canButtonClick, observed in initLiveData.
                vm.checkButtonClickable(
                    findViewById<EditText>(R.id.et_contact_way).text.toString().trim(),
                    findViewById<EditText>(R.id.edt_feedback).text.toString().trim()
                )
            }

            R.id.tv_contact_way -> {
                // Tapping the contact label moves focus into the contact field.
                findViewById<EditText>(R.id.et_contact_way).requestFocus()
            }

            else -> {}

        }
    }

}
