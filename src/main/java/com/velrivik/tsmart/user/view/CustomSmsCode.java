/*
 * Pairs a code field with a resend link that runs a sixty-second countdown on the main-thread
 * Handler. A tap on the link only notifies OnSendSmsCodeListener, so the host calls startCount
 * once a code has been sent, and finishCount to stop early. The view removes the pending tick
 * itself when it is detached from the window. isCountDown is the shared flag that the link's click
 * handler reads to ignore taps while the countdown runs.
 */
package com.velrivik.tsmart.user.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrivik.tsmart.user.R;

/**
 * 验证码输入框：输入验证码，倒计时后可重新发送
 * The code counts as complete when CODE_LENGTH digits are typed, or on the keyboard's done key
 * once MIN_CODE_LENGTH digits are there.
 */
public class CustomSmsCode extends LinearLayout {
    public static final int CODE_LENGTH = 6;
    public static final int MIN_CODE_LENGTH = 4;
    private static final int COUNT_SECONDS = 60;

    private final EditText etCode;
    private final TextView tvResend;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnSendSmsCodeListener onSendSmsCodeListener;
    private OnCompleteCallback onCompleteCallback;
    private boolean isCountDown;
    private int secondsLeft;

    /**
     * Each run takes one second off the count. At zero it calls finishCount, which enables the
     * link again; otherwise it shows the new value and posts itself again. After startCount the
     * label shows 60, 59, … 1, and the sixtieth tick ends the count.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft <= 0) {
                finishCount(false);
            } else {
                showCount();
                handler.postDelayed(this, 1000);
            }
        }
    };

    public CustomSmsCode(Context context) {
        this(context, null);
    }

    public CustomSmsCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.user_view_sms_code, this, true);
        etCode = findViewById(R.id.et_sms_code);
        tvResend = findViewById(R.id.tv_resend_sms_code);
        // The length filter caps the text at CODE_LENGTH characters, so the equality check in the
        // watcher is enough to catch a full code.
        etCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == CODE_LENGTH) {
                    complete();
                }
            }
        });
        etCode.setOnEditorActionListener((v, actionId, event) -> {
            // Returning true consumes the done action only when the code is long enough; a shorter
            // code returns false and leaves the editor's default handling in place.
            if (actionId == EditorInfo.IME_ACTION_DONE && getPhoneCode().length() >= MIN_CODE_LENGTH) {
                complete();
                return true;
            }
            return false;
        });
        tvResend.setOnClickListener(v -> {
            if (!isCountDown && onSendSmsCodeListener != null) {
                onSendSmsCodeListener.onSendSmsCode();
            }
        });
        // Puts the view into the idle state, with no tick pending and the link enabled.
        finishCount(false);
        // Nothing was sent yet: the link asks for the first code.
        tvResend.setText(R.string.user_get_ver_code);
    }

    private void complete() {
        if (onCompleteCallback != null) {
            onCompleteCallback.onComplete();
        }
    }

    public String getPhoneCode() {
        return etCode.getText().toString().trim();
    }

    public boolean isCountDown() {
        return isCountDown;
    }

    /**
     * Starts (or restarts) the resend countdown; the resend link is disabled meanwhile.
     */
    public void startCount() {
        // Removing any pending tick first means a restart never leaves two ticks posted, which
        // would count down twice per second.
        handler.removeCallbacks(tick);
        isCountDown = true;
        secondsLeft = COUNT_SECONDS;
        tvResend.setEnabled(false);
        showCount();
        handler.postDelayed(tick, 1000);
    }

    /**
     * Stops the countdown and enables resending.
     *
     * @param clearCode also empty the typed code
     */
    public void finishCount(boolean clearCode) {
        // Removing a tick that is not pending has no effect, so this can be called in any state.
        handler.removeCallbacks(tick);
        isCountDown = false;
        tvResend.setEnabled(true);
        tvResend.setText(R.string.user_sms_code_resend);
        if (clearCode) {
            etCode.setText("");
        }
    }

    private void showCount() {
        tvResend.setText(getContext().getString(R.string.user_sms_code_count_down, secondsLeft));
    }

    public void setOnSendSmsCodeListener(OnSendSmsCodeListener listener) {
        onSendSmsCodeListener = listener;
    }

    public void setOnCompleteCallback(OnCompleteCallback callback) {
        onCompleteCallback = callback;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending tick once the view leaves its window, so the Handler stops running it.
        handler.removeCallbacks(tick);
    }

    public interface OnSendSmsCodeListener {
        void onSendSmsCode();
    }

    public interface OnCompleteCallback {
        void onComplete();
    }
}
