/*
 * Drives P2PWebViewActivity under Robolectric against the in-memory ExpoServer, using an event
 * file whose labels fill the login dialog. With a stored contact id, the screen loads the
 * peer-connect page for that event and contact, and keeps that page across recreation after one
 * server request. With no contact id stored, a dialog asks the user to log in. Declining finishes
 * the screen or leaves it open, depending on go_back. Accepting opens OverlayActivity without any
 * server request.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.web.p2p

import a2z.Mobile.testing.*
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.*
import a2z.Mobile.BaseMultiEvent.utils.v2.OverlayActivity
import a2z.Mobile.Event5208.R
import a2z.Mobile.start.*
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.support.v7.app.*
import android.widget.TextView
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class P2PWebViewActivityTest {
    private val server = expo()

    /**
     * Runs before each test so the dialog's texts come from this file: 6116 is expected as the
     * welcome, 6117 as the peer-connect prompt and 6413 as the leaderboard prompt.
     */
    @Before fun event() {
        install(EventFile().label(6116, "Welcome!").label(6117, "Log in to connect").label(6413, "Log in to rank"))
    }

    @After fun stop() = server.shutdown()

    @Test fun loggedInShowsThePeerPageAndKeepsItOnRecreation() {
        val id = server.addAccount("Ann", "Lee", "ann@x.org", "pw").contactId
        // Storing the contact id, as text, in the current event's preferences is how this test
        // makes the user logged in.
        Database.getInstance(app).getPreferences(key).edit().putString("contact_id", "$id").commit()
        val c = Robolectric.buildActivity(P2PWebViewActivity::class.java,
            Intent(app, P2PWebViewActivity::class.java).putExtra("peer_page_type", "peer_connect")).setup()
        Screens.await { web(c.get()).lastLoadedUrl != null }
        val page = web(c.get()).lastLoadedUrl
        // ExpoServer builds this URL from the event id and the contact id in the request path.
        assertTrue(page, page.endsWith("/peer-connect/${AppDataStore.getInstance().getString("ExternalEventId")}/$id"))
        // Reports the page as started to the activity's WebViewClient, so the activity has seen it
        // before it is recreated.
        web(c.get()).webViewClient.onPageStarted(c.get().findViewById(R.id.webLayout), page, null)
        c.recreate()
        Thread.sleep(300)
        Screens.await { true }
        assertEquals(page, web(c.get()).lastLoadedUrl)
        // A single request means the recreated activity showed the same page without asking for
        // its URL again.
        assertEquals(1, server.requestCount())
    }

    private fun prompt(type: String, vararg extras: Pair<String, Any>): Pair<P2PWebViewActivity, AlertDialog> {
        val a = start(P2PWebViewActivity::class.java, "peer_page_type" to type, *extras)
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Welcome!", d.findViewById<TextView>(R.id.welcome)!!.text)
        return a to d
    }

    @Test fun loggedOutAsksToLogIn() {
        // With go_back set, declining is expected to finish the activity.
        val (a, d) = prompt("peer_connect", "go_back" to true)
        assertEquals("Log in to connect", d.findViewById<TextView>(R.id.connect)!!.text)
        d.getButton(BUTTON_NEGATIVE).performClick()
        Screens.await { a.isFinishing }
        prompt("leaderboard").let { (a, d) ->
            assertEquals("Log in to rank", d.findViewById<TextView>(R.id.connect)!!.text)
            d.getButton(BUTTON_NEGATIVE).performClick()
            Screens.await { true }
            // Without go_back, declining leaves the activity open, with the home-as-up flag
            // cleared in its action bar.
            assertEquals(0, a.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP)
        }
        prompt("peer_connect").second.getButton(BUTTON_POSITIVE).performClick()
        Screens.await { true }
        val login = shadowOf(app).nextStartedActivity
        // Accepting is expected to start OverlayActivity with overlay_type 0.
        assertEquals(OverlayActivity::class.java.name to 0, login.component!!.className to login.getIntExtra("overlay_type", -1))
        assertEquals(0, server.requestCount())
    }
}
