package a2z.Mobile.BaseMultiEvent.rewrite.video

import a2z.Mobile.testing.*
import a2z.Mobile.Event5208.R
import a2z.Mobile.start.*
import android.content.Intent
import android.support.v7.widget.*
import java.text.SimpleDateFormat
import java.util.Locale
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystem

@RunWith(RobolectricTestRunner::class)
class VideoListActivityTest {
    private lateinit var a: VideoListActivity
    /**
     * A getter, so the list is looked up again each time it is used.
     */
    private val list get() = a.findViewById<RecyclerView>(R.id.generic_list)

    @Before fun open() {
        // The time is taken from Robolectric's clock, 3 × 86,400,000 ms plus one extra minute in
        // the past. The extra minute keeps it past three full days, so it shows as "3 days ago".
        val threeDaysAgo = SimpleDateFormat("yyyy-MM-d k:m:s.S", Locale.ENGLISH)
            .format(ShadowSystem.currentTimeMillis() - 3 * 86400000L - 60000)
        install(EventFile().label(6490, "views")
            .row("MediaLibrary", "MediaID", "v1", "Title", "Opening keynote", "Uploader", "Ann", "Views", 12, "UploadDate", threeDaysAgo)
            .row("MediaLibrary", "MediaID", "v2", "Title", "Closing panel", "Uploader", "Bob", "Views", 5, "UploadDate", threeDaysAgo))
        a = start(VideoListActivity::class.java)
    }

    @Test fun listsTheVideosAndPlaysOneOnTap() {
        val texts = texts(a, "Closing panel")
        assertTrue(texts.toString(), texts.containsAll(listOf("Opening keynote", "Ann \u2022 views 12", "3 days ago")))
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val play = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, play.action)
        assertEquals("video/*", play.type)
        // The video URL contains the media id as a path segment.
        assertTrue(play.dataString!!.contains("/v1/"))
    }

    /** The search box matches title or uploader, in any case; clearing it shows all again. */
    @Test fun searchFiltersByTitleOrUploader() {
        texts(a, "Closing panel")
        val search = a.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search).actionView as SearchView
        // "KEYNOTE" matches a title regardless of case, "bob" matches an uploader, and an empty
        // query shows both videos again.
        for ((query, count) in listOf("KEYNOTE" to 1, "bob" to 1, "" to 2)) {
            search.setQuery(query, false)
            Screens.await { list.adapter!!.itemCount == count }
        }
    }

    @Test fun withoutAPlayerASnackbarSaysSo() {
        texts(a, "Closing panel")
        // Once this is on, starting an activity that no installed activity can handle throws,
        // which is how a missing player is simulated.
        shadowOf(app).checkActivities(true)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        texts(a, "Unable to play video")
    }
}
