/*
 * Shows a two-tab pager, exhibitor list first and product category list second, under a tab strip
 * tinted with the accent color. When the view is created it logs tab 0, then on every page
 * selection it lets only the visible child fragment contribute to the options menu, forces the
 * menu to rebuild, and logs the newly selected tab. trackTab sends a Load event with a referrer to
 * the analytics logger and a separate hit to the analytics tracker.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.list

import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsEvent
import a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.list.exhibitor.ExhibitorListFragment
import a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.list.product_category.ProductCategoryListFragment
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import a2z.Mobile.BaseMultiEvent.utils.v2.FragmentFactory
import a2z.Mobile.BaseMultiEvent.utils.v2.addOnPageSelectedListener
import a2z.Mobile.BaseMultiEvent.utils.v2.getArgument
import a2z.Mobile.Event5208.R

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import kotlinx.android.synthetic.main.fragment_tab_pager.*

class ExhibitorTabsFragment : Fragment() {

    // Both are fetched once, when the fragment object is constructed.
    private val analyticsLogger = ServiceLocator.instance().analyticsLogger()
    private val analyticsTracker = ServiceLocator.instance().analyticsTracker()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_tab_pager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Page 0 is shown first without any selection taking place, so it is logged here directly.
        trackTab(0)

        viewPager.adapter = TabsPagerAdapter(childFragmentManager)
        viewPager.addOnPageSelectedListener({ currentIndex ->
            FragmentFactory.findFragment(viewPager.id, childFragmentManager, currentIndex)?.setHasOptionsMenu(true)
            // currentIndex xor 1 picks the other tab: 0 gives 1, 1 gives 0; this holds only
            // because the adapter has exactly two pages. The safe call skips a tab whose fragment
            // does not exist yet.
            FragmentFactory.findFragment(viewPager.id, childFragmentManager, currentIndex xor 1)?.setHasOptionsMenu(false)
            //Force menu invalidation after changing visible fragment
            activity?.invalidateOptionsMenu()
            trackTab(currentIndex)
        })
        // Done after the adapter is set, so the tabs take their labels from getPageTitle.
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.setBackgroundColor(ServiceLocator.instance().accentColor())


    }

    private fun trackTab(currentIndex: Int) {
        // Any index other than 0 counts as the product category tab.
        val exhibitorListScreenHit = if (currentIndex == 0) "ExhibitorList" else "ProductCategoryList"

        // True when one of the two list screens is already the current screen
        val alreadyOpened = ServiceLocator.instance().analyticsLogger().getCurrentScreen()?.let { s ->
            when (s) {
                "ExhibitorList", "ProductCategoryList" -> true
                else -> false
            }
        } ?: false
        // Runs after alreadyOpened is computed, so that check sees the previous screen; done
        // first, it would always find a list screen and the referrer argument would never be used.
        analyticsLogger.setScreen(exhibitorListScreenHit)
        val exhibitorEvent = AnalyticsEvent.builder()
                .action("Load")
                .label(exhibitorListScreenHit)
                .category(exhibitorListScreenHit)

        // The passed-in referrer is used only when arriving from outside the two lists. On a tab
        // switch the other tab becomes the referrer, e.g. moving to index 1 logs referrer
        // "ExhibitorList".
        if (getArgument<String>(this, "referrer") != null && !alreadyOpened) {
            exhibitorEvent.referrer(getArgument<String>(this, "referrer"))
        } else {
            exhibitorEvent.referrer(if (currentIndex == 0) "ProductCategoryList" else "ExhibitorList")
        }

        analyticsLogger.log(exhibitorEvent.build())


        /** Hit our Analytics **/
        val exhibitorListName = "EXHIBITOR_LIST"
        val productCategoryName = "PRODUCTCATEGORYLIST"
        // The second argument varies by tab, while productCategoryName and exhibitorListName
        // always fill the third and last positions.
        analyticsTracker.track("", if (currentIndex == 0) exhibitorListName else productCategoryName, productCategoryName, 0, 0, 0, exhibitorListName)
    }

    // Only defers to the superclass; nothing is released here.
    override fun onDestroyView() {
        super.onDestroyView()
    }


    // FragmentPagerAdapter keeps the fragments it creates in the child FragmentManager, so getItem
    // runs only for a position with no fragment already present there.
    inner class TabsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment? {
            return if (position == 0)
                ExhibitorListFragment()
            else
                ProductCategoryListFragment()
        }

        override fun getPageTitle(position: Int): CharSequence {
            return if (position == 0)
                // Titles are looked up through FragmentFactory.getString, with a different key for
                // position 0 than for the other position.
                FragmentFactory.getString(6000)
            else
                FragmentFactory.getString(6001)
        }

        override fun getCount(): Int {
            // The xor 1 in onViewCreated depends on this count staying 2.
            return 2
        }
    }

}
