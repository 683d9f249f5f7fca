/*
 * A FrameLayout that inflates an icon, an input field and an optional expand icon, and configures
 * them from XML attributes. The attribute constructors inflate the layout and copy the attributes
 * into fields. onFinishInflate then finds the children and applies the icon, text style, hint,
 * length limit, input type and expand state. The edit type attribute chooses both the maximum
 * length and the input type, and type 1 also limits the keys to digits and 'x'. Public methods
 * read the trimmed text, set text, and change enabled state, icon, length or input type after
 * setup.
 */
package com.nortevan.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.nortevan.base.reflection.Resource;

import org.jetbrains.annotations.NotNull;

/**
 * The custom EditText that contains ImageView and EditText
 */
public class GoatIconEditText extends FrameLayout {

    /**
     * Fallback package for styleable lookups, used when the host app's own package has no
     * GoatIconEditText attributes.
     */
    public static final String RES_PACKAGE_NAME = "com.nortevan.sdk";

    /**
     * These values match the edit_input_type attribute. A value of 0, or any other value, gives
     * plain text with a limit of 30.
     */
    private static final int INPUT_TYPE_ID_NUMBER = 1; // Enter ID card number
    private static final int INPUT_TYPE_PHONE_NUMBER = 2; // Enter your phone number
    private static final int INPUT_TYPE_NAME = 3; // Enter your name
    private static final int INPUT_TYPE_PASSWORD = 4; // Enter your password

    private int mResourceId;

    private boolean mExpand;

    private String mTextContent;

    private String mTextHint;

    private int mTextColor;

    private float mTextSize;

    private String mDigits;

    private int mEditType;

    private ImageView mIvIetIcon;
    private AppCompatEditText mEtIetInput;
    private ImageView mIvIetMore;

    /**
     * Built in code, this view reads no attributes, so its fields keep their defaults: icon 0,
     * text size 0, edit type 0. onFinishInflate does not run for it, so the children are found
     * here.
     */
    public GoatIconEditText(Context context) {
        super(context);
        inflateView(context);
        mIvIetIcon = findViewById(Resource.getId(context, "iv_iet_icon"));
        mEtIetInput = findViewById(Resource.getId(context, "et_iet_input"));
        mIvIetMore = findViewById(Resource.getId(context, "iv_iet_more"));
    }

