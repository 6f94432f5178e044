/*
 * Compound text input that inflates view_inputlayout and drives its EditText, a clear icon, a
 * password-visibility toggle and an optional left icon from styled attributes. The constructor
 * reads the attributes into fields first, and init then applies them to the inflated views,
 * installs input filters chosen by inputType and attaches the listeners. A text watcher and a
 * focus listener show or hide the icons depending on whether text is present and the field has
 * focus, and the watcher also widens the EditText's right padding so text does not run under the
 * icons. The public setters and getters forward to the inner EditText, including the overridden
 * setPadding.
 */
package com.velrivik.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.velrivik.base.R;
import com.velrivik.base.utils.DensityUtil;
import com.velrivik.base.utils.SingleToast;
import com.velrivik.base.utils.TextViewUtils;

import java.lang.reflect.Field;

/**
 * 带删除按钮和密码显示切换按钮的输入框
 */
public class InputLayoutView extends RelativeLayout {
    public EditText input;
    private int inputType;          //默认0，不处理。1、2为数字输入；3.为密码输入；4.为限制字符输入
    private String iHint;
    private String iText;
    private int imeOptions;         //默认为-1，不处理。0.为键盘下一项，1.为键盘完成

    /**
     * Applied with COMPLEX_UNIT_PX in init and setTextSize, so it holds a pixel value;
     * getDimension also returns pixels.
     */
    private float iTextSize;        // 默认值为16sp
    private int iTextColor;
    private int iHintColor;
    private int maxLength;          //默认值为150
    /**
     * When true, no LengthFilter is installed in init and the text watcher truncates over-long
     * text and shows a toast instead.
     */
    private boolean isMaxLengthHint;          //是否最大可输入提示，默认不提示，直接截取
    private boolean isShow;

    private ConstraintLayout llInputLayout;

    private Drawable deleteBackground;
    private Drawable passwordBackground;
    private Drawable leftDrawable;
    private int textCursorDrawable;

    /**
     * Right inset kept free for the icons while text is present; recomputed on every edit by
     * setPadding(Editable).
     */
    private int rightPadding;
    /**
     * Left inset chosen once in init: 41dp when the left icon is shown, 10dp when it is gone.
     */
    private int leftPadding;

    public InputLayoutView(Context context) {
        this(context, null);
    }

    public InputLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // Defaults below apply only when attrs are given. The one-argument constructor passes
        // null, so only maxLength and the text size get their defaults; every other field keeps
        // its Java zero value, including imeOptions.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.InputLayoutView);
            inputType = typedArray.getInt(R.styleable.InputLayoutView_inputType, 0);
            iHint = typedArray.getString(R.styleable.InputLayoutView_iHint);
            iText = typedArray.getString(R.styleable.InputLayoutView_iText);

            // -1 leaves the keyboard action untouched, because init only reacts to 0 and 1.
            imeOptions = typedArray.getInt(R.styleable.InputLayoutView_imeOptions, -1);

            iTextSize = typedArray.getDimension(R.styleable.InputLayoutView_iTextSize, DensityUtil.sp2px(context, 16));

            iTextColor = typedArray.getColor(R.styleable.InputLayoutView_iTextColor, getResources().getColor(R.color.color_text_normal));
            iHintColor = typedArray.getColor(R.styleable.InputLayoutView_iHintColor, getResources().getColor(R.color.color_text_hint));

            maxLength = typedArray.getInt(R.styleable.InputLayoutView_iMaxLength, 150);

            isMaxLengthHint = typedArray.getBoolean(R.styleable.InputLayoutView_iMaxLengthHint, false);

            deleteBackground = typedArray.getDrawable(R.styleable.InputLayoutView_deleteBackground);
            passwordBackground = typedArray.getDrawable(R.styleable.InputLayoutView_passwordTogDrawable);

            leftDrawable = typedArray.getDrawable(R.styleable.InputLayoutView_leftDrawable);

