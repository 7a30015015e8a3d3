package a2z.Mobile.BaseMultiEvent.rewrite.base.activity.v2

import a2z.Mobile.BaseMultiEvent.loadServedEvent
import a2z.Mobile.BaseMultiEvent.rewrite.session.list.SessionListFragment
import a2z.Mobile.BaseMultiEvent.serveEvent
import a2z.Mobile.BaseMultiEvent.utils.v2.FragmentFactory
import a2z.Mobile.Event5208.R
import android.content.Intent
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication as app

@RunWith(RobolectricTestRunner::class)
class FragmentDrawerActivityTest {
    private fun hosted(intent: Intent) = Robolectric.buildActivity(FragmentDrawerActivity::class.java, intent)
        .setup().get().supportFragmentManager.findFragmentById(R.id.fragmentHolder)

    @Test fun hostsTheFragmentOfItsType() {
        loadServedEvent(serveEvent { })
        val intent = Intent(app(), FragmentDrawerActivity::class.java)
        assertNull(hosted(intent))
        val fragment = hosted(intent.putExtra("key_fragment_type", FragmentFactory.SESSIONS))
        assertTrue(fragment is SessionListFragment)
        assertEquals(FragmentFactory.SESSIONS, fragment!!.arguments!!.getInt("key_fragment_type"))
    }
}