    public GoatIconEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated before the attributes are read. The children are looked up later,
        // in onFinishInflate.
        inflateView(context);
        initTypeValue(context, attrs);
    }

    public GoatIconEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(context);
        initTypeValue(context, attrs);
    }

    /**
     * Inflate the layout that needs to be loaded
     *
     * @param context
     */
    private void inflateView(Context context) {
        // Passing this as the root attaches the layout's views as children of this FrameLayout.
        LayoutInflater.from(context).inflate(Resource.getLayout(context, "goat_view_icon_edittext"), this);
    }

    /**
     * Get custom attribute values
     *
     * @param context
     * @param attrs
     */
    private void initTypeValue(Context context, AttributeSet attrs) {
        String packageName = context.getPackageName();
        // The styleable array is looked up under the app's package first. If it is missing or
        // empty, the lookup is retried under RES_PACKAGE_NAME, and that same package is then used
        // for every index below so the indexes match the array.
        int[] attributeList = Resource.getStyleableArray(packageName, "GoatIconEditText");
        if (attributeList == null || attributeList.length < 1) {
            packageName = RES_PACKAGE_NAME;
            attributeList = Resource.getStyleableArray(packageName, "GoatIconEditText");
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, attributeList);
        // The goat_verified_real_name drawable is the icon used when the attribute is absent.
        int resId = typedArray.getResourceId(Resource.getStyleable(packageName, "GoatIconEditText_settingIcon"),
                Resource
                        .getDrawable(context, "goat_verified_real_name"));
        String editHint = typedArray.getString(Resource
                .getStyleable(packageName, "GoatIconEditText_settingHint"));
        boolean expand = typedArray.getBoolean(Resource
                .getStyleable(packageName, "GoatIconEditText_useExpand"), false);
        String textContent = typedArray.getString(Resource
                .getStyleable(packageName, "GoatIconEditText_text"));
        int textColor = typedArray.getColor(Resource
                .getStyleable(packageName, "GoatIconEditText_textColor"),
                Resource.getColor(context, "content_text_color_2f3b54"));
        // getDimension returns pixels. The default is 13sp in pixels.
        float textSize = typedArray.getDimension(Resource
                .getStyleable(packageName, "GoatIconEditText_textSize"),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, context.getResources().getDisplayMetrics()));
        String digits = typedArray.getString(Resource
                .getStyleable(packageName, "GoatIconEditText_edit_digits"));
        int editType = typedArray.getInt(Resource
                .getStyleable(packageName, "GoatIconEditText_edit_input_type"), 0);
        // All values are copied out before the TypedArray is recycled, because it must not be read
        // afterwards.
        typedArray.recycle();

        this.mResourceId = resId;
        this.mExpand = expand;
        this.mTextContent = textContent;
        this.mTextColor = textColor;
        this.mTextSize = textSize;
        this.mTextHint = editHint;
        this.mDigits = digits;
        this.mEditType = editType;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIvIetIcon = findViewById(Resource.getId(getContext(), "iv_iet_icon"));
        mEtIetInput = findViewById(Resource.getId(getContext(), "et_iet_input"));
        mIvIetMore = findViewById(Resource.getId(getContext(), "iv_iet_more"));

        setupIcon(mResourceId);
        setupEditText();
        setupExpand(mExpand);
    }

    /**
     * Set ImageView
     *
     * @param resId
     */
    public void setupIcon(int resId) {
        // The setup methods check the children for null. getContent, setText and the other public
        // accessors below do not, so they need the views found here or in the one-argument
        // constructor.
        if (mIvIetIcon != null) {
            mIvIetIcon.setImageResource(resId);
            // The drawable just set is measured, so halving uses the size of the new icon.
            halveIconSize(mIvIetIcon);
        }
    }

    /**
     * Set the EditText parameter
     */
    private void setupEditText() {
        if (mEtIetInput != null) {
            mEtIetInput.setTextColor(mTextColor);
            // The size is applied in pixels, because mTextSize came from getDimension, which
            // already converted it.
            mEtIetInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            mEtIetInput.setText(TextUtils.isEmpty(mTextContent) ? "" : mTextContent);
            // This flag stops the keyboard from opening its full-screen edit view in landscape.
            mEtIetInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            SpannableString ss = new SpannableString(!TextUtils.isEmpty(mTextHint) ? mTextHint : "");
            // The span is in pixels, as the text size is. The cast truncates, e.g. 13.7 becomes 13.
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan((int) mTextSize);
            ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mEtIetInput.setHint(new SpannedString(ss));
            // Order matters here. setFilters replaces any existing filters, setInputType installs
            // a key listener for its class, and the ID-number key listener comes last so it
            // replaces that listener for type 1.
            setLength(getMaxLength(mEditType));
            setupInputType(mEditType);
            setupIdNumberKeyListener(mEtIetInput);
        }
    }

    /**
     * Only for edit type 1, keys are limited to digits and a lowercase 'x'. getInputType reports
     * the same visible-password text class that setupInputType uses for this type.
     */
    private void setupIdNumberKeyListener(AppCompatEditText editText) {
        if(mEditType == INPUT_TYPE_ID_NUMBER){
            NumberKeyListener numberKeyListener = new NumberKeyListener() {
                @NotNull
                @Override
                protected char[] getAcceptedChars() {
                    return new char[]{'1','2','3','4',
                            '5','6','7','8','9','0','x'};
                }

                @Override
                public int getInputType() {
                    return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                }
            };
            editText.setKeyListener(numberKeyListener);
        }
    }

    /**
     * Set up the EditText input text length filter
     *
     * @param length Maximum length
     */
    public void setLength(int length) {
        if (mEtIetInput != null) {
            // The one length filter replaces all earlier filters. For example, a length of 18
            // stops input at the eighteenth character.
            InputFilter[] filters = {new InputFilter.LengthFilter(length) {
            }};
            mEtIetInput.setFilters(filters);
        }
    }

    /**
     * Set the input type
     *
     * @param inputType
     */
    public void setInputType(int inputType) {
        // Unlike the setup methods, this does not check the field for null.
        mEtIetInput.setInputType(inputType);
    }

    private void setupInputType(int editType) {
        // The text class is kept for edit type 0 or an unknown type.
        int inputType = InputType.TYPE_CLASS_TEXT;
        switch (editType) {
            case INPUT_TYPE_ID_NUMBER:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                break;
            case INPUT_TYPE_PHONE_NUMBER:
                inputType = InputType.TYPE_CLASS_PHONE;
                break;
            case INPUT_TYPE_NAME:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME;
                break;
            case INPUT_TYPE_PASSWORD:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;
        }
        setInputType(inputType);
    }

    /**
     * Set whether or not there is an expand button
     *
     * @param expand
     */
    private void setupExpand(boolean expand) {
        if (mIvIetMore != null) {
            // GONE also removes the icon's space from the row, and disabling it stops clicks while
            // it is hidden.
            mIvIetMore.setVisibility(expand ? VISIBLE : GONE);
            mIvIetMore.setEnabled(expand);
            if (expand)
                halveIconSize(mIvIetMore);
        }
    }

    public String getContent() {
        // The text is trimmed, so "  abc " returns "abc" and text made only of spaces counts as
        // empty in emptyContent.
        return mEtIetInput.getText().toString().trim();
    }

    public void setText(@NonNull String text) {
        mEtIetInput.setText(text);
    }

    public boolean emptyContent() {
        return TextUtils.isEmpty(getContent());
    }

    public void setSelection() {
        // Moves the cursor to the end of the current text.
        mEtIetInput.setSelection(mEtIetInput.getText().toString().length());
    }

    public void setEditTextEnabled(boolean enabled) {
        mEtIetInput.setEnabled(enabled);
    }

    /**
     * Sets the layout size to half the drawable's intrinsic size in pixels, rounded down, so a 45
     * x 30 drawable gives 22 x 15. The params are changed in place, then requestLayout makes the
     * change take effect.
     */
    private void halveIconSize(ImageView imageView) {
        Drawable resource = imageView.getDrawable();
        int width = resource.getIntrinsicWidth();
        int height = resource.getIntrinsicHeight();
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = width / 2;
        layoutParams.height = height / 2;
        requestLayout();
    }

    private int getMaxLength(int editType) {
        int maxLength;
        // Maximum lengths by type: ID number 18, phone 11, name and password 16, and 30 for
        // anything else.
        switch (editType) {
            case INPUT_TYPE_ID_NUMBER:
                maxLength = 18;
                break;
            case INPUT_TYPE_PHONE_NUMBER:
                maxLength = 11;
                break;
            case INPUT_TYPE_NAME:
            case INPUT_TYPE_PASSWORD:
                maxLength = 16;
                break;
            default:
                maxLength = 30;
                break;
        }

        return maxLength;
    }
}
