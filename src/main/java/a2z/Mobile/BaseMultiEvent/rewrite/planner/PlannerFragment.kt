/*
 * Shows the planner as a tab pager whose pages come from the "PlannerScreen" setting. The setting
 * is read as "|"-separated tokens, where "Itin" adds an itinerary-only session list and "Exh" adds
 * a my-exhibitors-only list, in the order given. The floating action button is shown only while
 * the selected page's title equals FragmentFactory.getString(6196), the title given to "Itin"
 * pages. Tapping it opens a new-appointment overlay. Page changes toggle that button and log an
 * analytics load event. With more than one page a tab strip is wired to the pager; otherwise the
 * strip is hidden.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.planner

import a2z.Mobile.BaseMultiEvent.R.id as ViewIds
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsEvent
import a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.list.exhibitor.ExhibitorListFragment
import a2z.Mobile.BaseMultiEvent.rewrite.session.list.SessionListFragment
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import a2z.Mobile.BaseMultiEvent.utils.StringUtils
import a2z.Mobile.BaseMultiEvent.utils.v2.FragmentFactory
import a2z.Mobile.BaseMultiEvent.utils.v2.OverlayActivity
import a2z.Mobile.BaseMultiEvent.utils.v2.ViewUtils
import a2z.Mobile.Event5208.R

import android.content.res.ColorStateList
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class PlannerFragment : Fragment() {

    private val accentColor: Int = ServiceLocator.instance().accentColor()
    private val analyticsLogger = ServiceLocator.instance().analyticsLogger()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tab_pager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // childFragmentManager makes the page fragments belong to this fragment rather than to the
        // activity.
        val schedulePagerAdapter = PlannerPagerAdapter(childFragmentManager)
        val viewPager = view.findViewById<ViewPager>(ViewIds.viewPager)

        viewPager.adapter = schedulePagerAdapter

        // The button layout is inflated straight into the root view with attachToRoot true, so
        // ViewIds.fab can be found on view right after.
        LayoutInflater.from(activity).inflate(R.layout.component_floating_action_button, view as ViewGroup, true)
        view.findViewById<FloatingActionButton>(ViewIds.fab).backgroundTintList = ColorStateList.valueOf(accentColor)
        view.findViewById<FloatingActionButton>(ViewIds.fab).setOnClickListener { openNewAppointment() }

        // The count check comes first because getPageTitle indexes titles directly and would throw
        // on an empty adapter. For example, a setting of "Exh|Itin" starts on the exhibitor page,
        // so the button starts hidden.
        if (schedulePagerAdapter.count > 0 && schedulePagerAdapter.getPageTitle(view.findViewById<ViewPager>(ViewIds.viewPager).currentItem) == FragmentFactory.getString(6196)) {
            view.findViewById<FloatingActionButton>(ViewIds.fab).show()
        } else {
            view.findViewById<FloatingActionButton>(ViewIds.fab).hide()
        }

        view.findViewById<ViewPager>(ViewIds.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // This uses the same title comparison as the initial check, so the button follows
                // the selected page.
                if (schedulePagerAdapter.getPageTitle(position) == FragmentFactory.getString(6196)) {
                    view.findViewById<FloatingActionButton>(ViewIds.fab).show()
                    // previousScreen is fixed in each branch rather than taken from the page being
                    // left.
                    analyticsLogger.log(AnalyticsEvent.builder().action("Load").category("MyItinerary").screen("MyItinerary").previousScreen("MyExhibitors").build())
                } else {
                    view.findViewById<FloatingActionButton>(ViewIds.fab).hide()
                    analyticsLogger.log(AnalyticsEvent.builder().action("Load").category("MyExhibitors").screen("MyExhibitors").previousScreen("MyItinerary").build())
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}
        })

        // With one page or none the tab strip is hidden and that page's title goes on the action
        // bar; with no pages the action bar title is left as it is.
        if (schedulePagerAdapter.count > 1) {
            // Tabs get their labels from getPageTitle, so they match the order of tokens in the
            // setting.
            view.findViewById<TabLayout>(ViewIds.tabLayout).setupWithViewPager(view.findViewById(ViewIds.viewPager))
            view.findViewById<TabLayout>(ViewIds.tabLayout).setBackgroundColor(ServiceLocator.instance().accentColor())
        } else {
            val title = (activity as? AppCompatActivity)?.supportActionBar
            if (schedulePagerAdapter.count > 0) title?.setTitle(schedulePagerAdapter.getPageTitle(0))
            val tabs = view.findViewById<TabLayout>(ViewIds.tabLayout)
            tabs.let { ViewUtils.goneIf(it) { true } }
        }
    }

    private fun openNewAppointment() {
        // activity!! requires the fragment to be attached; the launcher builds the intent from it
        // with the new-appointment title.
        OverlayActivity.OverlayLauncher(13)
            .title(getString(R.string.new_appointment))
            .intent(activity!!)
            .let { startActivity(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class PlannerPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        private val appSettingsManager = ServiceLocator.instance().appDataStore()
        /**
         * fragments and titles are filled in step, so a page's title and its fragment share an
         * index.
         */
        private val fragments = ArrayList<Fragment>()
        private val titles = ArrayList<String>()

        init {
            // Tokens match exactly and case-sensitively. Unknown ones are skipped, and a repeated
            // token adds its page again. For example, "Itin|Exh" gives two pages with tabs, while
            // "Exh" alone gives one page whose title goes on the action bar.
            appSettingsManager.getString("PlannerScreen").split("|").forEach {
                when (it) {
                    "Itin" -> {
                        titles.add(FragmentFactory.getString(6196))
                        fragments.add(ViewUtils.withConfig(SessionListFragment(),
                            SessionListFragment.Config(
                                headerText = FragmentFactory.getString(6542),
                                prompt = FragmentFactory.getString(6540),
                                itineraryOnly = true,
                                subject = StringUtils.normalize(FragmentFactory.getString(6541)))
                        ))
                    }
                    "Exh" -> {
                        titles.add(FragmentFactory.getString(6195))
                        fragments.add(ViewUtils.withConfig(ExhibitorListFragment(),
                            ExhibitorListFragment.Config(
                                showMyExhibitorsOnly = true,
                                headerText = FragmentFactory.getString(6545),
                                prompt = FragmentFactory.getString(6543),
                                subject = StringUtils.normalize(FragmentFactory.getString(6544)))
                        ))
                    }
                }
            }
        }

        /**
         * Returns the instance built in init for that position; no new fragment is created here.
         */
        override fun getItem(position: Int) = fragments[position]

        override fun getCount() = fragments.size

        override fun getPageTitle(position: Int) = titles[position]
    }
}
