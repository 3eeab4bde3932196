/*
 * A labelled text field built on LinearLayout: a name TextView, an EditText, a clear button and an
 * optional special-function button, all inflated from a layout. The constructor inflates through
 * the overridable inflateLayout and reads default sizes. When XML attributes are given, it applies
 * them through the public setters, and it then calls afterInflate to wire listeners and pick a
 * background. One text watcher and the focus callback both go through onInputTextStatusChanged, so
 * the clear button shows only for non-empty, focused content. The watcher also runs an optional
 * formatter with the length filters lifted, and validate checks the added validators in insertion
 * order.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.user.mobile.app.dataprovider.DataProviderHolder;
import com.ali.user.mobile.res.ui.ResourceIds.ColorIds;
import com.ali.user.mobile.res.ui.ResourceIds.DimenIds;
import com.ali.user.mobile.res.ui.ResourceIds.DrawableIds;
import com.ali.user.mobile.res.ui.ResourceIds.LayoutIds;
import com.ali.user.mobile.res.ui.ResourceIds.StyleIds;
import com.ali.user.mobile.res.ui.ResourceIds.ViewIds;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 输入框控件，由两部分组成
 * 左边为 输入框名称，如“手机号码”，“密码”，等
 * 右边为 输入框内容
 */
public class AUInputBox extends LinearLayout implements View.OnFocusChangeListener, AULineGroupItemInterface {

    /**
     * Position code read from style attribute 13, with 4 as the default; afterInflate maps it to a
     * position style, and any unlisted value falls back to NORMAL.
     */
    private int bgType;

    /**
     * Drawable from style attribute 8; when it is null, setSepciaFunBtn hides the special-function
     * button.
     */
    private Drawable mSpecialFuncImg;

    /**
     * hint的text color
     */
    private int hintTextColor;

    /**
     * Values for bgGroup; NORMAL has the same value (16) as the position constant NORMAL, and DARK
     * has the same value (17) as TOP.
     */
    public static final int NORMAL = 16;
    public static final int DARK = 17;

    /**
     * 清除button
     */
    protected ImageButton mClearButton;

    /**
     * 是否需要显示清除按钮
     */
    private boolean isNeedShowClearButton = true;
    /**
     * 背景使用組合類別 <br>
     * NORMAL(16)=>普通背景，DARK(17)=>深色背景
     */
    private int bgGroup = NORMAL;

    /**
     * 文本内容
     */
    protected EditText mInputContent;

    /**
     * Shown only when mSpecialFuncImg was set from the attributes.
     */
    protected ImageButton mSpecialFuncImgButton;

    /**
     * 默认的字体大小
     */
    private float defaultSize;
    /**
     * name 默认的大小
     */
    private float inputNameTextSize;
    /**
     * 输入框内文本大小
     */
    private float inputTextSize;

    /**
     * 输入框名称
     */
    protected TextView mInputName;

    /**
     * Optional formatter run from the text watcher; while it is null, no formatting or filter
     * juggling happens.
     */
    private AUFormatter mTextFormatter = null;

    /**
     * Checked in insertion order by validate; a validator added twice runs twice.
     */
    private ArrayList<AUValidator> mValidators = new ArrayList<AUValidator>();

    /**
     * 输入框名称
     */
    private String inputName = null;

    public AUInputBox(Context context) {
        this(context, null);
    }

    /**
     * Order matters here. Subclasses pick their layout in inflateLayout, findViewsFromThis must
     * set defaultSize before initViewAttr uses it as a fallback, and afterInflate comes last
     * because it reads bgType and wires listeners to the inflated views. Without attrs, every
     * field keeps its initial value and bgType stays 0, which gives the NORMAL position style.
     */
    public AUInputBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflateLayout(context);
        findViewsFromThis(context);
        if (attrs != null) {
            TypedArray attr = context.obtainStyledAttributes(attrs, StyleIds.genericInputBox);

            initViewAttr(attr);

            // Attribute values go through the public setters, so the setters' rules apply: an
            // empty name hides the label, a non-positive size or an empty hint is ignored, and a
            // negative length removes all filters.
            setInputName(inputName);
            setInputNameTextSize(inputNameTextSize);
            setInputTextSize(inputTextSize);
            setInputTextColor(inputTextColor);
            setInputType(inputType);
            setLength(maxlength);
            setHint(hintString);
            setHintTextColor(hintTextColor);
            setApprerance(isBold);

            setSepciaFunBtn();

            attr.recycle();
        }

