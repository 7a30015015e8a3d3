/*
 * Checks the navigation manager singleton against five nav rows from an installed event. It covers
 * home and buzz lookup with their fallbacks, icon names and URLs, positions, and which screen the
 * home intent opens as settings change. The second test changes settings step by step, so each
 * expected screen depends on those set before it.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.local

import a2z.Mobile.testing.*
import a2z.Mobile.BaseMultiEvent.rewrite.buzz.list.BuzzListActivity
import a2z.Mobile.BaseMultiEvent.rewrite.archaic.Home365Activity
import a2z.Mobile.BaseMultiEvent.rewrite.threesixfive.NavListActivity
import a2z.Mobile.BaseMultiEvent.rewrite.web.ContentPageActivity
import a2z.Mobile.BaseMultiEvent.utils.v2.OverlayActivity
import a2z.Mobile.start.EventFile
import android.app.Activity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NavigationManagerTest {
    private val manager = NavigationManager.getInstance()
    /**
     * Lazy, so the event is installed on first use inside a test rather than when the instance is
     * built.
     */
    private val navs by lazy {
        install(EventFile().navRow(1, "Web", "Url", "http://x/").navRow(2, "Buzz").navRow(3, "Login")
            .navRow(4, "Event", "Name", "Expo A", "EventCode", "E1")
            .navRow(5, "Web", "IsHome", 1, "Icon", "Fa-Home-Big", "Url", "http://x/h"))
        navigations()
    }

    @Test fun idsIconsAndPositions() {
        manager.setNavigations(navs)
        assertEquals(5, manager.homeId)
        assertEquals(2, manager.buzzNavigation.id)
        // The icon name is lowercased, with dashes turned into underscores.
        assertEquals("fa_home_big", manager.getIconName(navs[4]))
        assertEquals("http://www.eventhost.example/MobileInterface/5208/Fa-Home-Big.png", manager.getIconUrl("5208", navs[4]))
        // Position is the index in the list: id 5 is the fifth row, index 4, and an absent id
        // gives -1.
        assertEquals(4, manager.indexOfNavigation(5))
        assertEquals(-1, manager.indexOfNavigation(9))
        // Rows 1 and 4 include no home and no buzz row, and both lookups then give id 1, the first
        // row here.
        manager.setNavigations(navs.subList(0, 1) + navs.subList(3, 4))
        assertEquals(1, manager.homeId)
        assertEquals(1, manager.buzzNavigation.id)
        manager.setNavigations(emptyList())
        // With no rows the home id is 0 and there is no buzz navigation.
        assertEquals(0, manager.homeId)
        assertNull(manager.buzzNavigation)
    }

    @Test fun createIntentFollowsEventSettings() {
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        val store = AppDataStore.getInstance()
        manager.setNavigations(navs)
        fun screen(): String? = manager.createIntent(activity, store)
            .also { assertTrue(it.getBooleanExtra("key_from_home_intent", false)) }.component?.className
        assertEquals(NavListActivity::class.java.name, screen())
        store.set("365Style", "Dashboard")
        assertEquals(Home365Activity::class.java.name, screen())
        store.set("Is365Event", "false")
        assertEquals(ContentPageActivity::class.java.name, screen())
        store.set("PrivateEvent", "true")
        val prefs = Database.getInstance(activity).getPreferences("5208")
        // In a private event, an empty, zero or non-numeric contact id leads to the login overlay,
        // and only 12 leads to the content page. The id is used as the failure message.
        for (id in listOf("", "0", "abc", "12")) {
            prefs.edit().putString("contact_id", id).commit()
            assertEquals(id, (if (id == "12") ContentPageActivity::class else OverlayActivity::class).java.name, screen())
        }
        prefs.edit().remove("contact_id").commit()
        // With only the buzz row, the home intent opens the buzz list.
        manager.setNavigations(navs.subList(1, 2))
        assertEquals(BuzzListActivity::class.java.name, screen())
        manager.setNavigations(emptyList())
        // With no rows the intent carries an error extra. The home-intent flag is not checked on
        // this call.
        assertTrue(manager.createIntent(activity, store).hasExtra("error"))
    }
}
