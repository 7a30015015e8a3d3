/*
 * Robolectric tests of the planner screen that FragmentDrawerActivity shows for fragment type 1.
 * `open` installs two sessions and two booths, then stores the pipe-separated PlannerScreen
 * setting that chooses the pages. It puts one session in the itinerary and marks one booth as a
 * favourite, then starts the activity. The tests then check the tabs, what each page lists, and
 * the add button. They also check the layouts used when the setting names only one page or no page
 * the screen knows.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.planner

import a2z.Mobile.testing.*
import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.v2.FragmentDrawerActivity
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.AppDataStore
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import a2z.Mobile.Event5208.R
import a2z.Mobile.start.EventFile
import a2z.Mobile.start.Screens
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.View
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlannerFragmentTest {

    /**
     * The install and the setting have to come before `start`, because the page list is built from
     * the setting when the activity opens.
     */
    private fun open(screens: String): AppCompatActivity {
        install(EventFile().session(1, "Mine").session(2, "Other")
            .row("Booth", "BoothID", 7, "Name", "Acme").row("Booth", "BoothID", 8, "Name", "Bolt")
            .label(6196, "Itinerary").label(6195, "Favourites"))
        // Page keys are joined with "|"; "Itin" and "Exh" produce the Itinerary and Favourites
        // pages.
        AppDataStore.getInstance().set("PlannerScreen", screens)
        val users = ServiceLocator.instance().userRepository()
        // Only session 1 and booth 7 are chosen, so session 2 ("Other") and booth 8 ("Bolt") must
        // not appear anywhere.
        users.updateItinerary(1, true); users.updateFavoritedExhibitor(7, true)
        return start(FragmentDrawerActivity::class.java, "key_fragment_type" to 1)
    }

    @Test
    fun itineraryAndFavouriteTabsWithTheAddButtonOnTheItinerary() {
        val activity = open("Itin|Exh")
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        // The tab titles come from labels 6196 and 6195 in the event file.
        assertEquals(listOf("Itinerary", "Favourites"), (0..1).map { tabs.getTabAt(it)!!.text })
        Screens.await { Screens.texts(activity).containsAll(listOf("Mine", "Acme")) }
        assertFalse(Screens.texts(activity).any { it == "Other" || it == "Bolt" })
        val fab = activity.findViewById<View>(R.id.fab)
        assertEquals(View.VISIBLE, fab.visibility)
        fab.performClick()
        // The add button starts the appointment overlay, overlay type 13.
        assertEquals(13, shadowOf(activity).nextStartedActivity.getIntExtra("overlay_type", -1))
        activity.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        // Advances the main looper two seconds, so the page change and the button's hiding can
        // finish before visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(View.GONE, fab.visibility)
    }

    @Test
    fun onePageHidesTheTabStripAndTitlesTheActionBar() {
        val activity = open("Exh")
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tabLayout).visibility)
        // With one page, its label becomes the action bar title and the tab strip is hidden.
        assertEquals("Favourites", activity.supportActionBar!!.title)
    }

    @Test
    fun noKnownPageOpensWithoutTabs() {
        // "Agenda" matches no planner page, and the screen still opens, with the tab strip hidden.
        assertEquals(View.GONE, open("Agenda").findViewById<View>(R.id.tabLayout).visibility)
    }
}
