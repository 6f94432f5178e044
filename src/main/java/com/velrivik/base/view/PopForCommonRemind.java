/*
 * Popup with a title, a message and cancel/confirm buttons, built on BasePopWindow with the
 * pop_for_common_remind layout. initView looks up the views once into a ViewHolder and makes the
 * popup full width, and setPopView then fills them from the data and wires both buttons to the
 * listener. Button labels and the single-button mode are set through chained setters and read only
 * in setPopView, so they take effect when the popup is next filled.
 */
package com.velrivik.base.view;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrivik.base.R;

/**
 *
 * 通用弹窗
 */

public class PopForCommonRemind extends BasePopWindow {

    private ViewHolder holder;
    /**
     * Empty means the layout's own label is kept; the same applies to sureText.
     */
    private String cancelText;
    private String sureText;
    /**
     * Once setOneOperationBtn sets this flag, nothing clears it; it hides the cancel button and
     * the divider.
     */
    private boolean onOneOperationBtn;

    public PopForCommonRemind(Activity activity) {
        super(activity);
        cancelText = "";
        sureText = "";
        onOneOperationBtn = false;
    }

    @Override
    protected int getPopLayout() {
        return R.layout.pop_for_common_remind;
    }

    @Override
    protected <D> void initView(View popView, D... data) {
        // Created once and reused, so later initView calls keep the same view references;
        // setPopView uses this holder directly.
        if (holder == null) {
            holder = new ViewHolder(popView);
        }

        setPopWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected <D> void setPopView(final OperationPopListener listener, D... data) {
        try {
            // Expects data[0] to be the title String and data[1] to be a SpannableString or a
            // String; a wrong type or a short array throws, the stack trace is printed, and the
            // remaining steps in this block are skipped, so with a single element only the title
            // is set.
            String title = (String) data[0];
            holder.tvPopTitleForCommonRemind.setText(title);

            D remind = data[1];
            if (remind instanceof SpannableString) {
                SpannableString remindSpannable = (SpannableString) remind;
                holder.tvRemindForCommonRemind.setText(remindSpannable);
                // LinkMovementMethod makes clickable spans in the message respond to taps.
                holder.tvRemindForCommonRemind.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                String remindStr = (String) remind;
                holder.tvRemindForCommonRemind.setText(remindStr);
            }

            if (!TextUtils.isEmpty(cancelText)) {
                holder.tvCancelBtnForCommonRemind.setText(cancelText);
            }
            if (!TextUtils.isEmpty(sureText)) {
                holder.tvSureBtnForCommonRemind.setText(sureText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sits outside the try, so the single-button layout is applied even when reading the data
        // failed.
        if (onOneOperationBtn) {
            holder.tvCancelBtnForCommonRemind.setVisibility(View.GONE);
            holder.vOperationDivider.setVisibility(View.GONE);
        }

        holder.tvCancelBtnForCommonRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null; in either case the popup is dismissed after the
                // callback.
                if (null != listener) {
                    listener.onCancel();
                }
                dismissPop();
            }
        });

        holder.tvSureBtnForCommonRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onSure();
                }
                dismissPop();
            }
        });
    }

    private class ViewHolder {
        TextView tvPopTitleForCommonRemind;
        TextView tvRemindForCommonRemind;
        TextView tvCancelBtnForCommonRemind;
        View vOperationDivider;
        TextView tvSureBtnForCommonRemind;

        ViewHolder(View view) {
            tvPopTitleForCommonRemind = view.findViewById(R.id.tv_pop_title_for_common_remind);
            tvRemindForCommonRemind = view.findViewById(R.id.tv_remind_for_common_remind);
            tvCancelBtnForCommonRemind = view.findViewById(R.id.tv_cancel_btn_for_common_remind);
            vOperationDivider = view.findViewById(R.id.v_btn_divider_for_common_remind);
            tvSureBtnForCommonRemind = view.findViewById(R.id.tv_sure_btn_for_common_remind);
        }
    }

    public PopForCommonRemind setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public PopForCommonRemind setSureText(String sureText) {
        this.sureText = sureText;
        return this;
    }

    public PopForCommonRemind setOneOperationBtn() {
        this.onOneOperationBtn = true;
        return this;
    }

    public void dismissPopWindow() {
        dismissPop();
    }

    /**
     * This typed overload does nothing for this popup; it is filled through the untyped initView.
     */
    @Override
    protected <D> void initView(View popView, int type, D... data) {
    }
}
