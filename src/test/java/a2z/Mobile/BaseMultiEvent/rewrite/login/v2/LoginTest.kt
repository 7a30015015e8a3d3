/*
 * Tests logging in through the overlay, and through the view model for each login type, against a
 * local event server. The success message is built from labels 6123 and 6124 around the account's
 * full name.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.login.v2

import a2z.Mobile.testing.*
import a2z.Mobile.BaseMultiEvent.R.id
import a2z.Mobile.BaseMultiEvent.components.TextInputComponent
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import a2z.Mobile.BaseMultiEvent.utils.v2.OverlayActivity
import a2z.Mobile.Event5208.R
import a2z.Mobile.start.EventFile
import a2z.Mobile.start.Screens
import a2z.Mobile.stub.ExpoServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    lateinit var s: ExpoServer
    /**
     * Each test must assign s before it ends, since this reads it.
     */
    @After fun down() = s.shutdown()

    @Test fun loginOverlayLogsInAndFetchesUserData() {
        s = expo()
        install(EventFile().label(6123, "Welcome").label(6124, "Enjoy"))
        val c = s.addAccount("Ann", "Lee", "ann@x.org", "pw").contactId
        s.addRegisteredSession(c, 7)
        val a = Robolectric.buildActivity(OverlayActivity::class.java, OverlayActivity.OverlayLauncher(0).intent(app)).setup().get()
        a.findViewById<android.view.View>(id.registerBtn).performClick()
        assertEquals(RegisterActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // Surrounding spaces in the e-mail still lead to a successful login.
        a.findViewById<TextInputComponent>(id.inputOneTic).text = " ann@x.org "
        a.findViewById<TextInputComponent>(id.inputTwoTic).text = "pw"
        a.findViewById<android.view.View>(id.loginBtn).performClick()
        Screens.await { a.isFinishing }
        // Label 6123, then the full name with an exclamation mark, then label 6124.
        assertEquals("Welcome Ann Lee! Enjoy", ShadowToast.getTextOfLatestToast())
        val l = ServiceLocator.instance()
        // The contact id is stored as a string in the event preferences.
        assertEquals("$c", l.eventSharedPrefs().getString("contact_id", null))
        val u = l.userRepository().getCurrentUser()
        assertEquals(c, u.contactId)
        assertEquals(setOf(7), u.registeredSessionIds)
        // login, contact details and one fetch each of appointments, expo plan, itinerary, registered sessions
        assertEquals(6, s.requestCount())
    }

    /**
     * Runs one login attempt and waits until the view model has a result: a success flag and the
     * message to show.
     */
    private fun login(type: String, one: String, two: String = ""): Pair<Boolean, String>? {
        val vm = LoginViewModel()
        vm.attemptLogin(one, two, type)
        Screens.await { vm.result.value != null }
        return vm.result.value
    }

    @Test fun eachLoginTypeAndItsFailures() {
        s = expo()
        install(EventFile().label(6123, "Hi").label(6124, "!").label(6529, "Wrong credentials"))
        s.addAccount("Bo", "Li", "bo@x.org", "pw").memberNumber("M1").eCode("E9").badge(42)
        val ok = Pair(true, "Hi Bo Li! !")
        assertEquals(ok, login("email", "bo@x.org", "pw"))
        // A wrong password gives the text of label 6529.
        assertEquals(Pair(false, "Wrong credentials"), login("email", "bo@x.org", "nope"))
        assertEquals(ok, login("memberid-password", "M1", "pw"))
        assertEquals(ok, login("ecode", "E9"))
        assertEquals(ok, login("badgeId", "42"))
        // The badge id type accepts both the badge number and the e-code.
        assertEquals(ok, login("badgeId", "E9"))
        val error = Pair(false, app.getString(R.string.generic_network_error))
        // An sso attempt fails with the same generic network error as an unreachable server.
        assertEquals(error, login("sso", "E9"))
        s.shutdown()
        assertEquals(error, login("ecode", "E9"))
    }
}
