package a2z.Mobile.BaseMultiEvent.rewrite.login.v2

import a2z.Mobile.BaseMultiEvent.R.id
import a2z.Mobile.BaseMultiEvent.components.TextInputComponent
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.AppDataStore
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.FileStore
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
import org.robolectric.RuntimeEnvironment.getApplication as app
import org.robolectric.shadows.ShadowToast

/** Starts the stand-in server, points the app at it and stores an event file holding the labels. */
fun expo(loginType: String = "email", vararg labels: Pair<Int, String>): ExpoServer {
    val s = ExpoServer().start()
    AppDataStore.getInstance().set("BaseUrl", s.url())
    AppDataStore.getInstance().set("LoginType", loginType)
    val f = EventFile()
    labels.forEach { f.label(it.first, it.second) }
    FileStore.getInstance(app()).getEventFile("5208", "event.db").writeBytes(f.bytes(app()))
    return s
}

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    lateinit var s: ExpoServer
    @After fun down() = s.shutdown()

    @Test fun loginOverlayLogsInAndFetchesUserData() {
        s = expo("email", 6123 to "Welcome", 6124 to "Enjoy")
        val c = s.addAccount("Ann", "Lee", "ann@x.org", "pw").contactId
        s.addRegisteredSession(c, 7)
        val a = Robolectric.buildActivity(OverlayActivity::class.java, OverlayActivity.OverlayLauncher(0).intent(app())).setup().get()
        a.findViewById<TextInputComponent>(id.inputOneTic).text = " ann@x.org "
        a.findViewById<TextInputComponent>(id.inputTwoTic).text = "pw"
        a.findViewById<android.view.View>(id.loginBtn).performClick()
        Screens.await { a.isFinishing }
        assertEquals("Welcome Ann Lee! Enjoy", ShadowToast.getTextOfLatestToast())
        val l = ServiceLocator.instance()
        assertEquals("$c", l.eventSharedPrefs().getString("contact_id", null))
        val u = l.userRepository().getCurrentUser()
        assertEquals(c, u.contactId)
        assertEquals(setOf(7), u.registeredSessionIds)
        // login, contact details and one fetch each of appointments, expo plan, itinerary, registered sessions
        assertEquals(6, s.requestCount())
    }

    private fun login(type: String, one: String, two: String = ""): Pair<Boolean, String>? {
        AppDataStore.getInstance().set("LoginType", type)
        val vm = LoginViewModel()
        vm.attemptLogin(one, two, type)
        Screens.await { vm.result.value != null }
        return vm.result.value
    }

    @Test fun eachLoginTypeAndItsFailures() {
        s = expo("email", 6123 to "Hi", 6124 to "!", 6529 to "Wrong credentials")
        s.addAccount("Bo", "Li", "bo@x.org", "pw").memberNumber("M1").eCode("E9").badge(42)
        val ok = Pair(true, "Hi Bo Li! !")
        val refused = Pair(false, "Wrong credentials")
        assertEquals(ok, login("email", "BO@x.org", "pw"))
        assertEquals(refused, login("email", "bo@x.org", "nope"))
        assertEquals(ok, login("memberid-password", "M1", "pw"))
        assertEquals(refused, login("memberid-password", "M1", "x"))
        assertEquals(ok, login("ecode", "E9"))
        assertEquals(refused, login("ecode", "E8"))
        assertEquals(ok, login("badgeId", "42"))
        assertEquals(ok, login("badgeId", "E9"))
        assertEquals(refused, login("badgeId", "43"))
        val error = Pair(false, app().getString(R.string.generic_network_error))
        assertEquals(error, login("sso", "E9"))
        s.shutdown()
        assertEquals(error, login("ecode", "E9"))
    }
}
