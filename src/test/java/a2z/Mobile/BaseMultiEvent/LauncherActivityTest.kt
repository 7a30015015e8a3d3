package a2z.Mobile.BaseMultiEvent

import a2z.Mobile.testing.*
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.*
import a2z.Mobile.BaseMultiEvent.rewrite.threesixfive.NavListActivity
import a2z.Mobile.Event5208.R
import a2z.Mobile.start.EventFile
import a2z.Mobile.start.Screens
import android.view.View
import android.widget.TextView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LauncherActivityTest {
    private fun launch() = start(LauncherActivity::class.java)

    @Test fun startLoadsEventAndOpensItsFirstScreen() {
        val server = expo()
        server.putEventFile(key, EventFile().navRow(1, "Web").navRow(2, "Buzz", "IsHome", 1).bytes(app))
        launch()
        Screens.await { shadowOf(app).peekNextStartedActivity() != null }
        val next = shadowOf(app).nextStartedActivity
        assertEquals(NavListActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("key_from_home_intent", false))
        assertEquals(2, NavigationManager.getInstance().homeId)
        assertTrue(Database.getInstance(app).getSyncTime("5208", "lastSync") > 0)
        assertTrue(FileStore.getInstance(app).getEventFile("5208", "event.db").length() > 0)
        server.shutdown()
    }

    @Test fun failedDownloadOrNoHomeShowsMessage() {
        val server = expo()
        var activity = launch()
        val message = { activity.findViewById<TextView>(R.id.launcher_message) }
        Screens.await { message().visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.launcher_load_failed), message().text)
        server.putEventFile("5208", EventFile().bytes(app))
        AppDataStore.getInstance().set("Is365Event", "false")
        activity = launch()
        Screens.await { message().visibility == View.VISIBLE }
        assertNull(shadowOf(app).nextStartedActivity)
        server.shutdown()
    }
}
