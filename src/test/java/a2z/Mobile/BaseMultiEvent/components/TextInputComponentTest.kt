/*
 * Checks the login overlay's text input components: which fields each login type shows, their
 * labels and keyboard types, and the themed login button. It also checks how a single component
 * reacts to focus, validation, typing, editor actions, click mode and disabling. The login type is
 * stored before the overlay is built, and theme is the colour expected on both the button and the
 * focused label.
 */
package a2z.Mobile.BaseMultiEvent.components

import a2z.Mobile.BaseMultiEvent.R.id as ids
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.AppDataStore
import a2z.Mobile.BaseMultiEvent.utils.v2.OverlayActivity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.InputType.*
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import a2z.Mobile.testing.app

@RunWith(RobolectricTestRunner::class)
class TextInputComponentTest {
    private fun overlay(type: String): OverlayActivity {
        // Stored before the activity is built, because the fields are checked right after it is
        // set up.
        AppDataStore.getInstance().set("LoginType", type)
        return Robolectric.buildActivity(OverlayActivity::class.java, OverlayActivity.OverlayLauncher(0).intent(app)).setup().get()
    }
    private fun View.et() = findViewById<EditText>(ids.inputEt)
    private fun View.label() = findViewById<TextView>(ids.labelTv)
    private val theme = Color.parseColor("#1976D2")

    @Test fun loginOverlayShowsTheFieldsOfItsTypeAndAThemedButton() {
        // The flag says whether the second field should be visible: the e-mail and member id with
        // password types show it, and the e-code type hides it. Only the e-mail type's labels,
        // input types and button are checked further.
        for ((type, two) in listOf("email" to true, "memberid-password" to true, "ecode" to false)) {
            val a = overlay(type)
            assertEquals(two, a.findViewById<View>(ids.inputTwoTic).visibility == View.VISIBLE)
            if (type == "email") {
                val one = a.findViewById<View>(ids.inputOneTic)
                assertEquals("E-mail", one.label().text.toString())
                assertEquals(TYPE_CLASS_TEXT or TYPE_TEXT_VARIATION_EMAIL_ADDRESS, one.et().inputType)
                assertEquals(TYPE_CLASS_TEXT or TYPE_TEXT_VARIATION_PASSWORD, a.findViewById<View>(ids.inputTwoTic).et().inputType)
                val b = a.findViewById<TextView>(ids.loginBtn)
                assertEquals(theme, (b.background as ColorDrawable).color)
                assertEquals(Color.WHITE, b.currentTextColor)
            }
        }
    }

    @Test fun focusErrorTypingImeActionAndClickMode() {
        val a = overlay("ecode")
        val t = a.findViewById<TextInputComponent>(ids.inputOneTic)
        val et = t.et()
        // Colour of an unfocused label with no error, kept as the reference the underline tint
        // must return to once the error clears.
        val plain = a.findViewById<View>(ids.inputTwoTic).label().currentTextColor
        val red = Color.parseColor("#EF5350")
        t.validator = RequiredValidator("Needed")
        assertTrue(et.requestFocus())
        assertEquals(theme, t.label().currentTextColor)
        // Blank text while the field still has focus shows no error yet. The error appears only
        // when focus moves away, and a space counts as missing.
        t.text = " "
        assertEquals("", t.findViewById<TextView>(ids.errorTv).text.toString())
        // In touch mode a view takes focus only if it is focusable in touch mode. Without this the
        // field would keep focus and never validate.
        a.findViewById<View>(ids.loginBtn).apply { isFocusableInTouchMode = true }.requestFocus()
        assertEquals("Needed", t.findViewById<TextView>(ids.errorTv).text.toString())
        assertEquals(red, t.label().currentTextColor)
        assertEquals(red, et.backgroundTintList!!.defaultColor)
        // Typing a valid value clears the error and the red tint at once, even without focus.
        t.text = "x"
        assertEquals("", t.findViewById<TextView>(ids.errorTv).text.toString())
        assertEquals(plain, et.backgroundTintList!!.defaultColor)
        var done = 0
        t.setOnImeAction(EditorInfo.IME_ACTION_DONE) { done++ }
        et.onEditorAction(EditorInfo.IME_ACTION_NEXT)
        et.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // Only the registered Done action counts and Next is ignored, so done is 1.
        assertEquals(1, done)
        t.setOnClickListener { done += 10 }
        assertFalse(et.isFocusable)
        et.performClick()
        // A click listener makes the inner field non-focusable and routes its clicks to the
        // listener: 1 + 10 = 11.
        assertEquals(11, done)
        t.inputEnabled = false
        assertFalse(et.isEnabled)
    }
}