            // Stops a zero or negative iMaxLength from reaching the filter and the truncation in
            // the watcher; for example iMaxLength="0" ends up as 150.
            if (maxLength < 1) {
                maxLength = 150;
            }

            // Recycled only after every attribute has been read into fields, since the array
            // cannot be used afterwards.
            typedArray.recycle();
        } else {
            iTextSize = DensityUtil.sp2px(context, 16);
            maxLength = 150;
        }
        // Inflated without attaching so init can fill it before addView; init reads the fields
        // parsed above, so it must run after them.
        View view = LayoutInflater.from(context).inflate(R.layout.view_inputlayout, this, false);
        init(view);
        addView(view);
    }

    private void init(View view) {
        input = view.findViewById(R.id.et_input);
        llInputLayout = view.findViewById(R.id.input_layout_ll);

        ImageView imgDelete = view.findViewById(R.id.iv_delete);
        ImageView imgPwd = view.findViewById(R.id.iv_password);
        ImageView leftIcon = view.findViewById(R.id.iv_left);

        input.setHint(iHint);
        input.setHintTextColor(iHintColor);
        input.setTextColor(iTextColor);
        // With the hint mode off, characters beyond maxLength are dropped silently by the filter;
        // with it on, they reach the watcher, which cuts them and shows a toast.
        if (!isMaxLengthHint) {
            InputFilter inputFilter = new InputFilter.LengthFilter(maxLength) {
            };
            input.setFilters(new InputFilter[]{inputFilter});
        }

        input.setTextSize(TypedValue.COMPLEX_UNIT_PX, iTextSize);
        if (deleteBackground != null) {
            imgDelete.setBackground(deleteBackground);
        }
        if (passwordBackground != null) {
            imgPwd.setBackground(passwordBackground);
            imgPwd.setSelected(false);
        }
        if (leftDrawable != null) {
            leftIcon.setImageDrawable(leftDrawable);
            leftIcon.setVisibility(VISIBLE);
            leftPadding = DensityUtil.dip2px(getContext(), 41);
        } else {
            leftIcon.setVisibility(GONE);
            leftPadding = DensityUtil.dip2px(getContext(), 10);
        }
        if (textCursorDrawable != 0) {
            //textCursorDrawable代表drawable资源的id
            try {
                // Writes TextView's private cursor resource field by reflection; if the field is
                // missing or not accessible, the exception is printed and the default cursor
                // stays.
                Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
                field.setAccessible(true);
                field.set(input, textCursorDrawable);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }

        // 选择了输入框的类型，这里开始进行操作了
        if (inputType == 1) {
            // Types 1 and 2 both limit the keyboard to digits.
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (inputType == 2) {
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (inputType == 3) {
            //输入类型为密码类型
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            input.setTransformationMethod(PasswordTransformationMethod.getInstance());
            // Long-press is turned off on the password field.
            input.setLongClickable(false);
        } else if (inputType == 4) {
            //只允许合法字符及 @.&_!$~- 这些特殊字符，并限制最大长度
            InputFilter inputName = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // Checks each inserted character on its own; returning "" drops the whole
                    // inserted span, so pasting three characters where one fails inserts none of
                    // them, while null keeps the input as typed.
                    while (start < end) {
                        if (!TextViewUtils.checkLegalCharacters(Character.toString(source.charAt(start)), "@.&_!$~-",false)) {
                            return "";
                        }
                        start++;
                    }
                    return null;
                }
            };
            // Replaces any filter set earlier in init, so type 4 always gets a LengthFilter, even
            // when isMaxLengthHint is true.
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength), inputName});
        }

        // A view created without attrs keeps imeOptions at 0, so it also gets IME_ACTION_NEXT.
        if (imeOptions == 0) {
            input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        } else if (imeOptions == 1) {
            input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }

        // Runs before the text watcher is attached, so this initial text does not go through the
        // watcher's padding and icon updates.
        input.setText(iText);

        imgDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                input.setText("");
            }
        });

        imgPwd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected means the password is visible; each tap switches between the masking
                // and the plain transformation and flips the selected state to match.
                if (imgPwd.isSelected()) {
                    input.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    imgPwd.setSelected(false);
                } else {
                    input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    imgPwd.setSelected(true);
                }
                // Moves the caret to the end after the transformation changes.
                input.setSelection(input.length());
            }
        });

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit, including the nested edit caused by the truncation below.
                setPadding(editable);
                // The toggle is only ever shown for password fields (type 3) that contain text.
                if (inputType == 3 && editable.length() > 0) {
                    imgPwd.setVisibility(VISIBLE);
                } else {
                    imgPwd.setVisibility(GONE);
                }
                if (editable.length() > 0) {
                    imgDelete.setVisibility(VISIBLE);
                } else {
                    imgDelete.setVisibility(GONE);
                }
                if (!isMaxLengthHint) {
                    return;
                }
                // For example, with maxLength 150, pasting to 160 characters resets the text to
                // the first 150, puts the caret at 150 and shows the toast; the nested watcher
                // call then sees 150 and stops.
                if (editable.length() > maxLength) {
                    input.setText(editable.toString().substring(0, maxLength));
                    input.setSelection(maxLength);
                    SingleToast.show(getContext(), getContext().getString(R.string.common_input_up_limit));
                }
            }
        });

        input.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon shows only while the field is focused and holds text, so losing
                // focus hides it even when text remains.
                if (input.getText().length() > 0 && hasFocus) {
                    imgDelete.setVisibility(VISIBLE);
                } else {
                    imgDelete.setVisibility(GONE);
                }
                if (inputType == 3) {
                    if (input.getText().length() > 0 && hasFocus) {
                        imgPwd.setVisibility(VISIBLE);
                    } else {
                        // On losing focus or with empty text, the password is masked again and the
                        // toggle is reset, so the plain text is not left visible after the field
                        // loses focus.
                        imgPwd.setVisibility(GONE);
                        imgPwd.setSelected(false);
                        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        input.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                }
            }
        });

        // Starting padding with no right inset, matching the empty-text case in
        // setPadding(Editable).
        input.setPadding(leftPadding, 0, 0, 0);
    }

    private void setPadding(Editable editable) {
        if (inputType == 3) {
            // 80dp leaves room for both the clear icon and the toggle on password fields, while
            // other fields only need 40dp for the clear icon.
            rightPadding = DensityUtil.dip2px(getContext(), 80);
        } else {
            rightPadding = DensityUtil.dip2px(getContext(), 40);
        }
        // The right inset is kept only while text is present, because the icons are hidden when
        // the field is empty.
        if (editable.toString().length() > 0) {
            input.setPadding(leftPadding, 0, rightPadding, 0);
        } else {
            input.setPadding(leftPadding, 0, 0, 0);
        }
    }

    public String getText() {
        return input.getText().toString();
    }

    public void setText(String s) {
        input.setText(s);
    }

    public void setText(int resId) {
        input.setText(resId);
    }

    public void setHint(String s) {
        input.setHint(s);
    }

    public void setTextSize(float textSize) {
        iTextSize = textSize;
        input.setTextSize(TypedValue.COMPLEX_UNIT_PX, iTextSize);
    }

    public void setTextColor(int color) {
        iTextColor = color;
        input.setTextColor(iTextColor);
    }

    public void setHintTextColor(int color) {
        iHintColor = color;
        input.setHintTextColor(iHintColor);
    }

    public EditText getInput() {
        return input;
    }

    /**
     * Forwards to the inner EditText, so padding set on this layout moves the text rather than the
     * container.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        input.setPadding(left, top, right, bottom);
    }

    public void setEnable(boolean isEnable) {
        input.setEnabled(isEnable);
    }

    public void focus() {
        input.requestFocus();
    }

    /**
     * The watcher reads this field on each edit when isMaxLengthHint is true; a LengthFilter
     * already built in init keeps the length it was created with.
     */
    public void setMaxLength(int length) {
        maxLength = length;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        // After the normal pass, each child is measured again with this layout's own measure
        // specs.
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            v.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
