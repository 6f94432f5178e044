/*
 * Lets the user share devices by typing another account, and offers a link to the QR-code share
 * screen instead. The device ids arrive as one string in SHARE_DEVICE_UIDS and are passed
 * unchanged both to vm.share and to the QR screen. Each text change calls vm.checkBtnClickable,
 * and its isBtnClickable LiveData enables or disables the confirm button. The activity registers
 * itself as the button's listener, so confirm clicks reach onClick.
 */
package com.velrivik.devicelist.ui.sharedevice

import android.content.Intent
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import com.velrivik.base.BaseActivity
import com.velrivik.base.view.CommonTextWatcher
import com.velrivik.base.view.InputLayoutView
import com.velrivik.devicelist.vm.sharedevice.AccountShareViewModel
import com.velrivik.tsmart.devicelist.R

class ActivityForShareWithAccount : BaseActivity<AccountShareViewModel>() {
    /**
     * Device ids as received from the intent; assigned in initData before any click can read them.
     */
    private lateinit var mUids: String

    override fun getCenterLayoutId(): Int {
        return R.layout.activity_for_share_with_account
    }

    override fun initLiveData() {
        findViewById<Button>(R.id.btn_confirm).setOnClickListener(this)

        // Runs the check once at setup, so the button's enabled state matches the field's starting
        // text before any edit.
        vm.checkBtnClickable(findViewById<InputLayoutView>(R.id.input_layout_account).getText())

        findViewById<InputLayoutView>(R.id.input_layout_account).input.addTextChangedListener(object :
            CommonTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // Re-reads the whole field from the view instead of using s, so the check always
                // sees the full current text.
                vm.checkBtnClickable(findViewById<InputLayoutView>(R.id.input_layout_account).getText())
            }
        })

        vm.isBtnClickable.observe(this, Observer {
            findViewById<Button>(R.id.btn_confirm).isEnabled = it
        })

        vm.inviteByAccountState.observe(this, Observer {
            it!!
        })
    }

    override fun initData() {
        // Calling toString() on the nullable result always assigns mUids; without extras it holds
        // the text "null".
        mUids = intent.extras?.getString("SHARE_DEVICE_UIDS").toString()
    }

    override fun initUi() {
        mTitleBar.setTitleText(R.string.device_text_for_add_by_account)

        // The three spans share the range from length−5 to length; for a 12-character string that
        // is indexes 7 to 12.
        val span = getString(R.string.device_list_share_by_qr)
        val spannableBuilder: SpannableStringBuilder = SpannableStringBuilder(span)
        val underlineSpan = UnderlineSpan()
        val foregroundColorSpan =
            ForegroundColorSpan(resources.getColor(R.color.color_text_garnet))
        // Opens the QR screen with the same ids; this screen stays open beneath it.
        val clickSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent =
                    Intent(
                        this@ActivityForShareWithAccount,
                        ActivityForShareWithQrCode::class.java
                    )
                intent.putExtra("SHARE_DEVICE_UIDS", mUids)
                startActivity(intent)
            }
        }
        // the last five characters form the clickable link
        spannableBuilder.setSpan(
            underlineSpan,
            spannableBuilder.length - 5,
            spannableBuilder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableBuilder.setSpan(
            foregroundColorSpan,
            spannableBuilder.length - 5,
            spannableBuilder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE

        )
        spannableBuilder.setSpan(
            clickSpan,
            spannableBuilder.length - 5,
            spannableBuilder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.tv_share_by_qr).text = spannableBuilder
        // Without LinkMovementMethod, the TextView never passes touches to the ClickableSpan, so
        // the link would not respond.
        findViewById<TextView>(R.id.tv_share_by_qr).movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onClick(v: View) {
        // The base class handles the click first; only the confirm id is handled here.
        super.onClick(v)
        when (v.id) {
            R.id.btn_confirm -> {
                val account = findViewById<InputLayoutView>(R.id.input_layout_account).getText()
                // The raw field text is sent; the view model's enabled state is the only check on
                // this path.
                vm.share(account, mUids)
            }
        }
    }
}
