package a2z.Mobile.BaseMultiEvent.utils.v2

import a2z.Mobile.BaseMultiEvent.rewrite.data.local.ApiClientProvider
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.AppDataStore
import a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.list.ExhibitorTabsFragment
import a2z.Mobile.BaseMultiEvent.rewrite.planner.PlannerFragment
import a2z.Mobile.BaseMultiEvent.rewrite.session.list.SessionListFragment
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import android.content.Intent
import android.database.SQLException
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import timber.log.Timber
import java.io.IOException

/**
 * Builds the fragment screens and looks up the event's labels.
 */
object FragmentFactory {

    /**
     * These values travel in intents under "key_fragment_type", so a stored value must keep its
     * meaning.
     */
    const val PLANNER = 1
    const val EXHIBITORS = 2
    const val SESSIONS = 3

    /** The event's label with this number (table Label), "" when there is none. */
    @JvmStatic
    fun getString(id: Int): String {
        val context = ServiceLocator.instance().context()
        return try {
            // This reads the database of the current EventId, and use() closes the cursor. A
            // missing row or a NULL Text both give "".
            ApiClientProvider.getInstance(context).getClient(AppDataStore.getInstance().getString("EventId"))
                .query("SELECT Text FROM Label WHERE LabelID = ?", id.toString())
                .use { if (it.moveToFirst()) it.getString(0) ?: "" else "" }
        } catch (e: IOException) {
            Timber.e(e)
            ""
        } catch (e: SQLException) {
            Timber.e(e)
            ""
        }
    }

    @JvmStatic
    fun getResourceString(@StringRes resId: Int): String = ServiceLocator.instance().context().getString(resId)

    /** The page a FragmentPagerAdapter made for this position of the pager, if it exists. */
    @JvmStatic
    fun findFragment(viewPagerId: Int, fm: FragmentManager, position: Int): Fragment? =
        fm.findFragmentByTag("android:switcher:$viewPagerId:$position")

    /** The screen of this type; the intent's extras become its arguments. */
    @JvmStatic
    fun create(type: Int, intent: Intent): Fragment {
        // An unknown type throws instead of returning null.
        val fragment = when (type) {
            PLANNER -> PlannerFragment()
            EXHIBITORS -> ExhibitorTabsFragment()
            // Sessions start with a default Config under "config". An intent extra named "config"
            // replaces it in the merge below.
            SESSIONS -> ViewUtils.withConfig(SessionListFragment(), SessionListFragment.Config())
            else -> throw IllegalArgumentException("Unknown fragment type $type")
        }
        // The intent's extras are merged over the existing arguments, and on a shared key the
        // intent's value wins.
        intent.extras?.let { extras ->
            fragment.arguments = (fragment.arguments ?: Bundle()).apply { putAll(extras) }
        }
        return fragment
    }
}
