/*
 * Robolectric tests of the speaker profile screen. They check that a speaker read from the event
 * file by id is shown: the full name as the title and the biography HTML in the web view. They
 * also check the two log entries written for the visit. A second test checks that a SessionSpeaker
 * passed in the intent is used even when an id is also given.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.speaker.detail

import a2z.Mobile.testing.*
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.SessionSpeaker
import a2z.Mobile.start.*
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SpeakerProfileActivityTest {
    /**
     * The title joins the name parts with spaces, giving "Ada B Lovelace".
     */
    private val row = EventFile().row("SessionSpeaker", "SpeakerID", 7, "FirstName", "Ada", "MiddleName", "B",
        "LastName", "Lovelace", "Biography", "<p>Maths</p>")

    @Test fun showsTheSpeakerReadByIdAndLogsTheVisit() {
        // Log capture starts before the activity opens, so the visit entries are recorded.
        val log = log()
        install(row)
        val a = start(SpeakerProfileActivity::class.java, "speakerid" to 7, "referrer" to "Sessions")
        Screens.await { a.supportActionBar!!.title == "Ada B Lovelace" }
        assertEquals("<p>Maths</p>", shadowOf(a.detailBody).lastLoadDataWithBaseURL.data)
        // The biography is loaded with the app's asset folder as its base URL.
        assertEquals("file:///android_asset/", shadowOf(a.detailBody).lastLoadDataWithBaseURL.baseUrl)
        // One entry carries the category, the speaker id as its label and the referrer passed in
        // the intent; the next line checks a second entry.
        assertTrue(log.toString(), log.any { "category=SpeakerDetails" in it && "label=7" in it && "referrer=Sessions" in it })
        assertTrue(log.any { "label=SpeakerID=7" in it && "SPEAKER_PROFILE" in it })
    }

    /** The handed-over speaker wins over an id, and needs no database row. */
    @Test fun parcelTakesPrecedenceOverId() {
        val log = log()
        install(row)
        val a = start(SpeakerProfileActivity::class.java, "speakerid" to 7,
            "speaker" to SessionSpeaker(3, "Grace", "M", "Hopper", null))
        Screens.await { true }
        assertEquals("Grace M Hopper", a.supportActionBar!!.title)
        assertEquals("", shadowOf(a.detailBody).lastLoadDataWithBaseURL.data)
        assertTrue(log.any { "label=SpeakerID=3" in it })
    }
}
