/*
 * Exercises the buzz list screen against a local event server. Loaded items are shown and stored,
 * and an empty answer shows the empty state after one request. A hung connection keeps the refresh
 * indicator until the connection breaks and label 6101 appears, and a screen closed mid-load is
 * not updated. The installed event supplies that label before each test, and each test's server is
 * shut down after it.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.buzz.list

import a2z.Mobile.testing.*
import a2z.Mobile.BaseMultiEvent.rewrite.data.cache.BuzzStore
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.*
import a2z.Mobile.Event5208.R
import a2z.Mobile.start.*
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import java.net.ServerSocket
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BuzzListActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server.
     */
    private val server = expo()

    @Before fun event() {
        install(EventFile().label(6101, "Buzz could not be loaded"))
    }

    @After fun stop() = server.shutdown()

    private fun open() = start(BuzzListActivity::class.java)
    private fun BuzzListActivity.empty() = findViewById<View>(R.id.generic_empty).visibility

    @Test fun showsAndKeepsTheEventsBuzz() {
        server.addBuzz(key, "Keynote moved", "Now in Hall B", "Staff", "2026-05-01 09:00:00")
        server.addBuzz(key, "Lunch", "Served at noon", "Staff", "2026-05-01 11:00:00")
        val a = open()
        assertTrue(texts(a, "Served at noon").containsAll(listOf("Keynote moved", "Now in Hall B", "Lunch")))
        assertFalse(a.findViewById<SwipeRefreshLayout>(R.id.generic_swipe_refresh).isRefreshing)
        assertEquals(View.GONE, a.empty())
        // Titles are stored in the order the items were added.
        assertEquals(listOf("Keynote moved", "Lunch"), BuzzStore.getBuzz(Database.getInstance(app), key).map { it.title })
    }

    @Test fun noBuzzShowsTheEmptyState() {
        val a = open()
        Screens.await { a.empty() == View.VISIBLE }
        assertEquals(1, server.requestCount())
    }

    /** A server that never answers keeps the indicator; a broken connection shows label 6101. */
    @Test fun loadsUntilAnErrorThenSaysSo() {
        // Port 0 picks a free port. The bound socket lets the connection be made but nothing ever
        // answers, and closing the socket breaks the request.
        val silent = ServerSocket(0)
        // Pointing the base URL at that port before opening sends the screen's load there.
        AppDataStore.getInstance().set("BaseUrl", "http://127.0.0.1:${silent.localPort}/")
        val a = open()
        Screens.await { true }
        val refresh = a.findViewById<SwipeRefreshLayout>(R.id.generic_swipe_refresh)
        assertTrue(refresh.isRefreshing)
        silent.close()
        texts(a, "Buzz could not be loaded")
        assertFalse(refresh.isRefreshing)
        assertEquals(View.GONE, a.empty())
    }

    /** A load still running when the screen closes no longer reaches it. */
    @Test fun aClosedScreenIsLeftAlone() {
        val silent = ServerSocket(0)
        AppDataStore.getInstance().set("BaseUrl", "http://127.0.0.1:${silent.localPort}/")
        val screen = Robolectric.buildActivity(BuzzListActivity::class.java).setup()
        val refresh = screen.get().findViewById<SwipeRefreshLayout>(R.id.generic_swipe_refresh)
        Screens.await { true }
        screen.destroy()
        silent.close()
        val end = System.currentTimeMillis() + 1000
        // Waits a second of wall time so that a late error would have had time to reach the
        // screen.
        Screens.await { System.currentTimeMillis() > end }
        // Still refreshing shows that the error after close was not delivered to the destroyed
        // screen's views.
        assertTrue(refresh.isRefreshing)
    }
}
