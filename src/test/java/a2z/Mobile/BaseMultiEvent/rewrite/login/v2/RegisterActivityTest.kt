/*
 * Tests the registration screen against a local event server: labels, the terms checkbox gating
 * submit, field validators, offline handling, a successful sign-up and a refused repeat. open()
 * installs the labels and starts the screen. fill() enters a complete form, ticks the terms and
 * submits.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.login.v2

import a2z.Mobile.testing.*
import a2z.Mobile.BaseMultiEvent.R.id
import a2z.Mobile.BaseMultiEvent.components.TextInputComponent
import a2z.Mobile.start.EventFile
import a2z.Mobile.start.Screens
import a2z.Mobile.stub.ExpoServer
import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest {
    lateinit var s: ExpoServer
    lateinit var a: RegisterActivity
    /**
     * Every test must call open() first, since open() assigns s.
     */
    @After fun down() = s.shutdown()

    private fun open() {
        s = expo()
        install(EventFile().label(6456, "Sign up").label(6440, "Send").label(6502, "First").label(6128, "First needed")
            .label(6126, "Bad e-mail").label(6134, "No match").label(6055, "Offline"))
        a = start(RegisterActivity::class.java)
    }
    private fun tic(i: Int) = a.findViewById<TextInputComponent>(i)
    /**
     * Text of the error view inside the given input component.
     */
    private fun error(i: Int) = tic(i).findViewById<TextView>(id.errorTv).text.toString()
    private fun fill(email: String) {
        listOf(id.fnameTic to "Cy", id.lnameTic to "Do", id.emailTic to email, id.passwordTic to "pw",
            id.passwordConfTic to "pw").forEach { tic(it.first).text = it.second }
        a.findViewById<CheckBox>(id.termsCb).isChecked = true
        a.findViewById<View>(id.submitBtn).performClick()
    }

    @Test fun registrationSendsTheFormAndCloses() {
        open()
        fill("cy@x.org")
        Screens.await { a.isFinishing }
        // Success closes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        // the same e-mail again: the server refuses it, the progress view hides and the form stays
        a = start(RegisterActivity::class.java)
        // Only the letter case differs, and the server refuses it. The test waits for the second
        // request and the hidden progress view, and the screen must stay open.
        fill("CY@x.org")
        val progress = a.findViewById<View>(id.progressView)
        Screens.await { s.requestCount() == 2 && progress.visibility == View.GONE }
        assertFalse(a.isFinishing)
    }

    @Test fun labelsValidatorsTermsOfflineAndRefusal() {
        open()
        assertTrue(Screens.texts(a).containsAll(listOf("Sign up", "Send", "First")))
        val submit = a.findViewById<View>(id.submitBtn)
        // Submit stays disabled and half transparent until the terms box is ticked.
        assertFalse(submit.isEnabled); assertEquals(0.5f, submit.alpha)
        a.findViewById<CheckBox>(id.termsCb).isChecked = true
        assertTrue(submit.isEnabled); assertEquals(1f, submit.alpha)
        tic(id.emailTic).text = "cy@x"
        tic(id.passwordTic).text = "pw"
        tic(id.passwordConfTic).text = "pv"
        submit.performClick()
        // An empty first name, the e-mail cy@x and a confirmation that differs from the password
        // each show their label's message. The password itself shows none.
        assertEquals(listOf("First needed", "Bad e-mail", "No match"),
            listOf(id.fnameTic, id.emailTic, id.passwordConfTic).map { error(it) })
        assertEquals("", error(id.passwordTic))
        val red = tic(id.fnameTic).findViewById<TextView>(id.labelTv).currentTextColor
        tic(id.fnameTic).text = "Cy"
        assertEquals("", error(id.fnameTic))
        // Typing a valid first name clears its error, and its label leaves the error colour.
        assertTrue(red != tic(id.fnameTic).findViewById<TextView>(id.labelTv).currentTextColor)
        tic(id.passwordTic).text = "pv"
        // The confirmation is checked against the password's current text, so it passes once both
        // are pv.
        assertTrue(tic(id.passwordConfTic).validate())
        // Failed validation sends nothing.
        assertEquals(0, s.requestCount())
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the form shows label 6055 and still sends no request.
        shadowOf(cm).setActiveNetworkInfo(null)
        fill("cy@x.org")
        Screens.await { Screens.texts(a).contains("Offline") }
        assertEquals(0, s.requestCount())
    }
}
