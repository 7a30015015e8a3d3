/*
 * Starts the drawer activity with optional extras and reads the fragment in its fragment holder.
 * With no type extra no fragment is hosted. The sessions type yields a session list fragment that
 * gets the same type back in its arguments.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.base.activity.v2

import a2z.Mobile.testing.*
import a2z.Mobile.BaseMultiEvent.rewrite.session.list.SessionListFragment
import a2z.Mobile.BaseMultiEvent.utils.v2.FragmentFactory
import a2z.Mobile.Event5208.R
import a2z.Mobile.start.EventFile
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FragmentDrawerActivityTest {
    private fun hosted(vararg extras: Pair<String, Any>) = start(FragmentDrawerActivity::class.java, *extras)
        .supportFragmentManager.findFragmentById(R.id.fragmentHolder)

    @Test fun hostsTheFragmentOfItsType() {
        install(EventFile())
        assertNull(hosted())
        val fragment = hosted("key_fragment_type" to FragmentFactory.SESSIONS)
        assertTrue(fragment is SessionListFragment)
        assertEquals(FragmentFactory.SESSIONS, fragment!!.arguments!!.getInt("key_fragment_type"))
    }
}
