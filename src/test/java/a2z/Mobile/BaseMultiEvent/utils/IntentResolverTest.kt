package a2z.Mobile.BaseMultiEvent.utils

import a2z.Mobile.BaseMultiEvent.LauncherActivity
import a2z.Mobile.testing.*
import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.v2.FragmentDrawerActivity
import a2z.Mobile.BaseMultiEvent.rewrite.buzz.list.BuzzListActivity
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.NavigationManager
import a2z.Mobile.BaseMultiEvent.rewrite.video.VideoListActivity
import a2z.Mobile.BaseMultiEvent.rewrite.web.ContentPageActivity
import a2z.Mobile.BaseMultiEvent.rewrite.web.nativepage.NativeContentPageActivity
import a2z.Mobile.BaseMultiEvent.rewrite.web.p2p.P2PWebViewActivity
import a2z.Mobile.BaseMultiEvent.utils.v2.OverlayActivity
import a2z.Mobile.start.EventFile
import android.content.Intent
import android.os.Bundle
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IntentResolverTest {
    @Test fun mapsEachNavigationTypeToItsScreen() {
        // Entry i describes navigation row i+1: its type, the expected activity, and one extra key
        // and value to check, or null for none.
        val expected = listOf(
            Triple("Buzz", BuzzListActivity::class, null), Triple("Videos", VideoListActivity::class, null),
            Triple("Web", ContentPageActivity::class, "url" to "http://x/3"),
            Triple("NativePage", NativeContentPageActivity::class, "menuid" to 7),
            Triple("PeerConnect", P2PWebViewActivity::class, "peer_page_type" to "peer_connect"),
            Triple("Leaderboard", P2PWebViewActivity::class, "peer_page_type" to "leaderboard"),
            Triple("Login", OverlayActivity::class, "overlay_type" to OverlayActivity.LOGIN),
            Triple("Planner", FragmentDrawerActivity::class, "key_fragment_type" to 1),
            Triple("Exhibitors", FragmentDrawerActivity::class, "key_fragment_type" to 2),
            Triple("Sessions", FragmentDrawerActivity::class, "key_fragment_type" to 3),
            Triple("Event", LauncherActivity::class, LauncherActivity.EXTRA_EVENT_CODE to "E11"))
        install(EventFile().apply {
            for (i in 1..12) navRow(i, expected.getOrNull(i - 1)?.first ?: "Bogus", "Url", "http://x/$i", "MenuID", 7, "EventCode", "E$i")
        })
        // navs[i] is matched with row i+1, so the rows must come back in id order.
        val navs = navigations()
        expected.forEachIndexed { i, (type, screen, extra) ->
            val intent = IntentResolver.resolve(app, navs[i])
            assertEquals(type, screen.java.name, intent.component?.className)
            extra?.let { assertEquals(type, it.second, intent.extras!!.get(it.first)) }
            // navRow gives each row the title "T" followed by its id.
            assertEquals("T${i + 1}", intent.getStringExtra("title"))
        }
        val unknown = IntentResolver.resolve(app, navs[11])
        assertNull(unknown.component)
        assertEquals("Bogus", unknown.getStringExtra("error"))
    }

    @Test fun urlFormResolvesOnlyInAppLinks() {
        install(EventFile().navRow(1, "Buzz").navRow(2, "Bogus"))
        // Loads the navigations that the URL form looks up.
        NavigationManager.getInstance().setNavigations(navigations())
        // Each URL gives null: another host, an http scheme, an id with no row, and row 2, whose
        // type is unknown.
        for (url in listOf("https://example.com/navigation/1", "http://navigation/1", "a2z://navigation/9", "a2z://navigation/2"))
            assertNull(url, IntentResolver.resolve(url, app, false, null))
        val intent = IntentResolver.resolve("a2z://navigation/1", app, true, Bundle().apply { putString("k", "v") })!!
        assertEquals(BuzzListActivity::class.java.name, intent.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        assertEquals("v", intent.getStringExtra("k"))
    }
}