        // 初始化edittext
        afterInflate();
    }

    /**
     * 输入文本颜色
     */
    private int inputTextColor = 0xFF000000;

    /**
     * 输入类型
     */
    private int inputType = InputType.TYPE_CLASS_TEXT;

    /**
     * 最大长度，小于0时不限制
     */
    private int maxlength = -1;

    /**
     * Hint from style attribute 4; setHint ignores a null or empty value, so the layout's own hint
     * stays.
     */
    private String hintString = null;

    /**
     * 输入框名称的字体类型，2 时使用图标字体
     */
    private int inputNameType;

    /**
     * Indexes are positions within StyleIds.genericInputBox. A missing size falls back to
     * defaultSize, a missing text color to opaque black, the input type to plain text and the
     * length to -1, which means no limit.
     */
    private void initViewAttr(TypedArray attr) {

        inputName = attr.getString(0);
        inputNameTextSize = attr.getDimension(1, defaultSize);
        inputTextSize = attr.getDimension(2, defaultSize);
        inputTextColor = attr.getColor(3, 0xFF000000);
        inputType = attr.getInt(9, InputType.TYPE_CLASS_TEXT);
        maxlength = attr.getInt(6, -1);
        hintString = attr.getString(4);
        hintTextColor = attr.getColor(5, getResources().getColor(ColorIds.colorccc));

        isBold = attr.getBoolean(12, false);
        bgType = attr.getInt(13, 4);

        this.bgGroup = attr.getInt(14, AUInputBox.NORMAL);

        mSpecialFuncImg = attr.getDrawable(8);

        inputNameType = attr.getInt(15, 1);

        // Only type 2 changes the name's font. The icon font is loaded from the application's
        // assets, and if loading fails the error is printed and the default typeface stays.
        switch (inputNameType) {
            case 2:
                try {
                    Typeface iconfont = Typeface.createFromAsset(DataProviderHolder.getApplicationContext().getAssets(), "aliuser_iconfont.ttf");
                    this.mInputName.setTypeface(iconfont);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;

        }

    }

    private void setSepciaFunBtn() {
        boolean hasFuncImg = mSpecialFuncImg != null;

        if (hasFuncImg) {
            this.mSpecialFuncImgButton.setImageDrawable(mSpecialFuncImg);
        }
        this.mSpecialFuncImgButton.setVisibility(hasFuncImg ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the fallback text sizes, in pixels from a dimension resource, and the hint color before
     * any attribute is read.
     */
    private void findViewsFromThis(Context context) {

        defaultSize = context.getResources().getDimension(DimenIds.default_aliuser_fontsize);
        inputNameTextSize = defaultSize;
        inputTextSize = defaultSize;
        hintTextColor = getResources().getColor(ColorIds.colorccc);

    }

    /**
     * Subclasses override this to inflate their own layout and must assign the same four view
     * fields, because later steps use them directly.
     */
    protected void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(LayoutIds.au_inputbox, this, true);

        mInputContent = (EditText) findViewById(ViewIds.content);
        mInputName = (TextView) findViewById(ViewIds.contentName);

        mClearButton = (ImageButton) findViewById(ViewIds.clearButton);

        this.mSpecialFuncImgButton = (ImageButton) this.findViewById(ViewIds.specialFuncImgButton);
    }

    /**
     * An error turns the label red; clearing the error turns it black, not back to any color the
     * layout gave it.
     */
    public void setInputErrorState(boolean isError) {
        if (isError) {
            mInputName.setTextColor(getResources().getColor(ColorIds.colorRed));
        } else {
            mInputName.setTextColor(getResources().getColor(ColorIds.colorBlack));
        }
    }

    protected void afterInflate() {

        // Registered through addTextChangedListener, so it is added to the EditText before any
        // watcher a caller adds later.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable inputedStr) {
                // The clear button state is refreshed on every edit; empty text or a field without
                // focus hides it.
                onInputTextStatusChanged(inputedStr.length() == 0, mInputContent.hasFocus());

                if (mTextFormatter != null) {
                    InputFilter[] filters = inputedStr.getFilters();
                    if (filters != null && filters.length > 0) {
                        for (InputFilter each : filters) {
                            // Each LengthFilter found is handed, by reflection, to the first
                            // declared formatter field whose type name starts with InputFilter. A
                            // later LengthFilter overwrites an earlier one, and reflection errors
                            // are printed and ignored.
                            if (each instanceof InputFilter.LengthFilter) {
                                // 将长度限制交给格式化器自己的 InputFilter 字段
                                try {
                                    Field[] fields = mTextFormatter.getClass().getDeclaredFields();
                                    for (Field fech : fields) {
                                        if (fech.getType().getSimpleName().startsWith("InputFilter")) {
                                            fech.setAccessible(true);
                                            fech.set(mTextFormatter, new InputFilter[] { each });
                                            break;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // The filters are removed while format runs, so its edits, such as added
                    // separators, are not cut off by the length limit, and are then put back.
                    // Edits made by format call this watcher again.
                    inputedStr.setFilters(new InputFilter[] {});
                    mTextFormatter.format(inputedStr);
                    inputedStr.setFilters(filters);
                }
            }
        });

        addClearListener();

        if (mInputContent != null) {
            mInputContent.setOnFocusChangeListener(this);
        }

        // Maps bgType to a position style: 1 passes DARK, whose value 17 selects the TOP
        // background; 2 gives CENTER and 3 gives BOTTOM; 4, 5 and any other value give NORMAL.
        switch (bgType) {
        case 1:
            setItemPositionStyle(AUInputBox.DARK);
            break;
        case 2:
            setItemPositionStyle(AUInputBox.CENTER);
            break;
        case 3:
            setItemPositionStyle(AUInputBox.BOTTOM);
            break;
        case 4:
            setItemPositionStyle(AUInputBox.NORMAL);
            break;
        case 5:
            setItemPositionStyle(AUInputBox.NORMAL);
            break;
        default:
            setItemPositionStyle(AUInputBox.NORMAL);
            break;
        }

        // A touch anywhere in the box moves focus to the EditText; returning false lets the touch
        // continue to normal handling.
        this.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (!mInputContent.hasFocus()) {
                    mInputContent.requestFocus();
                }
                return false;
            }
        });
    }

    public void setTextFormatter(AUFormatter filter) {
        this.mTextFormatter = filter;
    }

    private void addClearListener() {
        mClearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the text watcher, which hides the button too; the
                // custom listener is told only after the text is already empty.
                mInputContent.setText("");
                mClearButton.setVisibility(View.GONE);

                if (mCleanButtonListener != null) {
                    mCleanButtonListener.onClick(mClearButton);
                }

            }
        });
    }

    /** 输入框 是否显示加粗 */
    private boolean isBold = false;

    /**
     * Keeps the current typeface family and changes only its style.
     */
    public void setApprerance(boolean isBold) {
        Typeface tf = mInputContent.getTypeface();
        if (isBold) {

            mInputContent.setTypeface(tf, Typeface.BOLD);

        } else {

            mInputContent.setTypeface(tf, Typeface.NORMAL);
        }

    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener l) {
        if (mInputContent != null)
            mInputContent.setOnEditorActionListener(l);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        if (mInputContent != null)
            mInputContent.addTextChangedListener(watcher);
    }

    private OnFocusChangeListener mFouchesChangeListener;

    /**
     * The listener is not set on this layout. It is stored and called from onFocusChange, so it
     * reports focus changes of the EditText. If the EditText was not found, the listener is
     * dropped.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        if (mInputContent != null)
            mFouchesChangeListener = l;
    }

    private View.OnClickListener mCleanButtonListener;

    /**
     * 设置自定义的清楚button触发的监听事件
     * 
     * @param l
     */
    public void setCleanButtonListener(View.OnClickListener l) {
        this.mCleanButtonListener = l;
    }

    public ImageButton getSpecialFuncImg() {
        return this.mSpecialFuncImgButton;
    }

    /**
     * 显示输入框内容
     * 
     * @param inputContent
     *            输入框内容
     */
    public void setText(CharSequence inputContent) {
        // Moves the cursor to the end of the new text; for example, after setting 12345 the cursor
        // sits at position 5.
        mInputContent.setText(inputContent);
        CharSequence text = mInputContent.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    /**
     * Get inputed text
     * 
     * @return
     */
    public String getInputedText() {
        return mInputContent.getText().toString();
    }

    /**
     * 获取输入框控件实例
     * 
     * @return
     */
    /** Each change of the text asks the listener to scroll the form into view. */
    public void addScrollListenerTextWatcher(final ScrollListener listener) {
        mInputContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.scroll();
            }
        });
    }

    public EditText getEtContent() {
        return mInputContent;
    }

    /**
     * @param inputName
     *            the inputName to set
     */
    public void setInputName(String inputName) {
        // A non-empty name is trimmed, so a name made only of spaces shows as empty text but keeps
        // the label visible.
        if (inputName == null || "".equals(inputName)) {
            mInputName.setText("");
            mInputName.setVisibility(GONE);
        } else {
            String s = inputName.trim();

            mInputName.setText(s);
            mInputName.setVisibility(VISIBLE);
        }
    }

    public TextView getInputName() {
        return mInputName;
    }

    /**
     * @param textSize
     *            the textSize to set
     */
    public void setInputNameTextSize(float textSize) {
        // Sizes are in pixels; zero or a negative value leaves the current size.
        if (textSize > 0) {
            mInputName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    /**
     * @param textSize
     *            the textSize to set
     */
    public void setInputTextSize(float textSize) {
        if (textSize > 0) {
            mInputContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    /**
     * @param textColor
     *            the textColor to set
     */
    public void setInputTextColor(int textColor) {
        mInputContent.setTextColor(textColor);
    }

    /**
     * @param inputType
     *            the inputTypes to set
     */
    public void setInputType(int inputType) {
        mInputContent.setInputType(inputType);
    }

    /**
     * @param hintString
     *            the hintString、to set
     */
    public void setHint(String hintString) {
        // A null or empty hint is ignored, so the existing hint stays.
        if (!(hintString == null || "".equals(hintString))) {
            mInputContent.setHint(hintString);
        }
    }

    /**
     * @param textColor
     *            the textColor to set
     */
    public void setHintTextColor(int textColor) {
        mInputContent.setHintTextColor(textColor);
    }

    /**
     * @param maxlength
     *            the length to set
     */
    public void setLength(int maxlength) {
        // Replaces every filter on the EditText. For example, 11 allows at most 11 characters,
        // while -1 removes all filters, including any that are not length filters.
        if (maxlength >= 0) {
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(maxlength);
            mInputContent.setFilters(filters);
        } else {
            mInputContent.setFilters(new InputFilter[] {});
        }
    }

    /**
     * 当输入框内容状态变化时，由该方法通知系统<br>
     * 当输入内容为空，或输入框未获得焦点时，不显示清除按钮<br>
     * 其他场景，一律显示清除按钮
     * 
     * @param isContentEmpty
     * @param hasFocus
     */
    protected void onInputTextStatusChanged(boolean isContentEmpty, boolean hasFocus) {
        // 当输入内容为空，或输入框未获得焦点时，不显示清除按钮
        if (isContentEmpty || !hasFocus) {
            setClearButtonVisiable(false);
        } else {
            setClearButtonVisiable(true);
        }
    }

    /**
     * 
     *  设置清除按钮可见状态
     */
    protected void setClearButtonVisiable(boolean isVisible) {
        // The flag only gates showing the button; a change made through setNeedShowClearButton
        // takes effect at the next text or focus change.
        if (isVisible && isNeedShowClearButton) {
            this.mClearButton.setVisibility(View.VISIBLE);
        } else {
            this.mClearButton.setVisibility(View.GONE);
        }
    }

    /**
     * 获取清除按钮
     */
    public ImageButton getClearButton() {
        return mClearButton;
    }

    /**
     * 获取是否需要显示清除按钮
     * 
     */
    public boolean isNeedShowClearButton() {
        return isNeedShowClearButton;
    }

    /**
     * 
     * 设置是否需要显示清除按钮
     * 
     * @param isNeedShowClearButton
     *            the isNeedShowClearButton to set
     */
    public void setNeedShowClearButton(boolean isNeedShowClearButton) {
        this.isNeedShowClearButton = isNeedShowClearButton;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Recomputes the clear button for the new focus state before forwarding the event to the
        // stored listener.
        onInputTextStatusChanged(mInputContent.getText().length() == 0, hasFocus);

        if (mFouchesChangeListener != null) {
            mFouchesChangeListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void setItemPositionStyle(int resId) {

        // Only the NORMAL and DARK groups set a background; any other bgGroup leaves it unchanged.
        // The position value NORMAL (16) and any unknown value fall into the default case.
        if (AUInputBox.NORMAL == bgGroup) {

            switch (resId) {
            case TOP:
                this.setBackgroundResource(DrawableIds.aliuser_input_top_normal);
                break;
            case BOTTOM:
                this.setBackgroundResource(DrawableIds.aliuser_input_bottom_normal);
                break;

            case CENTER:
                this.setBackgroundResource(DrawableIds.aliuser_input_center_normal);
                break;

            default:
                this.setBackgroundResource(DrawableIds.aliuser_input_normal);
                break;
            }
        } else if (AUInputBox.DARK == bgGroup) {
            switch (resId) {
            case TOP:
                this.setBackgroundResource(DrawableIds.aliuser_input_top_dark);
                break;
            case BOTTOM:
                this.setBackgroundResource(DrawableIds.aliuser_input_bottom_dark);
                break;
            case CENTER:

                this.setBackgroundResource(DrawableIds.aliuser_input_center_dark);
                break;

            default:

                this.setBackgroundResource(DrawableIds.aliuser_input_normal_dark);
            }
        }
    }

    @Override
    public void setVisualStyle(int style) {

    }

    public void addValidator(AUValidator mValidator) {
        mValidators.add(mValidator);
    }

    public void clearValidator() {
        mValidators.clear();
    }

    /**
     * Stops at the first validator that rejects the text, and returns true when no validator has
     * been added.
     */
    public boolean validate() {
        for (AUValidator v : mValidators) {
            if (!v.validate(getInputedText())) {
                return false;
            }
        }
        return true;
    }
}
