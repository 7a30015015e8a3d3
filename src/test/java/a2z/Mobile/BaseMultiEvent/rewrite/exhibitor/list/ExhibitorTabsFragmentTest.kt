/*
 * Opens the drawer activity with fragment type 2 on an event with one booth, one product category
 * and two tab labels. It then checks the tab titles, the theme colour on the tab bar, the listed
 * names and the analytics lines for each tab shown.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.list

import a2z.Mobile.testing.*
import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.v2.FragmentDrawerActivity
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.AppDataStore
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import a2z.Mobile.Event5208.R
import a2z.Mobile.start.EventFile
import a2z.Mobile.start.Screens
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExhibitorTabsFragmentTest {

    @Test
    fun tabsListBoothsAndCategoriesAndLogEachTabShown() {
        val logs = log()
        install(EventFile().row("Booth", "BoothID", 7, "Name", "Acme").row("ProductCategory", "CategoryID", 1, "Name", "Robots")
            .label(6000, "Exhibitors").label(6001, "Products"))
        // Stored before the activity starts, since the tab bar background is expected in this
        // colour.
        AppDataStore.getInstance().set("ThemeColor", "#FF5722")
        val activity = start(FragmentDrawerActivity::class.java, "key_fragment_type" to 2)
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("Exhibitors", "Products"), (0..1).map { tabs.getTabAt(it)!!.text })
        assertEquals(Color.parseColor("#FF5722"), (tabs.background as ColorDrawable).color)
        Screens.await { Screens.texts(activity).containsAll(listOf("Acme", "Robots")) }
        assertTrue(logs.any { "label=ExhibitorList" in it } && logs.any { "action=EXHIBITOR_LIST" in it })
        // Switching the pager to the second tab must log the product category screen and make it
        // the analytics logger's current screen.
        activity.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        assertTrue(logs.any { "label=ProductCategoryList" in it } && logs.any { "action=PRODUCTCATEGORYLIST" in it })
        assertEquals("ProductCategoryList", ServiceLocator.instance().analyticsLogger().getCurrentScreen())
    }
}
