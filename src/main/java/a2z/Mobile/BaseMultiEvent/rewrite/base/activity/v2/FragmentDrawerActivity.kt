/*
 * A drawer activity that places one fragment in fragmentHolder, built by FragmentFactory from the
 * integer extra "key_fragment_type" and the launching intent. Without that extra, the container is
 * left empty.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.base.activity.v2

import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.AbsDrawerActivity
import a2z.Mobile.BaseMultiEvent.utils.v2.FragmentFactory
import a2z.Mobile.BaseMultiEvent.utils.v2.getExtra
import a2z.Mobile.Event5208.R
import android.os.Bundle

class FragmentDrawerActivity : AbsDrawerActivity() {

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)

        val fragmentTypeId = getExtra("key_fragment_type") as Int?
        fragmentTypeId?.let {
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragmentHolder, FragmentFactory.create(it, intent))
                    .commit()
        }
    }
}
