/*
 * Tests of the native content page for a PublicMenu row. The activity writes the row's HTML into a
 * template saved as a per-event "12.html" file and loads that file's URI into its WebView. The
 * file is written again only when the event's lastSync time is later than the file's modified
 * time.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.web.nativepage

import a2z.Mobile.testing.*
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.*
import a2z.Mobile.start.*
import java.io.File
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NativeContentPageActivityTest {
    private lateinit var page: File

    @Before fun event() {
        install(EventFile().row("PublicMenu", "MenuID", 12, "Title", "Hours", "Content", "<h2>Open 9-5</h2>"))
        // Menu id 12 maps to this file in the event's storage.
        page = FileStore.getInstance(app).getEventFile(key, "12.html")
    }

    private fun shown(): String {
        val a = start(NativeContentPageActivity::class.java, "menuid" to 12)
        // Waits until the WebView has loaded some URL, then checks that it is the file and returns
        // what was written to it.
        Screens.await { web(a).lastLoadedUrl != null }
        assertEquals(page.toURI().toString(), web(a).lastLoadedUrl)
        return page.readText()
    }

    @Test fun rendersTheMenuIntoTheTemplateAndShowsTheFile() {
        val html = shown()
        // The content is placed inside the template's body, with a newline before and after it.
        assertTrue(html, html.startsWith("<!DOCTYPE html>") && "<body>\n<h2>Open 9-5</h2>\n</body>" in html)
    }

    /** The written page is kept until the event is synced after it was written. */
    @Test fun cachedPageIsReusedUntilANewerSync() {
        page.writeText("cached")
        // The file is marked as modified at 1,000,000 ms.
        page.setLastModified(1_000_000L)
        val sync = Database.getInstance(app).getPreferences(key).edit()
        // 999,000 is older than the file, so the cached text is shown unchanged; commit() writes
        // the value before the activity reads it.
        sync.putLong("lastSync", 999_000L).commit()
        assertEquals("cached", shown())
        // 1,001,000 is newer than the file, so the page is built again from the menu row.
        sync.putLong("lastSync", 1_001_000L).commit()
        assertTrue("<h2>Open 9-5</h2>" in shown())
    }
}
