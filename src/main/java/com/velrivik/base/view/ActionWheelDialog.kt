/*
 * Shows a bottom dialog where the user picks one of a DataPointEntity's dataPointEnums entries on
 * a WheelPicker. show(entity) looks for the entry whose entryValue matches the current dataValue,
 * loads the entries into the wheel and selects that index. Wheel selection callbacks keep
 * mPosition up to date. Confirm writes the chosen entry's entryValue into dataValue and passes the
 * entity to the listener. As in the progress dialog, dismissing clears the held entity.
 */
package com.velrivik.base.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.velrivik.base.R
import com.velrivik.base.view.wheel.WheelPicker
import com.velrivik.tsmart.cloud.entity.DataPointEntity

/**
 * @Description : 选择dialog
 */
class ActionWheelDialog(
    context: Context,
    var listener: OnItemSelectedListener? = null
) : Dialog(context),
    View.OnClickListener {

    private val dialogView: View =
        LayoutInflater.from(context).inflate(R.layout.dialog_action_wheel, null)

    private var mDataPointEntity: DataPointEntity? = null

    /**
     * An index into entity.dataPointEnums, shared by show(), the wheel callback and onClick.
     */
    private var mPosition = 0

    init {
        setContentView(dialogView)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        initUI()

        setOnDismissListener {
            mDataPointEntity = null
        }

        val window = window
        window?.run {
            setWindowAnimations(R.style.Dialog_Anim_Bottom)
            setGravity(Gravity.BOTTOM)
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setDimAmount(0.5f)
            setBackgroundDrawableResource(android.R.color.transparent)
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        }

    }


    private fun initUI() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(this)
        // Only the position is kept. It is read as an index into the same list that show() handed
        // to the wheel.
        findViewById<WheelPicker>(R.id.wp_data).setOnItemSelectedListener { _, _, position ->
            mPosition = position
        }
    }

    fun show(entity: DataPointEntity) {
        super.show()
        mDataPointEntity = entity
        // If several entries match, the last one wins. If none match, the first entry is
        // selected.
        mPosition = 0
        // When dataValue is null, the first entry's value is the match target. An empty list skips
        // the loop, so index 0 is not read there.
        entity.dataPointEnums.forEachIndexed { index, values ->
            if (values.entryValue ==
                (entity.dataValue
                    ?: entity.dataPointEnums[0].entryValue)
            ) {
                mPosition = index
            }

        }
        findViewById<TextView>(R.id.tv_title).text =
            (entity.pointAttribute ?: entity.pointName)
        // The data is set before the selection, so the position refers to the new entries.
        findViewById<WheelPicker>(R.id.wp_data).setData(entity.dataPointEnums)
        findViewById<WheelPicker>(R.id.wp_data).setSelectedItemPosition(mPosition)
        // A null unit shows an empty label.
        findViewById<TextView>(R.id.tv_unit).text = entity.unit ?: ""
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancel -> dismiss()
            R.id.tv_confirm -> {
                // Does nothing once the dialog has been dismissed and the entity cleared.
                mDataPointEntity?.let { entity ->
                    entity.dataValue =
                        entity.dataPointEnums[mPosition].entryValue
                    listener?.onCallback(entity)
                }
                dismiss()
            }
        }

    }

    interface OnItemSelectedListener {
        fun onCallback(entity: DataPointEntity)
    }

}
