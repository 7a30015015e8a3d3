/*
 * A labelled text field built from an inflated layout holding a label, an EditText and an error
 * line, all reached through findViewById. The component listens to its own EditText for focus and
 * text changes and runs an optional TextValidator. setError then recolors the label and the
 * EditText tint to an error, focused or default color. Outside focus listeners are kept and called
 * first, and text listeners hear only real changes.
 */
package a2z.Mobile.BaseMultiEvent.components

import a2z.Mobile.BaseMultiEvent.R.styleable as StyleIds
import a2z.Mobile.BaseMultiEvent.R.id as ViewIds
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.AppDataStore
import a2z.Mobile.Event5208.R
import android.content.Context
import android.content.res.ColorStateList
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

class TextInputComponent @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr), TextWatcher, View.OnFocusChangeListener {
    /**
     * These are the label and tint colors for the resting, focused and error states. They are
     * fixed at construction and used only by setError.
     */
    private val defaultLabelColor: Int
    private val focusedColor: Int
    private val errorColor: Int
    /**
     * This holds the listener passed to setOnFocusChangeListener. The override stores it here
     * instead of attaching it to the container.
     */
    private var focusListener: View.OnFocusChangeListener? = null

    var onTextChangedListener: (String) -> Unit = { }
    var inputEnabled : Boolean = true
        set(value) {
            findViewById<EditText>(ViewIds.inputEt).isEnabled = value
            isClickable = value
            field = value
        }

    var text: String
        get() = findViewById<EditText>(ViewIds.inputEt).text.toString()
        set(value) {
            findViewById<EditText>(ViewIds.inputEt).setText(value)
        }
    private var previousText = ""
    var validateOnUnFocus = true

    /**
     * With no validator, validate returns true and leaves the error line unchanged.
     */
    var validator: TextValidator? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.component_text_input, this, true)
        val labelTv = findViewById<TextView>(ViewIds.labelTv)
        // This is captured before any recoloring, so it is the layout's own label color, which
        // setError restores.
        defaultLabelColor = labelTv.currentTextColor
        focusedColor = AppDataStore.getInstance().getColor("ThemeColor")
        errorColor = ContextCompat.getColor(context, R.color.red_400)
        val inputEt = findViewById<EditText>(ViewIds.inputEt)
        inputEt.onFocusChangeListener = this
        inputEt.addTextChangedListener(this)

        if (attrs != null) {
            val a = context.theme
                    .obtainStyledAttributes(attrs, StyleIds.TextInputComponent, 0, 0)

            // A missing input type defaults to TYPE_CLASS_TEXT.
            val inputType = a.getInt(StyleIds.TextInputComponent_android_inputType, InputType.TYPE_CLASS_TEXT)
            labelTv.text = a.getString(StyleIds.TextInputComponent_label)
            // Bit TYPE_CLASS_TEXT is always ORed in, so an inputType of 0 still gives plain text
            // input.
            inputEt.inputType = InputType.TYPE_CLASS_TEXT or inputType
            // The TypedArray must be recycled once its values have been read.
            a.recycle()
        }

    }

    /**
     * Losing focus validates when validateOnUnFocus is set. Any other focus change reapplies the
     * current error text so the colors follow the new focus state.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        focusListener?.onFocusChange(v, hasFocus)

        if (!hasFocus && validateOnUnFocus) {
            validate()
        } else {
            val errorTv = findViewById<TextView>(ViewIds.errorTv)
            setError(errorTv.text.toString())
        }
    }

    // The inner EditText reports its focus here; outside listeners are forwarded from onFocusChange
    override fun setOnFocusChangeListener(listener: View.OnFocusChangeListener) {
        focusListener = listener
    }

    /**
     * The EditText is made non-focusable and gets the listener too, so a tap on it runs the click
     * action instead of opening the keyboard.
     */
    override fun setOnClickListener(l: View.OnClickListener?) {
        val inputEt = findViewById<EditText>(ViewIds.inputEt)
        inputEt.isFocusable = false
        inputEt.setOnClickListener(l)
        super.setOnClickListener(l)
    }

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    /**
     * Validation reruns only while an error is showing. A wrong entry is therefore not flagged on
     * each keystroke, but a shown error clears as soon as the text becomes valid.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val errorTv = findViewById<TextView>(ViewIds.errorTv)
        if (errorTv.text.isNullOrBlank().not()) {
            validate()
        }

        val text = s.toString()
        // Setting the same text again, for example "abc" to "abc", does not call
        // onTextChangedListener.
        if (text != previousText) {
            onTextChangedListener(text)
        }
        previousText = text
    }

    /**
     * A null or blank text clears the error. It uses the focused color if the EditText has focus
     * and the default label color otherwise.
     */
    fun setError(text: String?) {
        val errorTv = findViewById<TextView>(ViewIds.errorTv)
        errorTv.text = text
        val inputEt = findViewById<EditText>(ViewIds.inputEt)
        val labelTv = findViewById<TextView>(ViewIds.labelTv)

        if (text.isNullOrBlank()) {
            inputEt.backgroundTintList = ColorStateList.valueOf(
                    when (inputEt.hasFocus()) {
                        true -> focusedColor
                        else -> defaultLabelColor
                    }
            )
            labelTv.setTextColor(
                    when (inputEt.hasFocus()) {
                        true -> focusedColor
                        else -> defaultLabelColor
                    }
            )
        } else {
            inputEt.backgroundTintList = ColorStateList.valueOf(errorColor)
            labelTv.setTextColor(errorColor)
        }
    }

    fun setLabel(labelText: String) {
        val labelTv = findViewById<TextView>(ViewIds.labelTv)
        labelTv.text = labelText
    }

    fun setInputType(inputType: Int) {
        val inputEt = findViewById<EditText>(ViewIds.inputEt)
        inputEt.inputType = InputType.TYPE_CLASS_TEXT or inputType
    }

    fun setMinLines(minLines: Int) {
        val inputEt = findViewById<EditText>(ViewIds.inputEt)
        inputEt.minLines = minLines
    }

    /**
     * The callback runs, and the event is consumed, only when the action ID equals imeActionFlag.
     * Other actions fall through to default handling.
     */
    fun setOnImeAction(imeActionFlag: Int, callback: () -> Unit) {
        val inputEt = findViewById<EditText>(ViewIds.inputEt)
        inputEt.imeOptions = imeActionFlag
        inputEt.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == imeActionFlag) {
                callback()
                true
            } else {
                false
            }
        })
    }

    /**
     * This sets or clears the error from the validator. It returns the result of a second isValid
     * call on the same text, or true when there is no validator.
     */
    fun validate(): Boolean {
        val inputEt = findViewById<EditText>(ViewIds.inputEt)
        val text = inputEt.text.toString()
        validator?.let {
            setError(if (it.isValid(text)) null else it.errorMessage())
        }

        return validator?.isValid(text) ?: true
    }
}
